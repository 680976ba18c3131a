/*
 * Shows the home order screen: a two-page ViewPager of order fragments with a tab indicator above
 * it, plus an overlay that asks the user to log in. onCreateView inflates and binds the layout,
 * tints the status bar view, builds the pager and then the indicator, and opens on the second
 * page. The overlay's visibility follows the stored customer token on every resume. It is forced
 * visible when AccountExitReceiver reports an account exit. The fragment registers itself with
 * that receiver while building its view and unregisters in onDestroy.
 */
package com.jalbetro.jalbetro;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.garreria.app.adapters.MyFragmentPagerAdapter;
import com.garreria.app.tools.Manipulate;
import com.garreria.app.views.indicator.MagicIndicator;
import com.garreria.app.views.indicator.ScaleTransitionPagerTitleView;
import com.garreria.app.views.indicator.ViewPagerHelper;
import com.garreria.app.views.indicator.buildins.commonnavigator.CommonNavigator;
import com.garreria.app.views.indicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.garreria.app.views.indicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.garreria.app.views.indicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.garreria.app.views.indicator.buildins.commonnavigator.indicators.BezierPagerIndicator;
import com.garreria.app.views.indicator.buildins.commonnavigator.titles.SimplePagerTitleView;
import com.jalbetro.jalbetro.base.FragmentBase;
import com.jalbetro.jalbetro.fragment.OrderHaving;
import com.jalbetro.jalbetro.fragment.OrderNoTravel;
import com.jalbetro.jalbetro.receiver.AccountExitReceiver;

import java.util.ArrayList;

import org.xutils.x;

/*首页订单*/
public class MainOrder extends FragmentBase implements AccountExitReceiver.AccountHasExits {

    /**
     * Status bar area view that onCreateView hands to onShowBar for tinting.
     */
    @BindView(R.id.orderFormBar)
    View orderFormBar;
    @BindView(R.id.orderIndicator)
    MagicIndicator orderIndicator;

    @BindView(R.id.orderPager)
    ViewPager orderPager;
    /**
     * Login prompt overlay. onResume shows it when the stored token does not decode and hides it
     * otherwise, and onHasExits shows it again.
     */
    @BindView(R.id.orderFromLog)
    FrameLayout orderFromLog;

    /*订单界面*/
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View orderView = inflater.inflate(R.layout.layout_order, container, false);
        // Binding has to come before onShowBar and onInitView, because both use the annotated
        // fields, which stay null until this call fills them.
        ButterKnife.bind(this, orderView);
        ////设置状态栏着色///////////////
        onShowBar(orderFormBar);
        onInitView();
        return orderView;
    }

    /**********************************************************************************************
     *初始化界面组件
     *********************************************************************************************/
    private void onInitView() {
        //初始化ViewPager
        onInitPager();
        //初始化MagicIndicator
        onInitIndicator();
        // Index 1 is OrderHaving, titled 所有订单, so the screen opens on the second tab rather than
        // the first.
        orderPager.setCurrentItem(1);
        ////////添加监听器/////////////////////////////
        AccountExitReceiver.onAddListener(this);
    }

    /**********************************************************************************************
     *初始化Pager组件
     *********************************************************************************************/
    private void onInitPager() {
        //初始化适配器
        MyFragmentPagerAdapter order_adapter = new MyFragmentPagerAdapter(getChildFragmentManager(), new ArrayList<Fragment>(){{
            // The order of this list fixes the page indices: OrderNoTravel is page 0 and
            // OrderHaving is page 1. This matches the titles that getTitleView picks by index.
            add(new OrderNoTravel());
            add(new OrderHaving());
        }});
        // The adapter gets getChildFragmentManager(), so the page fragments are managed as
        // children of this fragment rather than of the activity.
        orderPager.setAdapter(order_adapter);
    }

    /**********************************************************************************************
     *初始化MagicIndicator
     *********************************************************************************************/
    private void onInitIndicator() {
        orderIndicator.setBackgroundColor(Color.WHITE);
        final CommonNavigator commonNavigator = new CommonNavigator(getActivity());
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Fixed at 2. It has to stay equal to the number of fragments given to the pager
                // adapter, or titles and pages fall out of step.
                return 2;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // A new title view is built on each call. Index 0 gets 未乘车 and any other index
                // gets 所有订单.
                SimplePagerTitleView commonPagerTitleView = new ScaleTransitionPagerTitleView(context);
                commonPagerTitleView.setText(index == 0 ? "未乘车" : "所有订单");
                commonPagerTitleView.setTextSize(15);
                // Titles are grey #999999 when not selected and #ed4230 when selected.
                commonPagerTitleView.setNormalColor(Color.parseColor("#999999"));
                commonPagerTitleView.setSelectedColor(Color.parseColor("#ed4230"));
                commonPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // index is captured as final, so tapping a title moves the pager to the
                        // page with the same index.
                        orderPager.setCurrentItem(index);
                    }
                });
                return commonPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                //设置滑块
                BezierPagerIndicator indicator = new BezierPagerIndicator(context);
                // The colour is resolved through the application context from x.app(), not through
                // the fragment's own context.
                indicator.setColors(ContextCompat.getColor(x.app(), R.color.colorPrimary));
                return indicator;
            }
        });
        orderIndicator.setNavigator(commonNavigator);
        // The navigator has to be set on the indicator before this call. The call ties the
        // indicator to the pager so that page changes show in the titles and the slider.
        ViewPagerHelper.bind(orderIndicator, orderPager);
    }

    /**********************************************************************************************
     *界面恢复时调用
     *********************************************************************************************/

    @Override
    public void onResume() {
        // Runs on every return to this screen, so after logging in through ActivityLogin the
        // overlay is hidden once the user comes back.
        super.onResume();
        //是否已经已经登录
        String token = mytoken.getString("customer_token", null);
        //未登录时显示登录提示，已登录则隐藏
        if (Manipulate.decryptBASE64(token) == null) {
            // Only a null result from decryptBASE64 counts as logged out. Any non-null decoded
            // token hides the overlay.
            orderFromLog.setVisibility(View.VISIBLE);
        } else {
            orderFromLog.setVisibility(View.GONE);
        }
    }

    /**********************************************************************************************
     *登录点击事件
     *********************************************************************************************/
    @OnClick(R.id.orderFromLogin)
    public void onOrderFromClick(View v) {
        //跳转到登录界面
        startActivity(new Intent(getActivity(), ActivityLogin.class));
    }

    /**********************************************************************************************
     *客户端退出监听实现接口
     *********************************************************************************************/
    @Override
    public void onHasExits() {
        //显示登录提示界面
        orderFromLog.setVisibility(View.VISIBLE);
    }

    /**********************************************************************************************
     *当界面销毁时调用
     *********************************************************************************************/
    @Override
    public void onDestroy() {
        // Pairs with onAddListener in onInitView, so AccountExitReceiver no longer calls
        // onHasExits on this fragment after it is destroyed.
        super.onDestroy();
        ///////////////////////移除监听器////////////////////////////
        AccountExitReceiver.onRemoveListener(this);
    }
}
