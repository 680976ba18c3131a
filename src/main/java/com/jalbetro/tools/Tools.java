/*
 * Static helpers for older screens: fixed hint strings and URLs re-exported from other classes,
 * code-built toasts, a loading dialog, status-bar flags, a refresh-time label, and thin wrappers
 * over Manipulate and the other Tools class. The network helpers use HttpURLConnection with
 * 30-second timeouts, block, return null on failure, and must run off the main thread. sharePoint
 * chains them: GetUrl builds the address, requestUrl fetches the text, and the JSON success flag
 * is the result.
 */
package com.jalbetro.tools;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Message;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garreria.app.tools.AssetsString;
import com.garreria.app.tools.Manipulate;
import com.jalbetro.jalbetro.R;
import com.jalbetro.refreshview.PullToRefreshBase;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 旧版页面的工具类：提示文字、Toast、加载框、网络请求（与 Manipulate 同一接口地址）
 */
public class Tools {

    //提示文字
    public static final String NO_INTERNET = "网络不可用，请检查网络设置";
    public static final String EXPIRE_HINT = "登录已过期，请重新登录";
    public static final String NOT_LOGINED = "您还未登录，请先登录";
    public static final String TOAST_PHONE = "请输入手机号码";
    public static final String TOAST_CORRECT_PHONE = "请输入正确的手机号码";
    /**
     * Read from AssetsString, so the text lives in one place for both code bases.
     */
    public static final String DISCOUNT_HINT = AssetsString.DISCOUNT_HINT;
    public static final String SPECIAL_HINT = AssetsString.SPECIAL_HINT;
    public static final String APP_NAME = "AA巴士";

    //ActivityIdentity 的 identify：1 注册，2 忘记密码
    public static final int FORGET_PASSWORD = 2;

    //网页地址
    public static final String REGISTER_FORGET = Manipulate.VERIFY_URL;
    /**
     * Both constants are taken from Manipulate, so old and new screens use the same addresses.
     */
    public static final String AGENT_URL = Manipulate.LEAGUE_URL;
    public static final String MORE_URL = Manipulate.MORE_URL;
    public static final String LOTTERY_URL = com.jalbetro.jalbetro.base.ActivityBase.LOTTERY_URL;

    /**
     * Adds only a constructor that forwards the context to the parent handler.
     */
    public static class MyHandler extends com.garreria.app.tools.Tools.MyHandler {
        public MyHandler(Context context) {
            super(context);
        }
    }

    /**
     * Like MyHandler, only forwards the context to the parent runnable.
     */
    public static class MyRunnable extends com.garreria.app.tools.Tools.MyRunnable {
        public MyRunnable(Context context) {
            super(context);
        }
    }

    public static void sendMsg(MyHandler handler, int what) {
        // Only what is set; handlers receive no arg or obj.
        Message msg = new Message();
        msg.what = what;
        handler.sendMessage(msg);
    }

