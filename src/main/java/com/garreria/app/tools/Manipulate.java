/*
 * Static helpers shared across the app: a network check, request building and a blocking POST,
 * SHA-1 and Base64 text helpers, status bar coloring, a bitmap download and a five-day date list.
 * gainReqURL and onNetRequest both turn a string map into a JSON object and URL-encode it as the
 * "request" parameter. gainReqURL puts it in a GET URL, and onNetRequest sends it as a form POST
 * body. onGetDate and getToday share the one static date formatter.
 */
package com.garreria.app.tools;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.garreria.app.beans.DateBean;
import com.jalbetro.jalbetro.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

@SuppressLint("SimpleDateFormat")
public class Manipulate {
    /**
     * ASSETS_URL already ends with the parameter name, so gainReqURL only appends the encoded
     * JSON.
     */
    private static final String REQ_URL = "http://www.coach-service.example/api_app";
    private static final String ASSETS_URL = REQ_URL + "?request=";
    public static final String VERIFY_URL = "http://www.coach-service.example/api_information/vcode";
    public static final String REGISTER_URL = "http://www.coach-service.example/api_information/terms";
    public static final String ADVICE_URL = "http://www.coach-service.example/api_information/tousu";
    public static final String NOTICE_URL = "http://www.coach-service.example/api_information/notice/id/";
    public static final String MORE_URL = "http://www.coach-service.example/api_information/info/id/";
    public static final String LEAGUE_URL = "http://www.coach-service.example/api_information/join";
    /**
     * Four-digit year, then two-digit month and day, separated by hyphens. Used by onGetDate and
     * getToday.
     */
    public static SimpleDateFormat yyyy_MM_dd = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Logs at info level under the tag "Tracer", with a fixed prefix before the data.
     */
    public static void Log(String data) {
        Log.i("Tracer", "打印= " + data);
    }

    /**
     * 带图标的Toast，error 为 true 时显示失败图标
     */
    public static void onToastShow(Context context, int resId, boolean error) {
        // Resolves the resource id to text before handing it on, so resId must be a string
        // resource.
        Tools.ToastShow(context, context.getString(resId), error);
    }

