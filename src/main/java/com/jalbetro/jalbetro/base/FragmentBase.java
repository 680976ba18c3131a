/*
 * Base fragment that, while onCreate runs, builds three xUtils image-loading option sets, opens
 * three private preference files through the application context from x.app() and works out a
 * currency prefix. Subclasses then use these fields together with helpers for a loading dialog,
 * top and bottom prompts, toasts, a one-button alert, error messages posted to a handler, and
 * forced re-login. The loading dialog is held in one field, so showLoading and hideLoading act on
 * whichever dialog was shown last. onClearAccountInfo depends on mytoken, so it works only after
 * onCreate has run.
 */
package com.jalbetro.jalbetro.base;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garreria.app.tools.JumpingBeans;
import com.garreria.app.tools.topsnackbar.MyTopSnackBar;
import com.garreria.app.tools.topsnackbar.Prompt;
import com.garreria.app.views.loading.MyAALoadingView;
import com.jalbetro.jalbetro.ActivityLogin;
import com.jalbetro.jalbetro.R;

import java.lang.ref.WeakReference;
import java.util.Currency;
import java.util.Locale;

import org.xutils.image.ImageOptions;

/**
 * Subclasses must call super.onCreate before using the option, preference or RMB fields, since all
 * of them are assigned there.
 */
public abstract class FragmentBase extends Fragment {

