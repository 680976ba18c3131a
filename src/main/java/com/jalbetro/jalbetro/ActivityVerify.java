/*
 * Requests an SMS verification code for either sign-up or password recovery, then checks the typed
 * code before opening the next screen. The intent extra "isSign" picks the mode, which sets the
 * request action, the title and the target activity. Tapping the gain button validates the phone
 * number and network, then a worker thread runs gainVerifyCode, which posts a numeric code to
 * myHandler so the UI changes happen on the main thread. On success the handler starts the
 * countDown thread, which posts a tick each second until the button is re-enabled. The code
 * returned by the server is kept in verifyCode and in the "user_action" preferences, and
 * onVerifyNext compares the input against it.
 */
package com.jalbetro.jalbetro;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.garreria.app.tools.ExitApp;
import com.garreria.app.tools.Tools;
import com.jalbetro.jalbetro.base.ActivityBase;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取验证码Activity
 */
public class ActivityVerify extends ActivityBase {

    @BindView(R.id.verifyTitle)
    TextView verifyTitle;

    @BindView(R.id.verifyInput)
    EditText verifyInput;

    @BindView(R.id.verifyPhone)
    EditText verifyPhone;

    @BindView(R.id.verifyGain)
    Button verifyGain;

    @BindView(R.id.verifyWeb)
    WebView verifyWeb;

