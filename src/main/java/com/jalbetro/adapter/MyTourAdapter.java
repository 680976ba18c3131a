/*
 * Fills adapter_tour rows with each map's "name" and "url" values and alternates the row
 * background between two selector drawables by position. A TourHolder kept in each row's tag holds
 * the two text views and the background frame, so recycled rows skip the view lookups.
 */
package com.jalbetro.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jalbetro.jalbetro.R;

import java.util.ArrayList;
import java.util.Map;

public class MyTourAdapter extends BaseAdapter {

	public Context context;
	public ArrayList<Map<String, String>> data;

	public MyTourAdapter(Context context, ArrayList<Map<String, String>> tourlist) {
		this.context = context;
		data = tourlist;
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

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Even positions use index 0 and odd positions use index 1; for example, position 3 gives
		// 3 % 2 = 1, the second drawable.
		int[] back = new int[] { R.drawable.selector_linear, R.drawable.selector_linear_confuse };

		TourHolder tourHolder;
		if (convertView == null) {

			tourHolder = new TourHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_tour, null);
			tourHolder.tour_name = (TextView) convertView.findViewById(R.id.tour_name);
			tourHolder.tour_url = (TextView) convertView.findViewById(R.id.tour_url);
			tourHolder.tour_holder = (FrameLayout) convertView.findViewById(R.id.tour_holder);
			convertView.setTag(tourHolder);

		} else {

			tourHolder = (TourHolder) convertView.getTag();
		}

		// Set on every bind, not only on inflation, so a recycled row takes the background for its
		// new position rather than its old one.
		tourHolder.tour_holder.setBackgroundResource(back[position % 2]);
		tourHolder.tour_name.setText(data.get(position).get("name"));
		tourHolder.tour_url.setText(data.get(position).get("url"));

		return convertView;
	}

	/**
	 * Holds the looked-up views of one row and is created once for each inflated row.
	 */
	class TourHolder {

		public TextView tour_name, tour_url;

		public FrameLayout tour_holder;
	}

}
