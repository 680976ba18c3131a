/*
 * Submits the user's name and ID code as the final real-name step. onRealSubmit checks the input,
 * and onRealFinish sends the realname request with this activity as its callback. On success it
 * broadcasts a refresh intent and closes both this screen and any registered ActivityRealIdentity
 * through ExitApp. On failure it shows a server-provided or generic error.
 */
package com.jalbetro.jalbetro.authentication;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garreria.app.tools.ExitApp;
import com.garreria.app.tools.Manipulate;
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

public class ActivityRealName extends ActivityBase implements CommonCallback<String> {
    //---------------------------------------------------View-------------------------------------------------------//
    @BindView(R.id.realName)
    MyEditText realName;
    @BindView(R.id.realIDCode)
    MyEditText realIDCode;

    //----------------------------------------------------继承方法----------------------------------------------------//
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_real_name);
        ExitApp.getInstance().addActivity(this);
        Manipulate.setColor(this);
        ButterKnife.bind(this);
    }
    //---------------------------------------------------监听回调方法-------------------------------------------------//
    public void onRealSubmit(View v) {
        if (TextUtils.isEmpty(realName.getTextEnter())) {
            onShowPrompt(R.string.real_name_enter, true);
        } else if (TextUtils.isEmpty(realIDCode.getTextEnter())) {
            onShowPrompt(R.string.real_name_enter, true);
        } else if (Manipulate.onCheckNetworkAvailable()) {
            onRealFinish();
        } else {
            onShowPrompt(R.string.prompt_no_network, true);
        }
    }

    //--------------------------------------------------自定义方法--------------------------------------------------//
    //完成验证
    private void onRealFinish() {
        showLoading("正在完成实名认证", true);
        Map<String, String> params = new HashMap<>();
        params.put("action", "realname");
        params.put("customer_id", mytoken.getString("customer_id", null));
        // The token is stored Base64-encoded and decoded before sending.
        params.put("token", Manipulate.decryptBASE64(mytoken.getString("customer_token", null)));
        params.put("name", realName.getTextEnter());
        params.put("idcode", realIDCode.getTextEnter());
        // The reply goes to this activity's onSuccess, onError and onFinished below.
        x.http().get(new RequestParams(Manipulate.gainReqURL(params)), this);
    }

    @Override
    public void onSuccess(String result) {
        if (result != null) {
            try {
                JSONObject object = new JSONObject(result);
                if (object.getBoolean("success")) {//表示成功
                    // The inforefresh broadcast is sent before the toast and the finishes, so its
                    // receivers are notified even as these screens close.
                    Intent mIntent = new Intent();
                    mIntent.setAction("com.aabs.action.inforefresh");
                    sendBroadcast(mIntent);
                    onShowToast(R.string.real_success);
                    // Finishes any ActivityRealIdentity still registered in ExitApp, so pressing
                    // back does not return to the phone step.
                    ExitApp.getInstance().finishActivity("com.jalbetro.jalbetro.authentication.ActivityRealIdentity");
                    finish();
                } else {
                    // An error_code of 1000 shows the server's error_desc, and 4 calls
                    // onClearAccountInfo. Other codes, bad JSON or a null body all show
                    // real_error.
                    if (object.getInt("error_code") == 1000) {
                        showWarming(object.getString("error_desc"));
                    } else if (object.getInt("error_code") == 4) {
                        onClearAccountInfo();
                    } else {
                        onShowPrompt(R.string.real_error, true);
                    }
                }
            } catch (JSONException e) {
                onShowPrompt(R.string.real_error, true);
            }
        } else {
            onShowPrompt(R.string.real_error, true);
        }
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        onShowPrompt(R.string.real_error, true);
    }

    @Override
    public void onCancelled(CancelledException cex) {
    }

    @Override
    public void onFinished() {
        // Hides the loading dialog opened in onRealFinish.
        hideLoading();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back on key-down finishes the activity and consumes the event.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this activity from the ExitApp registry it joined in onCreate.
        ExitApp.getInstance().removeActivity(this);
    }
}
