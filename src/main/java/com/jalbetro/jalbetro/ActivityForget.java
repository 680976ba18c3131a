/*
 * Lets a user reset a forgotten password in two requests that share one NetworkRequest:
 * onForgetObtainCode asks for an SMS code and records the phone number it was sent to, then
 * onForgetClick checks the form and newPassword submits the change. The isObtain flag is set
 * before each request and tells the shared callbacks which step a response belongs to. A
 * successful code request stores the returned code and starts a 60-second TimeCounter that
 * disables the obtain button. A successful reset clears the mytoken preferences and closes the
 * screen, and onDestroy releases the web view, the request and the timer.
 */
package com.jalbetro.jalbetro;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garreria.app.tools.ExitApp;
import com.garreria.app.tools.Manipulate;
import com.garreria.app.tools.NetworkRequest;
import com.garreria.app.views.MyX5WebView;
import com.garreria.app.views.edittext.MyEditText;
import com.jalbetro.jalbetro.base.ActivityBase;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记密码页面
 */
public class ActivityForget extends ActivityBase implements NetworkRequest.NetworkRequestCallBack {

    @BindView(R.id.forgetNumber)
    MyEditText forgetNumber;
    @BindView(R.id.forgetVerifyCode)
    MyEditText forgetVerifyCode;
    @BindView(R.id.forgetPassword)
    MyEditText forgetPassword;
    @BindView(R.id.forgetAgain)
    MyEditText forgetAgain;
    @BindView(R.id.forgetWebView)
    MyX5WebView forgetWebView;
    @BindView(R.id.forgetVerifyGain)
    Button forgetVerifyGain;

