/*
 * Collects a phone number, name and ID code to add a passenger to the signed-in customer's
 * account. onAppendCode checks the phone number and sends an async GET asking for a verification
 * code; the returned code reaches the main thread through myHandler as message 4. onFetchAppend
 * checks the three fields, shows a loading dialog and starts a new thread running runnable, where
 * onAppendFinish makes a blocking request. Its outcome goes back to myHandler as messages 0 to 2
 * or through sendMsg. myHandler runs on the main thread and turns each message into a toast,
 * prompt, warning, account clear or finish.
 */
package com.jalbetro.jalbetro.party;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Looper;
import android.os.Message;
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
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 类描述：添加乘车人
 */
public class ActivityFetchAppend extends ActivityBase {
    @BindView(R.id.appendHint)
    MyX5WebView appendHint;
    @BindView(R.id.appendTel)
    MyEditText appendTel;
    @BindView(R.id.appendName)
    MyEditText appendName;
    @BindView(R.id.appendIDCode)
    MyEditText appendIDCode;

    /**
     * Set from message 4 when the server returns a code; cleared in onDestroy.
     */
    private String verifyCode;//短信验证
    /**
     * Body of the worker thread started by onFetchAppend; the network call happens inside
     * onAppendFinish, and results come back only through myHandler.
     */
    private MyRunnable runnable = new MyRunnable(this) {
        @Override
        public void run() {
            if (ActivityFetchAppend.this != null) {
                Looper.prepare();
                onAppendFinish();
                Looper.myLooper().quit();
                Looper.loop();
            }
        }
    };
    /**
     * Main-thread receiver for results: 0 ends the screen after a success toast, 1 shows the
     * failure prompt, 2 clears account info, 3 shows the ERROR_DESC text from the message bundle,
     * and 4 stores the verification code.
     */
    private MyHandler myHandler = new MyHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            // The loading dialog is hidden before any message is handled, so every outcome of
            // onFetchAppend closes it.
            hideLoading();
            if (ActivityFetchAppend.this != null) {
                switch (msg.what) {
                    case 0:
                        hideLoading();
                        onShowToast(R.string.append_success);
                        // When opened with a true "Booking" extra, the caller receives result code
                        // 5 before this screen finishes.
                        if (getIntent().getBooleanExtra("Booking", false))
                            setResult(5);
                        finish();
                        myHandler.removeMessages(0);
                        break;
                    case 1:
                        hideLoading();
                        onShowPrompt(R.string.append_failure, true);
                        myHandler.removeMessages(1);
                        break;
                    case 2:
                        onClearAccountInfo();
                        myHandler.removeMessages(2);
                        break;
                    case 3:
                        showWarming(msg.getData().getString("ERROR_DESC"));
                        myHandler.removeMessages(3);
                        break;
                    case 4:
                        verifyCode = msg.getData().getString("verifyCode");
                        onShowPrompt(R.string.sign_obtain_success, false);
                        myHandler.removeMessages(4);
                        break;
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fetch_append);
        ExitApp.getInstance().addActivity(this);
        Manipulate.setColor(this);
        ButterKnife.bind(this);
        onInitView();
    }

    private void onInitView() {
        appendHint.loadUrl("http://www.busbooking.example/api_information/vcode");
        // Fully transparent colour plus zero alpha lets the loaded page blend into the screen
        // behind it.
        appendHint.setBackgroundColor(0x00000000);
        appendHint.getBackground().setAlpha(0);
        appendHint.onCanNotClient(false);
    }

    public void onAppendCode(View v) {
        // The phone must be non-empty and exactly 11 characters before a code is requested; e.g.
        // 10 characters gives the correct-phone prompt and sends nothing.
        if (appendTel.getText().length() == 0)
            onShowPrompt(R.string.append_phone_enter, true);
        else if (appendTel.getText().length() != 11)
            onShowPrompt(R.string.sign_correct_phone_hint, true);
        else if (Manipulate.onCheckNetworkAvailable()) {
            onObtainVerifyCode();
        } else {
            onShowPrompt(R.string.prompt_no_network, true);
        }
    }

    public void onFetchAppend(View v) {
        // The fields are checked in the order phone, name, ID code, and the first empty one gets
        // its prompt; the phone length is not checked here.
        if (appendTel.getText().length() == 0)
            onShowPrompt(R.string.append_phone_enter, true);
        else if (appendName.getText().length() == 0)
            onShowPrompt(R.string.append_name_hint, true);
        else if (appendIDCode.getText().length() == 0)
            onShowPrompt(R.string.append_id_code_hint, true);
        else if (Manipulate.onCheckNetworkAvailable()) {
            showLoading("正在完成注册", false);
            // The request in onAppendFinish blocks, so it runs off the main thread.
            new Thread(runnable).start();
        } else {
            onShowPrompt(R.string.prompt_no_network, true);
        }
    }

