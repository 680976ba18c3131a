/*
 * Lets the user pick one departure and one arrival station on a line, then saves the choice and
 * opens the schedule screen. initView and the refresh button both call onStationRun, which starts
 * a worker thread running onGetStation. That method requests the line info, parses it into two
 * fresh station lists and posts them to myHandler. The handler runs on the main thread, copies the
 * lists into StartList and ArriveList, which the two adapters read, and resets the chosen ids.
 * Item clicks mark one row per list, and onStationConfrim checks both ids before writing them to
 * user_action.
 */
package com.jalbetro.jalbetro;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garreria.app.beans.StationBean;
import com.garreria.app.tools.ExitApp;
import com.garreria.app.tools.Tools;
import com.garreria.app.views.MyListView;
import com.garreria.app.views.SmoothCheckBox;
import com.jalbetro.jalbetro.base.ActivityBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for the refresh button and the supply row; list rows get their own
 * item listeners in initView.
 */
public class ActivitySelect extends ActivityBase implements View.OnClickListener {
    @BindView(R.id.selectSupplyName)TextView selectSupplyName;
    @BindView(R.id.stationLines)FrameLayout stationLines;
    @BindView(R.id.selectSupply)LinearLayout selectSupply;
    @BindView(R.id.selectStart)MyListView selectStart;
    @BindView(R.id.selectArrive)MyListView selectArrive;
    @BindView(R.id.selectLoad)ProgressBar selectLoad;
    @BindView(R.id.selectRefresh)ImageView selectRefresh;

    /**
     * The name and ids of the chosen stations. A value of "0" in from_station or to_station means
     * nothing is chosen, which is the starting state and is set again by every loaded reply.
     */
    private String from_station_name;
    private String from_station="0";
    private String to_station="0";
    private String line_id;
    /**
     * Read from the "alter" intent extra, 0 when absent, and only passed on to ActivitySchedule.
     */
    private int alter;

