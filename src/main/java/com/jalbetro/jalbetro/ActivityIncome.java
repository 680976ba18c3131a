/*
 * Shows the user's income summary (total, today, withdrawal count and commission) as animated
 * RollingView numbers. getInfo runs on a worker thread at creation when the network is available
 * and again on each pull-to-refresh. It sends an "income" request with the customer id and decoded
 * token from the "MYTOKEN" preferences. On success it caches several fields in those preferences
 * and posts a Bundle to myHandler as Success. The handler stops both loading indicators for every
 * result, then animates the numbers, toasts a failure, or on an expired login clears the
 * preferences and opens the login screen.
 */
package com.jalbetro.jalbetro;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.garreria.app.tools.ExitApp;
import com.jalbetro.tools.HolderActivity;
import com.jalbetro.tools.Tools;
import com.garreria.app.views.RoundImageView;
import com.jalbetro.view.RollingView;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityIncome extends HolderActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener{

    /**
     * Tap targets that open the detail screens from onClick.
     */
    private LinearLayout icToday;
    private LinearLayout icWithdraw;
    private LinearLayout icUsable;

    private RoundImageView incomeFace;
    private SwipeRefreshLayout refreshLayout;
    private TextView incomeNmae;
    private RollingView incomeAcc;
    private RollingView incomeToday;
    private RollingView incomeTimes;
    private RollingView incomeUsage;
    private ProgressBar incomeProgress;
    private FrameLayout incomeReturn;
    private FrameLayout incomeInvite;

    /**
     * Holds the customer id, token, name and face image; it is wiped entirely when the login has
     * expired.
     */
    private SharedPreferences mytoken;
    private String userFace;

    private static final int Failure = -1;
    private static final int Success = 0;
    /**
     * Matches the server's "error_code" for an expired login and is also passed to the login
     * screen as the "login" extra.
     */
    private static final int Expired = 6;

    private Tools.MyHandler myHandler = new Tools.MyHandler(ActivityIncome.this){
        @Override
        public void handleMessage(Message msg) {
            if (ActivityIncome.this != null) {
                // Both the swipe indicator and the first-load progress bar are hidden for every
                // message type, including failures.
                refreshLayout.setRefreshing(false);
                incomeProgress.setVisibility(View.GONE);
                switch (msg.what) {
                    case Failure:
                        Toast.makeText(ActivityIncome.this, "加载失败，下拉刷新试试", Toast.LENGTH_SHORT).show();
                        myHandler.removeMessages(Failure);
                        break;
                    case Success:
                        Bundle data = msg.getData();
                        incomeAcc.withNumber(getNumber(data.getString("total")));
                        incomeToday.withNumber(getNumber(data.getString("today")));
                        // Unlike the amounts, the withdrawal count goes straight through
                        // Integer.parseInt, so it must be a plain integer string.
                        incomeTimes.withNumber(Integer.parseInt(data.getString("withdraw")));
                        incomeUsage.withNumber(getNumber(data.getString("commission")));
                        incomeAcc.start();
                        incomeToday.start();
                        incomeTimes.start();
                        incomeUsage.start();
                        myHandler.removeMessages(Success);
                        break;
                    case Expired: // 登录已失效
                        // 清空SharedPreferences所有值
                        SharedPreferences.Editor editor = mytoken.edit();
                        editor.clear();
                        editor.commit();
                        Intent login = new Intent(ActivityIncome.this, ActivityLogin.class);
                        login.putExtra("login", Expired);
                        startActivity(login);
                        myHandler.removeMessages(Expired);
                        break;
                    default:
                        break;
                }
            }
        }
    };

    /**
     * Runs getInfo on a worker thread; it is started both from initView and from onRefresh.
     */
    private Tools.MyRunnable runnable = new Tools.MyRunnable(ActivityIncome.this) {
        @Override
        public void run() {
            if (ActivityIncome.this != null) {
                Looper.prepare();
                getInfo();
                Looper.myLooper().quit();
                Looper.loop();
            }
        }
    };

    @SuppressLint({"InlinedApi", "InflateParams"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_income);
        ExitApp.getInstance().addActivity(this);
        mytoken = getSharedPreferences("MYTOKEN", MODE_PRIVATE);
        initView();
    }
    private void initView(){
        // Base64-encoded face image; null leaves the RoundImageView's default image in place.
        userFace = mytoken.getString("customer_userface", null);

        incomeAcc = (RollingView) findViewById(R.id.incomeAcc);
        incomeToday = (RollingView) findViewById(R.id.incomeToday);
        incomeTimes = (RollingView) findViewById(R.id.incomeTimes);
        incomeUsage = (RollingView) findViewById(R.id.incomeUsage);
        // All four numbers get the same duration value, so their animations run together.
        incomeAcc.setDuration(1000);
        incomeToday.setDuration(1000);
        incomeTimes.setDuration(1000);
        incomeUsage.setDuration(1000);
        incomeProgress = (ProgressBar) findViewById(R.id.incomeProgress);

        incomeFace = (RoundImageView) findViewById(R.id.incomeFace);
        incomeNmae = (TextView) findViewById(R.id.incomeNmae);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setColorSchemeResources(R.color.app_color);
        incomeReturn = (FrameLayout) findViewById(R.id.incomeReturn);
        incomeInvite = (FrameLayout) findViewById(R.id.incomeInvite);
        icToday = (LinearLayout) findViewById(R.id.icToday);
        icWithdraw = (LinearLayout) findViewById(R.id.icWithdraw);
        icToday = (LinearLayout) findViewById(R.id.icToday);
        icUsable = (LinearLayout) findViewById(R.id.icUsable);


        refreshLayout.setOnRefreshListener(this);
        icToday.setOnClickListener(this);
        icWithdraw.setOnClickListener(this);
        icUsable.setOnClickListener(this);
        incomeReturn.setOnClickListener(this);
        incomeInvite.setOnClickListener(this);

        incomeNmae.setText(mytoken.getString("customer_name", "未命名"));
        if (userFace != null) {incomeFace.setImageBitmap(Tools.base64ToBitmap(userFace));}

        // The progress bar is used only for the first load; later refreshes rely on the swipe
        // indicator.
        if (Tools.checkNetworkAvailable(this)) {
            incomeProgress.setVisibility(View.VISIBLE);
            new Thread(runnable).start();
        } else {
            Tools.ToastShow(ActivityIncome.this, Tools.NO_INTERNET, R.drawable.image_refresh_failed);
        }
    }
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.incomeReturn:
                finish();
                break;
            case R.id.icToday:
                startActivity(new Intent(this, ActivityAccumulate.class));
                break;
            case R.id.icWithdraw:
                startActivity(new Intent(this, ActivityIcinto.class));
                break;
            case R.id.icUsable:
                intent = new Intent(this, ActivityWithdraw.class);
                startActivity(intent);
                break;
            case R.id.incomeInvite:
                intent = new Intent();
                // Invite sends a broadcast with action "com.jalbetro.ShareAction" and then closes
                // this screen.
                intent.setAction("com.jalbetro.ShareAction");
                this.sendBroadcast(intent);
                this.finish();
                break;
            default:break;
        }
    }

    //获取用户总收入相关信息
    private void getInfo() {
        // The stored token is passed through Tools.decryptBASE64 before it is sent; a missing
        // customer id or token is put into the parameters as null.
        Map<String, Object> param = new HashMap<>();
        param.put("action", "income");
        param.put("customer_id", mytoken.getString("customer_id", null));
        param.put("token", Tools.decryptBASE64(mytoken.getString("customer_token", null)));

        String url = Tools.GetUrl(param);
        String result = Tools.requestUrl(url, ActivityIncome.this);
        if (result != null) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                boolean success = jsonObject.getBoolean("success");
                if (success) {
                    JSONObject obj = jsonObject.getJSONObject("data");

                    // Only today, commission, withdrawal count and withdraw_total are cached in
                    // preferences; total travels only in the Bundle.
                    SharedPreferences.Editor editor = mytoken.edit();
                    editor.putString("customer_today", obj.getString("today"));
                    editor.putString("customer_usage", obj.getString("commission"));
                    editor.putString("customer_times", obj.getString("withdraw"));
                    editor.putString("customer_withdraws", obj.getString("withdraw_total"));
                    editor.commit();

                    // Values go to the handler as strings, and the numeric conversion happens on
                    // the main thread.
                    Bundle bundle = new Bundle();
                    bundle.putString("total", obj.getString("total"));
                    bundle.putString("today", obj.getString("today"));
                    bundle.putString("commission", obj.getString("commission"));
                    bundle.putString("withdraw", obj.getString("withdraw"));

                    Message msg = new Message();
                    msg.setData(bundle);
                    msg.what = Success;
                    myHandler.sendMessage(msg);
                } else {
                    // Error code 6 leads to the expired-login path and any other code to Failure;
                    // a missing "error_code" throws JSONException, which also ends in Failure.
                    int error = jsonObject.getInt("error_code");
                    // 登录过期时跳到登录界面
                    if (error == Expired) {
                        Tools.sendMsg(myHandler, Expired);
                    } else {
                        Tools.sendMsg(myHandler, Failure);
                    }
                }
            } catch (JSONException e) {
                Tools.sendMsg(myHandler, Failure); }
        } else { Tools.sendMsg(myHandler, Failure); }
    }

    @Override
    public void onRefresh() {
        // Offline, no message will arrive, so the swipe indicator is stopped here directly.
        if (Tools.checkNetworkAvailable(this)) {
            new Thread(runnable).start();
        } else {
            Tools.ToastShow(ActivityIncome.this, Tools.NO_INTERNET, R.drawable.image_refresh_failed);
            refreshLayout.setRefreshing(false);
        }
    }

    // 含有数字时转换为保留两位小数的数值，否则为0
    private float getNumber(String str) {
        // Scans from the end for any digit; if one is found, the whole string is parsed as a
        // double, formatted with "#.00" and parsed back to a float. For example, "12.3" becomes
        // "12.30" and then 12.3, while null, "" or "abc" give 0. A string that has a digit but is
        // not a plain number, such as "12a", makes Double.parseDouble throw.
        float number = 0;
        DecimalFormat df;
        if (str != null) {
            int length = str.length();
            for (int i = length; --i >= 0;) {
                if (Character.isDigit(str.charAt(i))) {
                    df = new DecimalFormat("#.00");
                    number = Float.parseFloat(df.format(Double.parseDouble(str)));
                    break;
                }
            }
        }
        return number;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag;
        // Back simply finishes this screen, with no confirmation.
        if (event.getAction() == KeyEvent.ACTION_DOWN && KeyEvent.KEYCODE_BACK == keyCode) {
            finish();
            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }

        return flag;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The runnable's callbacks are removed from the handler before the activity is taken out
        // of the ExitApp list.
        myHandler.removeCallbacks(runnable);
        ExitApp.getInstance().removeActivity(this);
    }
}
