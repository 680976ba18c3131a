/*
 * Shows a bus-ticket booking read from shared preferences and lets the user set the ticket count,
 * payment method and coupon before submitting the order and paying by Alipay, WeChat Pay or on
 * boarding. The fields payment, quantity, voucherPrice and voucherId are shared state: the
 * checkbox, plus/minus and coupon handlers change them, onQuantityChange redraws the total from
 * them, and onReferOrder reads them on a worker thread. Server replies come back to the main
 * thread as numbered messages on myHandler. Alipay results arrive as message 20, and WeChat
 * results arrive through a broadcast receiver that is registered in initView and unregistered in
 * onDestroy. Every payment path ends in onFinishOrder, which opens the lottery or success screen.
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
import android.widget.RelativeLayout;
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

public class ActivityRefer extends ActivityBase {

    @BindView(R.id.referFrom)
    TextView referFrom;               //起点
    @BindView(R.id.referArrive)
    TextView referArrive;             //终点
    @BindView(R.id.referStation)
    TextView referStation;            //乘车地点
    @BindView(R.id.referDate)
    TextView referDate;               //日期
    @BindView(R.id.referTime)
    TextView referTime;               //班车出发时间
    @BindView(R.id.referQuantity)
    TextView referQuantity;           //车票张数
    @BindView(R.id.referPrice)
    TextView referPrice;              //单价
    @BindView(R.id.referTotal)
    TextView referTotal;              //总价
    @BindView(R.id.referVoucher)
    TextView referVoucher;            //电子券的优惠价

    @BindView(R.id.checkGetonpay)
    CheckBox checkGetonpay;           //乘车付复选框
    @BindView(R.id.checkAlipay)
    CheckBox checkAlipay;             //支付宝复选框
    @BindView(R.id.checkWxpay)
    CheckBox checkWxpay;             //微信支付复选框
    @BindView(R.id.referGetonpay)
    RelativeLayout referGetonpay;    //乘车付布局

    private IWXAPI iwxapi; //微信支付API
    /**
     * payment holds "1" for Alipay, "2" for paying on boarding and "4" for WeChat Pay;
     * onSuccessDeal parses it as an int, and the server receives it as payment_method.
     */
    private String payment, RMB, voucherId, commodity, description, lineId;  //支付方式、货币币种符号、优惠券的ID,商品标题,商品描述,路线的ID
    /**
     * voucherPrice stays 0 until a coupon result returns, so until then the total is just price *
     * quantity.
     */
    private double voucherPrice, price;    //优惠券价格，车票单价
    private int quantity;            //车票张数
    /**
     * lottery is only set from the server's order response, and it decides which screen
     * onFinishOrder opens.
     */
    private boolean hasVoucher = false, lottery = false;              //使用优惠券标志
    private DecimalFormat format;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refer);
        ExitApp.getInstance().addActivity(this);
        ButterKnife.bind(this);
        Tools.setColor(this);

        // Set before initView so the count matches the "1" that initView writes into
        // referQuantity.
        quantity = 1; //初始张数
        initView(); //初始化基础数据
        showTerm(false);
    }

    /* 初始化View */
    private void initView() {
        //获取 微信支付接口实例
        iwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);

        format = new DecimalFormat("#0.00");
        // getSymbol() renders the yen symbol for the default display locale, which can come out
        // with a "JP" prefix; removing "JP" keeps only the sign, and the trailing space separates
        // it from the amount.
        Currency currency = Currency.getInstance(Locale.JAPAN);
        RMB = currency.getSymbol() + " ";
        RMB = RMB.replace("JP", "");

        referFrom.setText(user_action.getString("from_name", ""));
        referArrive.setText(user_action.getString("to_name", ""));
        referStation.setText(user_action.getString("from_station_name", ""));
        referDate.setText(user_action.getString("orderDate", ""));
        referTime.setText(user_action.getString("ticket_time", ""));
        referQuantity.setText("1");

        // A missing ticket_price parses as 0, but a non-numeric stored value throws
        // NumberFormatException while the activity is being created.
        price = Double.parseDouble(user_action.getString("ticket_price", "0"));
        String priceShow = RMB + format.format(price);
        referPrice.setText(priceShow);
        referTotal.setText(priceShow);

        lineId = user_action.getString("line_id", "");

        // The get_on_pay extra both shows the pay-on-boarding row and preselects it; without it,
        // Alipay is checked and payment starts as "1".
        boolean isGetonPay = getIntent().getBooleanExtra("get_on_pay", false);
        referGetonpay.setVisibility(isGetonPay ? View.VISIBLE : View.GONE);
        checkGetonpay.setChecked(isGetonPay);
        payment = isGetonPay ? "2" : "1";
        checkAlipay.setChecked(!isGetonPay);

        commodity = referFrom.getText().toString() + "至" + referArrive.getText().toString() + "汽车票";
        // The default here is null, so a missing ticket_time adds the text "null" to the
        // description sent to Alipay.
        description = "乘车点" + referStation.getText().toString() + user_action.getString("ticket_time", null);

        String scheduleMsg = user_action.getString("schedule_msg", "");
        if (!scheduleMsg.equals("")) showWarming(scheduleMsg);

        // The receiver is registered as soon as the screen is built, so a WeChat result broadcast
        // is caught whenever it arrives; onDestroy must unregister it.
        IntentFilter filter = new IntentFilter();
        filter.addAction(WXPAY_ACTION);
        registerReceiver(referPayReceiver, filter);
    }

    /* 增加订票的数量 */
    public void onReferAdd(View view) {
        ++quantity;

        // More than three tickets forces online payment. For example, going from 3 to 4 switches
        // payment to "1" (Alipay) even if WeChat or pay-on-boarding was selected.
        if (quantity > 3) {
            payment = "1";
            checkAlipay.setChecked(true);
            checkGetonpay.setChecked(false);
            checkWxpay.setChecked(false);
        }
        onQuantityChange();
    }

    /* 减少订票的数量 */
    public void onReferReduce(View view) {
        --quantity;

        // The count never drops below 1, so pressing minus at 1 just redraws the same values.
        if (quantity < 1) quantity = 1;
        onQuantityChange();
    }

    /* 数量改变后更改价格 */
    private void onQuantityChange() {
        referQuantity.setText(String.valueOf(quantity));
        // The coupon is taken off once per order, not once per ticket. For example, price 25,
        // quantity 2 and voucher 5 give 45.00. Nothing stops the total from going below zero.
        double priceShow = price * quantity - voucherPrice;
        referTotal.setText(RMB + format.format(priceShow));
    }

    /* 乘车付复选框选择 */
    public void onGetOnPayCheck(View view) {
        // The quantity rule is checked before the coupon rule, so with more than three tickets and
        // a coupon only the quantity warning appears.
        if (quantity > 3) {
            showWarming("订票数量超过3张时，必须选择在线支付");
        } else if (hasVoucher) {
            showWarming("亲，您已使用优惠券，只能使用在线支付哦！");
        } else {
            payment = "2";
            checkGetonpay.setChecked(true);
            checkAlipay.setChecked(false);
            checkWxpay.setChecked(false);
        }
    }

    /* 支付宝复选框选择 */
    public void onAliPayCheck(View view) {
        payment = "1";
        checkAlipay.setChecked(true);
        checkGetonpay.setChecked(false);
        checkWxpay.setChecked(false);
    }

    /* 微信支付复选框 */
    public void onWechatPayCheck(View view) {
        // If WeChat is not installed, the current payment choice and checkboxes stay as they were.
        if (iwxapi.isWXAppInstalled()) {
            payment = "4";
            checkWxpay.setChecked(true);
            checkGetonpay.setChecked(false);
            checkAlipay.setChecked(false);
        }else{
            showWarming("您的手机没有安装微信，不支持微信支付,请选择其他支付方式");
        }
    }

    /* 使用电子券 */
    public void onUseVoucher(View view) {
        // Pay-on-boarding blocks coupons; the coupon screen is started with request code 50 and
        // filtered by the current line.
        if (payment.equals("2")) showWarming("亲，优惠券只能在线支付使用哦！");
        else {
            Intent intent = new Intent(this, ActivityCoupons.class);
            intent.putExtra("isValid", true);
            intent.putExtra("lineId", lineId);
            startActivityForResult(intent, 50);
        }
    }

    /* 提交订单 */
    public void onTicketOrder(View view) {
        // The network is checked before the spinner appears; the worker thread hands its outcome
        // back through myHandler, which hides the spinner.
        if (Tools.checkNetworkAvailable(getApplicationContext())) {
            showLoading("正在提交订单", false);
            new Thread(runnable).start();
        } else Tools.ToastShow(this,"当前没有网络，请检查网络设置", true);
    }

    /* 选择优惠券返回 */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 50 is handled. coupon_price must be present and numeric, or parseDouble
        // throws.
        if (resultCode == 50) {
            hasVoucher = data.getBooleanExtra("has_coupon", false);
            voucherPrice = Double.parseDouble(data.getStringExtra("coupon_price"));
            // When no coupon is chosen, voucherId becomes "" but voucherPrice is still taken from
            // coupon_price.
            if (hasVoucher) {
                voucherId = data.getStringExtra("coupon_id");
                referVoucher.setText("- " + RMB + format.format(Double.parseDouble(data.getStringExtra("coupon_price"))));
                onQuantityChange();
            } else {
                voucherId = "";
                referVoucher.setText(null);
                onQuantityChange();
            }
        }
    }

    /* 创建子线程 */
    private Tools.MyRunnable runnable = new Tools.MyRunnable(this) {
        @Override
        public void run() {
            if (ActivityRefer.this != null) {
                // Looper.prepare can only run once per thread, so each submit runs this runnable
                // on a new Thread instead of reusing one.
                Looper.prepare();
                onReferOrder();
                Looper.myLooper().quitSafely();
                Looper.loop();
            }
        }
    };

    /* 异步处理订票的数据 */
    private void onReferOrder() {
        // Runs on the worker thread, reading fields that the UI thread may change; voucherId is
        // sent as-is and is "" after a coupon is cleared.
        Map<String, String> params = new HashMap<>();
        params.put("action", "ticket_order");
        params.put("customer_id", mytoken.getString("customer_id", null));
        // The stored customer token is Base64-encoded and decoded before it is sent.
        params.put("token", Tools.decryptBASE64(mytoken.getString("customer_token", null)));
        params.put("schedule_id", user_action.getString("schedule_id", null));
        params.put("from_station", user_action.getString("from_station_id", null));
        params.put("to_station", user_action.getString("to_station_id", null));
        params.put("quantity", String.valueOf(quantity));
        params.put("payment_method", payment);
        params.put("customer_coupon_id", voucherId);

        // A null response, such as a failed request, is reported like any other failure, as
        // message 1.
        String result = Tools.requestUrl(Tools.gainReqUrl(params), this);
        if (result != null) {
            try {
                JSONObject info = new JSONObject(result);
                // On success the new order id is saved for other screens, and message 0 carries
                // the order id, the formatted total and, for WeChat only, the prepay_id.
                if (info.getBoolean("success")) {
                    JSONObject data = info.getJSONObject("data");
                    SharedPreferences.Editor editor = user_action.edit();
                    editor.putString("newOrderId", data.getString("id"));
                    editor.commit();
                    lottery = data.getBoolean("lottery");

                    Bundle bundle = new Bundle();
                    bundle.putString("order_id", data.getString("id"));
                    // The server total is reformatted to two decimals, for example "45" becomes
                    // "45.00", and passed on as the Alipay amount.
                    bundle.putString("receivable_amount", format.format(Double.parseDouble(data.getString("total"))));
                    if (payment.equals("4")) bundle.putString("prepay_id", data.getString("prepay_id"));

                    Message message = new Message();
                    message.setData(bundle);
                    message.what = 0;
                    message.setData(bundle);
                    myHandler.sendMessage(message);
                } else {
                    Message message;
                    int errorCode = info.getInt("error_code");

                    // Server error codes map to handler codes: 6 to 4 (log in again), 16 to 9, 14
                    // to 10, 15 to 11 with the server's own text, and any other code to 1.
                    switch (errorCode) {
                        case 6:     //token过期，重新登录
                            sendMsg(myHandler, 4);
                            break;
                        case 16:    //座位已满或已过期
                            sendMsg(myHandler, 9);
                            break;
                        case 14:
                            sendMsg(myHandler, 10);
                            break;
                        case 15:
                            message = new Message();
                            Bundle bundle = new Bundle();
                            bundle.putString("response_text", info.getString("response_text"));
                            message.setData(bundle);
                            message.what = 11; //显示服务器返回的提示
                            myHandler.sendMessage(message);
                            break;
                        default:    //其他
                            sendMsg(myHandler, 1);
                            break;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                sendMsg(myHandler, 1);
            }
        } else sendMsg(myHandler, 1);
    }

    /* 不同方式支付（payment = 1:支付宝支付，payment = 2：乘车支付，payment = 4：微信支付） */
    private void onSuccessDeal(Bundle bundle) {
        // Any payment value other than 1, 2 or 4 does nothing here, so the screen simply stays
        // open.
        switch (Integer.parseInt(payment)) {
            case 1: //支付宝支付
                showLoading("请稍候", false);
                // Pay is given myHandler and the code 20, so the Alipay outcome comes back as
                // message 20 below.
                new Pay(myHandler, 20, this, commodity, description,
                        bundle.getString("order_id"), bundle.getString("receivable_amount"));
                break;
            case 2:
                // Paying on boarding needs no online step, so the order is finished at once with
                // hasPay true.
                onFinishOrder(true);
                break;
            case 4: //微信支付
                showLoading("请稍候", false);
                // The WeChat outcome does not come through myHandler; it arrives as a WXPAY_ACTION
                // broadcast to referPayReceiver.
                new WeChatPay(this, bundle.getString("prepay_id"));
                break;
        }
    }

    /* 完成支付 */
    private void onFinishOrder(boolean hasPay) {
        // finish() takes this screen off the back stack, so Back cannot return to an order that
        // has already been submitted.
        Intent intent = new Intent(this, lottery ? ActivityLuckDraw.class : ActivitySuccess.class);
        intent.putExtra("hasPay", hasPay);
        intent.putExtra("isAlter", false);
        startActivity(intent);
        finish();
    }

    /* 重写handler处理异常 */
    private Tools.MyHandler myHandler = new Tools.MyHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            if (ActivityRefer.this != null) {
                // Every message ends a loading state started by the order submit or a payment, so
                // the spinner is hidden before any branch runs.
                hideLoading();

                switch (msg.what) {
                    case 0: //下一步操作
                        onSuccessDeal(msg.getData());
                        myHandler.removeMessages(0);
                        break;
                    case 1: //订单提交失败
                        showWarming("提交订单失败。请重试！");
                        myHandler.removeMessages(1);
                        break;
                    case 4:  //用户需重新登录
                        Tools.ToastShow(ActivityRefer.this,"你的账号信息已过期，请重新登录", true);
                        // All saved login data is cleared before the login screen opens, so the
                        // expired token is not reused.
                        SharedPreferences.Editor editor = mytoken.edit();
                        editor.clear();
                        editor.commit();
                        Intent intent = new Intent(ActivityRefer.this, ActivityLogin.class);
                        intent.putExtra("login", -1);
                        startActivity(intent);
                        myHandler.removeMessages(4);
                        break;
                    case 9: //座位已满或已过期
                        showWarming("亲，该车座位已满或已过期，不能预订！");
                        myHandler.removeMessages(9);
                        break;
                    case 10:
                        showWarming("亲，您已预订过该线路的车票，不能重复预订！请前往“订单”修改车票或取消车票后再重新预订！");
                        myHandler.removeMessages(10);
                        break;
                    case 11:    //服务器返回的提示
                        showWarming(msg.getData().getString("response_text"));
                        myHandler.removeMessages(11);
                        break;
                    case 20:
                        // msg.obj holds the raw Alipay result string. Status 9000 counts as paid,
                        // 8000 still finishes with hasPay true while the result is being
                        // confirmed, and any other status finishes unpaid.
                        PayResult payResult = new PayResult((String) msg.obj);
                        String resultStatus = payResult.getResultStatus();
                        if (TextUtils.equals(resultStatus, "9000")) {   //支付成功
                            Tools.ToastShow(ActivityRefer.this, "支付成功", false);
                            onFinishOrder(true);
                        } else {
                            String resultInfo = payResult.getResultStatus();
                            if (TextUtils.equals(resultInfo, "8000")) {
                                Tools.ToastShow(ActivityRefer.this,"支付结果确认中", true);
                                onFinishOrder(true);
                            } else {
                                Tools.ToastShow(ActivityRefer.this,"支付取消", true);
                                onFinishOrder(false);
                            }
                        }
                        myHandler.removeMessages(20);
                        break;
                }
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen directly on key-down and returns true, so the base handling never
        // runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            return true;
        } else return super.onKeyDown(keyCode, event);
    }

    /* 接收微信支付结果 */
    private BroadcastReceiver referPayReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(WXPAY_ACTION)) {
                hideLoading();

                // A missing result_code defaults to -1 and is treated as a failed payment; any
                // other code only hides the spinner.
                switch (intent.getIntExtra("result_code",-1)) {
                    case 0:     //支付成功
                        Toast.makeText(ActivityRefer.this, "支付成功", Toast.LENGTH_SHORT).show();
                        onFinishOrder(true);
                        break;
                    case -2:    //用户取消
                        Toast.makeText(ActivityRefer.this, "支付取消", Toast.LENGTH_SHORT).show();
                        onFinishOrder(false);
                        break;
                    case -1:    //支付失败
                        Toast.makeText(ActivityRefer.this, "支付失败", Toast.LENGTH_SHORT).show();
                        onFinishOrder(false);
                        break;
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This matches the registerReceiver call in initView.
        unregisterReceiver(referPayReceiver);

        // Pending messages are removed so that a late reply cannot start payment or navigation
        // after the activity is gone.
        myHandler.removeCallbacks(runnable);
        myHandler.removeCallbacksAndMessages(null);
        ExitApp.getInstance().removeActivity(this);
    }
}
