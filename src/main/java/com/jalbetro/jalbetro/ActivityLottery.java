/*
 * Shows a lottery web page with a draw button. A tap, when the network is up, shows the loading
 * dialog and runs luckdraw on a new thread, which reports one result code to myHandler. The
 * handler dismisses the loading dialog. It then opens ActivityLucky, shows a no-win hint, or
 * clears the stored login and opens ActivityLogin. Leaving by the return frame or back key goes
 * through a confirm dialog and then luckCancel, which routes by the hasPay extra. The destroyed
 * flag and drawLooper let onDestroy silence late results and end the worker's loop.
 */
package com.jalbetro.jalbetro;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garreria.app.tools.ExitApp;
import com.jalbetro.tools.Tools;
import com.jalbetro.tools.Tools.MyHandler;
import com.jalbetro.tools.Tools.MyRunnable;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityLottery extends Activity implements OnClickListener {
	private Button lotteryBtn;
	private FrameLayout lotteryReturn;
	/**
	 * Result codes carried in Message.what. Expired = 9 is only a message code: server error_code
	 * 9 maps to Unfortunately, and Expired is sent for server error_code 6.
	 */
	private static final int Fortunately = 1;
	private static final int Unfortunately = 2;
	private static final int Expired = 9;
	private SharedPreferences user_action;
	/**
	 * dialog is the leave-confirm dialog, hint_dialog the no-win message and cheer_dialog the
	 * opening greeting. Each is rebuilt and reassigned whenever it is shown again.
	 */
	private AlertDialog dialog, hint_dialog, cheer_dialog;
	private TextView hintText;
	private SharedPreferences mytoken;
	/**
	 * Created in initView, shown before each draw thread starts, and dismissed by the handler
	 * whatever the result.
	 */
	private Dialog loading = null;
	private WebView lotteryWeb;
	/**
	 * Set in onDestroy so that a draw result arriving after teardown touches no dialog or intent.
	 */
	private boolean destroyed = false;
	private volatile Looper drawLooper; // the draw worker's looper, kept for its toasts until onDestroy

	@Override
	@SuppressLint("InlinedApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or the window feature request is rejected.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Tools.hideView(this);
		setContentView(R.layout.layout_lottery);
		ExitApp.getInstance().addActivity(this);
		// user_action holds order and prize data (order_id_, lottery_price); MYTOKEN holds the
		// login fields read by luckdraw and cleared on Expired.
		user_action = getSharedPreferences("user_action", Context.MODE_PRIVATE);
		mytoken = getSharedPreferences("MYTOKEN", Context.MODE_PRIVATE);
		initView();
	}

	private void initView() {
		lotteryReturn = (FrameLayout) findViewById(R.id.lotteryReturn);
		lotteryBtn = (Button) findViewById(R.id.lotteryBtn);
		lotteryWeb = (WebView) findViewById(R.id.lotteryWeb);
		lotteryReturn.setOnClickListener(this);
		lotteryBtn.setOnClickListener(this);
		showWeb();
	    // The Handler is created on the main thread in onCreate, so the greeting dialog is built
	    // there 500 ms after the page starts loading.
	    new Handler().postDelayed(new Runnable() {
            public void run() {
		cheer_dialog = new AlertDialog.Builder(ActivityLottery.this).create();
		Window window = cheer_dialog.getWindow();
		cheer_dialog.show();
		// Set after show(), because showing installs AlertDialog's own layout, which would
		// otherwise replace this one.
		window.setContentView(R.layout.dialog_hint);
		TextView tv=(TextView)window.findViewById(R.id.refer_hint_text);
		tv.setText("恭喜你获得了一次抽奖的机会!");
		window.findViewById(R.id.refer_hint_confirm).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						cheer_dialog.dismiss();
					}
				});
            }
        }, 500);
		loading = new Dialog(this, R.style.load_dialog2);

	}

	@Override
	public void onClick(View v) {
		// One listener serves the screen's views and the buttons of the dialogs built by hint()
		// and hintShow(), which register this.
		switch (v.getId()) {
		case R.id.abandon_confirm:
			dialog.dismiss();
			luckCancel(false);
			break;
		case R.id.abandon_cancle:
			dialog.dismiss();
			break;
		// The no-win hint cannot be cancelled, so this confirm is its only way out, and it leaves
		// the screen.
		case R.id.refer_hint_confirm:
			hint_dialog.dismiss();
			luckCancel(false);
			break;
		case R.id.lotteryReturn:
			hint();
			break;
		case R.id.lotteryBtn:
			// Each tap that passes the network check starts a new Thread running the same
			// myRunnable.
			if(Tools.checkNetworkAvailable(ActivityLottery.this)){
				Tools.showDialog(loading, ActivityLottery.this, "抽奖中...",true);
				new Thread(myRunnable).start();
			}else{
				Tools.ToastShow(ActivityLottery.this, Tools.NO_INTERNET, R.drawable.image_refresh_failed);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		mytoken = getSharedPreferences("MYTOKEN", Context.MODE_PRIVATE);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void showWeb() {
		// Links are kept inside this WebView by returning true. LOAD_CACHE_ELSE_NETWORK serves a
		// cached copy even when it is stale and goes to the network only when no copy exists.
		lotteryWeb.loadUrl(Tools.LOTTERY_URL);
			lotteryWeb.setWebViewClient(new WebViewClient() {
				public boolean shouldOverrideUrlLoading(WebView view,
						final String url) {
					view.loadUrl(url);
					return true;
				}
			});
		lotteryWeb.getSettings().setJavaScriptEnabled(true);
		// 设置默认使用缓存
		lotteryWeb.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
	}

	/**
	 * The non-cancelable dialog shows the given text, and its confirm button goes to onClick,
	 * which leaves the screen via luckCancel(false).
	 */
	private void hintShow(String hint) {
		hint_dialog = new AlertDialog.Builder(ActivityLottery.this,
				R.style.load_dialog2).create();
		hint_dialog.setCanceledOnTouchOutside(false);
		hint_dialog.setCancelable(false);
		Window window = hint_dialog.getWindow();
		hint_dialog.show();
		window.setContentView(R.layout.dialog_hint);
		hintText = (TextView) hint_dialog.getWindow().findViewById(
				R.id.refer_hint_text);
		hintText.setText(hint);
		hint_dialog.getWindow().findViewById(R.id.refer_hint_confirm)
				.setOnClickListener(ActivityLottery.this);
	}

	/**
	 * Runs on the worker thread. It sends the customer id and the Base64-decoded token from
	 * MYTOKEN plus the order id from user_action. Every branch, including a null reply and a
	 * JSONException, sends exactly one message to myHandler.
	 */
	private void luckdraw() {
		Map<String, Object> luckdraw = new HashMap<String, Object>();
		luckdraw.put("action", "lottery");
		luckdraw.put("customer_id", mytoken.getString("customer_id", null));
		luckdraw.put("token",
				Tools.decryptBASE64(mytoken.getString("customer_token", null)));
		luckdraw.put("order_id", user_action.getString("order_id_", null));
		String luckdraw_return = Tools.requestUrl(Tools.GetUrl(luckdraw), this);
		if (luckdraw_return != null) {
			try {
				JSONObject lottery = new JSONObject(luckdraw_return);
				if (lottery.getBoolean("success")) {
					// getString returns the text of data whether it is a nested object or a JSON
					// string, so both shapes parse here.
					JSONObject data = new JSONObject(lottery.getString("data"));
					SharedPreferences.Editor editor = user_action.edit();
					editor.putString("lottery_price", data.getString("price"));// 中奖金额
					// commit() writes synchronously before Fortunately is sent, so ActivityLucky
					// finds lottery_price when it starts.
					editor.commit();
					Tools.sendMsg(myHandler, Fortunately);
				} else {
					int error_code = lottery.getInt("error_code");
					// Codes 9, 10 and any code other than 6 toast a message and report
					// Unfortunately. Code 6 reports Expired with no toast here.
					if (error_code == 9) {
						Tools.ToastShow(ActivityLottery.this, "抽奖未开始", R.drawable.image_refresh_failed);
						Tools.sendMsg(myHandler, Unfortunately);
					} else if (error_code == 10) {
						Tools.ToastShow(ActivityLottery.this, "所有代金券已送出", R.drawable.image_refresh_failed);
						Tools.sendMsg(myHandler, Unfortunately);
					} else if (error_code == 6) {
						Tools.sendMsg(myHandler, Expired);
					} else {
						Tools.ToastShow(ActivityLottery.this, "很遗憾，您没有抽到。", R.drawable.image_refresh_failed);
						Tools.sendMsg(myHandler, Unfortunately);
					}
				}
			} catch (JSONException e) {
				Tools.sendMsg(myHandler, Unfortunately);
			}
		}else{
			Tools.sendMsg(myHandler, Unfortunately);
		}
	}
	/**
	 * Cancelable by touching outside, which just closes it. Its two buttons go to onClick.
	 */
	private void hint() {
		dialog = new AlertDialog.Builder(ActivityLottery.this,
				R.style.load_dialog2).create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		dialog.getWindow().setContentView(R.layout.dialog_abandon);
		dialog.getWindow().findViewById(R.id.abandon_confirm)
				.setOnClickListener(this);
		dialog.getWindow().findViewById(R.id.abandon_cancle)
				.setOnClickListener(this);
	}
	
	/**
	 * hasPay defaults to true when the extra is absent. A win goes to ActivityLucky, which
	 * receives hasPay and makes the same choice later. Otherwise the result is ActivitySuccess if
	 * paid, or ActivityUnPay if not. This screen finishes in every case.
	 */
	private void luckCancel(boolean isLucky) {
		Intent intent = new Intent();
		boolean hasPay = getIntent().getBooleanExtra("hasPay", true);
		if (isLucky) {
			intent.setClass(ActivityLottery.this, ActivityLucky.class);
			intent.putExtra("hasPay", hasPay);
		} else {
			if (hasPay)
				intent.setClass(ActivityLottery.this, ActivitySuccess.class);
			else
				intent.setClass(ActivityLottery.this, ActivityUnPay.class);
		}
		intent.putExtra("orderType", getIntent().getStringExtra("orderType"));
		intent.putExtra("isSpecial", getIntent().getStringExtra("isSpecial"));
		startActivity(intent);
		this.finish();
	}

	/**
	 * 线程控制变量
	 */
	private MyRunnable myRunnable = new MyRunnable(ActivityLottery.this) {
		// Runs once per draw tap on its own thread, parking that thread in Looper.loop after
		// luckdraw returns.
		@Override
		public void run() {
			if (ActivityLottery.this != null) {
				// luckdraw shows Toasts from this thread, and a Toast needs a Looper on the
				// calling thread. onDestroy quits it.
				Looper.prepare();
				drawLooper = Looper.myLooper();
				luckdraw();
				Looper.loop();
			}
		}
	};

	private MyHandler myHandler = new MyHandler(ActivityLottery.this) {

		@Override
		public void handleMessage(Message msg) {
			// Results that arrive after onDestroy are dropped entirely.
			if (!destroyed) {
				loading.dismiss();
				switch (msg.what) {
				case Fortunately:// 中奖
					// luckCancel(true) starts ActivityLucky and finishes this screen.
					luckCancel(true);
					myHandler.removeMessages(Fortunately);
					break;
				case Unfortunately:// 未中奖
					hintShow("亲，希望下次再来抽中大奖！");
					myHandler.removeMessages(Unfortunately);
					break;
				case Expired:
					Toast.makeText(ActivityLottery.this, Tools.EXPIRE_HINT, Toast.LENGTH_SHORT).show();
					// Removes the nine stored customer fields, including id and token, then opens
					// ActivityLogin with login = 6. This screen is not finished.
					SharedPreferences.Editor editor = mytoken.edit();
    		        editor.remove("customer_name");
    		        editor.remove("customer_gender");
    		        editor.remove("customer_email");
    		        editor.remove("customer_birthday");
    		        editor.remove("customer_points");
    		        editor.remove("customer_phone");
    		        editor.remove("customer_userface");
    		        editor.remove("customer_id");
    		        editor.remove("customer_token");
    		        editor.commit();
    		        Intent intent_login = new Intent(ActivityLottery.this,ActivityLogin.class);
    		        intent_login.putExtra("login", 6);
    		        startActivity(intent_login);
    		        myHandler.removeMessages(Expired);
    		        break; 
				default:
					break;
				}
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens the same leave-confirm dialog as the return button instead of closing the
		// screen.
		if ((event.getAction() == KeyEvent.ACTION_DOWN) && (KeyEvent.KEYCODE_BACK == keyCode)) {
			hint();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
    public void onDestroy() {
    	super.onDestroy();
    	lotteryWeb.destroy();
		destroyed = true;
		// Drops any result still queued. quitSafely lets already-queued work on the draw thread
		// finish before its loop ends, which lets that thread return.
		myHandler.removeCallbacksAndMessages(null);
		if (drawLooper != null)
			drawLooper.quitSafely();
		ExitApp.getInstance().removeActivity(this);
    }
}
