/*
 * Shows a booking screen for one special-price or discounted ticket. It loads the trip details and
 * passengers from the server, lets the user choose a payment method, submits the order and then
 * runs the chosen payment flow before opening ActivitySuccess. onCreate binds the views and calls
 * onInitInfo, whose callback fills in the texts, shows the payment options the server allows,
 * preselects one of them and sets isInitSuccess. onEspecialSubmit acts only after that flag is set
 * and sends the order through NetworkRequest. Its onSuccess stores the order and calls
 * onAssetPayment. Every payment outcome ends in onIntentSuccess, which carries hasPay. onDestroy
 * releases the adapter, the request helpers and the payment listener.
 */
package com.jalbetro.jalbetro.booking;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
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
import com.garreria.app.views.MyListView;
import com.garreria.app.views.SmoothCheckBox;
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

public class ActivityEspecial extends ActivityBase implements WXPaymentResultReceiver.PaymentResult, ALiPay.ALiPayResultListener, NetworkRequest.NetworkRequestCallBack {
    @BindView(R.id.especialTitle)
    TextView especialTitle;
    @BindView(R.id.especialTotal)
    TextView especialTotal;
    @BindView(R.id.especialGenOnPay)
    LinearLayout especialGenOnPay;
    @BindView(R.id.especialWeChatPay)
    LinearLayout especialWeChatPay;
    @BindView(R.id.especialAliPayCan)
    LinearLayout especialAliPayCan;
    @BindView(R.id.especialGetOn)
    SmoothCheckBox especialGetOn;
    @BindView(R.id.especialWeChat)
    SmoothCheckBox especialWeChat;
    @BindView(R.id.especialAliPay)
    SmoothCheckBox especialAliPay;
    @BindView(R.id.especialDate)
    TextView especialDate;
    @BindView(R.id.especialStart)
    TextView especialStart;
    @BindView(R.id.especialStartStation)
    TextView especialStartStation;
    @BindView(R.id.especialArrive)
    TextView especialArrive;
    @BindView(R.id.especialArriveStation)
    TextView especialArriveStation;
    @BindView(R.id.especialPriceShow)
    TextView especialPriceShow;
    @BindView(R.id.especialPassenger)
    View especialPassenger;

    @BindView(R.id.bookPassenger)
    MyListView bookPassenger;

    /**
     * paymentType is the code sent to the server and switched on in onAssetPayment: "1" for
     * ALiPay, "2" for the get-on option, "4" for WeChatPay. line_id comes from the load response
     * and is appended to the ALiPay title.
     */
    private String paymentType, line_id;
    private MyBookPassengerAdapter adapter;
    private NetworkRequest networkRequest;
    private ALiPay aLiPay;
    /**
     * Passed to ActivitySuccess under the key "hasPay". It becomes true after a reported
     * successful payment or on the "2"/default branch of onAssetPayment.
     */
    private boolean hasPay;

    /**
     * Read from the "isSpecial" intent extra. It selects the title, the price field, the price
     * label and the order action.
     */
    private boolean isSpecial = false;

    /**
     * True when the load response's "shiming" field is "1". When true, the passenger list is shown
     * and at least one passenger must be selected before submitting.
     */
    private boolean shiMing = false;

