/*
 * Shows the schedule list for one date. It builds a schedule_search query from values in
 * user_action and scheduleData and sends it on a worker thread. The JSON reply is parsed into
 * OneList, and the worker posts a message that myHandler handles on the main thread. The handler
 * ends the refresh gesture and loading animation, then either passes the list to the adapter or
 * shows a hint image. isLoading stops a second request from starting while one is running.
 * hasOneLoad is set whenever a message is handled and gates onAssetsRefresh.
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

/**
 * <b>班次</b><br>
 * <p/>
 * <p>提供sequence0所对应日期的班次信息表</p>
 */
public class ScheduleOne extends FragmentBase {
    @BindView(R.id.sequenceRefresh)
    MyCommonRefreshView sequenceRefresh;    // 刷新控件
    @BindView(R.id.tableView)
    MyListView tableOne;    // 班次信息表
    /**
     * Frame shown while loading and after an error or an empty result; a tap on it calls
     * onErrorReLoad, and only a non-empty result hides it.
     */
    @BindView(R.id.sequenceLoad)
    FrameLayout sequenceLoad;
    @BindView(R.id.sequenceLoading)
    MyAALoadingView sequenceLoading;
    @BindView(R.id.sequenceHint)
    ImageView sequenceHint; // 提示图片
    private MyScheduleAdapter adapter;  // 班次信息表适配器
    /**
     * The worker thread clears and refills this list; myHandler then hands it to the adapter,
     * which shows a copy. onDestroy sets it to null, and the worker checks for that
     * before filling.
     */
    private ArrayList<ScheduleBean> OneList = new ArrayList<>();    // 班次信息表集合
    /**
     * Set by myHandler after any outcome, success or error, so a retry is possible after a
     * failure; while it is false, onAssetsRefresh does nothing.
     */
    private boolean hasOneLoad = false; // 是否已请求到班次信息
    /**
     * Set before a worker starts and cleared at the very top of handleMessage, before the activity
     * check, so the next call to onOneInit can start a request.
     */
    private boolean isLoading = false; // 是否有请求中的子线程

