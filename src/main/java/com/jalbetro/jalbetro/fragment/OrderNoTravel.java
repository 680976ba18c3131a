/*
 * Shows the signed-in customer's status-1 orders in a list with pull-to-refresh and paging, and
 * opens an order's status screen when a row is tapped. Each load starts a new thread running
 * onInitOrderList, which sends the JSON reply or an error kind to myHandler by its what value.
 * handleMessage then parses rows into OrderForms, updates the paging state and notifies the
 * adapter. The fields page, size and HasMoreData tie these steps together: page is set before each
 * thread starts and is read by the request, and size is the count the adapter reports. A
 * registration with OrderFormRefreshListener lets onRefresh trigger reloads until onDestroy
 * removes it.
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

public class OrderNoTravel extends FragmentBase implements OrderFormRefreshListener.TimeToRefresh {
    @BindView(R.id.orderFromRefresh)
    MyCommonRefreshView orderFromRefresh;
    @BindView(R.id.orderList)
    ListView orderList;
    @BindView(R.id.orderFromNone)
    FrameLayout orderFromNone;
    @BindView(R.id.orderFromLoad)
    FrameLayout orderFromLoad;
    @BindView(R.id.orderFormLoad)
    MyAALoadingView orderFormLoad;
    @BindView(R.id.orderFormNoneIcon)
    ImageView orderFormNoneIcon;

    /**
     * Filled on the main thread. The adapter does not read its size directly.
     */
    private ArrayList<OrderFormBean> OrderForms = new ArrayList<>();
    /**
     * True when the last load-more page added rows. It is passed back to the refresh view when a
     * load-more ends, including one skipped because there is no network.
     */
    private boolean HasMoreData = false;
    /**
     * Row count last published to the adapter. It changes only in handleMessage, right before
     * notifyDataSetChanged, so the list never sees a count that has not been announced.
     */
    private int size = 0;
    /**
     * One-based page number sent with the request. Page 1 replaces the list and any higher page
     * appends to it.
     */
    private int page = 1;
    private MyRunnable runnable = new MyRunnable(getActivity()) {
        @Override
        public void run() {
            if (getActivity() != null) {
                Looper.prepare();
                onInitOrderList();
                Looper.myLooper().quit();
                Looper.loop();
            }
        }
    };
    /**
     * Every branch first hides the loading overlay, because any message ends the load that showed
     * it.
     */
    private MyHandler myHandler = new MyHandler(getActivity()) {
        @Override
        public void handleMessage(Message msg) {
            if (getActivity() != null) {
                orderFormLoad.stop();
                orderFromLoad.setVisibility(View.GONE);
                switch (msg.what) {
                    // what 0 is a page-1 result. The old rows are cleared before parsing, so a
                    // refresh replaces the list instead of adding to it. Load-more is offered only
                    // when at least 5 rows came back, so 3 rows disables it, and the empty view
                    // shows when no rows came back.
                    case 0:
                        OrderForms.clear();
                        onDataShow((JSONObject) msg.obj);
                        size = OrderForms.size();
                        orderFromRefresh.refreshComplete();
                        orderFromRefresh.setLoadMoreEnable(size >= 5);
                        adapter.notifyDataSetChanged();
                        orderFromNone.setVisibility(size == 0 ? View.VISIBLE : View.GONE);
                        // Drops any queued message with the same what, so a second result of the
                        // same kind already waiting is discarded.
                        myHandler.removeMessages(0);
                        break;
                    // what 1 is a general load failure. The page counter is rolled back before the
                    // prompt shows.
                    case 1:
                        completeAfterFailure();
                        onShowPrompt(R.string.prompt_loading_fall, true);
                        myHandler.removeMessages(1);
                        break;
                    // what 2 comes from error_code 4. It ends the refresh and then clears the
                    // stored account info.
                    case 2:
                        orderFromRefresh.refreshComplete();
                        onClearAccountInfo();
                        myHandler.removeMessages(2);
                        break;
                    // what 3 shows the description text carried in the message's data bundle.
                    case 3:
                        completeAfterFailure();
                        showWarming(msg.getData().getString("ERROR_DESC"));
                        myHandler.removeMessages(3);
                        break;
                    // what 10 appends a later page, and HasMoreData compares the counts before and
                    // after. With 5 rows and a page of 5 more, 5 < 10 gives true. An empty page
                    // leaves 5 = 5, which ends load-more.
                    case 10:
                        onDataShow((JSONObject) msg.obj);
                        HasMoreData = size < OrderForms.size();
                        size = OrderForms.size();
                        orderFromRefresh.loadMoreComplete(HasMoreData);
                        adapter.notifyDataSetChanged();
                        myHandler.removeMessages(10);
                        break;
                }
            }
        }
    };
    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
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
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row keeps its holder in the view tag. A reused holder is cleared first so
            // the row does not show data from the item it held before.
            OrderHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_orderform, parent, false);
                holder = new OrderHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (OrderHolder) convertView.getTag();
                holder.onInitView();
            }
            holder.orderDate.setText(OrderForms.get(position).getDate());
            holder.orderStatus.setText(OrderForms.get(position).getStatus_name());
            holder.orderStatus.setTextColor(Color.parseColor(OrderForms.get(position).getColor()));
            holder.orderFrom.setText(OrderForms.get(position).getFrom());
            holder.orderArrive.setText(OrderForms.get(position).getTo());
            holder.orderCode.setText(OrderForms.get(position).getOrder_code());
            // The MPV icon shows only for type 1 orders, and the verified icon only when verify
            // status is 2.
            holder.orderMPV.setVisibility(OrderForms.get(position).getType() == 1 ? View.VISIBLE : View.GONE);
            if (OrderForms.get(position).getVerify() == 2) {
                holder.orderVerified.setVisibility(View.VISIBLE);
                Glide.with(x.app()).load(R.drawable.icon_verified).priority(Priority.HIGH).fitCenter().into(holder
                        .orderVerified);
            } else {
                holder.orderVerified.setVisibility(View.GONE);
            }
            return convertView;
        }
    };
    /**
     * 广播通知切换到第一页
     */
    @OnClick(R.id.orderFromOrder)
    public void onNoTravelClick() {
        // The page index is sent as the string "0" under the key currentPage, not as an int.
        Intent intent = new Intent();
        intent.setAction("com.aabs.action.page");
        intent.putExtra("currentPage", String.valueOf(0));
        getActivity().sendBroadcast(intent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.fragment_order, container, false);
        ButterKnife.bind(this, mainView);
        onInitView();
        return mainView;
    }

    private void onInitView() {
        orderList.setAdapter(adapter);
        onSetListener();
        Glide.with(x.app()).load(R.drawable.icon_no_order).priority(Priority.HIGH).fitCenter().into
                (orderFormNoneIcon);
        // A first load starts only when the stored customer token decrypts to a non-null value;
        // otherwise the list stays empty until a refresh. With no network the prompt shows and
        // nothing loads.
        if (Manipulate.decryptBASE64(mytoken.getString("customer_token", null)) != null) {
            if (Manipulate.onCheckNetworkAvailable()) {
                orderFromLoad.setVisibility(View.VISIBLE);
                orderFormLoad.start();
                new Thread(runnable).start();
            } else {
                onShowPrompt(R.string.prompt_no_network, true);
            }
        }
    }

    private void onSetListener() {
        // This registration is removed in onDestroy; while it is in place, onRefresh can be called
        // to reload.
        OrderFormRefreshListener.onAddListener(this);//添加订单状态刷新监听
        orderList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), ActivityStatus.class);
                // The position is sent as a string, and the verify code is prefixed with a fixed
                // label.
                intent.putExtra("orderId", OrderForms.get(position).getOrder_id());
                intent.putExtra("position", String.valueOf(position));
                intent.putExtra("verifyCode", "验证码：" + OrderForms.get(position).getOrder_code());
                getActivity().startActivity(intent);
            }
        });
        orderFromRefresh.setOnRefreshListener(new onRefreshListener() {
            @Override
            public void onRefreshBegin(MyRefreshLayout refreshLayout) {
                if (Manipulate.onCheckNetworkAvailable()) {
                    // Pull-to-refresh resets to page 1, so the reply comes back as what 0 and
                    // replaces the list. With no network the spinner is only stopped.
                    page = 1;
                    new Thread(runnable).start();
                } else {
                    orderFromRefresh.refreshComplete();
                }
            }
        });
        orderFromRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                if (Manipulate.onCheckNetworkAvailable()) {
                    // page is advanced before the thread starts because onInitOrderList reads it;
                    // completeAfterFailure steps it back if the load fails.
                    page += 1;
                    new Thread(runnable).start();
                } else {
                    orderFromRefresh.loadMoreComplete(HasMoreData);
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        if (Manipulate.onCheckNetworkAvailable()) {
            page = 1;
            new Thread(runnable).start();
        } else {
            onShowPrompt(R.string.prompt_no_network, true);
        }
    }

    /**
     * Runs on the worker thread. It only builds the request and sends messages, leaving all list
     * and view changes to myHandler.
     */
    private void onInitOrderList() {
        Map<String, String> params = new HashMap<>();
        params.put("action", "orders");
        params.put("customer_id", mytoken.getString("customer_id", null));
        params.put("token", Manipulate.decryptBASE64(mytoken.getString("customer_token", null)));
        params.put("page", String.valueOf(page));
        params.put("status", "1");//1表示未出行订单列表
        String jsonString = Manipulate.onNetRequest(params);
        if (jsonString != null) {
            try {
                JSONObject data = new JSONObject(jsonString);
                // A successful reply goes to what 0 for page 1 and to what 10 for later pages,
                // with the JSON object carried as the message object.
                if (data.getBoolean("success")) {
                    if (page == 1) {
                        myHandler.obtainMessage(0x00, data).sendToTarget();
                    } else {
                        myHandler.obtainMessage(10, data).sendToTarget();
                    }
                } else {
                    // error_code 1000 hands the server's error_desc to sendMsg, and error_code 4
                    // sends what 2. Any other code, a JSON parse error or a null reply sends what
                    // 1.
                    if (data.getInt("error_code") == 1000) {
                        sendMsg(myHandler, data.getString("error_desc"));
                    } else if (data.getInt("error_code") == 4) {
                        myHandler.sendEmptyMessage(0x2);
                    } else {
                        myHandler.sendEmptyMessage(0x1);//加载失败
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                myHandler.sendEmptyMessage(0x1);//加载失败
            }
        } else {
            myHandler.sendEmptyMessage(0x1);//加载失败
        }
    }

    /**
     * A malformed row stops parsing partway and shows the load-failure prompt instead of throwing.
     * Rows already added stay in the list.
     */
    private void onDataShow(JSONObject data) {
        try {
            onDataDeal(data);
        } catch (JSONException e) {
            e.printStackTrace();
            onShowPrompt(R.string.prompt_loading_fall, true);
        }
    }

    private void completeAfterFailure() {
        // A failed load-more steps page back, so a failed page 3 leaves page at 2 and the next
        // load-more asks for page 3 again, with load-more left enabled. A failed page-1 load only
        // ends the refresh.
        if (page > 1) {
            page -= 1;
            orderFromRefresh.loadMoreComplete(true);
        } else {
            orderFromRefresh.refreshComplete();
        }
    }

    private void onDataDeal(JSONObject data) throws JSONException {
        JSONArray result = data.getJSONArray("data");
        int length = result.length();
        for (int position = 0; position < length; position++) {
            JSONObject temp = result.getJSONObject(position);
            String color = temp.getString("color");
            // Any color that is empty or not exactly seven characters, such as "#fff", falls back
            // to the default, so Color.parseColor in getView always gets the #RRGGBB form.
            if (TextUtils.isEmpty(color) || color.length() != 7) {
                color = "#ed4230";
            }
            OrderFormBean item = new OrderFormBean();
            item.setOrder_id(temp.getString("order_id"));
            item.setOrder_code(temp.getString("order_code"));
            item.setStatus_name(temp.getString("status_name"));
            item.setColor(color);
            item.setFrom(temp.getString("from"));
            item.setTo(temp.getString("to"));
            item.setDate(temp.getString("date"));
            // A missing or non-numeric type or verify_status throws JSONException, which ends
            // parsing at this row.
            item.setType(temp.getInt("type"));
            item.setVerify(temp.getInt("verify_status"));
            OrderForms.add(item);
        }
    }

    /**
     * View Holder机制
     */
    static class OrderHolder {
        @BindView(R.id.orderDate)
        TextView orderDate;
        @BindView(R.id.orderStatus)
        TextView orderStatus;
        @BindView(R.id.orderFrom)
        TextView orderFrom;
        @BindView(R.id.orderArrive)
        TextView orderArrive;
        @BindView(R.id.orderCode)
        TextView orderCode;
        @BindView(R.id.orderMPV)
        ImageView orderMPV;
        @BindView(R.id.orderVerified)
        ImageView orderVerified;

        /**
         * A holder is made once per inflated row and stored in that row's tag.
         */
        public OrderHolder(View itemView) {
            ButterKnife.bind(this, itemView);
        }

        public void onInitView() {
            // Resets every field that getView sets, including hiding both icons.
            orderDate.setText(null);
            orderStatus.setText(null);
            orderFrom.setText(null);
            orderArrive.setText(null);
            orderCode.setText(null);
            orderMPV.setVisibility(View.GONE);
            orderVerified.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the rows, drops messages already queued on the handler, and unregisters from
        // OrderFormRefreshListener.
        OrderForms.clear();
        myHandler.removeCallbacks(runnable);
        myHandler.removeCallbacksAndMessages(null);
        OrderFormRefreshListener.onRemoveListener(this);
    }
}
