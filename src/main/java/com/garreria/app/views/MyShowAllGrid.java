/*
 * A GridView that measures tall enough to show every cell, for nesting inside a ScrollView.
 */
package com.garreria.app.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 显示全部条目的 GridView（放在 ScrollView 里使用）
 */
public class MyShowAllGrid extends GridView {

    public MyShowAllGrid(Context context) {
        super(context);
    }

    public MyShowAllGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A very large AT_MOST height bound that fits in the MeasureSpec size bits lets the grid
        // grow to its full content height.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