    /**
     * Returns true only when the active network is connected and its type is Wi-Fi or mobile. Any
     * other type, no active network or a missing service gives false.
     */
    public static boolean onCheckNetworkAvailable() {
        boolean result = false;
        ConnectivityManager connectivityManager = (ConnectivityManager)
                x.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetworkInfo != null && activeNetworkInfo.getState() == NetworkInfo.State.CONNECTED) {
                if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    result = true;
                } else if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * Hashes the default-charset bytes with SHA-1 and returns 40 lowercase hex characters. Returns
     * null if SHA-1 is unavailable.
     */
    public static String Encrypt(String paramString) {
        String result = "";
        try {
            MessageDigest localMessageDigest = MessageDigest.getInstance("SHA-1");
            localMessageDigest.update(paramString.getBytes());
            byte[] arrayOfByte = localMessageDigest.digest();
            for (byte b : arrayOfByte) {
                // The mask stops sign extension: byte -1 would become "ffffffff" but gives "ff". A
                // single digit such as "a" gets a leading zero, giving "0a".
                String str = Integer.toHexString(b & 0xFF);
                if (str.length() == 1) {
                    result = result + "0";
                }
                result = result + str;
            }
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
        return result;
    }

    /**
     * 将String按照UTF_8进行BASE64编码处理
     *
     * @param source 需要进行处理的String串
     * @return 依然是String的返回一个BASE64编码后的结果
     */
    public static String encryptBASE64(String source) {
        // Null or empty input gives null, not an empty string. Base64.DEFAULT wraps output lines
        // at 76 characters and ends with a newline.
        if (source == null || source.length() == 0) return null;
        try {
            byte[] temp = source.getBytes("UTF-8");
            return new String(Base64.encode(temp, 0, temp.length, Base64.DEFAULT), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reverses encryptBASE64. Base64.decode throws IllegalArgumentException on bad input, and that
     * exception is not caught here.
     */
    public static String decryptBASE64(String response) {
        if (response == null || response.length() == 0) return null;
        try {
            byte[] temp = response.getBytes("UTF-8");
            return new String(Base64.decode(temp, 0, temp.length, Base64.DEFAULT), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Blocking POST to REQ_URL, so it must not run on Android's main thread. The body is
     * "request=" plus the encoded JSON. Returns "" on any IOException or on a status other than
     * 200.
     */
    public static String onNetRequest(Map<String, String> maps) {
        HttpURLConnection connection = null;
        BufferedReader reader = null;
        PrintWriter writer = null;
        String receptor = "";
        try {
            URL url = new URL(REQ_URL);
            connection = (HttpURLConnection) url.openConnection();
            // Connect and read each time out after 30 seconds, giving up to about a minute per
            // call.
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setUseCaches(false);
            connection.setRequestProperty("Charset", "UTF-8");
            connection.setRequestProperty("Accept", "*/*");
            connection.setRequestProperty("connection", "Keep-Alive");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.setRequestProperty("user-agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1)");
            connection.connect();
            writer = new PrintWriter(connection.getOutputStream());
            writer.print("request=" + getRequestData(maps));
            writer.flush();
            // For error statuses getInputStream throws, so control goes to the catch block and ""
            // is returned.
            reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            if (connection.getResponseCode() == 200) {
                String line;
                // readLine drops the line breaks, so a multi-line reply is joined into one line.
                while ((line = reader.readLine()) != null)
                    receptor += line;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
                if (writer != null) {
                    writer.close();
                }
                if (connection != null) {
                    connection.disconnect();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return receptor;
    }

    /**
     * Builds a JSON object from the map and URL-encodes it as UTF-8. {"a":"1"} becomes
     * %7B%22a%22%3A%221%22%7D. Returns null if any step throws.
     */
    private static String getRequestData(Map<String, String> paramsMap) {
        try {
            JSONObject json = new JSONObject();
            for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
                json.put(entry.getKey(), entry.getValue());
            }
            return URLEncoder.encode(json.toString(), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same encoding as getRequestData, but the result is prefixed with ASSETS_URL.
     * {"action":"check_update"} becomes ASSETS_URL + %7B%22action%22%3A%22check_update%22%7D.
     */
    public static String gainReqURL(Map<String, String> paramsMap) {
        try {
            JSONObject json = new JSONObject();
            for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
                json.put(entry.getKey(), entry.getValue());
            }
            return ASSETS_URL + URLEncoder.encode(json.toString(), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Colors the status bar with colorPrimary, using the same steps as setCustomColor. Below
     * KitKat nothing changes.
     */
    public static void setColor(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // On Lollipop and later, translucency is cleared and the layout extends under a
            // transparent bar. The colored view added below then shows through.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS |
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                window.getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
            }
            // A view of status-bar height is added on top of the decor. Each call adds another
            // such view.
            View statusView = createStatusView(activity, ContextCompat.getColor(x.app(), R.color.colorPrimary));
            ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
            decorView.addView(statusView);
            // Takes the first child of the content frame, so setContentView must have been called
            // first. Fitting system windows pads that child below the bar.
            ViewGroup rootView = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
            rootView.setFitsSystemWindows(true);
            rootView.setClipToPadding(true);
        }
    }

    @SuppressLint("InlinedApi")
    public static void setCustomColor(Activity activity, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS |
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                window.getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
            }
            View statusView = createStatusView(activity, color);
            ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
            decorView.addView(statusView);
            ViewGroup rootView = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
            rootView.setFitsSystemWindows(true);
            rootView.setClipToPadding(true);
        }
    }

    private static View createStatusView(Activity activity, int color) {
        // Reads the platform dimen "status_bar_height" in pixels. getDimensionPixelSize throws if
        // the lookup returns 0.
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int height = activity.getResources().getDimensionPixelSize(resourceId);
        View statusView = new View(activity);
        statusView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        statusView.setBackgroundColor(color);
        return statusView;
    }

    /**
     * Blocking GET that decodes the image at an inSampleSize of 8, which is 1/8 of each side: an
     * 800x600 image becomes 100x75. Returns null on any failure.
     */
    public static Bitmap onLoadBitmap(String string) {
        java.net.URL url;
        Bitmap bitmap = null;
        HttpURLConnection conn = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = false;
            options.inSampleSize = 8;
            url = new java.net.URL(string);
            conn = (HttpURLConnection) url.openConnection();
            // 建立连接
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            conn.setRequestMethod("GET");
            conn.connect();
            InputStream input = conn.getInputStream();
            // 进行图片处理
            bitmap = BitmapFactory.decodeStream(input, null, options);
            conn.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (conn != null) conn.disconnect();
        }
        return bitmap;
    }

    /**
     * 获取五天的出行日期
     *
     * @param preferences 需要保存的地点
     * @return 日期可选列表
     */
    public static ArrayList<DateBean> onGetDate(SharedPreferences preferences) {
        ArrayList<DateBean> sequences = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, 0);
        SharedPreferences.Editor editor = preferences.edit();
        JSONArray scheduleDate = new JSONArray();
        sequences.clear();
        for (int i = 0; i < 5; ++i) {
            editor.putString("sequence" + String.valueOf(i), yyyy_MM_dd.format(calendar.getTime()));
            scheduleDate.put(yyyy_MM_dd.format(calendar.getTime()) + Tools.week(calendar.get(Calendar.DAY_OF_WEEK)));
            DateBean dateBean = new DateBean();
            dateBean.setDateName(yyyy_MM_dd.format(calendar.getTime()) + Tools.week(calendar.get(Calendar.DAY_OF_WEEK)));
            dateBean.setDateReq(yyyy_MM_dd.format(calendar.getTime()));
            dateBean.setSelected(false);
            sequences.add(dateBean);
            // Calendar handles rollover, so day 31 advances to day 1 of the next month.
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        editor.putString("scheduleDate", scheduleDate.toString());
        // apply() writes the preferences asynchronously, while the returned list is ready at once.
        editor.apply();
        return sequences;
    }

    public static String getToday() {
        // Uses the same pattern as the dates stored by onGetDate, so the two can be compared as
        // strings.
        return yyyy_MM_dd.format(new Date());
    }

    /**
     * Joins station names with " > ". For ["A","B"] the builder holds "A > B > "; the last ">" is
     * at index 6, so deleting from 5 leaves "A > B". An empty array gives "".
     */
    public static String onDealStaions(JSONArray stations) throws JSONException {
        StringBuilder builder = new StringBuilder();
        int limit = stations.length();
        for (int i = 0; i < limit; ++i) {
            builder.append(stations.getString(i));
            builder.append(" > ");
        }
        // 去掉末尾多余的 " > "
        if (builder.length() > 0) {
            builder.delete(builder.lastIndexOf(">") - 1, builder.length());
        }
        return builder.toString();
    }
}
