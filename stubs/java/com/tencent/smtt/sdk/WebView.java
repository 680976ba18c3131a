// Stand-in for the Tencent X5 browser engine's WebView (com.tencent.smtt.sdk, not available):
// a plain android.webkit.WebView that also takes the X5-style WebChromeClient.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;

public class WebView extends android.webkit.WebView {

    public WebView(Context context) {
        super(context);
    }

    public WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Colours the page and the view that holds it: callers set a colour and then read the view's
     * background (getBackground) to change its alpha.
     */
    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
        setBackground(new ColorDrawable(color));
    }

    /**
     * Hands the engine's progress reports on to the X5-style client, with this view as the sender.
     */
    public void setWebChromeClient(final WebChromeClient client) {
        super.setWebChromeClient(client == null ? null : new android.webkit.WebChromeClient() {
            @Override
            public void onProgressChanged(android.webkit.WebView view, int newProgress) {
                client.onProgressChanged(WebView.this, newProgress);
            }
        });
    }
}