    /*
    *
    * 使用butterknife插入布局文件，并保证其对界面活动及view控件的相关无异常访问
    *
    * @param inflater               用于把xml布局文件的内容转换成View对象
    * @param container              用于存储fragment的容器
    * @param savedInstanceState     保存本次启动中fragment的状态
    *
    * 最终需要返回一个存储有当前fragment本身的View对象
    *
    * */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View binding = inflater.inflate(R.layout.layout_sequence, container, false);
        // Binding must come before onInitView, which reads every bound field; the view is inflated
        // without attaching because the fragment's view is attached by the framework.
        ButterKnife.bind(this, binding);
        onInitView();  // 设置顺序依次的控件
        return binding;
    }

    /*
    *
    * 提供fragment对控件的相关操作
    *
    * */
    private void onInitView() {
        // The "alter" extra, or 0 when it is absent, is passed to the adapter as its mode.
        int model = getActivity().getIntent().getIntExtra("alter", 0);  // 接收界面活动传递过来的alter值
        adapter = new MyScheduleAdapter(OneList, getActivity(), model); // 实例化班次信息适配器
        tableOne.setAdapter(adapter);   // 为班次信息表设置适配器
        sequenceRefresh.setOnRefreshListener(new onRefreshListener() {  // 设置刷新监听事件
            @Override
            public void onRefreshBegin(MyRefreshLayout refreshLayout) {
                // If a request is already running, onOneInit starts nothing here, and the gesture
                // ends when that request's message calls refreshComplete.
                onOneInit();    // 重新请求数据
            }
        });
        tableOne.setFocusable(false);
        // 准备开始初始化数据
        sequenceLoad.setVisibility(View.VISIBLE);
        sequenceHint.setVisibility(View.GONE);
        sequenceLoading.setVisibility(View.VISIBLE);
        sequenceLoading.start();    // 开启加载动画
        onOneInit();    // 初始化数据
    }

    /*
    *
    * 点击重新加载相关功能
    *
    * */
    @OnClick(value = R.id.sequenceLoad)
    public void onErrorReLoad() {
        // Passing false skips restarting the animation; the retry only happens if a previous
        // request has answered, because onAssetsRefresh checks hasOneLoad.
        onAssetsRefresh(false);
    }

    /*
    *
    * 刷新已请求到的班次信息
    *
    * @param isReLoad   是否需要重新加载
    *
    * */
    public void onAssetsRefresh(boolean isReLoad) {
        // Example: two quick taps on the error frame send one request, because the first tap
        // resets hasOneLoad and the second then finds it false.
        if (hasOneLoad) {   // 如果已经请求到班次信息
            if (isReLoad) { // 需要重新加载
                sequenceLoad.setVisibility(View.VISIBLE);
                sequenceHint.setVisibility(View.GONE);
                sequenceLoading.setVisibility(View.VISIBLE);
                sequenceLoading.start();
            }
            hasOneLoad = false; // 重置加载状态
            onOneInit();    // 重新请求班次信息
        }
    }

    /*
    *
    * 开始初始化班次信息
    *
    * */
    private void onOneInit() {
        if (Manipulate.onCheckNetworkAvailable()) { // 已联网，可以请求数据
            // Each call starts a new thread running the same runnable, unless one is still running.
            // onNetRequest returns the response directly, so it must not run on the main thread.
            if (!isLoading) {
                isLoading = true;
                new Thread(runnable).start();
            }
        } else {
            // Offline, message 1 is queued without starting a thread, so the handler still ends
            // the gesture and animation and sets hasOneLoad, which makes the error frame retry on
            // tap.
            onShowPrompt(R.string.prompt_no_network, true);  // 提示加载网络错误，需要重试
            myHandler.sendEmptyMessage(1);  // 消息队列中添加加载网络出错的消息
        }
    }

    /*
    *
    * 请求班次信息
    *
    * */
    private void onInitOne() {
        // Runs on the worker thread: it builds the parameters, blocks on Manipulate.onNetRequest,
        // rebuilds OneList from the reply and reports the outcome to myHandler.
        Map<String, String> parameter = new HashMap<>();    // 存储请求参数
        parameter.put("action", "schedule_search"); // 所使用的接口名称
        // line_id falls back to null, while every other parameter falls back to an empty string.
        parameter.put("line_id", user_action.getString("line_id", null));   // 线路编号
        // -----------------------乘坐出发信息---------------------------
        parameter.put("date", user_action.getString("sequence0", ""));  // 出发日期
        parameter.put("from_city", user_action.getString("from_id", ""));   // 出发城市
        parameter.put("to_city", user_action.getString("to_id", ""));   // 目的城市
        // -----------------------班次要求-------------------------------
        parameter.put("from_station", scheduleData.getString("from_station", ""));  // 出发站点
        parameter.put("to_station", scheduleData.getString("to_station", ""));  // 目的站点
        parameter.put("schedule_time", scheduleData.getString("schedule_time", ""));    // 出发时间
        parameter.put("schedule_type", scheduleData.getString("schedule_type", ""));    // 班次类型
        // --------------------------------------------------------------
        String response = Manipulate.onNetRequest(parameter);
        // A null response is reported the same way as an unreadable reply, as message 1.
        if (response != null) { // 已请求到相应数据
            try {
                // Any missing key or wrong type throws JSONException, which is reported below as
                // message 1, for example a reply without "success".
                JSONObject jsonObject = new JSONObject(response);
                if (jsonObject.getBoolean("success")) { // 已请求到班次信息
                    JSONObject data = jsonObject.getJSONObject("data"); // 直接获取数据部分信息即可
                    JSONArray schedules = data.getJSONArray("schedules");
                    int len = schedules.length();
                    // Reading the field once means the null check and the loop use the same list
                    // even if onDestroy nulls the field in the meantime.
                    ArrayList<ScheduleBean> list = OneList;
                    if (list != null) {
                        // Clearing first makes a refresh replace the previous rows rather than
                        // append to them.
                        list.clear(); // 清空list数据
                        for (int i = 0; i < len; i++) {  // 班次信息条目
                            JSONObject schedule = schedules.getJSONObject(i);
                            ScheduleBean select = new ScheduleBean();
                            select.setSchedule_id(schedule.getString("schedule_id"));
                            select.setTime(schedule.getString("time"));
                            // Station arrays are turned into the bean's from and to values by
                            // Manipulate.onDealStaions.
                            select.setFrom(Manipulate.onDealStaions(schedule.getJSONArray("from_stations")));
                            select.setTo(Manipulate.onDealStaions(schedule.getJSONArray("to_stations")));
                            select.setPrice(schedule.getString("price"));
                            select.setOrder(schedule.getString("order"));
                            select.setSpecial(schedule.getBoolean("special"));
                            select.setSpecial_quantity(schedule.getString("special_quantity"));
                            select.setSpecial_price(schedule.getString("special_price"));
                            // The server's "preferential" fields fill the discount setters, and
                            // "business_remarks" fills the Mpv remark.
                            select.setDiscount(schedule.getBoolean("preferential"));
                            select.setDiscount_quantity(schedule.getString("preferential_quantity"));
                            select.setDiscount_price(schedule.getString("preferential_price"));
                            select.setType(schedule.getInt("type"));
                            select.setBusRemark(schedule.getString("bus_remarks"));
                            select.setMpvRemark(schedule.getString("business_remarks"));
                            select.setTimerTwo(schedule.getString("time_2"));
                            select.setRrp(schedule.getString("rrp"));
                            list.add(select); // 逐条添加班次信息
                        }
                    }
                    // Sent whether the array was empty or not; the handler tells the two apart by
                    // the list size.
                    myHandler.sendEmptyMessage(0);  // 往消息队列中添加一条已拉取最新数据的消息
                } else if (jsonObject.getInt("error_code") == 1000) {
                    // Only error code 1000 passes the server's error_desc text on through sendMsg;
                    // any other code gives the generic message 1.
                    sendMsg(myHandler, jsonObject.getString("error_desc"));   // 在容器中添加一条消息并携带错误描述信息
                } else {
                    myHandler.sendEmptyMessage(1);  // 消息队列中添加加载网络出错的消息
                }
            } catch (JSONException e) {
                // A failure partway leaves the rows added so far. For example, with three
                // schedules where the second lacks "type", OneList holds one entry, but message 1
                // does not notify the adapter.
                e.printStackTrace();
                myHandler.sendEmptyMessage(1);  // 消息队列中添加加载网络出错的消息
            }
        } else {    // 无相应数据内容返回
            myHandler.sendEmptyMessage(1);  // 消息队列中添加加载网络出错的消息
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The table is detached and the list emptied, then the field is nulled so a running
        // worker's null check skips filling it. After that, pending posts and queued messages are
        // dropped so they never reach handleMessage.
        tableOne.setAdapter(null);
        OneList.clear();
        OneList = null;
        adapter = null;
        myHandler.removeCallbacks(runnable);    // 在消息队列中移除一条消息
        myHandler.removeCallbacksAndMessages(null);
    }

    /*
    *
    * 请求数据的子线程
    *
    * */
    private MyRunnable runnable = new MyRunnable(this.getActivity()) {
        @Override
        public void run() {
            // The request is skipped when the fragment has no activity. Looper.prepare gives the
            // worker thread a Looper for the call; quitting before loop() makes loop() return at
            // once, so the thread ends after onInitOne.
            if (ScheduleOne.this.getActivity() != null) {
                Looper.prepare();
                onInitOne();    // 请求班次信息
                Looper.myLooper().quit();
                Looper.loop();
            }
        }
    };

    /*
    *
    * 匿名内部类，主要用于刷新数据界面
    *
    * */
    private MyHandler myHandler = new MyHandler(this.getActivity()) {
        @Override
        public void handleMessage(Message msg) {
            isLoading = false;
            if (ScheduleOne.this.getActivity() != null) {
                // Set for every message type, so both a success and an error allow the next
                // refresh.
                hasOneLoad = true;
                // Each outcome ends the pull gesture and stops the animation before the
                // case-specific work.
                sequenceRefresh.refreshComplete();
                sequenceLoading.setVisibility(View.GONE);
                sequenceLoading.stop();
                switch (msg.what) {
                    case 0: {   // 数据更新，已请求到最新信息
                        // An empty result keeps the frame visible with the no-schedule image so a
                        // tap can retry; otherwise the frame is hidden to show the list. In both
                        // cases the adapter receives the list.
                        if (OneList.size() == 0) {   // 未能请求到相关班次信息
                            Glide.with(x.app()).load(R.drawable.icon_schedule_hint).priority(Priority.HIGH).fitCenter().into(sequenceHint);
                            sequenceHint.setVisibility(View.VISIBLE);
                        } else {
                            sequenceLoad.setVisibility(View.GONE);
                        }
                        adapter.onNotifyAdapter(OneList);
                        // Drops further queued message 0s, because this pass already showed the
                        // current list.
                        myHandler.removeMessages(0);
                    }
                    break;

                    case 1: {   // 用于无法加载数据时显示“暂无联网，请检查网络”
                        // Shows the no-network image and leaves sequenceLoad as it is; the adapter
                        // is not notified on this path.
                        Glide.with(x.app()).load(R.drawable.icon_no_nerwork).priority(Priority.HIGH).fitCenter().into(sequenceHint);
                        sequenceHint.setVisibility(View.VISIBLE);
                        myHandler.removeMessages(1);
                    }
                    break;

                    case 3: {
                        // Passes the text stored under ERROR_DESC in the message's data bundle to
                        // showPrompt, together with the refresh view.
                        showPrompt(sequenceRefresh, msg.getData().getString("ERROR_DESC"));
                        myHandler.removeMessages(3);
                    }
                    break;
                }
            }
        }
    };

}