    public static boolean checkNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service counts as no network.
        if (manager == null) return false;
        NetworkInfo info = manager.getActiveNetworkInfo();
        // Only a CONNECTED network counts; one still connecting returns false.
        return info != null && info.getState() == NetworkInfo.State.CONNECTED;
    }

    /**
     * 成功或一般提示（短时显示），drawable 为提示图标
     */
    public static void ToastShow(Context context, String text, int drawable) {
        // Same layout as ToastWarming; only the duration differs.
        showToast(context, text, drawable, Toast.LENGTH_SHORT);
    }

    /**
     * 警告提示（长时显示），drawable 为提示图标
     */
    public static void ToastWarming(Context context, String text, int drawable) {
        showToast(context, text, drawable, Toast.LENGTH_LONG);
    }

    private static void showToast(Context context, String text, int drawable, int duration) {
        float density = context.getResources().getDisplayMetrics().density;
        // At density 3.0 the padding is 36 px, the icon 72×72 px, and the text gap 18 px.
        int padding = (int) (12 * density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        // Alpha 0xCC is 204 of 255, about 80 percent opaque black.
        layout.setBackgroundColor(0xCC000000);
        ImageView icon = new ImageView(context);
        icon.setImageResource(drawable);
        layout.addView(icon, new LinearLayout.LayoutParams((int) (24 * density), (int) (24 * density)));
        TextView message = new TextView(context);
        message.setText(text);
        message.setTextColor(Color.WHITE);
        message.setPadding(padding / 2, 0, 0, 0);
        layout.addView(message);
        Toast toast = new Toast(context);
        toast.setView(layout);
        toast.setDuration(duration);
        // Centered with no offset, replacing the default bottom position.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * 在传入的 Dialog 上显示加载框
     */
    @SuppressLint("InflateParams")
    public static void showDialog(Dialog dialog, Activity activity, String hint, boolean cancelable) {
        // Inflated with a null root, so the root's layout attributes in dialog_loading are not
        // applied.
        View loadView = LayoutInflater.from(activity).inflate(R.layout.dialog_loading, null);
        TextView dialog_hint = (TextView) loadView.findViewById(R.id.dialog_hint);
        dialog_hint.setText(hint);
        // Replaces any content the dialog already had, so the same Dialog can be reused with a new
        // hint.
        dialog.setContentView(loadView);
        dialog.setCancelable(cancelable);
        dialog.show();
    }

    /**
     * 沉浸式状态栏（与 HolderActivity 相同）
     */
    @SuppressLint("InlinedApi")
    public static void hideView(Activity activity) {
        // The translucent status and navigation flags exist from API 19; older devices are left
        // unchanged.
        if (Build.VERSION.SDK_INT >= 19) {
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    @SuppressLint("SimpleDateFormat")
    public static void setLastUpdateTime(PullToRefreshBase<?> refreshView) {
        // Formats as month-day hour:minute; the label appears in the header on the next pull-down.
        refreshView.setLastUpdatedLabel(new SimpleDateFormat("MM-dd HH:mm").format(new Date()));
    }

    public static String week(int dayOfWeek) {
        return com.garreria.app.tools.Tools.week(dayOfWeek);
    }

    public static String Encrypt(String text) {
        return Manipulate.Encrypt(text);
    }

    public static String encryptBASE64(String source) {
        return Manipulate.encryptBASE64(source);
    }

    public static String decryptBASE64(String response) {
        return Manipulate.decryptBASE64(response);
    }

    public static Bitmap base64ToBitmap(String base64) {
        // Base64.decode throws IllegalArgumentException on malformed input, and decodeByteArray
        // returns null for bytes that are not an image.
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    public static String bitmaptoString(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        // Base64.DEFAULT inserts line breaks in long output, so the text contains newlines.
        return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
    }

    /**
     * 下载图片（在子线程中调用），失败返回 null
     */
    public static Bitmap bitmap(Context context, String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Connect and read each wait up to 30 seconds, so a call can block for about a minute.
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            // Any status other than 200 returns null without reading the body.
            if (connection.getResponseCode() != 200) return null;
            InputStream input = connection.getInputStream();
            // The stream is fully decoded before finally disconnects, because the return value is
            // computed before finally runs.
            return BitmapFactory.decodeStream(input);
        } catch (IOException e) {
            // MalformedURLException is an IOException, so a bad address also returns null.
            return null;
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    /**
     * 请求地址：与 Manipulate.gainReqURL 相同，request 参数为 URL 编码的 JSON（值为字符串，null 不发送）
     */
    public static String GetUrl(Map<String, Object> params) {
        Map<String, String> request = new HashMap<String, String>();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            // String.valueOf turns, for example, Integer 5 into "5"; null values stay null for
            // gainReqURL to handle.
            request.put(entry.getKey(), entry.getValue() == null ? null : String.valueOf(entry.getValue()));
        }
        return Manipulate.gainReqURL(request);
    }

    /**
     * GET 请求（在子线程中调用），返回服务器的 JSON 文本，失败返回 null
     */
    public static String requestUrl(String url, Context context) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            // The status check and body reading are shared with readResponse.
            return readResponse(connection);
        } catch (IOException e) {
            return null;
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    /**
     * 状态码为 200 时返回响应文本，否则返回 null
     */
    static String readResponse(HttpURLConnection connection) throws IOException {
        if (connection.getResponseCode() != 200) return null;
        // The body is read as UTF-8 whatever the server declares.
        BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
        StringBuilder builder = new StringBuilder();
        String line;
        while ((line = reader.readLine()) != null) {
            // readLine drops line breaks, so a multi-line body comes back joined into one line.
            builder.append(line);
        }
        reader.close();
        return builder.toString();
    }

    /**
     * 分享成功后领取积分（在子线程中调用）
     */
    public static boolean sharePoint(Context context, String customer_id, String token) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("action", "share_point");
        params.put("customer_id", customer_id);
        params.put("token", token);
        // A network failure or non-200 status gives null, which counts as not awarded.
        String result = requestUrl(GetUrl(params), context);
        if (result == null) return false;
        try {
            // A missing key, a non-boolean value or text that is not JSON raises JSONException,
            // which returns false.
            return new JSONObject(result).getBoolean("success");
        } catch (JSONException e) {
            return false;
        }
    }
}
