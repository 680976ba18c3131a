/*
 * Shows the booking page for a one-ticket discount or special-price trip, places the order on a
 * worker thread, then hands payment to Alipay or WeChat. initView fills the views from the
 * user_action preferences. The two pay-method handlers set the shared payment code, "1" or "4",
 * which both the order request and onSuccessDeal read. The worker posts result codes to myHandler,
 * and on success myHandler starts the chosen payment. Alipay results return to myHandler as code
 * 20, while WeChat results arrive through particularReceiver. Both paths end in onFinishOrder,
 * which uses the lottery flag from the order response to pick the next screen.
 */
package com.jalbetro.jalbetro;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalbetro.alipay.Pay;
import com.jalbetro.alipay.PayResult;
import com.garreria.app.tools.ExitApp;
import com.garreria.app.tools.Tools;
import com.garreria.app.payment.wechatpay.WeChatPay;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.jalbetro.jalbetro.base.ActivityBase;

import java.text.DecimalFormat;
import java.util.Currency;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

//优惠票和特惠票详情页
public class ActivityParticular extends ActivityBase {
    /**
     * Written on the order worker thread from the response's "lottery" field and read later in
     * onFinishOrder; stays false if the order never succeeds.
     */
    private boolean lottery = false;        //是否领取抽奖券
    private DecimalFormat format;           //金额显示的格式化
    private IWXAPI iwxapi;                  //微信支付API
    private String commodity;                //支付宝支付商品名称，此处为线路车票
    private String description;             //支付宝支付商品描述，此处为乘车地点
    /**
     * Starts as "1" in initView and can only become "4" after the WeChat-installed check in
     * onPartWxpay passes.
     */
    private String payment;                 //支付方式，1为支付宝支付，4为微信支付
    /**
     * Chosen once in initView from the isSpecial extra and sent as the request's "action"
     * parameter.
     */
    private String ticketAction;            //下订单的URL动作

    @BindView(R.id.partTitle)
    TextView partTitle;

    @BindView(R.id.partType)
    ImageView partType;

    @BindView(R.id.partFrom)
    TextView partFrom;

    @BindView(R.id.partArrive)
    TextView partArrive;

    @BindView(R.id.partStation)
    TextView partStation;

    @BindView(R.id.partDate)
    TextView partDate;

    @BindView(R.id.partTime)
    TextView partTime;

    @BindView(R.id.partQuantity)
    TextView partQuantity;

    @BindView(R.id.partPrice)
    TextView partPrice;

    @BindView(R.id.partTotal)
    TextView partTotal;

    @BindView(R.id.partCheckAlipay)
    CheckBox partCheckAlipay;

