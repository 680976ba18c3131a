/*
 * Runs the ticket-change (改签) screen. On creation it loads the schedule for the order being
 * changed, then fills in route, prices and payment options, and lets the user change adult and
 * child counts, the payment method and, if allowed, a coupon. Every count or coupon change goes
 * through onChangeQuantityChange, which rebuilds the total and the bottom-sheet breakdown from
 * price, childPrice and voucherPrice. Submitting sends alter_order through NetworkRequest, and its
 * success callback moves on to Alipay, WeChat Pay or straight to the result screen according to
 * paymentType. The pay-on-boarding branch and each payment callback end in onIntentSuccess, which
 * passes hasPay to ActivitySuccess.
 */
package com.jalbetro.jalbetro.booking;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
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
import com.garreria.app.tools.PromptHint;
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

/**
 * 模块：改签
 */

public class ActivityChange extends ActivityBase implements WXPaymentResultReceiver.PaymentResult,
        PromptHint.HintClickListener, ALiPay.ALiPayResultListener, NetworkRequest.NetworkRequestCallBack {
    /**
     * Bottom sheet that shows detailView. onChangeShowDetail toggles it, and the popup's dismiss
     * button closes it.
     */
    @BindView(R.id.changeSheet)
    BottomSheetLayout changeSheet;
    @BindView(R.id.changeType)
    TextView changeType;
    @BindView(R.id.changeDate)
    TextView changeDate;
    @BindView(R.id.changeStart)
    TextView changeStart;
    @BindView(R.id.changeArrive)
    TextView changeArrive;
    @BindView(R.id.changeStartStation)
    TextView changeStartStation;
    @BindView(R.id.changeArriveStation)
    TextView changeArriveStation;
    @BindView(R.id.changePriceShow)
    TextView changePriceShow;
    /**
     * Rows for pay-on-boarding, WeChat and Alipay. onInitInfo shows or hides them from the
     * server's get_on_pay and online_pay flags, and onChangeAdultAdd checks whether the Alipay row
     * is visible.
     */
    @BindView(R.id.changeGenOnPay)
    LinearLayout changeGenOnPay;
    @BindView(R.id.changeWeChatPay)
    LinearLayout changeWeChatPay;
    @BindView(R.id.changeOnAliPay)
    LinearLayout changeOnAliPay;
    @BindView(R.id.changeAdult)
    TextView changeAdult;
    @BindView(R.id.changeChild)
    TextView changeChild;
    /**
     * Child-ticket row. It is hidden for business-vehicle (isMPV) tickets, which sell adult
     * tickets only.
     */
    @BindView(R.id.changeChildCan)
    LinearLayout changeChildCan;
    /**
     * These views live in detailView and stay null until onInitDetailView runs, so
     * onChangeQuantityChange must not be called before then.
     */
    private TextView priceAdultNum;
    private TextView priceAdultTotal;
    private TextView priceChildNum;
    private TextView priceChildTotal;
    private TextView priceChildVoucher;
    @BindView(R.id.changeTotal)
    TextView changeTotal;
    /**
     * All three boxes are made non-clickable in onInitView, so their checked state changes only
     * through the onChange* payment handlers, which keep exactly one checked.
     */
    @BindView(R.id.changeGetOn)
    SmoothCheckBox changeGetOn;
    @BindView(R.id.changeWeChat)
    SmoothCheckBox changeWeChat;
    @BindView(R.id.changeAliPay)
    SmoothCheckBox changeAliPay;
    /**
     * Passenger list filled by onInitAdapter. It is only used when the schedule requires real-name
     * passengers.
     */
    @BindView(R.id.bookPassenger)
    MyListView bookPassenger;
    @BindView(R.id.changePassenger)
    View changePassenger;
    @BindView(R.id.bookVoucher)
    TextView bookVoucher;
    @BindView(R.id.changeCoupon)
    View changeCoupon;
    //价格明细弹出布局
    private View detailView;
    //儿童票价
    private double childPrice;
    //优惠券金额
    private double voucherPrice;
    //成人数量
    private int adultNum = 1;
    //儿童数量
    private int childNum = 0;
    //数量选择最大值
    private int maxValue = 6;

    /**
     * Set from the load_schedule response. It is passed to the coupon page and added to the Alipay
     * subject and body.
     */
    private String line_id;
    //成人票价
    private double price;
    //支付方式
    private String paymentType = "1";
    /**
     * Forwarded to ActivitySuccess. It is set by the pay-on-boarding branch and by the payment
     * callbacks.
     */
    private boolean hasPay = false;

    /**
     * Created lazily in onInitAdapter, and only when shiMing is true. onChangeSubmit uses it only
     * in that case too.
     */
    private MyBookPassengerAdapter adapter;
    /**
     * Shared by the child-standard hint and the coupon hint. isCoupons records which one was shown
     * last, so onYes knows what a confirmation means.
     */
    private PromptHint promptHint;
    //是否实名制
    private boolean shiMing = false;
    //判断是否是商务车
    private boolean isMPV = false;
    //提示框确认后是否进入优惠券页面
    private boolean isCoupons = false;
    //是否加载数据成功
    private boolean isInitSuccess = false;
    //提交订单请求
    private NetworkRequest networkRequest;
    //支付宝支付
    private ALiPay aLiPay;
    //选中的优惠券id
    private String voucherId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, and binding must come before onInitView,
        // which touches the bound views.
        setContentView(R.layout.activity_change);
        // Registered here and removed in onDestroy.
        ExitApp.getInstance().addActivity(this);
        Manipulate.setColor(this);
        ButterKnife.bind(this);
        onInitView();
    }
    private void onInitView() {
        changePassenger.setVisibility(View.GONE);
        changeCoupon.setVisibility(View.GONE);
        // Without the extra the default is false, meaning a coach (大巴) ticket.
        isMPV = getIntent().getBooleanExtra("changeType",false);
        changeType.setText(isMPV ? "商务车票改签" : "大巴车票改签");
        changeChildCan.setVisibility(isMPV ? View.GONE : View.VISIBLE);
        changeGetOn.setClickable(false);
        changeWeChat.setClickable(false);
        changeAliPay.setClickable(false);
        // Lets WeChat payment results reach onPaymentResult. It is removed in onDestroy.
        WXPaymentResultReceiver.onAddListener(this);
        // The detail view must exist before onInitInfo, because the load callback calls
        // onChangeQuantityChange, which writes into the popup's views.
        onInitDetailView();
        onInitInfo();
    }
    private void onInitDetailView() {
        // Inflated without a parent because the bottom sheet attaches it on demand.
        detailView = LayoutInflater.from(this).inflate(R.layout.popup_price, null);
        if (isMPV) {
            detailView.findViewById(R.id.childContainer).setVisibility(View.GONE);
        }
        priceAdultNum = (TextView) detailView.findViewById(R.id.priceAdultNum);
        priceAdultTotal = (TextView) detailView.findViewById(R.id.priceAdultTotal);
        priceChildNum = (TextView) detailView.findViewById(R.id.priceChildNum);
        priceChildTotal = (TextView) detailView.findViewById(R.id.priceChildTotal);
        priceChildVoucher = (TextView) detailView.findViewById(R.id.priceChildVoucher);
        detailView.findViewById(R.id.priceDismiss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeSheet.dismissSheet();
            }
        });
    }

    public void onChangeAdultAdd(View view) {
        adultNum++;
        // 超过3张时只能在线支付
        if (adultNum >= 4 && "2".equals(paymentType) && changeOnAliPay.getVisibility() == View.VISIBLE) {
            // From the fourth adult onward, a pay-on-boarding choice is switched to Alipay when
            // online payment is offered. This matches the rule in onChangeGetOn, which refuses cash
            // when there are more than 3 adults.
            onChangeAliPay(changeAliPay);
        }
        // Only business-vehicle tickets are capped. For example, with maxValue 6, tapping at 6
        // gives 7, which is reset to 6 with a warning. Coach adults have no upper cap here.
        if (isMPV) {
            if (adultNum > maxValue) {
                adultNum = maxValue;
                showWarming("您本次最多只能购买" + maxValue + "张哦！");
            }
        }
        onChangeQuantityChange();
    }

    public void onChangeAdultReduce(View view) {
        // Adults never drop below 1; children may drop to 0.
        adultNum--;
        if (adultNum < 1) {
            adultNum = 1;
        }
        onChangeQuantityChange();
    }

    public void onChangeChildAdd(View view) {
        // Children have no upper cap.
        childNum++;
        onChangeQuantityChange();
    }

    public void onChangeChildReduce(View view) {
        childNum--;
        if (childNum < 0) {
            childNum = 0;
        }
        onChangeQuantityChange();
    }

    private void onChangeQuantityChange() {
        changeAdult.setText(String.valueOf(adultNum));
        changeChild.setText(String.valueOf(childNum));
        // Example: price 50, two adults, childPrice 25, one child and voucherPrice 10 give 100 +
        // 25 - 10 = 115. The coupon is subtracted once, whatever the ticket counts.
        double total = (this.price * adultNum + this.childPrice * childNum) - voucherPrice;
        changeTotal.setText(onFormatFare(format.format(total)));

        priceAdultTotal.setText(onFormatFare(format.format(this.price * adultNum)));
        priceChildTotal.setText(onFormatFare(format.format(this.childPrice * childNum)));

        priceAdultNum.setText(onFormatNumber(adultNum));
        priceChildNum.setText(onFormatNumber(childNum));
        // TextUtils.isEmpty treats both null and "" as no coupon, so the breakdown shows the
        // no-coupon text.
        priceChildVoucher.setText(TextUtils.isEmpty(voucherId) ? "不使用优惠券" : ("- " + onFormatFare(format.format(voucherPrice))));
    }

    public void onChangeChildKnown(View view) {
        if (promptHint == null) {
            promptHint = new PromptHint(this);
            promptHint.setOnHintClickListener(this);
        }
        promptHint.onSetHintTitle(R.string.child_standard);
        promptHint.onSetContent(R.string.child_standard_content);
        // Clears the coupon flag, so confirming this informational hint does nothing in onYes.
        isCoupons = false;
        promptHint.onShowView();
    }

    @Override
    public void onYes() {
        // Opens the coupon list only when the last hint shown was the coupon hint. Request 4 pairs
        // with result code 4 in onActivityResult.
        if (isCoupons) {
            Intent intent = new Intent(this, ActivityCoupons.class);
            intent.putExtra("isValid", true);
            intent.putExtra("lineId",line_id);
            startActivityForResult(intent, 4);
        }
    }

    public void onChangeShowDetail(View view) {
        // The same tap shows or hides the price breakdown.
        if (changeSheet.isSheetShowing()) {
            changeSheet.dismissSheet();
        } else {
            changeSheet.showWithSheetView(detailView);
        }
    }

    /**
     * 线下支付
     */
    public void onChangeGetOn(View view) {
        // The checks run in order: an applied coupon blocks cash first, then more than 3 adults.
        // For example, with adultNum 4 and no coupon, the second warning shows and paymentType
        // stays unchanged.
        if (!TextUtils.isEmpty(voucherId)) {
            showWarming("亲，优惠券只能在线支付使用！");
        } else if (adultNum > 3) {
            showWarming("订票数量超过3张时，必须选择在线支付！");
        } else {
            paymentType = "2";
            changeGetOn.setChecked(true, true);
            changeWeChat.setChecked(false);
            changeAliPay.setChecked(false);
        }
    }
    /**
     * 微信支付
     */
    public void onChangeWeChat(View view) {
        // iwxapi comes from the base class. If WeChat is missing, only a prompt is shown and the
        // previous choice stays.
        if (iwxapi.isWXAppInstalled()) {
            paymentType = "4";
            changeWeChat.setChecked(true, true);
            changeGetOn.setChecked(false);
            changeAliPay.setChecked(false);
        } else {
            onShowPrompt(R.string.submit_wechatpay_not_install, true);
        }
    }
    /**
     * 支付宝支付
     */
    public void onChangeAliPay(View view) {
        // Alipay is picked with no install or ticket-count check, which is why onInitInfo and
        // onChangeAdultAdd use it as a fallback.
        paymentType = "1";
        changeAliPay.setChecked(true, !changeAliPay.isChecked());
        changeWeChat.setChecked(false);
        changeGetOn.setChecked(false);
    }

    @OnClick(R.id.bookVoucher)
    public void onChangeVoucher(View view) {
        // Coupons are refused while pay-on-boarding ("2") is selected, matching the coupon check
        // in onChangeGetOn.
        if (paymentType.equals("2")) {
            showWarming("亲，优惠券只能在线支付使用哦！");
        } else {
            // A new PromptHint is made when the current one was last set up for the child hint, so
            // the coupon hint does not reuse that instance's child-standard title.
            if (promptHint == null || !isCoupons) {
                promptHint = new PromptHint(this);
                promptHint.setOnHintClickListener(this);
            }
            promptHint.onSetContent(R.string.voucher_use_hint);
            isCoupons = true;
            promptHint.onShowView();
        }
    }

    @OnClick(R.id.commonAppend)
    public void onCommonAppend() {
        Intent intent = new Intent(this, ActivityFetchAppend.class);
        intent.putExtra("Booking", true);
        startActivityForResult(intent, 5);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Branches on resultCode, not requestCode. The coupon page answers with 4 and the
        // passenger page with 5.
        if (resultCode == 4) {
            if (data.getBooleanExtra("has_coupon", false)) {
                voucherPrice = Double.parseDouble(data.getStringExtra("coupon_price"));
                voucherId = data.getStringExtra("coupon_id");
                bookVoucher.setText("- " + onFormatFare(format.format(voucherPrice)));
                onChangeQuantityChange();
            } else {
                // Clearing sets voucherId to "", which onSubmitOrder then sends as
                // customer_coupon_id.
                voucherPrice = 0;
                voucherId = "";
                bookVoucher.setText(null);
                onChangeQuantityChange();
            }
        } else if (resultCode == 5) {
            onInitInfo();
        }
    }

    private void onInitInfo() {
        // Without a network nothing happens, and isInitSuccess keeps its previous value.
        if (Manipulate.onCheckNetworkAvailable()) {

            showLoading("正在加载信息", true);
            Map<String, String> params = new HashMap<>();
            params.put("action", "load_schedule");
            // The stored token is decoded with Manipulate.decryptBASE64 before sending. The
            // schedule and station ids come from user_action preferences.
            params.put("token", Manipulate.decryptBASE64(mytoken.getString("customer_token", null)));
            params.put("customer_id", mytoken.getString("customer_id", null));
            params.put("schedule_id", user_action.getString("schedule_id", null));
            params.put("from_station", user_action.getString("from_station_id", null));
            params.put("to_station", user_action.getString("to_station_id", null));
            RequestParams p = new RequestParams(Manipulate.gainReqURL(params));
            x.http().get(p, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    // A null body changes nothing; onFinished still hides the loading indicator.
                    if (result != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            if (jsonObject.getBoolean("success")) {
                                JSONObject object = jsonObject.getJSONObject("data");
                                line_id = object.getString("line_id");
                                // "1" means tickets need real-name passengers, so the passenger
                                // section is shown.
                                shiMing = object.getString("shiming").equals("1");
                                changePassenger.setVisibility(shiMing ? View.VISIBLE : View.GONE);
                                // The coupon row is hidden when the server reports first_order
                                // true.
                                changeCoupon.setVisibility(object.getBoolean("first_order") ? View.GONE : View.VISIBLE);
                                // Must run after shiMing is set, because onInitAdapter does
                                // nothing unless it is true.
                                onInitAdapter(object.getJSONArray("passenger"));

                                changeDate.setText(object.getString("date"));
                                changeStart.setText(object.getString("from"));
                                changeArrive.setText(object.getString("to"));
                                changeStartStation.setText("- " + object.getString("from_station"));
                                changeArriveStation.setText("- " + object.getString("to_station"));

                                String adultPrice = object.getString("price");
                                String pinChildPrice = object.getString("children_price");

                                // An empty price string becomes 0 instead of making parseDouble
                                // throw.
                                price = adultPrice.equals("") ? 0.00 : Double.parseDouble(adultPrice);
                                childPrice = !pinChildPrice.equals("") ? Double.parseDouble(pinChildPrice) : 0;
                                String adult = onFormatFare(adultPrice);
                                // Coach tickets show the child price next to the adult price.
                                // Business-vehicle tickets instead take their adult cap from the
                                // server's quantity.
                                if (!isMPV) {
                                    adult += ("（儿童 " + onFormatFare(pinChildPrice) + "）");
                                } else {
                                    maxValue = object.getInt("quantity");
                                }
                                changePriceShow.setText(adult);
                                boolean mGetOnPay = object.getInt("get_on_pay") == 1;
                                boolean mOnLinePay = object.getInt("online_pay") == 1;
                                changeGenOnPay.setVisibility(mGetOnPay ? View.VISIBLE : View.GONE);
                                changeWeChatPay.setVisibility(mOnLinePay ? View.VISIBLE : View.GONE);
                                changeOnAliPay.setVisibility(mOnLinePay ? View.VISIBLE : View.GONE);
                                // Totals are rebuilt before the default payment is chosen.
                                onChangeQuantityChange();
                                // Default payment: pay-on-boarding when offered, otherwise WeChat
                                // if installed, otherwise Alipay. On a reload with a coupon or
                                // more than 3 adults, onChangeGetOn refuses and the earlier choice
                                // stays.
                                if (mGetOnPay) {
                                    onChangeGetOn(changeWeChat);
                                } else {
                                    if (iwxapi.isWXAppInstalled()) {
                                        onChangeWeChat(changeWeChat);
                                    } else {
                                        onChangeAliPay(changeWeChat);
                                    }
                                }
                                isInitSuccess = true;
                            } else {
                                // Error 1000 shows the server's error_desc. Error 4 clears the
                                // saved account info. Other codes leave isInitSuccess as it was
                                // and show nothing.
                                if (jsonObject.getInt("error_code") == 1000) {
                                    isInitSuccess = false;

                                    showWarming(jsonObject.getString("error_desc"));
                                } else if (jsonObject.getInt("error_code") == 4) {
                                    isInitSuccess = false;

                                    onClearAccountInfo();
                                }
                            }
                        } catch (JSONException e) {
                            // Malformed data blocks submission until a later load succeeds.
                            e.printStackTrace();
                            isInitSuccess = false;

                        }
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // A failed request also blocks submission until a later load succeeds.
                    isInitSuccess = false;

                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {

                }

                @Override
                public void onFinished() {
                    // Hides the indicator shown at the start of the load, whatever the outcome.
                    hideLoading();
                }
            });
        }
    }
    /**
     * 初始化乘车人信息
     *
     * @param array JSONArray
     */
    private void onInitAdapter(JSONArray array) throws JSONException {
        // The adapter is created once and refilled on each reload, for example after returning
        // from the passenger page.
        if (shiMing) {
            if (adapter == null) {
                adapter = new MyBookPassengerAdapter(this, false);
                bookPassenger.setAdapter(adapter);
            }
            adapter.onUpdateData(array);
        }
    }

    public void onChangeSubmit(View view) {
        // Taps are ignored until a schedule load has succeeded.
        if (!isInitSuccess) {
            return;
        }
        if (shiMing) {
            // With real-name tickets, the selected passengers must equal the adult count. For
            // example, two adults with one passenger selected gives the "please select 2" warning.
            // Children need no passenger.
            if (adapter.selectedSize() == 0) {
                showWarming("根据交通部规定，乘车必须实名制。请选择实名认证的乘车人！");
                return;
            }
            if (adultNum != adapter.selectedSize()) {
                showWarming("您预订的成人票数是" + adultNum + "张，请选择" + adultNum + "位乘车人");
                return;
            }
        }
        // The submit loading indicator is hidden by onSuccess or by one of the NetworkRequest
        // error callbacks.
        if (Manipulate.onCheckNetworkAvailable()) {

            showLoading("正在提交订单", false);
            onSubmitOrder();
        } else {
            onShowPrompt(R.string.prompt_no_network, true);
        }
    }
    private void onSubmitOrder() {
        // Created once and reused for later submissions. It is released in onDestroy.
        if (networkRequest == null)
            networkRequest = new NetworkRequest(this, this);
        Map<String, String> params = new HashMap<>();
        params.put("action", "alter_order");
        params.put("customer_id", mytoken.getString("customer_id", null));
        params.put("token", Manipulate.decryptBASE64(mytoken.getString("customer_token", null)));
        params.put("order_id", user_action.getString("order_id", null));
        params.put("schedule_id", user_action.getString("schedule_id", null));
        params.put("from_station", user_action.getString("from_station_id", null));
        params.put("to_station", user_action.getString("to_station_id", null));
        params.put("adult_quantity", String.valueOf(adultNum));
        params.put("children_quantity", String.valueOf(childNum));
        params.put("payment", paymentType);
        // "0" is the value sent when no real-name passengers are needed. It is replaced by the
        // adapter's ID list when shiMing is true.
        params.put("customer_passenger", "0");
        params.put("customer_coupon_id", voucherId);
        if (shiMing) {
            params.put("customer_passenger", adapter.onGetIDList());
        }
        networkRequest.addReqParams(params);
        networkRequest.request();
    }
    @Override
    public void onSuccess(String result) {
        // The new order id is saved in user_action as newOrderId and passed on in the bundle.
        // prepay_id is read only for WeChat, since only that flow needs it.
        try {
            JSONObject jsonObject = new JSONObject(result);
            SharedPreferences.Editor editor = user_action.edit();
            editor.putString("newOrderId", jsonObject.getString("order_id"));
            editor.apply();
            Bundle bundle = new Bundle();
            bundle.putString("order_id", jsonObject.getString("order_id"));
            bundle.putString("total", format.format(Double.parseDouble(jsonObject.getString("total"))));
            if (paymentType.equals("4")) {
                bundle.putString("prepay_id", jsonObject.getString("prepay_id"));
            }
            onAssetPayment(bundle);
        } catch (JSONException e) {
            e.printStackTrace();
            // A parse failure is reported like a failed submission. The hideLoading below then
            // runs a second time.
            onFailure();
        }
        hideLoading();
    }

    private void onAssetPayment(Bundle bundle) {
        // paymentType is always "1", "2" or "4" here, as set by the three payment handlers. Any
        // other value would do nothing.
        switch (Integer.parseInt(paymentType)) {
            case 1:
                showLoading("请稍候", false);
                // The Alipay subject is built from the shown from/to names and line_id. The body
                // adds the boarding station name from user_action.
                String subject = changeStart.getText().toString() + "至" + changeArrive.getText().toString() + "汽车票" + line_id;
                String body = subject + "乘车点" + user_action.getString("from_station_name", "") + line_id;
                if (aLiPay == null)
                    aLiPay = new ALiPay(this, this);
                aLiPay.setPayInfo(subject, body, bundle.getString("order_id"), bundle.getString("total"));
                aLiPay.pay();
                break;
            case 2:
                // Pay-on-boarding needs no online step, so it counts as paid and goes straight to
                // the result page.
                hasPay = true;
                onIntentSuccess();
                break;
            case 4:
                showLoading("请稍候", false);
                // The WeChat result arrives later through WXPaymentResultReceiver in
                // onPaymentResult.
                new WeChatPay(this, bundle.getString("prepay_id"));
                break;
        }
    }
    /**
     * Called through NetworkRequest when the submit request reports an expired session; clears the
     * saved account.
     */
    @Override
    public void onExpired() {
        hideLoading();
        onClearAccountInfo();
    }
    @Override
    public void onError(String error) {
        hideLoading();
        showWarming(error);
    }
    @Override
    public void onFailure() {
        hideLoading();
        showWarming("提交订单失败。请重试！");
    }
    /**
     * Alipay listener callbacks. Success and failure both open the result page, differing only in
     * hasPay.
     */
    @Override
    public void PaySuccess() {
        hasPay = true;
        onIntentSuccess();
    }
    @Override
    public void PayError(boolean pay) {
        hasPay = false;
        onIntentSuccess();
    }
    @Override
    public void onPaymentResult(int code) {
        // 0, -1 and -2 are WeChat's success, failure and user-cancel codes. Any other code shows
        // no toast and keeps the current hasPay value.
        switch (code) {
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
        // Every WeChat outcome, including a cancel, ends on the result page.
        onIntentSuccess();
    }
    //跳转到改签结果页面
    private void onIntentSuccess() {
        // Clears any indicator left from the payment step. This activity is not finished, so it
        // stays on the back stack.
        hideLoading();
        Intent intent = new Intent(this, ActivitySuccess.class);
        intent.putExtra("hasPay", hasPay);
        intent.putExtra("isAlter", true);
        startActivity(intent);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back simply finishes the screen and does not ask about an unfinished payment.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // References are released and the WeChat listener is removed, so results no longer reach a
        // destroyed activity.
        voucherId = null;
        paymentType = null;
        line_id = null;
        if (adapter != null) {
            adapter.onClearRef();
            adapter = null;
        }
        if (networkRequest != null) {
            networkRequest.onClearData();
        }
        networkRequest = null;
        if (aLiPay != null)
            aLiPay.onClearRef();
        aLiPay = null;
        WXPaymentResultReceiver.onRemoveListener(this);
        ExitApp.getInstance().removeActivity(this);

    }
}
