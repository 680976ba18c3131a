/*
 * Shows the signed-in customer's unfinished orders in a paged list with pull-to-refresh and
 * load-more. Each load starts a thread running onInitOrderList, which requests one page. Page 1
 * goes to myHandler as message 0 and rebuilds the list; later pages are appended on that thread
 * and followed by message 10. Errors become message 1 or 2, or a warning through sendMsg. The
 * handler runs on the UI thread, updates size and the refresh view, and notifies the adapter,
 * which shows only the first size entries of OrderForms.
 */
package com.jalbetro.jalbetro.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.garreria.app.beans.OrderFormBean;
import com.garreria.app.tools.Manipulate;
import com.garreria.app.views.loading.MyAALoadingView;
import com.garreria.app.views.refresh.MyCommonRefreshView;
import com.garreria.app.views.refresh.MyRefreshLayout;
import com.garreria.app.views.refresh.interfaces.OnLoadMoreListener;
import com.garreria.app.views.refresh.onRefreshListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.jalbetro.jalbetro.ActivityStatus;
import com.jalbetro.jalbetro.R;
import com.jalbetro.jalbetro.base.FragmentBase;
import com.jalbetro.jalbetro.receiver.OrderFormRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

/**
 * 未完成的订单信息
 */

public class OrderHaving extends FragmentBase implements OrderFormRefreshListener.TimeToRefresh {

    @BindView(R.id.orderList)               /*订单列表*/
    ListView orderList;
    @BindView(R.id.orderFormNoneIcon)       /*无预订行程动画显示*/
    ImageView orderFormNoneIcon;
    @BindView(R.id.orderFormLoad)           /*订单列表加载动画*/
    MyAALoadingView orderFormLoad;
    @BindView(R.id.orderFromLoad)           /*订单列表加载部分*/
    FrameLayout orderFromLoad;
    @BindView(R.id.orderFromNone)           /*无订单布局显示*/
    FrameLayout orderFromNone;
    @BindView(R.id.orderFromRefresh)        /*动态刷新布局*/
    MyCommonRefreshView orderFromRefresh;

