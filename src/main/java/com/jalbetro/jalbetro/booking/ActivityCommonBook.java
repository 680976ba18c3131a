/*
 * Runs the ordinary ticket booking screen: it loads a schedule from the server, lets the user set
 * adult and child counts, a coupon, passengers and a payment method, then submits an order and
 * starts payment. onInitInfo fills the prices, the real-name flag and the available payment
 * methods, and sets isInitSuccess, which onCommonSubmit requires before anything is sent. The
 * count, coupon and discount fields all feed onCommonQuantityChange, which redraws the total and
 * the price-detail sheet. Submission goes through NetworkRequest to onSuccess and then
 * onAssetPayment, and paymentType picks the route. The Alipay, WeChat and pay-on-boarding results
 * all end in onIntentSuccess with hasPay set.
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
 * 普通预订界面
 */

public class ActivityCommonBook extends ActivityBase implements WXPaymentResultReceiver.PaymentResult,
        PromptHint.HintClickListener, ALiPay.ALiPayResultListener, NetworkRequest.NetworkRequestCallBack {

    @BindView(R.id.commonStart)
    TextView commonStart;
    @BindView(R.id.commonStartStation)
    TextView commonStartStation;
    @BindView(R.id.commonArrive)
    TextView commonArrive;
    @BindView(R.id.commonArriveStation)
    TextView commonArriveStation;
    @BindView(R.id.commonDate)
    TextView commonDate;
    @BindView(R.id.commonCoupon)
    View commonCoupon;
    @BindView(R.id.commonGetOn)
    SmoothCheckBox commonGetOn;
    @BindView(R.id.bookAdult)
    TextView bookAdult;
    @BindView(R.id.bookChild)
    TextView bookChild;
    @BindView(R.id.bookVoucher)
    TextView bookVoucher;
    @BindView(R.id.bookPassenger)
    MyListView bookPassenger;
    @BindView(R.id.commonWeChat)
    SmoothCheckBox commonWeChat;
    @BindView(R.id.commonPassenger)
    View commonPassenger;
    @BindView(R.id.commonPriceShow)
    TextView commonPriceShow;
    @BindView(R.id.commonTotal)
    TextView commonTotal;
    @BindView(R.id.commonAliPay)
    SmoothCheckBox commonAliPay;
    @BindView(R.id.commonSheet)
    BottomSheetLayout commonSheet;
    @BindView(R.id.commonGenOnPay)
    LinearLayout commonGenOnPay;
    @BindView(R.id.commonWeChatPay)
    LinearLayout commonWeChatPay;
    @BindView(R.id.commonOnAliPay)
    LinearLayout commonOnAliPay;

    /**
     * Set only by onCalculate on a first order, and subtracted once from the adult subtotal, so
     * only one ticket gets the first-order price.
     */
    private double discount = 0.00; //首单优惠金额
    private double price; //单价
    private double childPrice; //儿童价格
    private int adultNum = 1; //成人数量
    private int childNum = 0; //儿童数量
    /**
     * Coupon amount taken from the coupon result, and reset to 0 when a result arrives without a
     * coupon.
     */
    private double voucherPrice; //优惠券
    /**
     * Null until a coupon result arrives and empty after a "no coupon" result. Both count as no
     * coupon for the TextUtils.isEmpty checks, but the value is sent as is in the order request.
     */
    private String voucherId;
    private MyBookPassengerAdapter adapter; //乘车人适配器
    /**
     * Payment code sent to the server and parsed in onAssetPayment: "1" is Alipay, "2" is pay on
     * boarding and "4" is WeChat.
     */
    private String paymentType = "1"; //付款方式
    private View detailView; //价格说明
    private PromptHint promptHint;
    /**
     * Passed to the success screen. It is true after pay on boarding or a successful online
     * payment, and false after a failed or cancelled one.
     */
    private boolean hasPay = false; //是否支付
    private NetworkRequest networkRequest;
    private TextView priceAdultNum, priceAdultTotal, priceChildNum, priceChildTotal, priceChildVoucher;
    private ALiPay aLiPay;
    private String line_id;
    /**
     * When true, the passenger list is shown and filled, and submission needs as many selected
     * passengers as adult tickets.
     */
    private boolean shiMing = false; //是否需要实名制
    /**
     * Records which text the shared PromptHint last showed, so onYes opens the coupon picker only
     * after the coupon hint and not after the child-standard hint.
     */
    private boolean isCoupons = false;
    private boolean isInitSuccess = false; //是否初始化成功，为提交按钮点击事件提供判断

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.book_common);
        // Registered here and removed in onDestroy.
        ExitApp.getInstance().addActivity(this);
        Manipulate.setColor(this);
        ButterKnife.bind(this);
        // Must run after ButterKnife.bind, because onInitView reads the bound views.
        onInitView();
    }

    /**
     * 初始化View
     */
    private void onInitView() {
        commonPassenger.setVisibility(View.GONE);
        commonCoupon.setVisibility(View.GONE);
        // The three check boxes are not clickable, so their state changes only through the
        // onCommon* handlers, which also keep paymentType in step.
        commonGetOn.setClickable(false);
        commonWeChat.setClickable(false);
        commonAliPay.setClickable(false);
        // Registers for WeChat payment results, which arrive in onPaymentResult; onDestroy removes
        // the listener.
        WXPaymentResultReceiver.onAddListener(this);
        // The detail sheet is built before onInitInfo because onCommonQuantityChange writes into
        // its TextViews.
        onInitDetailView();
        onInitInfo();
    }

    /**
     * 初始化价格详情界面
     */
    private void onInitDetailView() {
        // Inflated once and reused each time the sheet is shown; the price fields below are cached
        // so later updates need no lookup.
        detailView = LayoutInflater.from(this).inflate(R.layout.popup_price, null);
        priceAdultNum = (TextView) detailView.findViewById(R.id.priceAdultNum);
        priceAdultTotal = (TextView) detailView.findViewById(R.id.priceAdultTotal);
        priceChildNum = (TextView) detailView.findViewById(R.id.priceChildNum);
        priceChildTotal = (TextView) detailView.findViewById(R.id.priceChildTotal);
        priceChildVoucher = (TextView) detailView.findViewById(R.id.priceChildVoucher);
        detailView.findViewById(R.id.priceDismiss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                commonSheet.dismissSheet();
            }
        });
    }

    /**
     * 成人数量加事件
     */
    public void onCommonAdultAdd(View view) {
        adultNum++;
        // Pay-on-boarding is refused above 3 adults, so reaching 4 switches that selection to
        // Alipay when online payment is offered.
        if(adultNum >= 4 && "2".equals(paymentType) && commonOnAliPay.getVisibility() == View.VISIBLE){
            onCommonAliPay(commonAliPay);
        }
        onCommonQuantityChange();
    }

    /**
     * 成人数量减事件
     */
    public void onCommonAdultReduce(View view) {
        adultNum--;
        // Keeps at least one adult ticket in the order.
        if (adultNum < 1) {
            adultNum = 1;
        }
        onCommonQuantityChange();
    }

    /**
     * 儿童数量加事件
     */
    public void onCommonChildAdd(View view) {
        childNum++;
        onCommonQuantityChange();
    }

    /**
     * 儿童数量减事件
     */
    public void onCommonChildReduce(View view) {
        childNum--;
        // Children can go down to zero but never below it.
        if (childNum < 0) {
            childNum = 0;
        }
        onCommonQuantityChange();
    }

    /**
     * 计算乘车人数量变化
     */
    private void onCommonQuantityChange() {
        bookAdult.setText(String.valueOf(adultNum));
        bookChild.setText(String.valueOf(childNum));
        // Worked example: price 50 with 2 adults, child price 25 with 1 child, a coupon of 10 and
        // a discount of 10 give 100 + 25 − 10 − 10 = 105.
        double total = (price * adultNum + childPrice * childNum) - voucherPrice - discount;
        commonTotal.setText(onFormatFare(format.format(total)));
        // The adult line in the sheet already has the first-order discount taken off; in the
        // example above it shows 100 − 10 = 90. The coupon is shown on its own line.
        priceAdultTotal.setText(onFormatFare(format.format(price * adultNum - discount)));
        priceChildTotal.setText(onFormatFare(format.format(childPrice * childNum)));
        priceAdultNum.setText(onFormatNumber(adultNum));
        priceChildNum.setText(onFormatNumber(childNum));
        // An empty or null voucherId shows the "no coupon" text in place of an amount.
        priceChildVoucher.setText(TextUtils.isEmpty(voucherId) ? "不使用优惠券" : "- " + onFormatFare(format.format(voucherPrice)));
    }

    /**
     * 儿童乘车标准
     */
    public void onCommonChildKnown(View view) {
        // The PromptHint is created lazily and shared with the coupon hint.
        if (promptHint == null) {
            promptHint = new PromptHint(this);
            promptHint.setOnHintClickListener(this);
        }
        promptHint.onSetHintTitle(R.string.child_standard);
        promptHint.onSetContent(R.string.child_standard_content);
        // Clearing the flag makes onYes do nothing for this hint.
        isCoupons = false;
        promptHint.onShowView();
    }

    /**
     * 重写PromptHint接口（优惠券使用说明）
     */
    @Override
    public void onYes() {
        // Opens the coupon list with request code 4, limited to valid coupons for the loaded line.
        if (isCoupons) {
            Intent voucher = new Intent(this, ActivityCoupons.class);
            voucher.putExtra("isValid", true);
            voucher.putExtra("lineId", line_id);
            startActivityForResult(voucher, 4);
        }
    }

    /**
     * 显示价格详情
     */
    public void onCommonShowDerail(View view) {
        // Toggles the bottom sheet: a second tap closes it.
        if (commonSheet.isSheetShowing()) {
            commonSheet.dismissSheet();
        } else {
            commonSheet.showWithSheetView(detailView);
        }
    }

    /**
     * 上车补票
     */
    public void onCommonGetOn(View view) {
        // Pay on boarding is refused while a coupon is applied or when there are more than 3
        // adults; in either case paymentType stays unchanged.
        if (!TextUtils.isEmpty(voucherId)) {
            showWarming("亲，优惠券只能在线支付使用！");
        } else if (adultNum > 3) {
            showWarming("订票数量超过3张时，必须选择在线支付！");
        } else {
            paymentType = "2";
            commonGetOn.setChecked(true, true);
            commonWeChat.setChecked(false);
            commonAliPay.setChecked(false);
        }
    }

    /**
     * 微信支付
     */
    public void onCommonWeChat(View view) {
        // WeChat can be picked only when the WeChat app is installed; if it is missing, a prompt
        // is shown and the current choice is kept.
        if (iwxapi.isWXAppInstalled()) {
            paymentType = "4";
            commonWeChat.setChecked(true, true);
            commonGetOn.setChecked(false);
            commonAliPay.setChecked(false);
        } else {
            onShowPrompt(R.string.submit_wechatpay_not_install, true);
        }
    }

    /**
     * 阿里支付
     */
    public void onCommonAliPay(View view) {
        paymentType = "1";
        // The box is always set to checked, so a second tap does not clear the Alipay choice.
        commonAliPay.setChecked(true, !commonAliPay.isChecked());
        commonWeChat.setChecked(false);
        commonGetOn.setChecked(false);
    }

    /**
     * 优惠券
     */
    @OnClick(R.id.bookVoucher)
    public void onCommonVoucher(View view) {
        // Coupons are refused while pay on boarding is chosen, to match the rule in onCommonGetOn.
        if (paymentType.equals("2")) {
            showWarming("亲，优惠券只能在线支付使用哦！");
        } else {
            // A new PromptHint replaces the one last used for the child standard, so this hint has
            // no title from that hint.
            if (promptHint == null || !isCoupons) {
                promptHint = new PromptHint(this);
                promptHint.setOnHintClickListener(this);
            }
            promptHint.onSetContent(R.string.voucher_use_hint);
            isCoupons = true;
            promptHint.onShowView();
        }
    }

    /**
     * 添加乘车联系人
     */
    @OnClick(R.id.commonAppend)
    public void onCommonAppend() {
        Intent app = new Intent(this, ActivityFetchAppend.class);
        app.putExtra("Booking", true);
        // Request code 5 marks a return from adding a passenger.
        startActivityForResult(app, 5);
    }

    // 回调函数
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Branches on resultCode rather than requestCode. Code 4 carries the coupon choice as
        // strings, and code 5 reloads the whole schedule so new passengers show up in the list.
        switch (resultCode) {
            case 4:
                if (data.getBooleanExtra("has_coupon", false)) {
                    // The coupon price comes as a string, and parseDouble throws if it is not
                    // numeric.
                    voucherPrice = Double.parseDouble(data.getStringExtra("coupon_price"));
                    voucherId = data.getStringExtra("coupon_id");
                    bookVoucher.setText("- " + onFormatFare(format.format(voucherPrice)));
                    onCommonQuantityChange();
                } else {
                    voucherPrice = 0.00;
                    voucherId = "";
                    bookVoucher.setText(null);
                    // Either branch recomputes the total so the coupon change appears at once.
                    onCommonQuantityChange();
                }
                break;
            case 5:
                onInitInfo();
                break;
        }
    }

    /**
     * 加载初始化信息
     */
    private void onInitInfo() {
        // With no network, nothing is requested and isInitSuccess keeps its value, so submission
        // stays blocked on first load.
        if (Manipulate.onCheckNetworkAvailable()) {
            showLoading("正在加载信息", true);
            Map<String, String> map = new HashMap<>();
            map.put("action", "load_schedule");
            // The token is stored encoded and decoded before it is sent; the schedule and station
            // ids come from the user_action preferences.
            map.put("token", Manipulate.decryptBASE64(mytoken.getString("customer_token", null)));
            map.put("customer_id", mytoken.getString("customer_id", null));
            map.put("schedule_id", user_action.getString("schedule_id", null));
            map.put("from_station", user_action.getString("from_station_id", null));
            map.put("to_station", user_action.getString("to_station_id", null));
            RequestParams params = new RequestParams(Manipulate.gainReqURL(map));
            x.http().get(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    if (s != null) {
                        try {
                            JSONObject json = new JSONObject(s);
                            if (json.getBoolean("success")) {
                                JSONObject jsonObject = json.getJSONObject("data");
                                line_id = jsonObject.getString("line_id");
                                // Only the string "1" turns on real-name booking.
                                shiMing = jsonObject.getString("shiming").equals("1");
                                commonPassenger.setVisibility(shiMing ? View.VISIBLE : View.GONE);
                                // Must come after shiMing is set, because onInitAdapter fills the
                                // list only for real-name schedules.
                                onInitAdapter(jsonObject.getJSONArray("passenger"));
                                commonDate.setText(jsonObject.getString("date"));
                                commonStart.setText(jsonObject.getString("from"));
                                commonArrive.setText(jsonObject.getString("to"));
                                commonStartStation.setText("- " + jsonObject.getString("from_station"));
                                commonArriveStation.setText("- " + jsonObject.getString("to_station"));
                                String price_string = jsonObject.getString("price");
                                String children_price_string = jsonObject.getString("children_price");
                                // An empty price string counts as 0 so that parseDouble does not
                                // throw.
                                price = price_string.equals("") ? 0 : Double.parseDouble(price_string);
                                childPrice = !children_price_string.equals("") ? Double.parseDouble(children_price_string) : 0;
                                // The coupon row is hidden on a first order, so the first-order
                                // discount and a coupon do not apply together.
                                commonCoupon.setVisibility(jsonObject.getBoolean("first_order") ? View.GONE : View.VISIBLE);
                                String commonPriceShow_Str = onFormatFare(price_string) + "（儿童 " + onFormatFare(children_price_string)
                                        + (jsonObject.getBoolean("first_order") ? " 首单价 " + onFormatFare(jsonObject.getString("first_order_price")) : "")
                                        + "）";
                                commonPriceShow.setText(commonPriceShow_Str);
                                if (jsonObject.getBoolean("first_order")) {
                                    showWarming("您是首次订票，将能有一张车票享受首单优惠价，其它车票将按原价收取。");
                                    // Passes the regular price first and the first-order price
                                    // second, so the discount is their difference.
                                    onCalculate(jsonObject.getString("price"), jsonObject.getString("first_order_price"));
                                }
                                //支付方式相关
                                boolean on_boat_Payment = jsonObject.getInt("get_on_pay") == 1;
                                boolean online_payment = jsonObject.getInt("online_pay") == 1;
                                commonGenOnPay.setVisibility(on_boat_Payment ? View.VISIBLE : View.GONE);
                                commonWeChatPay.setVisibility(online_payment ? View.VISIBLE : View.GONE);
                                commonOnAliPay.setVisibility(online_payment ? View.VISIBLE : View.GONE);
                                // Runs after price, childPrice and discount are set, so the first
                                // total shown already includes the discount.
                                onCommonQuantityChange(); //根据价格更新
                                //默认选择处理
                                if (on_boat_Payment) {
                                    onCommonGetOn(commonWeChat);
                                } else {
                                    if (iwxapi.isWXAppInstalled()) {
                                        onCommonWeChat(commonWeChat);
                                    } else {
                                        onCommonAliPay(commonWeChat);
                                    }
                                }
                                // Set only after every field has been parsed, so a JSONException
                                // part way through leaves submission blocked.
                                isInitSuccess = true;
                            } else {
                                // Error 1000 shows the server's own message and error 4 clears the
                                // stored account. Other codes leave isInitSuccess as it was.
                                if (json.getInt("error_code") == 1000) {
                                    isInitSuccess = false;
                                    showWarming(json.getString("error_desc"));
                                } else if (json.getInt("error_code") == 4) {
                                    isInitSuccess = false;
                                    onClearAccountInfo();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            isInitSuccess = false;
                        }
                    }
                }

                @Override
                public void onCancelled(Callback.CancelledException arg0) {
                }

                @Override
                public void onError(Throwable arg0, boolean arg1) {
                    isInitSuccess = false;
                }

                @Override
                public void onFinished() {
                    // Hides the loading view after success, error and cancel alike.
                    hideLoading();
                }
            });
        }
    }

    /**
     * 计算首单优惠金额，线路班次未开通首单时传递的为空，不予优惠
     */
    private void onCalculate(String first_order_price, String second_order_price) {
        // Called only for first orders. An empty price on either side means no discount.
        if (TextUtils.isEmpty(first_order_price) || TextUtils.isEmpty(second_order_price)) {
            discount = 0.00;
        } else {
            if (isNumeric(first_order_price) && isNumeric(second_order_price)) {
                // Example: 50 and 40 give a discount of 10. If either string fails isNumeric, the
                // earlier discount value is kept.
                discount = Double.parseDouble(first_order_price) - Double.parseDouble(second_order_price);
            }
        }
    }

    /**
     * 初始化适配器
     */
    private void onInitAdapter(JSONArray array) throws JSONException {
        // The adapter is made once and then only refreshed, so reloads after adding a passenger
        // reuse it.
        if (shiMing) {
            if (adapter == null) {
                adapter = new MyBookPassengerAdapter(this, false);
                bookPassenger.setAdapter(adapter);
            }
            adapter.onUpdateData(array);
        }
    }

    /**
     * 提交订单
     */
    public void onCommonSubmit(View view) {
        if (isInitSuccess) {
            // The adapter exists only when shiMing is true, and the shiMing check runs first, so
            // it is never read otherwise.
            if (shiMing && adapter.selectedSize() == 0) {
                showWarming("根据交通部规定，乘车必须实名制。请选择实名认证的乘车人！");
            } else if (shiMing && adultNum != adapter.selectedSize()) {
                showWarming("您预订的成人票数是" + adultNum + "张，请选择" + adultNum + "位乘车人");
            } else {
                if (Manipulate.onCheckNetworkAvailable()) {
                    showLoading("正在提交订单", false);
                    onSubmitOrder();
                } else {
                    onShowPrompt(R.string.prompt_no_network, true);
                }
            }
        }
    }

    /**
     * 进行订票
     */
    private void onSubmitOrder() {
        // The request helper is created on first submit and reused, and this activity receives its
        // callbacks.
        if (networkRequest == null) {
            networkRequest = new NetworkRequest(this, this);
        }
        Map<String, String> map = new HashMap<>();
        map.put("action", "ticket_order");
        map.put("customer_id", mytoken.getString("customer_id", null));
        map.put("token", Manipulate.decryptBASE64(mytoken.getString("customer_token", null)));
        map.put("schedule_id", user_action.getString("schedule_id", null));
        map.put("from_station", user_action.getString("from_station_id", null));
        map.put("to_station", user_action.getString("to_station_id", null));
        map.put("from_city", user_action.getString("from_id",""));
        map.put("to_city", user_action.getString("to_id",""));
        map.put("adult_quantity", String.valueOf(adultNum));
        map.put("children_quantity", String.valueOf(childNum));
        map.put("payment", paymentType);
        // Defaults to "0" and is replaced by the selected passenger ids only for real-name
        // schedules.
        map.put("customer_passenger", "0");
        map.put("customer_coupon_id", voucherId);
        if (shiMing){map.put("customer_passenger", adapter.onGetIDList());}
        networkRequest.addReqParams(map);
        networkRequest.request();
    }

    /**
     * 网络请求接口回调
     */
    @Override
    public void onSuccess(String response) {
        try {
            JSONObject json = new JSONObject(response);
            SharedPreferences.Editor editor = user_action.edit();
            // The new order id is kept in user_action under "newOrderId" for use after this
            // screen.
            editor.putString("newOrderId", json.getString("order_id"));
            editor.apply();
            Bundle bundle = new Bundle();
            bundle.putString("order_id", json.getString("order_id"));
            // The server total is reformatted with the shared formatter before it is passed on as
            // the Alipay amount.
            bundle.putString("total", format.format(Double.parseDouble(json.getString("total"))));
            // Only a WeChat order response is read for prepay_id; a missing field there throws and
            // ends in onFailure.
            if (paymentType.equals("4")) {
                bundle.putString("prepay_id", json.getString("prepay_id"));
            }
            onAssetPayment(bundle);
        } catch (JSONException e) {
            e.printStackTrace();
            onFailure();
        }
    }

    /**
     * 下一步：提交支付
     */
    private void onAssetPayment(Bundle bundle) {
        // Dispatches on the numeric payment code; a code other than 1, 2 or 4 does nothing.
        switch (Integer.parseInt(paymentType)) {
            case 1:
                // The Alipay subject is "from to to" plus the line id, and the body adds the
                // boarding station name.
                String goodsName = commonStart.getText().toString() + "至" + commonArrive.getText().toString() + "汽车票" + line_id;
                String goodsBody = goodsName + "乘车点" + user_action.getString("from_station_name", "") + line_id;
                showLoading("请稍候", false);
                if (aLiPay == null) {
                    aLiPay = new ALiPay(this, this);
                }
                aLiPay.setPayInfo(goodsName, goodsBody, bundle.getString("order_id"), bundle.getString("total"));
                aLiPay.pay();
                break;
            case 2:
                // Pay on boarding needs no online step, so the order counts as paid and goes
                // straight to the success screen.
                hasPay = true;
                onIntentSuccess();
                break;
            case 4:
                showLoading("请稍候", false);
                // The WeChat result comes back through WXPaymentResultReceiver into
                // onPaymentResult, not through this call.
                new WeChatPay(this, bundle.getString("prepay_id"));
                break;
        }
    }

    @Override
    public void onExpired() {
        hideLoading();
        onClearAccountInfo();
    }

    @Override
    public void onError(String errorStr) {
        hideLoading();
        showWarming(errorStr);
    }

    @Override
    public void onFailure() {
        hideLoading();
        showWarming("提交订单失败。请重试！");
    }

    /**
     * 支付宝支付成功
     */
    @Override
    public void PaySuccess() {
        hasPay = true;
        onIntentSuccess();
    }

    /**
     * 支付宝支付失败
     */
    @Override
    public void PayError(boolean isCancel) {
        // A failed or cancelled Alipay payment still opens the success screen, with hasPay false.
        hasPay = false;
        onIntentSuccess();
    }

    /**
     * 页面跳转
     */
    private void onIntentSuccess() {
        hideLoading();
        Intent success = new Intent(ActivityCommonBook.this, ActivitySuccess.class);
        // The success screen is told whether payment finished so it can show paid or unpaid.
        success.putExtra("hasPay", hasPay);
        startActivity(success);
    }

    /**
     * 微信支付回调
     */
    @Override
    public void onPaymentResult(int errorCode) {
        // 0 is success, −1 is failure and −2 is cancel; any other code leaves hasPay as it was but
        // still moves on.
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

    /**
     * 重写屏幕返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes this screen at once, without a confirmation.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Fields are cleared and helper references released on destroy; the WeChat listener and
        // the ExitApp entry are removed to undo their registration in onInitView and onCreate.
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
        if (aLiPay != null) {
            aLiPay.onClearRef();
        }
        aLiPay = null;
        WXPaymentResultReceiver.onRemoveListener(this);
        ExitApp.getInstance().removeActivity(this);
    }
}
