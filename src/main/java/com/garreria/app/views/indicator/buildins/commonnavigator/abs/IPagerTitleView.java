package com.garreria.app.views.indicator.buildins.commonnavigator.abs;

/**
 * 导航标题
 */
public interface IPagerTitleView {
    /**
     * 所在页面被选中
     */
    void onSelected();

    /**
     * 所在页面不再被选中
     */
    void onDeselected();
}
