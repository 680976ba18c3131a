/*
 * Loads the bus schedules for the first date in ActivitySequence.DateList and the line and
 * stations saved in user_action, and shows them in a pull-to-refresh list. onCreateView and each
 * pull down start runnable on a worker thread. init builds the request, parses each data item into
 * a ScheduleBean, and posts the list as msg.obj with code done, or posts fail. handler then ends
 * the refresh and, on done, replaces the contents of schedules and sets a new MyScheduleAdapter.
 */
package com.jalbetro.jalbetro;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.garreria.app.adapters.MyScheduleAdapter;
import com.garreria.app.beans.ScheduleBean;
import com.jalbetro.refreshview.PullToRefreshBase;
import com.jalbetro.refreshview.PullToRefreshListView;
import com.jalbetro.tools.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Sequence_first extends Fragment implements
		PullToRefreshBase.OnRefreshListener<ListView> {

	private PullToRefreshListView sequence_refresh1;
	private ListView sequence_list1;
	private ArrayList<ScheduleBean> schedules = new ArrayList<ScheduleBean>();
	private TextView schedule_load;
	private SharedPreferences user_action;
	private SharedPreferences mytoken;
	/**
	 * alter comes from the hosting activity's intent extra (default 0) and is passed unchanged to
	 * each adapter.
	 */
	private int alter;
	/**
	 * done carries the parsed list and fail carries nothing. time stays 0 until the first done,
	 * and onCreateView shows the loading text only while it is 0.
	 */
	private int done = 1;
	private int time = 0;
	private int fail = 2;

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		final View sequence_1 = inflater.inflate(R.layout.fragment_first, null);
		user_action = getActivity().getSharedPreferences("user_action",
				Context.MODE_PRIVATE);
		alter = getActivity().getIntent().getIntExtra("alter", 0);
		sequence_refresh1 = (PullToRefreshListView) sequence_1
				.findViewById(R.id.sequence_refresh1);
		sequence_refresh1.setOnRefreshListener(this);
		sequence_list1 = sequence_refresh1.getRefreshableView();
		schedule_load = (TextView) sequence_1.findViewById(R.id.schedule_load);
		mytoken = getActivity().getSharedPreferences("MYTOKEN",
				Context.MODE_PRIVATE);
		if (Tools.checkNetworkAvailable(getActivity())) {
			if (time == 0) {
				schedule_load.setVisibility(View.VISIBLE);
			}
			new Thread(runnable).start();
		} else {
			Tools.ToastShow(getActivity(), Tools.NO_INTERNET,
					R.drawable.image_refresh_failed);
		}

		return sequence_1;
	}

	/**
	 * Same single-load worker as the share screen: a Looper is prepared for init, then quit so
	 * loop() returns at once and the thread ends.
	 */
	private Tools.MyRunnable runnable = new Tools.MyRunnable(getActivity()) {
		public void run() {
			if (Sequence_first.this.getActivity() != null) {
				Looper.prepare();
				init();
				Looper.myLooper().quit();
				Looper.loop();
			}
		}
	};
	private Tools.MyHandler handler = new Tools.MyHandler(getActivity()) {

		@Override
		public void handleMessage(Message msg) {
			if (Sequence_first.this.getActivity() != null) {
				if (msg.what == done) {
					sequence_refresh1.onPullDownRefreshComplete();
					Tools.setLastUpdateTime(sequence_refresh1);
					time = 1;
					schedule_load.setVisibility(View.GONE);
					// Each load fills its own list; the shown one changes here, on the main thread.
					schedules.clear();
					schedules.addAll((ArrayList<ScheduleBean>) msg.obj);
					sequence_list1.setAdapter(new MyScheduleAdapter(schedules,
							Sequence_first.this.getActivity(), alter));
					handler.removeMessages(done);
				} else if (msg.what == fail) {
					sequence_refresh1.onPullDownRefreshComplete();
					schedule_load.setVisibility(View.GONE);
					handler.removeMessages(fail);
				}
			}
		}

	};

	@SuppressWarnings("static-access")
	private void init() {// 初始化 发送请求到服务器
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("action", "line_schedule");
		map.put("customer_id", mytoken.getString("customer_id", null));
		map.put("token",
				Tools.decryptBASE64(mytoken.getString("customer_token", null)));
		map.put("line_id", user_action.getString("line_id", null));
		// Only the first entry of ActivitySequence.DateList is used, so that list must hold at
		// least one date before this runs.
		map.put("date", ActivitySequence.DateList.get(0));
		map.put("from_station", user_action.getString("from_station_id", null));
		map.put("to_station", user_action.getString("to_station_id", null));
		String url = Tools.GetUrl(map);
		String result = Tools.requestUrl(url, getActivity());
		if (result != null) {
			try {
				JSONObject jsonObject1 = new JSONObject(result);
				JSONArray jsonArray1 = new JSONArray(
						jsonObject1.getString("data"));
				int length1 = jsonArray1.length();
				ArrayList<ScheduleBean> list = new ArrayList<ScheduleBean>();
				for (int i = 0; i < length1; i++) {
					JSONObject jsonObject2 = jsonArray1.getJSONObject(i);
					ScheduleBean scheduleBean = new ScheduleBean(
							jsonObject2.getString("schedule_id"),
							jsonObject2.getString("time"),
							jsonObject2.getString("from_name"),
							jsonObject2.getString("to_name"),
							jsonObject2.getString("price"),
							jsonObject2.getString("order"),
							jsonObject2.getBoolean("special"),
							jsonObject2.getString("special_quantity"),
							jsonObject2.getString("special_price"),
							jsonObject2.getBoolean("preferential"),
							jsonObject2.getString("preferential_quantity"),
							jsonObject2.getString("preferential_price"));
					list.add(scheduleBean);
				}
				// The server's msg text is saved under schedule_msg in user_action. Nothing in
				// this class reads it back.
				SharedPreferences.Editor Editor = user_action.edit();
				Editor.putString("schedule_msg",
						jsonObject1.getString("msg"));
				Editor.commit();
				// The parsed list travels as msg.obj, so schedules itself changes only in
				// handleMessage.
				handler.obtainMessage(done, list).sendToTarget();
			} catch (JSONException e) {
				Tools.sendMsg(handler, fail);
			}
		} else {
			Tools.sendMsg(handler, fail);
		}
	}

	@Override
	public void onPullDownToRefresh(final PullToRefreshBase<ListView> refreshView) {// 向下加载
		if (Tools.checkNetworkAvailable(getActivity())) {
			new Thread(runnable).start();
		} else {
			// Offline, the pull state ends here because no message will arrive.
			sequence_refresh1.onPullDownRefreshComplete();
			Tools.ToastShow(getActivity(), Tools.NO_INTERNET,
					R.drawable.image_refresh_failed);
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {// 加载更多
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		schedules.clear();
		handler.removeCallbacks(runnable);
		// Passing null removes every pending callback and message, so no queued done or fail
		// reaches handleMessage after destruction.
		handler.removeCallbacksAndMessages(null);
	}

}
