/*
 * Shows the user's account page: name, phone, points, coupon count and avatar, plus a list of
 * information entries that each open a web page when tapped. Creation, pull-to-refresh and
 * resuming while logged in each send one GET when the network is available. Its JSON reply refills
 * the list and, when a token is stored, writes the customer profile into the mytoken preferences
 * before showing it from there. Login state is decided everywhere by whether the decoded
 * customer_token is null. A bottom menu dialog offers logout, about, update check and leaving the
 * app, and logout clears the preferences, broadcasts an action and resets the views.
 */
package com.jalbetro.jalbetro;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.garreria.app.adapters.MyMoreAdapter;
import com.garreria.app.tools.AppUpdater;
import com.garreria.app.tools.ExitApp;
import com.garreria.app.tools.Manipulate;
import com.garreria.app.tools.PromptPopup;
import com.garreria.app.views.MyListView;
import com.garreria.app.views.RoundImageView;
import com.garreria.app.views.refresh.MyCommonRefreshView;
import com.garreria.app.views.refresh.MyRefreshLayout;
import com.garreria.app.views.refresh.onRefreshListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.jalbetro.jalbetro.base.FragmentBase;
import com.jalbetro.jalbetro.party.ActivityFetch;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.util.DensityUtil;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Acts as its own listener for three channels: menu entry clicks, the HTTP callback of the info
 * request, and the confirm of the logout prompt.
 */
