/*
 * Static helpers for the app. The network check, BASE64 decoding, encryption, request URL building
 * and status bar colour are forwarded to Manipulate, and its result is returned unchanged. Toasts,
 * weekday text, EXIF rotation and blocking GET requests are handled here. MyHandler and MyRunnable
 * only re-expose FragmentBase's nested classes under Tools.
 */
package com.garreria.app.tools;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.media.ExifInterface;
import android.os.Environment;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.jalbetro.jalbetro.R;
import com.jalbetro.jalbetro.base.FragmentBase;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * 通用工具：网络、提示、日期、图片角度等。与Manipulate相同的功能直接交给Manipulate处理
 */
public class Tools {
    /*头像等图片的临时目录*/
    public static final String TEMPORARY = Environment.getExternalStorageDirectory().getAbsolutePath() + "/AABSTemporary";
    /*Calendar.DAY_OF_WEEK：1 为星期日 ... 7 为星期六*/
    private static final String[] WEEKS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    public static boolean checkNetworkAvailable(Context context) {
        return Manipulate.onCheckNetworkAvailable();
    }

    /**
     * 带图标的Toast
     *
     * @param error true 为失败图标，false 为成功图标
     */
    public static void ToastShow(Context context, String msg, boolean error) {
        // Sizes are given in dp and scaled by density: on a density 2 screen this gives 40 px side
        // padding, 32 px top and bottom padding, 16 px corners and a 16 px icon gap.
        float density = context.getResources().getDisplayMetrics().density;
        TextView content = new TextView(context);
        content.setText(msg);
        content.setTextColor(Color.WHITE);
        content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        content.setGravity(Gravity.CENTER);
        // The icon sits above the text; 0 in the other slots means no drawable there.
        content.setCompoundDrawablesWithIntrinsicBounds(0,
                error ? R.drawable.image_refresh_failed : R.drawable.image_refresh_succeed, 0, 0);
        content.setCompoundDrawablePadding((int) (8 * density));
        content.setPadding((int) (20 * density), (int) (16 * density), (int) (20 * density), (int) (16 * density));
        GradientDrawable background = new GradientDrawable();
        // ARGB value for black with alpha 0xCC, so the content behind shows through partly.
        background.setColor(0xCC000000);
        background.setCornerRadius(8 * density);
        content.setBackground(background);

        Toast toast = new Toast(context.getApplicationContext());
        toast.setView(content);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    public static String decryptBASE64(String response) {
        return Manipulate.decryptBASE64(response);
    }

    public static String Encrypt(String paramString) {
        return Manipulate.Encrypt(paramString);
    }

    public static String gainReqUrl(Map<String, String> paramsMap) {
        return Manipulate.gainReqURL(paramsMap);
    }

    public static void setColor(Activity activity) {
        Manipulate.setColor(activity);
    }

    /**
     * @param dayOfWeek Calendar.DAY_OF_WEEK 的值
     * @return 日期后面显示的星期，如“ 星期一”
     */
    public static String week(int dayOfWeek) {
        // The index is dayOfWeek minus one, so Calendar.SUNDAY (1) gives WEEKS[0]; any value
        // outside 1 to 7 throws ArrayIndexOutOfBoundsException.
        return " " + WEEKS[dayOfWeek - 1];
    }

    /**
     * 读取图片的旋转角度
     *
     * @return 0、90、180 或 270
     */
    public static int readPictureDegree(String path) {
        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            // An absent tag reads as ORIENTATION_NORMAL, and every value other than the three
            // rotations, flips included, leaves degree at 0.
            switch (exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }
        } catch (IOException e) {
            // An unreadable file is logged and reported as 0, the same result as an upright image.
            e.printStackTrace();
        }
        return degree;
    }

    /**
     * 同步GET请求（在子线程中调用），url 由 gainReqUrl 生成
     *
     * @return 返回的内容，请求失败时为 null
     */
    public static String requestUrl(String url, Context context) {
        HttpURLConnection connection = null;
        BufferedReader reader = null;
        String receptor = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Connecting and each read may wait up to 30 seconds, so one call can block well past
            // 30 seconds.
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            connection.setRequestMethod("GET");
            connection.setRequestProperty("Charset", "UTF-8");
            connection.setRequestProperty("Accept", "*/*");
            // Only HTTP 200 is read; any other status returns null without reading the body.
            if (connection.getResponseCode() == 200) {
                reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
                StringBuilder builder = new StringBuilder();
                String line;
                // readLine strips line endings, so a multi-line body comes back joined with no
                // separators; for example, "a\nb" becomes "ab".
                while ((line = reader.readLine()) != null)
                    builder.append(line);
                receptor = builder.toString();
            }
        } catch (IOException e) {
            // I/O failures are logged and give null; runtime exceptions, such as
            // NetworkOnMainThreadException on the UI thread, are not caught and propagate to the
            // caller.
            e.printStackTrace();
        } finally {
            // Closing the reader also closes the connection's input stream, and disconnect then
            // releases the connection; both steps run on every path.
            try {
                if (reader != null) reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (connection != null) connection.disconnect();
        }
        return receptor;
    }

    /**
     * 基类：弱引用持有Context，防止内存泄露 (base.FragmentBase's handler, under this toolkit's name)
     */
    public static class MyHandler extends FragmentBase.MyHandler {
        /**
         * Only forwards the context to the FragmentBase constructor; all behaviour comes from the
         * superclass.
         */
        public MyHandler(Context context) {
            super(context);
        }
    }

    public static class MyRunnable extends FragmentBase.MyRunnable {
        public MyRunnable(Context context) {
            super(context);
        }
    }
}
