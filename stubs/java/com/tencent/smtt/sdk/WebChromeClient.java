// Stand-in for the Tencent X5 WebChromeClient (com.tencent.smtt.sdk, not available): the callbacks
// the app overrides; com.tencent.smtt.sdk.WebView (stand-in) calls them.
package com.tencent.smtt.sdk;

public class WebChromeClient {

    /** Page load progress, 0 to 100. */
    public void onProgressChanged(WebView view, int newProgress) {
    }
}