public class MainMine extends FragmentBase implements View.OnClickListener, Callback.CommonCallback<String>,
        PromptPopup.PromptClickListener {

    @BindView(R.id.mineRefresh)
    MyCommonRefreshView mineRefresh;
    @BindView(R.id.mineMore)
    MyListView mineMore;
    @BindView(R.id.mineName)
    TextView mineName;
    @BindView(R.id.minePoint)
    TextView minePoint;
    @BindView(R.id.minePhone)
    TextView minePhone;
    @BindView(R.id.minePointTop)
    TextView minePointTop;
    @BindView(R.id.mineCouponNum)
    TextView mineCouponNum;
    @BindView(R.id.mineFace)
    RoundImageView mineFace;
    @BindView(R.id.mineCheck)
    ImageView mineCheck;
    @BindView(R.id.mineBar)
    View mineBar;

    /**
     * The adapter holds this same list, so onSuccess refills it in place and notifies the adapter.
     * onDestroy sets it to null, and onSuccess checks for that to skip late replies.
     */
    private ArrayList<Map<String, String>> moreData = new ArrayList<>();//更多列表数据
    private MyMoreAdapter adapter;
    /**
     * One Intent is reused for every launch from this fragment. setClass replaces the target each
     * time, but extras put on it by a list tap stay on it for later launches.
     */
    Intent intent = new Intent();
    private PromptPopup promptPopup;//退出账号提示弹窗
    private AppUpdater appUpdater;//在线更新工具类
    /**
     * Holds the most recent menu dialog. A new one is built on each menu tap, and onClick
     * dismisses this one before acting.
     */
    private AlertDialog menuOption;//菜单面板弹框

    /*Fragment创建*/
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_mine, container, false);
        // Binding must come before onShowBar and onInitView, which use the injected views.
        ButterKnife.bind(this, view);
        onShowBar(mineBar);
        onInitView();
        return view;
    }

    /*初始化视图*/
    private void onInitView() {
        adapter = new MyMoreAdapter(getActivity(), moreData);
        mineMore.setAdapter(adapter);
        mineRefresh.setOnRefreshListener(new onRefreshListener() {
            @Override
            public void onRefreshBegin(MyRefreshLayout refreshLayout) {
                // Pull-to-refresh sends the same info request again. The spinner is stopped in
                // onFinished or, without network, at once in onInitData.
                onInitData();
            }
        });
        mineMore.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes moreData directly; a tap on the second row uses the map at
                // index 1, with its id and name.
                intent.setClass(getActivity(), ActivityMore.class);
                intent.putExtra("webUrl", "http://www.busapp.example/api_information/info/id/" + moreData.get(position).get("id"));
                intent.putExtra("Name", moreData.get(position).get("name"));
                getActivity().startActivity(intent);
            }
        });
        // Glide is given the application context from x.app(), and the icon is loaded at high
        // priority and fitted to the view.
        Glide.with(x.app()).load(R.drawable.icon_mine_check).priority(Priority.HIGH).fitCenter().into(mineCheck);
        // The first request goes out at creation whether or not a token is stored.
        onInitData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A null decoded token means logged out; the views get the same defaults that onConfirm
        // sets after logout.
        if (Manipulate.decryptBASE64(mytoken.getString("customer_token", null)) == null) { //如果未登录
            mineName.setText(R.string.mine_name_init);
            minePhone.setText(R.string.mine_phone_init);
            minePoint.setText(null);
            minePointTop.setText("0");
            mineCouponNum.setText("0");
            mineFace.setImageResource(R.drawable.icon_prompt_logo);
        } else onInitData();//如果已登录则更新一下
    }

    /*请求数据*/
    private void onInitData() {
        // Without network no request is made, so no onFinished will arrive to stop the refresh
        // indicator; it is stopped here instead.
        if (Manipulate.onCheckNetworkAvailable()) {
            Map<String, String> Parameter = new HashMap<>();
            Parameter.put("action", "info");
            // The token is stored encoded and sent decoded. When logged out, getString returns its
            // null default for both values, and those nulls go into the map as they are.
            Parameter.put("token", Manipulate.decryptBASE64(mytoken.getString("customer_token", null)));
            Parameter.put("customer_id", mytoken.getString("customer_id", null));
            // gainReqURL turns the parameter map into the request address, so this is a GET with
            // no body, and this fragment receives its callbacks.
            RequestParams requestParams = new RequestParams(Manipulate.gainReqURL(Parameter));
            x.http().get(requestParams, this);
        } else mineRefresh.refreshComplete();
    }

    /*网络请求失败*/
    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
    }

    /*网络请求成功*/
    @Override
    public void onSuccess(String result) {
        // moreData is null after onDestroy, so a reply that arrives after the fragment is
        // destroyed is ignored.
        if (result != null && moreData != null) {
            try {
                JSONObject baseObject = new JSONObject(result);
                // Any missing key or wrong type throws JSONException, which is caught below and
                // only logged.
                if (baseObject.getBoolean("success")) {
                    JSONObject dataObject = baseObject.getJSONObject("data");
                    JSONArray infoArray = dataObject.getJSONArray("info");
                    int length = infoArray.length();
                    // The list is cleared only after success is confirmed and the array is read,
                    // so an unsuccessful reply leaves the old list in place.
                    moreData.clear();
                    for (int i = 0; i < length; i++) {
                        // Each element is read as a string and parsed again into an object, and
                        // only name, id and image are kept. Three elements give three maps, in the
                        // same order.
                        JSONObject jsonObject = new JSONObject(infoArray.getString(i));
                        Map<String, String> moreMap = new HashMap<>();
                        moreMap.put("name", jsonObject.getString("name"));
                        moreMap.put("id", jsonObject.getString("id"));
                        moreMap.put("image", jsonObject.getString("image"));
                        moreData.add(moreMap);
                    }
                    adapter.notifyDataSetChanged();
                    // Profile fields are read only when a token is stored; the info list above is
                    // shown either way.
                    if (Manipulate.decryptBASE64(mytoken.getString("customer_token", null)) != null) {
                        JSONObject childObject = dataObject.getJSONObject("customer_info");
                        // Every profile value is written to preferences first, and the views are
                        // then filled by reading the values back. apply writes to disk later but
                        // updates the in-memory values at once, so the reads below already see the
                        // new values.
                        SharedPreferences.Editor edit = mytoken.edit();
                        edit.putString("customer_name", childObject.getString("name"));
                        edit.putString("customer_phone", childObject.getString("telephone"));
                        edit.putString("customer_points", childObject.getString("points"));
                        edit.putString("customer_userface", childObject.getString("userface"));
                        edit.putString("customer_gender", childObject.getString("gender"));
                        edit.putString("customer_birthday", childObject.getString("birthday"));
                        edit.putString("customer_idcode", childObject.getString("idcode"));
                        edit.putString("customer_student", childObject.getString("is_student"));
                        edit.putString("customer_school", childObject.getString("school_name"));
                        edit.putString("customer_email", childObject.getString("email"));
                        edit.putString("customer_valid", childObject.getString("idcode_valid"));
                        edit.putString("customer_coupons", childObject.getString("coupons"));
                        edit.putBoolean("customer_to_complete", childObject.getBoolean("to_complete"));
                        edit.apply();
                        mineName.setText(mytoken.getString("customer_name", null));
                        minePoint.setText(mytoken.getString("customer_points", "0"));
                        // The same points value fills both minePoint and minePointTop.
                        minePointTop.setText(mytoken.getString("customer_points", "0"));
                        minePhone.setText(mytoken.getString("customer_phone", " "));
                        mineCouponNum.setText(mytoken.getString("customer_coupons", "0"));
                        // The avatar is loaded by xUtils from the stored userface value, using
                        // IconOption from the base class.
                        x.image().bind(mineFace, mytoken.getString("customer_userface", null), IconOption);
                    } else {
                        // In the logged-out branch, unlike onResume, minePointTop and
                        // mineCouponNum are left as they are.
                        mineName.setText(R.string.mine_name_init);
                        minePhone.setText(R.string.mine_phone_init);
                        minePoint.setText(null);
                        mineFace.setImageResource(R.drawable.icon_prompt_logo);
                    }
                } else {
                    // Error code 1000 shows error_desc as a prompt on minePhone, and code 4 hands
                    // over to onClearAccountInfo; any other code is ignored. Both checks read
                    // error_code, so a reply without it throws and is logged.
                    if (baseObject.getInt("error_code") == 1000)
                        showPrompt(minePhone, baseObject.getString("error_desc"));
                    if (baseObject.getInt("error_code") == 4) onClearAccountInfo();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {
    }

    @Override
    public void onFinished() {
        // onFinished is the last callback of a request, so the refresh indicator stops after
        // success, error or cancel.
        mineRefresh.refreshComplete();
    }

    @Override
    public void onCancel() {
    }

    /*点击事件监听*/
    @OnClick({R.id.mineUser, R.id.minePassenger, R.id.mineAdvice, R.id.mineFace, R.id.mineCoupon, R.id.mineEdit, R.id.mineMenu})
    public void onMineClick(View view) {
        // All entries except mineMenu and mineAdvice go through the login check. mineAdvice opens
        // directly, and mineMenu shows the bottom dialog.
        switch (view.getId()) {
            case R.id.mineUser:
                onMineWithoutLogin(ActivityMydata.class);
                break;
            case R.id.minePassenger:
                onMineWithoutLogin(ActivityFetch.class);
                break;
            case R.id.mineFace:
                onMineWithoutLogin(ActivityFace.class);
                break;
            case R.id.mineCoupon:
                onMineWithoutLogin(ActivityCoupons.class);
                break;
            case R.id.mineEdit:
                onMineWithoutLogin(ActivityEdit.class);
                break;
            case R.id.mineMenu:
                onShowMenu();
                break;
            case R.id.mineAdvice:
                intent.setClass(getActivity(), ActivityAdvice.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /*显示菜单选项*/
    private void onShowMenu() {
        // A fresh dialog is made on each call with the DarkDialog style; it is cancelable, so the
        // back key closes it.
        menuOption = new AlertDialog.Builder(getActivity(), R.style.DarkDialog).create();
        menuOption.setCancelable(true);
        // show comes before the window changes. setContentView on the window then replaces the
        // dialog's own content, and the window is placed at the bottom at full screen width.
        menuOption.show();
        Window window = menuOption.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.PopupAnimation);
        WindowManager.LayoutParams Params = window.getAttributes();
        Params.width = DensityUtil.getScreenWidth();
        window.setAttributes(Params);
        window.setContentView(R.layout.popup_menu);
        // Avatar and name come from stored preferences, not from a new request, so they reflect
        // the last successful onSuccess.
        x.image().bind((RoundImageView) window.findViewById(R.id.menuProfile), mytoken.getString("customer_userface", null), IconOption);
        ((TextView) window.findViewById(R.id.menuName)).setText(mytoken.getString("customer_name", "AA巴士"));
        // The logout entry is visible only while a token is stored, but its listener is set either
        // way.
        if (Manipulate.decryptBASE64(mytoken.getString("customer_token", null)) != null)//如果以登录
            window.findViewById(R.id.menuExitAccount).setVisibility(View.VISIBLE);
        else window.findViewById(R.id.menuExitAccount).setVisibility(View.GONE);
        window.findViewById(R.id.menuExitAccount).setOnClickListener(this);
        window.findViewById(R.id.menuAbout).setOnClickListener(this);
        window.findViewById(R.id.menuUpdate).setOnClickListener(this);
        window.findViewById(R.id.menuExit).setOnClickListener(this);
    }

    /*菜单选项点击事件监听*/
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.menuExitAccount:
                // The prompt is built once and reused; its confirm comes back to onConfirm.
                if (promptPopup == null) {//初始化弹窗
                    promptPopup = new PromptPopup(getActivity(), "退出账号", "确认退出当前账号？");
                    promptPopup.setOnPromptClickListener(this);//设置回调监听
                }
                // Each entry dismisses the menu before acting, so the dialog does not stay above
                // the next prompt or screen.
                menuOption.dismiss();
                promptPopup.onShowView();
                break;
            case R.id.menuAbout:
                menuOption.dismiss();
                startActivity(new Intent(getActivity(), ActivityAbout.class));
                break;
            case R.id.menuUpdate:
                menuOption.dismiss();
                // The updater is created on first use and reused for later checks.
                if (appUpdater == null) appUpdater = new AppUpdater(getActivity(), false);
                appUpdater.onVersionCompare();
                break;
            case R.id.menuExit:
                menuOption.dismiss();
                ExitApp.getInstance().exit();
                break;
            default:
                break;
        }
    }

    /*确认退出账号*/
    @Override
    public void onConfirm() {
        // clear removes every key in these preferences, token and profile alike, so the null-token
        // checks elsewhere now see a logged-out user.
        SharedPreferences.Editor editor = mytoken.edit();
        editor.clear();
        editor.apply();
        onShowToast(R.string.app_exit_account_success);
        Intent intent = new Intent();
        intent.setAction("com.aabs.action.ACTION_ACCOUNT_EXIT");
        // Receivers of this broadcast action learn of the logout, and the views here are then
        // reset to the same defaults onResume uses.
        getActivity().sendBroadcast(intent);
        mineName.setText(R.string.mine_name_init);
        minePhone.setText(R.string.mine_phone_init);
        minePoint.setText(null);
        minePointTop.setText("0");
        mineCouponNum.setText("0");
        mineFace.setImageResource(R.drawable.icon_prompt_logo);
    }

    /*需登录的业务，未登录则跳转登录页*/
    private void onMineWithoutLogin(Class<?> cls) {
        // Without a stored token the login screen is chosen and a toast shown; otherwise the given
        // class is chosen. The shared intent is started either way.
        if (Manipulate.decryptBASE64(mytoken.getString("customer_token", null)) == null) {
            intent.setClass(getActivity(), ActivityLogin.class);
            onShowToast(R.string.prompt_no_login);
        } else intent.setClass(getActivity(), cls);
        startActivity(intent);
    }

    /*Fragment销毁*/
    @Override
    public void onDestroy() {
        super.onDestroy();
        // moreData is cleared and then set to null, which makes onSuccess skip any late reply; the
        // other held objects are released.
        moreData.clear();
        moreData = null;
        promptPopup = null;
        appUpdater = null;
        adapter = null;
    }
}
