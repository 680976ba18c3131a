/*
 * Collects the second registration step (password twice, name and gender) for the phone number
 * saved earlier under register_phone, and sends a register request on a worker thread. check()
 * validates the fields in order and only then starts myRunnable, which calls register().
 * register() builds the request, saves the returned customer id, name, phone and encoded token in
 * the MYTOKEN preferences, and posts one outcome code to myHandler. myHandler then runs on the UI
 * side: it dismisses the loading dialog, shows a toast, and on success finishes this screen and
 * three earlier ones. Gender is set only through the popup dialog's buttons, which are routed
 * through the same onClick.
 */
package com.jalbetro.jalbetro;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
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

public class ActivityRegisterNext extends HolderActivity implements
		View.OnClickListener {

	private FrameLayout returnStep2;
	private TextView telephoneStep2;
	private EditText passwordStep2;
	private EditText passwordConfirmStep2;
	private EditText nameStep2;
	private Button genderStep2, registerStep2;
	/**
	 * Stays null until a dialog button sets it to "1" or "2". check() refuses to register while it
	 * is null.
	 */
	private String gender = null;
	/**
	 * A new dialog is created on each gender-button tap. The dialog_man and dialog_woman cases
	 * dismiss it, which relies on those clicks coming only from this dialog.
	 */
	private AlertDialog dialog;
	private SharedPreferences user_action, mytoken;

	/**
	 * These codes travel as Message.what from register() to myHandler. Exit stands for server
	 * error_code 4, which is shown as "phone already registered".
	 */
	private static final int Success = 0;
	private static final int Failure = -1;
	private static final int Exit = 4;
	private Dialog loading = null;

	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_register_step2);
		ExitApp.getInstance().addActivity(this);
		user_action = getSharedPreferences("user_action", MODE_PRIVATE);
		mytoken = getSharedPreferences("MYTOKEN", MODE_PRIVATE);
		initView();
	}

	private void initView() {
		returnStep2 = (FrameLayout) findViewById(R.id.returnStep2);
		telephoneStep2 = (TextView) findViewById(R.id.telephoneStep2);
		// The phone number is only displayed here and comes from the earlier step's preferences.
		// It cannot be edited on this screen.
		telephoneStep2.setText(user_action.getString("register_phone", null));
		passwordStep2 = (EditText) findViewById(R.id.passwordStep2);
		passwordConfirmStep2 = (EditText) findViewById(R.id.passwordConfirmStep2);
		nameStep2 = (EditText) findViewById(R.id.nameStep2);
		genderStep2 = (Button) findViewById(R.id.genderStep2);
		registerStep2 = (Button) findViewById(R.id.registerStep2);
		loading = new Dialog(this, R.style.load_dialog2);
		returnStep2.setOnClickListener(this);
		genderStep2.setOnClickListener(this);
		registerStep2.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// These ids belong to views inside the gender dialog, whose listeners are attached in the
		// genderStep2 case below.
		case R.id.dialog_man:
			gender = "1";
			genderStep2.setText("男");
			dialog.dismiss();
			break;
		case R.id.dialog_woman:
			gender = "2";
			genderStep2.setText("女");
			dialog.dismiss();
			break;
		case R.id.returnStep2:
			finish();
			break;
		case R.id.genderStep2:
			dialog = new AlertDialog.Builder(this).create();
			dialog.show();
			// The content is set after show(), so the default alert layout installed by show()
			// does not replace it.
			dialog.getWindow().setContentView(R.layout.dialog_gender);
			dialog.getWindow().findViewById(R.id.dialog_man)
					.setOnClickListener(this);
			dialog.getWindow().findViewById(R.id.dialog_woman)
					.setOnClickListener(this);
			break;
		case R.id.registerStep2:
			check();
			break;
		default:
		}
	}

	/**
	 * The checks run in order, and only the first failure is reported. For example, with an empty
	 * password and an empty name, only the password toast appears.
	 */
	private void check() {
		if (telephoneStep2.length() == 0) {
			Tools.ToastShow(this, "请输入手机号码", R.drawable.image_refresh_failed);
		} else if (passwordStep2.length() == 0) {
			Tools.ToastShow(this, "请输入密码", R.drawable.image_refresh_failed);
		} else if (!passwordConfirmStep2.getText().toString()
				.equals(passwordStep2.getText().toString())) {
			Tools.ToastShow(this, "两次输入的密码不一致",
					R.drawable.image_refresh_failed);
		} else if (nameStep2.length() == 0) {
			Tools.ToastShow(this, "请输入姓名", R.drawable.image_refresh_failed);
		} else if (gender == null) {
			Tools.ToastShow(this, "请选择性别", R.drawable.image_refresh_failed);
		} else {
			// The loading dialog shown here is dismissed by myHandler for every outcome, so
			// register() must always post a message.
			if (Tools.checkNetworkAvailable(this)) {
				Tools.showDialog(loading, this, "正在注册...", true);
				new Thread(myRunnable).start();
			} else {
				Tools.ToastShow(this, Tools.NO_INTERNET,
						R.drawable.image_refresh_failed);
			}
		}
	}

	/**
	 * Runs on the worker thread. Each path below posts exactly one outcome code: Success, Exit, or
	 * Failure (null response, JSON error, or any other server error).
	 */
	private void register() {
		String customer_name = nameStep2.getText().toString();
		String customer_phone = telephoneStep2.getText().toString();

		Map<String, Object> data = new HashMap<String, Object>();
		data.put("action", "register");
		data.put("telephone", customer_phone);
		// Only the output of Tools.Encrypt is placed in the request map, never the typed password.
		data.put("password",
				Tools.Encrypt(passwordStep2.getText().toString()));
		data.put("gender", gender);
		data.put("name", customer_name);

		String register = Tools.requestUrl(Tools.GetUrl(data), this);

		if (register != null) {
			try {
				JSONObject data_json = new JSONObject(register);
				if (data_json.getBoolean("success")) {
					// The "data" member holds JSON as a string, so it is parsed a second time to
					// reach customer_id and token.
					JSONObject customer_data = new JSONObject(
							data_json.getString("data"));

					SharedPreferences.Editor editor = mytoken.edit();
					editor.putString("customer_phone", customer_phone);
					editor.putString("customer_name", customer_name);
					editor.putString("customer_id",
							customer_data.getString("customer_id"));
					// The token is stored after Tools.encryptBASE64 rather than as received.
					editor.putString("customer_token",
							Tools.encryptBASE64(customer_data
									.getString("token")));
					// commit() writes synchronously, so the saved values are already persisted
					// before Success is posted.
					editor.commit();

					Tools.sendMsg(myHandler, Success);

				} else {
					if (data_json.getInt("error_code") == 4) {
						Tools.sendMsg(myHandler, Exit);
					} else {
						Tools.sendMsg(myHandler, Failure);
					}
				}
			} catch (JSONException e) {
				Tools.sendMsg(myHandler, Failure);
			}
		} else {
			Tools.sendMsg(myHandler, Failure);
		}
	}

	/**
	 * Set in onDestroy. A reply that arrives after the screen is gone then skips all UI work.
	 */
	private boolean destroyed = false;
	private Tools.MyHandler myHandler = new Tools.MyHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			if (!destroyed) {
				loading.dismiss();
				switch (msg.what) {
				case Success:
					Tools.ToastShow(ActivityRegisterNext.this, "注册成功",
							R.drawable.image_refresh_succeed);
					// Closes the whole registration chain through the static instance fields,
					// which must be non-null at this point.
					ActivityLogin.instance.finish();
					ActivityRegister.instance.finish();
					ActivityIdentity.instance.finish();
					finish();
					myHandler.removeMessages(Success);
					break;
				case Failure:
					Tools.ToastWarming(ActivityRegisterNext.this, "注册失败",
							R.drawable.image_refresh_failed);
					myHandler.removeMessages(Failure);
					break;
				case Exit:
					Tools.ToastWarming(ActivityRegisterNext.this, "手机已被注册",
							R.drawable.image_refresh_failed);
					myHandler.removeMessages(Exit);
					break;
				default:
					break;
				}
			}
		}
	};

	private Tools.MyRunnable myRunnable = new Tools.MyRunnable(this) {

		@Override
		public void run() {
			if (ActivityRegisterNext.this != null) {
				Looper.prepare();
				register();
				Looper.myLooper().quit();
				Looper.loop();
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN && KeyEvent.KEYCODE_BACK == keyCode) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		destroyed = true;
		// Drops any outcome still queued so none is delivered after destroy.
		myHandler.removeCallbacksAndMessages(null);
		ExitApp.getInstance().removeActivity(this);
	}
}
