/*
 * Screen for a ticket that is booked but unpaid. Leaving it, through the return button or the back
 * key, opens ActivitySuccess. It forwards the incoming orderType and isSpecial strings and then
 * finishes with a custom slide transition.
 */
package com.jalbetro.jalbetro;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

import com.garreria.app.tools.ExitApp;
import com.jalbetro.tools.Tools;

/****
 * 已预订未支付页面
 *
 */
public class ActivityUnPay extends Activity {
	private FrameLayout unpayReturn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or requesting the window feature throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Tools.hideView(this);
		setContentView(R.layout.layout_unpay);
		ExitApp.getInstance().addActivity(this);
		unpayReturn = (FrameLayout)findViewById(R.id.unpayReturn);
		unpayReturn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Finish();				
			}
		});
	}
	
	 public boolean onKeyDown(int keyCode, KeyEvent event) {  
	        if (event.getAction() == KeyEvent.ACTION_DOWN) {  
	            if (KeyEvent.KEYCODE_BACK == keyCode) {
	               Finish();
				   return true;
	            }  
	        } 
	        return super.onKeyDown(keyCode, event);  
	    } 
	 /**
	  * Shared exit path for the return button and the back key.
	  */
	 private void Finish(){
		 Intent intent = new Intent(this,ActivitySuccess.class);
		 intent.putExtra("orderType", getIntent().getStringExtra("orderType"));
		 intent.putExtra("isSpecial", getIntent().getStringExtra("isSpecial"));
		 startActivity(intent);
		 finish();
		 overridePendingTransition(R.anim.animation_activity_in,R.anim.animation_activity_out);
	 }
	 protected void onDestroy() {
			super.onDestroy();
			ExitApp.getInstance().removeActivity(this);
	 }
}
