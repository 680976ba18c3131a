/*
 * Binds a list of HistoryBean records to list rows that each show one entry's start and arrival
 * names. getView inflates a row only when no recycled view is passed in, and caches the row's two
 * TextViews in a HisHolder stored as the view tag, so recycled rows skip the lookups. The list is
 * kept by reference rather than copied, so callers change it and then call notifyDataSetChanged.
 */
package com.garreria.app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garreria.app.beans.HistoryBean;
import com.jalbetro.jalbetro.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class MyHistoryAdapter extends BaseAdapter {

    private ArrayList<HistoryBean> dataList;
    /**
     * The Context is held weakly so the adapter does not keep an activity alive; it is read back
     * only when a new row must be inflated.
     */
    private WeakReference<Context> reference;

    public MyHistoryAdapter(Context context, ArrayList<HistoryBean> list) {
        this.dataList = list;
        reference = new WeakReference<>(context);
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int index) {
        return dataList.get(index);
    }

    @Override
    public long getItemId(int index) {
        // The row id is simply the position, so ids are not stable if the list is reordered.
        return index;
    }

    @Override
    public View getView(int index, View view, ViewGroup viewGroup) {
        HisHolder holder;
        if (null == view) {
            LayoutInflater inflater = LayoutInflater.from(reference.get());
            // attachToRoot is false because the parent list adds the returned row itself.
            view = inflater.inflate(R.layout.item_history, viewGroup, false);
            holder = new HisHolder();
            holder.hisStart = (TextView) view.findViewById(R.id.hisStart);
            holder.hisArrive = (TextView) view.findViewById(R.id.hisArrive);
            view.setTag(holder);
        } else {
            // A recycled view always carries the HisHolder set when it was first inflated.
            holder = (HisHolder) view.getTag();
        }
        holder.hisStart.setText(dataList.get(index).getStartName());
        holder.hisArrive.setText(dataList.get(index).getArriveName());
        return view;
    }

    static class HisHolder {
        TextView hisStart;
        TextView hisArrive;
    }
}
