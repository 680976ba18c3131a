/*
 * Runs a one-time prize draw after an order: it shows a web page, sends a draw request when the
 * user taps start, and then shows either the prize or a message. The start button checks the
 * network and calls onLuckDraw. That request uses the customer id and token from mytoken and the
 * order id from user_action. The return button and the hardware back key both go through
 * onLuckDrawReturn. Before any draw it asks for confirmation in a dialog; afterwards it moves
 * straight on to ActivitySuccess. The activity registers itself with ExitApp on creation and
 * removes itself on destroy.
 */
package com.jalbetro.jalbetro;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garreria.app.tools.ExitApp;
import com.garreria.app.tools.Tools;
import com.jalbetro.jalbetro.base.ActivityBase;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ActivityLuckDraw extends ActivityBase {

	@BindView(R.id.luckTitle)TextView luckTitle;
	@BindView(R.id.luckdrawWeb)WebView luckdrawWeb;
	@BindView(R.id.luckdrawLucky)LinearLayout luckdrawLucky;
	@BindView(R.id.luckyPrice)TextView luckyPrice;
	@BindView(R.id.luckyHint)TextView luckyHint;
	private AlertDialog giveUp;
	/*判断是否进入抽奖环节*/
	private boolean hasLuckDraw=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_luckdraw);
		ExitApp.getInstance().addActivity(this);
		ButterKnife.bind(this);
		Tools.setColor(this);
		initView();
	}

	private void initView() {
		showWarming("恭喜你获得了一次抽奖的机会!");
		luckdrawWeb.loadUrl(LOTTERY_URL);
		// Returning true after loading the URL in the same view keeps every link navigation inside
		// this WebView.
		luckdrawWeb.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		// Cached copies are used whenever they exist, even if stale, and the network only when
		// nothing is cached.
		luckdrawWeb.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
	}

	/*抽奖开始*/
	public void onLuckDrawStart(View v) {
		// Without a network no request is made and hasLuckDraw stays false, so returning still
		// offers the give-up dialog.
		if (Tools.checkNetworkAvailable(getApplicationContext())) {
			onLuckDraw();
		} else {
			Tools.ToastShow(this, "当前没有网络，请检查您的网络设置", true);
		}
	}

	/*抽奖后的返回操作*/
	public void onLuckDrawReturn(View v) {
		if(!hasLuckDraw){
			onGiveUP();
		}else{
			onCloseLucky();
		}
	}
	
	/*抽奖*/
	private void onLuckDraw() {
		// Set before the request, whatever its outcome, so even a failed or losing draw makes the
		// return path skip the give-up dialog.
		hasLuckDraw=true;
		showLoading("正在抽奖", false);
		Map<String, String> map = new HashMap<String, String>();
		map.put("action", "lottery");
		map.put("customer_id", mytoken.getString("customer_id", null));
		map.put("token", Tools.decryptBASE64(mytoken.getString("customer_token", null)));
		map.put("order_id", user_action.getString("newOrderId", null));
		// Tools.gainReqUrl builds the GET request URL from the four parameters in the map.
		RequestParams params = new RequestParams(Tools.gainReqUrl(map));
		x.http().get(params, new Callback.CommonCallback<String>() {
			@Override
			public void onCancelled(Callback.CancelledException cex) {

			}
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// A transport error is shown to the user the same way as a losing draw.
				hideLoading();
				showWarming("很遗憾，您没有抽到！");
			}
			@Override
			public void onFinished() {

			}
			@Override
			public void onSuccess(String response) {
				hideLoading();
				if(response!=null){
					try {
						JSONObject resultAll = new JSONObject(response);
						// Only a true "success" flag shows the prize view; the price text comes
						// from the "data" object.
						if(resultAll.getBoolean("success")){
							/*伴随动画显示中奖视图*/
							luckdrawLucky.setVisibility(View.VISIBLE);
							luckdrawLucky.startAnimation(AnimationUtils.loadAnimation(x.app(), R.anim.animation_view_enter));
							showWarming("恭喜您中奖了！请乘车时向乘务员出示中奖信息（在订单中），乘务员将给予减免或退还！");
							JSONObject result=resultAll.getJSONObject("data");
							luckTitle.setText(R.string.luckdraw_result);
							luckyPrice.setText(result.getString("price"));
							// A missing payment_method counts as "2", which shows the hint that
							// the order amount was already reduced; any other value asks the user
							// to request a refund on board.
							String payment_method=user_action.getString("payment_method","2");
							luckyHint.setText((payment_method.equals("2"))?"您的订单金额已经减少对应的金额":"请在乘车时跟乘务员申请退款");
							
						}else{
							// If "error_code" is absent, getInt throws and the catch below shows
							// the losing-draw message.
							int error_code=resultAll.getInt("error_code");
							switch (error_code) {
							case 9:
								showWarming("抽奖未开始！");
								break;
							case 10:
								showWarming("所有代金券已送出");
								break;
							// Code 6 clears every entry in mytoken and opens the login screen with
							// login set to -1; this activity is not finished.
							case 6:
								Tools.ToastShow(ActivityLuckDraw.this, "你的账号信息已过期，请重新登录", true);
								SharedPreferences.Editor edit = mytoken.edit();
								edit.clear();
								edit.commit();
								Intent intent = new Intent(ActivityLuckDraw.this, ActivityLogin.class);
								intent.putExtra("login", -1);
								startActivity(intent);
								break;
							default:
								showWarming("很遗憾，您没有抽到！");
								break;
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						showWarming("很遗憾，您没有抽到！");
					}
				}else{
					showWarming("很遗憾，您没有抽到！");
				}
			}

		});
	}

	/*关闭当前抽奖页，跳转到ActivitySuccess*/
	private void onCloseLucky(){
		Intent intent = new Intent(ActivityLuckDraw.this, ActivitySuccess.class);
		// Both flags are passed through from the intent that opened this screen, defaulting to
		// false.
		intent.putExtra("hasPay",getIntent().getBooleanExtra("hasPay",false));
		intent.putExtra("isAlter",getIntent().getBooleanExtra("isAlter",false));
		startActivity(intent);
		// Finishing removes the draw screen, so going back from ActivitySuccess does not return
		// here.
		finish();
	}
	
	/*点击弹出窗口询问是否放弃抽奖机会*/
	public void onGiveUP(){
		giveUp= new AlertDialog.Builder(this, R.style.DarkDialog).create();
		giveUp.setCancelable(true);
		// The dialog is shown before its window content is replaced, so the custom layout is not
		// overwritten when the dialog builds its own content.
		giveUp.show();
		Window window = giveUp.getWindow();
		window.setContentView(R.layout.dialog_chioce);
		TextView choiceTitle = (TextView) window.findViewById(R.id.choiceTitle);
		choiceTitle.setText(R.string.alter_order);
		TextView choiceContent = (TextView) window.findViewById(R.id.choiceContent);
		choiceContent.setText("是否放弃本次抽奖机会？");
		View choiceYes = window.findViewById(R.id.choiceYes);
		choiceYes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Confirming gives up the draw and leaves exactly as a finished draw would.
				giveUp.dismiss();
				onCloseLucky();
			}
		});
		View choiceNo = window.findViewById(R.id.choiceNo);
		choiceNo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				giveUp.dismiss();
			}
		});
	}
	
	/* 监测返回键 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean returnboolean;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				/*手机返回视作点击返回键*/
				onLuckDrawReturn(luckyHint);
				returnboolean = true;
			} else {
				// Only the key-down event is handled here; other back-key actions go to the
				// default handling.
				returnboolean = super.onKeyDown(keyCode, event);
			}
			break;

		default:
			returnboolean = super.onKeyDown(keyCode, event);
			break;
		}
		return returnboolean;
	}
	
	/* （Activity生命周期结束，移除ExitApp中的引用） */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ExitApp.getInstance().removeActivity(this);
	}
}
