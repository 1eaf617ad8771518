/*
 * Queues a runnable on the main looper, so it runs later on the UI thread, even when called from
 * that thread.
 */
package com.fenrezo.utils;

import android.os.Handler;
import android.os.Looper;

public class UiThreadUtils {

    /** 投递到主线程执行 */
    public static void runOnUiThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
