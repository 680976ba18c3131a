/*
 * Confirms changing a ticket order to another schedule. onCreate reads the order, stations,
 * schedule, price and ticket count saved in the user_action preferences, shows them with a
 * computed total, and waits for the commit button. Commit opens a confirmation dialog; confirming
 * runs alterTicket on a background thread, which posts Success, Error or Expired to handler. On
 * success the new order id and payment method are written back to user_action and the user moves
 * to the lottery or success screen. On Expired, the login entries in MYTOKEN are removed and the
 * login screen opens.
 */
package com.jalbetro.jalbetro;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garreria.app.tools.ExitApp;
import com.jalbetro.tools.HolderActivity;
import com.jalbetro.tools.Tools;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityeEndorse extends HolderActivity implements View.OnClickListener {
	/**
	 * Wait dialog shown while alterTicket runs; handler closes it for every result.
	 */
	private Dialog altering = null;
	/**
	 * Each endorseShow call creates this dialog afresh. The confirm and cancel cases in onClick
	 * dismiss whichever one is current, so they rely on endorseShow having run first.
	 */
	private AlertDialog alterDialog;
	private SharedPreferences mytoken, user_action;

	private TextView endorse_from, endorse_to, endorse_station, endorse_time,
			endorse_number, endorse_price, endorse_total;
	private Button endorse_commit;
	private FrameLayout endorse_return;

	private String order_id, from_station, to_station, schedule_id,
			ticket_price, ticketNumber, total, payment_method, from_name,
			to_name, from_station_name;

	/**
	 * Result codes passed from alterTicket to handler and matched in handleMessage; Expired stands
	 * for server error_code 6.
	 */
	private final int Success = 1;
	private final int Error = 2;
	private final int Expired = 9;

	/**
	 * alterTicket sets this on the worker thread from the reply's data.lottery, and handler reads
	 * it on Success to pick the next screen.
	 */
	private boolean lottery = false;

	@Override
	@SuppressLint({ "InlinedApi", "InflateParams" })
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_endorse);
		ExitApp.getInstance().addActivity(this);
		mytoken = getSharedPreferences("MYTOKEN", MODE_PRIVATE);
		user_action = getSharedPreferences("user_action", MODE_PRIVATE);

		order_id = user_action.getString("order_id", null);
		from_station = user_action.getString("from_station_id", null);
		to_station = user_action.getString("to_station_id", null);
		schedule_id = user_action.getString("schedule_id", null);
		ticket_price = user_action.getString("ticket_price", null);
		ticketNumber = user_action.getString("endorse_number", null);
		from_name = user_action.getString("from_name", null);
		to_name = user_action.getString("to_name", null);
		from_station_name = user_action.getString("from_station_name", null);
		// The total is the integer product of count and unit price; for example, 2 tickets at 30
		// give "60". Both stored strings must be integer text, or parseInt throws and onCreate
		// fails.
		total = String.valueOf(Integer.parseInt(ticketNumber)
				* Integer.parseInt(ticket_price));
		// Payment method defaults to "2" when none is saved; it is copied to payment_method only
		// after a successful change.
		payment_method = user_action.getString("endorse_type", "2");

		endorse_from = (TextView) findViewById(R.id.endorse_from);
		endorse_to = (TextView) findViewById(R.id.endorse_to);
		endorse_station = (TextView) findViewById(R.id.endorse_station);
		endorse_time = (TextView) findViewById(R.id.endorse_time);
		endorse_number = (TextView) findViewById(R.id.endorse_number);
		endorse_price = (TextView) findViewById(R.id.endorse_price);
		endorse_total = (TextView) findViewById(R.id.endorse_total);

		endorse_commit = (Button) findViewById(R.id.endorse_commit);
		endorse_return = (FrameLayout) findViewById(R.id.endorse_return);

		endorse_from.setText(from_name);
		endorse_to.setText(to_name);
		endorse_station.setText(from_station_name);
		// Date and time strings are joined with no separator between them.
		endorse_time.setText(user_action.getString("orderDate", null)
				+ user_action.getString("ticket_time", null));
		endorse_number.setText(ticketNumber);
		endorse_price.setText(ticket_price);
		endorse_total.setText(total);

		endorse_return.setOnClickListener(this);
		endorse_commit.setOnClickListener(this);

		altering = new Dialog(this, R.style.load_dialog2);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Confirm and cancel are buttons inside the dialog from endorseShow, which registers this
		// activity as their click listener.
		case R.id.ticket_confirm:
			alterDialog.dismiss();
			if (Tools.checkNetworkAvailable(this)) {
				Tools.showDialog(altering, this, "正在为您改签...", false);
				// The dialog is already dismissed here, so only the wait dialog stays up while the
				// network call runs off the UI thread.
				new Thread(runnable).start();
			} else {
				Tools.ToastShow(this, Tools.NO_INTERNET,
						R.drawable.image_refresh_failed);
			}
			break;
		case R.id.ticket_cancle:
			alterDialog.dismiss();
			break;
		case R.id.endorse_return:
			finish();
			break;
		case R.id.endorse_commit:
			endorseShow();
			break;
		default:
			break;
		}
	}

	private Tools.MyRunnable runnable = new Tools.MyRunnable(this) {

		@Override
		public void run() {
			if (ActivityeEndorse.this != null) {
				Looper.prepare();
				alterTicket();
				Looper.myLooper().quit();
				Looper.loop();
			}
		}
	};

	/**
	 * Sends the change request with the saved login, order id, new schedule and station ids.
	 * Success requires success true plus a data string holding lottery and id. error_code 6 maps
	 * to Expired; any other failure, a null reply or a JSON error maps to Error.
	 */
	private void alterTicket() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("action", "alter_ticket");
		params.put("customer_id", mytoken.getString("customer_id", null));
		params.put("token",
				Tools.decryptBASE64(mytoken.getString("customer_token", null)));
		params.put("order_id", order_id);
		params.put("schedule_id", schedule_id);
		params.put("from_station", from_station);// 先搭乘的车所上车的站的id
		params.put("to_station", to_station);// 先搭乘的车可以坐到的站的id

		String url = Tools.GetUrl(params);
		String respond = Tools.requestUrl(url, this);
		if (respond != null) {
			System.out.println(respond);
			try {
				JSONObject info = new JSONObject(respond);
				if (info.getBoolean("success")) {
					// data arrives as a string that holds JSON, so it is parsed a second time.
					JSONObject data = new JSONObject(info.getString("data"));
					lottery = data.getBoolean("lottery");
					SharedPreferences.Editor editor = user_action.edit();
					editor.putString("payment_method", payment_method);
					// The new order id is saved under order_id_, so the original order_id entry
					// stays as it was.
					editor.putString("order_id_", data.getString("id"));
					editor.commit();
					Tools.sendMsg(handler, Success);
				} else {
					int error_code = info.getInt("error_code");
					if (error_code == 6) {
						Tools.sendMsg(handler, Expired);
					} else {
						Tools.sendMsg(handler, Error);
					}
				}
			} catch (JSONException e) {
				Tools.sendMsg(handler, Error);
			}
		} else {
			Tools.sendMsg(handler, Error);
		}

	}

	private Tools.MyHandler handler = new Tools.MyHandler(this) {

		@Override
		public void handleMessage(Message msg) {
			if (ActivityeEndorse.this != null) {
				// Closed first, so the wait dialog goes away whatever code arrives.
				altering.dismiss();
				switch (msg.what) {
				case Success:
					Tools.ToastShow(ActivityeEndorse.this, "改签成功",
							R.drawable.image_refresh_succeed);
					Intent intent = new Intent();
					intent.putExtra("orderType", "改签成功");
					if (lottery) {
						intent.setClass(ActivityeEndorse.this,
								ActivityLottery.class);
					} else {
						intent.setClass(ActivityeEndorse.this,
								ActivitySuccess.class);
					}
					startActivity(intent);
					// Finishing here removes this screen from the back stack, so Back from the
					// next screen does not return to it.
					finish();
					handler.removeMessages(Success);
					break;
				case Error:
					Tools.ToastWarming(ActivityeEndorse.this, "改签失败",
							R.drawable.image_refresh_failed);
					handler.removeMessages(Error);
					break;
				case Expired:
					Toast.makeText(ActivityeEndorse.this, Tools.EXPIRE_HINT,
							Toast.LENGTH_SHORT).show();
					// Only the listed customer entries are removed; any other MYTOKEN keys are
					// kept, unlike the full clear done for the same error in ActivityWithdraw.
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
					Intent ivintent = new Intent(ActivityeEndorse.this,
							ActivityLogin.class);
					ivintent.putExtra("login", 6);
					startActivity(ivintent);
					handler.removeMessages(Expired);
					break;
				default:
					break;
				}
			}
		}
	};

	private void endorseShow() {
		// A new dialog is built on each commit. show() must come before setting the window
		// content, because the AlertDialog installs its own layout when first shown, which would
		// replace an earlier setContentView.
		alterDialog = new AlertDialog.Builder(this, R.style.load_dialog2)
				.create();
		alterDialog.setCanceledOnTouchOutside(true);
		alterDialog.show();
		alterDialog.getWindow().setContentView(R.layout.dialog_ticket);
		alterDialog.getWindow().findViewById(R.id.ticket_cancle)
				.setOnClickListener(this);
		alterDialog.getWindow().findViewById(R.id.ticket_confirm)
				.setOnClickListener(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& KeyEvent.KEYCODE_BACK == keyCode) {
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		handler.removeCallbacks(runnable);
		// Undoes the ExitApp registration made in onCreate.
		ExitApp.getInstance().removeActivity(this);
	}
}