    private NetworkRequest networkRequest; //网络请求
    /**
     * Compared with the typed code in onForgetClick. It is set to null when a new code is
     * requested, so String.equals(null) fails and the form is rejected until onSuccess stores the
     * server's value.
     */
    private String verifyCode = "-1"; //验证码
    /**
     * Captured when the code is requested, so a code is accepted only for the number it was sent
     * to; editing the number afterwards makes onForgetClick reject the code.
     */
    private String verifyPhone; //验证码发往的号码
    /**
     * True after a code request and false after newPassword; onSuccess and onFailure branch on it,
     * so it must be set before request() is called.
     */
    private boolean isObtain;
    /**
     * Created on the first successful code request and reused after that, so a later request
     * restarts the same timer.
     */
    private TimeCounter counter; //计数器

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget);
        ExitApp.getInstance().addActivity(this);//将activity添加到容器里面管理
        Manipulate.setColor(this);
        ButterKnife.bind(this); //绑定
        initView();
    }

    private void initView() {
        // Pre-fills the phone number saved under verify_phone in user_action, passing null when
        // none was saved.
        forgetNumber.setText(user_action.getString("verify_phone", null));
        forgetWebView.loadUrl("http://www.app-host.example/api_information/vcode");
        forgetWebView.onCanNotClient(false);
        // The transparent colour plus zero alpha on the background drawable let the layout behind
        // show through the loaded page.
        forgetWebView.setBackgroundColor(Color.TRANSPARENT);
        forgetWebView.getBackground().setAlpha(0);
    }

    /**
     * 完成按钮的点击事件
     */
    public void onForgetClick(View view) {
        // Only the first failing check is prompted, in this order: phone, new password, repeat,
        // match, code, then code and phone against the last code request.
        if (forgetNumber.getText().length() == 0) {
            onShowPrompt(R.string.sign_phone_hint, true);
        } else if (forgetPassword.getText().length() == 0) {
            onShowPrompt(R.string.forget_new_psw_hint, true);
        } else if (forgetAgain.getText().length() == 0) {
            onShowPrompt(R.string.forget_new_psw_again_hint, true);
        } else if (!forgetAgain.getText().toString().equals(forgetPassword.getText().toString())) {
            onShowPrompt(R.string.sign_differ_hint, true);
        } else if (forgetVerifyCode.getText().length() == 0) {
            onShowPrompt(R.string.sign_verify_hint, true);
        } else if (!forgetVerifyCode.getText().toString().equals(verifyCode) || !forgetNumber.getTextEnter().equals(verifyPhone)) {
            onShowPrompt(R.string.sign_verify_error_hint, true);
        } else {
            newPassword();
        }
    }


    /**
     * 获取验证码
     */
    public void onForgetObtainCode(View view) {
        if (forgetNumber.getText().length() == 0) {
            onShowPrompt(R.string.sign_phone_hint, true);
        } else if (forgetNumber.getText().length() != 11) {
            onShowPrompt(R.string.sign_correct_phone_hint, true);
        } else {
            onInitReq();
            final Map<String, String> params = new HashMap<>();
            params.put("action", "forget_sms_code");
            params.put("telephone", forgetNumber.getTextEnter());
            // Clearing the stored code means an earlier code stops matching while this request is
            // pending or after it fails.
            verifyCode = null;
            verifyPhone = forgetNumber.getTextEnter();
            isObtain = true;
            showLoading("正在获取验证码", true);
            networkRequest.addReqParams(params); //为请求添加参数
            networkRequest.request(); //发起请求
        }
    }

    /**
     * 初始化网络请求类
     */
    private void onInitReq() {
        // Lazy creation lets both request methods share one instance whose callbacks return to
        // this activity.
        if (networkRequest == null) {
            networkRequest = new NetworkRequest(this, this);
        }
    }

    /**
     * 修改密码
     */
    private void newPassword() {
        onInitReq();
        Map<String, String> params = new HashMap<>();
        params.put("action", "forget_password");
        params.put("telephone", forgetNumber.getText().toString());
        // Both password fields are passed through Manipulate.Encrypt, while the verification code
        // is sent as typed.
        params.put("password", Manipulate.Encrypt(forgetPassword.getText().toString()));
        params.put("confirm_password", Manipulate.Encrypt(forgetAgain.getText().toString()));
        params.put("code", forgetVerifyCode.getText().toString());
        // Set to false so the shared callbacks treat the response as the password change.
        isObtain = false;
        showLoading("正在修改密码", false);
        networkRequest.addReqParams(params); //为请求添加参数
        networkRequest.request(); //发起请求
    }

    @Override
    public void onSuccess(String result) {
        hideLoading();
        if (isObtain) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                // A missing "code" key throws JSONException, which is reported as a failed code
                // request and leaves verifyCode null.
                verifyCode = jsonObject.getString("code");
                if (counter == null) {
                    // 60000 ms in total with 1000 ms ticks gives a 60-second countdown shown in
                    // whole seconds.
                    counter = new TimeCounter(60000, 1000, forgetVerifyGain);
                }
                counter.start();
                onShowPrompt(R.string.sign_obtain_success, false);
            } catch (JSONException e) {
                e.printStackTrace();
                onShowPrompt(R.string.sign_obtain_fail, true);
            }
        } else {
            onShowToast(R.string.forget_alter_success);
            // Every mytoken entry is cleared after a successful reset, before the screen closes.
            SharedPreferences.Editor mEdit = mytoken.edit();
            mEdit.clear();
            mEdit.apply();
            finish();
        }
    }

    @Override
    public void onExpired() {
    }

    @Override
    public void onError(String error) {
        hideLoading();
        showWarming(error);
    }

    @Override
    public void onFailure() {
        hideLoading();
        // The failure message depends on which request was last sent.
        onShowPrompt(isObtain ? R.string.sign_obtain_fail : R.string.forget_alter_failure, true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen directly, and returning true consumes the key event.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        verifyCode = null;
        // Data held by the request is cleared before the reference is dropped, and the timer is
        // cancelled so no tick touches the button after the screen is gone.
        forgetWebView.destroy();
        if (networkRequest != null) {
            networkRequest.onClearData();
        }
        networkRequest = null;
        if (counter != null) {
            counter.cancel();
        }
        counter = null;
        ExitApp.getInstance().removeActivity(this);
    }

    /**
     * 定义计时器
     */
    private static class TimeCounter extends CountDownTimer {
        private Button timeCounter;
        private CharSequence label;

        public TimeCounter(long millisInFuture, long countDownInterval, Button timeCounter) {
            super(millisInFuture, countDownInterval);
            this.timeCounter = timeCounter;
            // Captured only once in the constructor, so onFinish restores the text the button had
            // when the timer was first created.
            this.label = timeCounter.getText();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 59500 ms remaining shows as 59.
            timeCounter.setText("剩余 " + (millisUntilFinished / 1000) + " 秒");
            // Clickable state and background are set again on every tick.
            timeCounter.setClickable(false);
            timeCounter.setBackgroundResource((R.drawable.btn_unable));
        }

        @Override
        public void onFinish() {
            timeCounter.setText(label);
            timeCounter.setClickable(true);
            timeCounter.setBackgroundResource((R.drawable.btn_app));
        }

    }

}
