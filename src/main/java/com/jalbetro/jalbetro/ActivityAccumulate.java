/*
 * Shows the user's commission income as a pull-to-refresh list. The list's header holds the
 * avatar, name and commission read from the "MYTOKEN" preferences. getData runs on a worker
 * thread: it requests income_list for the current page, parses the JSON rows and posts a result
 * code to myHandler. A page-1 result is built as a fresh list, sent in the message and swapped in
 * on the main thread. Later pages are appended straight to Accumulatea, and the rows become
 * visible when the handler raises size. Pull-down resets page to 1 and pull-up advances it; a
 * failed later page steps it back.
 */
package com.jalbetro.jalbetro;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalbetro.refreshview.PullToRefreshBase;
import com.jalbetro.refreshview.PullToRefreshListView;
import com.garreria.app.tools.ExitApp;
import com.jalbetro.tools.HolderActivity;
import com.jalbetro.tools.Tools;
import com.garreria.app.views.RoundImageView;
import com.jalbetro.view.MyIntegralView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人中心-佣金收入
 */
public class ActivityAccumulate extends HolderActivity implements PullToRefreshBase.OnRefreshListener<ListView> {

    private FrameLayout accReturn;
    private PullToRefreshListView accRefresh;
    private ProgressBar accProgress;
    private RoundImageView commonFace;
    private TextView commonName;
    private TextView commonPoint;
    private ListView accList;

    /**
     * 从SharedPreferences加载用户TOKEN
     */
    private SharedPreferences mytoken;

    private String userFace; //用户头像*

    /**
     * Rows shown by the adapter, each a map with keys desc, total and date. Later pages are
     * appended here from the worker thread, while page 1 replaces the list on the main thread.
     */
    private ArrayList<Map<String, String>> Accumulatea = new ArrayList<>();
    /**
     * The row count that getCount reports. It is set only in the handler, so rows the worker
     * appends stay hidden until the handler runs.
     */
    private int size;
    private int page = 1; //当前页数,初始化为1
    /**
     * Computed by getData and passed to the list in the handler's load-more branch.
     */
    private boolean hasMoreData = false; //是否有更多数据

