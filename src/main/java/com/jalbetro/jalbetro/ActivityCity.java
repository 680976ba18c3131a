/*
 * City picker that returns the chosen city id and name to the screen that opened it. Intent extras
 * decide whether it picks the departure city (isStart) or the arrival city. Only departure mode
 * can show a located city, and only arrival mode sends from_id with the request. A refresh fetches
 * the list with xUtils, filling CityData as the full copy and CityLists as the shown list that
 * search filters. Tapping a grid item or the located city finishes with result code 99 or 98.
 */
package com.jalbetro.jalbetro;

import android.content.Intent;
import android.os.Bundle;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garreria.app.beans.AdviceBean;
import com.garreria.app.tools.ExitApp;
import com.garreria.app.tools.Manipulate;
import com.garreria.app.views.MyShowAllGrid;
import com.garreria.app.views.loading.MyAALoadingView;
import com.garreria.app.views.refresh.MyCommonRefreshView;
import com.garreria.app.views.refresh.MyRefreshLayout;
import com.garreria.app.views.refresh.onRefreshListener;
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

public class ActivityCity extends ActivityBase implements Callback.CommonCallback<String> {
    @BindView(R.id.cityTitle)
    TextView cityTitle;/*当前状况*/
    @BindView(R.id.citySearch)
    EditText citySearch;/*搜索框*/
    @BindView(R.id.cityPresent)
    LinearLayout cityPresent;/*定位*/
    @BindView(R.id.cityPosi)
    TextView cityPosi;/*定位城市*/
    @BindView(R.id.cityGrid)
    MyShowAllGrid cityGrid;/*城市列表*/
    @BindView(R.id.cityRefresh)
    MyCommonRefreshView cityRefresh;/*下拉刷新*/
    @BindView(R.id.cityLoading)
    MyAALoadingView cityLoading;/*初始化Loading*/
    /*城市*/
    private ArrayList<AdviceBean> CityLists = new ArrayList<>();
    private ArrayList<AdviceBean> CityData = new ArrayList<>();
    /*判断是默认城市是发车站还是到达站*/
    private boolean isStart = false;
    private String from_id;
    /**
     * The adapter reads CityLists on every call, so each change to that list must be followed by
     * notifyDataSetChanged.
     */
    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CityHolder cityHolder;
            // A recycled cell keeps its holder in the view tag, so inflating and binding happen
            // once per cell.
            if (convertView == null) {
                convertView = LayoutInflater.from(ActivityCity.this).inflate(R.layout.item_city, parent, false);
                cityHolder = new CityHolder(convertView);
                convertView.setTag(cityHolder);
            } else {
                cityHolder = (CityHolder) convertView.getTag();
                cityHolder.itemCityName.setText(null);
            }
            cityHolder.itemCityName.setText(CityLists.get(position).getName());
            return convertView;
        }

        @Override
        public Object getItem(int position) {
            return CityLists.get(position);
        }

        @Override
        public int getCount() {
            return CityLists.size();
        }

        @Override
        public long getItemId(int position) {
            // Row ids are plain positions, so they change whenever a search reorders the list.
            return position;
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city);
        ExitApp.getInstance().addActivity(this);
        Manipulate.setColor(this);
        // Binding must come before onInitView, which uses every bound view.
        ButterKnife.bind(this);
        onInitView();
    }

    /**
     * 初始化页面信息
     */
    private void onInitView() {
        // isStart defaults to false, so a missing extra means arrival mode.
        isStart = getIntent().getBooleanExtra("isStart", false);
        cityTitle.setText(isStart ? R.string.city_pick_start : R.string.city_pick_end);
        from_id = getIntent().getStringExtra("from_id");
        if (isStart) {
            String temp = getIntent().getStringExtra("presentId");
            // The located row shows only when a presentId was passed; that id is kept in the
            // TextView tag for onCityPosiClick.
            cityPresent.setVisibility(temp != null ? View.VISIBLE : View.GONE);
            cityPosi.setText(getIntent().getStringExtra("presentCity"));
            cityPosi.setTag(temp);
        }
        cityGrid.setAdapter(adapter);
        onSetListener();
        // The loading view stays visible until onFinished or the offline branch of onInitCity
        // hides it.
        cityLoading.setVisibility(View.VISIBLE);
        cityLoading.start();
        // Comes after onSetListener, which registers the refresh listener that loads the cities.
        cityRefresh.autoRefresh();
    }

    /*设置监听器*/
    private void onSetListener() {
        /*搜索事件的监听*/
        citySearch.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int k, KeyEvent e) {
                // On an Enter press the keyboard is hidden and the list filtered; returning false
                // lets the EditText still handle the key.
                if (k == KeyEvent.KEYCODE_ENTER && e.getAction() == KeyEvent.ACTION_DOWN) {
                    InputMethodManager input = (InputMethodManager) v.getContext().getSystemService(INPUT_METHOD_SERVICE);
                    if (input.isActive()) {
                        input.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                    onSearchCity(citySearch.getText().toString().trim());
                }
                return false;
            }
        });

        citySearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Restores the full list when the box is emptied. The size check skips the rebuild
                // when nothing is filtered, for example when 30 of 30 cities are shown.
                if (citySearch.getText().length() == 0) {
                    if (CityLists.size() != CityData.size()) {
                        CityLists.clear();
                        for (AdviceBean adviceBean : CityData) {
                            CityLists.add(adviceBean);
                        }
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });

        cityGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes CityLists, the filtered list the grid shows, not CityData.
                onCityResult(CityLists.get(position).getId(), CityLists.get(position).getName());
            }
        });

        cityRefresh.setOnRefreshListener(new onRefreshListener() {
            @Override
            public void onRefreshBegin(MyRefreshLayout refreshlayout) {
                onInitCity();/*下拉刷新*/
            }
        });
    }

    /*使用城市定位选择*/
    public void onCityPosiClick(View view) {
        // The tag holds the presentId set in onInitView; this row is visible only when that id was
        // non-null.
        onCityResult((String) cityPosi.getTag(), cityPosi.getText().toString());
    }

    /**
     * 把定位或是选择器的内容返回到主页中
     */
    private void onCityResult(String id, String name) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("CityId", id);
        bundle.putString("CityName", name);
        intent.putExtra("CityInfo", bundle);
        // 99 marks a departure pick and 98 an arrival pick, so the caller can tell which field the
        // CityInfo bundle fills.
        setResult(isStart ? 99 : 98, intent);
        ActivityCity.this.finish();
    }

    /*搜索城市信息*/
    private void onSearchCity(String temp) {
        ArrayList<AdviceBean> CityBean = new ArrayList<>();
        // Filters the shown list, not CityData, so searching "an" and then "ang" narrows further.
        // The match is a case-sensitive substring test, and an empty term keeps every item.
        for (AdviceBean info : CityLists) {
            if (info.getName().contains(temp)) {
                CityBean.add(info);
            }
        }
        CityLists.clear();
        for (AdviceBean adviceBean : CityBean) {
            CityLists.add(adviceBean);
        }
        CityBean.clear();
        adapter.notifyDataSetChanged();
    }

    /*城市列表刷新*/
    private void onInitCity() {
        // With no network no request is sent, so onFinished never runs; the refresh and loading
        // views are stopped here instead.
        if (Manipulate.onCheckNetworkAvailable()) {
            Map<String, String> params = new HashMap<>();
            params.put("action", "cities");
            /*根据类型选择不同的请求事件*/
            if (!isStart) {
                // Arrival requests carry the departure city's from_id; departure requests send
                // none.
                params.put("from_id", from_id);
            }
            RequestParams rp = new RequestParams(Manipulate.gainReqURL(params));
            x.http().get(rp, this);
        } else {
            cityRefresh.refreshComplete();
            cityLoading.setVisibility(View.GONE);
            cityLoading.stop();
            onShowPrompt(R.string.prompt_no_network, true);
        }
    }

    /*请求成功回调函数*/
    @Override
    public void onSuccess(String result) {
        // onDestroy nulls the lists, so a response that arrives after the screen is gone is
        // dropped.
        if (CityLists == null) {
            return;
        }
        if (result != null) {
            try {
                JSONObject rJSONObject = new JSONObject(result);
                if (rJSONObject.getBoolean("success")) {
                    JSONArray rJSONArray = rJSONObject.getJSONArray("data");
                    int len = rJSONArray.length();
                    // Both lists are replaced together, so a refresh drops any active search
                    // filter while the text stays in the search box.
                    CityLists.clear();
                    CityData.clear();
                    for (int i = 0; i < len; i++) {
                        JSONObject temp = rJSONArray.getJSONObject(i);
                        // Each bean is shared by both lists. A missing name or city_id throws
                        // JSONException, and the load reports failure while keeping the entries
                        // added before it.
                        AdviceBean bean = new AdviceBean(temp.getString("name"), temp.getString("city_id"));
                        CityLists.add(bean);
                        CityData.add(bean);
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    onShowPrompt(R.string.prompt_loading_fall, true);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                onShowPrompt(R.string.prompt_loading_fall, true);
            }
        } else {
            onShowPrompt(R.string.prompt_loading_fall, true);
        }
    }


    /*请求失败回调函数*/
    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        onShowPrompt(R.string.prompt_loading_fall, true);
    }

    /*取消回调*/
    @Override
    public void onCancelled(Callback.CancelledException cex) {

    }

    /*完成回调*/
    @Override
    public void onFinished() {
        // Runs after both success and error, so both paths end the refresh and loading animations
        // here.
        cityRefresh.refreshComplete();/*取消刷新动画*/
        cityLoading.setVisibility(View.GONE);
        cityLoading.stop();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            /*点击返回的时候销毁当前页面*/
            this.finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulling the lists lets onSuccess detect a destroyed screen.
        CityData.clear();
        CityData = null;
        CityLists.clear();
        CityLists = null;
        adapter = null;
        from_id = null;
        ExitApp.getInstance().removeActivity(this);
    }

    /*城市选择*/
    static class CityHolder {
        @BindView(R.id.itemCityName)
        TextView itemCityName;

        CityHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
