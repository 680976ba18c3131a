/*
 * Lets a signed-in user change the login password. onAlterClick checks the three fields in order
 * and calls onAlterPass only when all are filled and both new entries are equal. onAlterPass
 * builds the request from the stored customer id and token plus the three passwords, and sends it
 * through one NetworkRequest kept for the activity's lifetime. Each callback hides the loading
 * dialog shown before the send. Success clears the stored session and moves to the login screen,
 * and onDestroy releases the request.
 */
package com.jalbetro.jalbetro;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garreria.app.tools.ExitApp;
import com.garreria.app.tools.Manipulate;
import com.garreria.app.tools.NetworkRequest;
import com.garreria.app.views.edittext.MyEditText;
import com.jalbetro.jalbetro.base.ActivityBase;

import java.util.HashMap;
import java.util.Map;

public class ActivityAlter extends ActivityBase implements NetworkRequest.NetworkRequestCallBack {
    /*修改登录密码*/
    @BindView(R.id.alterOld)
    MyEditText alterOld;/*老密码*/
    @BindView(R.id.alterNew)
    MyEditText alterNew;/*新密码*/
    @BindView(R.id.alterAgain)
    MyEditText alterAgain;/*确认新密码*/
    /*请求操作*/
    private NetworkRequest networkRequest;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alter);
        // Registers this screen with ExitApp; onDestroy removes it again.
        ExitApp.getInstance().addActivity(this);
        Manipulate.setColor(this);
        // Must follow setContentView so the three MyEditText fields exist to be bound; until then
        // they are null.
        ButterKnife.bind(this);
    }

    /*修改按钮*/
    public void onAlterClick(View view) {
        // The checks run in this order, so only the first problem is shown: with both the old and
        // new fields empty, only the old-password prompt appears.
        if (alterOld.getText().length() == 0) {
            onShowPrompt(R.string.alter_old_prompt, true);
        } else if (alterNew.getText().length() == 0) {
            onShowPrompt(R.string.alter_new_prompt, true);
        } else if (alterAgain.getText().length() == 0) {
            onShowPrompt(R.string.alter_again_prompt, true);
        } else if (!alterAgain.getText().toString().equals(alterNew.getText().toString())) {
            onShowPrompt(R.string.alter_differ, true);
        } else {
            onAlterPass();
        }
    }

    /*修改密码*/
    private void onAlterPass() {
        // Created on the first attempt and reused for later ones; onDestroy clears its data and
        // drops it.
        if (networkRequest == null)
            networkRequest = new NetworkRequest(this, this);
        Map<String, String> params = new HashMap<>();
        params.put("action", "alter_password");
        // Reads values left in mytoken by a login; if a key is absent, the getString default null
        // goes into the map.
        params.put("customer_id", mytoken.getString("customer_id", null));
        params.put("token", Manipulate.decryptBASE64(mytoken.getString("customer_token", null)));
        // All three passwords pass through Manipulate.Encrypt before sending; confirm_password
        // repeats the new password that onAlterClick already checked as equal.
        params.put("password", Manipulate.Encrypt(alterNew.getText().toString()));
        params.put("confirm_password", Manipulate.Encrypt(alterAgain.getText().toString()));
        params.put("old_password", Manipulate.Encrypt(alterOld.getText().toString()));
        showLoading("正在修改密码",false);
        networkRequest.addReqParams(params);
        networkRequest.request();
    }

    /**
     * 数据请求成功
     */
    @Override
    public void onSuccess(String ans) {
        hideLoading();
        // Closes the ActivityMydata screen registered with ExitApp, looked up by its class name.
        ExitApp.getInstance().finishActivity("com.jalbetro.jalbetro.ActivityMydata");
        Toast.makeText(this, R.string.alter_success, Toast.LENGTH_SHORT).show();
        SharedPreferences.Editor editor = mytoken.edit();
        // Wipes every key in mytoken, not only the token, so the login screen starts with no
        // session; apply writes in the background.
        editor.clear();
        editor.apply();
        startActivity(new Intent(this, ActivityLogin.class));
        // Finishing after launching the login screen keeps the back key from returning to this
        // form.
        finish();
    }

    /**
     * 登录信息已过期
     */
    @Override
    public void onExpired() {
        hideLoading();
        onClearAccountInfo();/*清空用户信息后跳转到登录界面*/
    }

    /**
     * 请求返回错误信息
     */
    @Override
    public void onError(String error) {
        hideLoading();
        // Shows the error text from the request as it is.
        showWarming(error);
    }

    /*请求失败*/
    @Override
    public void onFailure() {
        hideLoading();
        onShowPrompt(R.string.alter_failure, true);
    }

    /*销毁请求数据并清除标记*/
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (networkRequest != null)
            networkRequest.onClearData();
        networkRequest = null;
        ExitApp.getInstance().removeActivity(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back just finishes this screen and consumes the event; every other key goes to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            /*点击返回的时候销毁当前页面*/
            this.finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
