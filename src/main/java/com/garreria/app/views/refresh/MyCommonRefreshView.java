/*
 * A refresh layout that adds list paging on top of pull-to-refresh. It finds the first ListView in
 * its subtree and watches it scroll. When the last row shows, it asks the listener to load more,
 * guarded by three flags plus the refresh state. A footer shows idle, loading or no-more-data, and
 * loadMoreComplete must be called after each load to clear the busy flag. The list must already be
 * inside the layout when setOnLoadMoreListener and setLoadMoreEnable run, because both look it up.
 */
package com.garreria.app.views.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.garreria.app.refreshview.FooterLoadingLayout;
import com.garreria.app.refreshview.ILoadingLayout.State;
import com.garreria.app.views.refresh.interfaces.OnLoadMoreListener;

/**
 * 下拉刷新 + 上拉加载更多：setLoadMoreEnable(true) 后，内容里的列表滑到底部时调用 OnLoadMoreListener，
 * 列表底部显示加载状态，直到 loadMoreComplete(hasMore)。
 */
public class MyCommonRefreshView extends MyRefreshLayout {
    private OnLoadMoreListener mLoadMoreListener;
    private ListView mListView;
    private FooterLoadingLayout mFooter;
    private boolean mLoadMoreEnable = false;    //是否可以加载更多
    private boolean mHasMore = true;            //是否还有更多数据
    private boolean mLoadingMore = false;       //正在加载更多

    public MyCommonRefreshView(Context context) {
        super(context);
    }

    public MyCommonRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
        ListView listView = getListView();
        // If there is no ListView in the subtree, no scroll listener is set and load-more never
        // fires.
        if (listView != null) {
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // Fires on every scroll callback while the end is visible, and onLoadMore
                    // filters out the repeats.
                    if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                        onLoadMore();
                    }
                }
            });
        }
    }

    /**
     * 打开或关闭加载更多（重新计算是否还有更多数据）
     */
    public void setLoadMoreEnable(boolean enable) {
        mLoadMoreEnable = enable;
        // Toggling resets the paging state, so the list starts again as having more data and not
        // loading.
        mHasMore = true;
        mLoadingMore = false;
        ListView listView = getListView();
        if (listView == null) return;
        if (mFooter == null) mFooter = new FooterLoadingLayout(getContext());
        mFooter.setState(State.RESET);
        // Removing the footer before adding it keeps a single footer even when the feature is
        // enabled twice.
        listView.removeFooterView(mFooter);
        // Added as not selectable, so the footer does not react to taps.
        if (enable) listView.addFooterView(mFooter, null, false);
    }

    /**
     * 加载更多完成
     *
     * @param hasMore 是否还有更多数据
     */
    public void loadMoreComplete(boolean hasMore) {
        mLoadingMore = false;
        mHasMore = hasMore;
        if (mFooter != null) mFooter.setState(hasMore ? State.RESET : State.NO_MORE_DATA);
    }

    private void onLoadMore() {
        // Skips the load while disabled, out of data, already loading, refreshing, or without a
        // listener. The busy flag is set before the listener call, so repeated scroll events do
        // not start the load again.
        if (!mLoadMoreEnable || !mHasMore || mLoadingMore || isRefreshing() || mLoadMoreListener == null) {
            return;
        }
        mLoadingMore = true;
        if (mFooter != null) mFooter.setState(State.REFRESHING);
        mLoadMoreListener.loadMore();
    }

    private ListView getListView() {
        // The result is cached after the first lookup. A null result is searched for again on the
        // next call.
        if (mListView == null) mListView = findListView(this);
        return mListView;
    }

    /**
     * A depth-first search that returns the first ListView found, checking the view itself first.
     */
    private static ListView findListView(View view) {
        if (view instanceof ListView) return (ListView) view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ListView listView = findListView(group.getChildAt(i));
                if (listView != null) return listView;
            }
        }
        return null;
    }
}
