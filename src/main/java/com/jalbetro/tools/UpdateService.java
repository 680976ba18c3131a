/*
 * Downloads an APK from the URL in the intent extras into a folder on external storage, shows
 * progress in one notification with id 0, then broadcasts the saved file path. onHandleIntent
 * fills the url, name and path fields before starting the download. The callback's onStart calls
 * showProgress, which creates the manager and builder that onLoading, onFailure and onSuccess
 * reuse, so those callbacks need onStart to have run first.
 */
package com.jalbetro.tools;

import android.app.IntentService;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.jalbetro.jalbetro.R;

import java.io.File;

public class UpdateService extends IntentService{
	private NotificationCompat.Builder builder;
	private String url;
	private String Apk_Path;
	private NotificationManager manager;
	private File dir;
	private String APK_NAME;
	public UpdateService() {
		super("UpdateService");
	}
	/**
	 * The name argument is ignored and the worker name is fixed.
	 */
	public UpdateService(String name) {
		super("com.jalbetro.tools.UpdateService");
	}
	@Override
	protected void onHandleIntent(Intent intent) {
		Bundle bundle = intent.getExtras();
		url = bundle.getString("update_url");
		// String concatenation turns a missing "apk_name" extra into "null.apk".
		APK_NAME = bundle.getString("apk_name") + ".apk"; 
		dir = new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/GarreRia");
		// Creates the folder on first run. mkdir makes only this last level.
		if (!dir.exists()) { dir.mkdir(); }
		
		Apk_Path = dir.getAbsolutePath()+ "/" + APK_NAME;
		HttpUtils httpuitls = new HttpUtils();
		// The two false flags turn off resuming a partial file and renaming the target.
		httpuitls.download(url, Apk_Path, false, false,new RequestCallBack<File>() {
			@Override
			public void onStart() {
				super.onStart();
				showProgress();
			}
			@Override
			public void onLoading(long total, long current,boolean isUploading) {
				super.onLoading(total, current, isUploading);
				// When the server gives no length, the bar stays indeterminate.
				if (total <= 0) {
					builder.setProgress(0, 0, true);
				} else {
					builder.setProgress((int) total, (int) current, false);
					// The product is computed in long before dividing, so current 512 of total
					// 2048 gives 25 %.
					String progress = String.valueOf((int) (current * 100 / total))+ " %";
					builder.setContentText(progress);
				}
				manager.notify(0, builder.build());
			}
			@Override
			public void onFailure(HttpException exception, String msg) {
				// Clears the bar so the failure text shows alone.
				builder.setProgress(0, 0, false);
				builder.setTicker("下载失败");
				builder.setContentText("下载失败");
				manager.notify(0, builder.build());
			}
			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {
				builder.setTicker("下载成功");
				manager.notify(0, builder.build());
				// Cancels right after posting, so the notification does not stay. Receivers read
				// the file path from the "apk" extra.
				manager.cancel(0);

				Intent i = new Intent();
				i.setAction("com.jalbetro.ACTIONDONE");
				i.putExtra("apk", Apk_Path);
				sendBroadcast(i);
			}
		});

	}

	/**
	 * Posts an indeterminate "0 %" notification titled with the APK name. It must run before the
	 * other callbacks touch the builder or manager.
	 */
	private void showProgress() {
		manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		builder = new NotificationCompat.Builder(this);
		builder.setSmallIcon(R.drawable.app_icon);
		builder.setTicker("下载更新");
		builder.setContentTitle(APK_NAME);
		builder.setContentText("0 %");
		builder.setWhen(System.currentTimeMillis());
		builder.setAutoCancel(true); 
		builder.setProgress(0, 0, true);
		manager.notify(0, builder.build());
	}
}
