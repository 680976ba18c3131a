/*
 * Asks the user to confirm cancelling an order and, once confirmed, sends a cancel_order request
 * in the background with the customer id, token and order id. The constructor shows the confirm
 * dialog at once, so creating the object starts the whole flow. A successful reply broadcasts
 * action.Cancel carrying the position. An expired token clears the stored customer fields and
 * opens the login screen. Every other outcome shows a failure toast.
 */
package com.jalbetro.tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.jalbetro.jalbetro.ActivityLogin;
import com.jalbetro.jalbetro.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CancelOrder implements View.OnClickListener{

	/**
	 * position is not used for the request; it is returned unchanged as the broadcast's position
	 * extra.
	 */
	public String  token , customer_id , order_id , position;
	private AlertDialog cancelShow;
	public Activity activity;
	private Dialog canceling = null;
	private SharedPreferences mytoken;
	
	public CancelOrder(Activity a , String ordid , String tok , String cusid , String po) {
		activity = a;
		order_id = ordid;
		token = tok;
		customer_id = cusid;
		position = po;
		Cancel();
	}

	private void Cancel() {	
		// These are the preferences cleared when the server reports an expired token.
		mytoken = activity.getSharedPreferences("MYTOKEN", Activity.MODE_PRIVATE);
		canceling = new Dialog(activity, R.style.load_dialog2);
		cancelShow = new AlertDialog.Builder(activity, R.style.load_dialog2).create();
		cancelShow.setCanceledOnTouchOutside(true);
		cancelShow.show();
		Window window = cancelShow.getWindow();
		cancelShow.setContentView(R.layout.dialog_cancle);
		window.findViewById(R.id.cancle_dismiss).setOnClickListener(this);
		window.findViewById(R.id.cancle_confirm).setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancle_dismiss:
			cancelShow.dismiss();
			break;
			
        case R.id.cancle_confirm:
        	cancelShow.dismiss();
        	new cancelTask().execute();
			break;
		}
	}
	
	/**
	 * onPreExecute and onPostExecute run on the main thread around the blocking request in
	 * doInBackground. The loading dialog therefore opens before the request and closes before the
	 * reply is examined.
	 */
	private class cancelTask extends AsyncTask<Void , Void, String>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		    Tools.showDialog(canceling, activity, "正在为您取消订单...", false);
		}
		@Override
		protected String doInBackground(Void... par) {
			Map<String , Object> params = new HashMap<String , Object>();
			params.put("action", "cancel_order");
			params.put("customer_id", customer_id);
			params.put("token", token);
			params.put("order_id", order_id);
			return  Tools.requestUrl(Tools.GetUrl(params), activity);
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			canceling.dismiss();
			if (result != null) {
				try {
				JSONObject jsonObject = new JSONObject(result);	
                if (jsonObject.getBoolean("success")) {
                	Tools.ToastShow(activity, "取消订单成功", R.drawable.image_refresh_succeed);
                	Intent intent = new Intent();
                	intent.setAction("action.Cancel");
    	    		intent.putExtra("position", position);
    	            activity.sendBroadcast(intent);
				}else {
					// error_code is read only when success is false. A missing field throws
					// JSONException, which leads to the generic failure toast.
					int error_code = jsonObject.getInt("error_code");
                    if (error_code == ErrorCode.HAS_BEEN_START) {
                    	Tools.ToastWarming(activity, "该班次已发车，不能取消订单",R.drawable.image_refresh_failed);
					}else if (error_code == ErrorCode.Expired) {
						Toast.makeText(activity, Tools.EXPIRE_HINT, Toast.LENGTH_SHORT).show();
						// Removes every stored customer field, including id and token, and commits
						// synchronously before the login screen opens with a login extra of 6.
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
						Intent intent = new Intent(activity, ActivityLogin.class);
						intent.putExtra("login", 6);
						activity.startActivity(intent);
					}else {
						Tools.ToastWarming(activity, "取消订单失败, 请重试", R.drawable.image_refresh_failed);
					}
				}	
			} catch (JSONException e) {
				Tools.ToastWarming(activity, "取消订单失败, 请重试", R.drawable.image_refresh_failed);
			}	
		}else {
			Tools.ToastWarming(activity, "取消订单失败, 请重试", R.drawable.image_refresh_failed);
		 }
	  } 
	}
}
