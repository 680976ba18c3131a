/*
 * Base class for refresh header and footer views. The constructor inserts the subclass view at
 * full width, and setState records each transition and calls the matching hook. Subclasses supply
 * createLoadingView and setLastUpdatedLabel, and override only the hooks they need, since every
 * hook and onPull do nothing by default.
 */
package com.garreria.app.refreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 刷新头部/底部布局的基类：装入子类给出的布局，并把状态变化分发给 onReset() 等回调。
 */
public abstract class LoadingLayout extends FrameLayout implements ILoadingLayout {
    private State mCurState = State.NONE;       //当前状态
    private State mPreState = State.NONE;       //上一个状态

    public LoadingLayout(Context context) {
        this(context, null);
    }

    public LoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // createLoadingView runs inside this superclass constructor, before the subclass's field
        // initializers and constructor body, so it must not rely on subclass fields.
        addView(createLoadingView(context, attrs),
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * @return 装入本布局的内容
     */
    protected abstract View createLoadingView(Context context, AttributeSet attrs);

    /**
     * @param label 最近更新时间
     */
    public abstract void setLastUpdatedLabel(CharSequence label);

    @Override
    public void setState(State state) {
        // Setting the current state again is ignored, so hooks fire once per real change; for
        // example, moving to RESET from REFRESHING records REFRESHING as the previous state.
        if (mCurState != state) {
            mPreState = mCurState;
            mCurState = state;
            onStateChanged(state, mPreState);
        }
    }

    @Override
    public State getState() {
        return mCurState;
    }

    public State getPreState() {
        return mPreState;
    }

    @Override
    public void onPull(float scaleOfLayout) {
    }

    protected void onStateChanged(State curState, State oldState) {
        // A state with no case here, such as NONE, still becomes the recorded state but calls no
        // hook.
        switch (curState) {
            case RESET:
                onReset();
                break;
            case PULL_TO_REFRESH:
                onPullToRefresh();
                break;
            case RELEASE_TO_REFRESH:
                onReleaseToRefresh();
                break;
            case REFRESHING:
                onRefreshing();
                break;
            case NO_MORE_DATA:
                onNoMoreData();
                break;
        }
    }

    protected void onReset() {
    }

    protected void onPullToRefresh() {
    }

    protected void onReleaseToRefresh() {
    }

    protected void onRefreshing() {
    }

    protected void onNoMoreData() {
    }
}
