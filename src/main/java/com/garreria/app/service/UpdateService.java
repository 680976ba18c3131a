/*
 * Downloads an APK from the "downloadUrl" intent extra into an AABS folder on external storage,
 * showing progress in notification 0. It opens the installer only when the file carries this app's
 * package name and signatures. onHandleIntent computes the paths and starts the xUtils download.
 * showProgress runs from onStarted and creates the manager and builder that the later callbacks
 * use. The failed flag tells onFinished whether to remove the notification or leave the failure
 * text showing.
 */
package com.garreria.app.service;

import android.app.IntentService;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;

import com.jalbetro.jalbetro.R;

import java.io.File;
import java.util.Arrays;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class UpdateService extends IntentService {

    String savePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/AABS";
    private String downloadUrl;
    private String APK_NAME;
    private String APK_PATH;
    private File dir;
    private NotificationManager manager;
    private NotificationCompat.Builder builder;

    public UpdateService() {
        super(UpdateService.class.getName());
    }

    public UpdateService(String name) {
        super(UpdateService.class.getName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        downloadUrl = intent.getStringExtra("downloadUrl");
        // The file name is the text after the last slash; for example, a URL ending in
        // "/files/app-v2.apk" saves as "app-v2.apk".
        APK_NAME = downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1, downloadUrl.length());
        dir = new File(savePath);
        // mkdir creates only the last folder level under external storage.
        if (!dir.exists())
            dir.mkdir();
        APK_PATH = dir.getAbsolutePath() + "/" + APK_NAME;

        RequestParams params = new RequestParams(downloadUrl);
        params.setSaveFilePath(APK_PATH);
        // With auto-rename off, the file is saved exactly at APK_PATH, which is the path the
        // signature check and the installer later read.
        params.setAutoRename(false);
        params.setAutoResume(false);

        x.http().get(params, new Callback.ProgressCallback<File>() {
            // Set by onError or by a failed signature check, so onFinished leaves the failure
            // notification in place.
            private boolean failed;

            @Override
            public void onWaiting() {

            }

            @Override
            public void onStarted() {
                showProgress();
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                builder.setProgress((int) total, (int) current, false);
                // The percentage is computed in long before the int cast; for example, 2,500,000
                // of 10,000,000 bytes gives "25 %".
                String schedule = String.valueOf((int) (current * 100 / total)) + " %";
                builder.setContentText(schedule);
                manager.notify(0, builder.build());
            }

            @Override
            public void onSuccess(File result) {
                // A package whose name or signatures do not match is not offered for install; the
                // notification switches to the failure text instead.
                if (!isSignedAsThisApp(APK_PATH)) {
                    builder.setProgress(0, 0, false);
                    builder.setTicker(getResources().getString(R.string.failure_download));
                    builder.setContentText(getResources().getString(R.string.failure_download));
                    manager.notify(0, builder.build());
                    failed = true;
                    return;
                }
                builder.setTicker(getResources().getString(R.string.download_success));
                manager.notify(0, builder.build());
                manager.cancel(0);//消除notification
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // A file Uri with the APK MIME type opens the package installer;
                // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a service.
                intent.setDataAndType(Uri.fromFile(new File(APK_PATH)), "application/vnd.android.package-archive");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                failed = true;
                builder.setProgress(0, 0, false);
                builder.setTicker(getResources().getString(R.string.failure_download));
                builder.setContentText(getResources().getString(R.string.failure_download));
                manager.notify(0, builder.build());
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // Removes the notification after success; after a failure it stays so the failure
                // text remains visible.
                if (!failed) {
                    manager.cancel(0);//消除notification
                }
            }
        });
    }

    /**
     * Returns true only when the archive parses, declares this app's package name, and its
     * signature array equals the installed one element by element; Arrays.equals is
     * order-sensitive. A missing package gives false.
     */
    private boolean isSignedAsThisApp(String path) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(path, PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || !getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return installed.signatures != null && Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void showProgress() {
        //创建NotificationManager
        manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        //创建通知使用
        builder = new NotificationCompat.Builder(this);
        builder.setSmallIcon(R.drawable.app_icon);//通知小图标
        builder.setTicker("下载更新");//状态栏提示文字
        builder.setContentTitle(APK_NAME);//通知内容标题
        builder.setContentText("0 %");//通知内容
        builder.setWhen(System.currentTimeMillis());
        // Tapping the notification dismisses it.
        builder.setAutoCancel(true);
        // The bar stays indeterminate until the first onLoading call supplies totals.
        builder.setProgress(0, 0, true);
        manager.notify(0, builder.build());
    }
}
