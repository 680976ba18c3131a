/*
 * Asks the server to text a password-reset code to the entered phone number, with a web page shown
 * on the same screen. A click on the identity button checks the input and the network, shows the
 * loading dialog and starts a worker thread that runs gain_code. gain_code sends a send_forget_sms
 * request and, on success, stores the phone and the returned code in the user_action preferences.
 * It then posts SUCCESS, FAILURE or ERROR to myHandler. On the main thread the handler dismisses
 * the dialog, shows a toast and, on success, opens ActivityIdentity with the FORGET_PASSWORD flag.
 */
package com.jalbetro.jalbetro;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.garreria.app.tools.ExitApp;
import com.jalbetro.tools.HolderActivity;
import com.jalbetro.tools.Tools;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityForgetPassword extends HolderActivity implements View.OnClickListener {

	/**
	 * Message codes that gain_code posts to myHandler; ERROR is sent only when the server's
	 * error_code is 18.
	 */
	private static final int FAILURE = 2;
	private static final int SUCCESS = 1;
	private static final int ERROR = 3;
	/**
	 * Refers to the most recently created instance; onDestroy clears it only while it still points
	 * at that same instance, so an older screen finishing cannot wipe a newer one.
	 */
	public static ActivityForgetPassword instance = null;

	private WebView forgetWeb;
	private FrameLayout forgetReturn;

	private Button forgetIdentity;
	private EditText forgetEdit;

	/**
	 * Receives forget_phone and forget_code from gain_code after a successful request.
	 */
	private SharedPreferences user_action;

	private Dialog loading = null;

	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_forget_step1);
		ExitApp.getInstance().addActivity(this);
		instance = this;
		user_action = getSharedPreferences("user_action", MODE_PRIVATE);
		initView();
	}

	private void initView() {
		forgetEdit = (EditText) findViewById(R.id.forgetEdit);
		forgetReturn = (FrameLayout) findViewById(R.id.forgetReturn);
		forgetIdentity = (Button) findViewById(R.id.forgetIdentity);
		forgetWeb = (WebView)findViewById(R.id.forgetWebView);
		forgetReturn.setOnClickListener(this);
		forgetIdentity.setOnClickListener(this);
		// Created once and reused for every request; the handler dismisses it whatever the
		// outcome.
		loading = new Dialog(this, R.style.load_dialog);
		webShow();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.forgetReturn:
			finish();
			break;
		case R.id.forgetIdentity:
			// An empty field gives the enter-phone toast and any length other than 11 gives the
			// correct-phone toast, so a 10-digit entry never reaches the network.
			if (forgetEdit.length() == 0) {
				Tools.ToastShow(this, Tools.TOAST_PHONE,
						R.drawable.image_refresh_failed);
			} else if (forgetEdit.length() != 11) {
				Tools.ToastShow(this, Tools.TOAST_CORRECT_PHONE,
						R.drawable.image_refresh_failed);
			} else {
				if (Tools.checkNetworkAvailable(this)) {
					Tools.showDialog(loading, this, "正在获取验证码...", true);
					// The request runs off the main thread, and its outcome comes back only
					// through myHandler; each click starts a new thread.
					new Thread(myRunnable).start();
				} else {
					Tools.ToastShow(this, Tools.NO_INTERNET,
							R.drawable.image_refresh_failed);
				}
			}
			break;
		}
	}

	private Tools.MyRunnable myRunnable = new Tools.MyRunnable(this) {

		@Override
		public void run() {
			if (ActivityForgetPassword.this != null) {
				Looper.prepare();
				gain_code();
				Looper.myLooper().quit();
				Looper.loop();
			}
		}
	};

	private void gain_code() {
		String telephone = forgetEdit.getText().toString();
		Map<String, Object> code = new HashMap<String, Object>();
		code.put("action", "send_forget_sms");
		code.put("telephone", telephone);
		// A null reply is handled the same way as a parse error and ends as FAILURE.
		String code_return = Tools.requestUrl(Tools.GetUrl(code), this);
		if (code_return != null) {
			try {
				JSONObject forget = new JSONObject(code_return);
				if (forget.getBoolean("success")) {
					// data arrives as a string holding JSON, so it is parsed a second time; a
					// missing code key throws JSONException and ends as FAILURE.
					JSONObject data = new JSONObject(forget.getString("data"));
					SharedPreferences.Editor editor = user_action.edit();
					editor.putString("forget_phone", telephone);
					editor.putString("forget_code", data.getString("code"));
					// commit writes synchronously, so both values are stored before SUCCESS is
					// posted.
					editor.commit();
					Tools.sendMsg(myHandler, SUCCESS);
				} else {
					if (forget.getInt("error_code") == 18) {// 手机不存在
						Tools.sendMsg(myHandler, ERROR);
					} else {
						Tools.sendMsg(myHandler, FAILURE);
					}
				}
			} catch (JSONException e) {
				Tools.sendMsg(myHandler, FAILURE);
			}
		} else {
			Tools.sendMsg(myHandler, FAILURE);
		}
	}

	/**
	 * Set in onDestroy; the handler checks it so that, once the screen is gone, it neither touches
	 * the dialog nor starts an activity.
	 */
	private boolean destroyed = false;
	private Tools.MyHandler myHandler = new Tools.MyHandler(this) {

		@Override
		public void handleMessage(Message msg) {
			if (!destroyed) {
				loading.dismiss();
				switch (msg.what) {
				case SUCCESS:
					Tools.ToastShow(ActivityForgetPassword.this, "验证码已成功发送至您的手机",
							R.drawable.image_refresh_succeed);
					Intent intent = new Intent(ActivityForgetPassword.this,
							ActivityIdentity.class);
					intent.putExtra("identify", Tools.FORGET_PASSWORD);
					startActivity(intent);
					myHandler.removeMessages(SUCCESS);
					break;
				case FAILURE:
					Tools.ToastShow(ActivityForgetPassword.this, "获取验证码失败,请重新获取",
							R.drawable.image_refresh_failed);
					myHandler.removeMessages(FAILURE);
					break;
				case ERROR:
					Tools.ToastShow(ActivityForgetPassword.this, "手机不存在",
							R.drawable.image_refresh_failed);
					myHandler.removeMessages(ERROR);
					break;
				}
			}
		}
	};
	
	@SuppressLint("SetJavaScriptEnabled")
	private void webShow()
	{
		// Links the page follows are loaded inside this same WebView, because the client below
		// loads them itself and returns true.
		forgetWeb.loadUrl(Tools.REGISTER_FORGET);
		forgetWeb.setWebViewClient(new WebViewClient(){
		        @Override
		        public boolean shouldOverrideUrlLoading(WebView view, String url) {
		            view.loadUrl(url);
		            return true;
		        }
		    });
		forgetWeb.getSettings().setJavaScriptEnabled(true);
		// Uses a cached copy when one exists, even a stale one, and goes to the network only
		// otherwise.
		forgetWeb.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		// A colour of 0 is fully transparent, so the layout behind shows through the page.
		forgetWeb.setBackgroundColor(0);
		forgetWeb.getSettings().setUseWideViewPort(true);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes this screen directly on the key-down event.
		if (event.getAction() == KeyEvent.ACTION_DOWN) { 
	        if (KeyEvent.KEYCODE_BACK == keyCode){
	        	finish();
	            return true;  
	        }  
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		forgetWeb.destroy();
		destroyed = true;
		// A null token removes every pending message and callback, so a reply that arrives late is
		// dropped.
		myHandler.removeCallbacksAndMessages(null);
		ExitApp.getInstance().removeActivity(this);
		if (instance == this) {
			instance = null;
		}
	}

}
