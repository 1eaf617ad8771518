/*
 * Takes an Activity in its constructor but stores nothing and offers no methods.
 */
package com.fenrezo.db;

import android.app.Activity;

/**
 * 每个界面持有的帮助对象
 */
public class ActivityHelper {
    public ActivityHelper(Activity activity) {
    }
}
