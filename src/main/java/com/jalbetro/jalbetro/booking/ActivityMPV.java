/*
 * Runs the booking screen for one business-line schedule: it loads trip details, price and allowed
 * payment modes from the server, lets the user pick a ticket count, a coupon and a payment mode,
 * then submits the order and hands off to payment. Trip and station ids come from the user_action
 * preferences, and the account token and id come from mytoken. The loaded price, discount, voucher
 * and count feed onMPVQuantityChange, which refreshes the totals shown on screen and in the
 * price-detail sheet. After submission, onSuccess passes the order to onAssetPayment. Every
 * payment outcome then ends in onIntentSuccess, which opens the success screen with a paid flag.
 */
package com.jalbetro.jalbetro.booking;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.garreria.app.adapters.MyBookPassengerAdapter;
import com.garreria.app.payment.alipay.ALiPay;
import com.garreria.app.payment.wechatpay.WeChatPay;
import com.garreria.app.tools.ExitApp;
import com.garreria.app.tools.Manipulate;
import com.garreria.app.tools.NetworkRequest;
import com.garreria.app.views.MyListView;
import com.garreria.app.views.SmoothCheckBox;
import com.flipboard.bottomsheet.BottomSheetLayout;
import com.jalbetro.jalbetro.ActivityCoupons;
import com.jalbetro.jalbetro.ActivitySuccess;
import com.jalbetro.jalbetro.R;
import com.jalbetro.jalbetro.base.ActivityBase;
import com.jalbetro.jalbetro.party.ActivityFetchAppend;
import com.jalbetro.jalbetro.receiver.WXPaymentResultReceiver;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ActivityMPV extends ActivityBase implements WXPaymentResultReceiver.PaymentResult,
        ALiPay.ALiPayResultListener, NetworkRequest.NetworkRequestCallBack {
    @BindView(R.id.bookPassenger)
    MyListView bookPassenger;
    @BindView(R.id.bookVoucher)
    TextView bookVoucher;
    @BindView(R.id.mpvWeChat)
    SmoothCheckBox mpvWeChat;
    @BindView(R.id.mpvAliPay)
    SmoothCheckBox mpvAliPay;
    @BindView(R.id.mpvArrive)
    TextView mpvArrive;
    @BindView(R.id.mpvArriveStation)
    TextView mpvArriveStation;
    @BindView(R.id.mpvCoupon)
    View mpvCoupon;
    @BindView(R.id.mpvDate)
    TextView mpvDate;
    @BindView(R.id.mpvGenOnPay)
    LinearLayout mpvGenOnPay;
    @BindView(R.id.mpvGetOn)
    SmoothCheckBox mpvGetOn;
    @BindView(R.id.mpvOnAliPay)
    LinearLayout mpvOnAliPay;
    @BindView(R.id.mpvPassenger)
    View mpvPassenger;
    @BindView(R.id.mpvPriceShow)
    TextView mpvPriceShow;
    @BindView(R.id.mpvSheet)
    BottomSheetLayout mpvSheet;
    @BindView(R.id.mpvStart)
    TextView mpvStart;
    @BindView(R.id.mpvStartStation)
    TextView mpvStartStation;
    @BindView(R.id.mpvWeChatPay)
    LinearLayout mpvWeChatPay;
    @BindView(R.id.mpvAdult)
    TextView mpvAdult;
    @BindView(R.id.mpvTotal)
    TextView mpvTotal;

    private ALiPay aLiPay;
    private MyBookPassengerAdapter adapter;
    /**
     * Single-ticket price parsed from the schedule data; 0.00 when the server sends an empty
     * string.
     */
    private double price;
    /**
     * Amount taken off once per order for the first-order price, set by onCalculate; it stays 0.00
     * unless the schedule is a first order.
     */
    private double discount = 0.00;
    /**
     * Face value of the chosen coupon, or 0.00 after the coupon screen reports none.
     */
    private double voucherPrice;
    /**
     * Ticket count, kept between 1 and maxValue by the add and reduce handlers.
     */
    private int adultNum = 1;
    /**
     * Upper bound for adultNum; starts at 6 and is replaced by the schedule's "quantity" once
     * loading succeeds.
     */
    private int maxValue = 6;
    private NetworkRequest networkRequest;
    /**
     * Payment mode sent to the server: "1" is set by the Alipay handler, "2" by the
     * pay-on-boarding handler and "4" by the WeChat handler; onAssetPayment switches on these same
     * values.
     */
    private String paymentType = "1";
    private String line_id;
    private String voucherId;
    private View detailView;
    private TextView priceAdultNum;
    private TextView priceAdultTotal;
    private TextView priceChildVoucher;
    private boolean hasPay = false;
    /**
     * True when the schedule requires real-name passengers, which shows the passenger list and
     * makes submission check the selected count.
     */
    private boolean shiMing = false;
    /**
     * Gates onMPVSubmit; set true only after a schedule response is fully parsed.
     */
    private boolean isInitSuccess = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.book_mpv);
        ExitApp.getInstance().addActivity(this);
        Manipulate.setColor(this);
        ButterKnife.bind(this);
        onInitView();
    }

    /**
     * Hides the passenger and coupon rows until the schedule says they apply.
     */
    private void onInitView() {
        mpvPassenger.setVisibility(View.GONE);
        mpvCoupon.setVisibility(View.GONE);
        // The three payment checkboxes are made non-clickable, so their state changes only through
        // the onMPV handlers, and these handlers keep the choices exclusive.
        mpvGetOn.setClickable(false);
        mpvWeChat.setClickable(false);
        mpvAliPay.setClickable(false);
        // Registers for WeChat payment results; onDestroy removes this listener again.
        WXPaymentResultReceiver.onAddListener(this);
        onInitDetailView();
        onInitInfo();
    }

    /**
     * Builds the price-detail view once and keeps its text views, so onMPVQuantityChange can
     * update them even while the sheet is hidden.
     */
    private void onInitDetailView() {
        detailView = LayoutInflater.from(this).inflate(R.layout.popup_price, null);
        // The child row is hidden because the order always sends zero children.
        detailView.findViewById(R.id.childContainer).setVisibility(View.GONE);
        priceAdultNum = (TextView) detailView.findViewById(R.id.priceAdultNum);
        priceAdultTotal = (TextView) detailView.findViewById(R.id.priceAdultTotal);
        priceChildVoucher = (TextView) detailView.findViewById(R.id.priceChildVoucher);
        detailView.findViewById(R.id.priceDismiss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mpvSheet.dismissSheet();
            }
        });
    }

    /**
     * Bumps the count, then clamps it to maxValue. For example, with maxValue 6 and a count of 6,
     * the count goes to 7, is reset to 6 and a warning is shown.
     */
    public void onMPVAdultAdd(View view) {
        adultNum++;
        // Pay-on-boarding is refused above three tickets, so reaching four while it is selected
        // switches to Alipay when that row is visible.
        if (adultNum >= 4 && "2".equals(paymentType) && mpvOnAliPay.getVisibility() == View.VISIBLE) {
            onMPVAliPay(mpvAliPay);
        }
        if (adultNum > maxValue) {
            adultNum = maxValue;
            showWarming("您本次最多只能购买" + maxValue + "张哦！");
        }
        onMPVQuantityChange();
    }

    public void onMPVAdultReduce(View view) {
        adultNum--;
        if (adultNum < 1) {
            adultNum = 1;
        }
        onMPVQuantityChange();
    }

    /**
     * Recomputes all displayed amounts from price, adultNum, voucherPrice and discount. For
     * example, price 50, 3 tickets, voucher 10 and discount 15 give a total of 150 - 10 - 15 =
     * 125, while the detail sheet shows 135 before the voucher.
     */
    private void onMPVQuantityChange() {
        mpvAdult.setText(String.valueOf(adultNum));
        double total = (price * adultNum) - voucherPrice - discount;
        mpvTotal.setText(onFormatFare(format.format(total)));
        priceAdultTotal.setText(onFormatFare(format.format(price * adultNum - discount)));
        priceAdultNum.setText(onFormatNumber(adultNum));
        // An empty or null voucherId means no coupon is in use, whatever voucherPrice holds.
        priceChildVoucher.setText(TextUtils.isEmpty(voucherId) ? "不使用优惠券"
                : "- " + onFormatFare(format.format(voucherPrice)));
    }

    /**
     * Toggles the bottom sheet that shows the price breakdown built in onInitDetailView.
     */
    public void onMPVShowDerail(View view) {
        if (mpvSheet.isSheetShowing()) {
            mpvSheet.dismissSheet();
        } else {
            mpvSheet.showWithSheetView(detailView);
        }
    }

    /**
     * Selects pay-on-boarding only when no coupon is chosen and there are at most three tickets;
     * otherwise it only warns and paymentType stays as it was.
     */
    public void onMPVGetOn(View view) {
        if (!TextUtils.isEmpty(voucherId)) {
            showWarming("亲，优惠券只能在线支付使用！");
        } else if (adultNum > 3) {
            showWarming("订票数量超过3张时，必须选择在线支付！");
        } else {
            paymentType = "2";
            mpvGetOn.setChecked(true, true);
            mpvWeChat.setChecked(false);
            mpvAliPay.setChecked(false);
        }
    }

    /**
     * WeChat can be selected only when the WeChat app is installed; otherwise a prompt is shown
     * and the current mode is kept.
     */
    public void onMPVWeChat(View view) {
        if (iwxapi.isWXAppInstalled()) {
            paymentType = "4";
            mpvWeChat.setChecked(true, true);
            mpvGetOn.setChecked(false);
            mpvAliPay.setChecked(false);
        } else {
            onShowPrompt(R.string.submit_wechatpay_not_install, true);
        }
    }

    public void onMPVAliPay(View view) {
        paymentType = "1";
        // Always checks Alipay; the second argument is true only when the box was unchecked
        // before.
        mpvAliPay.setChecked(true, !mpvAliPay.isChecked());
        mpvWeChat.setChecked(false);
        mpvGetOn.setChecked(false);
    }

    @OnClick(R.id.mpvVoucher)
    public void onMpvVoucher(View view){
        // Coupons are blocked while pay-on-boarding is selected, which mirrors the check in
        // onMPVGetOn.
        if (paymentType.equals("2")) {
            showWarming("亲，优惠券只能在线支付使用哦！");
        } else {
            warmHint = new AlertDialog.Builder(this, R.style.DarkDialog).create();
            warmHint.setCancelable(true);
            warmHint.show();
            Window window = warmHint.getWindow();
            window.setContentView(R.layout.dialog_hint);
            TextView titleView = (TextView) window.findViewById(R.id.hintTitle);
            TextView contentView = (TextView) window.findViewById(R.id.hintContent);
            titleView.setText(R.string.voucher_use);
            contentView.setText(R.string.voucher_use_hint);
            window.findViewById(R.id.hintConfirm).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ActivityMPV.this, ActivityCoupons.class);
                    intent.putExtra("isValid", true);
                    intent.putExtra("lineId", line_id);
                    // The coupon result comes back through onActivityResult, which reads it when
                    // the result code is 4.
                    startActivityForResult(intent, 4);
                    warmHint.dismiss();
                }
            });
        }
    }

    @OnClick(R.id.mpvCommonAppend)
    public void onCommonAppend() {
        Intent intent = new Intent(this, ActivityFetchAppend.class);
        intent.putExtra("Booking", true);
        // When the passenger screen returns result code 5, onActivityResult reloads the schedule
        // so the new passenger list appears.
        startActivityForResult(intent, 5);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 4) {
            // A returned coupon sets voucherPrice and voucherId; no coupon resets both, so the
            // totals and the order request no longer include one.
            if (data.getBooleanExtra("has_coupon", false)) {
                voucherPrice = Double.parseDouble(data.getStringExtra("coupon_price"));
                voucherId = data.getStringExtra("coupon_id");
                bookVoucher.setText("- " + onFormatFare(format.format(voucherPrice)));
                onMPVQuantityChange();
            } else {
                voucherPrice = 0.00;
                voucherId = "";
                bookVoucher.setText(null);
                onMPVQuantityChange();
            }
        } else if (resultCode == 5) {
            onInitInfo();
        }
    }

    /**
     * Does nothing without a network connection, so isInitSuccess stays false and submission stays
     * disabled.
     */
    private void onInitInfo() {
        if (Manipulate.onCheckNetworkAvailable()) {
            showLoading("正在加载信息", true);
            Map<String, String> map = new HashMap<>();
            map.put("action", "load_business_schedule");
            map.put("token", Manipulate.decryptBASE64(mytoken.getString("customer_token", null)));
            map.put("customer_id", mytoken.getString("customer_id", null));
            map.put("schedule_id", user_action.getString("schedule_id", null));
            map.put("from_station", user_action.getString("from_station_id", null));
            map.put("to_station", user_action.getString("to_station_id", null));
            RequestParams params = new RequestParams(Manipulate.gainReqURL(map));
            // Any failure to parse a field in the response drops into the JSONException branch,
            // which leaves isInitSuccess false.
            x.http().get(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    if (result != null) {
                        try {
                            JSONObject object = new JSONObject(result);
                            if (object.getBoolean("success")) {
                                JSONObject info = object.getJSONObject("data");
                                line_id = info.getString("line_id");

                                /** 是否需要实名认证 */
                                shiMing = info.getString("shiming").equals("1");
                                shiMing = info.getString("shiming").equals("1");
                                mpvPassenger.setVisibility(shiMing ? View.VISIBLE : View.GONE);
                                // The coupon row is shown only when this is not a first order.
                                mpvCoupon.setVisibility(info.getBoolean("first_order") ? View.GONE : View.VISIBLE);
                                onInitAdapter(info.getJSONArray("passenger"));
                                mpvDate.setText(info.getString("date"));
                                mpvStart.setText(info.getString("from"));
                                mpvArrive.setText(info.getString("to"));
                                String mpvStartStationStr = "- " + info.getString("from_station");
                                mpvStartStation.setText(mpvStartStationStr);
                                String mpvArriveStationStr = "- " + info.getString("to_station");
                                mpvArriveStation.setText(mpvArriveStationStr);
                                String priceStr = info.getString("price");
                                price = priceStr.equals("") ? 0.00 : Double.parseDouble(priceStr);
                                String priceShow = onFormatFare(priceStr) + (info.getBoolean("first_order") ?
                                        "（首单价 " + onFormatFare(info.getString("first_order_price")) + "）" : "");
                                mpvPriceShow.setText(priceShow);

                                // On a first order, one ticket is billed at the first-order price,
                                // so the gap is stored once as discount instead of being
                                // multiplied by the count.
                                if (info.getBoolean("first_order")) {
                                    showWarming("您是首次订票，将能有一张车票享受首单优惠价，其它车票将按原价收取。");
                                    onCalculate(info.getString("price"), info.getString("first_order_price"));
                                }

                                boolean GetOnPay = info.getInt("get_on_pay") == 1;
                                boolean OnlinePay = info.getInt("online_pay") == 1;
                                mpvGenOnPay.setVisibility(GetOnPay ? View.VISIBLE : View.GONE);
                                mpvWeChatPay.setVisibility(OnlinePay ? View.VISIBLE : View.GONE);
                                mpvOnAliPay.setVisibility(OnlinePay ? View.VISIBLE : View.GONE);
                                // Totals are refreshed before maxValue is read from "quantity" and
                                // before a payment mode is chosen.
                                onMPVQuantityChange();
                                maxValue = info.getInt("quantity");
                                // Default payment choice: pay-on-boarding if offered, else WeChat
                                // if installed, else Alipay. The pay-on-boarding branch can still
                                // be refused by onMPVGetOn, for example on a reload with more than
                                // three tickets.
                                if (GetOnPay) {
                                    onMPVGetOn(mpvGetOn);
                                } else if (iwxapi.isWXAppInstalled()) {
                                    onMPVWeChat(mpvWeChat);
                                } else {
                                    onMPVAliPay(mpvAliPay);
                                }
                                isInitSuccess = true;
                            } else {
                                // Error code 1000 shows the server's message, and error code 4
                                // clears the stored account info; any other code only leaves
                                // isInitSuccess unchanged.
                                if (object.getInt("error_code") == 1000) {
                                    isInitSuccess = false;
                                    showWarming(object.getString("error_desc"));
                                } else if (object.getInt("error_code") == 4) {
                                    isInitSuccess = false;
                                    onClearAccountInfo();
                                }
                            }
                        } catch (JSONException e) {
                            isInitSuccess = false;
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    isInitSuccess = false;
                }

                @Override
                public void onCancelled(CancelledException cex) {

                }

                @Override
                public void onFinished() {
                    // Runs after success, error or cancellation alike, so the loading indicator
                    // set above is always hidden.
                    hideLoading();
                }
            });
        }
    }

    /**
     * For example, a price of "60" and a first-order price of "45" give a discount of 15. Empty
     * input resets the discount to 0.00, while non-numeric input leaves the previous value in
     * place.
     */
    private void onCalculate(String price, String first_price) {
        if (TextUtils.isEmpty(price) || TextUtils.isEmpty(first_price)) {
            discount = 0.00;
        } else if (isNumeric(price) && isNumeric(first_price)) {
            double priceNum = Double.parseDouble(price);
            double firstNum = Double.parseDouble(first_price);
            discount = priceNum - firstNum;
        }
    }

    /**
     * The adapter is created on the first real-name load and reused on later reloads, which only
     * replace its data.
     */
    private void onInitAdapter(JSONArray passenger) throws JSONException {
        if (shiMing) {
            if (adapter == null) {
                adapter = new MyBookPassengerAdapter(ActivityMPV.this, false);
                bookPassenger.setAdapter(adapter);
            }
            adapter.onUpdateData(passenger);
        }
    }

    /**
     * With real-name booking, the number of selected passengers must equal adultNum. For example,
     * 2 tickets with 1 passenger selected only shows a warning.
     */
    public void onMPVSubmit(View view) {
        if (isInitSuccess) {
            if (shiMing && adapter.selectedSize() == 0) {
                showWarming("根据交通部规定，乘车必须实名制。请选择实名认证的乘车人！");
            } else if (shiMing && adultNum != adapter.selectedSize()) {
                showWarming("您预订的成人票数是" + adultNum + "张，请选择" + adultNum + "位乘车人");
            } else if (Manipulate.onCheckNetworkAvailable()) {
                showLoading("正在提交订单", false);
                onSubmitOrder();
            } else {
                onShowPrompt(R.string.prompt_no_network, true);
            }
        }
    }

    /**
     * The NetworkRequest is created lazily and reused; its callbacks are this activity's
     * onSuccess, onError, onExpired and onFailure.
     */
    private void onSubmitOrder() {
        if (networkRequest == null) {
            networkRequest = new NetworkRequest(this, this);
        }
        Map<String, String> map = new HashMap<>();
        map.put("action", "business_ticket_order");
        map.put("customer_id", mytoken.getString("customer_id", null));
        map.put("token", Manipulate.decryptBASE64(mytoken.getString("customer_token", null)));
        map.put("schedule_id", user_action.getString("schedule_id", null));
        map.put("from_station", user_action.getString("from_station_id", null));
        map.put("to_station", user_action.getString("to_station_id", null));
        map.put("from_city", user_action.getString("from_id", ""));
        map.put("to_city", user_action.getString("to_id", ""));
        map.put("adult_quantity", String.valueOf(adultNum));
        map.put("children_quantity", "0");
        map.put("payment", paymentType);
        // Defaults to "0" and is overwritten with the adapter's id list only for real-name
        // schedules.
        map.put("customer_passenger", "0");
        map.put("customer_coupon_id", voucherId);
        if (shiMing) {
            map.put("customer_passenger", adapter.onGetIDList());
        }
        networkRequest.addReqParams(map);
        networkRequest.request();
    }

    /**
     * Saves the new order id to preferences and forwards the order id and formatted total to
     * payment. The prepay id is read only for WeChat, so other modes do not need it in the
     * response.
     */
    @Override
    public void onSuccess(String response) {
        try {
            JSONObject object = new JSONObject(response);
            SharedPreferences.Editor editor = user_action.edit();
            editor.putString("newOrderId", object.getString("order_id"));
            editor.apply();
            Bundle bundle = new Bundle();
            bundle.putString("order_id", object.getString("order_id"));
            bundle.putString("total", format.format(Double.parseDouble(object.getString("total"))));
            if (paymentType.equals("4")) {
                bundle.putString("prepay_id", object.getString("prepay_id"));
            }
            onAssetPayment(bundle);
        } catch (JSONException e) {
            e.printStackTrace();
            onFailure();
        }
    }

    /**
     * Pay-on-boarding (2) skips any payment SDK and goes straight to the success screen marked as
     * paid. Alipay (1) reports back through PaySuccess and PayError, and WeChat (4) reports
     * through onPaymentResult.
     */
    private void onAssetPayment(Bundle bundle) {
        switch (Integer.parseInt(paymentType)) {
            case 1: {
                // The Alipay title is built from the displayed start and arrival cities plus the
                // line id.
                String TitleStr = mpvStart.getText().toString() + "至"
                        + mpvArrive.getText().toString() + "汽车票" + line_id;
                String infoStr = TitleStr + "乘车点" + user_action.getString("from_station_name", "") + line_id;
                showLoading("请稍候", false);
                if (aLiPay == null) {
                    aLiPay = new ALiPay(this, this);
                }
                aLiPay.setPayInfo(TitleStr, infoStr, bundle.getString("order_id"), bundle.getString("total"));
                aLiPay.pay();
                break;
            }
            case 2: {
                hasPay = true;
                onIntentSuccess();
                break;
            }
            case 4: {
                showLoading("请稍候", false);
                new WeChatPay(this, bundle.getString("prepay_id"));
                break;
            }
        }
    }

    /**
     * A session-expired answer to the order request clears the stored account info.
     */
    @Override
    public void onExpired() {
        hideLoading();
        onClearAccountInfo();
    }

    @Override
    public void onError(String message) {
        hideLoading();
        showWarming(message);
    }

    @Override
    public void onFailure() {
        hideLoading();
        showWarming("提交订单失败。请重试！");
    }

    @Override
    public void PaySuccess() {
        hasPay = true;
        onIntentSuccess();
    }

    /**
     * A failed or cancelled Alipay payment still leads to the success screen, with hasPay false.
     */
    @Override
    public void PayError(boolean isCancel) {
        hasPay = false;
        onIntentSuccess();
    }

    private void onIntentSuccess() {
        hideLoading();
        Intent intent = new Intent(this, ActivitySuccess.class);
        intent.putExtra("hasPay", hasPay);
        startActivity(intent);
    }

    /**
     * The WeChat result codes 0, -1 and -2 map to the success, failure and cancel toasts. Any
     * other code keeps the previous hasPay value and still opens the success screen.
     */
    @Override
    public void onPaymentResult(int errorCode) {
        switch (errorCode) {
            case 0:
                hasPay = true;
                onShowToast(R.string.prompt_pay_success);
                break;
            case -1:
                hasPay = false;
                onShowToast(R.string.prompt_pay_failure);
                break;
            case -2:
                hasPay = false;
                onShowToast(R.string.prompt_pay_cancel);
                break;
        }
        onIntentSuccess();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes this screen directly.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Releases the adapter, request and Alipay helpers and unregisters the WeChat listener added
     * in onInitView, so the static receiver no longer points at this destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        paymentType = null;
        voucherId = null;
        line_id = null;
        if (adapter != null) {
            adapter.onClearRef();
            adapter = null;
        }
        if (networkRequest != null) {
            networkRequest.onClearData();
        }
        networkRequest = null;
        if (aLiPay != null) {
            aLiPay.onClearRef();
        }
        aLiPay = null;
        WXPaymentResultReceiver.onRemoveListener(this);
        ExitApp.getInstance().removeActivity(this);
    }
}
