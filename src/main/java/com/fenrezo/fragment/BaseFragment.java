/*
 * Keeps the Context given to onAttach, cast to Activity, in context for subclasses; it is null
 * until the fragment is attached.
 */
package com.fenrezo.fragment;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

/**
 * 首页各标签页的基类，保存所依附的Activity
 */
public class BaseFragment extends Fragment {
    protected Activity context;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host context is not an Activity.
        this.context = (Activity) context;
    }
}
