package com.garreria.app.views.refresh.interfaces;

/**
 * 上拉加载更多监听
 */
public interface OnLoadMoreListener {
    /**
     * 列表滑到底部时调用，加载完后调用 MyCommonRefreshView.loadMoreComplete(hasMore)
     */
    void loadMore();
}
