/*
 * Shows a selectable passenger list in an adapter view and reports which passengers were picked.
 * onUpdateData replaces the rows from a JSON array with every row unselected. getView draws each
 * row and installs a click listener that toggles that row's selection and redraws the list.
 * selectedSize and onGetIDList read the selection back. When built with isSpecial set, a click
 * also clears every other row, so at most one passenger stays selected.
 */
package com.garreria.app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garreria.app.beans.PassengerBean;
import com.garreria.app.views.SmoothCheckBox;
import com.jalbetro.jalbetro.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyBookPassengerAdapter extends BaseAdapter {

    /**
     * Held weakly so the adapter does not keep its context alive; it is used only to get a
     * LayoutInflater for new rows.
     */
    private WeakReference<Context>reference;

    private ArrayList<PassengerBean>dataList=new ArrayList<>();

    // when set, at most one passenger can be selected at a time
    private boolean isSpecial=false;

    public MyBookPassengerAdapter(Context context,boolean isSpecial){
        this.isSpecial=isSpecial;
        reference=new WeakReference<>(context);
    }

    public void onUpdateData(JSONArray array)throws JSONException{
        // The old rows are cleared before parsing, so a missing key partway through throws with
        // only the earlier rows in the list and without notifyDataSetChanged having run.
        dataList.clear();
        for (int i = 0; i < array.length(); i++) {
            JSONObject object=array.getJSONObject(i);
            PassengerBean bean=new PassengerBean();
            bean.setId(object.getString("customer_passenger_id"));
            // The displayed name joins two fields, for example name X and idcode 123 give X / 123.
            bean.setName(object.getString("name")+" / "+object.getString("idcode"));
            bean.setSelected(false);
            bean.setTelephone(object.getString("telephone"));
            dataList.add(bean);
        }
        notifyDataSetChanged();
    }

    public int selectedSize(){
        int size=0;
        if(dataList.size()>0){
            for (PassengerBean bean:dataList) {
                if(bean.isSelected()){
                    size++;
                }
            }
        }
        return size;
    }


    public String onGetIDList(){
        StringBuilder builder=new StringBuilder();
        if(dataList.size()>0){
            for (PassengerBean bean:dataList) {
                if(bean.isSelected()){
                    builder.append(bean.getId());
                    builder.append(",");
                }
            }
            // Trims the trailing separator: selected ids 12 and 15 build 12,15, which becomes
            // 12,15 without the final comma; with nothing selected no comma exists and the result
            // is empty.
            int lastComma=builder.lastIndexOf(",");
            if(lastComma>=0){
                builder.delete(lastComma,builder.length());
            }
        }
        return builder.toString();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        PassengerHolder holder;
        if(convertView==null){
            convertView= LayoutInflater.from(reference.get()).inflate(R.layout.item_passenger,parent,false);
            holder=new PassengerHolder(convertView);
            convertView.setTag(holder);
        }else {
            holder= (PassengerHolder) convertView.getTag();
            holder.onInitView();
        }

        holder.passengerName.setText(dataList.get(position).getName());
        holder.passengerCheck.setChecked(dataList.get(position).isSelected());

        // A new listener replaces the one from the row's previous position each time the view is
        // reused, so the captured position matches the data just drawn.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dataList.get(position).setSelected(!dataList.get(position).isSelected());
                // The clicked row is toggled first, so in single-select mode clicking the already
                // selected row leaves nothing selected.
                if(isSpecial){
                    for (int i = 0; i < dataList.size(); i++) {
                        if(position!=i){
                            dataList.get(i).setSelected(false);
                        }
                    }
                }
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    public void onClearRef(){
        dataList.clear();
        dataList=null;
    }


    static class PassengerHolder{

        @BindView(R.id.passengerName)TextView passengerName;

        @BindView(R.id.passengerCheck)SmoothCheckBox passengerCheck;

        public PassengerHolder(View view){
            ButterKnife.bind(this,view);
            // Clicks go to the row's own listener instead of the checkbox, which only mirrors the
            // bean's selected flag.
            passengerCheck.setClickable(false);
        }

        public void onInitView(){
            passengerName.setText(null);
            passengerCheck.setChecked(false);
        }

    }
}
