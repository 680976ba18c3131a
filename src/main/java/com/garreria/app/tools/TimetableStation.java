/*
 * Presents a bottom-anchored, full-width dialog for picking a station in two steps: a district
 * list and a station list, both filled from a "stations" request. onShowMethodView shows the
 * dialog and loads with isDistrict true, so onSuccess rebuilds the district list and the station
 * list. Tapping a district sets isDistrict false and reloads only the stations for that district,
 * reusing the date and type kept in the list views' tags. Tapping a station passes type, name and
 * id to the StationSelectListener and closes the dialog. onFinished hides the loading indicators,
 * and onClearRef cancels the pending request and drops the lists and adapters.
 */
package com.garreria.app.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garreria.app.adapters.MyStationAdapter;
import com.garreria.app.adapters.MyStationChildAdapter;
import com.garreria.app.beans.StationBean;
import com.garreria.app.views.loading.MyAALoadingView;
import com.jalbetro.jalbetro.R;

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
 * 说明：时刻表站点选择的处理类
 */
public class TimetableStation implements Callback.CommonCallback<String>{
    private AlertDialog stationView;
    private Window window;
    // 进度条视图控件
    private FrameLayout stationAALoadCan;
    private MyAALoadingView stationAALoad;
    // 区域的数据数据列表
    private ArrayList<StationBean> districtList = new ArrayList<>();
    private MyStationAdapter districtAdapter;
    // 站点数据列表
    private ArrayList<StationBean> stationList = new ArrayList<>();
    private MyStationChildAdapter stationAdapter;
    // 布局转换器
    private LayoutInflater inflater;
    // 视图主界面
    private View rootView;
    // 当前站点选择类型的标题
    private TextView stationTitle;
    // 数据加载提示信息
    private TextView stationLoading;
    // 数据失败等情况的提示信息
    private TextView stationDesc;
    // 区域的列表视图
    private ListView stationDistrict;
    // 站点的列表视图
    private ListView stationStations;
    // 站点选择完成回调
    private StationSelectListener stationSelectListener;
    // 一些参数信息
    private boolean isDistrict = true;
    /**
     * Holds the type last given to onShowMethodView; it is passed back unchanged in
     * onStationSelect.
     */
    private String type = "0";
    // 登录身份临时信息存储获取
    private SharedPreferences user_action;
    // 当前进行中的站点请求
    private Callback.Cancelable stationRequest;

    /**
     * 对站点选择类的构造函数，需要带入上下文的语境变量
     * @param context               上下文语境
     */
    public TimetableStation(Context context){
        // 初始化数据各种值
        user_action = context.getSharedPreferences("user_action", Context.MODE_PRIVATE);
        // The adapters wrap the same list objects that onSuccess and onDealStation clear and
        // refill in place, so notifyDataSetChanged is enough to refresh them.
        districtAdapter = new MyStationAdapter(context, districtList);
        stationAdapter = new MyStationChildAdapter(context, stationList);
        inflater = LayoutInflater.from(context);
        // 寻找当前视图布局文件
        rootView = inflater.inflate(R.layout.timetable_station, null);
        // 创建站点选择对话框
        stationView = new AlertDialog.Builder(context, R.style.DarkDialog).create();
        // 开始进行视图的初始化操作
        onInitView();
    }

