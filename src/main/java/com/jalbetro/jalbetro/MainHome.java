/*
 * Builds the home screen: a pull-to-refresh layout, a scrolling notice, an image banner and a
 * two-tab pager whose child fragments receive line data. Two separate requests feed the screen.
 * The home request (onHomeData) fills the share settings, the notice, the banner and the "lines"
 * payload. A single location fix starts the current-city request, whose reply arrives in this
 * fragment's own callback methods. Pull-to-refresh and the refresh broadcast rerun both paths,
 * while the account-exit listener reruns only the home request. onInitView registers the receivers
 * and the location listener and onDestroyView removes them, so the two must stay paired.
 */
package com.jalbetro.jalbetro;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.garreria.app.adapters.MyFragmentPagerAdapter;
import com.garreria.app.beans.BannerBean;
import com.garreria.app.tools.Manipulate;
import com.garreria.app.views.BannerView;
import com.garreria.app.views.MyMarqueeTextView;
import com.garreria.app.views.NoScrollViewPager;
import com.garreria.app.views.indicator.ColorFlipPagerTitleView;
import com.garreria.app.views.indicator.MagicIndicator;
import com.garreria.app.views.indicator.ViewPagerHelper;
import com.garreria.app.views.indicator.buildins.commonnavigator.CommonNavigator;
import com.garreria.app.views.indicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.garreria.app.views.indicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.garreria.app.views.indicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.garreria.app.views.indicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import com.garreria.app.views.indicator.buildins.commonnavigator.titles.SimplePagerTitleView;
import com.garreria.app.views.refresh.MyCommonRefreshView;
import com.garreria.app.views.refresh.MyRefreshLayout;
import com.garreria.app.views.refresh.onRefreshListener;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.jalbetro.jalbetro.base.FragmentBase;
import com.jalbetro.jalbetro.fragment.home.HomeAlike;
import com.jalbetro.jalbetro.fragment.home.HomeCross;
import com.jalbetro.jalbetro.receiver.AccountExitReceiver;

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
 * The class is itself the string callback for the current-city request, which passes this. The
 * home request uses an anonymous callback instead, so the two onSuccess/onFinished sets handle
 * different replies.
 */
public class MainHome extends FragmentBase implements Callback.CommonCallback<String>, AccountExitReceiver.AccountHasExits {

    @BindView(R.id.homeRefresh)
    MyCommonRefreshView homeRefresh;
    @BindView(R.id.homeNoticeIcon)
    ImageView homeNoticeIcon;
    @BindView(R.id.homeIndicator)
    MagicIndicator homeIndicator;
    @BindView(R.id.homePager)
    NoScrollViewPager homePager;
    @BindView(R.id.homeLoad)
    ProgressBar homeLoad;
    @BindView(R.id.homeNotice)
    MyMarqueeTextView homeNotice;
    @BindView(R.id.homeBanner)
    BannerView homeBanner;

