/*
 * Shows a web page inside a pull-to-refresh WebView, using the URL from the launching Intent's
 * "href" extra. showWeb loads the URL and installs two clients: one keeps link clicks in the same
 * view, the other ties the progress bar and refresh header to load progress. A pull-down calls
 * showWeb again, reloading the starting URL rather than the page currently shown. The back key and
 * the return button both finish the activity.
 */
package com.jalbetro.jalbetro;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.jalbetro.refreshview.PullToRefreshBase;
import com.jalbetro.refreshview.PullToRefreshWebView;
import com.garreria.app.tools.ExitApp;
import com.jalbetro.tools.HolderActivity;
import com.jalbetro.tools.Tools;

/**
 * 轮播图
 */
@SuppressLint("SetJavaScriptEnabled")
public class ActivityBanners extends HolderActivity implements PullToRefreshBase.OnRefreshListener<WebView> {

    private PullToRefreshWebView bannersRefresh;
    private WebView bannersWeb;
    private FrameLayout bannersReturn;
    private ProgressBar bannersProgress;

    private String Url;

    @Override
    @SuppressLint("InlinedApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_banners);

        ExitApp.getInstance().addActivity(this);

        Intent intent = getIntent();
        // Kept so that pull-down can reload the same starting address.
        Url = intent.getStringExtra("href");

        initView();

    }

    /**
     * 初始化样式
     */
    private void initView() {
        bannersProgress = (ProgressBar) findViewById(R.id.bannersProgress);
        bannersReturn = (FrameLayout) findViewById(R.id.bannersReturn);
        bannersRefresh = (PullToRefreshWebView) findViewById(R.id.bannersRefresh);
        bannersRefresh.setOnRefreshListener(this);
        bannersWeb = bannersRefresh.getRefreshableView();

        bannersReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        showWeb(Url);

    }

    /**
     * 加载网页
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void showWeb(String url) {
        bannersWeb.loadUrl(url);
        bannersWeb.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link here and returning true keeps navigation inside this WebView
                // instead of handing the URL to another app.
                view.loadUrl(url);

                return true;
            }
        });

        bannersWeb.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the progress bar hides, the pull-down refresh ends and the update time is
                // stamped; any lower value shows the bar again.
                if (newProgress == 100) {
                    bannersProgress.setVisibility(View.GONE);
                    bannersRefresh.onPullDownRefreshComplete();
                    Tools.setLastUpdateTime(bannersRefresh);
                } else {
                    bannersProgress.setVisibility(View.VISIBLE);
                }

                super.onProgressChanged(view, newProgress);
            }
        });

        bannersWeb.getSettings().setJavaScriptEnabled(true); //启用JavaScript
        // A cached copy is used only while still valid, so a refresh fetches updated
        // content.
        bannersWeb.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT); //默认缓存策略
    }

    @SuppressWarnings("all")
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && KeyEvent.KEYCODE_BACK == keyCode) {
            finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<WebView> refreshView) {
        // Reloads the Intent's URL and installs fresh clients and settings each time.
        showWeb(Url);
    }

    /**
     * Pull-up does nothing here; only pull-down reloads.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<WebView> refreshView) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the WebView once the activity is gone.
        bannersWeb.destroy();
        ExitApp.getInstance().removeActivity(this);
    }
}
