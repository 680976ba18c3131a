/*
 * Lets a visitor without a member account book a ticket and pay for it. onInitView reads intent
 * flags to pick the order action and which controls show, then builds the price-detail sheet and
 * calls onInitInfo to load the schedule and fares. The counter buttons keep the adult and child
 * counts and all totals in step. onVisitorBook checks the name and phone, then onSubmitOrder sends
 * the order through NetworkRequest, whose callbacks land in onSuccess, onExpired, onError or
 * onFailure. onSuccess starts AliPay or WeChat Pay; results come back through PaySuccess/PayError
 * or the WeChat receiver's onPaymentResult, and success opens ActivitySuccess.
 */
package com.jalbetro.jalbetro.booking;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garreria.app.payment.alipay.ALiPay;
import com.garreria.app.payment.wechatpay.WeChatPay;
import com.garreria.app.tools.ExitApp;
import com.garreria.app.tools.Manipulate;
import com.garreria.app.tools.NetworkRequest;
import com.garreria.app.tools.PromptHint;
import com.garreria.app.views.SmoothCheckBox;
import com.garreria.app.views.edittext.MyEditText;
import com.flipboard.bottomsheet.BottomSheetLayout;
import com.jalbetro.jalbetro.ActivitySuccess;
import com.jalbetro.jalbetro.R;
import com.jalbetro.jalbetro.base.ActivityBase;
import com.jalbetro.jalbetro.receiver.WXPaymentResultReceiver;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ActivityVisitorBook extends ActivityBase implements WXPaymentResultReceiver.PaymentResult, ALiPay.ALiPayResultListener, NetworkRequest.NetworkRequestCallBack {
    @BindView(R.id.visitorSheet)
    BottomSheetLayout visitorSheet;
    @BindView(R.id.visitorDate)
    TextView visitorDate;
    @BindView(R.id.visitorStart)
    TextView visitorStart;
    @BindView(R.id.visitorArrive)
    TextView visitorArrive;
    @BindView(R.id.visitorStartStation)
    TextView visitorStartStation;
    @BindView(R.id.visitorArriveStation)
    TextView visitorArriveStation;
    @BindView(R.id.visitorPriceShow)
    TextView visitorPriceShow;
    @BindView(R.id.visitorAdultCan)
    LinearLayout visitorAdultCan;
    @BindView(R.id.visitorChildCan)
    LinearLayout visitorChildCan;
    @BindView(R.id.visitorChildHint)
    TextView visitorChildHint;
    @BindView(R.id.visitorTotalArrow)
    ImageView visitorTotalArrow;
    @BindView(R.id.visitorTotal)
    TextView visitorTotal;
    @BindView(R.id.visitorName)
    MyEditText visitorName;
    @BindView(R.id.visitorPhone)
    MyEditText visitorPhone;
    /* define booking status */
    private boolean isNormal = false;
    /* price detail sheet view */
    private View detailView;
    /* define adult and child fare */
    private double price, childPrice;
    /**
     * These live in the inflated detailView rather than the activity layout, so ButterKnife does
     * not bind them; onInitDetailView must set them before onVisitorPriceChange runs.
     */
    private TextView priceAdultNum, priceAdultTotal;
    private TextView priceChildNum, priceChildTotal;
    @BindView(R.id.visitorEspecialCan)
    LinearLayout visitorEspecialCan;
    @BindView(R.id.visitorAdult)
    TextView visitorAdult;
    @BindView(R.id.visitorChild)
    TextView visitorChild;
    @BindView(R.id.visitorWeChat)
    SmoothCheckBox visitorWeChat;
    @BindView(R.id.visitorAliPay)
    SmoothCheckBox visitorAliPay;
    /* define hint show */
    private PromptHint promptHint;
    /* define adult and child number */
    private int adultNum = 1, childNum = 0;
    /*
    define payment type
    1:AliPay
    4:WeChatPay
    * */
    private String paymentType = "4";
    /**
     * Created on the first AliPay payment and released in onClearRef.
     */
    private ALiPay aLiPay;
    private NetworkRequest networkRequest;
    /**
     * Chosen in onInitView and sent as the "action" parameter by onSubmitOrder.
     */
    private String reqAction = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.book_visitor);
        ExitApp.getInstance().addActivity(this);
        Manipulate.setColor(this);
        // Binding must follow setContentView, so the @BindView fields exist before onInitView uses
        // them.
        ButterKnife.bind(this);
        onInitView();
    }

    private void onInitView() {
        // A missing extra counts as a normal booking.
        isNormal = getIntent().getBooleanExtra("isNormal", true);
        if (isNormal) {
            reqAction = "nomember_ticket_order";
            visitorTotalArrow.setVisibility(View.VISIBLE);
            visitorAdultCan.setVisibility(View.VISIBLE);
            visitorChildCan.setVisibility(View.VISIBLE);
            visitorChildHint.setVisibility(View.VISIBLE);
        } else {
            // If the isSpecial extra is missing, the special-fare action is chosen; either way the
            // price label gets a prefix that onInitInfo later appends the fare to.
            if (getIntent().getBooleanExtra("isSpecial", true)) {
                reqAction = "nomember_special_ticket_order";
                visitorEspecialCan.setVisibility(View.VISIBLE);
                visitorPriceShow.setText("特价票：");
            } else {
                reqAction = "nomember_preferential_ticket_order";
                visitorEspecialCan.setVisibility(View.VISIBLE);
                visitorPriceShow.setText("优惠票：");
            }
        }
        // This check runs last, so changeType overrides the action chosen above. isNormal keeps
        // its value, so quantities are still sent and the detail sheet still opens when it is
        // true.
        if (getIntent().getBooleanExtra("changeType", false)) {
            reqAction = "nomember_business_ticket_order";
            visitorTotalArrow.setVisibility(View.GONE);
            visitorChildCan.setVisibility(View.GONE);
            visitorChildHint.setVisibility(View.GONE);
            visitorAdultCan.setVisibility(View.VISIBLE);
        }
        // Registers with the static receiver so onPaymentResult gets WeChat results; onClearRef
        // removes it again.
        WXPaymentResultReceiver.onAddListener(this);
        // The detail view must exist before onInitInfo, because its success path calls
        // onVisitorPriceChange, which writes into the sheet's text views.
        onInitDetailView();
        onInitInfo();
    }

    private void onInitDetailView() {
        // Inflated without a parent; it only appears when onVisitorDetail passes it to
        // visitorSheet.
        detailView = LayoutInflater.from(this).inflate(R.layout.popup_price, null);
        priceAdultNum = (TextView) detailView.findViewById(R.id.priceAdultNum);
        priceAdultTotal = (TextView) detailView.findViewById(R.id.priceAdultTotal);
        priceChildNum = (TextView) detailView.findViewById(R.id.priceChildNum);
        priceChildTotal = (TextView) detailView.findViewById(R.id.priceChildTotal);
        // This sheet has no voucher row, so the row is hidden.
        detailView.findViewById(R.id.priceVoucher).setVisibility(View.GONE);
        detailView.findViewById(R.id.priceDismiss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                visitorSheet.dismissSheet();
            }
        });
    }

    private void onInitInfo() {
        // Without a network nothing is loaded and no prompt is shown.
        if (Manipulate.onCheckNetworkAvailable()) {
            showLoading("正在加载信息", true);
            Map<String, String> paramsMap = new HashMap<>();
            paramsMap.put("action", "load_schedule");
            // The stored token is passed through Manipulate.decryptBASE64 before it is sent; the
            // ids come from the stored preferences.
            paramsMap.put("token", Manipulate.decryptBASE64(mytoken.getString("customer_token", null)));
            paramsMap.put("customer_id", mytoken.getString("customer_id", null));
            paramsMap.put("schedule_id", user_action.getString("schedule_id", null));
            paramsMap.put("from_station", user_action.getString("from_station_id", null));
            paramsMap.put("to_station", user_action.getString("to_station_id", null));
            RequestParams params = new RequestParams(Manipulate.gainReqURL(paramsMap));
            x.http().get(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    // A null result is ignored; onFinished still hides the loading indicator.
                    if (result != null)
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            if (jsonObject.getBoolean("success")) {
                                JSONObject data = jsonObject.getJSONObject("data");
                                visitorDate.setText(data.getString("date"));
                                visitorStart.setText(data.getString("from"));
                                visitorArrive.setText(data.getString("to"));
                                String startS = "- " + data.getString("from_station");
                                visitorStartStation.setText(startS);
                                String arriveS = "- " + data.getString("to_station");
                                visitorArriveStation.setText(arriveS);
                                String fare = data.getString("price");
                                String childFare = data.getString("children_price");
                                // An empty fare string counts as 0, so totals show zero instead of
                                // failing.
                                price = fare.equals("") ? 0 : Double.parseDouble(fare);
                                childPrice = childFare.equals("") ? 0 : Double.parseDouble(childFare);
                                fare = onFormatFare(fare);
                                // Only normal bookings add the child fare in parentheses. The
                                // result is appended to the label text set in onInitView, so
                                // special and preferential bookings keep their own prefix.
                                fare = isNormal ? fare + "（儿童 " + onFormatFare(childFare) + "）" : fare;
                                fare = visitorPriceShow.getText().toString() + fare;
                                visitorPriceShow.setText(fare);
                                onVisitorPriceChange();
                                // Chooses WeChat as the default payment if its app is installed,
                                // and AliPay otherwise; neither handler uses the view argument.
                                if (iwxapi.isWXAppInstalled()) {
                                    onVisitorWeChat(visitorWeChat);
                                } else {
                                    onVisitorAliPay(visitorWeChat);
                                }
                            } else if (jsonObject.getInt("error_code") == 1000) {
                                showWarming(jsonObject.getString("error_desc"));
                            } else if (jsonObject.getInt("error_code") == 4) {
                                onClearAccountInfo();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {

                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {

                }

                @Override
                public void onFinished() {
                    hideLoading();
                }
            });
        }
    }

    public void onVisitorAdultReduce(View view) {
        // The adult count cannot drop below 1; there is no upper limit.
        adultNum--;
        if (adultNum < 1)
            adultNum = 1;
        onVisitorPriceChange();
    }

    public void onVisitorAdultAdd(View view) {
        adultNum++;
        onVisitorPriceChange();
    }

    public void onVisitorChildReduce(View view) {
        // The child count cannot drop below 0.
        childNum--;
        if (childNum < 0)
            childNum = 0;
        onVisitorPriceChange();
    }

    public void onVisitorChildAdd(View view) {
        childNum++;
        onVisitorPriceChange();
    }

    public void onVisitorRule(View view) {
        // The hint dialog is created once and reused on later taps.
        if (promptHint == null)
            promptHint = new PromptHint(this);
        promptHint.onSetHintTitle(R.string.child_standard);
        promptHint.onSetContent(R.string.child_standard_content);
        promptHint.onShowView();
    }

    public void onVisitorWeChat(View view) {
        // The install check is repeated because the user can tap WeChat even when the app is
        // missing.
        if (iwxapi.isWXAppInstalled()) {
            paymentType = "4";
            // Checks WeChat and unchecks AliPay, so the checked box always matches paymentType.
            visitorWeChat.setChecked(true, !visitorWeChat.isChecked());
            visitorAliPay.setChecked(false);
        } else {
            onShowPrompt(R.string.submit_wechatpay_not_install, true);
        }
    }

    public void onVisitorAliPay(View view) {
        paymentType = "1";
        visitorAliPay.setChecked(true, !visitorAliPay.isChecked());
        visitorWeChat.setChecked(false);
    }

    public void onVisitorDetail(View view) {
        // The price breakdown sheet is available only for normal bookings; each tap toggles it.
        if (isNormal) {
            if (visitorSheet.isSheetShowing()) {
                visitorSheet.dismissSheet();
            } else
                visitorSheet.showWithSheetView(detailView);
        }
    }

    public void onVisitorBook(View view) {
        // Checks name, then phone, then network, and shows only the first problem it finds.
        if (TextUtils.isEmpty(visitorName.getTextEnter())) {
            onShowPrompt(R.string.visitor_call_hint, true);
        } else if (TextUtils.isEmpty(visitorPhone.getTextEnter())) {
            onShowPrompt(R.string.visitor_phone_hint, true);
        } else if (Manipulate.onCheckNetworkAvailable()) {
            showLoading("正在提交订单", false);
            onSubmitOrder();
        } else
            onShowPrompt(R.string.prompt_no_network, true);
    }

    /* set the visitor price change */
    private void onVisitorPriceChange() {
        visitorAdult.setText(String.valueOf(adultNum));
        visitorChild.setText(String.valueOf(childNum));
        // Total = adult fare × adults + child fare × children. For example, fares 50 and 25 with 2
        // adults and 1 child give 125, formatted by format and then onFormatFare.
        visitorTotal.setText(onFormatFare(format.format(price * adultNum + childPrice * childNum)));
        /* set price for display */
        priceAdultNum.setText(onFormatNumber(adultNum));
        priceAdultTotal.setText(onFormatFare(format.format(price * adultNum)));
        priceChildNum.setText(onFormatNumber(childNum));
        priceChildTotal.setText(onFormatFare(format.format(childPrice * childNum)));
    }

    private void onSubmitOrder() {
        // Created once, with this activity as both context and callback.
        if (networkRequest == null)
            networkRequest = new NetworkRequest(this, this);
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("action", reqAction);
        paramsMap.put("schedule_id", user_action.getString("schedule_id", null));
        // The city ids default to "" while the schedule and station ids default to null.
        paramsMap.put("from_city", user_action.getString("from_id", ""));
        paramsMap.put("to_city", user_action.getString("to_id", ""));
        paramsMap.put("from_station", user_action.getString("from_station_id", null));
        paramsMap.put("to_station", user_action.getString("to_station_id", null));
        paramsMap.put("payment", paymentType);
        paramsMap.put("customer_passenger_name", visitorName.getTextEnter());
        paramsMap.put("customer_passenger_telephone", visitorPhone.getTextEnter());
        // Only normal bookings send quantities; special and preferential orders send no count.
        if (isNormal) {
            paramsMap.put("adult_quantity", String.valueOf(adultNum));
            paramsMap.put("children_quantity", String.valueOf(childNum));
        }
        networkRequest.addReqParams(paramsMap);
        networkRequest.request();
    }

    @Override
    public void onSuccess(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            // The order id is saved before payment starts, so it stays stored even if payment
            // never finishes.
            SharedPreferences.Editor userInfoEdit = user_action.edit();
            userInfoEdit.putString("newOrderId", jsonObject.getString("order_id"));
            userInfoEdit.apply();
            Bundle bundle = new Bundle();
            bundle.putString("order_id", jsonObject.getString("order_id"));
            // The server's total is reformatted with format before it is passed to the payment
            // step.
            double total = Double.parseDouble(jsonObject.getString("total"));
            bundle.putString("total", format.format(total));
            // prepay_id is read only for WeChat; if it is missing, a JSONException is thrown and
            // the order is reported as failed.
            if (paymentType.equals("4")) {
                bundle.putString("prepay_id", jsonObject.getString("prepay_id"));
            }
            /* launch payment functions */
            onAssetPayment(bundle);
        } catch (JSONException e) {
            e.printStackTrace();
            // Any JSON problem in the response is treated as a failed submission.
            onFailure();
        }
    }

    /* start the payment for the selected payment type */
    private void onAssetPayment(Bundle bundle) {
        // Dispatches on the numeric payment type; a value with no matching case starts no payment.
        switch (Integer.parseInt(paymentType)) {
            case 1:
                // The subject is built from the start and arrive texts shown on screen, so it
                // depends on onInitInfo having filled them.
                String subject = visitorStart.getText().toString() + "至" + visitorArrive.getText().toString() + "汽车票";
                String body = subject + "乘车点" + user_action.getString("from_station_name", "");
                // Shows loading again while the payment runs.
                showLoading("请稍候", false);
                if (aLiPay == null)
                    aLiPay = new ALiPay(this, this);
                aLiPay.setPayInfo(subject, body, bundle.getString("order_id"), bundle.getString("total"));
                aLiPay.pay();
                break;
            case 4:
                showLoading("请稍候", false);
                // Constructing WeChatPay with the prepay id starts the payment; the result comes
                // back through the receiver to onPaymentResult.
                new WeChatPay(this, bundle.getString("prepay_id"));
                break;
            case 2:
                // This type goes straight to the success screen with no payment step.
                onIntentSuccess();
                break;
        }
    }

    @Override
    public void onExpired() {
        hideLoading();
        // An expired session clears the stored account info after hiding loading.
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

    @Override
    public void PayError(boolean isCancel) {
        hideLoading();
        // isCancel chooses between the cancel and failure messages.
        onShowToast(isCancel ? R.string.prompt_pay_cancel : R.string.prompt_pay_failure);
    }

    @Override
    public void PaySuccess() {
        onIntentSuccess();
    }

    /* acquire pay result and response result: 0 success, -1 failure, -2 cancelled */
    @Override
    public void onPaymentResult(int errCode) {
        // Codes other than 0, -1 and -2 are ignored.
        switch (errCode) {
            case 0:
                onShowToast(R.string.prompt_pay_success);
                // onIntentSuccess hides the loading indicator before opening the success screen.
                onIntentSuccess();
                break;
            case -2:
                hideLoading();
                onShowToast(R.string.prompt_pay_cancel);
                break;
            case -1:
                hideLoading();
                onShowToast(R.string.prompt_pay_failure);
                break;
        }
    }

    /* make intent to success pay activity */
    private void onIntentSuccess() {
        hideLoading();
        Intent intentSuccess = new Intent(this, ActivitySuccess.class);
        // Both flags are set to true on this visitor payment path; this activity is not finished
        // here.
        intentSuccess.putExtra("hasPay", true);
        intentSuccess.putExtra("isVisitor", true);
        startActivity(intentSuccess);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity at once and consumes the key event.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases helpers and listeners after the base class has run its own teardown.
        onClearRef();
    }

    private void onClearRef() {
        promptHint = null;
        reqAction = null;
        // The helper's data is cleared before the reference is dropped.
        if (networkRequest != null)
            networkRequest.onClearData();
        networkRequest = null;
        if (aLiPay != null)
            aLiPay.onClearRef();
        aLiPay = null;
        // Unregistering keeps the static receiver from holding a destroyed activity and calling
        // into it.
        WXPaymentResultReceiver.onRemoveListener(this);
        ExitApp.getInstance().removeActivity(this);
    }
}