    @BindView(R.id.partCheckWxpay)
    CheckBox partCheckWxpay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_particular);

        ExitApp.getInstance().addActivity(this);
        ButterKnife.bind(this);
        Tools.setColor(this);

        initView();
    }

    private void initView() {
        // The same API object is used later by onPartWxpay to check whether WeChat is installed.
        iwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        // The pattern always gives two decimals and at least one integer digit, so 0.5 becomes
        // "0.50" and 12 becomes "12.00".
        format = new DecimalFormat("#0.00");

        boolean isSpecial = getIntent().getBooleanExtra("isSpecial", false);
        // The symbol depends on the device's default locale; if it comes back as "JP¥", removing
        // "JP" leaves "¥", and the trailing space separates it from the amount.
        Currency currency = Currency.getInstance(Locale.JAPAN);
        String RMB = currency.getSymbol() + " ";
        RMB = RMB.replace("JP", "");
        ticketAction = isSpecial ? "special_ticket_order" : "preferential_ticket_order";
        partTitle.setText(isSpecial ? R.string.part_special : R.string.part_discount);
        partType.setImageResource(isSpecial ? R.drawable.image_special_price : R.drawable.image_discount);
        partFrom.setText(user_action.getString("from_name", ""));
        partArrive.setText(user_action.getString("to_name", ""));
        partStation.setText(user_action.getString("from_station_name", ""));
        partDate.setText(user_action.getString("orderDate", ""));
        partTime.setText(user_action.getString("ticket_time", ""));
        partQuantity.setText("1");
        // A missing ticket_price falls back to "0", which is shown as "¥ 0.00"; with "12.5" the
        // text is "¥ 12.50". Unit price and total are the same because the quantity is fixed at
        // one.
        String price = RMB + format.format(Double.parseDouble(user_action.getString("ticket_price", "0")));
        partPrice.setText(price);
        partTotal.setText(price);
        payment = "1";
        partCheckAlipay.setChecked(true);
        // Built from the shown texts, so a trip from A to B gives "A至B汽车票"; the description adds
        // the boarding station and ticket time.
        commodity = partFrom.getText().toString() + "至" + partArrive.getText().toString() + "汽车票";
        description = "乘车点" + partStation.getText().toString() + user_action.getString("ticket_time", null);

        //班次的提示信息
        String scheduleMsg = user_action.getString("schedule_msg", "");
        // The warning is shown only when the schedule has a non-empty message.
        if(!scheduleMsg.equals(""))
        {
            showWarming(scheduleMsg);
        }

        //注册广播接收：微信支付
        IntentFilter filter = new IntentFilter();
        filter.addAction(WXPAY_ACTION);
        // This registration is paired with the unregisterReceiver call in onDestroy.
        registerReceiver(particularReceiver, filter);
    }

    public void onPartAlipay(View v) {
        // Choosing Alipay always succeeds and clears the WeChat box, so only one box stays
        // checked.
        payment = "1";
        partCheckAlipay.setChecked(true);
        partCheckWxpay.setChecked(false);
    }

    public void onPartWxpay(View v) {
        // When WeChat is not installed, payment and both boxes keep their previous state and only
        // a warning appears.
        if (iwxapi.isWXAppInstalled()) {
            payment = "4";
            partCheckAlipay.setChecked(false);
            partCheckWxpay.setChecked(true);
        } else {
            showWarming("您的手机没有安装微信，不支持微信支付,请选择其他支付方式");
        }
    }

    public void onParticularOrder(View v) {
        if (Tools.checkNetworkAvailable(getApplicationContext())) {
            // The loading dialog shown here is hidden at the start of myHandler.handleMessage,
            // whatever result code arrives.
            showLoading("正在提交订单", false);
            new Thread(runnable).start();
        } else {
            Tools.ToastShow(this, "当前没有网络，请检查网络设置", true);
        }
    }

    //提交订单的Runnable
    private Tools.MyRunnable runnable = new Tools.MyRunnable(this) {
        @Override
        public void run() {
            if (ActivityParticular.this != null) {
                Looper.prepare();
                // The request runs here so the blocking network call stays off the UI thread;
                // results go back only through myHandler messages.
                onParticularOrder();
                Looper.myLooper().quitSafely();
                Looper.loop();
            }
        }
    };

    //提交订单
    private void onParticularOrder() {
        // Quantity is always "1", matching the fixed quantity shown in initView, and
        // payment_method carries the code chosen on screen.
        final Map<String, String> map = new HashMap<>();
        map.put("action", ticketAction);
        map.put("customer_id", mytoken.getString("customer_id", null));
        // The stored token is passed through Tools.decryptBASE64 before it is sent.
        map.put("token", Tools.decryptBASE64(mytoken.getString("customer_token", null)));
        map.put("schedule_id", user_action.getString("schedule_id", null));
        map.put("from_station", user_action.getString("from_station_id", null));
        map.put("to_station", user_action.getString("to_station_id", null));
        map.put("quantity", "1");
        map.put("payment_method", payment);
        String url = Tools.gainReqUrl(map);
        String response_text = Tools.requestUrl(url, ActivityParticular.this);

        // A null response is handled like an unknown server error and becomes handler code 1.
        if (response_text != null) {
            try {
                JSONObject jsonObject = new JSONObject(response_text);
                if (jsonObject.getBoolean("success")) {
                    JSONObject dataObject = jsonObject.getJSONObject("data");
                    SharedPreferences.Editor editor = user_action.edit();
                    editor.putString("newOrderId", dataObject.getString("id"));
                    // commit writes synchronously, so newOrderId is stored before the success
                    // message is posted.
                    editor.commit();
                    lottery = dataObject.getBoolean("lottery");
                    Bundle data = new Bundle();
                    data.putString("order_id", dataObject.getString("id"));
                    // The server total is formatted the same way as the displayed price, for
                    // example "25" becomes "25.00", and is later passed to Pay as the amount.
                    data.putString("receivable_amount", format.format(Double.parseDouble(dataObject.getString("total"))));
                    if (payment.equals("4")) {
                        // prepay_id is read only for WeChat orders, so an Alipay response without
                        // it does not raise a JSONException.
                        data.putString("prepay_id", dataObject.getString("prepay_id"));
                    }
                    Message msg = new Message();
                    msg.setData(data);
                    msg.what = 0;
                    msg.setData(data);
                    myHandler.sendMessage(msg);
                } else {
                    int error_code = jsonObject.getInt("error_code");
                    // Server error codes are mapped to different handler codes: 6 to 4, 14 to 10,
                    // 15 to 11 with the server text, 16 to 9, 22 to 21, 23 to 22, and any other
                    // code to 1.
                    switch (error_code) {
                        case 6:
                            sendMsg(myHandler, 4);
                            break;

                        case 14:
                            sendMsg(myHandler, 10);
                            break;

                        case 15:
                            Message msg = new Message();
                            Bundle data = new Bundle();
                            data.putString("response_text", jsonObject.getString("response_text"));
                            msg.setData(data);
                            msg.what = 11;
                            myHandler.sendMessage(msg);
                            break;

                        //订单已过期/已满
                        case 16:
                            sendMsg(myHandler, 9);
                            break;

                        //优惠票已抢光
                        case 22:
                            sendMsg(myHandler, 21);
                            break;

                        //超出优惠票数量
                        case 23:
                            sendMsg(myHandler, 22);
                            break;

                        default:
                            sendMsg(myHandler, 1);
                            break;
                    }
                }
            } catch (JSONException e) {
                // Malformed JSON or a missing field, including in a success response, ends as the
                // generic failure code 1.
                e.printStackTrace();
                sendMsg(myHandler, 1);
            }
        } else {
            sendMsg(myHandler, 1);
        }
    }

    //handler更新Activity的界面
    private Tools.MyHandler myHandler = new Tools.MyHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            if (ActivityParticular.this != null) {
                hideLoading();
                switch (msg.what) {
                    case 0:
                        onSuccessDeal(msg.getData());
                        // Removing queued messages with the same code keeps a duplicate from
                        // showing the same result twice.
                        myHandler.removeMessages(0);
                        break;

                    case 1:
                        showWarming("提交订单失败。请重试！");
                        myHandler.removeMessages(1);
                        break;

                    case 9:
                        showWarming("亲，该车座位已满或已过期，不能预订！");
                        myHandler.removeMessages(9);
                        break;

                    //处理登录超时
                    case 4:
                        Tools.ToastShow(ActivityParticular.this, "你的账号信息已过期，请重新登录", true);
                        // All stored token values are cleared before the login screen opens with
                        // login set to -1.
                        SharedPreferences.Editor editor = mytoken.edit();
                        editor.clear();
                        editor.commit();
                        Intent intent = new Intent(ActivityParticular.this, ActivityLogin.class);
                        intent.putExtra("login", -1);
                        startActivity(intent);
                        myHandler.removeMessages(4);
                        break;

                    case 10:
                        showWarming("亲，您已预订过该线路的车票，不能重复预订！请前往“订单”修改车票或取消车票后再重新预订！");
                        myHandler.removeMessages(10);
                        break;

                    //超出优惠票数量
                    case 22:
                        showWarming("亲，您订购的车票数量超出优惠车票数量了哦!");
                        myHandler.removeMessages(22);
                        break;

                    //优惠票已抢光
                    case 21:
                        showWarming("亲，手慢了哦，优惠车票已被抢光了！");
                        myHandler.removeMessages(21);
                        break;

                    case 11:
                        Bundle data = msg.getData();
                        showWarming(data.getString("response_text"));
                        myHandler.removeMessages(11);
                        break;

                    //支付宝支付结果
                    case 20:
                        // Code 20 is the one passed to Pay in onSuccessDeal, so msg.obj here is
                        // expected to hold the Alipay result string.
                        PayResult payResult = new PayResult((String) msg.obj);
                        String resultInfo = payResult.getResultStatus();
                        // 判断resultStatus 为9000则代表支付成功
                        if (TextUtils.equals(resultInfo, "9000")) {
                            Tools.ToastShow(ActivityParticular.this, "支付成功", false);
                            onFinishOrder(true);
                        } else if (TextUtils.equals(resultInfo, "8000")) {
                            Tools.ToastShow(ActivityParticular.this, "支付结果确认中", true);
                            // Status 8000 is also passed on as paid (true), so the user leaves
                            // this page just as after a confirmed payment.
                            onFinishOrder(true);
                        } else {
                            Tools.ToastShow(ActivityParticular.this, "支付取消", true);
                            // Any other status counts as unpaid, but the order already exists, so
                            // the next screen still opens.
                            onFinishOrder(false);
                        }
                        myHandler.removeMessages(20);
                        break;
                }
            }
        }
    };

    //提交订单成功
    private void onSuccessDeal(Bundle data) {
        // This second loading dialog is hidden either when myHandler gets code 20 or when
        // particularReceiver gets the WeChat result.
        showLoading("请稍候", false);
        if (payment.equals("1")) {
            // The handler and code 20 are handed to Pay so its result returns to case 20 of
            // myHandler.
            new Pay(myHandler, 20, this, commodity, description, data.getString("order_id"), data.getString("receivable_amount"));
        } else if (payment.equals("4")) {
            // WeChatPay only receives the prepay_id; its outcome arrives later as a WXPAY_ACTION
            // broadcast.
            new WeChatPay(this, data.getString("prepay_id"));
        }
    }

    //接收微信支付广播
    private BroadcastReceiver particularReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(WXPAY_ACTION)) {
                hideLoading();
                // A missing result_code defaults to -1 and so takes the failure branch.
                int code = intent.getIntExtra("result_code", -1);
                switch (code) {
                    case 0://ERR_OK = 0
                        Toast.makeText(ActivityParticular.this, "支付成功", Toast.LENGTH_SHORT).show();
                        onFinishOrder(true);
                        break;
                    case -1://ERR_COMM = -1
                        Toast.makeText(ActivityParticular.this, "支付失败", Toast.LENGTH_SHORT).show();
                        onFinishOrder(false);
                        break;
                    case -2://ERR_USER_CANCEL = -2
                        Toast.makeText(ActivityParticular.this, "支付取消", Toast.LENGTH_SHORT).show();
                        onFinishOrder(false);
                        break;
                    // Other codes only hide the loading dialog and leave the page open.
                    default:
                        break;
                }
            }
        }
    };

    //下单成功
    private void onFinishOrder(boolean tag) {
        Intent intent;

        //检测是否可以抽奖
        if (lottery) {
            intent = new Intent(this, ActivityLuckDraw.class);
        } else {
            intent = new Intent(this, ActivitySuccess.class);
        }
        // hasPay is true for a success or pending result and false for a failure or cancel;
        // isAlter is always false on this page.
        intent.putExtra("hasPay", tag);
        intent.putExtra("isAlter", false);
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back press is consumed and only finishes this page; other keys go to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this call the receiver registered in initView would leak after the activity is
        // gone.
        unregisterReceiver(particularReceiver);
        myHandler.removeCallbacks(runnable);
        // Passing null clears every pending message, so no late result reaches a destroyed
        // activity.
        myHandler.removeCallbacksAndMessages(null);
        ExitApp.getInstance().removeActivity(this);
    }
}
