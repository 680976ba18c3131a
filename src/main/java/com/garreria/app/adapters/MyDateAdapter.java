/*
 * Lists date entries by name in an adapter view. The list passed in is stored as is, so changes
 * the caller makes to it show up once the adapter is refreshed; getView reuses a row's ViewDate
 * holder when a recycled row arrives and writes the entry's date name into it.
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

import com.garreria.app.beans.DateBean;
import com.jalbetro.jalbetro.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class MyDateAdapter extends BaseAdapter {

    public ArrayList<DateBean> data;

    /**
     * Weak so the adapter does not hold the context alive; only used to inflate new rows.
     */
    public WeakReference<Context>reference;

    public MyDateAdapter(ArrayList<DateBean>data, Context context){
        this.data=data;
        reference=new WeakReference<>(context);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewDate viewDate=null;
        if(convertView==null){
            convertView= LayoutInflater.from(reference.get()).inflate(R.layout.item_date,parent,false);
            viewDate=new ViewDate(convertView);
            convertView.setTag(viewDate);
        }else {
            // Recycled rows carry their holder in the tag, set when the row was first inflated.
            viewDate= (ViewDate) convertView.getTag();
            viewDate.onInitView();
        }
        viewDate.dateName.setText(data.get(position).getDateName());
        return convertView;
    }

    static class ViewDate{

        @BindView(R.id.dateName)TextView dateName;

        public ViewDate(View view){
            ButterKnife.bind(this,view);
        }

        public void onInitView(){
            dateName.setText(null);
        }
    }
}