    /**
     * Gates onEspecialSubmit. It is set true only at the end of a fully parsed successful load,
     * and set false on the error paths.
     */
    private boolean isInitSuccess = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.book_especial);
        ExitApp.getInstance().addActivity(this);
        hasPay = false;
        Manipulate.setColor(this);
        ButterKnife.bind(this);
        onInitView();
    }

    private void onInitView() {
        // The passenger section starts hidden until the response says "shiming" is "1".
        especialPassenger.setVisibility(View.GONE);
        // The checkboxes can't be toggled by touch. Their state changes only through the
        // onEspecial* payment handlers, which leave exactly one of them checked.
        especialGetOn.setClickable(false);
        especialWeChat.setClickable(false);
        especialAliPay.setClickable(false);

        isSpecial = getIntent().getBooleanExtra("isSpecial",false);

        especialTitle.setText(isSpecial ? R.string.part_special : R.string.part_discount);

        // Registers for the WeChat payment results that arrive in onPaymentResult. onDestroy
        // removes this registration.
        WXPaymentResultReceiver.onAddListener(this);
        onInitInfo();
    }

    @OnClick(R.id.bookAppend)
    public void onCommonAppend() {
        Intent intent = new Intent(this, ActivityFetchAppend.class);
        intent.putExtra("Booking", true);
        startActivityForResult(intent, 5);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads the screen when the returned result code is 5, so passengers added on the append
        // screen appear in the list.
        if (resultCode == 5) {
            onInitInfo();
        }
    }

    private void onInitInfo() {
        // With no network the method returns silently. On the first load this leaves isInitSuccess
        // false, so submit does nothing.
        if (!Manipulate.onCheckNetworkAvailable())
            return;
        showLoading("正在加载信息", true);
        Map<String, String> params = new HashMap<>();
        params.put("action", "load_schedule");
        params.put("token", Manipulate.decryptBASE64(mytoken.getString("customer_token", null)));
        params.put("customer_id", mytoken.getString("customer_id", null));
        params.put("schedule_id", user_action.getString("schedule_id", null));
        params.put("from_station", user_action.getString("from_station_id", null));
        params.put("to_station", user_action.getString("to_station_id", null));
        // Manipulate.gainReqURL builds the full request URL from the parameter map, and the
        // request is sent as a GET.
        RequestParams requestParams = new RequestParams(Manipulate.gainReqURL(params));
        x.http().get(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // Only success=true fills the screen. Error code 1000 shows the server's
                        // error_desc, and code 4 clears the account info. Any other code leaves
                        // the screen and isInitSuccess unchanged.
                        if (jsonObject.getBoolean("success")) {
                            JSONObject innerData = jsonObject.getJSONObject("data");
                            line_id = innerData.getString("line_id");
                            shiMing = innerData.getString("shiming").equals("1");
                            shiMing = innerData.getString("shiming").equals("1");
                            especialPassenger.setVisibility(shiMing ? View.VISIBLE : View.GONE);
                            onInitAdapter(innerData.getJSONArray("passenger"));
                            especialDate.setText(innerData.getString("date"));
                            especialStart.setText(innerData.getString("from"));
                            especialArrive.setText(innerData.getString("to"));
                            especialStartStation.setText("- " + innerData.getString("from_station"));
                            especialArriveStation.setText("- " + innerData.getString("to_station"));
                            // The price field is chosen by isSpecial. The same formatted fare goes
                            // to both the price line and the total, because the order always books
                            // one adult.
                            String price = innerData.getString(isSpecial ? "special_price" : "preferential_price");
                            especialPriceShow.setText(new StringBuilder().append(isSpecial ? "特价票：" : "优惠票：").append(onFormatFare(price)).toString());
                            especialTotal.setText(onFormatFare(price));

                            // Any value other than 1 counts as disabled.
                            int genOnPayFlag = innerData.getInt("s_get_on_pay") == 1 ? 1 : 0;
                            int onLinePayFlag = innerData.getInt("s_online_pay") == 1 ? 1 : 0;

                            especialGenOnPay.setVisibility(genOnPayFlag == 0 ? View.GONE : View.VISIBLE);
                            especialWeChatPay.setVisibility(onLinePayFlag == 0 ? View.GONE : View.VISIBLE);
                            // The WeChat and Alipay rows share the single online-payment flag.
                            especialAliPayCan.setVisibility(onLinePayFlag == 0 ? View.GONE : View.VISIBLE);

                            // Preselection order: the get-on option if it is offered, otherwise
                            // WeChat if its app is installed, otherwise Alipay. For example,
                            // s_get_on_pay 0 with no WeChat app selects Alipay and sets
                            // paymentType to "1".
                            if (genOnPayFlag != 0)
                                onEspecialGetOn(especialGetOn);
                            else if (iwxapi.isWXAppInstalled())
                                onEspecialWeChat(especialGetOn);
                            else
                                onEspecialAliPay(especialGetOn);

                            // Reached only after every field above parsed. A JSONException at any
                            // earlier step skips this and sets the flag false in the catch block.
                            isInitSuccess = true;

                        } else if (jsonObject.getInt("error_code") == 1000) {
                            isInitSuccess = false;
                            showWarming(jsonObject.getString("error_desc"));
                        } else if (jsonObject.getInt("error_code") == 4) {
                            isInitSuccess = false;
                            onClearAccountInfo();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();

                        isInitSuccess = false;
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A request failure disables submit. onFinished still runs afterwards and hides
                // the loading indicator.
                isInitSuccess = false;
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // Runs after success, error or cancellation, so the loading indicator is dismissed
                // on every path.
                hideLoading();
            }
        });
    }

    /**
     * The adapter is created once and reused on later reloads. When shiMing is false the array is
     * ignored and the adapter stays null.
     */
    private void onInitAdapter(JSONArray array) throws JSONException {
        if (shiMing) {
            if (adapter == null) {
                adapter = new MyBookPassengerAdapter(this, true);
                bookPassenger.setAdapter(adapter);
            }
            adapter.onUpdateData(array);
        }
    }

    public void onEspecialWeChat(View view) {
        // If the WeChat app is missing, a prompt is shown and the previous selection is kept.
        if (iwxapi.isWXAppInstalled()) {
            paymentType = "4";
            // The chosen box uses the two-argument setChecked and the others the one-argument
            // form. Together with the other handlers, this keeps exactly one box checked.
            especialWeChat.setChecked(true, true);
            especialAliPay.setChecked(false);
            especialGetOn.setChecked(false);
        } else {
            onShowPrompt(R.string.submit_wechatpay_not_install, true);
        }
    }

    public void onEspecialGetOn(View view) {
        // Code "2" falls into the default branch of onAssetPayment, which goes to the success
        // screen without any online payment.
        paymentType = "2";
        especialGetOn.setChecked(true, true);
        especialWeChat.setChecked(false);
        especialAliPay.setChecked(false);
    }

    public void onEspecialAliPay(View view) {
        paymentType = "1";
        especialAliPay.setChecked(true, true);
        especialWeChat.setChecked(false);
        especialGetOn.setChecked(false);
    }

    public void onEspecialSubmit(View view) {
        // Ignored until a load has succeeded. When shiMing is true, at least one selected
        // passenger is also required.
        if (isInitSuccess) {
            if (shiMing && adapter.selectedSize() == 0) {
                showWarming("根据交通部规定，乘车必须实名制。请选择实名认证的乘车人！");
            } else if (Manipulate.onCheckNetworkAvailable()) {
                showLoading("正在提交订单", false);
                onSubmitOrder();
            } else {
                onShowPrompt(R.string.prompt_no_network, true);
            }
        }
    }

    private void onSubmitOrder() {
        // Created once with this activity as both context and callback, so the server's answer
        // arrives in this class's onSuccess, onExpired, onError or onFailure.
        if (networkRequest == null)
            networkRequest = new NetworkRequest(this, this);
        Map<String, String> params = new HashMap<>();
        params.put("action", isSpecial ? "special_ticket_order" : "preferential_ticket_order");
        params.put("customer_id", mytoken.getString("customer_id", null));
        params.put("token", Manipulate.decryptBASE64(mytoken.getString("customer_token", null)));
        params.put("schedule_id", user_action.getString("schedule_id", null));
        params.put("from_station", user_action.getString("from_station_id", null));
        params.put("to_station", user_action.getString("to_station_id", null));
        params.put("from_city", user_action.getString("from_id", ""));
        params.put("to_city", user_action.getString("to_id", ""));
        // The order is always one adult and no children. Real passengers go in customer_passenger,
        // which stays "0" unless shiMing is true.
        params.put("adult_quantity", "1");
        params.put("children_quantity", "0");
        params.put("payment", paymentType);
        params.put("customer_passenger", "0");
        if (shiMing) {
            // Replaces the "0" with the passenger ids selected in the adapter.
            params.put("customer_passenger", adapter.onGetIDList());
        }
        networkRequest.addReqParams(params);
        networkRequest.request();
    }

    @Override
    public void onSuccess(String result) {
        try {
            JSONObject booking = new JSONObject(result);
            SharedPreferences.Editor editor = user_action.edit();
            // The order id is saved in user_action as "newOrderId" and is also passed in the
            // bundle used for payment.
            editor.putString("newOrderId", booking.getString("order_id"));
            editor.apply();
            Bundle bundle = new Bundle();
            bundle.putString("order_id", booking.getString("order_id"));
            String total_fee = booking.getString("total");
            bundle.putString("total", format.format(Double.parseDouble(total_fee)));
            // prepay_id is read only for WeChat orders. If the key is missing, the JSONException
            // sends control to onFailure.
            if (paymentType.equals("4"))
                bundle.putString("prepay_id", booking.getString("prepay_id"));
            onAssetPayment(bundle);
        } catch (JSONException e) {
            e.printStackTrace();
            onFailure();
        }
    }

    private void onAssetPayment(Bundle bundle) {
        // Dispatches on the numeric payment code chosen before submitting.
        switch (Integer.parseInt(paymentType)) {
            case 1:
                // The title joins the departure text, a fixed connector, the arrival text, a fixed
                // suffix and line_id. The name extends the title with the boarding-station name
                // and line_id again.
                String title = especialStart.getText().toString() + "至" + especialArrive.getText().toString() + "汽车票" + line_id;
                String name = title + "乘车点" + user_action.getString("from_station_name", "") + line_id;
                showLoading("请稍候", false);
                if (aLiPay == null)
                    aLiPay = new ALiPay(this, this);
                aLiPay.setPayInfo(title, name, bundle.getString("order_id"), bundle.getString("total"));
                // The outcome comes back through PaySuccess or PayError.
                aLiPay.pay();
                break;
            case 4:
                showLoading("请稍候", false);
                // The result arrives later through onPaymentResult, via the receiver registered in
                // onInitView. The loading indicator stays shown until then.
                new WeChatPay(this, bundle.getString("prepay_id"));
                break;
            case 2:
            default:
                // The get-on option skips online payment and opens the success screen with hasPay
                // true.
                hasPay = true;
                onIntentSuccess();
                break;
        }
    }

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

    @Override
    public void PayError(boolean isCancel) {
        hasPay = false;
        onIntentSuccess();
    }

    /**
     * Opens ActivitySuccess without finishing this activity.
     */
    private void onIntentSuccess() {
        hideLoading();
        Intent intent = new Intent(this, ActivitySuccess.class);
        intent.putExtra("hasPay", hasPay);
        startActivity(intent);
    }

    @Override
    public void onPaymentResult(int errorCode) {
        // 0, -1 and -2 show the success, failure and cancel toasts respectively. Any other code
        // shows no toast and leaves hasPay unchanged, but still opens the success screen.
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
        // The back key finishes this activity immediately, without any confirmation.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Drops the adapter and request helpers and unregisters the WeChat result listener, so no
        // later payment result calls into this destroyed activity.
        super.onDestroy();
        paymentType = null;
        if (adapter != null) {
            adapter.onClearRef();
            adapter = null;
        }
        if (networkRequest != null)
            networkRequest.onClearData();
        networkRequest = null;
        if (aLiPay != null) {
            aLiPay.onClearRef();
        }
        aLiPay = null;
        WXPaymentResultReceiver.onRemoveListener(this);
        ExitApp.getInstance().removeActivity(this);
    }
}
