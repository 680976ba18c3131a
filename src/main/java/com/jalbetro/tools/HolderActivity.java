/*
 * Base activity that sets up a titleless, translucent window with slide-in and slide-out
 * transitions and a swipe-back container. It offers a single loading dialog, a helper that posts
 * codes to a Tools.MyHandler, and a check of the current time against a start time. A press
 * outside the focused text field hides the soft keyboard.
 */
package com.jalbetro.tools;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.jalbetro.jalbetro.R;
import com.jalbetro.view.BackSlidableView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class HolderActivity extends FragmentActivity{

	public BackSlidableView slidableView;
	public Dialog loading = null;
	
	@SuppressLint({ "InlinedApi", "InflateParams" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// requestWindowFeature must run before any content is set, so it comes straight after
		// super.onCreate.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		if (Build.VERSION.SDK_INT >= 19) {  
	        Window window = getWindow();  
	        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);  
	        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);  
	    }  	
		overridePendingTransition(R.anim.animation_activity_enter, 0);
		
        // Clears both the window and decor backgrounds, so only the inflated layout draws.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getWindow().getDecorView().setBackgroundDrawable(null);
		
		slidableView = (BackSlidableView) LayoutInflater.from(HolderActivity.this).inflate(R.layout.layout_base, null);
		slidableView.attachToActivity(HolderActivity.this);
		

	}

	public void setSwipeBackEnable(boolean b){
		slidableView.setEnableGesture(b);
	}
	
	
	@SuppressLint("InflateParams")
	public void showLoading(String msg , boolean cancelable){	
			// Only one loading dialog exists at a time; an earlier one is dismissed before it is
			// replaced.
			if (loading != null)
				loading.dismiss();
			loading = new Dialog(this, R.style.load_dialog2);
		    View loadView = LayoutInflater.from(this).inflate(R.layout.dialog_loading, null);
		    TextView dialog_hint = (TextView) loadView.findViewById(R.id.dialog_hint);
		    dialog_hint.setText(msg);
		    loading.setContentView(loadView);
			loading.setCancelable(cancelable);
			loading.show();
	}

	public void hideLoading(){
		if (loading != null) {
			loading.dismiss();
		}
	}
	
	public void sendMsg(Tools.MyHandler handler , int what) {
		Message msg = new Message();
		msg.what = what;
		handler.sendMessage(msg);
	}


	@SuppressLint("SimpleDateFormat")
	public boolean compareTime(boolean isSpecial, String start_time){
		System.out.println("是否为特价或者优惠" +isSpecial);
		boolean CanPay = false;
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			// Formatting and then parsing the current time drops its milliseconds, so both dates
			// have second precision.
			Date nowDate = format.parse(format.format(new Date()));
			Date d2 = format.parse(start_time);
			int diff =(int) ((nowDate.getTime() - d2.getTime()) / 1000);
			if (isSpecial) {
				if (diff <=(3000 + 1430 - 4000)) {
					CanPay = true;
				}else {
					CanPay = false;
				}
			}else {
				if (diff <= (1500 + 430)) {
					CanPay = true;
				}else {
					CanPay = false;
				}
			}

		} catch (ParseException e) {
			e.printStackTrace();
		}
		return CanPay;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(0,R.anim.animation_activity_out);
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(0,R.anim.animation_activity_out);
	}
	
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only the press is checked, and the event still goes to super, so normal dispatch is
		// unchanged.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideKeyboard(v, ev)) {
				hideKeyboard(v.getWindowToken());
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Returns true only when the focused view is an EditText and the touch lies outside its window
	 * bounds. Edge pixels count as outside because the comparisons are strict.
	 */
	private boolean isShouldHideKeyboard(View v, MotionEvent event) {
		if (v != null && (v instanceof EditText)) {
			int[] l = { 0, 0 };
			v.getLocationInWindow(l);
			int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left
					+ v.getWidth();
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				return false;
			} else {
				return true;
			}
		}
		return false;
	}

	private void hideKeyboard(IBinder token) {
		// A view not attached to a window has no token, so nothing is hidden in that case.
		if (token != null) {
			InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(token,
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
}