    public ImageOptions IconOption;//默认
    public ImageOptions bannerOption;//Banner
    public ImageOptions normalOption;//普通
    //货币符号
    public String RMB;
    /**
     * Holds the most recent loading dialog, or null if showLoading was never called.
     */
    private Dialog straining = null;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is attached to its activity by the time onCreate runs, so the getActivity()
        // call inside onInitData has a context.
        onInitData();
    }

    private JumpingBeans jumpingBeans;
    public SharedPreferences mytoken;
    public SharedPreferences user_action;
    public SharedPreferences scheduleData;
    /**
     * 初始化数据
     */
    private void onInitData(){
        // Only IconOption loads its animation through the activity. The normal and banner options
        // use the application context. All three cache decoded images in memory.
        IconOption = new ImageOptions.Builder().setAnimation(
                AnimationUtils.loadAnimation(getActivity(), R.anim.animation_view_enter))
                .setLoadingDrawableId(R.drawable.icon_prompt_logo)
                .setFailureDrawableId(R.drawable.icon_prompt_logo)
                .setUseMemCache(true).build();
        //Normal
        normalOption = new ImageOptions.Builder().setCrop(false).setLoadingDrawableId(R.drawable.ic_error)
                .setFailureDrawableId(R.drawable.ic_error)
                .setAnimation(AnimationUtils.loadAnimation(org.xutils.x.app(), R.anim.animation_view_enter))
                .setUseMemCache(true)
                .build();
        //Banner
        bannerOption = new ImageOptions.Builder().setCrop(false).setLoadingDrawableId(R.drawable.ic_error)
                .setFailureDrawableId(R.drawable.ic_error)
                .setAnimation(AnimationUtils.loadAnimation(org.xutils.x.app(), R.anim.animation_view_enter))
                .setUseMemCache(true)
                .setImageScaleType(ImageView.ScaleType.FIT_XY)
                .build();

        //用户信息
        mytoken = org.xutils.x.app().getSharedPreferences("MYTOKEN", Context.MODE_PRIVATE);
        //用户请求和操作信息
        user_action = org.xutils.x.app().getSharedPreferences("user_action", Context.MODE_PRIVATE);
        //用户行程信息
        scheduleData = org.xutils.x.app().getSharedPreferences("scheduleData", Context.MODE_PRIVATE);

        //设置货币符号
        RMB = Currency.getInstance(Locale.JAPAN).getSymbol() + " ";
        // The symbol from getSymbol() follows the default locale and can carry a country prefix,
        // so "JP¥ " becomes "¥ " here, while a plain "¥ " is left unchanged.
        RMB = RMB.replace("JP", "");
    }


    /**
     * 显示加載
     */
    public void showLoading(String content,boolean value) {
        // Dismissing the old dialog first keeps repeated calls from stacking dialogs, and its
        // dismiss listener stops the old animations.
        if (straining != null) {
            straining.dismiss();
        }
        straining = new Dialog(getActivity(), R.style.DarkDialog);
        View strainView = LayoutInflater.from(getActivity()).inflate(R.layout.prompt_loading, null);
        final MyAALoadingView strainLoad = (MyAALoadingView) strainView.findViewById(R.id.strainLoad);
        final TextView strain = (TextView) strainView.findViewById(R.id.strainText);
        // Adding "..." means content "Loading" becomes "Loading...", ten characters long, so the
        // jump range below runs from 8 to 10, across the trailing dots.
        strain.setText(content + "...");
        jumpingBeans = JumpingBeans.with(strain)
                .makeTextJump(strain.getText().toString().length() - 2, strain.getText().toString().length())
                .setIsWave(true)
                .setLoopDuration(1000)
                .build();

        strainLoad.start();
        straining.setContentView(strainView);
        // When value is true, the back key can cancel the dialog, and that still triggers the
        // dismiss listener.
        straining.setCancelable(value);
        straining.show();
        // Copied into a final local so the listener stops the animation belonging to this dialog,
        // even after a later call replaces the jumpingBeans field.
        final JumpingBeans beans = jumpingBeans;
        straining.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                beans.stopJumping();
                strainLoad.stop();
            }
        });
    }

    /**
     * 隐藏加载
     */
    public void hideLoading(){
        if(straining!=null){
            straining.dismiss();
        }
    }


    /**
     * 基类
     */
    public static class MyHandler extends Handler {
        /**
         * A weak reference lets the context be collected while messages are still queued.
         */
        final WeakReference<Context> handlerRefereace;
        public MyHandler(Context context) {
            handlerRefereace = new WeakReference<Context>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            // Returns early once the referenced context has been garbage-collected.
            if (handlerRefereace.get() == null) return;
        }
    }

    public static class MyRunnable implements Runnable {
        final WeakReference<Context> runReference;
        public MyRunnable(Context context) {
            runReference = new WeakReference<Context>(context);
        }

        @Override
        public void run() {
            // Returns early once the referenced context has been garbage-collected.
            if (runReference.get() == null) return;
        }
    }
    /*-----------------------------------------------------------------------------------------以下是通用方法----------------------------------------------------------------*/
    /**
     * 显示状态栏占位（API 19 及以上）
     */
    public void onShowBar(View rootBar){
        // The placeholder is made visible only on API 19 and above. On older versions it keeps
        // whatever visibility the layout gave it.
        if (Build.VERSION.SDK_INT >= 19) {
            rootBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 高仿IOS  距离會頂部+++
     * @param details   内容
     */
    public void onShowPrompt(int details, boolean value) {
        // Attaches to the root of the activity's content view. True picks the error style and
        // false the success style. getActivity() must be non-null here.
        MyTopSnackBar snackBar = MyTopSnackBar.make((ViewGroup) getActivity().findViewById(android.R.id.content).getRootView(), getResources().getString(details), -1, 0);
        snackBar.setPromptThemBackground(value ? Prompt.ERROR : Prompt.SUCCESS);
        snackBar.show();
    }

    /**
     * 高仿IOS  距离會頂部+++
     * @param details   内容
     */
    public void onShowWarm(String details, boolean valu) {
        // Same as onShowPrompt, but it takes ready-made text instead of a string resource id.
        MyTopSnackBar snackBar = MyTopSnackBar.make((ViewGroup) getActivity().findViewById(android.R.id.content).getRootView(), details, -1, 0);
        snackBar.setPromptThemBackground(valu ? Prompt.ERROR : Prompt.SUCCESS);
        snackBar.show();
    }

    /**
     * SnackBar底部彈出
     */
    public void onSnackBar(View View,int msg){
        // The parameter named View shadows the View class inside this method.
        Snackbar.make(View,msg,Snackbar.LENGTH_SHORT).show();
    }

    /**
     * Toast提示
     * @param msg   消息
     */
    public void onShowToast(int msg){
        // Uses the application context, so no activity is needed for the toast.
        Toast.makeText(org.xutils.x.app(), msg, Toast.LENGTH_SHORT).show();
    }

    /*警告框*/
    private AlertDialog showPrompt;
    /**
     * 警告框
     * @param content
     */
    public void showWarming(String content) {
        // show() comes before setContentView because the AlertDialog installs its own layout when
        // shown, and content set earlier would be replaced.
        showPrompt = new AlertDialog.Builder(getActivity(), R.style.DarkDialog).create();
        showPrompt.setCancelable(true);
        showPrompt.show();

        Window window = showPrompt.getWindow();
        window.setContentView(R.layout.dialog_hint);

        TextView prompt = (TextView) window.findViewById(R.id.hintContent);
        prompt.setText(content);

        window.findViewById(R.id.hintConfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses the dialog held in the field, which is the one created by the most
                // recent showWarming call.
                showPrompt.dismiss();
            }
        });
    }


    /**
     * 返回错误信息
     * @param handler
     * @param content
     */
    public void sendMsg(MyHandler handler, String content){
        Bundle data = new Bundle();
        data.putString("ERROR_DESC", content);
        Message msg = new Message();
        msg.setData(data);
        // The receiving handler tells this message apart by what equal to 3 and reads the text
        // under the key ERROR_DESC.
        msg.what = 3;
        handler.sendMessage(msg);
    }


    /**
     * 设置提示
     * @param string
     */
    public void showPrompt(View rootview,String string){
        // Unlike onSnackBar, this takes plain text and shows it for the long duration.
        Snackbar.make(rootview,string, Snackbar.LENGTH_LONG).show();
    }


    /*-----------------------------------------------------------------------------------------以下是通用方法 end----------------------------------------------------------------*/


    /**
     * 账号过期：清除登录信息并重新登录
     */
    public void onClearAccountInfo(){
        // Shows the error-style prompt, then removes every key in MYTOKEN. commit writes
        // synchronously, so the cleared state is saved before the login activity starts.
        onShowPrompt(R.string.prompt_account_expired, true);
        SharedPreferences.Editor edit = mytoken.edit();
        edit.clear();
        edit.commit();
        startActivity(new Intent(getActivity(), ActivityLogin.class));
    }



}
