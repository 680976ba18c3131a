/*
 * Books a special-price or discounted bus ticket and starts payment for it. Trip details come from
 * the "user_action" preferences and the login token from "MYTOKEN". On submit, the order request
 * runs on a worker thread. Its outcome is posted as a code to myHandler, which launches Alipay or
 * WeChat Pay or shows a warning. The Alipay result comes back to myHandler, and the WeChat result
 * arrives through payReceiver. Both paths end in intentTo. Fields such as orderform_id, prepay_id,
 * receivable_amount, lottery and blackText are written by the worker before it posts a message,
 * and read when that message is handled.
 */
package com.jalbetro.jalbetro;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.jalbetro.alipay.Pay;
import com.jalbetro.alipay.PayResult;
import com.garreria.app.tools.ExitApp;
import com.jalbetro.tools.HolderActivity;
import com.jalbetro.tools.Tools;
import com.garreria.app.payment.wechatpay.WeChatPay;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 特价票订票Activity
 *
 */
public class ActivitySpecial extends HolderActivity implements View.OnClickListener{
	private TextView specialTitle,special_from,special_to;
	private TextView special_station, special_time, special_number;
	private TextView special_price, special_total;
	private Button special_commit;
	private FrameLayout special_return, special_aipay,special_wxpay;
	private RadioButton aipay_check, wxpay_check;
	/**
	 * Payment codes: "1" is Alipay and "4" is WeChat. The same string is sent to the server as
	 * payment_method and checked again in the Success branch.
	 */
	private String pay_method = "1";
	private boolean isSpecial,lottery=false;
	private SharedPreferences user_action, mytoken;
	private AlertDialog warming;
	/**
	 * number stays 1 in this class, so total always equals price here.
	 */
	private int number = 1, total;
	private String schedule_id,quantity,from_station,to_station;
	private int price;//车票单价
	private IWXAPI api;
	/**
	 * Must equal the action of the broadcast that carries the WeChat result. The receiver is
	 * registered in onCreate and unregistered in onDestroy.
	 */
	private final String payAction="action.Special.WXPay";
	private String prepay_id =null,receivable_amount;//微信支付返回的预支付id,和支付宝需要支付的金额
	private String orderform_id,blackText;//服务器返回的订单id和黑名单提示文字
	private Dialog loading = null;
	private String ticketAction;//提交订单的类型
	private String commodity,description;//支付宝的商品名称和备注信息
	//handler定义的返回标识
	private final int Success = 0,Expired=6, Out = 22, Beyond = 23, Failure = 2, Alipay=9,Blacklist=15;
	private final int Repeated=14,Full_Expired=16;
	// 启动新线程提交订单
	private 
	Tools.MyRunnable runnable = new Tools.MyRunnable(this) {
		@Override
		public void run() {
			// submitOrder blocks on a network request, so it runs on this thread and reports back
			// only through myHandler messages.
			if (ActivitySpecial.this != null) {  
						Looper.prepare();
						submitOrder();
						Looper.myLooper().quit();
						Looper.loop();
					}  
				}
			};
	private  Tools.MyHandler myHandler = new Tools.MyHandler(this) {
		@Override
		public void handleMessage(Message msg) {
		 // The loading dialog is dismissed in every branch except Success. In that branch it stays
		 // up while the payment SDK runs, until the Alipay result or the WeChat broadcast
		 // dismisses it.
		 if(ActivitySpecial.this!=null){
			int code;
			switch (msg.what) {
			case Success:
				/*****
				 * orderform_id是提交后返回的的订单号 receivable_amount是应该支付的金额
				 */
				if(pay_method.equals("1"))
					new Pay(myHandler, Alipay, ActivitySpecial.this, commodity, description, orderform_id, receivable_amount);
				else if(pay_method.equals("4"))
					new WeChatPay(ActivitySpecial.this, prepay_id);
				myHandler.removeMessages(Success);
				break;
			case Alipay:
				loading.dismiss();
				PayResult payResult = new PayResult((String) msg.obj);// 异步返回的结果处理
				// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
				String resultStatus = payResult.getResultStatus();
				// "9000" counts as paid. "8000" (result being confirmed) and every other status go
				// on as unpaid, so only 9000 passes hasPay=true to intentTo.
				if (TextUtils.equals(resultStatus, "9000")) {
					Tools.ToastShow(ActivitySpecial.this, "支付成功", R.drawable.image_refresh_succeed);
					intentTo(lottery,true);
				} else if (TextUtils.equals(resultStatus, "8000")) {
					Tools.ToastShow(ActivitySpecial.this, "支付结果确认中", R.drawable.image_refresh_failed);
					intentTo(lottery,false);
				} else {
					Tools.ToastWarming(ActivitySpecial.this, "支付失败", R.drawable.image_refresh_failed);
					intentTo(lottery,false);
				}
				myHandler.removeMessages(Alipay);
				break;
			case Failure:
				loading.dismiss();
				Tools.ToastWarming(ActivitySpecial.this, "提交订单失败，请重新提交", R.drawable.image_refresh_failed);
				myHandler.removeMessages(Failure);
				break;
			case Out:
				loading.dismiss();
				Warming("亲，手慢了哦，优惠车票已被抢光了！");
				myHandler.removeMessages(Out);
				break;
			case Beyond:
				loading.dismiss();
				Warming("亲，您订购的车票数量超出优惠车票数量了哦");
				myHandler.removeMessages(Beyond);
				break;
			case Repeated:
				loading.dismiss();
				Warming("亲，您已预订过该线路的车票，不能重复预订！请前往“订单”修改车票或取消车票后再重新预订！");
				myHandler.removeMessages(Repeated);
				break;
			case Blacklist:
				loading.dismiss();
				// blackText is the server's response_text, stored by submitOrder before it sends
				// Blacklist.
				Warming(blackText);
				myHandler.removeMessages(Blacklist);
				break;
			case Full_Expired:
				loading.dismiss();
				Warming("亲，该车座位已满或已过期，不能预订！");
				myHandler.removeMessages(Full_Expired);
				break;
			case Expired:
				loading.dismiss();
				Toast.makeText(ActivitySpecial.this, Tools.EXPIRE_HINT, Toast.LENGTH_SHORT).show();
				// The token has expired. The stored customer profile and token are cleared, and
				// the login screen opens with login=6. This activity itself is not finished.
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
				code = 6;
				Intent login = new Intent(ActivitySpecial.this, ActivityLogin.class);
				login.putExtra("login", code);
				startActivity(login);
				myHandler.removeMessages(Expired);
				break;
				default:
					break;
				}
			}
		}
	};
	@SuppressLint({ "InlinedApi", "InflateParams" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_special);
		ExitApp.getInstance().addActivity(this);
		user_action = getSharedPreferences("user_action", Activity.MODE_PRIVATE);
		mytoken = getSharedPreferences("MYTOKEN", Activity.MODE_PRIVATE);
		// 通过WXAPIFactory工厂，获取IWXAPI的实例
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
		Intent intent = getIntent();
		isSpecial = intent.getBooleanExtra("isSpecial", false);
		/****
		 * 判断是订的特价票还是优惠票
		 * 特价票  special_ticket_order
		 * 优惠票  preferential_ticket_order
		 ****/
		ticketAction = isSpecial?"special_ticket_order":"preferential_ticket_order";
		init();
		new Handler().postDelayed(new Runnable() {
	            public void run() {
	            	// Shown after a 500 ms delay on a handler created on the UI thread.
	            	Warming(isSpecial?Tools.SPECIAL_HINT:Tools.DISCOUNT_HINT);
	        }
	    }, 500);
		// Created before any submit, because onClick shows it and the handler and receiver dismiss
		// it.
		loading = new Dialog(this,R.style.load_dialog2);
		// 注册Receiver，用来获取支付结果
		IntentFilter filter=new IntentFilter();
		filter.addAction(payAction);
		registerReceiver(payReceiver, filter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.special_return:
			finish();
			break;
		// The confirm button inside the Warming dialog, whose listener is set to this activity.
		case R.id.refer_hint_confirm:
			warming.dismiss();
			break;
		case R.id.special_aipay:
			aipay_check.setChecked(true);
			wxpay_check.setChecked(false);
			pay_method="1";
			break;
		case R.id.special_wxpay:
			wxpay_check.setChecked(true);
			aipay_check.setChecked(false);
			pay_method="4";
			break;
		case R.id.special_commit:
				// WeChat orders are checked for an installed WeChat app and then for network
				// access; Alipay orders only for network access. Every accepted submit shows the
				// loading dialog and starts a new worker thread.
				if(pay_method!=null){
					if(pay_method.equals("4")){
						if(api.isWXAppInstalled()){
							if(Tools.checkNetworkAvailable(this)){
								Tools.showDialog(loading, this, "正在提交订单...", false);
								new Thread(runnable).start();
							}else
								Tools.ToastShow(this, Tools.NO_INTERNET, R.drawable.image_refresh_failed);
						}else{
							Tools.ToastShow(this, "您的手机未安装微信哦,请选择其他的支付方式", R.drawable.image_refresh_failed);
						}
					}else{
						if(Tools.checkNetworkAvailable(this)){
							Tools.showDialog(loading, this, "正在提交订单...", false);
							new Thread(runnable).start();
						}else
							Tools.ToastShow(this, Tools.NO_INTERNET, R.drawable.image_refresh_failed);
					}
				}else
					Tools.ToastShow(this, "请选择支付方式", R.drawable.image_refresh_failed);
				break;
			default:
				break;
		}

	}

