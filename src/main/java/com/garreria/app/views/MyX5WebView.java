/*
 * An X5 WebView whose touch handling can be switched off with onCanNotClient(false).
 */
package com.garreria.app.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.tencent.smtt.sdk.WebView;

/**
 * X5 网页视图。onCanNotClient(false) 用于只显示提示的网页：不再响应触摸（点不开链接），触摸交给下面的视图。
 */
public class MyX5WebView extends WebView {
    /**
     * Starts true, so the view handles touch like a normal WebView until it is told otherwise.
     */
    private boolean mTouchable = true;

    public MyX5WebView(Context context) {
        super(context);
    }

    public MyX5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param touchable 是否响应触摸
     */
    public void onCanNotClient(boolean touchable) {
        mTouchable = touchable;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // When touch is off, the && short-circuits: the event is never dispatched and false is
        // returned, so it stays unconsumed for views underneath.
        return mTouchable && super.dispatchTouchEvent(ev);
    }
}
