/*
 * Runs the phone step of real-name verification: the user asks for an SMS code for an 11-character
 * number, then submits that code to confirm the number. onGainRealCode checks the input and calls
 * onObtainRealCode, whose reply comes back to this activity's own callback methods. There the
 * returned code is stored and a 60-second countdown locks the request button. onIdentityNext
 * checks the typed code and phone against verifyCode and verifyPhone, then calls onIdentityPhone,
 * which uses its own anonymous callback. On success it clears the customer_to_complete preference
 * and closes the screen.
 */
package com.jalbetro.jalbetro.authentication;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garreria.app.tools.ExitApp;
import com.garreria.app.tools.Manipulate;
import com.garreria.app.views.MyX5WebView;
import com.garreria.app.views.edittext.MyEditText;
import com.jalbetro.jalbetro.R;
import com.jalbetro.jalbetro.base.ActivityBase;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ActivityRealIdentity extends ActivityBase implements CommonCallback<String> {
    //---------------------------------------------------View-------------------------------------------------------//
    @BindView(R.id.identityPhone)
    MyEditText identityPhone;
    @BindView(R.id.identityCode)
    MyEditText identityCode;
    @BindView(R.id.identityGain)
    Button identityGain;
    @BindView(R.id.identityHint)
    MyX5WebView identityHint;
    //----------------------------------------------------变量-------------------------------------------------------//
    private String verifyCode;
    /**
     * Phone number captured when the code was requested. If the user edits the number after
     * getting a code, the submission is rejected with the verify-error prompt.
     */
    private String verifyPhone;
    /**
     * Created on the first successful code request and reused by later ones.
     */
    private TimeCounter counter;

    //----------------------------------------------------继承方法----------------------------------------------------//
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_real_identity);
        ExitApp.getInstance().addActivity(this);
        Manipulate.setColor(this);
        ButterKnife.bind(this);
        // Shown on every creation of the activity, before any input.
        showWarming("根据最新法规，乘车必须实名制，请验证您的注册手机！");
    }
    //---------------------------------------------------监听回调方法-------------------------------------------------//

    public void onGainRealCode(View v) {
        if (identityPhone.getText().length() == 0) {
            onShowPrompt(R.string.real_phone_enter, true);
        } else if (identityPhone.getText().length() != 11) {
            onShowPrompt(R.string.sign_correct_phone_hint, true);
        } else if (Manipulate.onCheckNetworkAvailable()) {
            onObtainRealCode();
        } else {
            onShowPrompt(R.string.prompt_no_network, true);
        }
    }

    /**
     * Only when the phone and code are non-empty and both match the values saved for the last
     * successful request is the network checked and onIdentityPhone called.
     */
    public void onIdentityNext(View v) {
        if (identityPhone.getText().length() == 0) {
            onShowPrompt(R.string.real_phone_enter, true);
        } else if (identityCode.getText().length() == 0) {
            onShowPrompt(R.string.append_verify_hint, true);
        } else if (!identityCode.getText().toString().equals(verifyCode) || !identityPhone.getTextEnter().equals(verifyPhone)) {
            onShowPrompt(R.string.sign_verify_error_hint, true);
        } else if (Manipulate.onCheckNetworkAvailable()) {
            onIdentityPhone();
        } else {
            onShowPrompt(R.string.prompt_no_network, true);
        }
    }

    //--------------------------------------------------自定义方法--------------------------------------------------//
    private void onObtainRealCode() {
        showLoading("正在获取验证码", true);
        // Clearing the old code here means a failed or pending request cannot leave an earlier
        // code usable.
        verifyCode = null;
        verifyPhone = identityPhone.getTextEnter();
        Map<String, String> params = new HashMap<>();
        params.put("action", "realname_sms_code");
        params.put("customer_id", mytoken.getString("customer_id", null));
        // The stored customer token is decoded from Base64 before it is sent as a query parameter.
        params.put("token", Manipulate.decryptBASE64(mytoken.getString("customer_token", null)));
        params.put("telephone", identityPhone.getTextEnter());
        // Passing this activity as the callback ties onSuccess, onError, onCancelled and
        // onFinished below to the SMS-code request only.
        x.http().get(new RequestParams(Manipulate.gainReqURL(params)), this);
    }

    @Override
    public void onSuccess(String result) {
        if (result != null) {
            try {
                JSONObject object = new JSONObject(result);
                if (object.getBoolean("success")) {//表示成功
                    verifyCode = object.getJSONObject("data").getString("code");
                    // The timer is built once with a 60,000 ms total and a 1,000 ms tick. Later
                    // successes call start again on the same instance.
                    if (counter == null) {
                        counter = new TimeCounter(60000, 1000, identityGain);
                    }
                    counter.start();
                    onShowPrompt(R.string.sign_obtain_success, false);
                } else {
                    // An error_code of 1000 shows the server's own error_desc text, and 4 calls
                    // onClearAccountInfo. Any other code, a malformed body or a null result falls
                    // back to the generic fail prompt.
                    if (object.getInt("error_code") == 1000) {
                        showWarming(object.getString("error_desc"));
                    } else if (object.getInt("error_code") == 4) {
                        onClearAccountInfo();
                    } else {
                        onShowPrompt(R.string.sign_obtain_fail, true);
                    }
                }
            } catch (JSONException e) {
                onShowPrompt(R.string.sign_obtain_fail, true);
            }
        } else {
            onShowPrompt(R.string.sign_obtain_fail, true);
        }
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        onShowPrompt(R.string.sign_obtain_fail, true);
    }

    /**
     * A cancelled request shows no prompt.
     */
    @Override
    public void onCancelled(CancelledException cex) {
    }

    @Override
    public void onFinished() {
        // Hides the loading dialog opened in onObtainRealCode.
        hideLoading();
    }

    //验证手机号码
    private void onIdentityPhone() {
        showLoading("正在验证手机号码", true);
        Map<String, String> params = new HashMap<>();
        params.put("action", "realname_telephone");
        params.put("customer_id", mytoken.getString("customer_id", null));
        params.put("token", Manipulate.decryptBASE64(mytoken.getString("customer_token", null)));
        params.put("telephone", identityPhone.getTextEnter());
        x.http().get(new RequestParams(Manipulate.gainReqURL(params)), new CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    try {
                        JSONObject object = new JSONObject(result);
                        if (object.getBoolean("success")) {//表示成功
                            onShowToast(R.string.real_success);
                            // The flag is written with apply, which saves in the background, and
                            // the screen finishes right after.
                            SharedPreferences.Editor mytoken_edit = mytoken.edit();
                            mytoken_edit.putBoolean("customer_to_complete", false);
                            mytoken_edit.apply();
                            finish();
                        } else {
                            // Same error mapping as the code request, but the fallback prompt is
                            // real_phone_error.
                            if (object.getInt("error_code") == 1000) {
                                showWarming(object.getString("error_desc"));
                            } else if (object.getInt("error_code") == 4) {
                                onClearAccountInfo();
                            } else {
                                onShowPrompt(R.string.real_phone_error, true);
                            }
                        }
                    } catch (JSONException e) {
                        onShowPrompt(R.string.real_phone_error, true);
                    }
                } else {
                    onShowPrompt(R.string.real_phone_error, true);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                onShowPrompt(R.string.real_phone_error, true);
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                hideLoading();
            }
        });
    }

    /**
     * Counts down on the request button and then restores it. Being static, it holds no implicit
     * reference to the activity, only to the button.
     */
    private static class TimeCounter extends CountDownTimer {
        private Button timeCounter;
        private CharSequence label;

        public TimeCounter(long millisInFuture, long countDownInterval, Button timeCounter) {
            super(millisInFuture, countDownInterval);
            this.timeCounter = timeCounter;
            // Captures the button's text at construction so onFinish can restore it.
            this.label = timeCounter.getText();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The remaining milliseconds are truncated to whole seconds, so 59,999 ms shows as 59.
            timeCounter.setText("剩余 " + millisUntilFinished / 1000 + " 秒");
            // The button stays unclickable for the whole countdown, which blocks repeat requests
            // until onFinish.
            timeCounter.setClickable(false);
            timeCounter.setBackgroundResource(R.drawable.btn_unable);
        }

        @Override
        public void onFinish() {
            timeCounter.setText(label);
            timeCounter.setClickable(true);
            timeCounter.setBackgroundResource(R.drawable.btn_app);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back on key-down finishes the activity and returns true, so the base handling is
        // skipped.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops ticks from updating the button after the activity is gone.
        if (counter != null) {
            counter.cancel();
        }
        // Releases the hint web view before the activity is unregistered.
        identityHint.destroy();
        ExitApp.getInstance().removeActivity(this);
    }
}
