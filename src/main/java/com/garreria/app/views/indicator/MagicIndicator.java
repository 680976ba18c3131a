/*
 * A FrameLayout that hosts one CommonNavigator and forwards ViewPager page callbacks to it.
 * Registered as the pager's listener, it passes scroll offsets and selections on and ignores
 * scroll-state changes. Both callbacks do nothing until setNavigator has run.
 */
package com.garreria.app.views.indicator;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.garreria.app.views.indicator.buildins.commonnavigator.CommonNavigator;

/**
 * 页面指示器：显示 CommonNavigator，并把 ViewPager 的滑动和选中传给它（见 ViewPagerHelper）。
 */
public class MagicIndicator extends FrameLayout implements ViewPager.OnPageChangeListener {
    private CommonNavigator mNavigator;

    public MagicIndicator(Context context) {
        super(context);
    }

    public MagicIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNavigator(CommonNavigator navigator) {
        // Removes any earlier navigator, so only the latest one is shown and fed events.
        removeAllViews();
        mNavigator = navigator;
        addView(navigator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // The pixel offset is dropped, because the navigator works from the fraction alone.
        if (mNavigator != null) mNavigator.onPageScrolled(position, positionOffset);
    }

    @Override
    public void onPageSelected(int position) {
        if (mNavigator != null) mNavigator.onPageSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
