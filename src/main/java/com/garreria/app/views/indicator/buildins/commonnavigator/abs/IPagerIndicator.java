package com.garreria.app.views.indicator.buildins.commonnavigator.abs;

import android.view.View;

/**
 * 标题下的滑块，跟随页面滑动
 */
public interface IPagerIndicator {
    /**
     * @param from           当前页面的标题
     * @param to             下一个页面的标题（最后一页时就是 from）
     * @param positionOffset 从 from 滑向 to 的比例 0..1
     */
    void onPageScrolled(View from, View to, float positionOffset);
}
