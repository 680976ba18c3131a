/*
 * Runs account registration: the user enters name, gender, student status, phone, password twice,
 * an ID code and an SMS code, then accepts the terms. onObtainCode asks the server for a code and
 * onFinishSignUp submits the form, both through one shared NetworkRequest that calls back into
 * this activity; the isObtain flag tells those callbacks which request finished. A successful code
 * request keeps the returned code for the local check and locks the request button for 60 seconds.
 * A successful registration stores the customer id and token, then closes the login screen and
 * this one.
 */
package com.jalbetro.jalbetro.party;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garreria.app.tools.ExitApp;
import com.garreria.app.tools.Manipulate;
import com.garreria.app.tools.NetworkRequest;
import com.garreria.app.views.MyX5WebView;
import com.garreria.app.views.SmoothCheckBox;
import com.garreria.app.views.edittext.MyEditText;
import com.jalbetro.jalbetro.ActivityMore;
import com.jalbetro.jalbetro.R;
import com.jalbetro.jalbetro.base.ActivityBase;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

@SuppressWarnings("all")
public class ActivitySignUp extends ActivityBase implements NetworkRequest.NetworkRequestCallBack {
    @BindView(R.id.signName)
    MyEditText signName;
    @BindView(R.id.signMale)
    SmoothCheckBox signMale;
    @BindView(R.id.signFemale)
    SmoothCheckBox signFemale;
    @BindView(R.id.signNumber)
    MyEditText signNumber;
    @BindView(R.id.signPassword)
    MyEditText signPassword;
    @BindView(R.id.signAgain)
    MyEditText signAgain;
    @BindView(R.id.signIdCode)
    MyEditText signIdCode;
    @BindView(R.id.signStudentYes)
    SmoothCheckBox signStudentYes;
    @BindView(R.id.signStudentNo)
    SmoothCheckBox signStudentNo;
    @BindView(R.id.signSchool)
    MyEditText signSchool;
    @BindView(R.id.signVerifyCode)
    MyEditText signVerifyCode;
    @BindView(R.id.signVerifyGain)
    Button signVerifyGain;
    @BindView(R.id.signTermCheck)
    SmoothCheckBox signTermCheck;
    @BindView(R.id.signWebView)
    MyX5WebView signWebView;
    /**
     * gender is "1" for male and "2" for female; isStudent is "0" or "1"; verifyCode starts at
     * "-1" and later holds the code the server returned, which the typed code must match.
     */
    private String gender = "1", isStudent = "0", verifyCode = "-1";
    private String verifyPhone; //验证码发往的号码
    private Animation viewEnter;
    private NetworkRequest networkRequest;
    /**
     * True while the latest request is a code request, false for registration; onSuccess and
     * onFailure branch on it.
     */
    private boolean isObtain;
    private TimeCounter counter;
    @BindView(R.id.signSchoolHolder)
    FrameLayout signSchoolHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign);
        ExitApp.getInstance().addActivity(this);
        Manipulate.setColor(this);
        ButterKnife.bind(this);
        onInitView();
    }

    private void onInitView() {
        // The check boxes do not toggle on touch; only the handler methods below change them,
        // which keeps each pair exclusive and the string fields in step.
        signTermCheck.setClickable(false);
        viewEnter = AnimationUtils.loadAnimation(x.app(), R.anim.animation_view_enter);
        signMale.setClickable(false);
        // These defaults match the initial field values: male and not a student.
        signMale.setChecked(true);
        signFemale.setClickable(false);
        signStudentYes.setClickable(false);
        signStudentNo.setClickable(false);
        signStudentNo.setChecked(true);
        signWebView.loadUrl("http://www.coach-service.example/api_information/vcode");
        signWebView.onCanNotClient(false);
        signWebView.setBackgroundColor(0);
        signWebView.getBackground().setAlpha(0);
    }

    public void onCheckedItem(View view) {
        Intent intent = new Intent(this, ActivityMore.class);
        intent.putExtra("webUrl", "http://www.coach-service.example/api_information/terms");
        intent.putExtra("Name", "《注册协议》");
        startActivity(intent);
    }

    public void onItemCheck(View view) {
        signTermCheck.setChecked(!signTermCheck.isChecked(), true);
    }

    public void onCheckMale(View view) {
        signMale.setChecked(true, true);
        signFemale.setChecked(false);
        gender = "1";
    }

    public void onCheckFemale(View view) {
        signFemale.setChecked(true, true);
        signMale.setChecked(false);
        gender = "2";
    }

    public void onCheckStudentYes(View view) {
        signStudentYes.setChecked(true, true);
        signStudentNo.setChecked(false);
        isStudent = "1";
        // The school field is shown, with the enter animation, only for students; choosing "no"
        // hides it again but keeps any text typed.
        signSchoolHolder.setVisibility(View.VISIBLE);
        signSchoolHolder.startAnimation(viewEnter);
    }

    public void onCheckStudentNo(View view) {
        signStudentNo.setChecked(true, true);
        signStudentYes.setChecked(false);
        isStudent = "0";
        signSchoolHolder.setVisibility(View.GONE);
    }

    public void onClickSignUp(View view) {
        // Checks run in this order and only the first failure is shown; e.g. a blank name together
        // with a blank phone reports only the name.
        if (signName.getText().length() == 0) {
            onShowPrompt(R.string.sign_name_hint, true);
        } else if (isStudent.equals("1") && signSchool.getText().length() == 0) {
            onShowPrompt(R.string.sign_student_name_hint, true);
        } else if (signNumber.getText().length() == 0) {
            onShowPrompt(R.string.sign_phone_hint, true);
        } else if (signPassword.getText().length() == 0) {
            onShowPrompt(R.string.sign_password_hint, true);
        } else if (signAgain.getText().length() == 0) {
            onShowPrompt(R.string.sign_again_hint, true);
        } else if (!signAgain.getText().toString().equals(signPassword.getText().toString())) {
            onShowPrompt(R.string.sign_differ_hint, true);
        } else if (signVerifyCode.getText().length() == 0) {
            onShowPrompt(R.string.sign_verify_hint, true);
        } else if (!signVerifyCode.getText().toString().equals(verifyCode) || !signNumber.getTextEnter().equals(verifyPhone)) {
            onShowPrompt(R.string.sign_verify_error_hint, true);
        } else if (!signTermCheck.isChecked()) {
            onShowPrompt(R.string.signin_terms_hint, true);
        } else {
            onFinishSignUp();
        }
    }

    public void onObtainCode(View view) {
        if (signNumber.getText().length() == 0) {
            onShowPrompt(R.string.sign_phone_hint, true);
        } else if (signNumber.getText().length() != 11) {
            onShowPrompt(R.string.sign_correct_phone_hint, true);
        } else {
            isObtain = true;
            onInitReq();
            Map<String, String> parameter = new HashMap<>();
            parameter.put("action", "register_sms_code");
            parameter.put("telephone", signNumber.getTextEnter());
            // Clearing verifyCode means a code from an earlier request no longer passes once a new
            // one is asked for.
            verifyCode = null;
            verifyPhone = signNumber.getTextEnter();
            showLoading("正在获取验证码", true);
            networkRequest.addReqParams(parameter);
            networkRequest.request();
        }
    }

    /**
     * Locks the given button during the countdown, showing the whole seconds left, and on finish
     * restores its original label, clickability and background.
     */
    private static class TimeCounter extends CountDownTimer {
        private Button timeCounter;
        private CharSequence caption;

        TimeCounter(long millisInFuture, long countDownInterval, Button button) {
            super(millisInFuture, countDownInterval);
            this.timeCounter = button;
            // The label is read once here, before any tick rewrites the button text.
            this.caption = button.getText();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Seconds come from integer division, e.g. 45300 ms left shows 45.
            timeCounter.setText("剩余 " + millisUntilFinished / 1000 + " 秒");
            timeCounter.setClickable(false);
            timeCounter.setBackgroundResource(R.drawable.btn_unable);
        }

        @Override
        public void onFinish() {
            timeCounter.setText(caption);
            timeCounter.setClickable(true);
            timeCounter.setBackgroundResource(R.drawable.btn_app);
        }
    }

    private void onInitReq() {
        if (networkRequest == null) {
            networkRequest = new NetworkRequest(this, this);
        }
    }

    private void onFinishSignUp() {
        onInitReq();
        isObtain = false;
        Map<String, String> parameter = new HashMap<>();
        parameter.put("action", "register");
        parameter.put("telephone", signNumber.getText().toString());
        parameter.put("code", signVerifyCode.getText().toString());
        // Both password entries pass through Manipulate.Encrypt before sending; school_name is
        // sent even for non-students.
        parameter.put("password", Manipulate.Encrypt(signPassword.getText().toString()));
        parameter.put("confirm_password", Manipulate.Encrypt(signAgain.getText().toString()));
        parameter.put("gender", gender);
        parameter.put("name", signName.getText().toString());
        parameter.put("idcode", signIdCode.getTextEnter());
        parameter.put("is_student", isStudent);
        parameter.put("school_name", signSchool.getText().toString());
        showLoading("正在完成注册", false);
        networkRequest.addReqParams(parameter);
        networkRequest.request();
    }

    @Override
    public void onSuccess(String response) {
        hideLoading();
        try {
            JSONObject object = new JSONObject(response);
            // For a code request the returned "code" is kept; the counter is built once and
            // restarted on each later success.
            if (isObtain) {
                verifyCode = object.getString("code");
                if (counter == null) {
                    counter = new TimeCounter(60 * 1000, 1000, signVerifyGain);
                }
                counter.start();
                onShowPrompt(R.string.sign_obtain_success, false);
            } else {
                // Stores the customer id and the token, the token passed through
                // Manipulate.encryptBASE64, in the mytoken preferences, then finishes the login
                // activity by class name and this one.
                SharedPreferences.Editor editor = mytoken.edit();
                editor.putString("customer_id", object.getString("customer_id"));
                editor.putString("customer_token", Manipulate.encryptBASE64(object.getString("token")));
                editor.apply();
                onShowToast(R.string.sign_up_success);
                ExitApp.getInstance().finishActivity("com.jalbetro.jalbetro.ActivityLogin");
                finish();
            }
        } catch (JSONException e) {
            e.printStackTrace();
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
        // The failure message depends on which request failed, as recorded in isObtain.
        onShowPrompt(isObtain ? R.string.sign_obtain_fail : R.string.sign_failure, true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        gender = null;
        isStudent = null;
        verifyCode = null;
        viewEnter = null;
        signWebView.destroy();
        // networkRequest exists only once a request has been made, hence the null check;
        // cancelling counter stops ticks from touching the button after destruction.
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
}
