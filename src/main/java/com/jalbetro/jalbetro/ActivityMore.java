/*
 * Shows a web page whose URL and title come from the starting intent's "webUrl" and "Name" extras.
 * Pull-to-refresh reloads the same URL, and the web view's progress updates drive a progress bar
 * and end the refresh once loading reaches 100. Back closes the screen, and onDestroy stops and
 * destroys the web view.
 */
package com.jalbetro.jalbetro;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garreria.app.tools.ExitApp;
import com.garreria.app.tools.Manipulate;
import com.garreria.app.views.MyX5WebView;
import com.garreria.app.views.refresh.MyCommonRefreshView;
import com.garreria.app.views.refresh.MyRefreshLayout;
import com.garreria.app.views.refresh.onRefreshListener;
import com.jalbetro.jalbetro.base.ActivityBase;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

/**
 * <p>
 * 描述：查看详情介绍类
 * </p>
 */
public class ActivityMore extends ActivityBase {
    /**
     * Kept in a field so the refresh listener reloads the same address the page first opened with.
     */
    private String webUrl;
    // 标题
    @BindView(R.id.moreTitle)
    TextView moreTitle;
    // 进度条
    @BindView(R.id.WebProgress)
    ProgressBar WebProgress;
    // 加载
    @BindView(R.id.moreRefresh)
    MyCommonRefreshView moreRefresh;
    // 数据
    @BindView(R.id.moreWebView)
    MyX5WebView moreWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ExitApp.getInstance().addActivity(this);
        setContentView(R.layout.activity_more);
        Manipulate.setColor(this);
        ButterKnife.bind(this);
        initData();
    }

    private void initData() {
        webUrl = getIntent().getStringExtra("webUrl");
        moreTitle.setText(getIntent().getStringExtra("Name"));
        moreRefresh.setOnRefreshListener(new onRefreshListener() {
            @Override
            public void onRefreshBegin(MyRefreshLayout layout) {
                // 下拉刷新时重新加载页面
                moreWebView.loadUrl(webUrl);
            }
        });

        moreWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress runs from 0 to 100: at 40 the bar is visible and shows 40; at 100 the
                // refresh indicator is finished and the bar removed, so a pull-refresh spins until
                // the reload completes.
                if (newProgress == 100) {
                    // 加载完成，结束刷新并隐藏进度条
                    moreRefresh.refreshComplete();
                    WebProgress.setVisibility(View.GONE);
                } else {
                    WebProgress.setProgress(newProgress);
                    WebProgress.setVisibility(View.VISIBLE);
                }
            }
        });
        moreWebView.loadUrl(webUrl);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                finish();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        webUrl = null;
        // Pending loads are stopped before the web view is destroyed; the view must not be used
        // after this.
        moreWebView.stopLoading();
        moreWebView.destroy();
        ExitApp.getInstance().removeActivity(this);
    }
}
