/*
 * Shows a pick list of complaint types, lines or stations, chosen by the "AdviceType" extra, and
 * returns the tapped item's name and id to the caller as an activity result. A refresh calls
 * onInitData, which starts a worker thread that runs onInitList. That thread requests the data,
 * turns it into AdviceBean items through onDealData, and signals the main-thread handler with
 * message 0 on success or 1 on failure. AdviceData keeps the full loaded set while AdviceList
 * holds what the adapter shows, so the search box can filter without losing the source.
 */
package com.jalbetro.jalbetro.party;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garreria.app.beans.AdviceBean;
import com.garreria.app.tools.ExitApp;
import com.garreria.app.tools.Manipulate;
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

@SuppressWarnings("all")
public class ActivityLine extends ActivityBase {
    /**
     * AdviceData is the full set from the last successful load; AdviceList is the subset the
     * adapter shows and item clicks index, so a load replaces both and a search only AdviceList.
     */
    private ArrayList<AdviceBean> AdviceList = new ArrayList<>(), AdviceData = new ArrayList<>();
    /**
     * AdviceType 0, 1 or 2 picks types, lines or stations; resultCode is sent back with the pick
     * and stays 0 when AdviceType is any other value.
     */
    private int AdviceType = 0, resultCode;
    @BindView(R.id.lineTitle)
    TextView lineTitle;
    @BindView(R.id.lineRefresh)
    MyCommonRefreshView lineRefresh;
    @BindView(R.id.lineRoute)
    ListView lineRoute;
    @BindView(R.id.lineSearch)
    EditText lineSearch;
    /**
     * Name of the JSON field read as each item's id, chosen by AdviceType in onInitView.
     */
    private String key;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_line);
        ExitApp.getInstance().addActivity(this);
        Manipulate.setColor(this);
        ButterKnife.bind(this);
        onInitView();
    }

    private void onInitView() {
        // A value other than 0, 1 or 2 matches no case, leaving key null, resultCode 0 and the
        // title as laid out.
        AdviceType = getIntent().getIntExtra("AdviceType", 0);
        switch (AdviceType) {
            case 0:
                key = "type_id";
                resultCode = ADVICE_TYPE;
                lineTitle.setText(R.string.advice_type);
                break;
            case 1:
                key = "line_id";
                resultCode = ADVICE_LINE;
                lineTitle.setText(R.string.advice_line);
                break;
            case 2:
                key = "station_id";
                resultCode = ADVICE_STATION;
                lineTitle.setText(R.string.advice_station);
                break;
        }
        lineRoute.setDivider(null);
        lineRoute.setAdapter(adapter);
        lineRefresh.setOnRefreshListener(new onRefreshListener() {
            @Override
            public void onRefreshBegin(MyRefreshLayout refreshLayout) {
                onInitData();
            }
        });
        // Starts the first automatic refresh 100 ms after setup; the runnable then removes itself
        // from the view's queue.
        lineRefresh.postDelayed(new Runnable() {
            @Override
            public void run() {
                lineRefresh.autoRefresh();
                lineRefresh.removeCallbacks(this);
            }
        }, 100);
        lineRoute.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                Intent intent = new Intent();
                // The position indexes AdviceList, so after a search the tap returns the item
                // shown, not the item at that place in AdviceData.
                intent.putExtra("adviceName", AdviceList.get(position).getName());
                intent.putExtra("adviceId", AdviceList.get(position).getId());
                setResult(resultCode, intent);
                finish();
            }
        });
        lineSearch.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    InputMethodManager inputMethodManager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // 隐藏软键盘按回车键
                    if (inputMethodManager.isActive()) {
                        inputMethodManager.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
                    }
                    onSearch(lineSearch.getText().toString().trim());
                }
                // Returning false lets the key event go on to the field's own handling after the
                // search has run.
                return false;
            }
        });
        lineSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // When the field is emptied after a search, the full set is copied back; if the
                // filter had matched everything the sizes are equal and nothing is redone.
                if (lineSearch.getText().length() == 0 && AdviceList.size() != AdviceData.size()) {
                    AdviceList.clear();
                    for (AdviceBean adviceBean : AdviceData) {
                        AdviceList.add(adviceBean);
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void onSearch(String Name) {
        ArrayList<AdviceBean> adviceList = new ArrayList<>();
        for (AdviceBean bean : AdviceData) {
            if (bean.getName().contains(Name)) {
                adviceList.add(bean);
            }
        }
        AdviceList.clear();
        for (AdviceBean bean : adviceList) {
            AdviceList.add(bean);
        }
        adviceList.clear();
        adapter.notifyDataSetChanged();
    }

    private void onInitData() {
        // With no network the indicator is stopped here, because no handler message will come to
        // stop it.
        if (Manipulate.onCheckNetworkAvailable()) {
            new Thread(runnable).start();
        } else {
            lineRefresh.refreshComplete();
            onShowPrompt(R.string.prompt_no_network, true);
        }
    }

    private void onInitList() {
        Map<String, String> parameter = new HashMap<>();
        // Stations are loaded for one line, taken from the caller's "line_id" extra; types and
        // lines both come from the same complaint_data request.
        if (AdviceType == 2) {
            parameter.put("action", "line_station");
            parameter.put("line_id", getIntent().getStringExtra("line_id"));
        } else {
            parameter.put("action", "complaint_data");
        }
        String response = Manipulate.onNetRequest(parameter);
        // Each path below sends exactly one message: 0 after a successful parse, 1 for a null
        // response, an unsuccessful reply or any JSON error.
        if (response != null) {
            try {
                JSONObject object = new JSONObject(response);
                if (object.getBoolean("success")) {
                    switch (AdviceType) {
                        case 0:
                            onDealData(object.getJSONObject("data").getJSONArray("complaint_types"));
                            break;
                        case 1:
                            onDealData(object.getJSONObject("data").getJSONArray("lines"));
                            break;
                        case 2:
                            // For stations the server may send the literal "false" in place of an
                            // array; the lists then keep their previous contents and message 0 is
                            // still sent.
                            if (!object.getString("data").equals("false")) {
                                onDealData(object.getJSONArray("data"));
                            }
                            break;
                    }
                    myHandler.sendEmptyMessage(0);
                } else {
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

    private void onDealData(JSONArray array) throws JSONException {
        final ArrayList<AdviceBean> list = new ArrayList<>();
        AdviceBean news;
        int i = 0, length = array.length();
        for (; i < length; i++) {
            JSONObject object = array.getJSONObject(i);
            // Each bean takes its display name from "name" and its id from the field named by key,
            // both read as strings.
            news = new AdviceBean(object.getString("name"), object.getString(key));
            list.add(news);
        }
        // The lists the adapter and the search read change on the main thread, before message 0.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdviceList.clear();
                AdviceData.clear();
                AdviceList.addAll(list);
                AdviceData.addAll(list);
            }
        });
    }

    private MyRunnable runnable = new MyRunnable(this) {
        @Override
        public void run() {
            // prepare gives this worker thread a Looper while onInitList runs; quit is called
            // before loop, so loop returns at once and the thread can end.
            Looper.prepare();
            onInitList();
            Looper.myLooper().quit();
            Looper.loop();
        }
    };
    private MyHandler myHandler = new MyHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            // Both outcomes stop the refresh indicator; removeMessages drops any further queued
            // copy of the same message.
            lineRefresh.refreshComplete();
            switch (msg.what) {
                case 0:
                    adapter.notifyDataSetChanged();
                    myHandler.removeMessages(0);
                    break;
                case 1:
                    onShowPrompt(R.string.prompt_loading_fall, true);
                    myHandler.removeMessages(1);
                    break;
            }
        }
    };
    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return AdviceList.size();
        }

        @Override
        public Object getItem(int i) {
            return AdviceList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AdviceHolder holder;
            // A new row is inflated and its holder kept as the view's tag; a recycled row takes
            // the holder from the tag instead of finding its view again.
            if (convertView == null) {
                convertView = LayoutInflater.from(ActivityLine.this).inflate(R.layout.item_advice, parent, false);
                holder = new AdviceHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (AdviceHolder) convertView.getTag();
                holder.adviceName.setText(null);
            }
            holder.adviceName.setText(AdviceList.get(position).getName());
            return convertView;
        }
    };

    static class AdviceHolder {
        @BindView(R.id.adviceName)
        TextView adviceName;

        public AdviceHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back on key-down finishes without setting a result and returns true to consume the
        // event.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AdviceList.clear();
        AdviceData.clear();
        myHandler.removeCallbacks(runnable);
        // A null token removes every pending message and callback on the handler, so messages
        // queued before destruction are not handled.
        myHandler.removeCallbacksAndMessages(null);
        ExitApp.getInstance().removeActivity(this);
    }
}
