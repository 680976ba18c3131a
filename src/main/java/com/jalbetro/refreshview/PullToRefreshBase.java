/*
 * A vertical LinearLayout stacks a header label, a SwipeRefreshLayout holding the subclass's
 * content view, and a footer label. Pulling down fires the swipe layout's callback, which shows
 * the header and calls onPullDownToRefresh; the caller ends it with onPullDownRefreshComplete.
 * Loading more starts from either the touch dispatch or the scroll observer, both going through
 * startLoading, which refuses to start while a load or refresh is running; the caller ends it with
 * onPullUpRefreshComplete. The footer's text and visibility are always recomputed by updateFooter
 * from mLoading, mHasMoreData and the two enable flags.
 */
package com.jalbetro.refreshview;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多的容器。下拉由 SwipeRefreshLayout 完成；上拉加载在内容到底后继续上拉
 * （setPullLoadEnabled）或滚动到底部（setScrollLoadEnabled）时触发。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public interface OnRefreshListener<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /**
     * Built by createRefreshableView from the base constructor, before any subclass field
     * initializers run, so overrides must not rely on subclass fields.
     */
    private final T mRefreshableView;
    private final SwipeRefreshLayout mSwipeLayout;
    private final TextView mHeaderText, mFooterText;
    /**
     * Finger travel shorter than this is not treated as an upward pull.
     */
    private final int mTouchSlop;
    private OnRefreshListener<T> mRefreshListener;
    /**
     * mHasMoreData starts true, so loading is allowed until the caller reports the end; mLoading
     * blocks overlapping loads.
     */
    private boolean mPullLoadEnabled, mScrollLoadEnabled, mHasMoreData = true, mLoading;
    private CharSequence mLastUpdatedLabel;
    /**
     * Set on ACTION_DOWN and compared with each ACTION_MOVE to measure the drag.
     */
    private float mDownY;

    /**
     * Registered only while attached to a window, in onAttachedToWindow and onDetachedFromWindow.
     */
    private final ViewTreeObserver.OnScrollChangedListener mScrollWatcher = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            // 只在已经向下滚动过、并且到达底部时加载，内容不满一屏时不自动加载
            if (mScrollLoadEnabled && mRefreshableView.canScrollVertically(-1)
                    && !mRefreshableView.canScrollVertically(1)) {
                startLoading();
            }
        }
    };

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeaderText = createLabel(context);
        mFooterText = createLabel(context);
        mRefreshableView = createRefreshableView(context);
        mSwipeLayout = new SwipeRefreshLayout(context);
        mSwipeLayout.addView(mRefreshableView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(mHeaderText, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Height 0 with weight 1 gives the swipe layout all the height the header and footer
        // leave.
        addView(mSwipeLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        addView(mFooterText, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The time label is added only after setLastUpdatedLabel has supplied one.
                mHeaderText.setText(mLastUpdatedLabel == null ? "正在刷新..." : "正在刷新...  最后更新：" + mLastUpdatedLabel);
                mHeaderText.setVisibility(VISIBLE);
                // Without a listener the spinner keeps running until onPullDownRefreshComplete is
                // called.
                if (mRefreshListener != null) mRefreshListener.onPullDownToRefresh(PullToRefreshBase.this);
            }
        });
    }

    /**
     * 创建被刷新的视图（ListView、ScrollView、WebView）
     */
    protected abstract T createRefreshableView(Context context);

    private static TextView createLabel(Context context) {
        TextView label = new TextView(context);
        // Padding of 8 dp: at density 2.0 it becomes 16 px.
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        label.setPadding(padding, padding, padding, padding);
        label.setGravity(Gravity.CENTER);
        // Both labels start hidden and appear only when refreshing or loading.
        label.setVisibility(GONE);
        return label;
    }

    public T getRefreshableView() {
        return mRefreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        mRefreshListener = listener;
    }

    public void setPullLoadEnabled(boolean enabled) {
        mPullLoadEnabled = enabled;
        // The footer is recomputed because the "no more data" text depends on whether a load mode
        // is on.
        updateFooter();
    }

    public void setScrollLoadEnabled(boolean enabled) {
        mScrollLoadEnabled = enabled;
        updateFooter();
    }

    public void setHasMoreData(boolean hasMoreData) {
        // False both shows the end message (if a load mode is on) and makes startLoading return
        // early.
        mHasMoreData = hasMoreData;
        updateFooter();
    }

    public void setLastUpdatedLabel(CharSequence label) {
        mLastUpdatedLabel = label;
    }

    public void onPullDownRefreshComplete() {
        // Must be called by the listener's owner; otherwise the spinner and header stay visible.
        mSwipeLayout.setRefreshing(false);
        mHeaderText.setVisibility(GONE);
    }

    public void onPullUpRefreshComplete() {
        // Clearing mLoading is what lets startLoading run again; skipping this call blocks every
        // later load.
        mLoading = false;
        updateFooter();
    }

    private void startLoading() {
        // No load starts while one is running, when no data remains, or while a pull-down refresh
        // is active.
        if (mLoading || !mHasMoreData || mSwipeLayout.isRefreshing()) return;
        // Set before notifying the listener, so a trigger that arrives during the callback is
        // ignored.
        mLoading = true;
        updateFooter();
        if (mRefreshListener != null) mRefreshListener.onPullUpToRefresh(this);
    }

    private void updateFooter() {
        // Loading wins over the end message, and the end message shows only while some load mode
        // is on.
        if (mLoading) {
            mFooterText.setText("正在加载...");
            mFooterText.setVisibility(VISIBLE);
        } else if (!mHasMoreData && (mPullLoadEnabled || mScrollLoadEnabled)) {
            mFooterText.setText("没有更多数据了");
            mFooterText.setVisibility(VISIBLE);
        } else {
            mFooterText.setVisibility(GONE);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Example: down at y=500, move to y=480, slop 16 px: 500-480=20 > 16, and if the
                // content cannot scroll further down, loading starts.
                if (mPullLoadEnabled && mDownY - ev.getY() > mTouchSlop
                        && !mRefreshableView.canScrollVertically(1)) {
                    startLoading();
                }
                break;
        }
        // The event is always passed on, so the content still scrolls and the swipe layout still
        // sees the drag.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnScrollChangedListener(mScrollWatcher);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removed before super runs so the observer does not keep a callback into a detached view.
        getViewTreeObserver().removeOnScrollChangedListener(mScrollWatcher);
        super.onDetachedFromWindow();
    }
}
