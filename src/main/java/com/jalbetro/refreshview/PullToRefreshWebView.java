/*
 * Supplies a plain WebView as the refreshable content; the base class wraps it and adds header,
 * footer and load triggers.
 */
package com.jalbetro.refreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class PullToRefreshWebView extends PullToRefreshBase<WebView> {

    public PullToRefreshWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected WebView createRefreshableView(Context context) {
        return new WebView(context);
    }
}
