package com.garreria.app.views.refresh;

/**
 * 下拉刷新监听
 */
public interface onRefreshListener {
    /**
     * 下拉刷新开始（手势或 autoRefresh()），数据加载完后调用 refreshComplete()
     */
    void onRefreshBegin(MyRefreshLayout refreshLayout);
}
