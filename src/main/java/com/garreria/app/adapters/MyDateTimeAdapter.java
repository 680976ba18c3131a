/*
 * Offers four selectable days, today and the next three, as rows of an item_date_time list.
 * initData builds the list once, from the constructor, so the labels reflect the date at
 * construction and do not roll over by themselves. Each time a row is bound, getView shows the
 * day's label and stores the day's index, 0 to 3, in the TextView's tag, so code holding that view
 * can read the offset back.
 */
package com.garreria.app.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garreria.app.beans.DateBean;
import com.garreria.app.tools.Tools;
import com.jalbetro.jalbetro.R;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class MyDateTimeAdapter extends BaseAdapter {
    public ArrayList<DateBean> data;
    public WeakReference<Context> reference;

    public MyDateTimeAdapter(Context context) {
        reference = new WeakReference<>(context);
        initData();
    }

    @SuppressLint("SimpleDateFormat")
    private void initData() {
        data = new ArrayList<>();

        Calendar cal = Calendar.getInstance();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        // Adding zero days leaves the calendar at the current moment, and the loop then moves it
        // forward one day per pass.
        cal.add(Calendar.DATE, 0);
        for (int i = 0; i < 4; i++) {
            // The label is the yyyy-MM-dd date followed by Tools.week of the Calendar day-of-week
            // number, e.g. a Monday passes Calendar.MONDAY, which is 2.
            String dateName = formatter.format(cal.getTime()) + Tools.week(cal.get(Calendar.DAY_OF_WEEK));
            // The index i is the day offset from today: 0 for today and 3 for three days ahead.
            DateBean bean = new DateBean(dateName, i);
            data.add(bean);
            cal.add(Calendar.DATE, 1);
        }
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
        ViewDate viewDate;
        if (convertView == null) {
            viewDate = new ViewDate();
            convertView = LayoutInflater.from(reference.get()).inflate(R.layout.item_date_time, parent, false);
            viewDate.dateTimeName = (TextView) convertView.findViewById(R.id.dateTimeName);
            convertView.setTag(viewDate);
        } else {
            viewDate = (ViewDate) convertView.getTag();
        }
        viewDate.dateTimeName.setText(data.get(position).getDateName());
        // The tag is rewritten on every bind, so a recycled view always carries the index of the
        // row it now shows.
        viewDate.dateTimeName.setTag(data.get(position).getIndex());
        return convertView;
    }

    static class ViewDate {
        TextView dateTimeName;
    }
}
