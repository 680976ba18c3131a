/*
 * Shows the win screen after a successful draw. It opens a one-button prize dialog, displays the
 * lottery_price stored by ActivityLottery, and sets a payment hint from payment_method. The next
 * button and the back key both call finishTo, which routes by the hasPay extra to ActivitySuccess
 * or ActivityUnPay and forwards orderType and isSpecial.
 */
package com.jalbetro.jalbetro;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

import com.garreria.app.tools.ExitApp;
import com.jalbetro.tools.Tools;

public class ActivityLucky extends Activity {
	private TextView luckyPrice,luckyNext,hint_text,luckyHint;
	private SharedPreferences user_action;
	private AlertDialog hint_dialog;
	private String payment_method;
	@Override
	@SuppressLint("InlinedApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Tools.hideView(this);
		setContentView(R.layout.layout_luck);
		ExitApp.getInstance().addActivity(this);
		user_action = getSharedPreferences("user_action", Context.MODE_PRIVATE);
		initView();
	}
	
	/**
	 * The prize dialog is shown at once, and its layout is set after show() so AlertDialog's own
	 * layout does not replace it.
	 */
	private void initView(){
		hint_dialog = new AlertDialog.Builder(ActivityLucky.this,
				R.style.load_dialog2).create();
		Window window = hint_dialog.getWindow();
		hint_dialog.show();
		window.setContentView(R.layout.dialog_hint);
		hint_text = (TextView) hint_dialog.getWindow().findViewById(
				R.id.refer_hint_text);
		hint_text.setText("恭喜您中奖了！请乘车时向乘务员出示中奖信息（在订单中），乘务员将给予减免或退还！");
		hint_dialog.getWindow().findViewById(R.id.refer_hint_confirm)
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						hint_dialog.dismiss();
					}
				});
		payment_method = user_action.getString("payment_method", null);
		luckyNext = (TextView) findViewById(R.id.luckyNext);
		luckyHint = (TextView) findViewById(R.id.luckyHint);
		luckyPrice = (TextView) findViewById(R.id.luckyPrice);
		// 支付方式
		if ("1".equals(payment_method)) {
			luckyHint.setText(R.string.alipay);
		} else if ("2".equals(payment_method)) {
			luckyHint.setText(R.string.ride_pay);
		}
		// If no price was stored, setText(null) leaves the view empty.
		luckyPrice.setText(user_action.getString("lottery_price", null));
		luckyNext.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finishTo();
			}
		});
	}

	private void finishTo() {
		Intent intent = new Intent();
		// Defaults to true when the extra is absent, the same default ActivityLottery uses.
		boolean hasPay = getIntent().getBooleanExtra("hasPay", true);
		if (hasPay)
			intent.setClass(ActivityLucky.this, ActivitySuccess.class);
		else
			intent.setClass(ActivityLucky.this, ActivityUnPay.class);
		intent.putExtra("orderType", getIntent().getStringExtra("orderType"));
		intent.putExtra("isSpecial", getIntent().getStringExtra("isSpecial"));
		startActivity(intent);
		this.finish();
		// Called right after finish() so the custom animations apply to this transition.
		overridePendingTransition(R.anim.animation_activity_in,R.anim.animation_activity_out);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((event.getAction() == KeyEvent.ACTION_DOWN)
				&& (KeyEvent.KEYCODE_BACK == keyCode)) {
			// Back leads forward to the same destination as the next button.
			finishTo();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// Dismissed before the window is torn down so the dialog's window is not leaked.
		if (hint_dialog != null && hint_dialog.isShowing()) {
			hint_dialog.dismiss();
		}
		super.onDestroy();
		ExitApp.getInstance().removeActivity(this);
	}
}