    /**
     * Page 1 is filled in the handler, later pages on a worker thread in onInitOrderList; read by
     * the adapter on the UI thread; the list only shows the first `size` entries.
     */
    private ArrayList<OrderFormBean> OrderForms = new ArrayList<>();/*订单信息*/
    /**
     * Set on the worker thread after a later page is appended, then passed to loadMoreComplete so
     * the refresh view knows whether more can be loaded.
     */
    private boolean HasMoreData = false;                            /*是否还有更多数据*/
    /**
     * The row count the adapter reports. It lags behind OrderForms.size() while a page is appended
     * off the UI thread and is raised only in the handler.
     */
    private int size = 0;                                           /*显示数据条目*/
    /**
     * The one-based page to request. It is reset to 1 on refresh, incremented before load-more,
     * and decremented when that load fails, so a retry asks for the same page.
     */
    private int page = 1;                                           /*加载数据页码*/

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order, container, false);        /*初始化View*/
        // Binding must happen before onInitView, which uses orderList, the loading views and the
        // refresh view.
        ButterKnife.bind(this, view);
        onInitView();
        return view;
    }

    /**
     * 初始化View
     */
    private void onInitView() {
        orderList.setAdapter(adapter);                                      /*设置适配器*/
        onSetListener();                                                    /*设置监听*/
        Glide.with(x.app()).load(R.drawable.icon_no_order)
                .priority(Priority.HIGH)
                .fitCenter().into(orderFormNoneIcon);                       /*无预订行程提示*/
        // A non-null decoded token counts as signed in; without one, no request is started at all.
        String token = mytoken.getString("customer_token", null);
        token = Manipulate.decryptBASE64(token);
        if (token != null) {                                                /*判断是否登录*/
            if (Manipulate.onCheckNetworkAvailable()) {                     /*是否联网*/
                orderFromLoad.setVisibility(View.VISIBLE);                  /*显示加载图片*/
                orderFormLoad.start();                                      /*动画开始*/
                // page still holds its initial value of 1, so this first result arrives as message
                // 0.
                new Thread(runnable).start();                               /*加载数据*/
            } else {
                onShowPrompt(R.string.prompt_no_network, true);    /*未连接网络*/
            }
        }
    }

    /**
     * 点击预订行程按钮
     */
    @OnClick(R.id.orderFromOrder)
    public void onHavingClick() {
        Intent intent = new Intent();
        // Sent to any receiver registered for this action; currentPage is passed as the String
        // "0", not as an int.
        intent.setAction("com.aabs.action.page");
        intent.putExtra("currentPage", "0");
        getActivity().sendBroadcast(intent);
    }

    /**
     * 列表监听
     */
    private void onSetListener() {
        // Registers for onRefresh calls; onRemoveListener in onDestroy undoes this.
        OrderFormRefreshListener.onAddListener(OrderHaving.this);
        orderList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), ActivityStatus.class);/*跳转界面*/
                // position indexes OrderForms directly, which matches the row because the adapter
                // shows entries 0 to size-1; position itself is passed on as a String.
                intent.putExtra("orderId", OrderForms.get(position).getOrder_id());/*订单编号*/
                intent.putExtra("position", String.valueOf(position));/*位置*/
                intent.putExtra("verifyCode", "验证码：" + OrderForms.get(position).getOrder_code());/*验证码*/
                getActivity().startActivity(intent);
            }
        });
        orderFromRefresh.setOnRefreshListener(new onRefreshListener() {/*下拉刷新*/
            @Override
            public void onRefreshBegin(MyRefreshLayout refreshLayout) {
                if (Manipulate.onCheckNetworkAvailable()) {
                    // Pull-to-refresh always restarts from page 1, whose result replaces the whole
                    // list in message 0.
                    page = 1;
                    new Thread(runnable).start();
                } else {
                    // When offline, the refresh spinner is closed at once and the list and page
                    // stay unchanged.
                    orderFromRefresh.refreshComplete();
                }
            }
        });
        orderFromRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {/*上拉加载更多*/
            @Override
            public void loadMore() {
                if (Manipulate.onCheckNetworkAvailable()) {
                    // Incremented before the request so onInitOrderList asks for the next page;
                    // failure messages 1 and 3 step it back.
                    page++;
                    new Thread(runnable).start();
                } else {
                    // Offline, no page was fetched, so the previous HasMoreData is reported
                    // unchanged.
                    orderFromRefresh.loadMoreComplete(HasMoreData);
                }
            }
        });
    }

    /**
     * 订单刷新
     */
    @Override
    public void onRefresh() {
        // Called through OrderFormRefreshListener. Like pull-to-refresh it reloads from page 1,
        // but when offline it shows a prompt instead of ending a spinner.
        if (Manipulate.onCheckNetworkAvailable()) {         /*检查网络状态*/
            page = 1;
            new Thread(runnable).start();
        } else {
            onShowPrompt(R.string.prompt_no_network, true); /*无法连接网络*/
        }
    }

    /**
     * 子线程
     */
    private MyRunnable runnable = new MyRunnable(getActivity()) {
        // One runnable instance is started by several threads; each run reads page as it stands
        // when onInitOrderList builds its request.
        @Override
        public void run() {
            // Skips the request if the fragment is no longer attached to an activity.
            if (getActivity() != null) {
                // The worker thread gets a Looper before the request. quitSafely is called before
                // loop, so loop handles only messages already due and then returns, letting the
                // thread end.
                Looper.prepare();
                onInitOrderList();  /*初始化已预约的行程*/
                Looper.myLooper().quitSafely();
                Looper.loop();      /*需要开启线程循环*/
            }
        }
    };

    /**
     * 数据处理
     */
    private MyHandler myHandler = new MyHandler(getActivity()) {
        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive once the fragment has no activity are dropped without touching
            // the views.
            if (getActivity() != null) {
                // Every message, success or failure, ends the first-load animation.
                orderFormLoad.stop();           /*停止加载动画*/
                orderFromLoad.setVisibility(View.GONE);
                switch (msg.what) {
                    case 0:
                        /*初始化数据*/
                        OrderForms.clear();
                        // Message 0 carries the page-1 JSON, and the list was cleared first so a
                        // refresh replaces rather than appends. If parsing fails partway, the
                        // orders read so far stay in the list and message 1 is queued as well.
                        try {
                            onDataDeal((JSONObject) msg.obj);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            myHandler.sendEmptyMessage(1);
                        }
                        // This is the only place where size catches up with the list after page 1.
                        size = OrderForms.size();               /*显示内容条目*/
                        orderFromRefresh.refreshComplete();     /*刷新布局完成*/
                        // A first page of fewer than five orders is taken as the whole list, so
                        // load-more is switched off: for example, 3 orders disable it and 5 enable
                        // it.
                        orderFromRefresh.setLoadMoreEnable(size < 5 ? false : true);/*判断是否继续下拉加载*/
                        adapter.notifyDataSetChanged();         /*刷新内容*/
                        // The no-order view appears only when page 1 returned no entries.
                        orderFromNone.setVisibility(size == 0 ? View.VISIBLE : View.GONE);/*判断是否显示无订单提示*/
                        // Also drops any other message 0 still queued, so a second page-1 result
                        // waiting in the queue is discarded.
                        myHandler.removeMessages(0);
                        break;
                    case 1:
                        /*连接失败*/
                        orderFromRefresh.refreshComplete();     /*刷新布局完成*/
                        // A failed load-more steps page back and closes the load-more state; a
                        // failed page-1 load only ends the refresh.
                        if (page > 1) {
                            page--;
                            orderFromRefresh.loadMoreComplete(HasMoreData);
                        }
                        onShowPrompt(R.string.prompt_loading_fall, true);
                        myHandler.removeMessages(1);
                        break;
                    case 2:
                        /*已失效*/
                        orderFromRefresh.refreshComplete();     /*刷新布局完成*/
                        // Reached when the server returns error code 4; the stored account data is
                        // cleared through the base class.
                        onClearAccountInfo();
                        myHandler.removeMessages(2);
                        break;
                    case 3:
                        orderFromRefresh.refreshComplete();     /*刷新布局完成*/
                        if (page > 1) {
                            page--;
                            orderFromRefresh.loadMoreComplete(HasMoreData);
                        }
                        // The warning text is read from the message's data bundle under
                        // ERROR_DESC.
                        showWarming(msg.getData().getString("ERROR_DESC"));
                        myHandler.removeMessages(3);
                        break;
                    case 10:
                        /*加载更多*/
                        size = OrderForms.size();
                        orderFromRefresh.loadMoreComplete(HasMoreData);
                        adapter.notifyDataSetChanged();
                        myHandler.removeMessages(10);
                        break;
                }
            }
        }
    };

    /**
     * 网络请求
     */
    private void onInitOrderList() {
        // Requests status "2" orders of the stored customer for the current page; the stored token
        // is decoded with Manipulate.decryptBASE64 before it is sent.
        Map<String, String> params = new HashMap<>();   /*添加参数*/
        params.put("action", "orders");
        params.put("customer_id", mytoken.getString("customer_id", null));
        params.put("token", Manipulate.decryptBASE64(mytoken.getString("customer_token", null)));
        params.put("page", String.valueOf(page));
        params.put("status", "2");
        // Runs on the worker thread; a null response is treated like a failed connection and sends
        // message 1.
        String response = Manipulate.onNetRequest(params);
        if (response != null) {
            try {
                JSONObject object = new JSONObject(response);
                if (object.getBoolean("success")) {
                    // Page 1 is parsed on the UI thread inside message 0, so clearing and
                    // refilling the list happen there together.
                    if (page == 1) {
                        myHandler.obtainMessage(0, object).sendToTarget();   /*初始化数据*/
                    } else {
                        // Later pages are appended here, off the UI thread. size still holds the
                        // old count, so the adapter keeps showing only the earlier rows.
                        onDataDeal(object);
                        // More data is assumed whenever a page added anything. For example, with
                        // size 10 a page of 5 gives true, while an empty page gives false and ends
                        // load-more.
                        HasMoreData = size < OrderForms.size() ? true : false;  /*判断是否可以继续加载*/
                        myHandler.sendEmptyMessage(10);   /*加载更多*/
                    }
                } else {
                    // Error code 1000 carries a text for the user, code 4 leads to message 2, and
                    // any other code is treated as a failed connection.
                    if (object.getInt("error_code") == 1000) {//判断是否返回警告信息信息
                        sendMsg(myHandler, object.getString("error_desc"));
                    } else {
                        if (object.getInt("error_code") == 4) {
                            myHandler.sendEmptyMessage(2);    /*已失效*/
                        } else {
                            myHandler.sendEmptyMessage(1);    /*连接失败*/
                        }
                    }
                }
            } catch (JSONException e) {
                // Malformed JSON is reported the same way as a failed connection.
                e.printStackTrace();
                myHandler.sendEmptyMessage(1);
            }
        } else {
            myHandler.sendEmptyMessage(1);
        }
    }

    /**
     * 数据处理
     */
    private void onDataDeal(JSONObject jsonObject) throws JSONException {
        // A missing key or wrong type throws JSONException, which stops the loop with the earlier
        // entries already added.
        JSONArray array = jsonObject.getJSONArray("data");
        int length = array.length();
        for (int i = 0; i < length; i++) {
            JSONObject temp = array.getJSONObject(i);
            OrderFormBean bean = new OrderFormBean();
            String color = temp.getString("color");
            // Only seven-character values in the "#rrggbb" form that Color.parseColor in getView
            // reads are kept; empty values or other lengths fall back to the default "#ed4230".
            if (TextUtils.isEmpty(color) || color.length() != 7) {
                color = "#ed4230";
            }
            bean.setOrder_id(temp.getString("order_id"));       /*订单编号*/
            bean.setOrder_code(temp.getString("order_code"));   /*验证码*/
            bean.setStatus_name(temp.getString("status_name")); /*状态*/
            bean.setColor(color);                               /*状态颜色*/
            bean.setFrom(temp.getString("from"));               /*出发城市*/
            bean.setTo(temp.getString("to"));                   /*到达城市*/
            bean.setDate(temp.getString("date"));               /*出发日期*/
            bean.setType(temp.getInt("type"));                  /*订单类型，1 显示专车标识*/
            bean.setVerify(temp.getInt("verify_status"));       /*认证状态，2 通过认证*/
            OrderForms.add(bean);
        }
    }

    /**
     * 列表适配器
     */
    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            // Returns size, not OrderForms.size(), so rows appended by the worker stay hidden
            // until the handler updates size.
            return size;
        }

        @Override
        public Object getItem(int position) {
            return OrderForms.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            OrderHolder holder;
            // New rows inflate the layout and keep a holder in the tag. Recycled rows reuse that
            // holder and reset it first, so nothing from the previous order remains.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_orderform, parent, false);
                holder = new OrderHolder(convertView);                  /*提高效率*/
                convertView.setTag(holder);
            } else {
                holder = (OrderHolder) convertView.getTag();
                holder.onInitView();
            }
            holder.orderDate.setText(OrderForms.get(position).getDate());                       /*时间*/
            holder.orderStatus.setText(OrderForms.get(position).getStatus_name());              /*订单状态*/
            holder.orderStatus.setTextColor(Color.parseColor(OrderForms.get(position).getColor()));/*订单状态文字颜色*/
            holder.orderFrom.setText(OrderForms.get(position).getFrom());                       /*出发城市*/
            holder.orderArrive.setText(OrderForms.get(position).getTo());                       /*到达城市*/
            holder.orderCode.setText(OrderForms.get(position).getOrder_code());                 /*验证码*/
            // Type 1 shows the special-car mark; verify status 2 shows the verified icon, loaded
            // through Glide with the application context.
            holder.orderMPV.setVisibility(OrderForms.get(position).getType() == 1 ? View.VISIBLE : View.GONE);
            if (OrderForms.get(position).getVerify() == 2) {
                holder.orderVerified.setVisibility(View.VISIBLE);
                Glide.with(x.app()).load(R.drawable.icon_verified)
                        .priority(Priority.HIGH)
                        .fitCenter().into(holder.orderVerified);
            } else {
                holder.orderVerified.setVisibility(View.GONE);
            }
            return convertView;
        }
    };

    /**
     * 优化适配器
     */
    static class OrderHolder {
        @BindView(R.id.orderDate)
        TextView orderDate;         /*时间*/
        @BindView(R.id.orderStatus)
        TextView orderStatus;       /*订单状态*/
        @BindView(R.id.orderFrom)
        TextView orderFrom;         /*出发地*/
        @BindView(R.id.orderArrive)
        TextView orderArrive;       /*目的地*/
        @BindView(R.id.orderCode)
        TextView orderCode;         /*验证码*/
        @BindView(R.id.orderMPV)    /*专车标识*/
        ImageView orderMPV;
        @BindView(R.id.orderVerified)
        ImageView orderVerified;    /*是否通过实名认证*/

        /**
         * Binding fills the seven view fields from this row view.
         */
        OrderHolder(View view) {
            ButterKnife.bind(this, view);
        }

        /**
         * 初始化布局
         */
        public void onInitView() {
            // Clears the texts and hides both marks, so a recycled row shows nothing of its
            // previous order before getView fills it.
            orderDate.setText(null);                    /*时间*/
            orderStatus.setText(null);                  /*订单状态*/
            orderFrom.setText(null);                    /*出发地*/
            orderArrive.setText(null);                  /*目的地*/
            orderCode.setText(null);                    /*验证码*/
            orderMPV.setVisibility(View.GONE);          /*专车*/
            orderVerified.setVisibility(View.GONE);     /*是否通过实名认证*/
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the list and every queued message and callback on myHandler keeps queued
        // updates from reaching the views after destroy.
        OrderForms.clear();
        myHandler.removeCallbacks(runnable);
        myHandler.removeCallbacksAndMessages(null);
        // Ends the registration made in onSetListener, so onRefresh is no longer called on this
        // fragment.
        OrderFormRefreshListener.onRemoveListener(this);
    }

}
