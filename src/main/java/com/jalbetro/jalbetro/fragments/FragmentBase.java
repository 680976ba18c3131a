/*
 * Base fragment that gives each screen shared image-loading options, the saved login preferences,
 * a yen currency prefix and a logged-in flag, all set in onCreate, plus helpers for loading and
 * warning dialogs, snackbars, handler error messages and logging out. onCreate builds the shared
 * state before subclasses use it, and onResume refreshes the login flag from the same stored
 * token. The loading dialog is tracked in a field, so hideLoading dismisses only the one most
 * recently opened by showLoading.
 */
package com.jalbetro.jalbetro.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.garreria.app.tools.JumpingBeans;
import com.garreria.app.tools.Manipulate;
import com.garreria.app.tools.Tools;
import com.garreria.app.views.loading.MyAALoadingView;
import com.jalbetro.jalbetro.ActivityLogin;
import com.jalbetro.jalbetro.R;

import java.util.Currency;
import java.util.Locale;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class FragmentBase extends Fragment {

    private AlertDialog showPrompt;

    //刷新个人信息
    public static final String INFO_REFRESH_ACTION = "com.aabs.action.inforefresh";
    //订单取消刷新
    public static final String ORDER_REFRESH_ACTION = "com.aabs.action.order.refresh";
    //微信分享回调广播
    public static final String SHARE_ACTION = "com.aabs.action.wxshare";
    //支付成功回调广播
    public static final String HASPAY_ACTION = "com.aabs.action.haspay";
    //支付失败回调
    public static final String CANCEL_ACTION = "com.aabs.action.cancel";
    //更多业务链接地址
    public static final String MORE_URL = "http://www.travelapp.example/app/info/id/";

    /**
     * Image options for icons: an entry animation, the logo drawable while loading or on failure,
     * and memory caching.
     */
    public ImageOptions IconOption;
    /**
     * Uncropped image options that use the error drawable while loading or on failure.
     */
    public ImageOptions normalOption;
    public SharedPreferences mytoken;
    //当前货币符号
    public String RMB;
    //是否已登陆
    public boolean AccountAddressable = false;
    public SharedPreferences user_action;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any subclass code reads the option, preference or currency fields.
        onInitData();
    }

    private void onInitData() {
        //图片加载选项
        IconOption = new ImageOptions.Builder()
                .setAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.animation_view_enter))
                .setLoadingDrawableId(R.drawable.icon_prompt_logo)
                .setFailureDrawableId(R.drawable.icon_prompt_logo)
                .setUseMemCache(true).build();

        //图片加载选项
        normalOption = new ImageOptions.Builder()
                .setCrop(false)
                .setLoadingDrawableId(R.drawable.ic_error)
                .setFailureDrawableId(R.drawable.ic_error)
                .setAnimation(AnimationUtils.loadAnimation(x.app(), R.anim.animation_view_enter))
                .setUseMemCache(true).build();

        //获取登录后存储的对象
        mytoken = x.app().getSharedPreferences("MYTOKEN", Context.MODE_PRIVATE);

        user_action=x.app().getSharedPreferences("user_action",Context.MODE_PRIVATE);

        //判断用户是否登陆
        this.AccountAddressable = Tools.decryptBASE64(mytoken.getString("customer_token", null)) != null;

        //设置货币
        Currency currency=Currency.getInstance(Locale.JAPAN);
        RMB =currency.getSymbol()+" ";
        // Strips any "JP" letters the default-locale symbol may carry, e.g. "JP¥ " becomes "¥ ".
        RMB=RMB.replace("JP","");
    }

    /**
     * 其他Fragment页面加载刷新
     */
    @Override
    public void onResume() {
        super.onResume();
        // Rechecked here so a login or logout done on another screen shows up when this fragment
        // comes back.
        this.AccountAddressable = Tools.decryptBASE64(mytoken.getString("customer_token", null)) != null;
    }

    /**
     * Holds only the latest loading dialog; each showLoading call replaces it.
     */
    private Dialog straining = null;
    private JumpingBeans jumpingBeans;

    /**
     * 显示加载中
     */
    public void showLoading(String hint, boolean cancelable) {
        straining = new Dialog(getActivity(), R.style.DarkDialog);
        View loadView = LayoutInflater.from(getActivity()).inflate(R.layout.prompt_loading, null);

        final MyAALoadingView strainLoad = (MyAALoadingView) loadView.findViewById(R.id.strainLoad);
        final TextView strainText = (TextView) loadView.findViewById(R.id.strainText);
        strainText.setText(hint + "...");
        // Only the last two characters jump, which are two of the appended dots: "Loading" becomes
        // "Loading..." (length 10), so indexes 8 to 10 animate.
        jumpingBeans=JumpingBeans.with(strainText)
                .makeTextJump(strainText.getText().toString().length()-2,strainText.getText().toString().length())
                .setIsWave(true)
                .setLoopDuration(1000)
                .build();
        strainLoad.start();
        straining.setContentView(loadView);
        straining.setCancelable(cancelable);
        straining.show();

        // Stops both animations however the dialog closes, by hideLoading or by the user
        // cancelling when that is allowed.
        straining.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                jumpingBeans.stopJumping();
                strainLoad.stop();
            }
        });
    }

    /**
     * 隐藏加载中
     */
    public void hideLoading() {
        if (straining != null)
            straining.dismiss();
    }

    /**
     * 显示警告提示
     */
    public void showWarming(String content) {
        showPrompt = new AlertDialog.Builder(getActivity(), R.style.DarkDialog).create();
        showPrompt.setCancelable(true);
        // The dialog is shown before its window content is replaced, so the custom hint layout is
        // what appears.
        showPrompt.show();

        Window window = showPrompt.getWindow();
        // 设置窗口里的界面
        window.setContentView(R.layout.dialog_hint);

        TextView hintContent = (TextView) window.findViewById(R.id.hintContent);
        hintContent.setText(content);

        // 底部确认
        window.findViewById(R.id.hintConfirm).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showPrompt.dismiss();
                    }
                });
    }

    /**
     * 传递数据并显示提示框
     */
    public void sendMsg(Tools.MyHandler myHandler, String msg) {
        Bundle bundle = new Bundle();
        bundle.putString("ERROR_DESC", msg);
        Message message = new Message();
        message.setData(bundle);
        // The receiving handler must branch on what 3 and read the text under the "ERROR_DESC"
        // key.
        message.what = 3;
        myHandler.sendMessage(message);
    }

    public void showPrompt(View view, String msg) {
        Snackbar.make(view, msg, Snackbar.LENGTH_LONG).show();
    }

    //清空账户信息
    public void onClearAccountInfo() {
        Manipulate.onToastShow(getActivity(), R.string.prompt_account_expired, true);
        SharedPreferences.Editor editor = mytoken.edit();
        // Removes every key in MYTOKEN, including customer_token, but leaves user_action
        // untouched; commit writes at once, before the login screen opens.
        editor.clear();
        editor.commit();
        // AccountAddressable keeps its old value until the next onResume recomputes it from the
        // now empty preferences.
        startActivity(new Intent(getActivity(), ActivityLogin.class));
    }
}
