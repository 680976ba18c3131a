/*
 * Feeds a ListView from a list of maps, one row per map, showing each map's "name" value and
 * putting its "id" value in a second text view. Rows are recycled: a new row is inflated only when
 * no old one is passed in, and its two text views are cached in a ViewIndividual tag.
 */
package com.jalbetro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalbetro.adapterview.ViewIndividual;
import com.jalbetro.jalbetro.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Map;

/**
 * “我的”页面的更多信息列表：每行显示 name，并在 more_id 中放 id（点击时用来拼接地址）
 */
public class MyIndividualAdapter extends BaseAdapter {

	/**
	 * The caller's list itself is kept, not copied, so changes to it show up once the adapter is
	 * told the data changed.
	 */
	private ArrayList<Map<String, String>> dataList;
	private WeakReference<Context> reference;

	public MyIndividualAdapter(ArrayList<Map<String, String>> dataList, Context context) {
		this.dataList = dataList;
		reference = new WeakReference<Context>(context);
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
		// Positions double as ids.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewIndividual holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(reference.get()).inflate(R.layout.item_individual, parent, false);
			holder = new ViewIndividual();
			holder.more_item = (TextView) convertView.findViewById(R.id.more_item);
			holder.more_id = (TextView) convertView.findViewById(R.id.more_id);
			convertView.setTag(holder);
		} else {
			holder = (ViewIndividual) convertView.getTag();
		}
		holder.more_item.setText(dataList.get(position).get("name"));
		holder.more_id.setText(dataList.get(position).get("id"));
		return convertView;
	}
}
