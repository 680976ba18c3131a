/*
 * A row of title views with one indicator view layered over it. setAdapter asks the adapter for
 * each title and for the indicator. MagicIndicator then feeds in page events, which move the
 * indicator between neighbouring titles and mark one title selected. setAdjustMode must be called
 * before setAdapter, because the layout choice is made while titles are added.
 */
package com.garreria.app.views.indicator.buildins.commonnavigator;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.garreria.app.views.indicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.garreria.app.views.indicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.garreria.app.views.indicator.buildins.commonnavigator.abs.IPagerTitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * 一排标题加一个滑块；页面变化由 MagicIndicator 传进来。
 */
public class CommonNavigator extends FrameLayout {
    private final LinearLayout mTitleContainer;
    private final List<IPagerTitleView> mTitles = new ArrayList<>();
    private IPagerIndicator mIndicator;
    private boolean mAdjustMode;                //标题平分宽度

    public CommonNavigator(Context context) {
        super(context);
        mTitleContainer = new LinearLayout(context);
        addView(mTitleContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdjustMode(boolean adjustMode) {
        mAdjustMode = adjustMode;
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        for (int i = 0; i < adapter.getCount(); i++) {
            IPagerTitleView title = adapter.getTitleView(getContext(), i);
            // Adjust mode gives each title width 0 and weight 1, so all titles share the row
            // equally. Otherwise each title wraps its text.
            LinearLayout.LayoutParams params = mAdjustMode
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            // Titles are cast to View, so adapters must return View subclasses.
            mTitleContainer.addView((View) title, params);
            mTitles.add(title);
        }
        mIndicator = adapter.getIndicator(getContext());
        // Added after the title row, so it fills the whole area and draws on top.
        addView((View) mIndicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void onPageScrolled(int position, float positionOffset) {
        View from = (View) mTitles.get(position);
        // On the last page there is no next title, so the indicator gets the same view twice and
        // stays in place.
        View to = position + 1 < mTitles.size() ? (View) mTitles.get(position + 1) : from;
        mIndicator.onPageScrolled(from, to, positionOffset);
    }

    public void onPageSelected(int position) {
        for (int i = 0; i < mTitles.size(); i++) {
            // Every title gets a call: the one at position is selected and every other title is
            // reset.
            if (i == position) mTitles.get(i).onSelected();
            else mTitles.get(i).onDeselected();
        }
    }
}
