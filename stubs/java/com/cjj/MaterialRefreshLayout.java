// Stand-in for MaterialRefreshLayout (com.cjj): a container around one child. The child follows a
// pull-down from its top at half the finger's travel; letting go once it is 64dp down starts a
// refresh: the child stays lowered, onRefresh is called, and finishRefresh puts the child back.
package com.cjj;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Shows no header of its own, unlike the library's layout, which draws a wave and a progress
 * circle above the child while it is pulled and while it refreshes.
 */
public class MaterialRefreshLayout extends FrameLayout {
    private final int touchSlop;
    private final float refreshDistance;
    private MaterialRefreshListener listener;
    private boolean refreshing;
    private float downY;

    public MaterialRefreshLayout(Context context) {
        this(context, null);
    }

    public MaterialRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        refreshDistance = 64 * context.getResources().getDisplayMetrics().density;
    }

    public void setMaterialRefreshListener(MaterialRefreshListener listener) {
        this.listener = listener;
    }

    public void finishRefresh() {
        refreshing = false;
        if (getChildCount() > 0) getChildAt(0).animate().translationY(0);
    }

    // This stand-in shows no load-more footer, so there is nothing to put away.
    public void finishRefreshLoadMore() {
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            return false;
        }
        View child = getChildAt(0);
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && !refreshing && child != null
                && ev.getY() - downY > touchSlop && !child.canScrollVertically(-1);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        View child = getChildAt(0);
        if (child == null || refreshing) return false;
        float pulled = Math.max(0, event.getY() - downY) / 2;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_MOVE:
                child.setTranslationY(Math.min(pulled, refreshDistance * 1.5f));
                return true;
            case MotionEvent.ACTION_UP:
                if (pulled >= refreshDistance) {
                    refreshing = true;
                    child.setTranslationY(refreshDistance);
                    if (listener != null) listener.onRefresh(this);
                } else {
                    child.animate().translationY(0);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                child.animate().translationY(0);
                return true;
        }
        return false;
    }
}
