/*
 * Shows the signed-in customer's cached profile from the MYTOKEN preferences and lets the user
 * change it: name and email through ActivityEdit for a result, gender through a two-button dialog,
 * and birthday through a DatePicker popup at the bottom of the screen. Save checks that all four
 * fields have text, then starts a worker thread running alter_info, which sends the fields, the
 * customer id and the token to the server. alter_info reports back by sending Success, Failure or
 * Expired to myHandler, which dismisses the loading dialog and shows the outcome. The label texts
 * and customer_gender carry the user's choices from the UI into the request.
 */
package com.jalbetro.jalbetro;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.garreria.app.tools.ExitApp;
import com.jalbetro.tools.HolderActivity;
import com.jalbetro.tools.Tools;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityMyInfo extends HolderActivity implements View.OnClickListener{
	private FrameLayout infoReturn;
	private TextView personName, personGender, personBirthday, personEmail;
	private Button infoSave;
	private PopupWindow popupWindow;
	private DatePicker info_datePicker;
	private AlertDialog gender_dialog;
	private String customer_gender;
	private LinearLayout infoName, infoGender, infoBirthday, infoEmail;
	
	/**
	 * Request codes passed to startActivityForResult; onActivityResult uses them to decide which
	 * label gets the returned text.
	 */
	private static final int NAME_REQUEST = 1, EMAIL_REQUEST = 2;
	/**
	 * Message codes that alter_info sends to myHandler; Expired stands for server error code 6.
	 */
	private static final int Success = 1, Failure = 2, Expired = 9;
	
	/**
	 * Today's date, read once in initView, used as the DatePicker's starting date every time the
	 * birthday popup opens.
	 */
	private int cal_year, cal_monthOfYear, cal_dayOfMonth;
	
	private Dialog loading = null;
	/**
	 * Set in onDestroy so that a reply arriving after the activity is gone is ignored instead of
	 * touching its dialog and views.
	 */
	private boolean destroyed = false;
	private Calendar calendar;
	
	private SharedPreferences mytoken;
	private View parent;
	
	/**
	 * Runs on the worker thread started by Save. Looper.prepare gives that thread its own Looper;
	 * since quit is called before loop, loop returns at once and the thread ends after alter_info.
	 */
	private Tools.MyRunnable myRunnable = new Tools.MyRunnable(this) {
        @Override
        public void run() {
        	Looper.prepare(); 
        	alter_info();
        	Looper.myLooper().quit();
        	Looper.loop(); 
        }
    };
	
	private Tools.MyHandler myHandler = new Tools.MyHandler(this) {
    	@Override
    	public void handleMessage(Message msg) {
    		// Every outcome first dismisses the loading dialog that Save showed.
    		if(!destroyed) {
    			loading.dismiss();
        		switch(msg.what){
        			case Success:
        				Tools.ToastShow(ActivityMyInfo.this, "修改成功", R.drawable.image_refresh_succeed);
        				finish();
        				myHandler.removeMessages(Success);
        				break;
        			case Failure:
        				Tools.ToastWarming(ActivityMyInfo.this, "修改个人信息失败", R.drawable.image_refresh_failed);
        				myHandler.removeMessages(Failure);
        				break;
        			// The server said the token expired: drop every cached customer key so the app
        			// counts as signed out, then open the login screen with login code 6.
        			case Expired:
        				Toast.makeText(ActivityMyInfo.this, Tools.EXPIRE_HINT, Toast.LENGTH_SHORT).show();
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
						Intent login = new Intent(ActivityMyInfo.this, ActivityLogin.class);
				    	login.putExtra("login", 6);
				    	startActivity(login);
        				myHandler.removeMessages(Expired);
        				break;
        		}
    		}
    	}
    };
	
	@SuppressLint({ "InlinedApi", "InflateParams" })
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		parent = LayoutInflater.from(this).inflate(R.layout.layout_myinfo, null);
        setContentView(parent);
        setTheme(R.style.AppTheme);
        ExitApp.getInstance().addActivity(this);
        
        // MYTOKEN holds the cached profile and session token; it must be read before initView
        // fills the labels from it.
        mytoken = this.getSharedPreferences("MYTOKEN", MODE_PRIVATE);
    	
        initView();
	}
	
	private void initView(){
		calendar = Calendar.getInstance(Locale.CHINA);
		cal_year = calendar.get(Calendar.YEAR);
		cal_monthOfYear = calendar.get(Calendar.MONTH);
		cal_dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
		
		infoReturn = (FrameLayout) findViewById(R.id.infoReturn);
		personName = (TextView) findViewById(R.id.personName);
		personGender = (TextView) findViewById(R.id.personGender);
		personBirthday = (TextView) findViewById(R.id.personBirthday);
		personEmail = (TextView) findViewById(R.id.personEmail);
		infoSave = (Button) findViewById(R.id.infoSave);
		
		infoName = (LinearLayout) findViewById(R.id.infoName);
		infoGender = (LinearLayout) findViewById(R.id.infoGender);
		infoBirthday = (LinearLayout) findViewById(R.id.infoBirthday);
		infoEmail = (LinearLayout) findViewById(R.id.infoEmail);
		
		personName.setText(mytoken.getString("customer_name", null));
		personBirthday.setText(mytoken.getString("customer_birthday", null));
		personEmail.setText(mytoken.getString("customer_email", null));
		// Gender is stored as a code: "1" shows 男 and "2" shows 女, and a missing key counts as
		// "1". Any other code leaves the label as the layout set it.
		customer_gender = mytoken.getString("customer_gender", "1");
		if(customer_gender.equals("1"))
			personGender.setText("男");
		else if(customer_gender.equals("2"))
			personGender.setText("女");
		
		infoName.setOnClickListener(this);
		infoGender.setOnClickListener(this);
		infoBirthday.setOnClickListener(this);
		infoEmail.setOnClickListener(this);
		
		infoReturn.setOnClickListener(this);
		
		infoSave.setOnClickListener(this);
		
		// Created once and reused: Tools.showDialog shows it on Save and myHandler dismisses it.
		loading = new Dialog(this, R.style.load_dialog2);
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		// Only a returned Intent changes anything; its "result" extra replaces the name or the
		// email, depending on which request code started ActivityEdit.
		if(data != null){
			Bundle bundle = data.getExtras();
			String result = bundle.getString("result");
			switch(requestCode){
				case NAME_REQUEST:
					personName.setText(result);
					break;
				case EMAIL_REQUEST:
					personEmail.setText(result);
					break;
			}
		}
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		mytoken = this.getSharedPreferences("MYTOKEN", MODE_PRIVATE);
	}
	
	@SuppressLint("InflateParams")
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.infoReturn:
				finish();
				break;
			// Edit code 11 here and 22 for email below tell ActivityEdit which field it edits; the
			// answer comes back through onActivityResult.
			case R.id.infoName:
				Intent intent = new Intent(ActivityMyInfo.this, ActivityEdit.class);
		    	intent.putExtra("edit", 11);
		    	startActivityForResult(intent, NAME_REQUEST);
				break;
			case R.id.infoGender:
				gender_dialog = new AlertDialog.Builder(ActivityMyInfo.this).create();
				gender_dialog.setCanceledOnTouchOutside(true);
				gender_dialog.show();
				// setContentView comes after show() because the dialog's window content is set up
				// when it is shown; the man and woman buttons then route back into this same
				// onClick.
				gender_dialog.getWindow().setContentView(R.layout.dialog_gender);
				
				gender_dialog.getWindow().findViewById(R.id.dialog_man).setOnClickListener(this);
				gender_dialog.getWindow().findViewById(R.id.dialog_woman).setOnClickListener(this);
				break;
			case R.id.dialog_man:
				personGender.setText("男");
				// customer_gender, not the label text, is the gender value sent to the server.
				customer_gender = "1";
				gender_dialog.dismiss();
				break;
			case R.id.dialog_woman:
				personGender.setText("女");
				customer_gender = "2";
				gender_dialog.dismiss();
				break;
			case R.id.infoBirthday:
				View popupView = LayoutInflater.from(this).inflate(R.layout.dialog_datepicker, null);
				popupWindow = new PopupWindow(popupView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		        popupWindow.setOutsideTouchable(true);
		        popupWindow.setFocusable(true);
		        
		        popupWindow.setAnimationStyle(R.style.PopupAnimation);
		        
		        ColorDrawable colorDrawable = new ColorDrawable(getResources().getColor(R.color.color_white));
		        popupWindow.setBackgroundDrawable(colorDrawable);
				// Anchored at the bottom of the inflated root view; outside touches close it, and
				// focus lets the picker take input.
				popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
				
				info_datePicker = (DatePicker) popupView.findViewById(R.id.info_datePicker);
				// Each change writes the birthday straight into the label, so the popup has no
				// confirm step. Date takes years since 1900 and a zero-based month: picking 1990,
				// monthOfYear 4, day 3 gives Date(90, 4, 3), formatted as "1990-05-03".
				info_datePicker.init(cal_year, cal_monthOfYear, cal_dayOfMonth, new DatePicker.OnDateChangedListener() {
					@SuppressLint("SimpleDateFormat")
					public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
						Date date = new Date(year-1900, monthOfYear, dayOfMonth);
						personBirthday.setText(formatter.format(date));
					}
				});
				break;
			case R.id.infoEmail:
				Intent email = new Intent(ActivityMyInfo.this, ActivityEdit.class);
				email.putExtra("edit", 22);
				startActivityForResult(email, EMAIL_REQUEST);
				break;
			case R.id.infoSave:
				// Checks run in order and stop at the first empty field, showing its prompt; the
				// request starts only when all four have text and the network is available.
				if(personName.length() == 0){
					Tools.ToastShow(ActivityMyInfo.this, "请输入您的姓名", R.drawable.image_refresh_failed);
				} else if(personGender.length() == 0){
					Tools.ToastShow(ActivityMyInfo.this, "请选择性别", R.drawable.image_refresh_failed);
				} else if(personBirthday.length() == 0){
					Tools.ToastShow(ActivityMyInfo.this, "请选择生日", R.drawable.image_refresh_failed);
				} else if(personEmail.length() == 0){
					Tools.ToastShow(ActivityMyInfo.this, "请输入您的邮箱", R.drawable.image_refresh_failed);
				} else {
					
					if(Tools.checkNetworkAvailable(this)){
        				Tools.showDialog(loading, this, "正在修改...", true);
    					new Thread(myRunnable).start();
        			} else {
        				Tools.ToastShow(this, Tools.NO_INTERNET, R.drawable.image_refresh_failed);
					}
				}
				break;
		}
	}
	
	/**
	 * Runs on the worker thread and reads the labels and customer_gender as they stand when it
	 * runs. Only a JSON reply with success true updates the cache; a null reply, unparsable JSON
	 * or any error code other than 6 becomes Failure.
	 */
	private void alter_info(){
		String customer_name = personName.getText().toString();
		String customer_email = personEmail.getText().toString();
		String customer_birthday = personBirthday.getText().toString();

		Map<String,Object> info = new HashMap<String,Object>();
		info.put("action", "alter_personal_info");
        info.put("customer_id", mytoken.getString("customer_id", null));
        // The stored token goes through Tools.decryptBASE64 before it is put into the request.
        info.put("token", Tools.decryptBASE64(mytoken.getString("customer_token", null)));
        info.put("name", customer_name);
        info.put("gender", customer_gender);
        info.put("email", customer_email);
        info.put("birthday", customer_birthday);
		// Tools.GetUrl turns the map into one request URL, and the reply text is parsed below.
		String url = Tools.GetUrl(info);
		String infos = Tools.requestUrl(url, this);
		
		if(infos != null){
			try {
				JSONObject result = new JSONObject(infos);
				if(result.getBoolean("success")){
					// The cache is written only after the server accepts, so later screens show
					// what was actually saved.
					SharedPreferences.Editor editor = mytoken.edit();
					editor.putString("customer_name", customer_name);
					editor.putString("customer_gender", customer_gender);
					editor.putString("customer_email", customer_email);
					editor.putString("customer_birthday", customer_birthday);
        			editor.commit();
        			Tools.sendMsg(myHandler, Success);
				} else {
					int error_code = result.getInt("error_code");
					// error code 6: the login token has expired
        			if(error_code == 6)
        				Tools.sendMsg(myHandler, Expired);
        			else
        				Tools.sendMsg(myHandler, Failure);
				}
			} catch (JSONException e) {
				Tools.sendMsg(myHandler, Failure);
			}
		} else {
			Tools.sendMsg(myHandler, Failure);
		}
	}
	
	/**
	 * Back on key-down finishes the activity and consumes the key; other keys go to the default
	 * handling.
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
		destroyed = true;
		// Drops queued results so none is handled after destruction.
		myHandler.removeCallbacksAndMessages(null);
		ExitApp.getInstance().removeActivity(this);
	}

}
