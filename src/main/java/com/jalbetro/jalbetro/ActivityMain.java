/*
 * Hosts the app's five main tabs (home, league, order, mine, share) as fragments in one container
 * and switches them from the bottom bar's icons and labels. onCreate binds the views, then
 * onInitDate registers a broadcast receiver, starts an update check, fetches the logged-in user's
 * profile and asks for missing permissions, and finally shows tab 0. Taps, the page broadcast and
 * the share-login check all change tabs through setCurrent, which relies on resetView to hide the
 * other tabs and restore their normal look first. The profile request returns through this
 * activity's own xUtils callbacks, which copy the fields into the inherited mytoken preferences.
 */
package com.jalbetro.jalbetro;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garreria.app.tools.AppUpdater;
import com.garreria.app.tools.ExitApp;
import com.garreria.app.tools.Manipulate;
import com.jalbetro.jalbetro.base.ActivityBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 主界面管理类
 */
public class ActivityMain extends ActivityBase implements ActivityCompat.OnRequestPermissionsResultCallback, Callback.CommonCallback<String> {
    /**
     * Time in milliseconds of the last back press that showed the exit prompt; starting at 0 means
     * the first press always prompts rather than exits.
     */
    private long touchTime = 0;
    /**
     * Label colours for unselected and selected tabs, read in onInitDate; if setCurrent or
     * resetView ran before that, labels would be painted with the int 0.
     */
    private int colorNormal;
    private int colorPress;

    // 各个界面
    private MainHome mainHome;
    /**
     * Like mainHome above, each tab fragment stays null until its tab is first shown; setCurrent
     * then creates and adds it once and afterwards only hides or shows it, so a tab keeps its
     * state while hidden.
     */
    private MainJoin mainJoin;
    private MainOrder mainOrder;
    private MainMine mainMine;
    private MainShare mainShare;

    // 主页View
    @BindView(R.id.mainRoot)
    FrameLayout mainRoot;
    // 首页图标
    @BindView(R.id.mainHomeImg)
    ImageView mainHomeImg;
    // 分享
    @BindView(R.id.mainShareImg)
    ImageView mainShareImg;
    // 联赛图标
    @BindView(R.id.mainLeagueImg)
    ImageView mainLeagueImg;
    // 订单信息图标
    @BindView(R.id.mainOrderImg)
    ImageView mainOrderImg;
    // 用户信息
    @BindView(R.id.mainMineImg)
    ImageView mainMineImg;

    //=====================================================
    // 首页文本
    @BindView(R.id.mainHomeText)
    TextView mainHomeText;
    // 分享
    @BindView(R.id.mainShareText)
    TextView mainShareText;
    // 联赛
    @BindView(R.id.mainLeagueText)
    TextView mainLeagueText;
    // 订单
    @BindView(R.id.mainOrderText)
    TextView mainOrderText;
    // 我的
    @BindView(R.id.mainMineText)
    TextView mainMineText;

