/*
 * Lets a signed-in customer change their password. check validates the three fields, then a worker
 * thread runs alter, which sends the old and new passwords through Tools.Encrypt along with the
 * customer id and token. alter maps the server reply to Success, Error, Expired or Failure and
 * sends that code to myHandler, which dismisses the loading dialog and acts on it. A successful
 * change clears the cached session, so the user must sign in again.
 */
package com.jalbetro.jalbetro;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garreria.app.tools.ExitApp;
import com.jalbetro.tools.HolderActivity;
import com.jalbetro.tools.Tools;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityPassword extends HolderActivity implements View.OnClickListener{
	private FrameLayout passwordReturn;
	private EditText passwordPre, passwordPassword, passwordConfirm;
	private TextView passwordCommit;
	
	/**
	 * Message codes that alter sends to myHandler; Error stands for a wrong old password (server
	 * code 7) and Expired for server code 6.
	 */
	private static final int Success = 1, Failure = 2, Error = 3, Expired = 9;
	
	private Dialog loading = null;
	
	private SharedPreferences mytoken;
	
	/**
	 * Runs on Commit. Checks stop at the first failed rule: the old, new and confirm fields must
	 * all have text, and the confirmation must equal the new password exactly; only then, with a
	 * network, does the request start.
	 */
	private void check(){
		if(passwordPre.length() == 0){
			Tools.ToastShow(this, "请输入您的原密码", R.drawable.image_refresh_failed);
    	} else if(passwordPassword.length() == 0){
    		Tools.ToastShow(this, "请输入您的新密码", R.drawable.image_refresh_failed);
    	} else if(passwordConfirm.length() == 0){
    		Tools.ToastShow(this, "请再次输入您的新密码", R.drawable.image_refresh_failed);
    	} else if(!passwordConfirm.getText().toString().equals(passwordPassword.getText().toString())){
    		Tools.ToastShow(this, "两次输入的密码不一致", R.drawable.image_refresh_failed);
    	} else {
    		
        	if(Tools.checkNetworkAvailable(this)){
				Tools.showDialog(loading, this, "正在修改...", true);
				new Thread(myRunnable).start();
			} else {
				Tools.ToastShow(this, Tools.NO_INTERNET, R.drawable.image_refresh_failed);
			}
    	}
	}
	
	/**
	 * Worker-thread body: Looper.prepare gives the thread a Looper, and because quit comes before
	 * loop, loop returns at once and the thread ends after alter.
	 */
	private Tools.MyRunnable myRunnable = new Tools.MyRunnable(this) {
        @Override
        public void run() {
        	if(ActivityPassword.this != null){
        		Looper.prepare(); 
            	alter();
            	Looper.myLooper().quit();
            	Looper.loop(); 
        	}
        }
    };
	
	private boolean destroyed = false;
	private Tools.MyHandler myHandler = new Tools.MyHandler(this) {
    	@Override
    	public void handleMessage(Message msg) {
    		if(!destroyed) {
    			loading.dismiss();
        		switch(msg.what){
        			// alter has already cleared the session, so the profile screen held in
        			// ActivityMydata.instance is closed as well, and the login screen opens with
        			// login code 1.
        			case Success:
        				Tools.ToastShow(ActivityPassword.this, "密码修改成功，请重新登录", R.drawable.image_refresh_succeed);
        				ActivityMydata.instance.finish();
        				Intent login = new Intent(ActivityPassword.this, ActivityLogin.class);
        				login.putExtra("login", 1);
        				startActivity(login);
        				finish();
        				myHandler.removeMessages(Success);
        				break;
        			case Failure:
        				Tools.ToastWarming(ActivityPassword.this, "修改密码失败", R.drawable.image_refresh_failed);
        				myHandler.removeMessages(Failure);
        				break;
        			// Same sign-out as on success: clear every cached customer key, then open
        			// login with code 6 and close this screen.
        			case Expired:
        				Toast.makeText(ActivityPassword.this, Tools.EXPIRE_HINT, Toast.LENGTH_SHORT).show();
						SharedPreferences.Editor editor = mytoken.edit();
						editor.remove("customer_name");
						editor.remove("customer_gender");
						editor.remove("customer_email");
						editor.remove("customer_birthday");
						editor.remove("customer_points");
						editor.remove("customer_phone");
						editor.remove("customer_userface");
						editor.remove("customer_id");
						editor.remove("customer_token");
						editor.commit();
						Intent relogin = new Intent(ActivityPassword.this, ActivityLogin.class);
						relogin.putExtra("login", 6);
				    	startActivity(relogin);
				    	finish();
        				myHandler.removeMessages(Expired);
        				break;
        			case Error:
        				Tools.ToastWarming(ActivityPassword.this, "原密码不正确", R.drawable.image_refresh_failed);
        				myHandler.removeMessages(Error);
        				break;
        		}
    		}
    	}
    };
	
	@SuppressLint("InlinedApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_alterpassword);
		
		ExitApp.getInstance().addActivity(this);
        
        initView();
	}
	
	private void initView(){
		passwordReturn = (FrameLayout) findViewById(R.id.passwordReturn);
		passwordPre = (EditText) findViewById(R.id.passwordPre);
		passwordPassword = (EditText) findViewById(R.id.passwordPassword);
		passwordConfirm = (EditText) findViewById(R.id.passwordConfirm);
		passwordCommit = (TextView) findViewById(R.id.passwordCommit);
		
		passwordReturn.setOnClickListener(this);
		passwordCommit.setOnClickListener(this);
		
		loading = new Dialog(this, R.style.load_dialog2);
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		// mytoken is assigned only here; onResume runs before any click can happen, so alter finds
		// it set.
		mytoken = this.getSharedPreferences("MYTOKEN", MODE_PRIVATE);
	}

	public void onClick(View v) {
		switch(v.getId()){
			case R.id.passwordReturn:
				finish();
				break;
			case R.id.passwordCommit:
				check();
				break;
		}
	}
	
	/**
	 * Called only from the worker thread, and it reads both password fields at the time the thread
	 * runs.
	 */
	private void alter(){
		Map<String,Object> params = new HashMap<String,Object>();
		params.put("action", "alter_password");
        params.put("customer_id", mytoken.getString("customer_id", null));
        params.put("token", Tools.decryptBASE64(mytoken.getString("customer_token", null)));
        params.put("password", Tools.Encrypt(passwordPassword.getText().toString()));
        params.put("old_password", Tools.Encrypt(passwordPre.getText().toString()));
        String url = Tools.GetUrl(params);
        String alter_return = Tools.requestUrl(url, this);
        if(alter_return != null){
        	try {
				JSONObject result = new JSONObject(alter_return);
				// On success every cached customer key, the token included, is removed so the old
				// session cannot be reused.
				if(result.getBoolean("success")){
					SharedPreferences.Editor editor = mytoken.edit();
					editor.remove("customer_name");
					editor.remove("customer_gender");
					editor.remove("customer_email");
					editor.remove("customer_birthday");
					editor.remove("customer_points");
					editor.remove("customer_phone");
					editor.remove("customer_userface");
					editor.remove("customer_id");
					editor.remove("customer_token");
					editor.commit();
					Tools.sendMsg(myHandler, Success);
				} else {
					int error_code = result.getInt("error_code");
					// error code 7: wrong old password, 6: the login token has expired
					if(error_code == 7)
						Tools.sendMsg(myHandler, Error);
					else if(error_code == 6)
						Tools.sendMsg(myHandler, Expired);
					else
						Tools.sendMsg(myHandler, Failure);
				}
			} catch (JSONException e) {
				// An unparsable reply and a null reply both count as Failure.
				Tools.sendMsg(myHandler, Failure);
			}
        } else {
        	Tools.sendMsg(myHandler, Failure);
        }
	}
	
	/**
	 * Back on key-down finishes this screen and consumes the key; other keys fall through to the
	 * default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    boolean keyHandled = false;
	    if (event.getAction() == KeyEvent.ACTION_DOWN) {
	        switch (keyCode) {
	        case KeyEvent.KEYCODE_BACK:
	        	finish();
	            keyHandled = true;
	            break;
	        default:
	            break;
	        }
	    }

	    return keyHandled ? true : super.onKeyDown(keyCode, event);
	}
	
	protected void onDestroy(){
		super.onDestroy();
		// The flag and the cleared queue stop a late reply from dismissing the dialog or starting
		// screens after destruction.
		destroyed = true;
		myHandler.removeCallbacksAndMessages(null);
		ExitApp.getInstance().removeActivity(this);
	}

}
