/*
 * A centred single-line TextView title that switches between two text colors as its page is
 * selected or deselected.
 */
package com.garreria.app.views.indicator.buildins.commonnavigator.titles;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.garreria.app.views.indicator.buildins.commonnavigator.abs.IPagerTitleView;

/**
 * 文字标题：选中时用 selectedColor，否则用 normalColor
 */
public class SimplePagerTitleView extends TextView implements IPagerTitleView {
    /**
     * Both colors stay 0 until their setters run, so set them before the first selection callback.
     */
    private int mNormalColor;
    private int mSelectedColor;

    public SimplePagerTitleView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setSingleLine();
    }

    public void setNormalColor(int normalColor) {
        mNormalColor = normalColor;
    }

    public void setSelectedColor(int selectedColor) {
        mSelectedColor = selectedColor;
    }

    @Override
    public void onSelected() {
        // The color changes only on these callbacks. Before the first one, the title keeps its
        // TextView default.
        setTextColor(mSelectedColor);
    }

    @Override
    public void onDeselected() {
        setTextColor(mNormalColor);
    }
}
