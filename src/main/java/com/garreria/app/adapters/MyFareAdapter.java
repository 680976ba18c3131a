/*
 * Shows fare lines in an adapter view, one row per FareBean with its name, quantity and total. The
 * list given to the constructor is kept by reference, not copied, so the caller's later edits
 * appear after a refresh; rows are inflated once and then recycled through the FareHolder stored
 * in the view tag.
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

import com.garreria.app.beans.FareBean;
import com.jalbetro.jalbetro.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class MyFareAdapter extends BaseAdapter {

    public ArrayList<FareBean> data;

    /**
     * Weak so the adapter does not keep the context alive; it only supplies a LayoutInflater.
     */
    public WeakReference<Context> reference;

    public MyFareAdapter(Context context, ArrayList<FareBean> data){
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
        FareHolder holder;
        if(convertView==null){
            convertView= LayoutInflater.from(reference.get()).inflate(R.layout.item_fare,parent,false);
            holder=new FareHolder(convertView);
            convertView.setTag(holder);
        }else {
            // No reset is needed on reuse because all three text views are overwritten below for
            // the new position.
            holder= (FareHolder) convertView.getTag();
        }

        holder.fareName.setText(data.get(position).getName());
        holder.fareQuantity.setText(data.get(position).getQuantity());
        holder.fareTotal.setText(data.get(position).getFare());

        return convertView;
    }

    static class FareHolder{

        @BindView(R.id.fareName)TextView fareName;

        @BindView(R.id.fareQuantity)TextView fareQuantity;

        @BindView(R.id.fareTotal)TextView fareTotal;

        public FareHolder(View view){
            ButterKnife.bind(this,view);
        }
    }
}