    /**
     * 接收通知并分发消息
     */
    private BroadcastReceiver pageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            switch (action) {
                case "com.aabs.action.page":
                    // The page number comes as a string extra; a missing or non-numeric value such
                    // as "abc" is ignored, and only 0 through 4 reach setCurrent, so "7" changes
                    // nothing.
                    String pageExtra = intent.getStringExtra("currentPage");
                    if (pageExtra == null) {
                        break;
                    }
                    int currentPage;
                    try {
                        currentPage = Integer.parseInt(pageExtra);
                    } catch (NumberFormatException e) {
                        break;
                    }
                    if (currentPage >= 0 && currentPage <= 4) {
                        setCurrent(currentPage);
                    }
                    break;
                case "com.aabs.action.inforefresh":
                    // Re-runs the profile request, which does nothing if the user is logged out or
                    // offline.
                    onInitData();
                    break;
            }
        }
    };

    // 创建
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ExitApp.getInstance().addActivity(this);

        // API 19 is the first level with FLAG_TRANSLUCENT_STATUS, so older devices keep an opaque
        // status bar.
        if (Build.VERSION.SDK_INT >= 19) {
            // 透明状态栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        // Views must be bound before onInitDate and setCurrent, because setCurrent writes to the
        // bound icons and labels.
        ButterKnife.bind(this);
        onInitDate();
        setCurrent(0);
    }

    /**
     * 初始化信息设置
     */
    private void onInitDate() {
        // Colours are loaded before the receiver is registered, because a received page broadcast
        // calls setCurrent, which paints labels with them.
        colorNormal = ContextCompat.getColor(this, R.color.colorText);
        colorPress = ContextCompat.getColor(this, R.color.colorPrimary);

        // 注册广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.aabs.action.page");
        intentFilter.addAction("com.aabs.action.inforefresh");
        // Registered here and unregistered in onDestroy, so broadcasts switch tabs or refresh the
        // profile only while this activity exists.
        registerReceiver(pageReceiver, intentFilter);

        // 检测更新
        new AppUpdater(this, true);

        // 初始化用户信息
        onInitData();
        // 检测权限申请
        onREQPermission();
    }

    /**
     * 切换主界面
     */

    // 首页
    public void onMainHome(View view) {
        // These handlers take a View so they can serve as click handlers; each maps its tab to a
        // setCurrent id: 0 home, 1 league, 2 order, 3 mine, 4 share.
        setCurrent(0);
    }

    // 联赛
    public void onMainLeague(View view) {
        setCurrent(1);
    }

    // 订单
    public void onMainOrderForm(View view) {
        setCurrent(2);
    }

    // 我的
    public void onMainMine(View view) {
        setCurrent(3);
    }

    // 分享
    public void onMainShare(View view) {
        // Share is the only tab guarded by login: a stored customer_token opens it, otherwise
        // ActivityLogin is started with currentPage "4", the same string form the page broadcast
        // parses, and a not-logged-in toast is shown.
        String token = Manipulate.decryptBASE64(mytoken.getString("customer_token", null));
        if (token != null) {
            setCurrent(4);
        } else {
            // 1、获取登录需要传递的上级页面
            Intent intent = new Intent(this, ActivityLogin.class);
            intent.putExtra("currentPage", "4");
            startActivity(intent);
            onShowToast(R.string.prompt_no_login);
        }
    }

    // 设置当前显示界面
    private void setCurrent(int currentId) {
        // Everything happens in one transaction: resetView hides the other tabs and resets every
        // icon and label, then the matching case sets the active icon and colour and either adds
        // the fragment to mainCan on first use or shows the existing one. An id outside 0 to 4
        // matches no case, leaving every tab hidden and none highlighted.
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction mTransaction = fragmentManager.beginTransaction();
        resetView(mTransaction, currentId);
        switch (currentId) {
            case 0:
                mainHomeImg.setImageResource(R.drawable.icon_home_active);
                mainHomeText.setTextColor(colorPress);
                if (mainHome == null) {
                    mainHome = new MainHome();
                    mTransaction.add(R.id.mainCan, mainHome);
                }else {
                    mTransaction.show(mainHome);
                }
                break;
            case 1:
                mainLeagueImg.setImageResource(R.drawable.icon_league_active);
                mainLeagueText.setTextColor(colorPress);
                if (mainJoin == null) {
                    mainJoin = new MainJoin();
                    mTransaction.add(R.id.mainCan, mainJoin);
                }else {
                mTransaction.show(mainJoin);
                }
                    break;
            case 2:
                mainOrderImg.setImageResource(R.drawable.icon_order_form_active);
                mainOrderText.setTextColor(colorPress);
                if (mainOrder == null) {
                    mainOrder = new MainOrder();
                    mTransaction.add(R.id.mainCan, mainOrder);
                }else {
                mTransaction.show(mainOrder);
                }
                    break;
            case 3:
                mainMineImg.setImageResource(R.drawable.icon_mine_active);
                mainMineText.setTextColor(colorPress);
                if (mainMine == null) {
                    mainMine = new MainMine();
                    mTransaction.add(R.id.mainCan, mainMine);
                }else {
                mTransaction.show(mainMine);
                }
                    break;
            case 4:
                mainShareImg.setImageResource(R.drawable.icon_hom_share_active);
                mainShareText.setTextColor(colorPress);
                if (mainShare == null) {
                    mainShare = new MainShare();
                    mTransaction.add(R.id.mainCan, mainShare);
                }else {
                mTransaction.show(mainShare);
                }
                    break;
        }
        // commitAllowingStateLoss lets a switch triggered by a broadcast go through even after the
        // activity has saved its state, at the cost that such a change may not be restored.
        mTransaction.commitAllowingStateLoss();
    }

    // 复位界面
    private void resetView(FragmentTransaction mTransaction, int currentId) {
        // A fragment is hidden only if it exists and is not the target, so the target is never
        // hidden and shown in the same transaction.
        if (currentId != 0 && mainHome != null) {
            mTransaction.hide(mainHome);
        }
        if (currentId != 1 && mainJoin != null) {
            mTransaction.hide(mainJoin);
        }
        if (currentId != 2 && mainOrder != null) {
            mTransaction.hide(mainOrder);
        }
        if (currentId != 3 && mainMine != null) {
            mTransaction.hide(mainMine);
        }
        if (currentId != 4 && mainShare != null) {
            mTransaction.hide(mainShare);
        }

        // All five tabs get the inactive icon and normal colour; setCurrent then repaints only the
        // chosen one.
        mainHomeImg.setImageResource(R.drawable.icon_home);
        mainShareImg.setImageResource(R.drawable.icon_hom_share);
        mainLeagueImg.setImageResource(R.drawable.icon_league);
        mainOrderImg.setImageResource(R.drawable.icon_order_form);
        mainMineImg.setImageResource(R.drawable.icon_mine);

        mainHomeText.setTextColor(colorNormal);
        mainShareText.setTextColor(colorNormal);
        mainLeagueText.setTextColor(colorNormal);
        mainOrderText.setTextColor(colorNormal);
        mainMineText.setTextColor(colorNormal);
    }

    /**
     * 初始化用户信息
     */
    private void onInitData() {
        // Needs both a stored token and an available network; otherwise no request is sent and the
        // stored profile stays as it is.
        String token = Manipulate.decryptBASE64(mytoken.getString("customer_token", null));
        // 1、已登录且网络可用
        if (token != null && Manipulate.onCheckNetworkAvailable()) {
            // 2、获取网络信息
            Map<String, String> map = new HashMap<>();
            // The query holds action=info, the decrypted token and the stored customer_id;
            // Manipulate.gainReqURL builds the request URL from this map.
            map.put("action", "info");
            map.put("token", Manipulate.decryptBASE64(mytoken.getString("customer_token", null)));
            map.put("customer_id", mytoken.getString("customer_id", null));
            // 3、拼接请求链接
            RequestParams params = new RequestParams(Manipulate.gainReqURL(map));
            // 4、发送请求，并等待请求回调
            x.http().get(params, this);
        }
    }

    // 记录返回时间
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key's ACTION_DOWN is consumed; other keys and the back key's ACTION_UP go
        // to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                long currentTime = System.currentTimeMillis();
                // Two presses within 2000 ms exit: a press at 10000 ms prompts and records 10000,
                // a press at 11500 ms calls ExitApp's exit, while one at 12500 ms would prompt
                // again and restart the window.
                if ((currentTime - touchTime) >= 2000) {
                    onShowToast(R.string.eixt_app);
                    touchTime = currentTime;
                } else {
                    ExitApp.getInstance().exit();
                }
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(pageReceiver);
        ExitApp.getInstance().removeActivity(this);
    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {

    }

    @Override
    public void onSuccess(String result) {
        // Only a response whose "success" is true is stored; a missing or non-boolean "success"
        // throws into the catch below. data.customer_info supplies twelve fields saved under
        // customer_ keys that other screens, such as ActivityMydata, read.
        if (result != null) {
            try {
                JSONObject mJsonObject = new JSONObject(result);
                boolean isCompute = mJsonObject.getBoolean("success");
                if (isCompute) {
                    JSONObject mJSData = mJsonObject.getJSONObject("data")
                            .getJSONObject("customer_info");
                    // 记录信息到本地
                    SharedPreferences.Editor mEditor = mytoken.edit();
                    mEditor.putString("customer_name", mJSData.getString("name"));
                    mEditor.putString("customer_phone", mJSData.getString("telephone"));
                    mEditor.putString("customer_points", mJSData.getString("points"));
                    mEditor.putString("customer_userface", mJSData.getString("userface"));
                    mEditor.putString("customer_gender", mJSData.getString("gender"));
                    mEditor.putString("customer_birthday", mJSData.getString("birthday"));
                    mEditor.putString("customer_idcode", mJSData.getString("idcode"));
                    mEditor.putString("customer_student", mJSData.getString("is_student"));
                    mEditor.putString("customer_school", mJSData.getString("school_name"));
                    mEditor.putString("customer_email", mJSData.getString("email"));
                    mEditor.putString("customer_coupons", mJSData.getString("coupons"));
                    mEditor.putString("customer_valid", mJSData.getString("idcode_valid"));
                    // apply() runs only after every getString has succeeded; a missing field
                    // throws JSONException first, so nothing from this response is written and the
                    // old values stay.
                    mEditor.apply();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {

    }

    @Override
    public void onFinished() {

    }

    /**
     * Android 6.0以上动态申请权限
     */
    private void onREQPermission() {
        // 1、动态申请某项权限
        String permission[] = {Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // 2、检查是否申请权限
        List<String> denyPermissionList = new ArrayList<>();
        // Collects only the permissions among these six that are not yet granted, so when all are
        // granted no prompt appears.
        for (String aPermission : permission) {
            // 判断权限申请状态
            int ret = ContextCompat.checkSelfPermission(this, aPermission);
            if (ret != PackageManager.PERMISSION_GRANTED) {
                denyPermissionList.add(aPermission);
            }
        }

        // 3、判断是否申请权限
        if (!denyPermissionList.isEmpty()) {
            // Request code 1; onRequestPermissionsResult only passes results to the superclass, so
            // the activity goes on the same whether the user grants or denies.
            ActivityCompat.requestPermissions(this, denyPermissionList.toArray(new String[denyPermissionList.size()]), 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
