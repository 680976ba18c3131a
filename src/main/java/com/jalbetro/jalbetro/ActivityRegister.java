/*
 * Registers a user for a phone number stored earlier under "verify_phone" in the "user_action"
 * preferences, collecting a password entered twice, a name and a gender. onRegisterClick checks
 * the inputs in order. When all checks pass and a network is present, it shows a loading view and
 * starts a worker thread that runs userRegister. userRegister sends the request, turns the JSON
 * reply into a code 0, 1 or 2, and posts it to myHandler, whose handleMessage hides the loading
 * view and reacts to the code. The gender field is set by the dialog from shouGender and is shared
 * between the click handlers and the request.
 */
package com.jalbetro.jalbetro;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garreria.app.tools.ExitApp;
import com.garreria.app.tools.Tools;
import com.jalbetro.jalbetro.base.ActivityBase;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityRegister extends ActivityBase implements View.OnClickListener {

    @BindView(R.id.signPhone) TextView signPhone;
    @BindView(R.id.signNew) EditText signNew;
    @BindView(R.id.signAgain) EditText signAgain;
    @BindView(R.id.signName) EditText signName;
    @BindView(R.id.signGender) TextView signGender;

    /**
     * Holds the "user_action" preferences opened in initView; userRegister reads the phone from
     * here again rather than from signPhone.
     */
    private SharedPreferences user_action;
    private AlertDialog genderSelect;
    /**
     * "1" for male and "2" for female, null until the dialog is used; onRegisterClick refuses to
     * register while it is null.
     */
    private String gender;
    /**
     * Set to the live activity in onCreate so other code can reach it statically; nothing here
     * resets it.
     */
    public static ActivityRegister instance = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // ExitApp keeps the activity so it can be finished by name later; onDestroy removes it
        // again.
        ExitApp.getInstance().addActivity(this);
        instance = this;
        ButterKnife.bind(this);
        Tools.setColor(this);
        initView();
    }

    private void initView() {
        user_action = getSharedPreferences("user_action", MODE_PRIVATE);
        // The null default leaves the phone label empty when no number was stored.
        signPhone.setText(user_action.getString("verify_phone", null));
        signGender.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // genderMan and genderWoman come only from the dialog built in shouGender, so genderSelect
        // is set whenever those cases run.
        switch (v.getId()) {
            case R.id.signGender:
                shouGender();
                break;
            case R.id.genderMan:
                genderSelect.dismiss();
                gender = "1";
                signGender.setText(R.string.male);
                break;
            case R.id.genderWoman:
                genderSelect.dismiss();
                gender = "2";
                signGender.setText(R.string.female);
                break;
        }
    }

    public void onRegisterClick(View v) {
        // Checks stop at the first failure and show one toast, in this order: empty password,
        // empty repeat, mismatch, empty name, no gender, then no network.
        if (signNew.getText().length() == 0) {
            Tools.ToastShow(this, "请输入新密码", true);
        } else if (signAgain.getText().length() == 0) {
            Tools.ToastShow(this, "请再次输入新密码", true);
        } else if (!signNew.getText().toString().equals(signAgain.getText().toString())) {
            Tools.ToastShow(this, "两次输入的密码不一致", true);
        } else if (signName.getText().length() == 0) {
            Tools.ToastShow(this, "请输入姓名", true);
        } else if (gender == null) {
            Tools.ToastShow(this, "选择性别", true);
        } else if (Tools.checkNetworkAvailable(this.getApplicationContext())) {
            // The loading view stays up until handleMessage hides it.
            showLoading("正在完成注册", false);
            new Thread(runnable).start();
        } else {
            Tools.ToastShow(this, "当前没有网络，请检查网络设置", true);
        }
    }

    private Tools.MyRunnable runnable = new Tools.MyRunnable(this) {
        @Override
        public void run() {
            if (ActivityRegister.this != null) {
                // The worker thread gets its own Looper so code that needs one can run during
                // userRegister; quitting before loop makes loop return at once, so the thread ends
                // after the request.
                Looper.prepare();
                userRegister();
                Looper.myLooper().quit();
                Looper.loop();
            }
        }
    };
    /**
     * Runs on the worker thread, so it reports only through sendMsg and leaves all UI work to
     * myHandler.
     */
    private void userRegister() {
        String result;
        Map<String, String> params = new HashMap<>();
        params.put("action", "register");
        params.put("telephone", user_action.getString("verify_phone", null));
        // Only the encrypted form of the password goes into the request.
        params.put("password", Tools.Encrypt(signNew.getText().toString()));
        params.put("gender", gender);
        params.put("name", signName.getText().toString());
        result = Tools.requestUrl(Tools.gainReqUrl(params), this);
        // A null result means the request gave no reply, and it is treated as a failure.
        if (result != null) {
            try {
                JSONObject info = new JSONObject(result);
                if (info.getBoolean("success")) {
                    sendMsg(myHandler, 0);
                } else {
                    // getInt throws when error_code is absent, which lands in the catch and also
                    // yields code 1. Example: {"success":false,"error_code":4} posts 2, "phone
                    // already registered"; error_code 3 posts 1.
                    int error_code = info.getInt("error_code");
                    sendMsg(myHandler, error_code == 4 ? 2 : 1);
                }
            } catch (JSONException e) {
                sendMsg(myHandler, 1);
            }
        } else {
            sendMsg(myHandler, 1);
        }
    }

    private Tools.MyHandler myHandler = new Tools.MyHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            if (ActivityRegister.this != null) {
                hideLoading();
                switch (msg.what) {
                    case 0:
                        Tools.ToastShow(ActivityRegister.this, "注册成功,请重新登录", false);
                        // On success the verification screen is finished through ExitApp by its
                        // class name, then this screen, so going back returns to neither.
                        ExitApp.getInstance().finishActivity("com.jalbetro.jalbetro.ActivityVerify");
                        finish();
                        myHandler.removeMessages(0);
                        break;
                    case 1:
                        Tools.ToastShow(ActivityRegister.this, "注册失败，请重试", true);
                        myHandler.removeMessages(1);
                        break;
                    case 2:
                        Tools.ToastShow(ActivityRegister.this, "手机已被注册", true);
                        myHandler.removeMessages(2);
                        break;
                }
            }
        }
    };

    private void shouGender() {
        // A new dialog is built on each tap; its layout is set after show(), once the window
        // exists.
        genderSelect = new AlertDialog.Builder(this, R.style.DarkDialog).create();
        genderSelect.setCancelable(true);
        genderSelect.show();
        Window window = genderSelect.getWindow();
        window.setContentView(R.layout.dialog_gender);
        window.findViewById(R.id.genderMan).setOnClickListener(this);
        window.findViewById(R.id.genderWoman).setOnClickListener(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag;
        // Back on key down finishes the screen and returns true so the event is consumed; any
        // other key gets the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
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
        myHandler.removeCallbacks(runnable);
        // Clearing queued messages keeps messages already posted from reaching handleMessage after
        // the screen is gone.
        myHandler.removeCallbacksAndMessages(null);
        ExitApp.getInstance().removeActivity(this);
    }

}
