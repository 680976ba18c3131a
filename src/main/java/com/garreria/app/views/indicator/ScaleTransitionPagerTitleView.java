/*
 * A title that keeps the base color switching and also animates its scale: full size when
 * selected, 80% otherwise.
 */
package com.garreria.app.views.indicator;

import android.content.Context;

import com.garreria.app.views.indicator.buildins.commonnavigator.titles.SimplePagerTitleView;

/**
 * 选中时放大、不选中时缩小的标题
 */
public class ScaleTransitionPagerTitleView extends SimplePagerTitleView {
    private static final float MIN_SCALE = 0.8f;

    public ScaleTransitionPagerTitleView(Context context) {
        super(context);
    }

    @Override
    public void onSelected() {
        // Calling super first keeps the text color change from the base class.
        super.onSelected();
        animate().scaleX(1f).scaleY(1f);
    }

    @Override
    public void onDeselected() {
        super.onDeselected();
        animate().scaleX(MIN_SCALE).scaleY(MIN_SCALE);
    }
}
