/*
 * Common base for the app's activities. onCreate builds shared state that subclasses read through
 * public fields: the IWXAPI handle, a currency symbol, a two-decimal format, three
 * SharedPreferences files, an entry animation and two image-loading option sets. It also supplies
 * helpers for one loading dialog at a time, hint and terms dialogs, snackbar and toast prompts,
 * fare formatting, payment-time and date checks, and an SMS verification-code request that reports
 * back through a Tools.MyHandler. Every finish and back press plays the same fade transition, and
 * a tap outside a focused EditText hides the soft keyboard.
 */
package com.jalbetro.jalbetro.base;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.garreria.app.tools.JumpingBeans;
import com.garreria.app.tools.Manipulate;
import com.garreria.app.tools.Tools;
import com.garreria.app.tools.topsnackbar.MyTopSnackBar;
import com.garreria.app.tools.topsnackbar.Prompt;
import com.garreria.app.views.loading.MyAALoadingView;
import com.jalbetro.jalbetro.ActivityLogin;
import com.jalbetro.jalbetro.R;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class ActivityBase extends AppCompatActivity {
    /**
     * Action names and page URLs are exposed as constants for other classes; only REFER_URL is
     * read in this class.
     */
    public static final String WXPAY_ACTION = "com.aabs.action.wxpay";
    public static final String CANCEL_ACTION = "com.aabs.action.cancel";
    public static final String INFO_REFRESH_ACTION = "com.aabs.action.inforefresh";
    public static final String ORDER_REFRESH_ACTION = "com.aabs.action.order.refresh";
    public static final String SCHEDULE_ACTION = "com.aabs.action.schedule";
    public static final String PAGE_ACTION = "com.aabs.action.page";
    public static final String SHARE_ACTION = "com.aabs.action.wxshare";
    public static final String REFER_URL = "http://www.coachline.example/app/xuzhi";
    public static final String LOTTERY_URL = "http://www.coachline.example/app/lottery";

    public static final String EXPIRED_ORGINAL = "亲，您的订单支付时间已超时（普通车票必须在30分钟内完成支付）！";
    public static final String EXPIRED_DISCOUNT = "亲，您的订单支付时间已超时（优惠车票必须在5分钟内完成支付）！";
    public static final String EXPIRED_SPECIAL = "亲，您的订单支付时间已超时（特价车票必须在5分钟内完成支付）！";

    /**
     * Integer codes for other classes; ACTION_VOUCHER is also the message what that
     * onObtainVerifyCode sends with a received code.
     */
    public static final int ADVICE_TYPE = 1;
    public static final int ADVICE_LINE = 2;
    public static final int ADVICE_STATION = 3;
    public static final int ACTION_VOUCHER = 4;

    private JumpingBeans jumpingBeans;
    public IWXAPI iwxapi;
    public DecimalFormat format;
    /**
     * The one loading dialog currently shown; showLoading replaces it and hideLoading dismisses
     * it.
     */
    private Dialog straining = null;
    public String RMB;
    public AlertDialog warmHint;
    public AlertDialog termShow;

    /**
     * The three preference files are opened in onInitData; MYTOKEN holds the login data that
     * onClearAccountInfo wipes.
     */
    public SharedPreferences user_action;
    public SharedPreferences mytoken;
    public SharedPreferences scheduleData;
    public Animation viewEnter;
    public ImageOptions uconOption;
    public ImageOptions normalOption;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requesting a window feature must happen before any content is set, so subclasses must
        // call super.onCreate before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        overridePendingTransition(R.anim.animation_activity_enter,
                R.anim.animation_activity_hide);
        // Shared fields are ready as soon as super.onCreate returns, so subclass onCreate code
        // after that call can use them.
        onInitData();
    }

    private void onInitData() {
        iwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        iwxapi.registerApp("YOUR_WECHAT_APP_ID");
        // Currency.getSymbol uses the default display locale, so the symbol may carry a country
        // prefix, which the next line strips.
        Currency currency = Currency.getInstance(Locale.JAPAN);
        RMB = currency.getSymbol();
        RMB = RMB.replace("JP", ""); // 去掉“JP”，只保留“¥”
        // The pattern always gives two decimals and at least one integer digit: 5 becomes "5.00"
        // and 0.456 becomes "0.46".
        format = new DecimalFormat("#0.00");

        user_action = getSharedPreferences("user_action", MODE_PRIVATE);
        mytoken = getSharedPreferences("MYTOKEN", MODE_PRIVATE);
        scheduleData = getSharedPreferences("scheduleData", MODE_PRIVATE);
        viewEnter = AnimationUtils.loadAnimation(ActivityBase.this,
                R.anim.animation_view_enter);

        // uconOption shows the prompt logo while loading and on failure; normalOption uses the
        // stub drawable for both.
        uconOption = new ImageOptions.Builder()
                .setAnimation(AnimationUtils.loadAnimation(x.app(), R.anim.animation_view_enter))
                .setLoadingDrawableId(R.drawable.icon_prompt_logo).setFailureDrawableId(R.drawable.icon_prompt_logo)
                .setUseMemCache(true).build();

        normalOption = new ImageOptions.Builder()
                .setAnimation(AnimationUtils.loadAnimation(x.app(), R.anim.animation_view_enter))
                .setLoadingDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_stub))
                .setFailureDrawableId(R.drawable.ic_stub).setUseMemCache(true).build();
    }

    /**
     * Can be wired from a layout onClick attribute, which needs this public one-argument View
     * signature.
     */
    public void onClickFinish(View view) {
        finish();
    }

    public void showLoading(String info, boolean cancel) {
        // Only one loading dialog exists at a time; a second call dismisses the first, which also
        // stops its animation through its dismiss listener.
        if (straining != null) {
            straining.dismiss();
        }
        straining = new Dialog(this, R.style.DarkDialog);
        View loading = LayoutInflater.from(ActivityBase.this).inflate(
                R.layout.prompt_loading, null);
        final MyAALoadingView strainLoad = (MyAALoadingView) loading.findViewById(R.id.strainLoad);
        final TextView strainText = (TextView) loading.findViewById(R.id.strainText);

        strainText.setText(info + "...");
        // The text is info plus three dots, and the jump covers indices length-2 to length. For
        // info "Loading", the text "Loading..." has length 10, so indices 8 to 10 wave.
        jumpingBeans = JumpingBeans
                .with(strainText)
                .makeTextJump(
                        strainText.getText().toString().length() - 2,
                        strainText.getText().toString().length()).setIsWave(true)
                .setLoopDuration(1000).build();
        strainLoad.start();

        straining.setContentView(loading);
        straining.setCancelable(cancel);
        straining.show();

        // The animation is copied into a final local so this dialog's listener stops the beans it
        // started, even after a later call replaces the jumpingBeans field.
        final JumpingBeans beans = jumpingBeans;
        straining.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                beans.stopJumping();
                strainLoad.stop();
            }
        });
    }

    public void hideLoading() {
        // The field is not cleared, so repeated calls dismiss the same dialog again.
        if (straining != null)
            straining.dismiss();
    }

    /**
     * Same handlers as Tools.MyHandler/MyRunnable (weak reference to the Context), so both
     * sendMsg overloads take them.
     */
    public static class MyHandler extends Tools.MyHandler {
        /**
         * Only forwards the Context to Tools.MyHandler.
         */
        public MyHandler(Context context) {
            super(context);
        }
    }

    /**
     * Adds nothing to Tools.MyRunnable beyond taking a Context.
     */
    public static class MyRunnable extends Tools.MyRunnable {
        public MyRunnable(Context context) {
            super(context);
        }
    }

    public void sendMsg(Tools.MyHandler myHandler, int what) {
        Message message = new Message();
        message.what = what;
        myHandler.sendMessage(message);
    }

    /**
     * Error messages go out as what 3 with the text under "ERROR_DESC", so the receiving handler
     * must read that key for that code.
     */
    public void sendMsg(Tools.MyHandler myHandler, String msg) {
        Bundle bundle = new Bundle();
        bundle.putString("ERROR_DESC", msg);
        Message message = new Message();
        message.setData(bundle);
        message.what = 3;
        myHandler.sendMessage(message);
    }

    public void showWarming(String msg) {
        // Each call builds a new dialog and overwrites warmHint, so the confirm button dismisses
        // the newest one.
        warmHint = new AlertDialog.Builder(this, R.style.DarkDialog).create();
        warmHint.setCancelable(true);
        warmHint.show();
        Window window = warmHint.getWindow();
        // The layout is set after show() because AlertDialog installs its own content when first
        // shown, which would replace layout set earlier.
        window.setContentView(R.layout.dialog_hint);
        TextView hintContent = (TextView) window.findViewById(R.id.hintContent);
        hintContent.setText(msg);
        window.findViewById(R.id.hintConfirm).setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                warmHint.dismiss();
            }
        });
    }

    public void showQuestion() {
        // Same dialog_hint layout as showWarming, but with a fixed title and body from string
        // resources.
        warmHint = new AlertDialog.Builder(this, R.style.DarkDialog).create();
        warmHint.setCancelable(true);
        warmHint.show();
        Window window = warmHint.getWindow();
        window.setContentView(R.layout.dialog_hint);
        TextView hintTitle = (TextView) window.findViewById(R.id.hintTitle);
        TextView hintContent = (TextView) window.findViewById(R.id.hintContent);
        hintTitle.setText(R.string.child_standard);
        hintContent.setText(R.string.child_standard_content);
        window.findViewById(R.id.hintConfirm).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View arg0) {
                        warmHint.dismiss();
                    }
                });
    }

    public void showTerm(boolean get) {
        // get=true shows the registration terms page; false shows the user terms at REFER_URL.
        termShow = new AlertDialog.Builder(this, R.style.DarkDialog).create();
        // Outside taps do not close the dialog; the confirm button or back key do.
        termShow.setCanceledOnTouchOutside(false);
        termShow.show();
        Window window = termShow.getWindow();
        window.setContentView(R.layout.dialog_term);
        TextView termTitle = (TextView) window.findViewById(R.id.termTitle);
        final WebView termContent = (WebView) window.findViewById(R.id.termContent);
        termTitle.setText(get ? R.string.register_term : R.string.user_term);
        termContent.loadUrl(get ? "http://www.coachline.example/api_information/terms" : REFER_URL);
        termContent.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        termShow.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The WebView is destroyed with the dialog, so it must not be used after
                // dismissal.
                termContent.destroy();
            }
        });

        WebSettings webSettings = termContent.getSettings();
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setLoadsImagesAutomatically(true);

        window.findViewById(R.id.termConfirm).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        termShow.dismiss();
                    }
                });
    }

    public void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // alpha applies to the whole activity window, from 0 (transparent) to 1 (opaque).
        lp.alpha = alpha;
        getWindow().setAttributes(lp);
    }

    @SuppressLint("SimpleDateFormat")
    private String formatDateTime(long l) {
        SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
        return (0 == l) ? "" : mDateFormat.format(new Date(l));
    }

    @SuppressLint("SimpleDateFormat")
    public boolean compareTime(boolean spe, String payTime) {
        boolean CanPay;
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            // The current time goes through format and parse to drop milliseconds, so both dates
            // are whole seconds.
            Date nowDate = df.parse(df.format(new Date()));
            Date bf = df.parse(payTime);
            int ss = (int) ((nowDate.getTime() - bf.getTime()) / 1000);
            // ss is the seconds elapsed since payTime. With spe and payTime 10:00:00, a check at
            // 10:07:00 gives ss 420, so payment is still allowed; at 10:07:20 ss is 440, so it is
            // not. Without spe the limit is 1930 seconds.
            if (spe)
                CanPay = (ss <= 430);
            else
                CanPay = (ss <= 1930);
        } catch (ParseException e) {
            // An unparsable payTime counts as not payable.
            CanPay = false;
            e.printStackTrace();
        }
        return CanPay;
    }

    @SuppressLint("SimpleDateFormat")
    public boolean compareDate(String time) {
        boolean rode = false;
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date nowDate = new Date();
            Date tDate = df.parse(time);
            // A parsed date is midnight at its start, so today's date already counts as before
            // now; an unparsable date returns false.
            rode = tDate.before(nowDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rode;
    }

    public boolean isAvilible(String packageName) {
        final PackageManager packageManager = getPackageManager();
        // Collects every installed package name and checks for an exact match.
        List<PackageInfo> pinfo = packageManager
                .getInstalledPackages(0);
        List<String> pName = new ArrayList<>();
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                pName.add(pn);
            }
        }
        return pName.contains(packageName);
    }

    public String onFormatFare(String fare) {
        NumberFormat nf = NumberFormat.getInstance();
        nf.setMinimumFractionDigits(2);  // 保留两位小数部分
        String ret = fare;
        // Only strings matching isNumeric are reformatted; others are kept as given and prefixed
        // just the same. "12.5" becomes the symbol, a space and "12.50", with grouping from the
        // default locale, as in "1,234.50".
        if (ret != null) {
            if (isNumeric(ret)) {
                ret = nf.format(Double.parseDouble(ret));
            }
        }
        return (RMB + " " + ret);
    }

    /**
     * 利用正则表达式判断字符串是否是数字
     *
     * @param str:需要判断的字符串
     * @return boolean:类型 true:是数字 false:不是数字
     */
    public boolean isNumeric(String str) {
        // str must not be null, which onFormatFare checks first. Only unsigned digits with an
        // optional fraction match, so "-1", "1." and ".5" return false.
        boolean isNum;
        if (str.equals("")) {
            isNum = false;
        } else {
            Pattern pattern = Pattern.compile("[0-9]+(\\.[0-9]+)?");
            Matcher isNum2 = pattern.matcher(str);
            if (!isNum2.matches()) {
                isNum = false;
            } else {
                isNum = true;
            }
        }
        return isNum;
    }

    public String onFormatNumber(int number) {
        // Formats a count as "× " followed by the number, so 3 gives "× 3".
        return ("× " + String.valueOf(number));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Uses the same fade and hold transition as finish().
        overridePendingTransition(R.anim.animation_activity_fade,
                R.anim.animation_activity_hold);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.animation_activity_fade,
                R.anim.animation_activity_hold);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only the first touch of a gesture is checked, and the event is still dispatched
        // afterwards in every case.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            if (isShouldHideKeyboard(view, event)) {
                hideKeyboard(view.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(event);
        // 必不可少，否则所有的组件都不会有TouchEvent了
    }

    private boolean isShouldHideKeyboard(View view, MotionEvent event) {
        // The focused EditText's box is compared with the touch point in window coordinates; the
        // strict comparisons count a touch on the edge as outside. For a field at left 100, top
        // 200, width 300 and height 50, the box spans x 100 to 400 and y 200 to 250, so a touch at
        // (150, 260) hides the keyboard.
        if (view != null && (view instanceof EditText)) {
            int[] l = {0, 0};
            view.getLocationInWindow(l);
            int left = l[0];
            int top = l[1];
            int bottom = top + view.getHeight();
            int right = left + view.getWidth();
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        // 如果焦点不是EditView则忽略
        return false;
    }

    private void hideKeyboard(IBinder token) {
        // A view that is not attached has no token, and then nothing is done.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token,
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public void onShowPrompt(View view, int id) {
        // Short snackbar from a string resource; showPrompt below shows text for the long
        // duration.
        Snackbar.make(view, id, Snackbar.LENGTH_SHORT).show();
    }

    public void showPrompt(View view, String prompt) {
        Snackbar.make(view, prompt, Snackbar.LENGTH_LONG).show();
    }

    /**
     * 顶部提示：true 为错误样式，false 为成功样式
     */
    public void onShowPrompt(int details, boolean value) {
        onShowWarm(getResources().getString(details), value);
    }

    public void onShowWarm(String details, boolean value) {
        // The top snackbar attaches to the root view of the content frame; value true selects
        // Prompt.ERROR and false selects Prompt.SUCCESS.
        MyTopSnackBar snackBar = MyTopSnackBar.make((ViewGroup) findViewById(android.R.id.content).getRootView(), details, -1, 0);
        snackBar.setPromptThemBackground(value ? Prompt.ERROR : Prompt.SUCCESS);
        snackBar.show();
    }

    public void onShowToast(int msg) {
        // The toast uses the application context from x.app(), so it does not hold the activity.
        Toast.makeText(x.app(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 浅色状态栏上使用深色的状态栏文字（API 23 及以上）
     */
    public void onFitStatusText() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = getWindow().getDecorView();
            // The flag is ORed in so existing system UI flags stay set; below API 23 nothing
            // changes.
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * forSign picks the register or forgot-password SMS action. On success the code goes to
     * myHandler as ACTION_VOUCHER under "verifyCode"; error_code 1000 sends error_desc as what 3.
     * Other failure codes send nothing. A null body, bad JSON or network error shows a toast.
     */
    public void onObtainVerifyCode(final boolean forSign, final String telephone, final Tools.MyHandler myHandler) {
        showLoading("正在获取验证码", true);
        Map<String, String> params = new HashMap<>();
        params.put("action", forSign ? "register_sms_code" : "forget_sms_code");
        params.put("telephone", telephone);
        org.xutils.http.RequestParams myparams = new org.xutils.http.RequestParams(Manipulate.gainReqURL(params));
        x.http().get(myparams, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String response) {
                if (response != null) {
                    try {
                        JSONObject jObj = new JSONObject(response);
                        if (jObj.getBoolean("success")) {
                            JSONObject json = jObj.getJSONObject("data");
                            Bundle bundle = new Bundle();
                            bundle.putString("verifyCode", json.getString("code"));
                            Message message = new Message();
                            message.setData(bundle);
                            message.what = ACTION_VOUCHER;
                            myHandler.sendMessage(message);
                        } else if (jObj.getInt("error_code") == 1000) {
                            sendMsg(myHandler, jObj.getString("error_desc"));
                        }
                    } catch (JSONException e) {
                        Manipulate.onToastShow(ActivityBase.this, R.string.sign_obtain_fail, true);
                    }
                } else {
                    Manipulate.onToastShow(ActivityBase.this, R.string.sign_obtain_fail, true);
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                Manipulate.onToastShow(ActivityBase.this, R.string.sign_obtain_fail, true);
            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException e) {
            }

            @Override
            public void onFinished() {
                // Closes the loading dialog opened at the start of the request.
                hideLoading();
            }
        });
    }

    public void onClearAccountInfo() {
        Manipulate.onToastShow(this, R.string.prompt_account_expired, true);
        SharedPreferences.Editor edit = mytoken.edit();
        // commit() writes the cleared token synchronously before the login screen starts; this
        // activity is not finished and stays on the back stack.
        edit.clear();
        edit.commit();
        startActivity(new Intent(ActivityBase.this, ActivityLogin.class));
    }
}
