/*
 * Shows the user's withdrawal records in a pull-to-refresh list, with a header holding the total
 * withdrawn and the withdrawal count from the MYTOKEN preferences. Loads start from initView, from
 * pull-down (page 1) and from pull-up (the next page); each one runs getData on a worker thread,
 * which posts a withdraw_list request. Page 1 rows are collected into a fresh list, which is sent
 * to myHandler as message 0 and replaces Incomes. Rows from later pages are appended directly to
 * Incomes and signalled with -3. The adapter reports size, which only the handler updates, so new
 * rows appear only after the main thread has handled the message.
 */
package com.jalbetro.jalbetro;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalbetro.refreshview.PullToRefreshBase;
import com.jalbetro.refreshview.PullToRefreshListView;
import com.garreria.app.tools.ExitApp;
import com.jalbetro.tools.HolderActivity;
import com.jalbetro.tools.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityIcinto extends HolderActivity implements
		PullToRefreshBase.OnRefreshListener<ListView> {

	private FrameLayout icReturn;
	private PullToRefreshListView icRefresh;
	private ListView intoList;
	private TextView icPrice, icTimes;
	private ProgressBar icProgress;
	private SharedPreferences mytoken;

	/**
	 * Rows behind the adapter; each map holds the status, total, date and reply strings.
	 */
	private ArrayList<Map<String, String>> Incomes = new ArrayList<Map<String, String>>();
	/**
	 * page is the page to request, starting at 1; size is the row count the adapter reports.
	 */
	private int page = 1, size;
	/**
	 * True when the last page added rows beyond the count already shown. Example: size 10, and
	 * page 2 adds 10 rows, so 20 > 10 gives true; an empty page gives false.
	 */
	private boolean hasMoreData = false;
	private int red, green;

	@SuppressLint({ "InlinedApi", "InflateParams" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_icinto);
		ExitApp.getInstance().addActivity(this);
		mytoken = getSharedPreferences("MYTOKEN", MODE_PRIVATE);
		// Resolved once here; used to colour the status labels.
		red = getResources().getColor(R.color.color_red);
		green = getResources().getColor(R.color.color_green);
		initView();
	}

	@SuppressLint("InflateParams")
	private void initView() {
		icRefresh = (PullToRefreshListView) findViewById(R.id.icRefresh);
		intoList = icRefresh.getRefreshableView();
		
		// Pull-up loading starts enabled with scroll loading off; after the first appended page
		// the handler swaps the two.
		icRefresh.setPullLoadEnabled(true);
		icRefresh.setScrollLoadEnabled(false);
		icRefresh.setOnRefreshListener(this);
		
		View child = LayoutInflater.from(this).inflate(R.layout.icinto_child, null);
		icPrice = (TextView) child.findViewById(R.id.icPrice);
		icTimes = (TextView) child.findViewById(R.id.icTimes);
		// The header is added before setAdapter, which older Android versions require; both values
		// default to "0" when nothing is stored.
		intoList.addHeaderView(child);

		icTimes.setText(mytoken.getString("customer_times", "0") + " 次");
		icPrice.setText(mytoken.getString("customer_withdraws", "0"));
		intoList.setAdapter(adapter);

		icProgress = (ProgressBar) findViewById(R.id.icProgress);
		icReturn = (FrameLayout) findViewById(R.id.icReturn);
		icReturn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		if (Tools.checkNetworkAvailable(this)) {
			page = 1;
			icProgress.setVisibility(View.VISIBLE);
			new Thread(runnable).start();
		} else {
			Tools.ToastShow(this, Tools.NO_INTERNET,
					R.drawable.image_refresh_failed);
		}
	}

	private Tools.MyRunnable runnable = new Tools.MyRunnable(this) {

		@Override
		public void run() {
			if (ActivityIcinto.this != null) {
				Looper.prepare();
				getData();
				Looper.myLooper().quit();
				Looper.loop();
			}
		}
	};

	private void getData() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("action", "withdraw_list");
		// The token is stored in base64 form and decoded before it is sent.
		params.put("customer_id", mytoken.getString("customer_id", null));
		params.put("token",
				Tools.decryptBASE64(mytoken.getString("customer_token", null)));
		params.put("page", String.valueOf(page));
		String result = Tools.requestUrl(Tools.GetUrl(params), this);
		if (result != null) {
			try {
				JSONObject info = new JSONObject(result);
				if (info.getBoolean("success")) {
					JSONArray data = info.getJSONArray("data");
					int length = data.length();
					// Page 1 fills a new list so the handler can swap it in; any other page
					// appends to Incomes in place.
					ArrayList<Map<String, String>> target = page == 1 ? new ArrayList<Map<String, String>>()
							: Incomes;
					for (int i = 0; i < length; i++) {
						JSONObject child = data.getJSONObject(i);
						Map<String, String> item = new HashMap<String, String>();
						item.put("status", child.getString("status"));
						item.put("total", child.getString("total"));
						item.put("date", child.getString("date"));
						item.put("reply", child.getString("reply"));
						target.add(item);
					}
					hasMoreData = Incomes.size() > size;
					if (page == 1) {
						myHandler.obtainMessage(0, target).sendToTarget();
						return;
					} else {
						Tools.sendMsg(myHandler, -3);
						return;
					}

				} else {
					// Message 6 has no matching case in the handler, so for it the handler only
					// hides the progress bar.
					if (info.getInt("error_code") == 6) {
						Tools.sendMsg(myHandler, 6);
					} else {
						Tools.sendMsg(myHandler, -1);
					}
				}
			} catch (JSONException e) {
				Tools.sendMsg(myHandler, -1);
			}
		} else {
			Tools.sendMsg(myHandler, -1);
		}
	}

	private Tools.MyHandler myHandler = new Tools.MyHandler(this) {

		@Override
		public void handleMessage(Message msg) {
			if (ActivityIcinto.this != null) {
				// The progress bar is hidden for every message, including codes the switch does
				// not handle.
				icProgress.setVisibility(View.GONE);
				switch (msg.what) {
				case 0:
					Incomes.clear();
					Incomes.addAll((ArrayList<Map<String, String>>) msg.obj);
					size = Incomes.size();
					// Setting the adapter again makes the list rebuild from the new size.
					intoList.setAdapter(adapter);
					Tools.setLastUpdateTime(icRefresh);
					icRefresh.onPullDownRefreshComplete();
					myHandler.removeMessages(0);
					break;
				case -3:
					// Example: page went from 2 to 3 but returned no rows, so hasMoreData is false
					// and page falls back to 2; the next pull-up asks for page 3 again.
					if (!hasMoreData)
						page--;
					size = Incomes.size();
					// After an appended page, more rows load by scrolling to the end rather than
					// by pulling.
					icRefresh.setPullLoadEnabled(false);
					icRefresh.setScrollLoadEnabled(true);
					adapter.notifyDataSetChanged();
					icRefresh.onPullUpRefreshComplete();
					icRefresh.setHasMoreData(hasMoreData);
					myHandler.removeMessages(-3);
					break;
				case -1:
					// The page is stepped back so a retry requests the same page; it never drops
					// below 1.
					if (page > 1)
						page--;
					icRefresh.onPullUpRefreshComplete();
					icRefresh.onPullDownRefreshComplete();
					myHandler.removeMessages(-1);
					break;
				}
			}
		}
	};

	private BaseAdapter adapter = new BaseAdapter() {

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			IcintoCan icintoCan = null;
			if (convertView == null) {
				icintoCan = new IcintoCan();
				convertView = LayoutInflater.from(ActivityIcinto.this).inflate(
						R.layout.adapter_icinto, null);
				icintoCan.icintoDate = (TextView) convertView
						.findViewById(R.id.icintoDate);
				icintoCan.icintoReply = (TextView) convertView
						.findViewById(R.id.icintoReply);
				icintoCan.inintoPrice = (TextView) convertView
						.findViewById(R.id.inintoPrice);
				icintoCan.inintoStatus = (TextView) convertView
						.findViewById(R.id.inintoStatus);
				convertView.setTag(icintoCan);
			} else {
				icintoCan = (IcintoCan) convertView.getTag();
			}

			// Statuses 1 and 2 show in red and 3 in green; any other value leaves the label as it
			// was in the inflated or recycled view.
			int status = Integer.parseInt(Incomes.get(position).get("status"));

			icintoCan.icintoDate.setText(Incomes.get(position).get("date"));
			icintoCan.icintoReply.setText(Incomes.get(position).get("reply"));
			icintoCan.inintoPrice.setText(Incomes.get(position).get("total"));

			switch (status) {
			case 1:
				icintoCan.inintoStatus.setText("待处理");
				icintoCan.inintoStatus.setTextColor(red);
				break;
			case 2:
				icintoCan.inintoStatus.setText("处理中");
				icintoCan.inintoStatus.setTextColor(red);
				break;
			case 3:
				icintoCan.inintoStatus.setText("已处理");
				icintoCan.inintoStatus.setTextColor(green);
				break;
			}

			return convertView;

		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {
			return Incomes.get(position);
		}

		@Override
		public int getCount() {
			// Reports size rather than Incomes.size(), so rows appended by the worker stay hidden
			// until the handler updates size and notifies the list.
			return size;
		}
	};

	/**
	 * View holder kept in each row's tag so findViewById runs only when a row is first inflated.
	 */
	class IcintoCan {
		TextView icintoDate;
		TextView icintoReply;
		TextView inintoPrice;
		TextView inintoStatus;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (Tools.checkNetworkAvailable(this)) {
			// Resets to page 1 and restores pull-up loading, undoing the switch to scroll loading
			// made after an appended page.
			page = 1;
			icRefresh.setPullLoadEnabled(true);
			icRefresh.setScrollLoadEnabled(false);
			new Thread(runnable).start();
		} else {
			Tools.ToastShow(this, Tools.NO_INTERNET,
					R.drawable.image_refresh_failed);
			icRefresh.onPullDownRefreshComplete();
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (Tools.checkNetworkAvailable(this)) {
			// The page advances before the request; the handler rolls it back after a failure or
			// an empty page.
			page++;
			new Thread(runnable).start();
		} else {
			Tools.ToastShow(this, Tools.NO_INTERNET,
					R.drawable.image_refresh_failed);
			icRefresh.onPullUpRefreshComplete();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (KeyEvent.KEYCODE_BACK == keyCode) {
				finish();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Incomes.clear();
		// This removes only queued posts of runnable from the handler; it does not stop a thread
		// that is already running it.
		myHandler.removeCallbacks(runnable);
		ExitApp.getInstance().removeActivity(this);
	}
}