    /**
     * These back both adapters and are changed only on the main thread, by item clicks, the
     * handler and onDestroy; the worker thread builds separate lists.
     */
    private ArrayList<StationBean> StartList=new ArrayList<>();
    private ArrayList<StationBean> ArriveList=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select);
        ExitApp.getInstance().addActivity(this);
        // Binding must follow setContentView, since the views are looked up in that layout, and
        // must precede initView, which uses them.
        ButterKnife.bind(this);
        Tools.setColor(this);

        initView();

    }

    private void initView(){

        alter=getIntent().getIntExtra("alter", 0);

        selectSupply.setOnClickListener(this);
        selectRefresh.setOnClickListener(this);
        // The adapters are instance fields, so they already exist here; both stay empty until the
        // first reply arrives.
        selectStart.setAdapter(startAdapter);
        selectArrive.setAdapter(arriveAdapter);

        selectStart.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Marks only the tapped row selected and visible and clears every other row, so at
                // most one departure row shows a check; for example, tapping row 2 after row 0
                // turns row 0 off.
                from_station_name=StartList.get(position).getStationName();
                from_station=StartList.get(position).getStationId();
                StartList.get(position).setVisiable(true);
                StartList.get(position).setSelect(true);
                for (int i = 0; i < StartList.size(); i++) {
                    if(position!=i){
                        StartList.get(i).setSelect(false);
                        StartList.get(i).setVisiable(false);
                    }
                }
                startAdapter.notifyDataSetChanged();
            }
        });
        selectArrive.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same single-choice rule as the departure list, but only the id is kept; no
                // arrival name is stored.
                to_station=ArriveList.get(position).getStationId();
                ArriveList.get(position).setVisiable(true);
                ArriveList.get(position).setSelect(true);
                for (int i = 0; i < ArriveList.size(); i++) {
                    if(position!=i){
                        ArriveList.get(i).setSelect(false);
                        ArriveList.get(i).setVisiable(false);
                    }
                }
                arriveAdapter.notifyDataSetChanged();
            }
        });

        // The first load starts at once, so the lists fill when the request returns.
        onStationRun();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.selectRefresh:
                onStationRun();
                break;
            case R.id.selectSupply:
                Intent intent=new Intent(this,ActivityMore.class);
                // The tag holds the supply href set by a loaded reply; before any load it is null,
                // and so is this extra.
                intent.putExtra("webUrl", (String) selectSupplyName.getTag());
                intent.putExtra("Name", "线路介绍");
                startActivity(intent);
                break;
        }
    }

    /**
     * Both ids must differ from "0". Otherwise a toast asks for the missing station, departure
     * first. With both chosen, the line id and station values go to user_action, and
     * ActivitySchedule opens with the same alter value.
     */
    public void onStationConfrim(View view){
        if(from_station.equals("0")){
            Tools.ToastShow(this,"请选择出发站点",true);
        }else if(to_station.equals("0")){
            Tools.ToastShow(this,"请选择到达站点",true);
        }else{
            SharedPreferences.Editor editor=user_action.edit();
            editor.putString("line_id",line_id);
            editor.putString("from_station_id",from_station);
            editor.putString("from_station_name",from_station_name);
            editor.putString("to_station_id",to_station);
            // commit writes synchronously, so the values are saved before the next screen starts.
            editor.commit();
            Intent intent=new Intent(this,ActivitySchedule.class);
            intent.putExtra("alter",alter);
            startActivity(intent);
        }
    }

    private Tools.MyRunnable runnable=new Tools.MyRunnable(this) {
        @Override
        public void run() {
            if(ActivitySelect.this!=null){
                // Gives this worker thread a Looper while onGetStation runs. The looper is quit
                // before loop() is called, so loop() returns at once instead of blocking the
                // thread.
                Looper.prepare();
                onGetStation();
                Looper.myLooper().quit();
                Looper.loop();
            }
        }
    };

    /**
     * A request starts only when the network check passes, and the spinner replaces the refresh
     * button until the handler restores it. Without a network, only a toast appears and the views
     * stay as they are.
     */
    private void onStationRun(){
        if(Tools.checkNetworkAvailable(getApplicationContext())){
            selectLoad.setVisibility(View.VISIBLE);
            selectRefresh.setVisibility(View.GONE);
            new Thread(runnable).start();
        }else{
            Tools.ToastShow(this,"当前没有网络，请检查您的网络设置",true);
        }
    }
    /**
     * Runs off the main thread and touches no views. Every result leaves through myHandler:
     * message -1 with both lists, or -2 on a null reply, a false "success" flag or any JSON error.
     */
    private void onGetStation(){

        Map<String,String> params=new HashMap<>();
        params.put("action","line_info");
        // The line is chosen by the from_id and to_id saved earlier in user_action; both default
        // to "0".
        params.put("from_id",user_action.getString("from_id","0"));
        params.put("to_id",user_action.getString("to_id","0"));

        String result = Tools.requestUrl(Tools.gainReqUrl(params),this);

        try {
            if(result!=null){
                JSONObject resultObject = new JSONObject(result);
                if(resultObject.getBoolean("success")){
                    JSONObject dataObject = resultObject.getJSONObject("data");
                    line_id=dataObject.getString("line_id");
                    StationBean stationBean;
                    JSONArray fromArray = dataObject.getJSONArray("from_stations");
                    int fromLen = fromArray.length();
                    // Each list is rebuilt only after "success" is true and the array is read, and
                    // is handed to the main thread with the reply, so a failed request keeps the
                    // previous list.
                    ArrayList<StationBean> fromList=new ArrayList<>();
                    for(int i=0;i<fromLen;i++){
                        JSONObject fromObject = fromArray.getJSONObject(i);
                        // Entries whose station_id is "0" are skipped, so entries with ids "0",
                        // "5" and "7" give a two-row list.
                        if(!fromObject.getString("station_id").equals("0")){
                            stationBean=new StationBean(fromObject.getString("station_id"),fromObject.getString("name"),false,false);
                            fromList.add(stationBean);
                        }
                    }
                    JSONArray toArray = dataObject.getJSONArray("to_stations");
                    int toLen = toArray.length();
                    ArrayList<StationBean> toList=new ArrayList<>();
                    for(int j=0;j<toLen;j++){
                        JSONObject toObject = toArray.getJSONObject(j);
                        if(!toObject.getString("station_id").equals("0")) {
                            stationBean = new StationBean(toObject.getString("station_id"), toObject.getString("name"), false, false);
                            toList.add(stationBean);
                        }
                    }
                    JSONObject supplyObject = dataObject.getJSONObject("supply");
                    // "car" holds JSON text rather than an object, so it is read as a string and
                    // parsed again; a missing key or bad text raises JSONException, and the reply
                    // becomes -2.
                    JSONObject vehicleObject = new JSONObject(dataObject.getString("car"));

                    Bundle bundle=new Bundle();
                    bundle.putString("supplyName",supplyObject.getString("name"));
                    bundle.putString("supplyHref",supplyObject.getString("href"));
                    bundle.putString("vehicleName",vehicleObject.getString("name"));
                    bundle.putString("vehicleHref",vehicleObject.getString("href"));

                    Message message=new Message();
                    message.what=-1;
                    message.setData(bundle);
                    // Both lists travel in obj as a two-element array, departure first, and the
                    // handler casts them back in that order.
                    message.obj=new Object[]{fromList,toList};
                    myHandler.sendMessage(message);

                }else{
                    sendMsg(myHandler,-2);
                }
            }else{
                sendMsg(myHandler,-2);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            sendMsg(myHandler,-2);
        }
    }

    /**
     * -1 means loaded and -2 means failed. A loaded reply clears the chosen stations to "0"; every
     * reply restores the refresh button and shows the lines.
     */
    private Tools.MyHandler myHandler=new Tools.MyHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            if(ActivitySelect.this!=null) {
                selectLoad.setVisibility(View.GONE);
                selectRefresh.setVisibility(View.VISIBLE);
                stationLines.setVisibility(View.VISIBLE);
                switch (msg.what){
                    case -1:
                        from_station = "0";
                        to_station = "0";
                        Object[] lists=(Object[])msg.obj;
                        // Clearing and refilling the existing lists keeps the adapters pointing at
                        // the same objects; notifyDataSetChanged below then redraws both lists.
                        StartList.clear();
                        StartList.addAll((ArrayList<StationBean>)lists[0]);
                        ArriveList.clear();
                        ArriveList.addAll((ArrayList<StationBean>)lists[1]);
                        Bundle bundle=msg.getData();
                        selectSupplyName.setText(bundle.getString("supplyName"));
                        selectSupplyName.setTag(bundle.getString("supplyHref"));
                        startAdapter.notifyDataSetChanged();
                        arriveAdapter.notifyDataSetChanged();
                        // Drops any other loaded reply still queued, so if two are pending at once
                        // only the first is shown.
                        myHandler.removeMessages(-1);
                        break;
                    case -2:
                        Tools.ToastShow(ActivitySelect.this, "加载失败", true);
                        myHandler.removeMessages(-2);
                        break;
                }
            }
        }
    };

    /**
     * Draws departure rows, reusing recycled row views through the holder stored in the view's
     * tag.
     */
    private BaseAdapter startAdapter=new BaseAdapter() {
        @Override
        public int getCount() {
            return StartList.size();
        }

        @Override
        public Object getItem(int position) {
            return StartList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            StartHolder holder;

            if(convertView == null){
                convertView = LayoutInflater.from(ActivitySelect.this).inflate(R.layout.item_station, parent, false);
                holder= new StartHolder(convertView);
                convertView.setTag(holder);

            }else{
                holder = (StartHolder) convertView.getTag();
                // A recycled row may carry first-row or last-row styling from another position, so
                // it is reset first; without this, a middle row could keep a hidden helper.
                holder.initStart();
            }

            holder.stationCheck.setChecked(StartList.get(position).isSelect(),true);
            holder.stationCheck.setVisibility(StartList.get(position).isVisiable()?View.VISIBLE:View.INVISIBLE);
            holder.stationImg.setImageResource(R.drawable.ic_station_up);
            holder.stationName.setText(StartList.get(position).getStationName());


            // The first row gets the start icon and the last row hides the helper; with a single
            // station, row 0 gets both.
            if(position==0){
                holder.stationImg.setImageResource(R.drawable.ic_station_start);
            }
            if(position==(StartList.size()-1)){
                holder.stationHelper.setVisibility(View.GONE);
            }
            return convertView;
        }
    };
    /**
     * Holder for one departure row; ButterKnife.bind fills its fields from the row view, and
     * initStart restores the default look.
     */
    static class StartHolder{
        @BindView(R.id.stationCheck)SmoothCheckBox stationCheck;
        @BindView(R.id.stationImg)ImageView stationImg;
        @BindView(R.id.stationName)TextView stationName;
        @BindView(R.id.stationLinker)View stationLinker;
        @BindView(R.id.stationHelper)View stationHelper;

        public StartHolder(View view) {
            ButterKnife.bind(this, view);
        }

        public void initStart(){
            stationCheck.setChecked(false);
            stationImg.setImageResource(R.drawable.ic_station_up);
            stationName.setText(null);
            stationLinker.setVisibility(View.VISIBLE);
            stationHelper.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Draws arrival rows the same way, except that only the last row is styled differently.
     */
    private BaseAdapter arriveAdapter=new BaseAdapter() {
        @Override
        public int getCount() {
            return ArriveList.size();
        }

        @Override
        public Object getItem(int position) {
            return ArriveList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ArriveHolder holder;
            if(convertView == null){
                convertView = LayoutInflater.from(ActivitySelect.this).inflate(R.layout.item_station, parent, false);
                holder= new ArriveHolder(convertView);
                convertView.setTag(holder);
            }else{
                holder = (ArriveHolder) convertView.getTag();
                holder.initArrive();
            }

            holder.stationCheck.setChecked(ArriveList.get(position).isSelect(),true);
            holder.stationCheck.setVisibility(ArriveList.get(position).isVisiable()?View.VISIBLE:View.INVISIBLE);
            holder.stationImg.setImageResource(R.drawable.ic_station_down);
            holder.stationName.setText(ArriveList.get(position).getStationName());


            // The last row hides both connector views and shows the end icon; with three stations,
            // rows 0 and 1 keep the down icon and row 2 gets the end icon.
            if(position==(ArriveList.size()-1)){
                holder.stationLinker.setVisibility(View.GONE);
                holder.stationHelper.setVisibility(View.GONE);
                holder.stationImg.setImageResource(R.drawable.ic_station_end);
            }


            return convertView;
        }
    };
    /**
     * Holder for one arrival row; initArrive resets it to the down icon with both connectors
     * shown.
     */
    static class ArriveHolder{
        @BindView(R.id.stationCheck)SmoothCheckBox stationCheck;
        @BindView(R.id.stationImg)ImageView stationImg;
        @BindView(R.id.stationName)TextView stationName;
        @BindView(R.id.stationLinker)View stationLinker;
        @BindView(R.id.stationHelper)View stationHelper;
        public ArriveHolder(View view) {
            ButterKnife.bind(this, view);
        }

        public void initArrive(){
            stationCheck.setChecked(false);
            stationImg.setImageResource(R.drawable.ic_station_down);
            stationName.setText(null);
            stationLinker.setVisibility(View.VISIBLE);
            stationHelper.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back press finishes this screen directly and consumes the event.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        StartList.clear();
        ArriveList.clear();
        myHandler.removeCallbacks(runnable);
        // Drops messages already queued, so a pending reply is not applied to a destroyed screen.
        myHandler.removeCallbacksAndMessages(null);
        ExitApp.getInstance().removeActivity(this);
    }
}
