/*
 * Checks a server for a newer app build and, when one exists, leads the user through dialogs to
 * start a download service. The constructor reads the installed version and starts a background
 * thread that sends the version name as a check_update request. A positive reply stores the
 * download URL and posts a message to a handler, which shows the update dialog. Confirming that
 * dialog runs check(), which warns on mobile data, offers wireless settings when offline, and
 * otherwise calls Update() to start UpdateService with the URL and a derived file name. One click
 * listener serves every dialog button.
 */
package com.jalbetro.tools;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.view.Window;

import com.jalbetro.jalbetro.R;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AppUpdater implements View.OnClickListener{

	
	/**
	 * Each dialog is created only when its method shows it; onClick dismisses the one that owns
	 * the clicked button.
	 */
	private AlertDialog Reporeter , Reminder , Updateer;
	public Activity activity = null;
	private String strURL , fileName;
	
	public int versionCode = 0;
	public String versionName;	
	/**
	 * Message code posted once the server reports an available update.
	 */
	private final int Yes = 1;
	
	
	public AppUpdater(Activity a) {
		activity = a;
		getCurrentVersion();
	}
	
	/**
	 * If the package lookup fails, the version stays 0 and no check thread is started.
	 */
	public void getCurrentVersion() {
		PackageInfo info;
		try {
			info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
			versionCode = info.versionCode;
			versionName = info.versionName;
			new Thread(chenk).start();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	
	
	/**
	 * Runs the blocking version request off the main thread, preparing a Looper for that thread
	 * before the check.
	 */
	Tools.MyRunnable chenk = new Tools.MyRunnable(activity) {
		
		@Override
		public void run() {
			if (activity != null) {
				Looper.prepare();
				checkVersion(versionName);
				Looper.myLooper().quitSafely();
				Looper.loop();
			}
		}
	};
	
	/**
	 * The reply's data field is itself a JSON string that is parsed again. The URL is stored and
	 * the message sent only when both success and data.update are true. Parse errors are dropped
	 * silently.
	 */
	private void checkVersion(String version) {
		   
		    Map<String , Object> params = new HashMap<String , Object>();
		    params.put("action", "check_update");
		    params.put("version", version);
			String response = Tools.requestUrl(Tools.GetUrl(params), activity);
			if (response != null) {	
				try {
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject.getBoolean("success")) {
						JSONObject data = new JSONObject(jsonObject.getString("data"));
						if(data.getBoolean("update")){	
							strURL = data.getString("url");
							sendMsg(Yes);
					}}
				} catch (JSONException e) {}
			}
	}
	
	/**
	 * Shows the update dialog, then removes any further Yes messages and any queued chenk
	 * callback.
	 */
	Tools.MyHandler handler = new Tools.MyHandler(activity) {
		
	@Override
		public void handleMessage(Message m) {
		if (activity != null) {
			switch (m.what) {
				case Yes:
					 NewVersionCheck();		
					 handler.removeMessages(Yes);
					 handler.removeCallbacks(chenk);
					 break;
					}
				}
			}
		};

	
	private void NewVersionCheck(){
		Updateer = new AlertDialog.Builder(activity, R.style.load_dialog2).create();
		Updateer.show();
		Window window = Updateer.getWindow();
		window.setContentView(R.layout.dialog_update);
		window.findViewById(R.id.update_confirm).setOnClickListener(this);
		window.findViewById(R.id.update_cancle).setOnClickListener(this);
	}
	
	/**
	 * A value of 3 from internetState means the first connected network is mobile, so a confirm
	 * dialog asks before downloading. Wi-Fi and other states go straight to Update(). With no
	 * available network, a dialog offers the wireless settings.
	 */
	public void check(){
		int NetworkState = internetState(activity);
		if (Tools.checkNetworkAvailable(activity)) {
			if (NetworkState == 3) {
				Reminder = new AlertDialog.Builder(activity, R.style.load_dialog2).create();
				Reminder.show();
				Window window = Reminder.getWindow();
				window.setContentView(R.layout.dialog_network);
				window.findViewById(R.id.reminder_confirm).setOnClickListener(this);
				window.findViewById(R.id.reminder_cancle).setOnClickListener(this);
			}else {
				Update();
			}
		}else {
			     Reporeter = new AlertDialog.Builder(activity, R.style.load_dialog2).create();
					Reporeter.show();
					Window window = Reporeter.getWindow();
					window.setContentView(R.layout.dialog_reporter);
					window.findViewById(R.id.report_setting).setOnClickListener(this);
					window.findViewById(R.id.report_dismiss).setOnClickListener(this);
		}
		
	}
	
	@SuppressLint("DefaultLocale")
	public void Update(){	
		// Takes the text between the last slash and the last dot of the URL, so a/b/app.apk gives
		// app. strURL must already be set by a successful check.
		fileName = strURL.substring(strURL.lastIndexOf("/")+1 , strURL.lastIndexOf("."));
			if (Tools.checkNetworkAvailable(activity)) {
			Updateer.dismiss();
			Intent download = new Intent(activity, UpdateService.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("update_url", strURL);
			bundle.putSerializable("apk_name", fileName);
			download.putExtras(bundle);
			activity.startService(download);		
		}
	}
	
	@SuppressLint("DefaultLocale")
	private String getMIMEType(File f) {
		String type = "";
		String fName = f.getName();
		String end = fName.
			substring(fName.lastIndexOf(".") + 1, fName.length()).toLowerCase();

		if (end.equals("m4a") || end.equals("mp3") || end.equals("mid") || end.equals("xmf") || end.equals("ogg") || end.equals("wav")) {
			type = "audio";
		} else if (end.equals("3gp") || end.equals("mp4")) {
			type = "video";
		} else if (end.equals("jpg") || end.equals("gif") || end.equals("png") || end.equals("jpeg") || end.equals("bmp")) {
			type = "image";
		} else if (end.equals("apk")) {
			type = "application/vnd.android.package-archive";
		} else {
			type = "*";
		}

		if (!end.equals("apk")) {	
				type += "/*";
		}
		return type;
	}
	
	/**
	 * Returns 2 for Wi-Fi, 3 for mobile and 0 otherwise, using the first connected network of
	 * either type. Connected networks of any other type are skipped.
	 */
	private int internetState(Context context){
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] networkInfo = connectivity.getAllNetworkInfo();
        if (networkInfo != null) {
            for (int i = 0; i < networkInfo.length; i++) {
                if (networkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                	NetworkInfo netWorkInfo = networkInfo[i];
                	if(netWorkInfo.getType() == ConnectivityManager.TYPE_WIFI){
                		return 2;
                	}else if (netWorkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                		return 3;
					}           
                }
            }
        }
        return 0;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Confirming on mobile data starts the download, then closes the warning.
			case R.id.reminder_confirm:
				 Update();	
				 Reminder.dismiss();
			break;
			case R.id.reminder_cancle:
				 Reminder.dismiss();
			break;
			case R.id.report_setting:
					 Reporeter.dismiss();
				     Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
				     activity.startActivity(intent);
			break;						
			case R.id.report_dismiss:
				     Reporeter.dismiss();
			break;
			case R.id.update_cancle:
				 Updateer.dismiss();
				 break;
			// Confirming the update checks connectivity again before downloading, which may open
			// one more dialog.
			case R.id.update_confirm:
				 check();
				 break;
	}
	}
	
	private void sendMsg(int flag) {
		Message msg = new Message();
		msg.what = flag;
		handler.sendMessage(msg);
	}
}
