/*
 * Shows the agent information web page in a pull-to-refresh WebView above a four-field application
 * form. Submitting checks each field, then sends a merchant request on a background thread. Submit
 * reports 1 or 2 to myHandler, which closes the wait dialog and either shows a confirmation dialog
 * and clears the form, or shows a failure warning. Pulling down reloads the page through showWeb,
 * and the spinner stops when the page reports full progress.
 */
package com.jalbetro.jalbetro;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalbetro.tools.Tools;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentAgent extends Fragment implements
		SwipeRefreshLayout.OnRefreshListener {
	private Dialog submitting = null;
	private View agentView;

	private WebView agentWeb;
	private EditText submitName, submitPhone, submitRoute, submitJob;
	private TextView submitBtn;
	private ProgressBar agentProgress;
	private SwipeRefreshLayout agentRefresh;

	@Override
	@SuppressLint("InflateParams")
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		agentView = inflater.inflate(R.layout.layout_agent, null);
		initView();
		return agentView;
	}

	@SuppressLint("InflateParams")
	private void initView() {
		agentRefresh = (SwipeRefreshLayout) agentView
				.findViewById(R.id.agentRefresh);
		agentRefresh.setColorSchemeResources(R.color.app_color);
		agentRefresh.setOnRefreshListener(this);

		agentWeb = (WebView) agentView.findViewById(R.id.agentWeb);
		submitName = (EditText) agentView.findViewById(R.id.submitName);
		submitPhone = (EditText) agentView.findViewById(R.id.submitPhone);
		submitRoute = (EditText) agentView.findViewById(R.id.submitRoute);
		submitJob = (EditText) agentView.findViewById(R.id.submitJob);
		submitBtn = (TextView) agentView.findViewById(R.id.submitBtn);
		agentProgress = (ProgressBar) agentView
				.findViewById(R.id.agentProgress);

		// Loads the page once when the view is created; onRefresh repeats this same call.
		showWeb(Tools.AGENT_URL);
		submitting = new Dialog(getActivity(), R.style.load_dialog2);

		submitBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				checkLength();
			}
		});
	}

	/**
	 * Fields are checked top to bottom and only the first empty one warns. The request starts only
	 * when all four fields have text and the network check passes.
	 */
	private void checkLength() {
		if (submitName.getText().length() == 0) {
			Tools.ToastWarming(getActivity(), "请输入您的名字",
					R.drawable.image_refresh_failed);
		} else if (submitPhone.getText().length() == 0) {
			Tools.ToastWarming(getActivity(), "请输入您的电话号码",
					R.drawable.image_refresh_failed);
		} else if (submitRoute.getText().length() == 0) {
			Tools.ToastWarming(getActivity(), "请输入您的运营线路",
					R.drawable.image_refresh_failed);
		} else if (submitJob.getText().length() == 0) {
			Tools.ToastWarming(getActivity(), "请输入您的职业",
					R.drawable.image_refresh_failed);
		} else {
			if (Tools.checkNetworkAvailable(getActivity())) {
				Tools.showDialog(submitting, getActivity(), "正在提交申请...", false);
				new Thread(runnable).start();
			} else {
				Tools.ToastShow(getActivity(), Tools.NO_INTERNET,
						R.drawable.image_refresh_failed);
			}
		}
	}

	private Tools.MyRunnable runnable = new Tools.MyRunnable(getActivity()) {

		@Override
		public void run() {
			if (getActivity() != null) {
				// 当前线程没有Looper。
				Looper.prepare();
				Submit();
				// Ask the looper to stop so the loop below returns and the thread ends.
				Looper.myLooper().quit();
				// 开始
				Looper.loop();
			}

		}
	};

	/**
	 * Sends the four field values without any login data. Code 1 means the reply had success true;
	 * code 2 covers success false, a null reply, or JSON that fails to parse.
	 */
	private void Submit() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("action", "merchant");
		params.put("name", submitName.getText().toString());
		params.put("phone", submitPhone.getText().toString().toString());
		params.put("line", submitRoute.getText().toString().toString());
		params.put("occupation", submitJob.getText().toString());

		String url = Tools.GetUrl(params);
		String respond = Tools.requestUrl(url, getActivity());
		if (respond != null) {
			try {
				JSONObject info = new JSONObject(respond);
				if (info.getBoolean("success")) {
					Tools.sendMsg(myHandler, 1);
				} else {
					Tools.sendMsg(myHandler, 2);
				}
			} catch (JSONException e) {
				Tools.sendMsg(myHandler, 2);
			}
		} else {
			Tools.sendMsg(myHandler, 2);
		}
	}

	private Tools.MyHandler myHandler = new Tools.MyHandler(getActivity()) {

		@Override
		public void handleMessage(Message msg) {
			if (getActivity() != null) {
				// Dismissed before the switch, so the wait dialog closes for any code.
				submitting.dismiss();
				switch (msg.what) {
				case 1:
					hintShow();
					// The fields are cleared only after success, so a failed submission keeps the
					// typed values for a retry.
					submitName.setText(null);
					submitPhone.setText(null);
					submitRoute.setText(null);
					submitJob.setText(null);
					myHandler.removeMessages(1);
					break;
				case 2:
					Tools.ToastWarming(getActivity(), "提交失败，请重试！",
							R.drawable.image_refresh_failed);
					myHandler.removeMessages(2);
					break;
				default:
					break;
				}
			}
		}
	};

	/**
	 * Same order as the other dialogs: show() runs before setContentView so the custom layout is
	 * not replaced. Its confirm button only closes the dialog.
	 */
	private void hintShow() {
		final AlertDialog hint = new AlertDialog.Builder(getActivity(),
				R.style.load_dialog2).create();

		hint.setCanceledOnTouchOutside(true);

		Window window = hint.getWindow();

		hint.show();
		window.setContentView(R.layout.dialog_hint);
		((TextView) hint.getWindow().findViewById(R.id.refer_hint_text))
				.setText("您的申请已经成功提交!");

		hint.getWindow().findViewById(R.id.refer_hint_confirm)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						hint.dismiss();
					}
				});
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void showWeb(String urlString) {
		agentWeb.loadUrl(urlString);
		agentWeb.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

		});
		agentWeb.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// At 100 the page has finished loading, so the bar hides and the spinner started
				// by a pull stops; any lower value shows the bar again.
				if (newProgress == 100) {
					agentProgress.setVisibility(View.GONE);
					agentRefresh.setRefreshing(false);
				} else {
					agentProgress.setVisibility(View.VISIBLE);
				}
				super.onProgressChanged(view, newProgress);
			}

		});

		// 设置网页支持JavaScript
		agentWeb.getSettings().setJavaScriptEnabled(true);
		// LOAD_DEFAULT uses a cached copy only while it is still valid, so a pull-to-refresh
		// fetches fresh content when the cache has expired.
		agentWeb.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		// Lets the page's own viewport width drive the layout instead of the view's width.
		agentWeb.getSettings().setUseWideViewPort(true);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the WebView together with the fragment.
		agentWeb.destroy();
		myHandler.removeCallbacks(runnable);
	}

	@Override
	public void onRefresh() {
		// The spinner this pull starts is stopped by onProgressChanged reaching 100, not here.
		showWeb(Tools.AGENT_URL);
	}

}
