/*
 * Shows one bus-ticket order, fetched from the server by the orderId intent extra, and lets the
 * user pay, cancel or rebook it. Loading runs through the pull-to-refresh view: onInitView
 * schedules autoRefresh, the refresh listener calls onInitStatus, the activity itself receives the
 * HTTP callbacks, onSuccess fills the views and the payment flags, and onFinished ends the
 * refresh. onPayOnline reads those flags and the filled views, so it depends on a completed load.
 * After a successful payment or cancellation the activity reloads and broadcasts ORDER_REFRESH;
 * onDestroy cancels pending requests and drops the payment listeners.
 */
package com.jalbetro.jalbetro;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garreria.app.payment.alipay.ALiPay;
import com.garreria.app.payment.alipay.ALiPay.ALiPayResultListener;
import com.garreria.app.payment.wechatpay.WeChatPay;
import com.garreria.app.tools.ExitApp;
import com.garreria.app.tools.Manipulate;
import com.garreria.app.tools.PromptPopup;
import com.garreria.app.tools.PromptPopup.PromptClickListener;
import com.garreria.app.tools.Tools;
import com.garreria.app.views.refresh.MyCommonRefreshView;
import com.garreria.app.views.refresh.MyRefreshLayout;
import com.garreria.app.views.refresh.onRefreshListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.jalbetro.jalbetro.base.ActivityBase;
import com.jalbetro.jalbetro.receiver.WXPaymentResultReceiver;
import com.jalbetro.jalbetro.receiver.WXPaymentResultReceiver.PaymentResult;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback.Cancelable;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ActivityStatus extends ActivityBase implements PromptClickListener, PaymentResult,
        CommonCallback<String>, ALiPayResultListener {

    /**
     * orderId starts as the intent extra and is overwritten by the server's order_id on each
     * successful load; line_id is only set by that load, so it is null until the first detail
     * response arrives.
     */
    private String orderId, line_id;

    @BindView(R.id.statusAdult)
    TextView statusAdult;
    @BindView(R.id.statusCancel)
    TextView statusCancel;
    @BindView(R.id.statusChild)
    TextView statusChild;
    @BindView(R.id.statusCode)
    TextView statusCode;
    @BindView(R.id.statusDate)
    TextView statusDate;
    @BindView(R.id.statusEnd)
    TextView statusEnd;
    @BindView(R.id.statusFare)
    TextView statusFare;
    @BindView(R.id.statusFormDate)
    TextView statusFormDate;
    @BindView(R.id.statusLeader)
    TextView statusLeader;
    @BindView(R.id.statusOther)
    TextView statusOther;
    @BindView(R.id.statusPayment)
    TextView statusPayment;
    @BindView(R.id.statusQuantity)
    TextView statusQuantity;
    @BindView(R.id.statusRefresh)
    MyCommonRefreshView statusRefresh;
    @BindView(R.id.statusStart)
    TextView statusStart;
    @BindView(R.id.statusStationUp)
    TextView statusStationUp;
    @BindView(R.id.statusAlter)
    TextView statusAlter;
    @BindView(R.id.statusStationDown)
    TextView statusStationDown;
    @BindView(R.id.statusStatus)
    TextView statusStatus;
    @BindView(R.id.statusPayOnline)
    TextView statusPayOnline;
    @BindView(R.id.statusVerifyImg)
    ImageView statusVerifyImg;
    @BindView(R.id.statusMPV)
    ImageView statusMPV;
    @BindView(R.id.statusClassify)
    TextView statusClassify;
    @BindView(R.id.statusOtherCan)
    RelativeLayout statusOtherCan;
    @BindView(R.id.statusChildCan)
    RelativeLayout statusChildCan;
    @BindView(R.id.statusVerifyCode)
    TextView statusVerifyCode;
    @BindView(R.id.statusType)
    ImageView statusType;
    @BindView(R.id.statusVerifyCodeTop)
    TextView statusVerifyCodeTop;
    @BindView(R.id.statusVerified)
    ImageView statusVerified;

    //订单是否符合支付条件
    private boolean canPay = false;
    //是否为特价车票
    private boolean isSpecial = false;
    //是否为优惠车票
    private boolean isDiscount = false;
    //是否可以使用支付宝支付
    private boolean isALIpay = false;
    //是否可以使用微信支付
    private boolean isWXpay = false;

    private PromptPopup promptPopup;
    private ALiPay aLiPay;
    /**
     * Handles kept so that onDestroy can cancel a detail or cancel-order request that is still
     * running.
     */
    private Cancelable detailRequest;
    private Cancelable cancelRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_status);
        ExitApp.getInstance().addActivity(this);
        Manipulate.setColor(this);
        ButterKnife.bind(this);
        onInitView();
    }

    private void onInitView() {
        Intent intent = getIntent();
        // Every request this screen makes uses this id, so a missing extra makes each request
        // carry a null order_id.
        orderId = intent.getStringExtra("orderId");

        statusRefresh.setOnRefreshListener(new onRefreshListener() {
            @Override
            public void onRefreshBegin(MyRefreshLayout layout) {
                onInitStatus();
            }
        });
        // The first load is started by a delayed autoRefresh rather than a direct onInitStatus
        // call, so the refresh header is shown and onFinished's refreshComplete has a running
        // refresh to end.
        statusRefresh.postDelayed(new Runnable() {
            @Override
            public void run() {
                statusRefresh.autoRefresh();
                statusRefresh.removeCallbacks(this);
            }
        }, 100);

        // Registers with the static WXPaymentResultReceiver so WeChat results reach
        // onPaymentResult; onDestroy undoes this.
        WXPaymentResultReceiver.onAddListener(this);

    }

    //支付
    public void onPayOnline(View v) {
        //1、判断订单是否在指定时间内
        //2、判断优惠、特价
        //3、判断支付条件
        if (canPay) {
            // Alipay is checked first, so when the server allows both providers Alipay is used and
            // WeChat is never offered from here.
            if (isALIpay) {
                if (Manipulate.onCheckNetworkAvailable()) {
                    showLoading("请稍候", false);
                    // Title, description and amount are taken from the views filled by onSuccess,
                    // so their text must come from a completed load; the fare is sent exactly as
                    // displayed in statusFare.
                    String title = statusStart.getText().toString() + "至" + statusEnd.getText().toString() + "汽车票" + line_id;
                    String content = title + " 乘车点  " + statusStationUp.getText().toString() + line_id;
                    String fare = statusFare.getText().toString();
                    // One ALiPay instance is reused for repeated taps; onDestroy clears its
                    // references.
                    if (aLiPay == null) {
                        aLiPay = new ALiPay(this, this);
                    }
                    aLiPay.setPayInfo(title, content, orderId, fare);
                    aLiPay.pay();
                } else {
                    onShowPrompt(R.string.prompt_no_network, true);
                }
            } else if (isWXpay) {
                if (Manipulate.onCheckNetworkAvailable()) {
                    showLoading("请稍候", false);
                    // The WeChat prepay id comes from the tag that onSuccess stored on this
                    // button; the result arrives later through onPaymentResult, which hides the
                    // loading dialog.
                    new WeChatPay(ActivityStatus.this, (String) statusPayOnline.getTag());
                } else {
                    onShowPrompt(R.string.prompt_no_network, true);
                }
            }
        } else {
            // canPay is false both before the first load and when the time check fails; the
            // message picks the 5-minute text for special or discount tickets and the 30-minute
            // text otherwise, special taking precedence.
            String warm;
            if (isSpecial) {
                warm = "亲，您的订单支付时间已超时（特价车票必须在5分钟内完成支付）！";
            } else if (isDiscount) {
                warm = "亲，您的订单支付时间已超时（优惠车票必须在5分钟内完成支付）！";
            } else {
                warm = "亲，您的订单支付时间已超时（普通车票必须在30分钟内完成支付）！";
            }
            showWarming(warm);
        }
    }

    //改签
    public void onStatusAlter(View v) {
        // Rebooking always starts from today's date; dateShow is the formatted date followed by
        // the weekday text from Tools.week.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, 0);
        String dateShow = Manipulate.yyyy_MM_dd.format(calendar.getTime()) + Tools.week(calendar.get(Calendar.DAY_OF_WEEK));

        // The route name, line and order id go into user_action preferences for ActivityTimetable
        // to read, with date_id reset to 0 to match the date passed in the intent.
        SharedPreferences.Editor edit = user_action.edit();
        edit.putString("schedule_name", statusStart.getText().toString() + " — " + statusEnd.getText().toString());
        edit.putInt("date_id", 0);
        edit.putString("line_id", line_id);
        edit.putString("order_id", orderId);
        edit.apply();
        Intent intent = new Intent(ActivityStatus.this, ActivityTimetable.class);
        // alter=1 tells the timetable screen this is a rebooking of the current order rather than
        // a new purchase.
        intent.putExtra("alter", 1);
        intent.putExtra("dateSelect", Manipulate.yyyy_MM_dd.format(calendar.getTime()));
        intent.putExtra("dateShow", dateShow);
        intent.putExtra("isCommon", true);
        startActivity(intent);
    }

    //取消订单
    public void onStatusCancel(View v) {
        // The confirmation popup is created lazily once and reused; its confirm button leads to
        // onConfirm and then onCancelOrder.
        if (promptPopup == null) {
            promptPopup = new PromptPopup(this, "取消订单", "是否取消该订单？");
            promptPopup.setOnPromptClickListener(this);
        }
        promptPopup.onShowView();
    }

    @Override
    public void onConfirm() {
        onCancelOrder();
    }

    @Override
    public void onCancel() {
    }

    private void onInitStatus() {
        // Without a network this shows a prompt and sends nothing, so onFinished never runs and
        // the refresh started by autoRefresh stays open.
        if (Manipulate.onCheckNetworkAvailable()) {
            Map<String, String> map = new HashMap<>();
            map.put("action", "order_detail");
            map.put("customer_id", mytoken.getString("customer_id", null));
            // The stored customer token is kept Base64-encoded in preferences and decoded before
            // being placed in the query.
            map.put("token", Manipulate.decryptBASE64(mytoken.getString("customer_token", null)));
            map.put("order_id", orderId);
            RequestParams requestParams = new RequestParams(Manipulate.gainReqURL(map));
            // The activity is its own callback, so the response is handled by onSuccess, onError
            // and onFinished below.
            detailRequest = x.http().get(requestParams, this);
        } else {
            onShowPrompt(R.string.prompt_no_network, true);
        }
    }

    @Override
    public void onSuccess(String response) {
        if (response != null) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                // A response whose success flag is false goes to the error branch; any missing key
                // or non-JSON body throws JSONException and ends in the generic load-failure
                // prompt.
                if (jsonObject.getBoolean("success")) {
                    JSONObject data = jsonObject.getJSONObject("data");
                    // Stored back so later pay, rebook and cancel actions use the server's values.
                    orderId = data.getString("order_id");
                    line_id = data.getString("line_id");
                    statusStart.setText(data.getString("from"));
                    statusStart.setTag(data.getString("from_id"));
                    statusEnd.setText(data.getString("to"));
                    statusEnd.setTag(data.getString("to_id"));

                    // Code and status lines are a string resource prefix followed by the server
                    // value.
                    String code = getResources().getString(R.string.order_status_code) + data.getString("order_code");
                    statusCode.setText(code);
                    String status = getResources().getString(R.string.order_status_status) + data.getString("order_status");
                    SpannableString spannableString = new SpannableString(status);
                    String color = data.getString("color");
                    // Only a seven-character value such as "#1a9f3c" is passed to
                    // Color.parseColor; anything else, including "#f00" or an empty string, falls
                    // back to "#ed4230".
                    if (TextUtils.isEmpty(color) || color.length() != 7) {
                        color = "#ed4230";
                    }
                    // The span colours only the trailing order_status part: for a 9-character
                    // combined string whose status is 3 characters, the span covers indices 6 to
                    // 9, leaving the prefix uncoloured.
                    spannableString.setSpan(new ForegroundColorSpan(Color.parseColor(color)),
                            spannableString.length() - data.getString("order_status").length(),
                            spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    statusStatus.setText(spannableString);
                    statusStationUp.setText(data.getString("from_station"));
                    statusStationDown.setText(data.getString("to_station"));
                    statusDate.setText(data.getString("date"));
                    statusFare.setText(data.getString("total"));
                    statusPayment.setText(data.getString("payment"));
                    statusQuantity.setText(data.getString("quantity") + " 张");
                    statusAdult.setText(data.getString("adult_quantity") + " 张");
                    // An empty children_quantity hides the whole child row instead of showing "
                    // 张".
                    if (!TextUtils.isEmpty(data.getString("children_quantity"))) {
                        statusChild.setText(data.getString("children_quantity") + " 张");
                        statusChildCan.setVisibility(View.VISIBLE);
                    } else {
                        statusChildCan.setVisibility(View.GONE);
                    }
                    statusFormDate.setText(data.getString("date_insert"));
                    // Each entry is followed by a comma, so ["A","B"] displays as "A,B," with a
                    // trailing comma; an empty array hides the row.
                    JSONArray other = data.getJSONArray("others");
                    if (other.length() > 0) {
                        StringBuilder builder = new StringBuilder();
                        for (int i = 0; i < other.length(); i++) {
                            builder.append(other.get(i) + ",");
                        }
                        statusOther.setText(builder.toString());
                        statusOtherCan.setVisibility(View.VISIBLE);
                    } else {
                        statusOtherCan.setVisibility(View.GONE);
                    }
                    // The QR image, the code under it and the code at the top are shown or hidden
                    // together, all driven by whether verify_code is empty.
                    if (!TextUtils.isEmpty(data.getString("verify_code"))) {
                        statusVerifyImg.setVisibility(View.VISIBLE);
                        statusVerifyCode.setVisibility(View.VISIBLE);
                        x.image().bind(statusVerifyImg, data.getString("verify_code_qrcode"), normalOption);
                        statusVerifyCode.setText(getResources().getString(R.string.order_status_verify_code) + data.getString("verify_code"));
                        statusVerifyCodeTop.setText(getResources().getString(R.string.order_status_verify_code) + data.getString("verify_code"));
                        statusVerifyCodeTop.setVisibility(View.VISIBLE);
                    } else {
                        statusVerifyImg.setVisibility(View.GONE);
                        statusVerifyCode.setVisibility(View.GONE);
                        statusVerifyCodeTop.setVisibility(View.GONE);
                    }
                    statusLeader.setText(data.getString("station_phone"));
                    isSpecial = data.getBoolean("special");
                    isDiscount = data.getBoolean("preferential");
                    // canPay comes from compareTime, given whether the ticket is special or
                    // discount and the order's insertion time; onPayOnline uses it to choose
                    // between paying and showing the timeout message.
                    canPay = compareTime(isSpecial || isDiscount, data.getString("date_insert"));
                    isALIpay = data.getBoolean("alipay");
                    isWXpay = data.getBoolean("wechat_pay");

                    statusAlter.setVisibility(data.getBoolean("alter") ? View.VISIBLE : View.GONE);
                    statusCancel.setVisibility(data.getBoolean("cancel") ? View.VISIBLE : View.GONE);
                    // The pay button appears whenever either provider is enabled, even if canPay
                    // is false; tapping it then shows the timeout message.
                    statusPayOnline.setVisibility((isALIpay || isWXpay) ? View.VISIBLE : View.GONE);
                    // The prepay id is kept on the button itself for the WeChat branch of
                    // onPayOnline.
                    statusPayOnline.setTag(data.getString("prepay_id"));

                    //根据类型（普通、优惠、特价）改变相应的显示
                    Glide.with(x.app())
                            .load(isSpecial ? R.drawable.icon_special_ticket
                                    : (isDiscount ? R.drawable.icon_discount_ticket : R.drawable.icon_status_order))
                            .priority(Priority.HIGH)
                            .fitCenter()
                            .into(statusType);
                    // Text and icon follow the same priority: special, then discount, then
                    // ordinary.
                    statusClassify.setText(isSpecial ? "特价车票" : (isDiscount ? "优惠车票" : "普通车票"));
                    if (isSpecial || isDiscount) {
                        // The colour is only ever set to the primary colour here and never reset,
                        // so a view that once showed a special or discount ticket keeps that
                        // colour after a reload.
                        statusClassify.setTextColor(ContextCompat.getColor(x.app(), R.color.colorPrimary));
                    }
                    // Type 1 overrides the label chosen above with the business-ticket text, but
                    // leaves the icon and text colour already set for special or discount tickets.
                    if (data.getInt("type") == 1) {
                        statusClassify.setText("商务车票");
                    }

                    statusMPV.setVisibility(data.getInt("type") == 1 ? View.VISIBLE : View.GONE);
                    //显示实名认证信息
                    if (data.getInt("verify_status") == 2) {
                        statusVerified.setVisibility(View.VISIBLE);
                        Glide.with(x.app())
                                .load(R.drawable.icon_verified)
                                .priority(Priority.HIGH)
                                .fitCenter()
                                .into(statusVerified);
                    } else {
                        statusVerified.setVisibility(View.GONE);
                    }
                } else {
                    // Error code 1000 shows the server's own message and code 4 clears the stored
                    // account info; any other code gets the generic load-failure prompt.
                    if (jsonObject.getInt("error_code") == 1000) {
                        showWarming(jsonObject.getString("error_desc"));
                    } else if (jsonObject.getInt("error_code") == 4) {
                        onClearAccountInfo();
                    } else {
                        onShowPrompt(R.string.prompt_loading_fall, true);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                onShowPrompt(R.string.prompt_loading_fall, true);
            }
        } else {
            onShowPrompt(R.string.prompt_loading_fall, true);
        }
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        onShowPrompt(R.string.prompt_loading_fall, true);
    }

    @Override
    public void onCancelled(CancelledException cex) {
    }

    @Override
    public void onFinished() {
        // Runs after success, error or cancellation, so the pull-to-refresh indicator is stopped
        // in every case that reaches a callback.
        statusRefresh.refreshComplete();
    }

    @Override
    public void PaySuccess() {
        // Alipay success path: reload this order and tell other screens listening for
        // ORDER_REFRESH to reload their lists.
        hideLoading();
        onShowPrompt(R.string.prompt_pay_success, false);
        statusRefresh.autoRefresh();
        Intent intent = new Intent();
        intent.setAction("com.jalbetro.action.ORDER_REFRESH");
        sendBroadcast(intent);
    }

    @Override
    public void PayError(boolean isALiPay) {
        // Failure only dismisses the loading dialog; no prompt is shown and the order is not
        // reloaded.
        hideLoading();
    }

    private void onCancelOrder() {
        if (Manipulate.onCheckNetworkAvailable()) {
            // Unlike the detail request, this call has its own anonymous callback, so its results
            // never reach the activity's onSuccess or onFinished.
            showLoading("正在为您取消订单", false);
            Map<String, String> map = new HashMap<>();
            map.put("action", "cancel_order");
            map.put("customer_id", mytoken.getString("customer_id", null));
            map.put("token", Manipulate.decryptBASE64(mytoken.getString("customer_token", null)));
            map.put("order_id", orderId);

            RequestParams requestParams = new RequestParams(Manipulate.gainReqURL(map));
            cancelRequest = x.http().get(requestParams, new CommonCallback<String>() {
                @Override
                public void onSuccess(String response) {
                    hideLoading();
                    if (response != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // A successful cancel reloads the order through autoRefresh and
                            // broadcasts ORDER_REFRESH, as a successful payment does.
                            if (jsonObject.getBoolean("success")) {
                                statusRefresh.autoRefresh();
                                onShowPrompt(R.string.prompt_cancel_success, false);
                                Intent intent = new Intent();
                                intent.setAction("com.jalbetro.action.ORDER_REFRESH");
                                sendBroadcast(intent);
                            } else {
                                // Same error-code handling as the detail load, except that other
                                // failures show a retry warning instead of a prompt.
                                if (jsonObject.getInt("error_code") == 1000) {
                                    showWarming(jsonObject.getString("error_desc"));
                                } else if (jsonObject.getInt("error_code") == 4) {
                                    onClearAccountInfo();
                                } else {
                                    showWarming("取消订单失败，请重试");
                                }
                            }
                        } catch (JSONException e) {
                            showWarming("取消订单失败，请重试");
                        }
                    } else {
                        showWarming("取消订单失败，请重试");
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    showWarming("取消订单失败，请重试");
                }

                @Override
                public void onCancelled(CancelledException cex) {
                }

                @Override
                public void onFinished() {
                    // Also called after onSuccess has already hidden the dialog, so hideLoading
                    // runs twice on that path.
                    hideLoading();
                }
            });
        } else {
            onShowPrompt(R.string.prompt_no_network, true);
        }
    }

    @Override
    public void onPaymentResult(int which) {
        hideLoading();
        // WeChat results are passed as codes: 0 is success, -1 failure, -2 user cancel; any other
        // value only hides the loading dialog.
        switch (which) {
            case 0:
                statusRefresh.autoRefresh();
                Intent intent = new Intent();
                intent.setAction("com.jalbetro.action.ORDER_REFRESH");
                sendBroadcast(intent);
                onShowPrompt(R.string.prompt_pay_success, false);
                break;
            case -1:
                onShowPrompt(R.string.prompt_pay_failure, true);
                break;
            case -2:
                onShowPrompt(R.string.prompt_pay_cancel, true);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back is handled on its ACTION_DOWN event by finishing this activity and consuming the
        // event; other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                finish();
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Pending requests are cancelled before super.onDestroy so their callbacks do not update
        // views of a destroyed activity.
        if (detailRequest != null) {
            detailRequest.cancel();
        }
        if (cancelRequest != null) {
            cancelRequest.cancel();
        }
        super.onDestroy();
        orderId = null;
        line_id = null;
        if (aLiPay != null) {
            // Clears the references the Alipay helper holds to this activity, which was passed in
            // as both context and listener.
            aLiPay.onClearRef();
        }
        aLiPay = null;
        // Undoes the registration from onInitView, so WeChat results are no longer delivered to
        // this instance.
        WXPaymentResultReceiver.onRemoveListener(this);
        ExitApp.getInstance().removeActivity(this);
    }
}
