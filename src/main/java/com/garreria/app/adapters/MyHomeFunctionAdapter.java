/*
 * Shows up to three route entries from a JSON array, each row with its origin and destination
 * names and fixed start and end icons. onUpdateData parses the JSON into FunctionBean objects and
 * swaps them in only when every entry parses, then getView draws rows from that list. The onGet
 * accessors and onFromID read the line name and ids of the entry at a position, so callers can act
 * on a tapped row; each position must be below getCount.
 */
package com.garreria.app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.jalbetro.jalbetro.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

public class MyHomeFunctionAdapter extends BaseAdapter {

    /**
     * Plain holder for one parsed route; the start and arrive setters add a display indent while
     * the id fields are kept verbatim.
     */
    static class FunctionBean{

        private String line_id;

        private String line_name;

        private String start;

        private String arrive;

        private String from_stattion_id;

        private String to_stattion_id;

        private String from_id;

        private String to_id;

        public String getFrom_id() {
            return from_id;
        }

        public void setFrom_id(String from_id) {
            this.from_id = from_id;
        }

        public String getTo_id() {
            return to_id;
        }

        public void setTo_id(String to_id) {
            this.to_id = to_id;
        }

        public String getLine_id() {
            return line_id;
        }

        public void setLine_id(String line_id) {
            this.line_id = line_id;
        }

        public String getLine_name() {
            return line_name;
        }

        public void setLine_name(String line_name) {
            this.line_name = line_name;
        }

        public String getStart() {
            return start;
        }

        /**
         * Six leading spaces are prepended for display, so getStart returns the padded text, not
         * the raw station name.
         */
        public void setStart(String start) {
            this.start = "      "+start;
        }

        public String getArrive() {
            return arrive;
        }

        /**
         * Padded the same way as start.
         */
        public void setArrive(String arrive) {
            this.arrive = "      "+arrive;
        }

        public String getFrom_stattion_id() {
            return from_stattion_id;
        }

        public void setFrom_stattion_id(String from_stattion_id) {
            this.from_stattion_id = from_stattion_id;
        }

        public String getTo_stattion_id() {
            return to_stattion_id;
        }

        public void setTo_stattion_id(String to_stattion_id) {
            this.to_stattion_id = to_stattion_id;
        }
    }

    /**
     * Weakly held so the adapter does not keep the context alive; only used to inflate new rows.
     */
    private WeakReference<Context>reference;

    private ArrayList<FunctionBean>dataList=new ArrayList<>();

    public MyHomeFunctionAdapter(Context context){
        reference=new WeakReference<>(context);
    }

    /**
     * Malformed JSON leaves the old list untouched, because parsing fails before the clear. A
     * missing key inside the loop also leaves the old list untouched.
     */
    public void onUpdateData(String json){
        try {
            JSONArray array=new JSONArray(json);
            // show at most three entries
            int count=0;
            int arraySize = array.length();
            // The limit keeps only the first entries: an array of 5 gives count 3, one of 2 gives
            // count 2, and an empty array gives 0, which empties the list.
            if(arraySize>3){
                count=3;
            }else {
                count=arraySize;
            }
            // Rows go into a separate list first so the shown list changes only after the whole
            // loop succeeds.
            ArrayList<FunctionBean> parsed=new ArrayList<>();
            for (int i = 0; i < count; i++) {
                JSONObject object=array.getJSONObject(i);
                FunctionBean bean=new FunctionBean();
                bean.setLine_id(object.getString("line_id"));
                bean.setLine_name(object.getString("line_name"));
                // The two station names feed the padded display text, while the remaining keys are
                // stored only as ids.
                bean.setStart(object.getString("from_station_name"));
                bean.setArrive(object.getString("to_station_name"));
                bean.setFrom_stattion_id(object.getString("from_station"));
                bean.setTo_stattion_id(object.getString("to_station"));
                bean.setFrom_id(object.getString("from_id"));
                bean.setTo_id(object.getString("to_id"));
                parsed.add(bean);
            }
            dataList.clear();
            dataList.addAll(parsed);
            notifyDataSetChanged();
        }catch (JSONException e){
            e.printStackTrace();
        }

    }

    /**
     * Reads from the current parsed list, so the position must come from the same data the list
     * view is showing.
     */
    public String onGetScheduleName(int position){
        return dataList.get(position).getLine_name();
    }

    public String onGetLineID(int position){
        return dataList.get(position).getLine_id();
    }

    public String onFromID(int position){
        return dataList.get(position).getFrom_id();
    }

    public String onGetToID(int position){
        return dataList.get(position).getTo_id();
    }



    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FunctionCan can;
        if (convertView==null){
            convertView= LayoutInflater.from(reference.get()).inflate(R.layout.item_function,parent,false);
            can=new FunctionCan(convertView);
            convertView.setTag(can);
        }else {
            can= (FunctionCan) convertView.getTag();
            // Blanks the recycled row's texts and icons before they are set again below.
            can.onInitView();
        }
        can.commonFrom.setText(dataList.get(position).getStart());
        can.commonTo.setText(dataList.get(position).getArrive());
        // Glide is started with the application object from xutils rather than the row's context,
        // and the same two drawables are loaded into every row.
        Glide.with(x.app()).load(R.drawable.icon_timetable_end).priority(Priority.HIGH).fitCenter().into(can.commonToIcon);
        Glide.with(x.app()).load(R.drawable.icon_timetable_start).priority(Priority.HIGH).fitCenter().into(can.commonFromIcon);
        return convertView;
    }

    static class FunctionCan{

        @BindView(R.id.commonFrom)TextView commonFrom;

        @BindView(R.id.commonFromIcon)ImageView commonFromIcon;

        @BindView(R.id.commonTo)TextView commonTo;

        @BindView(R.id.commonToIcon)ImageView commonToIcon;

        public FunctionCan(View view){
            ButterKnife.bind(this,view);
        }

        public void onInitView(){
            commonFrom.setText(null);
            commonFromIcon.setImageDrawable(null);
            commonTo.setText(null);
            commonToIcon.setImageDrawable(null);
        }
    }
}
