/*
 * Lists maps holding "id" and "name" values in rows inflated from adapter_setout, keeping their
 * three text views in a ViewSetout holder on each row's tag. A third label is filled only for the
 * entry whose "select" value is the string "true", marking it as the current location.
 */
package com.jalbetro.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalbetro.adapterview.ViewSetout;
import com.jalbetro.jalbetro.R;

import java.util.ArrayList;
import java.util.Map;

public class MySetoutAdapter extends BaseAdapter {

	public Context context;
	public ArrayList<Map<String, String>> data;

	public MySetoutAdapter(Context context, ArrayList<Map<String, String>> setoutlist) {
		this.context = context;
		data = setoutlist;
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
		ViewSetout viewsetout = null;
		if (convertView == null) {
			viewsetout = new ViewSetout();
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_setout, null);
			viewsetout.setout_id = (TextView) convertView.findViewById(R.id.setout_id);
			viewsetout.setout_name = (TextView) convertView.findViewById(R.id.setout_name);
			viewsetout.setout_select = (TextView) convertView.findViewById(R.id.setout_select);
			convertView.setTag(viewsetout);
		} else {
			viewsetout = (ViewSetout) convertView.getTag();
		}
		viewsetout.setout_id.setText(data.get(position).get("id"));
		viewsetout.setout_name.setText(data.get(position).get("name"));
		// The test compares text, so any value other than exactly "true", such as "TRUE", leaves
		// the marker cleared.
		if (data.get(position).get("select").equals("true")) {
			viewsetout.setout_select.setText("(当前位置)");
		} else {
			// Clearing is needed because a recycled row may still show the marker from the item it
			// held before.
			viewsetout.setout_select.setText(null);
		}
		return convertView;
	}

}
