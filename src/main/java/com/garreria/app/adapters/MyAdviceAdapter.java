/*
 * Feeds a list view with one row per AdviceBean, each row showing the bean's name in a TextView
 * inflated from item_advice. The constructor keeps the caller's list itself rather than a copy.
 * The Context is held through a weak reference and is read back only when a new row has to be
 * inflated.
 */
package com.garreria.app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garreria.app.beans.AdviceBean;
import com.jalbetro.jalbetro.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class MyAdviceAdapter extends BaseAdapter {
    public ArrayList<AdviceBean> data;
    public WeakReference<Context> reference;

    public MyAdviceAdapter(ArrayList<AdviceBean> data, Context context) {
        this.data = data;
        reference = new WeakReference<>(context);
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
        // The position doubles as the id, so an id stays tied to a bean only while the list order
        // is unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewDate viewDate;
        // A recycled row already carries its holder in its tag, so inflation and findViewById run
        // only for rows created for the first time.
        if (convertView == null) {
            viewDate = new ViewDate();
            convertView = LayoutInflater.from(reference.get()).inflate(R.layout.item_advice, parent, false);
            viewDate.adviceName = (TextView) convertView.findViewById(R.id.adviceName);
            convertView.setTag(viewDate);
        } else {
            viewDate = (ViewDate) convertView.getTag();
        }
        viewDate.adviceName.setText(data.get(position).getName());
        return convertView;
    }

    static class ViewDate {
        TextView adviceName;
    }
}
