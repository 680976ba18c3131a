/*
 * Checks a server for a newer app version and offers to download it. The constructor reads the
 * installed versionName and builds a GET URL through Manipulate.gainReqURL. In auto mode the
 * constructor sends the request at once; otherwise the caller triggers it with onVersionCompare,
 * which also shows a loading dialog. xUtils delivers the reply to onSuccess or onError. When the
 * reply reports an update, a dialog shows the version label and description, and its buttons route
 * to onClick, where "now" hands the stored URL to UpdateService. The context is held weakly, and
 * each use calls get() on it.
 */
package com.garreria.app.tools;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.garreria.app.service.UpdateService;
import com.garreria.app.views.loading.MyAALoadingView;
import com.jalbetro.jalbetro.R;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class AppUpdater implements View.OnClickListener, Callback.CommonCallback<String> {
    /**
     * Each use calls get() on this weak reference directly, so the context must still be alive
     * when dialogs or the service are started.
     */
    private WeakReference<Context> reference;
    private RequestParams reqParams;
    private Dialog loading;
    private AlertDialog appUpdate;
    /**
     * True means a silent check: no loading dialog and no "latest version" toast. An available
     * update still shows the dialog.
     */
    private boolean Auto = true;
    /**
     * Set in onSuccess and read by onStartDownLoad, so a download can only start after a
     * successful check.
     */
    private String updateUrl;

    public AppUpdater(Context context, boolean isAuto) {
        super();
        Auto = isAuto;
        reference = new WeakReference<>(context);
        getPackageInfo();
    }

    /**
     * Reads the installed versionName and builds the check URL. The map is sent as a JSON object,
     * such as {"action":"check_update","version":"1.2"}, URL-encoded after the request parameter.
     * If the package lookup throws, reqParams is not set and nothing is sent.
     */
    private void getPackageInfo() {
        PackageInfo info;
        try {
            info = reference.get().getPackageManager().
                    getPackageInfo(reference.get().getPackageName(), 0);
            Map<String, String> params = new HashMap<>();
            params.put("action", "check_update");
            params.put("version", info.versionName);
            reqParams = new RequestParams(Manipulate.gainReqURL(params));
            // Only auto mode sends immediately. Manual callers invoke onVersionCompare themselves
            // after construction.
            if (Auto) onVersionCompare();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the check only when Manipulate reports a connected Wi-Fi or mobile network; otherwise
     * it only shows a toast. This object receives the callbacks.
     */
    public void onVersionCompare() {
        if (Manipulate.onCheckNetworkAvailable()) {
            // The spinner is shown only in manual mode. onSuccess and onError both dismiss it.
            if (!Auto) showLoading();
            x.http().get(reqParams, this);
        } else Toast.makeText(x.app(), R.string.prompt_no_network, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(String result) {
        // Dismissed first, so the spinner closes even if the JSON below fails to parse.
        hideLoading();
        if (result != null) {
            try {
                JSONObject content = new JSONObject(result);
                // Expected reply: a boolean "success", and "data" holding a JSON string that is
                // parsed a second time. When "update" is false, only manual mode shows the
                // latest-version toast.
                if (content.getBoolean("success")) {
                    JSONObject element = new JSONObject(content.getString("data"));
                    if (element.getBoolean("update")) {
                        updateUrl = element.getString("url");
                        // The label comes from the file name between the last slash and the last
                        // dot. For ".../2.0.3.apk" this gives "2.0.3", shown as "v 2.0.3".
                        onShowVersion("v " + updateUrl.substring(updateUrl.lastIndexOf("/") + 1,
                                updateUrl.lastIndexOf(".")), element.getString("desc"));
                    } else if (!Auto)
                        Toast.makeText(x.app(), "已安装最新版本", Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                // Parse errors are only logged. The spinner is already gone, so the user sees no
                // message.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        // A network failure only closes the spinner, and no message is shown.
        hideLoading();
    }

    @Override
    public void onCancelled(CancelledException cex) {
    }

    @Override
    public void onFinished() {
    }

    /**
     * show() is called before setContentView on the window, so the custom layout replaces the
     * alert's own content.
     */
    private void onShowVersion(String code, String content) {
        appUpdate = new AlertDialog.Builder(reference.get(), R.style.DarkDialog).create();
        // Touches outside do not close it; the two buttons close it through onClick.
        appUpdate.setCanceledOnTouchOutside(false);
        appUpdate.show();
        Window appWindow = appUpdate.getWindow();
        appWindow.setContentView(R.layout.dialog_version);
        ((TextView) appWindow.findViewById(R.id.versionContent)).setText(content);
        ((TextView) appWindow.findViewById(R.id.versionCode)).setText(code);
        appWindow.findViewById(R.id.versionMiss).setOnClickListener(this);
        appWindow.findViewById(R.id.versionNow).setOnClickListener(this);
    }

    private void showLoading() {
        // A new dialog is built on each call and replaces the field, so hideLoading only dismisses
        // the latest one.
        loading = new Dialog(reference.get(), R.style.DarkDialog);
        final View loadView = LayoutInflater.from(reference.get()).inflate(R.layout.prompt_loading, null);
        final MyAALoadingView loadingView = (MyAALoadingView) loadView.findViewById(R.id.strainLoad);
        final TextView loadingText = (TextView) loadView.findViewById(R.id.strainText);
        loadingText.setText("正在检查新版本...");
        // Only the last two characters jump: for this 10-character text the range is 8 to 10,
        // which covers the final two dots.
        final JumpingBeans jumpingBeans = JumpingBeans.with(loadingText).makeTextJump(loadingText.getText().toString().length() - 2,
                loadingText.getText().toString().length()).setIsWave(true).setLoopDuration(1000).build();
        loadingView.start();
        loading.setContentView(loadView);
        loading.setCancelable(true);
        loading.show();
        // Whether it is dismissed by cancel or by hideLoading, this listener stops both
        // animations.
        loading.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                jumpingBeans.stopJumping();
                loadingView.stop();
            }
        });
    }

    private void hideLoading() {
        // In auto mode loading is never created, so this check skips the dismiss.
        if (loading != null) loading.dismiss();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.versionMiss:
                appUpdate.dismiss();
                break;
            // The download service is started before the dialog is dismissed. Both buttons close
            // the dialog.
            case R.id.versionNow:
                onStartDownLoad();
                appUpdate.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Starts UpdateService with the URL from the last successful check in the "downloadUrl" extra.
     */
    private void onStartDownLoad() {
        Toast.makeText(x.app(), "开始下载...", Toast.LENGTH_SHORT).show();
        Intent downLoad = new Intent(reference.get(), UpdateService.class);
        downLoad.putExtra("downloadUrl", updateUrl);
        reference.get().startService(downLoad);
    }
}
