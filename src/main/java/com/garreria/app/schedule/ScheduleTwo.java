/*
 * Shows the list of schedules for the route, date and stations held in the inherited user_action
 * and scheduleData stores. onInitView wires the adapter and pull-to-refresh, shows the loading
 * overlay and calls onTwoInit. onTwoInit either starts a thread that runs onInitTwo or posts
 * message 1 at once. onInitTwo builds the request, parses the JSON reply into ScheduleBean rows
 * and hands them to myHandler as message 0, or sends message 1 on failure. The handler refills the
 * shared TwoList, picks the hint image and sets hasTwoLoad, which onAssetsRefresh checks before
 * starting another load.
 */
package com.garreria.app.schedule;

import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.garreria.app.adapters.MyScheduleAdapter;
import com.garreria.app.beans.ScheduleBean;
import com.garreria.app.tools.Manipulate;
import com.garreria.app.views.MyListView;
import com.garreria.app.views.loading.MyAALoadingView;
import com.garreria.app.views.refresh.MyCommonRefreshView;
import com.garreria.app.views.refresh.MyRefreshLayout;
import com.garreria.app.views.refresh.onRefreshListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.jalbetro.jalbetro.R;
import com.jalbetro.jalbetro.base.FragmentBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

public class ScheduleTwo extends FragmentBase {

    @BindView(R.id.sequenceRefresh)
    MyCommonRefreshView sequenceRefresh;
    @BindView(R.id.tableView)
    MyListView tableTwo;
    @BindView(R.id.sequenceLoad)
    FrameLayout sequenceLoad;
    @BindView(R.id.sequenceLoading)
    MyAALoadingView sequenceLoading;
    @BindView(R.id.sequenceHint)
    ImageView sequenceHint;

