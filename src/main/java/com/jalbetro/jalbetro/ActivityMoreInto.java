/*
 * Shows a web page whose URL and title are read from the user_action prefs (into_url and
 * into_name, both defaulting to ""). The page sits inside a pull-to-refresh wrapper whose
 * refreshable view is the WebView. Pulling down reloads the same URL through showWeb. The chrome
 * client hides the progress bar at 100% progress, ends the pull refresh and stamps the last-update
 * time. The return frame and the back key both finish the screen.
 */
package com.jalbetro.jalbetro;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalbetro.refreshview.PullToRefreshBase;
import com.jalbetro.refreshview.PullToRefreshBase.OnRefreshListener;
import com.jalbetro.refreshview.PullToRefreshWebView;
import com.garreria.app.tools.ExitApp;
import com.jalbetro.tools.HolderActivity;
import com.jalbetro.tools.Tools;

public class ActivityMoreInto extends HolderActivity implements
		OnRefreshListener<WebView> {
	private WebView intoWeb;
	private FrameLayout intoReturn;
	private ProgressBar intoProgress;
	private TextView intoTitle;
	private String url;
	private PullToRefreshWebView intoRefresh;
	private SharedPreferences user_action;

	@Override
	@SuppressLint("InlinedApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme is set before setContentView so it applies to the inflated views.
		setTheme(R.style.AppTheme);
	    setContentView(R.layout.layout_moreinto);
		ExitApp.getInstance().addActivity(this);
		user_action = getSharedPreferences("user_action", Context.MODE_PRIVATE);
		initView();
	};

	private void initView() {
		// Read once here. Later pull refreshes reuse the field rather than rereading the prefs.
		url = user_action.getString("into_url", "");
		String name = user_action.getString("into_name", "");
		intoRefresh = (PullToRefreshWebView) findViewById(R.id.intoRefresh);
		intoRefresh.setOnRefreshListener(ActivityMoreInto.this);
		intoTitle = (TextView) findViewById(R.id.intoTitle);
		intoTitle.setText(name);
		// The WebView belongs to the refresh wrapper, so loads and refresh gestures share one
		// view.
		intoWeb = intoRefresh.getRefreshableView();
		intoProgress = (ProgressBar) findViewById(R.id.intoProgress);
		intoReturn = (FrameLayout) findViewById(R.id.intoReturn);
		intoReturn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		showWeb(url);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void showWeb(final String url) {
		intoWeb.loadUrl(url);
		intoWeb.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view,
					final String url) {
				view.loadUrl(url);
				return true;
			}
		});
		intoWeb.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// 100 means loading finished: the bar hides and a pending pull refresh ends. Any
				// lower value, for example 40, keeps the bar visible.
				if(newProgress==100){
					intoProgress.setVisibility(View.GONE);
					intoRefresh.onPullDownRefreshComplete();
					Tools.setLastUpdateTime(intoRefresh);
				}else{
					intoProgress.setVisibility(View.VISIBLE);
				}
				
				super.onProgressChanged(view, newProgress);
			}

		});
		intoWeb.getSettings().setJavaScriptEnabled(true);
		// 使用默认缓存策略
		intoWeb.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((event.getAction() == KeyEvent.ACTION_DOWN)
				&& (KeyEvent.KEYCODE_BACK == keyCode)) {
			// Back closes the screen rather than stepping back through the WebView's history.
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<WebView> refreshView) {
		showWeb(url);
	}

	/**
	 * Pull-up is not acted on; the method body is empty.
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<WebView> refreshView) {
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The WebView is destroyed after super.onDestroy, and the activity is then removed from
		// the ExitApp registry.
		intoWeb.destroy();
		ExitApp.getInstance().removeActivity(this);
	}
}