	/**
	 * Precondition: "ticket_price" must be stored as an integer string. Otherwise Integer.parseInt
	 * throws while the activity is being created.
	 */
	private void init() {
		ImageView specialType = (ImageView) findViewById(R.id.specialType);
		special_wxpay = (FrameLayout)findViewById(R.id.special_wxpay);
		special_return = (FrameLayout) findViewById(R.id.special_return);
		special_aipay = (FrameLayout) findViewById(R.id.special_aipay);
		specialTitle = (TextView) findViewById(R.id.specialTitle);
		special_from = (TextView) findViewById(R.id.special_from);
		special_to = (TextView) findViewById(R.id.special_to);
		special_station = (TextView) findViewById(R.id.special_station);
		special_time = (TextView) findViewById(R.id.special_time);
		special_number = (TextView) findViewById(R.id.special_number);
		special_price = (TextView) findViewById(R.id.special_price);
		special_total = (TextView) findViewById(R.id.special_total);
		special_commit = (Button) findViewById(R.id.special_commit);
		aipay_check = (RadioButton) findViewById(R.id.aipay_check);
		wxpay_check = (RadioButton)findViewById(R.id.wxpay_check);
		
		aipay_check.setChecked(true);
		pay_method="1";

		specialType.setImageResource(isSpecial? R.drawable.image_special_price: R.drawable.image_discount);
		specialTitle.setText(isSpecial ? "特价票预定" : "优惠票预定");
		price = Integer.parseInt(user_action.getString("ticket_price", null));
		schedule_id = user_action.getString("schedule_id", null);
		from_station = user_action.getString("from_station_id", null);
		to_station = user_action.getString("to_station_id", null);
		special_price.setText(String.valueOf(price));
		special_from.setText(user_action.getString("from_name", null));
		special_to.setText(user_action.getString("to_name", null));
		special_station.setText(user_action.getString("from_station_name", null));
		special_time.setText(user_action.getString("orderDate", null));
		// For example, from "A" and to "B" give the Alipay item name "A至B汽车票".
		commodity = special_from.getText().toString()+"至"+special_to.getText().toString()+"汽车票";
		description = "乘车点"+special_station.getText().toString()+user_action.getString("ticket_time", null);
		special_number.setText(String.valueOf(number));
		// For example, price 30 with number 1 shows a total of 30.
		total = number*price;
		special_total.setText(String.valueOf(total));

		special_wxpay.setOnClickListener(this);
		special_return.setOnClickListener(this);
		special_aipay.setOnClickListener(this);
		special_commit.setOnClickListener(this);

		aipay_check.setChecked(true);

	}

