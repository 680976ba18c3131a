/*
 * Binds a list of string maps to rows inflated from the adapter_from layout, showing each map's
 * "name", "address" and "station_id" values in three text views. Rows are recycled, and a ViewFrom
 * holder kept in each row's tag stores the looked-up text views so that later binds skip
 * findViewById.
 */
package com.jalbetro.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalbetro.adapterview.ViewFrom;
import com.jalbetro.jalbetro.R;

import java.util.ArrayList;
import java.util.Map;

public class MyFromAdapter extends BaseAdapter {
	
	/**
	 * Held by reference and not copied, so changes the caller makes to this list appear once
	 * notifyDataSetChanged is called.
	 */
	public ArrayList<Map<String, String>> data;
	public Context context;

	public MyFromAdapter(ArrayList<Map<String, String>> fromlist, Context context) {
		data = fromlist;
		this.context = context;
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
		// The position doubles as the id, so ids stay stable only while the list order is
		// unchanged.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewFrom viewfrom = null;
		// A null convertView means no recycled row is available, so the row is inflated and its
		// holder is built once.
		if (convertView == null) {
			viewfrom = new ViewFrom();
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_from, null);
			viewfrom.froms_name = (TextView) convertView.findViewById(R.id.froms_name);
			viewfrom.froms_id = (TextView) convertView.findViewById(R.id.froms_id);
			viewfrom.froms_address = (TextView) convertView.findViewById(R.id.froms_address);
			convertView.setTag(viewfrom);
		} else {
			viewfrom = (ViewFrom) convertView.getTag();
		}
		viewfrom.froms_name.setText(data.get(position).get("name"));
		viewfrom.froms_address.setText(data.get(position).get("address"));
		viewfrom.froms_id.setText(data.get(position).get("station_id"));
		return convertView;
	}

}
