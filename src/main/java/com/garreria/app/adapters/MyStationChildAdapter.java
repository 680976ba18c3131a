/*
 * Lists station names in plain one-text rows, reusing recycled rows through the StationChildCan
 * stored in each view's tag. The data list is shared with the caller rather than copied, so edits
 * made there appear once notifyDataSetChanged runs.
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

import com.garreria.app.beans.StationBean;
import com.jalbetro.jalbetro.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class MyStationChildAdapter extends BaseAdapter {

    //数据集合
    private ArrayList<StationBean> dataList;

    //上下文对象
    private WeakReference<Context> reference;

    public MyStationChildAdapter(Context context,ArrayList<StationBean> dataList){
        this.reference=new WeakReference<>(context);
        this.dataList=dataList;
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
        StationChildCan stationChildCan=null;
        // A fresh row creates and tags its holder. A reused one has its old text cleared before
        // the new name is set.
        if(convertView==null){
            convertView= LayoutInflater.from(reference.get()).inflate(R.layout.item_station_child,parent,false);
            stationChildCan=new StationChildCan(convertView);
            convertView.setTag(stationChildCan);
        }else {
            stationChildCan=(StationChildCan) convertView.getTag();
            stationChildCan.onInitView();
        }
        stationChildCan.stationChildSchedule.setText(dataList.get(position).getStationName());
        return convertView;
    }

    static class StationChildCan{

        @BindView(R.id.stationChildSchedule) TextView stationChildSchedule;

        public StationChildCan(View itemView){
            ButterKnife.bind(this,itemView);
        }

        /**
         * Empties the text so nothing from the row shown earlier remains on the reused view.
         */
        public void onInitView(){
            stationChildSchedule.setText(null);
        }
    }
}