    private HomeCross homeCross;//跨城
    private HomeAlike homeAlike;//同城
    /**
     * 轮播图数据集合及布局展示
     */
    private ArrayList<BannerBean> bannerList = new ArrayList<>();
    /**
     * Created in onInitView, which runs before initLocation and onGetLocation; both of those
     * dereference it.
     */
    private LocationClient locationClient = null;
    /**
     * Kept as strings because they go straight into request parameters; they hold "0.0" when the
     * last fix came back null.
     */
    private String Longitude;//经度
    private String Latitude;//纬度
    /**
     * Taken from the notice icon in onInitView; the cast throws unless that icon's drawable is an
     * AnimationDrawable. It is started once notice text arrives, then stopped and cleared in
     * onDestroy.
     */
    private AnimationDrawable NoticeDrawable;
    //意图对象
    private Intent intent = new Intent();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_home, container, false);
        ButterKnife.bind(this, view);
        // ButterKnife.bind must come first because onInitView uses the bound views. initLocation
        // needs the client that onInitView creates, and onGetLocation needs the options that
        // initLocation sets.
        onInitView();
        initLocation();
        onGetLocation();
        return view;
    }

    /**
     * 刷新数据广播
     */
    private BroadcastReceiver RefreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only the home-refresh action is handled; it refetches both the location-based city
            // data and the home data, like pull-to-refresh.
            switch (action) {
                case "com.aabs.action.ACTION_HOME_REFRESH":
                    onGetLocation();
                    onHomeData();
                    break;
            }
        }
    };

    private void onInitView() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.aabs.action.ACTION_HOME_REFRESH");
        // Registered on the hosting activity rather than the fragment, so onDestroyView must
        // unregister it from that same activity.
        getActivity().registerReceiver(RefreshReceiver, filter);
        // Adds this fragment to a static listener list, which is why onDestroyView removes it
        // again.
        AccountExitReceiver.onAddListener(this);
        homeRefresh.setOnRefreshListener(new onRefreshListener() {
            @Override
            public void onRefreshBegin(MyRefreshLayout refreshLayout) {
                // The spinner is ended by onHomeData's onFinished, not by the location path, so
                // the refresh can end before city data arrives.
                onGetLocation();
                onHomeData();
            }
        });
        locationClient = new LocationClient(getActivity().getApplicationContext());
        locationClient.registerLocationListener(locationListener);
        NoticeDrawable = (AnimationDrawable) homeNoticeIcon.getDrawable();
        // onInitPager continues into onInitIndicator, which fires the first home request.
        onInitPager();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the banner's automatic cycling on every resume; onDestroy stops it with
        // pushImageCycle.
        homeBanner.startImageCycle();
    }

    @OnClick(R.id.homeNotice)
    public void onHomeNotice() {
        intent.setClass(getActivity(), ActivityMore.class);
        // The tag holds the notice id that onHomeData stored alongside the notice text.
        intent.putExtra("webUrl", "http://www.busline.example/api_information/notice/id/" + homeNotice.getTag());
        intent.putExtra("Name", "通知");
        getActivity().startActivity(intent);
    }

    private BDLocationListener locationListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Both start at 0, so a null location still produces a request with "0.0" for each
            // coordinate (String.valueOf(0.0)).
            double Latitude = 0, Longitude = 0;
            if (location != null) {
                //获取纬度信息
                Latitude = location.getLatitude();
                //获取经度信息
                Longitude = location.getLongitude();
            }
            MainHome.this.Latitude = String.valueOf(Latitude);
            MainHome.this.Longitude = String.valueOf(Longitude);
            // The 1000 ms scan span would deliver a fix every second. Stopping here makes each
            // onGetLocation call yield one fix and one city request.
            locationClient.stop();
            // 拿到经纬度后加载当前城市线路
            onHomeLineData();
        }
    };

    private void initLocation() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式：高精度
        // The coordinates come back in the bd09ll system and are sent to the server unchanged.
        option.setCoorType("bd09ll");//设置返回的定位结果坐标系
        option.setScanSpan(1000);//设置发起定位请求的间隔
        option.setIsNeedAddress(true);//需要地址信息
        option.setOpenGps(true);//使用gps
        option.setLocationNotify(true);
        option.setIsNeedLocationDescribe(true);//需要位置语义化结果
        option.setIsNeedLocationPoiList(true);//需要POI结果
        option.setIgnoreKillProcess(false);
        option.SetIgnoreCacheException(false);
        option.setEnableSimulateGps(false);
        locationClient.setLocOption(option);
    }

    /**
     * 获取当前地理位置
     */
    private void onGetLocation() {
        // The loader is hidden by this fragment's onFinished, or directly by onHomeLineData when
        // there is no network.
        homeLoad.setVisibility(View.VISIBLE);
        locationClient.start();
        locationClient.requestLocation();
    }

    /**
     * 初始化Pager
     */
    private void onInitPager() {
        // List order fixes the tab mapping: index 0 is cross-city and index 1 is same-city. This
        // must match the titles in getTitleView and the count of 2 in getCount.
        ArrayList<Fragment> fragments = new ArrayList<>();
        homeCross = new HomeCross();
        fragments.add(homeCross);
        homeAlike = new HomeAlike();
        fragments.add(homeAlike);
        // Uses the child fragment manager because these pages are nested inside this fragment.
        homePager.setAdapter(new MyFragmentPagerAdapter(getChildFragmentManager(), fragments));
        onInitIndicator();
    }

    private void onInitIndicator() {
        homeIndicator.setBackgroundColor(Color.WHITE);
        CommonNavigator commonNavigator = new CommonNavigator(getActivity());
        // Adjust mode spreads the two titles across the full indicator width.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new ColorFlipPagerTitleView(context);
                // Any index other than 0 gets the second title, which is correct only while
                // getCount returns 2.
                simplePagerTitleView.setText(index == 0 ? "跨城" : "同城");
                simplePagerTitleView.setNormalColor(Color.parseColor("#999999"));
                simplePagerTitleView.setSelectedColor(ContextCompat.getColor(x.app(), R.color.colorPrimary));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        homePager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(2);
                indicator.setLineHeight(DensityUtil.dip2px(3));
                int lineWidth = DensityUtil.getScreenWidth();
                // The indicator line is a third of the screen width; on a 1080 px wide screen it
                // is 360 px.
                int width = lineWidth / 3;
                indicator.setLineWidth(width);
                indicator.setRoundRadius(DensityUtil.dip2px(3));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(ContextCompat.getColor(x.app(), R.color.colorPrimary));
                return indicator;
            }
        });
        homeIndicator.setNavigator(commonNavigator);
        // Links the indicator to the pager so swipes and title clicks stay in sync.
        ViewPagerHelper.bind(homeIndicator, homePager);
        // The first home request is sent here, during view creation.
        onHomeData();
    }

    /**
     * 获取首页数据
     */
    private void onHomeData() {
        // Without a network the request is skipped, but refreshComplete is still called so a
        // pull-to-refresh does not spin forever.
        if (Manipulate.onCheckNetworkAvailable()) {
            Map<String, String> params = new HashMap<>();
            params.put("action", "home");
            params.put("customer_id", mytoken.getString("customer_id", null));
            // The stored token is Base64-encoded and is decoded before it is sent; mytoken and
            // user_action are preference stores inherited from FragmentBase.
            params.put("token", Manipulate.decryptBASE64(mytoken.getString("customer_token", null)));
            // Joins the device model and OS release with a comma; model "M1" on release "10" gives
            // "M1,10".
            params.put("device_code", Build.MODEL + "," + Build.VERSION.RELEASE);
            // gainReqURL turns the parameter map into the GET URL.
            RequestParams requestParams = new RequestParams(Manipulate.gainReqURL(params));
            x.http().get(requestParams, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    if (result != null) {
                        try {
                            JSONObject object = new JSONObject(result);
                            // A missing key throws JSONException and skips the rest of this block.
                            // For example, if "notice" is absent, the share fields are already
                            // saved but the notice, lines and banners stay as they were.
                            if (object.getBoolean("success")) {
                                JSONObject data = object.getJSONObject("data");
                                // Saves the share title, content, image and link in user_action so
                                // they can be read outside this request.
                                SharedPreferences.Editor editor = user_action.edit();
                                editor.putString("share_title", data.getString("share_title"));
                                editor.putString("share_content", data.getString("share_content"));
                                editor.putString("share_image", data.getString("share_image"));
                                editor.putString("share_link", data.getString("share_link"));
                                editor.apply();
                                // 公告封装
                                JSONObject notice = data.getJSONObject("notice");
                                homeNotice.setText(notice.getString("name"));
                                // onHomeNotice reads this id when the notice is tapped.
                                homeNotice.setTag(notice.getString("id"));
                                if (NoticeDrawable != null) {
                                    NoticeDrawable.start();
                                }
                                //线路
                                if (homeCross != null) {
                                    // Both children receive the same raw "lines" JSON string and
                                    // each parses it itself.
                                    homeCross.onCrossHomeData(data.getString("lines"));
                                }
                                if (homeAlike != null) {
                                    homeAlike.onAlikeHomeData(data.getString("lines"));
                                }
                                //banner
                                JSONArray banners = data.getJSONArray("banners");
                                // Cleared before refilling so repeated refreshes replace the list
                                // rather than append to it.
                                bannerList.clear();
                                int size = banners.length();
                                for (int i = 0; i < size; i++) {
                                    JSONObject banner = banners.getJSONObject(i);
                                    //循环添加
                                    BannerBean data1 = new BannerBean(banner.getString("name"), banner.getString("image"), banner.getString("link"));
                                    bannerList.add(data1);
                                }
                                // An empty banner array leaves the banner view showing whatever it
                                // showed before.
                                if (bannerList.size() > 0) {
                                    homeBanner.setImageResources(bannerList, bannerViewListener);
                                }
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
                public void onCancelled(CancelledException cex) {

                }

                @Override
                public void onFinished() {
                    // onFinished runs after success, error or cancel, so the refresh spinner ends
                    // in every case.
                    homeRefresh.refreshComplete();
                }
            });
        } else {
            onShowPrompt(R.string.prompt_no_network, true);
            homeRefresh.refreshComplete();
        }
    }

    /**
     * Called only from the location listener, so Longitude and Latitude are already set.
     */
    private void onHomeLineData() {
        if (Manipulate.onCheckNetworkAvailable()) {
            Map<String, String> params = new HashMap<>();
            params.put("action", "get_current_city");
            params.put("longitude", Longitude);
            params.put("latitude", Latitude);
            RequestParams requestParams = new RequestParams(Manipulate.gainReqURL(params));
            // Passing this sends the reply to the onSuccess and onFinished methods of this class
            // below.
            x.http().get(requestParams, this);
        } else {
            // No request is made on this path, so onFinished will not run to hide the loader; it
            // is hidden here instead.
            homeLoad.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSuccess(String result) {
        if (result != null) {
            try {
                JSONObject object = new JSONObject(result);
                if (object.getBoolean("success")) {
                    //线路
                    if (homeCross != null) {
                        homeCross.onCrossCurrentCity(object.getString("data"));
                    }
                    if (homeAlike != null) {
                        homeAlike.onAlikeCurrentCity(object.getString("data"));
                    }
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
    public void onCancelled(CancelledException cex) {

    }

    @Override
    public void onFinished() {
        // Hides the loader that onGetLocation showed once the current-city request ends in any
        // way.
        homeLoad.setVisibility(View.GONE);
    }


    @Override
    public void onHasExits() {
        onHomeData();
    }

    /**
     * Loads the banner image with bannerOption. Whether it comes from the cache or the network,
     * setLayout may then enlarge the banner to the image's natural height.
     */
    private void onBindBanner(final ImageView imageView, String cover) {
        x.image().bind(imageView, cover, bannerOption, new Callback.CacheCallback<Drawable>() {
            @Override
            public boolean onCache(Drawable result) {
                setLayout(result.getIntrinsicHeight());
                // Returning true accepts the cached image.
                return true;
            }

            @Override
            public void onSuccess(Drawable result) {
                setLayout(result.getIntrinsicHeight());
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    private void setLayout(int height) {
        // Only grows the banner. A 300 px banner with a 450 px image becomes 450 px tall, while a
        // 200 px image leaves it at 300 px. The new params span the full width.
        if (height > homeBanner.getHeight()) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            homeBanner.setLayoutParams(params);
        }
    }

    /**
     * Passed to the banner together with bannerList: it loads each image and handles taps.
     */
    private BannerView.BannerViewListener bannerViewListener = new BannerView.BannerViewListener() {
        @Override
        public void displayImage(String url, ImageView imageView) {
            onBindBanner(imageView, url);
        }

        @Override
        public void onImageClick(BannerBean bean, int position, View imageView) {
            // Taps on banners with an empty or null link are ignored.
            if (!TextUtils.isEmpty(bean.getLink())) {
                intent.setClass(getActivity(), ActivityMore.class);
                intent.putExtra("webUrl", bean.getLink());
                intent.putExtra("Name", "Banner");
                getActivity().startActivity(intent);
            }
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes what onInitView set up: stops location updates, drops the listener, and
        // unregisters both receivers from the same activity and the static list.
        locationClient.stop();
        locationClient.unRegisterLocationListener(locationListener);
        getActivity().unregisterReceiver(RefreshReceiver);
        AccountExitReceiver.onRemoveListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the notice animation and the banner cycle, then drops the drawable so a later
        // onHomeData skips starting it.
        if (NoticeDrawable != null && NoticeDrawable.isRunning()) {
            NoticeDrawable.stop();
        }
        homeBanner.pushImageCycle();
        NoticeDrawable = null;
    }
}
