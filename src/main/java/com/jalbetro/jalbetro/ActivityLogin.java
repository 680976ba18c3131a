/*
 * Signs a user in: onLoginClick sends taps to validation and login, the forgot-password screen or
 * the sign-up screen. checkLoginLength requires both fields to be non-empty, then sends one login
 * request through a lazily created NetworkRequest whose callbacks return here. On success it saves
 * the customer id and the token, passed through Manipulate.encryptBASE64, to mytoken, sends
 * refresh broadcasts and closes the screen. The static instance field points to the most recently
 * created login screen.
 */
package com.jalbetro.jalbetro;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garreria.app.tools.ExitApp;
import com.garreria.app.tools.Manipulate;
import com.garreria.app.tools.NetworkRequest;
import com.garreria.app.views.edittext.MyEditText;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.jalbetro.jalbetro.base.ActivityBase;
import com.jalbetro.jalbetro.party.ActivitySignUp;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

/**
 * 登录页面
 */
public class ActivityLogin extends ActivityBase implements NetworkRequest.NetworkRequestCallBack {
    @BindView(R.id.loginIcon)
    ImageView loginIcon;
    @BindView(R.id.signInAccount)
    MyEditText signInAccount;
    @BindView(R.id.signInPassword)
    MyEditText signInPassword;
    private NetworkRequest networkRequest;
    public static ActivityLogin instance = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ExitApp.getInstance().addActivity(this);//将activity添加到容器里面管理
        instance = this;
        Manipulate.setCustomColor(this, ContextCompat.getColor(x.app(), R.color.colorWhite));
        ButterKnife.bind(this);
        onFitStatusText();
        // Loading through the application context ties the Glide request to the app's lifecycle
        // rather than this activity's.
        Glide.with(getApplicationContext())
                .load(Integer.valueOf(R.drawable.icon_prompt_logo))
                .priority(Priority.HIGH)
                .fitCenter()
                .into(loginIcon);
    }

    /**
     * 登录页面的按钮的点击事件
     */
    public void onLoginClick(View view) {
        // Ids not listed here do nothing.
        switch (view.getId()) {
            case R.id.loginLogin:
                checkLoginLength();
                break;
            case R.id.loginForgot: //忘记密码
                startActivity(new Intent(ActivityLogin.this, ActivityForget.class));
                break;
            case R.id.loginSign: //注册
                startActivity(new Intent(ActivityLogin.this, ActivitySignUp.class));
                break;
        }
    }

    /**
     * 检查登录页面的内容是否合法
     */
    private void checkLoginLength() {
        // Only emptiness is checked here, with no 11-digit phone check like the forgot-password
        // screen has.
        if (signInAccount.getText().length() == 0) {
            onShowPrompt(R.string.signin_account_hint, true);
        } else if (signInPassword.getText().length() == 0) {
            onShowPrompt(R.string.signin_password_hint, true);
        } else {
            if (networkRequest == null) {
                networkRequest = new NetworkRequest(this, this);
            }
            Map<String, String> params = new HashMap<>();
            params.put("action", "login");
            params.put("telephone", signInAccount.getTextEnter());
            // The password is passed through Manipulate.Encrypt, as new passwords are on the
            // forgot-password screen.
            params.put("password", Manipulate.Encrypt(signInPassword.getTextEnter()));
            showLoading("正在登录", false);
            networkRequest.addReqParams(params); //为请求添加参数
            networkRequest.request(); //发起请求
        }
    }

    @Override
    public void onSuccess(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            SharedPreferences.Editor editor = mytoken.edit();
            // If token is missing, getString throws after customer_id has been put but before
            // apply, so nothing is saved and the catch shows the failure prompt.
            editor.putString("customer_id", jsonObject.getString("customer_id"));
            editor.putString("customer_token", Manipulate.encryptBASE64(jsonObject.getString("token")));
            editor.apply();
            onShowToast(R.string.prompt_login_success);
            // Three broadcasts tell other screens to refresh now that the user is signed in.
            onRefreshBroadcast("com.aabs.action.inforefresh");
            onRefreshBroadcast("com.jalbetro.action.ORDER_REFRESH");
            onRefreshBroadcast("com.aabs.action.ACTION_HOME_REFRESH");

            // The page value is rebroadcast under com.aabs.action.page only when this screen was
            // opened with currentPage equal to "4". TextUtils.isEmpty guards the null case before
            // equals, and any other value skips the broadcast.
            if (!TextUtils.isEmpty(getIntent().getStringExtra("currentPage")) && getIntent().getStringExtra("currentPage").equals("4")) {
                Intent intent = new Intent();
                intent.setAction("com.aabs.action.page");
                intent.putExtra("currentPage", getIntent().getStringExtra("currentPage"));
                sendBroadcast(intent);
            }
            finish();
        } catch (JSONException e) {
            e.printStackTrace();
            onShowPrompt(R.string.prompt_login_failure, true);
        }
        // hideLoading runs on both paths, because finish does not end this method.
        hideLoading();
    }

    @Override
    public void onExpired() {
        // Expiry only removes the loading indicator, with no prompt.
        hideLoading();
    }

    @Override
    public void onError(String error) {
        hideLoading();
        showWarming(error);
    }

    @Override
    public void onFailure() {
        hideLoading();
        onShowPrompt(R.string.prompt_login_failure, true);
    }

    /**
     * Sends a broadcast that carries only the given action, with no extras.
     */
    private void onRefreshBroadcast(String action) {
        Intent intent = new Intent();
        intent.setAction(action);
        sendBroadcast(intent);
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
        // Data held by the request is cleared before the reference is dropped.
        if (networkRequest != null) {
            networkRequest.onClearData();
        }
        networkRequest = null;
        ExitApp.getInstance().removeActivity(this);
    }
}
