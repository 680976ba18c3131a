/*
 * Shows a list of stations in which each row's look depends on the bean's selected state. The list
 * is held by reference, not copied, so a change of selection must be made on the shared list and
 * followed by notifyDataSetChanged for rows to redraw. getView reuses rows through the tag-held
 * StationCan, clearing it first.
 */
package com.garreria.app.adapters;

import android.content.Context;
import android.graphics.Color;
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

public class MyStationAdapter extends BaseAdapter {

    //数据集合
    private ArrayList<StationBean> dataList;

    //上下文对象
    private WeakReference<Context> reference;

    public MyStationAdapter(Context context, ArrayList<StationBean> dataList) {
        this.dataList = dataList;
        this.reference = new WeakReference<>(context);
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
        StationCan stationCan=null;
        if(convertView==null){
            convertView= LayoutInflater.from(reference.get()).inflate(R.layout.item_station,parent,false);
            stationCan=new StationCan(convertView);
            convertView.setTag(stationCan);
        }else {
            stationCan=(StationCan) convertView.getTag();
            stationCan.onINitView();
        }
        // Selected rows get a white background, red text and a visible stationSign; others get a
        // grey background, grey text and a hidden stationSign. All of these are set on every bind,
        // so a recycled row never keeps the previous row's state.
        stationCan.stationName.setBackgroundColor
                (Color.parseColor((dataList.get(position).isSelect()? "#ffffff":"#f5f5f5")));
        stationCan.stationName.setTextColor
                (Color.parseColor((dataList.get(position).isSelect()? "#ed4230":"#898989")));
        stationCan.stationName.setText(dataList.get(position).getStationName());
        stationCan.stationSign.setVisibility((dataList.get(position).isSelect()? View.VISIBLE:View.GONE));
        return convertView;
    }

    static class StationCan{

        @BindView(R.id.stationSign) View stationSign;

        @BindView(R.id.stationName) TextView stationName;

        public StationCan(View itemView) {
            ButterKnife.bind(this,itemView);
        }

        /**
         * Hides the marker and empties the name before getView sets both again for the new
         * position.
         */
        public void onINitView(){
            stationSign.setVisibility(View.GONE);
            stationName.setText(null);
        }
    }
}
