/*
 * Shows a ticket-change summary read from the user_action preferences and, once the user confirms,
 * sends the change to the server. The flow runs from onTicketAlter's dialog, through a network
 * check, to onEndorseTicket's GET request. The request either starts a WeChat payment, whose
 * result code endorseReceiver gets later as a WXPAY_ACTION broadcast, or goes straight to
 * onFinishEndorse. The lottery field carries the server's flag from the request callback to that
 * receiver. onFinishEndorse opens the lottery or the success screen and finishes this activity.
 * The receiver is registered in initView and unregistered in onDestroy.
 */
package com.jalbetro.jalbetro;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garreria.app.tools.ExitApp;
import com.garreria.app.tools.Tools;
import com.garreria.app.payment.wechatpay.WeChatPay;
import com.jalbetro.jalbetro.base.ActivityBase;

import java.text.DecimalFormat;
import java.util.Currency;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ActivityEndorse extends ActivityBase {

    @BindView(R.id.endorseFrom)
    TextView endorseFrom;
    @BindView(R.id.endorseArrive)
    TextView endorseArrive;
    @BindView(R.id.endorseStation)
    TextView endorseStation;
    @BindView(R.id.endorseDate)
    TextView endorseDate;
    @BindView(R.id.endorseTime)
    TextView endorseTime;
    @BindView(R.id.endorseQuantity)
    TextView endorseQuantity;
    @BindView(R.id.endorsePrice)
    TextView endorsePrice;
    @BindView(R.id.endorseTotal)
    TextView endorseTotal;

    /**
     * The confirmation dialog is rebuilt on each onTicketAlter call and dismissed by either
     * button.
     */
    private AlertDialog ticketAlter;
    /**
     * Holds the server's lottery flag from the last successful request; endorseReceiver reads it
     * later, so it must be set before the payment broadcast arrives.
     */
    private boolean lottery = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_endorse);
        // This activity is added to ExitApp here and removed in onDestroy, and the two calls are
        // kept paired.
        ExitApp.getInstance().addActivity(this);
        // bind must follow setContentView so the @BindView fields find their views, which initView
        // uses next.
        ButterKnife.bind(this);
        Tools.setColor(this);
        initView();
    }

    private void initView() {
        DecimalFormat df = new DecimalFormat("#0.00");
        Currency cur = Currency.getInstance(Locale.JAPAN);
        // The prefix is the JAPAN locale's currency symbol plus a space, with any "JP" text
        // removed from it.
        String RMBSym = (cur.getSymbol() + " ").replace("JP", "");

        // Total is quantity × price, e.g. 2 tickets at 35.5 give "71.00" with the #0.00 pattern. A
        // non-numeric stored value makes parseInt or parseDouble throw inside onCreate.
        int quantity = Integer.parseInt(user_action.getString("endorse_number", "1"));
        double price = Double.parseDouble(user_action.getString("ticket_price", "0"));
        double total = quantity * price;

        endorseFrom.setText(user_action.getString("from_name", ""));
        endorseArrive.setText(user_action.getString("to_name", ""));
        endorseStation.setText(user_action.getString("from_station_name", ""));
        endorseDate.setText(user_action.getString("orderDate", ""));
        endorseTime.setText(user_action.getString("ticket_time", ""));
        endorseQuantity.setText(user_action.getString("endorse_number", "1"));
        endorsePrice.setText(RMBSym + df.format(price));
        endorseTotal.setText(RMBSym + df.format(total));

        IntentFilter filter = new IntentFilter();
        filter.addAction(WXPAY_ACTION);
        // While this activity is alive, a WXPAY_ACTION broadcast reaches endorseReceiver.
        registerReceiver(endorseReceiver, filter);
    }

    public void onTicketAlter(View v) {
        ticketAlter = new AlertDialog.Builder(this, R.style.DarkDialog).create();
        ticketAlter.setCancelable(true);
        // show() comes before setContentView because AlertDialog installs its own layout when
        // first shown, which would replace content set earlier.
        ticketAlter.show();
        Window widow = ticketAlter.getWindow();
        widow.setContentView(R.layout.dialog_chioce);
        ((TextView) widow.findViewById(R.id.choiceTitle)).setText(R.string.alter_order);

        ((TextView) widow.findViewById(R.id.choiceContent)).setText("确认改签车票？");

        widow.findViewById(R.id.choiceYes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When offline the dialog stays open, so the user can confirm again once
                // connected.
                if (Tools.checkNetworkAvailable(getApplicationContext())) {
                    ticketAlter.dismiss();
                    onEndorseTicket();
                } else {
                    Tools.ToastShow(ActivityEndorse.this, "当前没有网络，请检查您的网络设置", true);
                }
            }
        });

        widow.findViewById(R.id.choiceNo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ticketAlter.dismiss();
            }
        });
    }

    /**
     * 提交改签信息
     */
    private void onEndorseTicket() {
        // The loading indicator cannot be cancelled; onSuccess and onError both hide it.
        showLoading("正在为您改签", false);
        Map<String, String> p = new HashMap<>();
        p.put("action", "alter_ticket");
        // getString returns null when customer_id or customer_token was never saved, so those
        // values can enter the map as null.
        p.put("customer_id", mytoken.getString("customer_id", null));
        p.put("token", Tools.decryptBASE64(mytoken.getString("customer_token", null)));
        p.put("order_id", user_action.getString("order_id", ""));
        p.put("schedule_id", user_action.getString("schedule_id", ""));
        p.put("from_station", user_action.getString("from_station_id", ""));
        p.put("to_station", user_action.getString("to_station_id", ""));
        RequestParams params = new RequestParams(Tools.gainReqUrl(p));
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String resultXml) {
                hideLoading();
                if (null != resultXml) {
                    Log.i("Rowan", "改签返回= " + resultXml);
                    try {
                        JSONObject object = new JSONObject(resultXml);
                        // A response with success true must contain data with id, lottery and
                        // wechat_pay, plus prepay_id when wechat_pay is true. Any missing key
                        // throws JSONException and ends at the failure toast.
                        if (object.getBoolean("success")) {
                            JSONObject data = object.getJSONObject("data");
                            SharedPreferences.Editor editor = user_action.edit();
                            editor.putString("newOrderId", data.getString("id"));
                            // commit writes synchronously, so newOrderId is stored before payment
                            // starts or the next screen opens.
                            editor.commit();
                            lottery = data.getBoolean("lottery");
                            boolean wx = data.getBoolean("wechat_pay");
                            // With WeChat pay, a second loading indicator stays up until
                            // endorseReceiver hides it. Without it, the flow finishes at once with
                            // hasPay true.
                            if (wx) {
                                showLoading("请稍候", false);
                                new WeChatPay(ActivityEndorse.this, data.getString("prepay_id"));
                            } else {
                                onFinishEndorse(lottery, true);
                            }
                        } else {
                            int code = object.getInt("error_code");
                            // Error code 6 clears every value in mytoken and opens the login
                            // screen with login = -1; this activity itself is not finished.
                            if (code == 6) {
                                Tools.ToastShow(ActivityEndorse.this, "你的账号信息已过期，请重新登录", true);
                                SharedPreferences.Editor editor = mytoken.edit();
                                editor.clear();
                                editor.commit();
                                Intent intent = new Intent(ActivityEndorse.this, ActivityLogin.class);
                                intent.putExtra("login", -1);
                                startActivity(intent);
                            } else {
                                Tools.ToastShow(ActivityEndorse.this, "改签失败，请重试", true);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Tools.ToastShow(ActivityEndorse.this, "改签失败，请重试", true);
                    }
                } else {
                    Tools.ToastShow(ActivityEndorse.this, "改签失败，请重试", true);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                hideLoading();
                Tools.ToastShow(ActivityEndorse.this, "改签失败，请重试", true);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }


    /**
     * 是否能抽奖的跳转
     *
     * @param lottery 是否能抽奖
     */
    private void onFinishEndorse(boolean lottery, boolean isSuccess) {
        Intent intent;
        // lottery true leads to ActivityLuckDraw, otherwise ActivitySuccess. Both get isAlter
        // true, and this activity finishes so back does not return to it.
        if (lottery) {
            intent = new Intent(this, ActivityLuckDraw.class);
        } else {
            intent = new Intent(this, ActivitySuccess.class);
        }
        intent.putExtra("hasPay", isSuccess);
        intent.putExtra("isAlter", true);
        startActivity(intent);
        finish();
    }

    private BroadcastReceiver endorseReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // result_code 0 counts as paid, −1 as failed, and −2 as cancelled; a missing extra
            // reads as −1. Any other code only hides the loading indicator and leaves this
            // activity open.
            if (intent.getAction().equals(WXPAY_ACTION)) {
                hideLoading();
                int pay_code = intent.getIntExtra("result_code", -1);
                switch (pay_code) {
                    case 0:
                        Toast.makeText(ActivityEndorse.this, "支付成功", Toast.LENGTH_SHORT).show();
                        onFinishEndorse(lottery, true);
                        break;
                    case -1:
                        Toast.makeText(ActivityEndorse.this, "支付失败", Toast.LENGTH_SHORT).show();
                        onFinishEndorse(lottery, false);
                        break;
                    case -2:
                        Toast.makeText(ActivityEndorse.this, "支付取消", Toast.LENGTH_SHORT).show();
                        onFinishEndorse(lottery, false);
                        break;
                }

            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity directly and consumes the key event.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This unregisters the receiver registered in initView; the two calls must stay paired,
        // because unregistering a receiver that is not registered throws.
        unregisterReceiver(endorseReceiver);
        ExitApp.getInstance().removeActivity(this);
    }
}