    /**
     * 对当前方法控件视图的初始化操作
     */
    private void onInitView(){
        stationView.setCancelable(true);
        // 执行动画弹出窗口设置
        window = stationView.getWindow();
        // The bottom gravity and PopupAnimation make the dialog slide in as a bottom sheet; the
        // full-screen width is set later, in onShowMethodView.
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.PopupAnimation);
        // 初始化站点选择器的控件对象
        stationTitle = (TextView) rootView.findViewById(R.id.stationTitle);
        stationLoading = (TextView) rootView.findViewById(R.id.stationLoading);
        stationDesc = (TextView) rootView.findViewById(R.id.stationDesc);
        // 定义当前进度视图控件对象
        stationAALoadCan = (FrameLayout) rootView.findViewById(R.id.stationAALoadCan);
        stationAALoad = (MyAALoadingView) rootView.findViewById(R.id.stationAALoad);
        // 对数据控件视图进行初始化操作
        stationDistrict = (ListView) rootView.findViewById(R.id.stationDistrict);
        stationDistrict.setDivider(null);
        stationDistrict.setAdapter(districtAdapter);
        // 对站点控件进行初始化操作
        stationStations = (ListView) rootView.findViewById(R.id.stationStations);
        stationStations.setDivider(null);
        stationStations.setAdapter(stationAdapter);
        // 控件视图取消监听设置
        rootView.findViewById(R.id.stationDismiss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stationView.dismiss();
            }
        });
        // 进行监听事件设置
        onSetListener();
    }

    /**
     * 对控件进行监听，防止出现遗漏
     */
    private void onSetListener(){
        // 区域选择
        stationDistrict.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Set false before the reload, so onLoadStation shows the small loading text
                // instead of the overlay and onSuccess updates only the stations. The date and
                // type come from the tags onLoadStation stored on the two list views.
                isDistrict = false;
                // 加载站点信息
                onLoadStation((String) stationDistrict.getTag(), districtList.get(position).getStationId(), (String) stationStations.getTag());
                // 选择对应的区域
                districtList.get(position).setSelect(true);
                // Leaves exactly one district selected: the tapped row true and every other row
                // false.
                for (int i = 0; i < districtList.size(); i ++){
                    if (position != i)
                        districtList.get(i).setSelect(false);
                }
                // 通知区域数据改变
                districtAdapter.notifyDataSetChanged();
            }
        });

        // 站点的选择
        stationStations.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Precondition: a listener must be set before a station is tapped, since it is
                // called with no null check.
                stationSelectListener.onStationSelect(type, stationList.get(position).getStationName(), stationList.get(position).getStationId());
                stationView.dismiss();
            }
        });
    }

    /**
     * 展示当前的方法选择视图区域
     */
    public void onShowMethodView(String tag, String type){
        // 展示对话框的内容
        stationView.show();
        // 窗体参数设置
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // The dialog spans the full screen width in pixels.
        layoutParams.width = DensityUtil.getScreenWidth();
        window.setAttributes(layoutParams);
        // 绑定视图
        window.setContentView(rootView);
        // 加载相关站点信息
        isDistrict = true;
        // An empty district asks for the stations of every district; the tag argument is sent as
        // the date.
        this.type = type;
        onLoadStation(tag, "", type);
    }

    /**
     * 获取站点信息
     * @param date      时刻表日期
     * @param district  所在区域
     * @param type      站点类型
     */
    private void onLoadStation(String date, String district, String type){
        // 进度显示控制
        if (isDistrict){
            // The full overlay with its animation is used for a first load, and only the small
            // text for a district reload; onFinished hides both.
            stationAALoadCan.setVisibility(View.VISIBLE);
            // 播放动画效果
            stationAALoad.start();
        } else {
            stationLoading.setVisibility(View.VISIBLE);
        }
        // Clears any error text left by an earlier district reload.
        stationDesc.setVisibility(View.GONE);
        // 设置时间
        stationDistrict.setTag(date);
        // Storing date and type on the views lets the district click handler repeat the request
        // without other state.
        stationStations.setTag(type);
        // 设置标题
        stationTitle.setText(type.equals("1") ? "选择上车站点" : "选择下车站点");
        // 请求网络数据信息
        Map<String, String> params = new HashMap<>();
        // 设置请求参数
        params.put("action", "stations");
        // line_id, from_id and to_id come from the user_action preferences; a missing key sends an
        // empty string.
        params.put("line_id", user_action.getString("line_id", ""));
        params.put("date", date);
        params.put("type", type);
        // 站点区县地址
        if (type.equals("1")){
            // Type "1" sends from_district and from_city; any other type, such as "0" or "2",
            // sends to_district and to_city.
            params.put("from_district", district);
            params.put("from_city", user_action.getString("from_id", ""));
        } else {
            params.put("to_district", district);
            params.put("to_city", user_action.getString("to_id", ""));
        }
        // x.http().get runs the request asynchronously and reports back to this object's
        // callbacks; the handle is kept so onClearRef can cancel it.
        stationRequest = x.http().get(new RequestParams(Manipulate.gainReqURL(params)), this);
    }

    @Override
    public void onSuccess(String result) {
        // An empty body, a reply with success false or unparseable text leaves both lists
        // unchanged.
        if (!TextUtils.isEmpty(result)){
            try {
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.getBoolean("success")){
                    JSONObject data = jsonObject.getJSONObject("data");
                    // 获取区域和站点数据信息
                    if (isDistrict){
                        // 对区县信息需要进行另一种的赋值
                        JSONArray districts = data.getJSONArray("districts");
                        // The district list is rebuilt on each full load: row 0 is a preselected
                        // bean with an empty id, then one bean per district, so two districts give
                        // three rows.
                        districtList.clear();
                        // 此为全部的站点信息
                        StationBean bean = new StationBean("", "所有", true);
                        districtList.add(bean);
                        // 获取站点的信息
                        for (int i = 0; i < districts.length(); i ++){
                            JSONObject districtObject = districts.getJSONObject(i);
                            bean = new StationBean(districtObject.getString("district_id"), districtObject.getString("name"), false);
                            districtList.add(bean);
                        }
                        // 通知区域数据已经发生了改变
                        districtAdapter.notifyDataSetChanged();
                        // 处理站点数据信息
                        onDealStation(data.getJSONArray("stations"));
                    } else {
                        // 判定当前的错误代码
                        if (jsonObject.getInt("error_code") == 1000){
                            // 显示提示信息
                            stationDesc.setVisibility(View.VISIBLE);
                            // In a district reload, a successful reply is still checked for
                            // error_code: 1000 shows error_desc and keeps the old stations, and
                            // any other code refills them. A reply without error_code throws, and
                            // the catch leaves the stations unchanged.
                            stationDesc.setText(jsonObject.getString("error_desc"));
                        } else {
                            // 处理站点数据信息
                            onDealStation(data.getJSONArray("stations"));
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 处理站点的数据信息
     * @param stations JSONArray    站点中的参数
     */
    private void onDealStation(JSONArray stations) throws JSONException {
        // 获取站点的信息
        StationBean bean;
        // Clears first and then refills, so an empty array leaves an empty station list.
        stationList.clear();
        for (int i = 0; i < stations.length(); i ++){
            JSONObject stationObject = stations.getJSONObject(i);
            bean = new StationBean(stationObject.getString("station_id"), stationObject.getString("name"), false);
            stationList.add(bean);
        }
        // 通知站点数据已经发生了改变
        stationAdapter.notifyDataSetChanged();
    }

    /**
     * Errors and cancellation take no action of their own; onFinished, which follows them, still
     * hides the loading indicators.
     */
    @Override
    public void onError(Throwable ex, boolean isOnCallback) {

    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {

    }

    @Override
    public void onFinished() {
        // 隐藏加载进度提示
        stationAALoadCan.setVisibility(View.GONE);
        stationLoading.setVisibility(View.GONE);
        // 停止动画效果
        stationAALoad.stop();
    }

    /**
     * 站点选择监听事件回调设置接口函数声明
     */
    public interface StationSelectListener{
        // 站点选择回调函数声明
        void onStationSelect(String type, String stationName, String stationId);
    }

    /**
     * 设置站点选择回调事件监听
     * @param stationSelectListener StationSelectListener 回调事件
     */
    public void setOnStationSelectListener(StationSelectListener stationSelectListener){
        this.stationSelectListener = stationSelectListener;
    }

    /**
     * 清除释放对应的数据对象
     */
    public void onClearRef(){
        // 取消进行中的请求
        if (stationRequest != null)
            stationRequest.cancel();
        // 移除数据对象
        districtList.clear();
        stationList.clear();
        // Afterwards type, both lists and both adapters are null, and the click handlers and
        // onSuccess read these fields, so this is meant as the last call on the object.
        type = null;
        districtList = null;
        stationList = null;
        districtAdapter = null;
        stationAdapter = null;
    }
}
