/*
 * Shows the schedules the server returns for one date in a pull-to-refresh list, with an overlay
 * for loading and hint images. onCreateView binds the views, and onInitView shows the spinner and
 * calls onFourInit. onFourInit starts a worker thread running runnable, or posts message 1 at once
 * when the network check fails. On the worker, onInitFour sends a schedule_search request from
 * user_action and scheduleData values. It parses the reply into ScheduleBean items and posts
 * message 0 with the list, or message 1 for any failure. handleMessage then stops the spinner and
 * either refills FourList and the adapter or shows the no-network image.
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

public class ScheduleFour extends FragmentBase {

    @BindView(R.id.sequenceRefresh)
    MyCommonRefreshView sequenceRefresh;
    @BindView(R.id.tableView)
    MyListView tableFour;
    @BindView(R.id.sequenceLoad)
    FrameLayout sequenceLoad;
    @BindView(R.id.sequenceLoading)
    MyAALoadingView sequenceLoading;
    @BindView(R.id.sequenceHint)
    ImageView sequenceHint;

    private MyScheduleAdapter adapter;
    /**
     * Read by the worker, which checks it is non-null, and refilled by handleMessage. onDestroy
     * sets it to null so that late results are ignored.
     */
    private ArrayList<ScheduleBean> FourList = new ArrayList<ScheduleBean>();
    /**
     * Becomes true once any result has been handled, and onAssetsRefresh reloads only then.
     * Pull-to-refresh calls onFourInit directly, without this guard.
     */
    private boolean hasFourLoad = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_sequence, container, false);
        // Binding must happen before onInitView, which uses the bound views.
        ButterKnife.bind(this, view);
        onInitView();
        return view;
    }

    //初始化
    private void onInitView() {
        // Read from the hosting activity's intent, 0 when absent, and passed unchanged to the
        // adapter.
        int alter = getActivity().getIntent().getIntExtra("alter", 0);
        adapter = new MyScheduleAdapter(FourList, getActivity(), alter);
        tableFour.setAdapter(adapter);
        sequenceRefresh.setOnRefreshListener(new onRefreshListener() {
            @Override
            public void onRefreshBegin(MyRefreshLayout refresh) {
                onFourInit();
            }
        });

        tableFour.setFocusable(false);
        // The overlay stays visible, and tapping it calls onErrorReLoad, until a non-empty list
        // arrives.
        sequenceLoad.setVisibility(View.VISIBLE);
        sequenceHint.setVisibility(View.GONE);
        sequenceLoading.setVisibility(View.VISIBLE);
        sequenceLoading.start();
        onFourInit();
    }

    @OnClick(R.id.sequenceLoad)
    public void onErrorReLoad() {
        // Passing false sends the request again without restarting the spinner; the overlay is
        // left as it is.
        onAssetsRefresh(false);
    }

    public void onAssetsRefresh(boolean withLoading) {
        if (hasFourLoad) {
            if (withLoading) {
                sequenceLoad.setVisibility(View.VISIBLE);
                sequenceHint.setVisibility(View.GONE);
                sequenceLoading.setVisibility(View.VISIBLE);
                sequenceLoading.start();
            }
            // Cleared before the request, so further calls are ignored until this one produces a
            // result.
            hasFourLoad = false;
            onFourInit();
        }
    }

    private void onFourInit() {
        if (Manipulate.onCheckNetworkAvailable()) {
            new Thread(runnable).start();
        } else {
            myHandler.sendEmptyMessage(1);
        }
    }

    private void onInitFour() {
        Map<String, String> param = new HashMap<String, String>();
        param.put("action", "schedule_search");
        // line_id defaults to null and every other value to an empty string. The request differs
        // from ScheduleFive's only in its date key, sequence3.
        param.put("line_id", user_action.getString("line_id", null));
        param.put("date", user_action.getString("sequence3", ""));
        param.put("from_city", user_action.getString("from_id", ""));
        param.put("to_city", user_action.getString("to_id", ""));
        param.put("from_station", scheduleData.getString("from_station", ""));
        param.put("to_station", scheduleData.getString("to_station", ""));
        param.put("schedule_time", scheduleData.getString("schedule_time", ""));
        param.put("schedule_type", scheduleData.getString("schedule_type", ""));
        // The request runs on the worker thread that called this method; a null reply is handled
        // as a failure.
        String result = Manipulate.onNetRequest(param);
        if (result != null) {
            try {
                JSONObject obj = new JSONObject(result);
                if (obj.getBoolean("success")) {
                    JSONObject data = obj.getJSONObject("data");
                    JSONArray scheduleArr = data.getJSONArray("schedules");
                    int schLen = scheduleArr.length();
                    // Always created on success, so message 0 always carries a list, which is
                    // empty when FourList is already null.
                    ArrayList<ScheduleBean> list = new ArrayList<ScheduleBean>();
                    if (FourList != null) {
                        for (int i = 0; i < schLen; i++) {
                            // Any missing or mistyped key throws JSONException. The whole result
                            // then falls back to message 1, and the items parsed so far are
                            // dropped.
                            JSONObject item = scheduleArr.getJSONObject(i);
                            ScheduleBean bean = new ScheduleBean();
                            bean.setSchedule_id(item.getString("schedule_id"));
                            bean.setTime(item.getString("time"));
                            JSONArray from_arr = item.getJSONArray("from_stations");
                            bean.setFrom(Manipulate.onDealStaions(from_arr));
                            JSONArray to_arr = item.getJSONArray("to_stations");
                            bean.setTo(Manipulate.onDealStaions(to_arr));
                            bean.setPrice(item.getString("price"));
                            bean.setOrder(item.getString("order"));
                            bean.setSpecial(item.getBoolean("special"));
                            bean.setSpecial_quantity(item.getString("special_quantity"));
                            bean.setSpecial_price(item.getString("special_price"));
                            bean.setDiscount(item.getBoolean("preferential"));
                            bean.setDiscount_quantity(item.getString("preferential_quantity"));
                            bean.setDiscount_price(item.getString("preferential_price"));
                            bean.setType(item.getInt("type"));
                            bean.setBusRemark(item.getString("bus_remarks"));
                            bean.setMpvRemark(item.getString("business_remarks"));
                            bean.setTimerTwo(item.getString("time_2"));
                            bean.setRrp(item.getString("rrp"));
                            list.add(bean);
                        }
                    }
                    myHandler.obtainMessage(0, list).sendToTarget();
                } else {
                    // A reply whose success flag is false is shown the same way as a network
                    // failure.
                    myHandler.sendEmptyMessage(1);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                myHandler.sendEmptyMessage(1);
            }
        } else {
            myHandler.sendEmptyMessage(1);
        }
    }

    private MyHandler myHandler = new MyHandler(getActivity()) {

        @Override
        public void handleMessage(Message msg) {
            // After onDestroy FourList is null, so messages that still arrive do nothing.
            if (getActivity() != null && FourList != null) {
                // Marked as loaded for both outcomes, so a failed load can still be retried
                // through onAssetsRefresh.
                hasFourLoad = true;
                sequenceRefresh.refreshComplete();
                sequenceLoading.setVisibility(View.GONE);
                sequenceLoading.stop();
                switch (msg.what) {
                    case 0:
                        // Message 0 always carries a list, so the old items are always replaced.
                        FourList.clear();
                        FourList.addAll((ArrayList<ScheduleBean>) msg.obj);
                        // An empty list shows the schedule hint image inside the overlay, which
                        // stays visible. A non-empty list hides the overlay.
                        if (FourList.size() == 0) {
                            Glide.with(x.app()).load(R.drawable.icon_schedule_hint).priority(Priority.HIGH).fitCenter().into(sequenceHint);
                            sequenceHint.setVisibility(View.VISIBLE);
                        } else {
                            sequenceLoad.setVisibility(View.GONE);
                        }
                        adapter.onNotifyAdapter(FourList);
                        // Drops any other queued results of the same kind.
                        myHandler.removeMessages(0);
                        break;
                    case 1:
                        Glide.with(x.app()).load(R.drawable.icon_no_nerwork).priority(Priority.HIGH).fitCenter().into(sequenceHint);
                        sequenceHint.setVisibility(View.VISIBLE);
                        myHandler.removeMessages(1);
                        break;
                }
            }
        }
    };

    private MyRunnable runnable = new MyRunnable(getActivity()) {
        @Override
        public void run() {
            if (getActivity() != null) {
                // Each onFourInit runs this on a new thread, so prepare is called once per thread.
                // Quitting before loop makes loop return at once, so the thread ends after the
                // request.
                Looper.prepare();
                onInitFour();
                Looper.myLooper().quit();
                Looper.loop();
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        tableFour.setAdapter(null);
        FourList.clear();
        FourList = null;
        adapter = null;
        myHandler.removeCallbacks(runnable);
        // Clearing the queued messages keeps handleMessage from acting on torn-down state. A
        // result that a still-running worker posts later is caught by the null check in
        // handleMessage.
        myHandler.removeCallbacksAndMessages(null);
    }
}