    @Override
    @SuppressLint({"InlinedApi", "InflateParams"})
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_accumulate);

        // Registered with the ExitApp singleton here and removed again in onDestroy.
        ExitApp.getInstance().addActivity(this);

        // Private preferences holding the customer id, token, name, commission and Base64 avatar
        // that are read below.
        mytoken = getSharedPreferences("MYTOKEN", MODE_PRIVATE);

        initView();

    }

    /**
     * 初始化样式
     */
    @SuppressLint("InflateParams")
    @SuppressWarnings("ConstantConditions")
    private void initView() {
        userFace = mytoken.getString("customer_userface", null); //头像*

        accProgress = (ProgressBar) findViewById(R.id.accProgress);
        accReturn = (FrameLayout) findViewById(R.id.accReturn);
        accRefresh = (PullToRefreshListView) findViewById(R.id.accRefresh);
        // The list starts in pull-to-load mode; the first successful load-more switches it to
        // scroll loading.
        accRefresh.setPullLoadEnabled(true);
        accRefresh.setScrollLoadEnabled(false);
        accRefresh.setOnRefreshListener(this);

        accList = accRefresh.getRefreshableView();
        View view = LayoutInflater.from(this).inflate(R.layout.accumulate_child, null);
        commonFace = (RoundImageView) view.findViewById(R.id.commonFace);
        commonName = (TextView) view.findViewById(R.id.commonName);
        commonPoint = (TextView) view.findViewById(R.id.commonPoint);
        // The header is added before any adapter is set, which older ListView versions require.
        accList.addHeaderView(view);

        // These placeholders appear when the preference is missing.
        commonPoint.setText(mytoken.getString("customer_commission", "--.--"));
        commonName.setText(mytoken.getString("customer_name", "未命名"));

        if (userFace != null) {
            // The stored avatar is Base64 text decoded into a bitmap; if no avatar is stored, this
            // step is skipped.
            commonFace.setImageBitmap(Tools.base64ToBitmap(userFace));
        }

        accReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //判断网络是否可用
        if (Tools.checkNetworkAvailable(this)) {
            // page is reset so that the first fetch replaces the list rather than appending to it.
            page = 1;
            accProgress.setVisibility(View.VISIBLE);
            new Thread(runnable).start();
        } else {
            Tools.ToastShow(this, Tools.NO_INTERNET, R.drawable.image_refresh_failed);
        }
    }

    //子线程访问网络
    private Tools.MyRunnable runnable = new Tools.MyRunnable(this) {
        @Override
        public void run() {
            if (ActivityAccumulate.this != null) {
                // Gives the worker thread a message queue. The looper is quit before loop(), so
                // the thread ends once getData returns.
                Looper.prepare();

                getData();

                Looper.myLooper().quit();
                Looper.loop();
            }
        }
    };

    /**
     * 获取数据
     */
    private void getData() {
        Map<String, Object> map = new HashMap<>();
        map.put("action", "income_list");
        map.put("customer_id", mytoken.getString("customer_id", null));
        map.put("token", Tools.decryptBASE64(mytoken.getString("customer_token", null)));
        map.put("page", String.valueOf(page));

        String url = Tools.GetUrl(map);
        // A null response is reported as failure (-1) in the else branch below.
        String jsonString = Tools.requestUrl(url, this);

        if (jsonString != null) {
            try {
                JSONObject object = new JSONObject(jsonString);
                // The expected reply is a success flag and then a data array of objects with
                // string desc, total and date, or an error_code on failure. A missing key throws
                // JSONException, which is also reported as -1.
                if (object.getBoolean("success")) {
                    JSONArray array = object.getJSONArray("data");
                    int asize = array.length();

                    // Page 1 replaces the list, on the main thread. Later pages append to it.
                    ArrayList<Map<String, String>> target = page == 1 ? new ArrayList<Map<String, String>>()
                            : Accumulatea;

                    for (int i = 0; i < asize; i++) {
                        JSONObject accu = array.getJSONObject(i);
                        Map<String, String> map1 = new HashMap<>();
                        map1.put("desc", accu.getString("desc"));
                        map1.put("total", accu.getString("total"));
                        map1.put("date", accu.getString("date"));
                        target.add(map1);
                    }

                    // For later pages this is true when the page added rows beyond the last shown
                    // count. Example: size 10 plus 5 new rows gives 15 > 10, so true. An empty
                    // page gives false, and the list is then told there is no more data.
                    hasMoreData = Accumulatea.size() > size;

                    if (page == 1) {
                        // The new list travels inside the message, so it replaces the adapter's
                        // rows only on the main thread.
                        myHandler.obtainMessage(0, target).sendToTarget();
                    } else {
                        Tools.sendMsg(myHandler, -3);
                    }
                } else {
                    // Error code 6 gets its own message code; every other failure becomes -1.
                    if (object.getInt("error_code") == 6) {
                        Tools.sendMsg(myHandler, 6);
                    } else {
                        Tools.sendMsg(myHandler, -1);
                    }
                }
            } catch (JSONException e) {
                Tools.sendMsg(myHandler, -1);
            }
        } else {
            Tools.sendMsg(myHandler, -1);
        }
    }

    /**
     * Handler更新视图
     */
    private Tools.MyHandler myHandler = new Tools.MyHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            if (ActivityAccumulate.this != null) {
                // The progress bar is hidden for every message, whatever its code.
                accProgress.setVisibility(View.GONE);
                switch (msg.what) {
                    case 0: //第一页加载后刷新
                        Accumulatea.clear();
                        Accumulatea.addAll((ArrayList<Map<String, String>>) msg.obj);
                        // size now matches the swapped-in list; for example, 10 rows makes
                        // getCount report 10.
                        size = Accumulatea.size();
                        // Setting the adapter again rebinds the list from the top after a fresh
                        // page 1.
                        accList.setAdapter(adapter);
                        Tools.setLastUpdateTime(accRefresh);
                        accRefresh.onPullDownRefreshComplete();
                        // Drops any further page-1 results still waiting in the queue.
                        myHandler.removeMessages(0);
                        break;
                    case -3: //加载更多后刷新
                        // After a successful load-more, further pages load on scroll instead of on
                        // pull; a pull-down refresh restores pull mode.
                        accRefresh.setPullLoadEnabled(false);
                        accRefresh.setScrollLoadEnabled(true);
                        // Raising size to the appended count reveals the rows the worker added,
                        // for example going from 10 to 15.
                        size = Accumulatea.size();
                        adapter.notifyDataSetChanged();
                        accRefresh.onPullUpRefreshComplete();
                        accRefresh.setHasMoreData(hasMoreData);
                        myHandler.removeMessages(-3);
                        break;
                    case -1: //刷新失败时回调
                        // A failed load-more is asked for again on the next pull.
                        if (page > 1)
                            page--;
                        accRefresh.onPullUpRefreshComplete();
                        accRefresh.onPullDownRefreshComplete();
                        myHandler.removeMessages(-1);
                        break;
                }
            }
        }
    };

    /**
     * 设置收入详情
     */
    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return size;
        }

        @Override
        public Object getItem(int position) {
            return Accumulatea.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MyIntegralView view;
            // item_integral is inflated only for new rows, and its three text views are cached in
            // the tag, so recycled rows skip the lookups.
            if (convertView == null) {
                view = new MyIntegralView();
                convertView = LayoutInflater.from(ActivityAccumulate.this).inflate(R.layout.item_integral, null);
                view.integral_description = (TextView) convertView.findViewById(R.id.integral_description);
                view.integral_total = (TextView) convertView.findViewById(R.id.integral_total);
                view.integral_date = (TextView) convertView.findViewById(R.id.integral_date);
                convertView.setTag(view);
            } else {
                view = (MyIntegralView) convertView.getTag();
            }

            view.integral_description.setText(Accumulatea.get(position).get("desc"));
            view.integral_total.setText(Accumulatea.get(position).get("total"));
            view.integral_date.setText(Accumulatea.get(position).get("date"));

            return convertView;
        }
    };

    /**
     * Resets to page 1 and pull-load mode before fetching again.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        //判断网络是否可用
        if (Tools.checkNetworkAvailable(this)) {
            page = 1;
            accRefresh.setPullLoadEnabled(true);
            accRefresh.setScrollLoadEnabled(false);
            new Thread(runnable).start();
        } else {
            Tools.ToastShow(this, Tools.NO_INTERNET, R.drawable.image_refresh_failed);
            // Without a network the pull is completed at once, so the refresh header stops.
            accRefresh.onPullDownRefreshComplete();
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        //判断网络是否可用
        if (Tools.checkNetworkAvailable(this)) {
            // page is advanced before the fetch; if the fetch fails, the handler's -1 branch steps
            // it back.
            page++;
            new Thread(runnable).start();
        } else {
            Tools.ToastShow(this, Tools.NO_INTERNET, R.drawable.image_refresh_failed);
            accRefresh.onPullUpRefreshComplete();
        }
    }

    @SuppressWarnings("all")
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity and consumes the key event.
        if (event.getAction() == KeyEvent.ACTION_DOWN && KeyEvent.KEYCODE_BACK == keyCode) {
            finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The rows are dropped, and the activity is removed from ExitApp to balance its
        // registration in onCreate.
        Accumulatea.clear();
        myHandler.removeCallbacks(runnable);
        ExitApp.getInstance().removeActivity(this);
    }
}