    private void onObtainVerifyCode() {
        // Closed in onFinished, which follows success and error alike.
        showLoading("正在获取验证码", true);
        Map<String, String> map = new HashMap<>();
        map.put("action", "passenger_sms_code");
        map.put("customer_id", mytoken.getString("customer_id", null));
        map.put("token", Manipulate.decryptBASE64(mytoken.getString("customer_token", null)));
        // The phone is trimmed here, while the insert request reads it through getTextEnter
        // instead.
        map.put("telephone", appendTel.getText().toString().trim());
        RequestParams params = new RequestParams(Manipulate.gainReqURL(map));
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                if (s != null) {
                    try {
                        JSONObject obj = new JSONObject(s);
                        // The code is put in a Bundle and sent as message 4, so verifyCode is
                        // written on the handler's thread, not in this callback.
                        if (obj.getBoolean("success")) {
                            Bundle bundle = new Bundle();
                            JSONObject objData = obj.getJSONObject("data");
                            bundle.putString("verifyCode", objData.getString("code"));
                            Message message = new Message();
                            message.setData(bundle);
                            message.what = 4;
                            myHandler.sendMessage(message);
                        } else if (obj.getInt("error_code") == 1000) {
                            sendMsg(myHandler, obj.getString("error_desc"));
                        } else if (obj.getInt("error_code") == 4) {
                            onClearAccountInfo();
                        } else {
                            onShowPrompt(R.string.sign_obtain_fail, true);
                        }
                    } catch (JSONException e1) {
                        onShowPrompt(R.string.sign_obtain_fail, true);
                    }
                } else {
                    onShowPrompt(R.string.sign_obtain_fail, true);
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                onShowPrompt(R.string.sign_obtain_fail, true);
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {
                hideLoading();
            }
        });
    }

    private void onAppendFinish() {
        // Builds the insert query and sends it with Manipulate.onNetRequest, which returns the
        // reply text directly; that is why it runs on the worker thread.
        Map<String, String> map = new HashMap<>();
        map.put("action", "insert_passenger");
        map.put("customer_id", mytoken.getString("customer_id", null));
        map.put("token", Manipulate.decryptBASE64(mytoken.getString("customer_token", null)));
        map.put("telephone", appendTel.getTextEnter());
        map.put("name", appendName.getTextEnter());
        map.put("idcode", appendIDCode.getTextEnter());
        JSONObject obj;
        String value = Manipulate.onNetRequest(map);
        if (value != null) {
            try {
                obj = new JSONObject(value);
                if (obj.getBoolean("success")) {
                    myHandler.sendEmptyMessage(0);
                } else if (obj.getInt("error_code") == 1000) {
                    // Code 1000 goes to sendMsg with the server's error_desc, code 4 becomes
                    // message 2, and any other failure becomes message 1.
                    sendMsg(myHandler, obj.getString("error_desc"));
                } else if (obj.getInt("error_code") == 4) {
                    myHandler.sendEmptyMessage(2);
                } else {
                    myHandler.sendEmptyMessage(1);
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
                myHandler.sendEmptyMessage(1);
            }
        } else {
            // A null reply is reported the same way as a rejected insert.
            myHandler.sendEmptyMessage(1);
        }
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
        appendHint.destroy();
        verifyCode = null;
        // Removes every pending message so none is handled after the activity is gone.
        myHandler.removeCallbacksAndMessages(null);
        ExitApp.getInstance().removeActivity(this);
    }

    /**
     * Counts down on a given button: while ticking it disables the button and shows the whole
     * seconds left; at the end it clears the text and enables it again.
     */
    private static class TimeCounter extends CountDownTimer {
        private Button timeCounter;

        public TimeCounter(long millisInFuture, long countDownInterval, Button view) {
            super(millisInFuture, countDownInterval);
            this.timeCounter = view;
        }

        @Override
        public void onTick(long l) {
            // Integer division truncates, so 59500 ms left shows as 59.
            timeCounter.setText("剩余 " + l / 1000 + " 秒");
            timeCounter.setClickable(false);
            timeCounter.setBackgroundResource(R.drawable.btn_unable);
        }

        @Override
        public void onFinish() {
            timeCounter.setText(null);
            timeCounter.setClickable(true);
            timeCounter.setBackgroundResource(R.drawable.btn_app);
        }
    }
}
