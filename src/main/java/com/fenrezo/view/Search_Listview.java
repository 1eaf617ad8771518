/*
 * A ListView that measures tall enough to hold all of its rows, for use inside another scrolling
 * container.
 */
package com.fenrezo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 嵌在滚动页面中的ListView，显示全部条目
 */
public class Search_Listview extends ListView {

    public Search_Listview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with Integer.MAX_VALUE >> 2 lets the ListView measure every row; the shift keeps
        // the size inside the bits MeasureSpec leaves for it.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
