/*
 * Shows the signed-in customer's passengers in a pull-to-refresh list and lets the user remove one
 * or open the add screen. onInitView builds one reusable GET request from the stored customer id
 * and decoded token, and onLoadData sends it on every resume or pull. The activity itself is the
 * callback: onSuccess rebuilds FetchData from the JSON and notifies the adapter, whose rows read
 * that same list. A row's delete button stores the passenger id in the shared id field and shows a
 * confirm popup; onConfirm then sends the removal request, and on success the refresh view is
 * asked to reload.
 */
package com.jalbetro.jalbetro.party;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garreria.app.beans.FetchBean;
import com.garreria.app.tools.ExitApp;
import com.garreria.app.tools.Manipulate;
import com.garreria.app.tools.PromptPopup;
import com.garreria.app.views.refresh.MyCommonRefreshView;
import com.garreria.app.views.refresh.MyRefreshLayout;
import com.garreria.app.views.refresh.onRefreshListener;
import com.jalbetro.jalbetro.R;
import com.jalbetro.jalbetro.base.ActivityBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 类描述：乘车人
 */
public class ActivityFetch extends ActivityBase implements PromptPopup.PromptClickListener,
        Callback.CommonCallback<String> {
    @BindView(R.id.fetchList)
    ListView fetchList;
    @BindView(R.id.fetchRefresh)
    MyCommonRefreshView fetchRefresh;
    @BindView(R.id.fetchLoad)
    ProgressBar fetchLoad;
    @BindView(R.id.fetchHint)
    TextView fetchHint;

    /**
     * Id of the passenger whose delete button was tapped last; it is held here until onConfirm
     * passes it to onRemove.
     */
    private String id;
    /**
     * Backing list for the adapter; onSuccess replaces its contents and then calls
     * notifyDataSetChanged so the ListView picks up the new count.
     */
    private ArrayList<FetchBean> FetchData = new ArrayList<>();
    private PromptPopup promptPopup;
    /**
     * Built once in onInitView and reused for every reload, so the query carries the customer id
     * and token read at creation time.
     */
    private RequestParams reqParams;
    /**
     * Reads straight from FetchData; an item's id is simply its position.
     */
    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return FetchData.size();
        }

        @Override
        public Object getItem(int position) {
            return FetchData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            FetchCan can;
            // New rows get a FetchCan kept in the view tag; recycled rows reuse it and are reset
            // by onInitView before the new item's data is written.
            if (view == null) {
                view = LayoutInflater.from(ActivityFetch.this).inflate(R.layout.item_fetch, parent, false);
                can = new FetchCan(view);
                view.setTag(can);
            } else {
                can = (FetchCan) view.getTag();
                can.onInitView();
            }
            can.fetchName.setText(FetchData.get(position).getFetchName());
            can.fetchTel.setText(FetchData.get(position).getFetchTel());
            // The marker appears only when the passenger has no ID code; INVISIBLE keeps its space
            // so the row layout does not shift.
            can.fetchNot.setVisibility(TextUtils.isEmpty(FetchData.get(position).getFetchIDCode()) ? View.VISIBLE : View.INVISIBLE);
            // A fresh listener is set on every bind, so a row recycled from position 2 to position
            // 7 deletes item 7, not item 2.
            can.fetchDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Nothing is removed yet; the id is only stored and the confirm popup decides.
                    id = FetchData.get(position).getFetchId();
                    onShowRemove();
                }
            });
            return view;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fetch);
        ExitApp.getInstance().addActivity(this);
        Manipulate.setColor(this);
        // Binding must come after setContentView so the views exist, and before onInitView, which
        // uses them.
        ButterKnife.bind(this);
        onInitView();
    }

    private void onInitView() {
        fetchList.setAdapter(adapter);
        fetchList.setDivider(null);
        Map<String, String> map = new HashMap<>();
        map.put("action", "passengers");
        map.put("customer_id", mytoken.getString("customer_id", null));
        // The stored token is Base64-decoded before it goes into the query.
        map.put("token", Manipulate.decryptBASE64(mytoken.getString("customer_token", null)));
        reqParams = new RequestParams(Manipulate.gainReqURL(map));
        // A pull reloads the list; onFinished later ends the refresh animation.
        fetchRefresh.setOnRefreshListener(new onRefreshListener() {
            @Override
            public void onRefreshBegin(MyRefreshLayout myRefreshLayout) {
                onLoadData();
            }
        });
    }

    private void onLoadData() {
        // With no network no request is sent and only a prompt is shown; the spinner is shown only
        // when a request actually goes out.
        if (Manipulate.onCheckNetworkAvailable()) {
            fetchLoad.setVisibility(View.VISIBLE);
            x.http().get(reqParams, this);
        } else {
            onShowPrompt(R.string.prompt_no_network, true);
        }
    }

    @Override
    public void onSuccess(String s) {
        // A null reply counts as a failed load.
        if (s == null) {
            onShowPrompt(R.string.prompt_loading_fall, true);
            return;
        }
        try {
            JSONObject obj = new JSONObject(s);
            if (obj.getBoolean("success")) {
                JSONArray arr = obj.getJSONArray("data");
                // Set to true once any entry has an empty idcode, and it stays true; it controls
                // the hint below.
                boolean isIDCode = false;
                // The old rows are cleared only after a reply reports success, so an error reply
                // leaves the previous list on screen.
                FetchData.clear();
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject obj2 = arr.getJSONObject(i);
                    FetchBean bean = new FetchBean();
                    bean.setFetchTel(obj2.getString("telephone"));
                    bean.setFetchId(obj2.getString("customer_passenger_id"));
                    bean.setFetchIDCode(obj2.getString("idcode"));
                    boolean noIDCode = TextUtils.isEmpty(obj2.getString("idcode"));
                    isIDCode = isIDCode || noIDCode;
                    // With an ID code the shown name becomes "name / idcode", e.g. name N and
                    // idcode 123 give "N / 123"; without one it is just the name.
                    if (noIDCode)
                        bean.setFetchName(obj2.getString("name"));
                    else
                        bean.setFetchName(obj2.getString("name") + " / " + obj2.getString("idcode"));
                    FetchData.add(bean);
                }
                // The hint shows when any passenger has no ID code
                fetchHint.setVisibility(isIDCode ? View.VISIBLE : View.GONE);
                adapter.notifyDataSetChanged();
            } else if (obj.getInt("error_code") == 1000) {
                showWarming(obj.getString("error_desc"));
            } else if (obj.getInt("error_code") == 4) {
                onClearAccountInfo();
            } else {
                onShowPrompt(R.string.prompt_loading_fall, true);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            onShowPrompt(R.string.prompt_loading_fall, true);
        }
    }

    @Override
    public void onError(Throwable throwable, boolean b) {
        onShowPrompt(R.string.prompt_loading_fall, true);
    }

    @Override
    public void onCancelled(Callback.CancelledException e) {

    }

    @Override
    public void onFinished() {
        fetchLoad.setVisibility(View.GONE);
        fetchRefresh.refreshComplete();
    }

    @Override
    protected void onResume() {
        // Reloading on every resume also picks up passengers added on ActivityFetchAppend once the
        // user returns.
        super.onResume();
        onLoadData();
    }

    public void onAppendFetch(View v) {
        // Only opens the add screen; the new passenger shows up through the reload in onResume.
        startActivity(new Intent(this, ActivityFetchAppend.class));
    }

    private void onShowRemove() {
        // The popup is created on first use and then reused, with this activity receiving its
        // confirm and cancel clicks.
        if (promptPopup == null) {
            promptPopup = new PromptPopup(this, "移除乘车人", "确认移除该乘车人？");
            promptPopup.setOnPromptClickListener(this);
        }
        promptPopup.onShowView();
    }

    @Override
    public void onConfirm() {
        // Removes the passenger stored by the most recent delete tap.
        onRemove(id);
    }

    @Override
    public void onCancel() {

    }

    private void onRemove(final String id) {
        if (Manipulate.onCheckNetworkAvailable()) {
            // This dialog is closed in this request's onFinished, whatever the outcome.
            showLoading("正在移除", false);
            Map<String, String> map = new HashMap<>();
            map.put("action", "delete_passenger");
            map.put("token", Manipulate.decryptBASE64(mytoken.getString("customer_token", null)));
            map.put("customer_id", mytoken.getString("customer_id", null));
            map.put("id", id);
            RequestParams params = new RequestParams(Manipulate.gainReqURL(map));
            x.http().get(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    if (s != null) {
                        try {
                            JSONObject obj = new JSONObject(s);
                            if (obj.getBoolean("success")) {
                                // The list is not edited locally on success; the refresh view's
                                // autoRefresh is called instead.
                                fetchRefresh.autoRefresh();
                                onShowPrompt(R.string.append_delete_success, false);
                            } else if (obj.getInt("error_code") == 4) {
                                onClearAccountInfo();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            onShowPrompt(R.string.append_delete_failure, true);
                        }
                    }
                }

                @Override
                public void onError(Throwable throwable, boolean b) {
                    onShowPrompt(R.string.append_delete_failure, true);
                }

                @Override
                public void onCancelled(Callback.CancelledException e) {

                }

                @Override
                public void onFinished() {
                    hideLoading();
                }
            });
        } else {
            onShowPrompt(R.string.prompt_no_network, true);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes this screen directly and consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the list, popup, pending id and request built in onInitView, then unregisters from
        // ExitApp.
        FetchData.clear();
        promptPopup = null;
        id = null;
        reqParams = null;
        ExitApp.getInstance().removeActivity(this);
    }

    /**
     * Per-row view holder, one per inflated item view, stored in that view's tag.
     */
    static class FetchCan {
        @BindView(R.id.fetchName)
        TextView fetchName;
        @BindView(R.id.fetchTel)
        TextView fetchTel;
        @BindView(R.id.fetchDelete)
        FrameLayout fetchDelete;
        @BindView(R.id.fetchNot)
        TextView fetchNot;

        public FetchCan(View view) {
            ButterKnife.bind(this, view);
        }

        /**
         * Clears the name, phone and missing-ID marker of a recycled row before new data is set.
         */
        public void onInitView() {
            fetchName.setText(null);
            fetchTel.setText(null);
            fetchNot.setVisibility(View.INVISIBLE);
        }
    }
}
