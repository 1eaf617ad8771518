/*
 * A vertical ticker built on ViewFlipper: every 3 seconds the current view slides up and away
 * while the next one slides in from below, each over 500 ms. setViews replaces all children and
 * starts flipping only when there is more than one.
 */
package com.fenrezo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ViewFlipper;

import java.util.List;

/**
 * 竖直方向自动滚动的中奖信息
 */
public class UpView extends ViewFlipper {

    public UpView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(3000);
        setInAnimation(slide(1f, 0f));
        setOutAnimation(slide(0f, -1f));
    }

    private static Animation slide(float fromY, float toY) {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(500);
        return animation;
    }

    /** HomeFragment empties the ticker when hidden: an empty flipper stops turning. */
    @Override
    public void removeAllViews() {
        stopFlipping();
        super.removeAllViews();
    }

    public void setViews(List<View> views) {
        removeAllViews();
        for (View view : views) {
            addView(view);
        }
        // With one view or none, the flipper stays stopped, as removeAllViews left it.
        if (views.size() > 1) {
            startFlipping();
        }
    }
}
