/*
 * A SwipeRefreshLayout wrapper that routes both the pull gesture and autoRefresh to one
 * onRefreshListener. canChildScrollUp searches all visible descendants, so a pull starts only when
 * nothing inside can still scroll up.
 */
package com.garreria.app.views.refresh;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 下拉刷新布局：只包含一个子布局，内容在顶部时下拉即调用 onRefreshListener。
 */
public class MyRefreshLayout extends SwipeRefreshLayout {
    private onRefreshListener mListener;

    public MyRefreshLayout(Context context) {
        this(context, null);
    }

    public MyRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The platform listener is installed once through super, because the public
        // setOnRefreshListener here takes the app's own interface instead.
        super.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (mListener != null) mListener.onRefreshBegin(MyRefreshLayout.this);
            }
        });
    }

    public void setOnRefreshListener(onRefreshListener listener) {
        mListener = listener;
    }

    public void setPtrHandler(MyDefaultHandler handler) {
        // MyDefaultHandler implements onRefreshListener, so this just stores it as the listener.
        setOnRefreshListener(handler);
    }

    /**
     * 显示刷新动画并开始刷新
     */
    public void autoRefresh() {
        setRefreshing(true);
        // setRefreshing does not call the platform listener, so the callback is made directly
        // here.
        if (mListener != null) mListener.onRefreshBegin(this);
    }

    /**
     * 刷新完成，收起刷新动画
     */
    public void refreshComplete() {
        setRefreshing(false);
    }

    /**
     * 子布局里有可以向上滚动的视图（如滑下去的列表）时，不拦截下拉
     */
    @Override
    public boolean canChildScrollUp() {
        for (int i = 0; i < getChildCount(); i++) {
            if (canScrollUp(getChildAt(i))) return true;
        }
        return false;
    }

    private static boolean canScrollUp(View view) {
        // Hidden views are skipped together with all of their children.
        if (view.getVisibility() != VISIBLE) return false;
        // Direction -1 checks for upward scrolling, and any descendant that can scroll that way
        // blocks the pull.
        if (view.canScrollVertically(-1)) return true;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (canScrollUp(group.getChildAt(i))) return true;
            }
        }
        return false;
    }
}