    private MyScheduleAdapter adapter;
    /**
     * The adapter is built around this list, so the handler clears and refills it in place rather
     * than replacing it; only onDestroy sets it to null.
     */
    private ArrayList<ScheduleBean> TwoList = new ArrayList<>();
    /**
     * False while a request is outstanding. Every handled message sets it true, on success or
     * failure, and onAssetsRefresh clears it before starting another request.
     */
    private boolean hasTwoLoad = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragment = inflater.inflate(R.layout.layout_sequence, container, false);
        ButterKnife.bind(this, fragment);
        onInitView();
        return fragment;
    }

    private void onInitView() {
        // The "alter" extra of the hosting activity's intent, 0 when absent, is passed straight to
        // the adapter.
        int flag = getActivity().getIntent().getIntExtra("alter", 0);
        adapter = new MyScheduleAdapter(TwoList, getActivity(), flag);
        tableTwo.setAdapter(adapter);
        sequenceRefresh.setOnRefreshListener(new onRefreshListener() {
            @Override
            public void onRefreshBegin(MyRefreshLayout moudle) {
                // Pull-to-refresh calls onTwoInit directly, so it does not check or clear
                // hasTwoLoad the way onAssetsRefresh does.
                onTwoInit();
            }
        });
        tableTwo.setFocusable(false);
        // The overlay and spinner are shown before the first request; the handler stops the
        // spinner, and it hides the overlay only when rows arrive.
        sequenceLoad.setVisibility(View.VISIBLE);
        sequenceHint.setVisibility(View.GONE);
        sequenceLoading.setVisibility(View.VISIBLE);
        sequenceLoading.start();
        onTwoInit();
    }

    @OnClick(R.id.sequenceLoad)
    public void onErrorReLoad() {
        // A tap retries without restarting the spinner, because isNeed is false, and it is ignored
        // while a request is still pending.
        onAssetsRefresh(false);
    }

    /**
     * With isNeed true, the overlay and spinner are shown again first. Two quick calls start only
     * one request: the first clears hasTwoLoad, so the second does nothing until the handler
     * answers.
     */
    public void onAssetsRefresh(boolean isNeed) {
        if (hasTwoLoad) {
            if (isNeed) {
                sequenceLoad.setVisibility(View.VISIBLE);
                sequenceHint.setVisibility(View.GONE);
                sequenceLoading.setVisibility(View.VISIBLE);
                sequenceLoading.start();
            }
            // Cleared before the request starts, so duplicate calls are dropped until a result is
            // handled.
            hasTwoLoad = false;
            onTwoInit();
        }
    }

    private void onTwoInit() {
        // When offline, the handler shows the no-network image, as for a failed request.
        if (Manipulate.onCheckNetworkAvailable()) {
            new Thread(runnable).start();
        } else {
            myHandler.sendEmptyMessage(1);
        }
    }

    private void onInitTwo() {
        // Line_id defaults to null and every other value to an empty string when the stored key is
        // missing.
        Map<String, String> params = new HashMap<>();
        params.put("action", "schedule_search");
        params.put("line_id", user_action.getString("line_id", null));
        params.put("date", user_action.getString("sequence1", ""));
        params.put("from_city", user_action.getString("from_id", ""));
        params.put("to_city", user_action.getString("to_id", ""));
        params.put("from_station", scheduleData.getString("from_station", ""));
        params.put("to_station", scheduleData.getString("to_station", ""));
        params.put("schedule_time", scheduleData.getString("schedule_time", ""));
        params.put("schedule_type", scheduleData.getString("schedule_type", ""));

        //异步请求data数据
        String result = Manipulate.onNetRequest(params);
        // A null reply is reported like a network failure, through message 1.
        if (result != null) {
            try {
                JSONObject object = new JSONObject(result);
                // Stays null when "success" is false. The handler then keeps TwoList as it was and
                // shows the empty-schedule hint only if the list was already empty.
                ArrayList<ScheduleBean> rows = null;
                if (object.getBoolean("success")) {
                    JSONObject data = object.getJSONObject("data");
                    JSONArray array = data.getJSONArray("schedules");
                    int len = array.length();//获取listview的目录的长度

                    if (TwoList != null) {
                        // Rows are collected into a new list that replaces the shown rows on the
                        // UI thread. A missing key throws midway, which discards the rows parsed
                        // so far and sends message 1.
                        rows = new ArrayList<>();
                        for (int i = 0; i < len; i++) {
                            JSONObject item = array.getJSONObject(i);//获取目录元素
                            ScheduleBean appBean = new ScheduleBean();
                            appBean.setSchedule_id(item.getString("schedule_id"));//车次ID
                            appBean.setTime(item.getString("time"));//发车时间
                            appBean.setFrom(Manipulate.onDealStaions(item.getJSONArray("from_stations")));//上车站点list
                            appBean.setTo(Manipulate.onDealStaions(item.getJSONArray("to_stations")));//下车站点list
                            appBean.setPrice(item.getString("price"));//发车价格
                            appBean.setOrder(item.getString("order"));//余票
                            appBean.setSpecial(item.getBoolean("special"));//是否标注特价
                            appBean.setSpecial_quantity(item.getString("special_quantity"));//特价的余票数量
                            appBean.setSpecial_price(item.getString("special_price"));//特价价格
                            appBean.setDiscount(item.getBoolean("preferential"));//是否标注优惠
                            appBean.setDiscount_quantity(item.getString("preferential_quantity"));//优惠的余票数量
                            appBean.setDiscount_price(item.getString("preferential_price"));//优惠价格
                            appBean.setType(item.getInt("type"));
                            appBean.setBusRemark(item.getString("bus_remarks"));//公交公司备注
                            appBean.setMpvRemark(item.getString("business_remarks"));//商务公司备注
                            appBean.setTimerTwo(item.getString("time_2"));//车次第二时间
                            appBean.setRrp(item.getString("rrp"));
                            rows.add(appBean);
                        }
                    }
                }
                // Sent whether or not "success" was true; rows may be null or empty here.
                myHandler.obtainMessage(0, rows).sendToTarget();
            } catch (JSONException e) {
                e.printStackTrace();
                myHandler.sendEmptyMessage(1);
            }
        } else {
            myHandler.sendEmptyMessage(1);
        }
    }

    /**
     * Runs the blocking request off the calling thread, and skips it when the fragment is no
     * longer attached to an activity.
     */
    private MyRunnable runnable = new MyRunnable(getActivity()) {
        @Override
        public void run() {
            if (ScheduleTwo.this.getActivity() != null) {
                Looper.prepare();
                onInitTwo();
                Looper.myLooper().quitSafely();
                Looper.loop();
            }
        }
    };

    private MyHandler myHandler = new MyHandler(getActivity()) {
        @Override
        public void handleMessage(Message msg) {
            // Results that arrive after the fragment is detached are dropped without touching the
            // views.
            if (ScheduleTwo.this.getActivity() != null) {
                hasTwoLoad = true;
                // Ends the pull-to-refresh animation for both outcomes.
                sequenceRefresh.refreshComplete();
                sequenceLoading.setVisibility(View.GONE);
                sequenceLoading.stop();
                switch (msg.what) {
                    case 0: {
                        if (msg.obj != null) {
                            TwoList.clear();
                            TwoList.addAll((ArrayList<ScheduleBean>) msg.obj);
                        }
                        // An empty result keeps the overlay visible with the schedule hint image.
                        // For example, with 3 rows the overlay is hidden and the list shows.
                        if (TwoList.size() == 0) {
                            Glide.with(x.app()).load(R.drawable.icon_schedule_hint).priority(Priority.HIGH).fitCenter().into(sequenceHint);
                            sequenceHint.setVisibility(View.VISIBLE);
                        } else {
                            sequenceLoad.setVisibility(View.GONE);
                        }
                        adapter.onNotifyAdapter(TwoList);
                        // Drops any queued duplicates of the same message so the list is not
                        // rebuilt twice.
                        myHandler.removeMessages(0);
                        break;
                    }
                    case 1: {
                        // The overlay stays visible with the no-network image; tapping it retries
                        // through onErrorReLoad.
                        Glide.with(x.app()).load(R.drawable.icon_no_nerwork).priority(Priority.HIGH).fitCenter().into(sequenceHint);
                        sequenceHint.setVisibility(View.VISIBLE);
                        myHandler.removeMessages(1);
                        break;
                    }
                    default:
                        break;
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the adapter and clears queued handler messages, so a pending result is not
        // delivered after teardown.
        tableTwo.setAdapter(null);
        TwoList.clear();
        TwoList = null;
        adapter = null;
        myHandler.removeCallbacks(runnable);
        myHandler.removeCallbacksAndMessages(null);
    }
}