	/**
	 * 
	 * 提交订单信息
	 * 
	 */

	private void submitOrder() {
		//购票数量
		quantity = special_number.getText().toString();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("action", ticketAction);
		params.put("customer_id", mytoken.getString("customer_id", null));
		// The stored token is Base64 and is decoded before it is sent.
		params.put("token", Tools.decryptBASE64(mytoken.getString("customer_token", null)));
		params.put("schedule_id", schedule_id);
		params.put("from_station", from_station);
		params.put("to_station", to_station);
		params.put("quantity", quantity);
		params.put("payment_method", pay_method);

		String url = Tools.GetUrl(params);
		String retSrc = Tools.requestUrl(url,this);

		// A null response (request failed) is reported as Failure.
		if (retSrc !=null) {
			try {
				JSONObject object = new JSONObject(retSrc);
				if (object.getBoolean("success")) {
					// The total is reformatted to two decimals for Alipay, e.g. "30" becomes
					// "30.00" and "25.5" becomes "25.50".
					DecimalFormat df = new DecimalFormat("#.00");  
					JSONObject data = new JSONObject(object.getString("data"));
					orderform_id = data.getString("id");
					prepay_id = data.getString("prepay_id");
					receivable_amount = df.format(Double.parseDouble(data.getString("total")));
					// Kept for intentTo, which opens the lottery screen when it is true.
					lottery = data.getBoolean("lottery");
					SharedPreferences.Editor editor = user_action.edit();
					// Saved so later screens can find the order and the payment method used.
					editor.putString("order_id_", orderform_id);
					/****保存支付的类型(再支付成功后页面,决定是否显示拨打电话窗口)*****/
					editor.putString("payment_method", pay_method);
					editor.commit();
					Tools.sendMsg(myHandler, Success);
					return;
				}else{
					// Any error_code not listed below, and any JSONException from a missing key or
					// bad JSON, ends up as Failure.
					int error_code = object.getInt("error_code");
					if(error_code==22)
						Tools.sendMsg(myHandler, Out);
					else if(error_code==23)
						Tools.sendMsg(myHandler, Beyond);
					else if(error_code==6)
						Tools.sendMsg(myHandler, Expired);
					else if(error_code==14)
						Tools.sendMsg(myHandler, Repeated);
					else if(error_code==15){
						blackText = object.getString("response_text");
						Tools.sendMsg(myHandler, Blacklist);
					}
					else if(error_code==16)
						Tools.sendMsg(myHandler, Full_Expired);
					else
						Tools.sendMsg(myHandler, Failure);
				}

			} catch (JSONException e) {
				Tools.sendMsg(myHandler, Failure);
			}

		} else {
			Tools.sendMsg(myHandler, Failure);
			return;
		}

	}
	/**
	 * Each call builds a new dialog and replaces the warming field, so onClick dismisses only the
	 * latest one. The layout is set on the window after show(), and the confirm button is wired to
	 * onClick.
	 */
	private void Warming(String content) {
		warming = new AlertDialog.Builder(this,R.style.load_dialog2).create();
		Window window = warming.getWindow();
		warming.show();
		window.setContentView(R.layout.dialog_hint);
		TextView hint_text = (TextView) warming.getWindow().findViewById(R.id.refer_hint_text);
		hint_text.setText(content);
		warming.getWindow().findViewById(R.id.refer_hint_confirm).setOnClickListener(this);
	}

