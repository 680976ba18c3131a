/*
 * Verifies an SMS code for either registration (mode 1) or password reset (mode 2), chosen by the
 * "identify" intent extra. Stored codes and phone numbers are read from the "user_action"
 * preferences at creation. Tapping the send button requests a new code on a worker thread, which
 * parses the JSON reply, keeps the code and posts register, forget or failure to myHandler. The
 * handler updates views on the main thread and restarts countDown, which lowers second each second
 * and posts -1 so the button shows the time left and is re-enabled at zero. The next button
 * compares the typed text with the stored code and opens the following screen on a match.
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
import android.widget.TextView;

import com.garreria.app.tools.ExitApp;
import com.jalbetro.tools.HolderActivity;
import com.jalbetro.tools.Tools;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityIdentity extends HolderActivity implements View.OnClickListener{

	private EditText identityCode;
	private TextView identityNext;
	private TextView identityTitle;
	private FrameLayout identityReturn;
	private Button identityBtn;
	private WebView identityWeb;

	/**
	 * Mode from the "identify" extra: 1 is registration and 2 is forgot password; any other value
	 * keeps the registration title while next, return and send do nothing.
	 */
	private int WHETHER;
	private String registerCode,forgetCode;
	private String registerPhone,forgetPhone;
	private SharedPreferences user_action;

	/**
	 * Loop flag for countDown; the handler clears it when second reaches 0, and it is set to true
	 * again before each new countdown thread starts.
	 */
	private boolean isReducing = true;
	private Dialog loading = null;

	private String WARMING = "请输入手机验证码";
	private String IDENTIFYING = "您输入的验证码不正确";
	private String FAILURE = "手机验证码获取失败，请重新获取";

	// 重新获取验证码的倒计时秒数
	private int second = 59;
	/**
	 * Set to the newest instance in onCreate and not reset in onDestroy.
	 */
	public static ActivityIdentity instance = null;
	/**
	 * Each pass lowers second before posting -1, so starting from 59 the first tick shows 58; the
	 * clamp keeps second from going below 0 between posts.
	 */
	private Tools.MyRunnable countDown = new Tools.MyRunnable(ActivityIdentity.this) {
		@Override
		public void run() {
			if (ActivityIdentity.this != null) {
				while (isReducing) {
					try {
						second -= 1;
						myHandler.sendEmptyMessage(-1);
						Thread.sleep(1000);
						if (second < 0){
							second = 0;
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}
	};

	private Tools.MyRunnable myRunnable = new Tools.MyRunnable(ActivityIdentity.this) {
		@Override
		public void run() {
			if (ActivityIdentity.this != null) {
				// Runs re_gain on its worker thread after preparing a Looper for that thread.
				Looper.prepare();
				re_gain();
				Looper.myLooper().quitSafely();
				Looper.loop();
			}
		}
	};

	private Tools.MyRunnable runnable = new Tools.MyRunnable(ActivityIdentity.this) {
		@Override
		public void run() {
			if (ActivityIdentity.this != null) {
				// Same pattern as myRunnable, but requests the forgot-password code through
				// forget_re_gian.
				Looper.prepare();
				forget_re_gian();
				Looper.myLooper().quitSafely();
				Looper.loop();
			}
		}
	};

	/**
	 * Message codes for myHandler; -1 is used separately as the countdown tick.
	 */
	private static final int register = 1;
	private static final int forget = 2;
	private static final int failure = 3;

	/**
	 * Set in onDestroy so that messages arriving later from worker threads no longer touch the
	 * views.
	 */
	private boolean destroyed = false;
	private Tools.MyHandler myHandler = new Tools.MyHandler(ActivityIdentity.this){
		@Override
		public void handleMessage(Message msg) {
			if (!destroyed) {
				switch (msg.what) {
					case -1:
						// Each tick disables the button and shows the seconds left; at 0 it resets
						// second to 60, which the next countdown lowers to 59 on its first tick,
						// stops the loop and restores the clickable button.
						identityBtn.setText("剩余" + second + "秒");
						identityBtn.setClickable(false);
						identityBtn.setBackgroundColor(getResources().getColor(R.color.color_blue));
						if (second == 0) {
							second = 60;
							isReducing = false;
							identityBtn.setText(null);
							identityBtn.setClickable(true);
							identityBtn.setBackgroundResource(R.drawable.selector_identity);
						}
						myHandler.removeMessages(-1);
						break;
					case register:
						// The loading dialog shown in onClick is dismissed in each of the three
						// result cases, so every request outcome closes it.
						loading.dismiss();
						Tools.ToastShow(ActivityIdentity.this, "验证码已成功发送至您的手机", R.drawable.image_refresh_succeed);
						// A new countdown starts only after a successful send; on failure the
						// button stays clickable for another try.
						isReducing = true;
						new Thread(countDown).start();
						myHandler.removeMessages(register);
						break;
					case forget:
						loading.dismiss();
						Tools.ToastShow(ActivityIdentity.this, "验证码已成功发送至您的手机", R.drawable.image_refresh_succeed);
						isReducing = true;
						new Thread(countDown).start();
						myHandler.removeMessages(forget);
						break;
					case failure:
						loading.dismiss();
						Tools.ToastWarming(ActivityIdentity.this, FAILURE, R.drawable.image_refresh_failed);
						myHandler.removeMessages(failure);
						break;
					default:
						break;
				}
			}
		}
	};

	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_identifying);
		ExitApp.getInstance().addActivity(this);
		instance = this;
		WHETHER = getIntent().getIntExtra("identify", 0);
		user_action = getSharedPreferences("user_action", MODE_PRIVATE);
		registerCode = user_action.getString("identifying_code", "");
		forgetCode = user_action.getString("forget_code", "");
		registerPhone = user_action.getString("register_phone", "");
		forgetPhone = user_action.getString("forget_phone", "");
		initView();
		// The countdown begins as soon as the screen opens, so the send button is locked for the
		// first interval.
		new Thread(countDown).start();
		forgetWeb();
	}

	private void initView(){
		identityTitle = (TextView) findViewById(R.id.identityTitle);
		identityTitle.setText(settext(WHETHER));
		identityCode = (EditText) findViewById(R.id.identityCode);
		identityBtn = (Button) findViewById(R.id.identityBtn);

		identityNext = (TextView) findViewById(R.id.identityNext);
		identityReturn = (FrameLayout) findViewById(R.id.identityReturn);
		identityWeb = (WebView) findViewById(R.id.identityWeb);

		identityReturn.setOnClickListener(this);
		identityNext.setOnClickListener(this);
		identityBtn.setOnClickListener(this);

		loading = new Dialog(this, R.style.load_dialog2);

	}

	@SuppressLint("SetJavaScriptEnabled")
	private void forgetWeb(){
		// Loads Tools.REGISTER_FORGET into a transparent WebView; followed links open in the same
		// view because shouldOverrideUrlLoading loads them there and returns true.
		identityWeb.loadUrl(Tools.REGISTER_FORGET);
		identityWeb.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		identityWeb.getSettings().setJavaScriptEnabled(true);
		identityWeb.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		identityWeb.setBackgroundColor(0);
		identityWeb.getBackground().setAlpha(0);
		identityWeb.getSettings().setUseWideViewPort(true);
	}

	/**
	 * Maps the mode to the title text; 2 gives the forgot-password title and any other value the
	 * registration title.
	 */
	private String settext(int WHETHER){
		String title = "注册";
		switch (WHETHER) {
			case 1:
				title = "注册";
				break;
			case 2:
				title = "忘记密码";
				break;
			default:
				break;
		}
		return title;

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.identityReturn:
				intent(WHETHER);
				break;
			case R.id.identityNext:
				check_intent(WHETHER);
				break;
			case R.id.identityBtn:
				// The network is checked before the loading dialog is shown, so offline taps only
				// toast and start no thread.
				if (Tools.checkNetworkAvailable(this)) {
					Tools.showDialog(loading,this,"正在获取验证码...", true);
					runnable(WHETHER);
				} else {
					Tools.ToastShow(this, Tools.NO_INTERNET, R.drawable.image_refresh_failed);
				}

				break;
			default:
				break;
		}
	}

	private void check_intent(int WHETHER){
		Intent intent;
		switch (WHETHER) {
			case 1:
				// Empty input only warns; otherwise the exact text must equal the code for the
				// current mode, and a mismatch warns without leaving the screen.
				if (identityCode.length() == 0){
					Tools.ToastShow(this, WARMING, R.drawable.image_refresh_failed);
				} else {
					if (registerCode.equals(identityCode.getText().toString())){
						intent = new Intent(this, ActivityRegisterNext.class);
						startActivity(intent);
					} else {
						Tools.ToastWarming(this, IDENTIFYING, R.drawable.image_refresh_failed);
					}
				}
				break;
			case 2:
				if (identityCode.length() == 0){
					Tools.ToastShow(this, WARMING, R.drawable.image_refresh_failed);
				} else {
					if (forgetCode.equals(identityCode.getText().toString())){
						intent = new Intent(this, ActivityAlter.class);
						startActivity(intent);
					} else {
						Tools.ToastWarming(this, IDENTIFYING, R.drawable.image_refresh_failed);
					}
				}
				break;
			default:
				break;
		}

	}

	private void runnable(int WHETHER){
		switch (WHETHER) {
			case 1:
				new Thread(myRunnable).start();
				break;
			case 2:
				new Thread(runnable).start();
				break;
			default:
				break;
		}
	}

	/**
	 * Sends "send_verify_sms" for registerPhone. On success it parses the "data" string as JSON
	 * and keeps its "code" in registerCode in memory only. A null reply, a false "success" or any
	 * JSONException posts failure instead.
	 */
	private void re_gain() {
		Map<String, Object> gain_data = new HashMap<>();
		gain_data.put("action", "send_verify_sms");
		gain_data.put("telephone", registerPhone);

		String gain_url = Tools.GetUrl(gain_data);
		String gain_return = Tools.requestUrl(gain_url, this);
		if (gain_return != null) {
			try {
				JSONObject gain_result = new JSONObject(gain_return);
				if (gain_result.getBoolean("success")){
					JSONObject gain_code = new JSONObject(gain_result.getString("data"));
					registerCode = gain_code.getString("code");

					Tools.sendMsg(myHandler, register);
				} else {
					Tools.sendMsg(myHandler, failure);}
			} catch (JSONException e) {
				Tools.sendMsg(myHandler, failure);}
		} else { Tools.sendMsg(myHandler, failure); }
	}

	/**
	 * Same flow as re_gain with "send_forget_sms" and forgetPhone. A received code is also
	 * committed to "forget_code", so a later onCreate reads it back.
	 */
	private void forget_re_gian() {
		Map<String, Object> gain_data = new HashMap<>();
		gain_data.put("action", "send_forget_sms");
		gain_data.put("telephone", forgetPhone);

		String gain_url = Tools.GetUrl(gain_data);
		String gain_return = Tools.requestUrl(gain_url, this);
		if (gain_return != null) {
			try {
				JSONObject gain_result = new JSONObject(gain_return);
				if (gain_result.getBoolean("success")){
					JSONObject gain_code = new JSONObject(gain_result.getString("data"));
					forgetCode = gain_code.getString("code");

					SharedPreferences.Editor editor = user_action.edit();
					editor.putString("forget_code", forgetCode);
					editor.commit();

					Tools.sendMsg(myHandler, forget);
				} else {
					Tools.sendMsg(myHandler, failure);
				}
			} catch (JSONException e) {
				Tools.sendMsg(myHandler, failure);}
		} else { Tools.sendMsg(myHandler, failure); }
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag;
		// Back is handled through intent(WHETHER), which finishes in modes 1 and 2; in any other
		// mode the key is consumed without closing the screen.
		if (event.getAction() == KeyEvent.ACTION_DOWN && KeyEvent.KEYCODE_BACK == keyCode) {
			intent(WHETHER);
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	private void intent (int WHETHER) {
		switch (WHETHER) {
			case 1:
				finish();
				break;
			case 2:
				finish();
				break;
			default:
				break;
		}
	}

	@Override
	protected void onDestroy() {
		// The WebView is destroyed, then destroyed is set and the handler queue is emptied, so
		// queued ticks or results are dropped.
		super.onDestroy();
		identityWeb.destroy();  //释放webView资源
		destroyed = true;
		myHandler.removeCallbacksAndMessages(null);
		myHandler.removeCallbacks(runnable);
		ExitApp.getInstance().removeActivity(this);
	}
}
