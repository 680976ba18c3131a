/*
 * Lets a signed-in customer request a cash withdrawal. It shows the usable balance saved in the
 * MYTOKEN preferences, checks the amount and remark, and then sends a withdraw request on a
 * background thread. withDraw turns the server reply into a result code and hands it to myHandler.
 * handleMessage then closes the wait dialog and either opens the done screen, shows a failure
 * toast, or wipes the saved login and opens the login screen.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.garreria.app.tools.ExitApp;
import com.jalbetro.tools.HolderActivity;
import com.jalbetro.tools.Tools;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityWithdraw extends HolderActivity implements View.OnClickListener {
	/**
	 * Wait dialog that checkMsg shows before the request starts; myHandler dismisses it for every
	 * result code.
	 */
	private Dialog waitting = null;
	private EditText withdrawPrice, withdrawRemark;
	private TextView usagePrice;
	private Button withdrawBtn;
	private SharedPreferences mytoken;

	@Override
	@SuppressLint({ "InlinedApi", "InflateParams" })
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setTheme(R.style.AppTheme);
		setContentView(R.layout.layout_withdraw);
		ExitApp.getInstance().addActivity(this);
		// MYTOKEN holds the login data read here (customer id, base64 token, balance); error code
		// 6 wipes all of it.
		mytoken = getSharedPreferences("MYTOKEN", MODE_PRIVATE);
		waitting = new Dialog(this, R.style.load_dialog2);
		initView();
	}

	private void initView() {
		withdrawPrice = (EditText) findViewById(R.id.withdrawPrice);
		withdrawRemark = (EditText) findViewById(R.id.withdrawRemark);
		withdrawBtn = (Button) findViewById(R.id.withdrawBtn);
		usagePrice = (TextView) findViewById(R.id.usagePrice);

		findViewById(R.id.withdrawReturn).setOnClickListener(this);
		withdrawBtn.setOnClickListener(this);
		// Shows the stored balance text unchanged, or "0.00" when nothing is saved.
		usagePrice.setText(mytoken.getString("customer_usage", "0.00"));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.withdrawReturn:
			finish();
			break;
		case R.id.withdrawBtn:
			checkMsg();
			break;
		default:
			break;
		}
	}

	private void checkMsg() {
		// The checks run in order and only the first failing one warns. The request starts only
		// when the amount is filled in and at least 100, a remark is given, and the network check
		// passes.
		if (withdrawPrice.getText().length() == 0) {
			Tools.ToastWarming(this, "请填写提现金额", R.drawable.image_refresh_failed);
		} else if (Integer.parseInt(withdrawPrice.getText().toString()) < 100) {
			// The amount is read with Integer.parseInt and compared to 100, so "100" passes while
			// "99" shows this warning.
			Tools.ToastWarming(this, "提现金额至少为100元",
					R.drawable.image_refresh_failed);
		} else if (withdrawRemark.getText().length() == 0) {
			Tools.ToastWarming(this, "请填写备注", R.drawable.image_refresh_failed);
		} else {
			if (Tools.checkNetworkAvailable(this)) {
				Tools.showDialog(waitting, this, "正在为您申请提现...", false);
				// The request runs off the UI thread, and its outcome reaches the screen only
				// through myHandler.
				new Thread(runnable).start();
			} else {
				Tools.ToastShow(this, Tools.NO_INTERNET,
						R.drawable.image_refresh_failed);
			}
		}
	}

	private Tools.MyRunnable runnable = new Tools.MyRunnable(this) {

		@Override
		public void run() {
			if (ActivityWithdraw.this != null) {
				Looper.prepare();
				withDraw();
				Looper.myLooper().quit();
				Looper.loop();
			}
		}
	};

	/**
	 * Builds the request from the saved login and the two fields, then maps the reply to a code. 0
	 * means success, and 24 or 6 pass through the server's error_code. -1 covers any other error
	 * code, a null reply, or JSON that fails to parse.
	 */
	private void withDraw() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("action", "withdraw");
		params.put("customer_id", mytoken.getString("customer_id", null));
		// The token is kept base64-encoded in preferences and decoded just before it is sent.
		params.put("token", Tools.decryptBASE64(mytoken.getString("customer_token", null)));
		params.put("total", withdrawPrice.getText().toString());
		params.put("remarks", withdrawRemark.getText().toString());

		String respond = Tools.requestUrl(Tools.GetUrl(params), this);

		if (respond != null) {
			try {
				JSONObject info = new JSONObject(respond);
				if (info.getBoolean("success")) {
					Tools.sendMsg(myHandler, 0);
				} else {
					int error_code = info.getInt("error_code");
					if (error_code == 24) {
						Tools.sendMsg(myHandler, 24);
					} else if (error_code == 6) {
						Tools.sendMsg(myHandler, 6);
					} else {
						Tools.sendMsg(myHandler, -1);
					}
				}
			} catch (JSONException e) {
				Tools.sendMsg(myHandler, -1);
			}
		} else {
			Tools.sendMsg(myHandler, -1);
		}
	}

	private Tools.MyHandler myHandler = new Tools.MyHandler(this) {

		@Override
		public void handleMessage(Message msg) {
			if (ActivityWithdraw.this != null) {
				// Dismissed before the switch, so the wait dialog closes for every code, including
				// unknown ones.
				waitting.dismiss();
				switch (msg.what) {
				case 0:
					startActivity(new Intent(ActivityWithdraw.this,
							ActivityDone.class));
					myHandler.removeMessages(0);
					break;
				case -1:
					Toast.makeText(ActivityWithdraw.this, "申请提现失败，请重试",
							Toast.LENGTH_SHORT).show();
					myHandler.removeMessages(-1);
					break;
				case 24:
					Toast.makeText(ActivityWithdraw.this, "提现金额不得低于100元",
							Toast.LENGTH_SHORT).show();
					myHandler.removeMessages(24);
					break;
				case 6:
					// Error 6 clears every MYTOKEN entry, including the balance, before sending
					// the user to log in with the extra login=6.
					SharedPreferences.Editor editor = mytoken.edit();
					editor.clear();
					editor.commit();
					Intent intent = new Intent(ActivityWithdraw.this, ActivityLogin.class);
					intent.putExtra("login", 6);
					startActivity(intent);
					myHandler.removeMessages(6);
					break;
				default:
					break;
				}
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity at once and returns true, so the default key handling does
		// not run.
		if (event.getAction() == KeyEvent.ACTION_DOWN && KeyEvent.KEYCODE_BACK == keyCode) {
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		myHandler.removeCallbacks(runnable);
		// Undoes the ExitApp registration made in onCreate.
		ExitApp.getInstance().removeActivity(this);
	}

}
