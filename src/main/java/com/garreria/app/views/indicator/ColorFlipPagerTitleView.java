/*
 * A title view that adds nothing to SimplePagerTitleView, so all of its selection coloring comes
 * from that class.
 */
package com.garreria.app.views.indicator;

import android.content.Context;

import com.garreria.app.views.indicator.buildins.commonnavigator.titles.SimplePagerTitleView;

/**
 * 选中时文字颜色翻转为 selectedColor 的标题
 */
public class ColorFlipPagerTitleView extends SimplePagerTitleView {

    public ColorFlipPagerTitleView(Context context) {
        super(context);
    }
}