	/**
	 * Clears "hasShared" and then routes by outcome. A lucky order always goes to ActivityLottery.
	 * Otherwise a paid order goes to ActivitySuccess and an unpaid one to ActivityUnPay. This
	 * activity then finishes.
	 */
	private void intentTo(boolean lucky, boolean hasPay) {
		SharedPreferences.Editor editor = user_action.edit();
		editor.remove("hasShared");
		editor.commit();
		
		Intent intent = new Intent();
		intent.putExtra("orderType", "您的车票已预订成功！");
		intent.putExtra("hasPay", hasPay);
		intent.putExtra("islucky", lucky);
		// Passed as the string "false", which ActivityUnPay reads with getStringExtra and
		// forwards.
		intent.putExtra("isSpecial", "false");
		if (hasPay) {
			if (lucky)
				intent.setClass(this, ActivityLottery.class);
			else
				intent.setClass(this, ActivitySuccess.class);
		} else {
			if (lucky)
				intent.setClass(this, ActivityLottery.class);
			else
				intent.setClass(this, ActivityUnPay.class);
		}
		startActivity(intent);
		finish();
	}
		 
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& KeyEvent.KEYCODE_BACK == keyCode) {
			// Back finishes this screen directly instead of using the default handling.
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	// 微信的回调广播,接收支付结果
	private BroadcastReceiver payReceiver = new BroadcastReceiver() {

		public void onReceive(Context context, Intent intent) {
			
			// The loading dialog is dismissed for any result. result_code 0 is paid, -2 is
			// cancelled and -1 is failed; a missing code also defaults to -1. Other codes dismiss
			// the dialog but do not leave the screen.
			if(intent.getAction().equals(payAction)){
				loading.dismiss();
				int code = intent.getIntExtra("result_code", -1);
				switch (code) {
				case 0:
					Tools.ToastShow(ActivitySpecial.this, "支付成功", R.drawable.image_refresh_succeed);
					intentTo(lottery,true);
					break;
				case -2:
					Tools.ToastWarming(ActivitySpecial.this, "支付取消", R.drawable.image_refresh_failed);
					intentTo(lottery,false);
					break;
				case -1:
					Tools.ToastWarming(ActivitySpecial.this, "支付失败", R.drawable.image_refresh_failed);
					intentTo(lottery,false);
					break;
				default:
					break;
				}
			}
		}
	};
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The receiver registered in onCreate must be unregistered here.
		myHandler.removeCallbacks(runnable);
		unregisterReceiver(payReceiver);
		ExitApp.getInstance().removeActivity(this);
	}
}