    /**
     * Code from the server reply; null until a request succeeds, written on the worker thread and
     * read by onVerifyNext.
     */
    private String verifyCode;
    /**
     * True for sign-up, false for forgotten password.
     */
    private boolean isSign;
    private String VERIFY_WEB = "http://www.vcode-host.example/app/vcode";
    /**
     * Value of the "action" request parameter, chosen from isSign in initView.
     */
    private String VERIFY_ACTION;
    /**
     * Volatile because the countDown thread reads it while the handler on the main thread writes
     * it.
     */
    private volatile boolean isReducing = true;
    /**
     * Remaining seconds, shared the same way between the countDown thread and the handler.
     */
    private volatile int second = 59;// 60秒计时
    private SharedPreferences user_action;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify);
        ExitApp.getInstance().addActivity(this);
        ButterKnife.bind(this);
        Tools.setColor(this);
        initView();
    }

    private void initView() {
        user_action = getSharedPreferences("user_action", MODE_PRIVATE);
        // Defaults to true when the extra is absent, so the screen opens in sign-up mode.
        isSign = getIntent().getBooleanExtra("isSign", true);
        VERIFY_ACTION = isSign ? "send_verify_sms" : "send_forget_sms";
        verifyTitle.setText(isSign ? R.string.register : R.string.forget);

        // WebView
        verifyWeb.loadUrl(VERIFY_WEB);
        // Returning true after view.loadUrl keeps links clicked inside the page in this WebView.
        verifyWeb.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

        WebSettings webSettings = verifyWeb.getSettings();
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK); // 优先加载缓存，提高响应速度
        webSettings.setLoadWithOverviewMode(true);// 设置适应屏幕大小
        webSettings.setLoadsImagesAutomatically(true); // 支持自动加载图片
        verifyWeb.setBackgroundColor(Color.argb(0, 0, 0, 0));
        verifyWeb.getBackground().setAlpha(0);// 设置填充透明度 范围：0-255

        // showTerm(true) is called only in sign-up mode.
        if (isSign) {
            showTerm(true);
        }
    }

    // 下一步
    public void onVerifyNext(View view) {
        // Checks run in order: empty input, then mismatch; before any successful request
        // verifyCode is null, so equals fails for every non-empty input.
        if (verifyInput.getText().length() == 0) {
            Tools.ToastShow(this, "请输入验证码", true);
        } else if (!verifyInput.getText().toString().equals(verifyCode)) {
            Tools.ToastShow(this, "您输入的验证码不正确", true);
        } else {
            Intent intent = new Intent();
            intent.setClass(this, isSign ? ActivityRegister.class : ActivityForget.class);
            startActivity(intent);
        }
    }

    // 发送验证码
    @OnClick(R.id.verifyGain)
    public void onVerifyCheck() {
        // Only the length is checked, so a 10- or 12-character entry gets the second toast and an
        // 11-character one passes.
        if (verifyPhone.getText().length() == 0) {
            Tools.ToastShow(this, "请输入手机号码", true);
        } else if (verifyPhone.getText().length() != 11) {
            Tools.ToastShow(this, "请输入正确的手机号", true);
        } else if (!Tools.checkNetworkAvailable(getApplicationContext())) {
            Tools.ToastShow(this, "当前没有网络，请检查网络设置", true);
        } else {
            // The loading state lasts until the handler receives one of the result codes 0, 1, 2
            // or 6, each of which calls hideLoading.
            showLoading("正在获取验证码", true);
            new Thread(runnable).start();

        }
    }

    /**
     * A single instance kept in a field; each tap starts a new Thread over it, and a Looper is
     * prepared for that thread before the request runs.
     */
    private Tools.MyRunnable runnable = new Tools.MyRunnable(this) {
        @Override
        public void run() {
            if (ActivityVerify.this != null) {
                Looper.prepare();
                gainVerifyCode();
                Looper.myLooper().quitSafely();
                Looper.loop();
            }
        }
    };

    /**
     * Builds the action and telephone parameters, sends them through Tools.requestUrl and turns
     * the JSON reply into a handler code.
     */
    private void gainVerifyCode() {
        Map<String, String> params = new HashMap<>();
        params.put("action", VERIFY_ACTION);
        params.put("telephone", verifyPhone.getText().toString());
        String result = Tools.requestUrl(Tools.gainReqUrl(params), this);
        if (result != null) {
            try {
                JSONObject jsonObj = new JSONObject(result);
                if (jsonObj.getBoolean("success")) {
                    // "data" is read as a string and parsed again, so it may hold either a nested
                    // object or JSON text.
                    JSONObject json = new JSONObject(jsonObj.getString("data"));
                    verifyCode = json.getString("code");

                    SharedPreferences.Editor editor = user_action.edit();
                    editor.putString("verify_phone", verifyPhone.getText().toString());
                    // The phone is stored alongside the code; commit writes synchronously, which
                    // is acceptable here since this runs off the main thread.
                    editor.putString("verify_code", verifyCode);
                    editor.commit();

                    sendMsg(myHandler, 0);
                } else {
                    // Error code 4 maps to message 2, 18 maps to 6, anything else to 1; a missing
                    // "error_code" throws and ends in the catch below.
                    int error_code = jsonObj.getInt("error_code");
                    int what;
                    if (error_code == 4) // 手机已注册
                        what = 2;
                    else if (error_code == 18) // 手机未注册
                        what = 6;
                    else
                        what = 1;
                    sendMsg(myHandler, what);
                }
            } catch (JSONException e) {
                // Any malformed reply or missing key ends as failure code 1, as does a null
                // result.
                sendMsg(myHandler, 1);
            }
        } else {
            sendMsg(myHandler, 1);
        }
    }

    private Tools.MyHandler myHandler = new Tools.MyHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            if (ActivityVerify.this != null) {
                switch (msg.what) {
                    case 0: // 验证码发送成功
                        hideLoading();
                        Toast.makeText(ActivityVerify.this, "验证码已发送至您的手机，请注意查收", Toast.LENGTH_SHORT).show();
                        // The previous countdown leaves isReducing false, so it must be set true
                        // again before the new thread starts.
                        isReducing = true;
                        new Thread(countDown).start();
                        myHandler.removeMessages(0);
                        break;
                    case 1: // 验证码发送失败
                        hideLoading();
                        Tools.ToastShow(ActivityVerify.this, "获取验证码失败，请重试", true);
                        myHandler.removeMessages(1);
                        break;
                    case 2: // 用户已注册
                        hideLoading();
                        Tools.ToastShow(ActivityVerify.this, "手机已被注册", true);
                        myHandler.removeMessages(2);
                        break;
                    case 6: // 用户未注册
                        hideLoading();
                        Tools.ToastShow(ActivityVerify.this, "手机不存在", true);
                        myHandler.removeMessages(6);
                        break;

                    // Each tick shows the remaining seconds and keeps the button disabled with the
                    // unable color.
                    case 99: // 倒计时
                        verifyGain.setText("剩余" + second + "秒");
                        verifyGain.setClickable(false);
                        verifyGain.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.colorUnablee));
                        // When second reaches 0 the button is restored and second is set to 60, so
                        // the next run's first tick shows 59.
                        if (second == 0) {
                            second = 60;
                            isReducing = false;
                            verifyGain.setText(null);
                            verifyGain.setClickable(true);
                            verifyGain.setBackgroundResource(R.drawable.btn_verify);
                        }
                        myHandler.removeMessages(99);
                        break;
                }
            }
        }
    };

    /**
     * Loops while isReducing, posting one tick per second; the handler stops the loop by clearing
     * isReducing at zero.
     */
    private Tools.MyRunnable countDown = new Tools.MyRunnable(this) {
        @Override
        public void run() {
            if (ActivityVerify.this != null) {
                while (isReducing) {
                    try {
                        // Decrements before posting, so the first run, which starts from 59, shows
                        // 58 first.
                        second = second - 1;
                        myHandler.sendEmptyMessage(99);
                        Thread.sleep(1000);
                        // Keeps second from going negative if the handler has not yet reset it
                        // before the next decrement.
                        if (second < 0)
                            second = 0;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back only finishes this activity, and only on the key-down action.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            return true;
        } else
            return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        verifyWeb.destroy();
        // Clears pending posts and messages so no result or tick reaches the handler after the
        // view is destroyed.
        myHandler.removeCallbacks(runnable); // 删除Runnable对象
        myHandler.removeCallbacks(countDown); // 删除Runnable对象
        myHandler.removeCallbacksAndMessages(null); // 删除所有的Message对象
        ExitApp.getInstance().removeActivity(this);
    }
}
