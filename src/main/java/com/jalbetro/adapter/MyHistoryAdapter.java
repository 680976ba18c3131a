/*
 * Shows each HistoryBean as a row holding its start and arrival names. Rows are inflated from
 * item_history against the parent without being attached to it. The context is held only through a
 * weak reference, and the HisHolder stored in each row's tag lets recycled rows reuse their
 * looked-up text views.
 */
package com.jalbetro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalbetro.adapterview.HistoryBean;
import com.jalbetro.jalbetro.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class MyHistoryAdapter extends BaseAdapter {

	private ArrayList<HistoryBean> dataList;
	/**
	 * Weak, so the adapter does not by itself keep the context alive; getView dereferences it each
	 * time it inflates a new row.
	 */
	private WeakReference<Context> reference;

	public MyHistoryAdapter(Context context, ArrayList<HistoryBean> dataList) {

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

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		HisHolder hisHolder;

		if (convertView == null) {

			// Passing parent with attachToRoot false lets the root's layout parameters apply,
			// while the list view handles attaching the row.
			convertView = LayoutInflater.from(reference.get()).inflate(R.layout.item_history, parent, false);

			hisHolder = new HisHolder();

			hisHolder.hisStart = (TextView) convertView.findViewById(R.id.hisStart);
			hisHolder.hisArrive = (TextView) convertView.findViewById(R.id.hisArrive);

			convertView.setTag(hisHolder);

		} else {

			hisHolder = (HisHolder) convertView.getTag();
		}

		hisHolder.hisStart.setText(dataList.get(position).getStartName());
		hisHolder.hisArrive.setText(dataList.get(position).getArriveName());

		return convertView;
	}

	static class HisHolder {

		TextView hisStart, hisArrive;
	}

}
