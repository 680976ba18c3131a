/*
 * Shows the schedules for the date at index 3 of ActivitySequence.DateList in a pull-to-refresh
 * list. Both onCreateView and a pull-down start a background thread that runs init. init builds
 * the request from the MYTOKEN and user_action preferences, fetches and parses the JSON reply, and
 * posts either a done message carrying the parsed list or a fail message. The handler then
 * replaces schedules, sets a new adapter and hides the loading label. Both outcomes end the
 * pull-down animation.
 */
package com.jalbetro.jalbetro;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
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
import com.jalbetro.refreshview.PullToRefreshBase.OnRefreshListener;
import com.jalbetro.refreshview.PullToRefreshListView;
import com.jalbetro.tools.Tools;
import com.jalbetro.tools.Tools.MyHandler;
import com.jalbetro.tools.Tools.MyRunnable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Sequence_fourth extends Fragment implements OnRefreshListener<ListView>{
	private PullToRefreshListView sequence_refresh4;
	private ListView sequence_list4;
	private SharedPreferences mytoken;
	private SharedPreferences user_action;
	private TextView schedule_load4;
	private ArrayList<ScheduleBean> schedules=new ArrayList<ScheduleBean>();
	/**
	 * Holds the launching intent's "alter" extra, or 0 when it is absent, and is passed unchanged
	 * to every adapter this fragment builds.
	 */
	private int alter;
	/**
	 * Is 0 until the first successful load and 1 afterwards; it only decides whether onCreateView
	 * shows the loading label, so a view recreated after a load skips the label.
	 */
	private int time=0;
	/**
	 * Message codes for the handler: a done message carries the parsed ArrayList<ScheduleBean> in
	 * obj, and fail marks a missing reply or a parse error.
	 */
	private int done=1,fail=2;
	//后台加载班次数据
	private MyRunnable runnable=new MyRunnable(getActivity()){
		@Override
		public void run() {
			//子线程中使用handler需要先prepare再loop
			if(getActivity()!=null){
				// init blocks on the network inside this thread, and the getActivity() check above
				// means a detached fragment makes no request.
				Looper.prepare();
				init();
				Looper.myLooper().quit();
				Looper.loop();				
			}
		}
	};
	//事件处理核心类

	private MyHandler handler=new MyHandler(getActivity()){
		public void handleMessage(Message msg)
		{


			if(getActivity()!=null){//仅在fragment仍依附于activity时处理
				if(msg.what==done){
					sequence_refresh4.onPullDownRefreshComplete();
					Tools.setLastUpdateTime(sequence_refresh4);
					schedules.clear();
					// The cast holds because init sends done only with an ArrayList<ScheduleBean>
					// as obj; its items are copied into schedules, the list the adapter shows and
					// onDestroy clears.
					schedules.addAll((ArrayList<ScheduleBean>) msg.obj);
					time=1;
					schedule_load4.setVisibility(View.GONE);
					//为listview绑定适配器
					MyScheduleAdapter adapter4 = new MyScheduleAdapter(schedules,getActivity(),alter);
					// A new adapter is set on each success instead of notifying the old one, so
					// every result fully replaces what the list shows.
					sequence_list4.setAdapter(adapter4);
					// Drops any done message still queued, so when two loads finish back to back,
					// only the list handled first is shown.
					handler.removeMessages(done);
				}else if(msg.what==fail){
					// A failed load leaves the list and its adapter as they were; only the refresh
					// animation and the loading label are cleared.
					sequence_refresh4.onPullDownRefreshComplete();
					schedule_load4.setVisibility(View.GONE);
					handler.removeMessages(fail);
				}

			}

		}};

		@SuppressLint("InflateParams")
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			//加载布局
			View sequence_4 = inflater.inflate(R.layout.fragment_fourth, null);
			user_action=getActivity().getSharedPreferences("user_action", Context.MODE_PRIVATE);
			sequence_refresh4 = (PullToRefreshListView) sequence_4.findViewById(R.id.sequence_refresh4);  
			//设置刷新操作的监听器（下拉刷新和上拉加载更多）
			sequence_refresh4.setOnRefreshListener(this);    
			sequence_list4 = sequence_refresh4.getRefreshableView();  
			Intent intent=getActivity().getIntent();
			alter=intent.getIntExtra("alter", 0);
			//提示框 标签
			schedule_load4 = (TextView) sequence_4.findViewById(R.id.schedule_load4);

			// Read here, before the first load thread starts below, because onResume runs only
			// after onCreateView.
			mytoken=getActivity().getSharedPreferences("MYTOKEN", Context.MODE_PRIVATE);
			// When offline at creation no load starts, and the list stays empty until a pull-down
			// succeeds.
			if(Tools.checkNetworkAvailable(getActivity())){
				if (time==0) {
					schedule_load4.setVisibility(View.VISIBLE);
				}
				new Thread(runnable).start();
			}
			return sequence_4;

		}

		@Override
		public void onResume() {
			super.onResume();

			// Fetched again so the next init reads the token preferences through a current
			// reference.
			mytoken=getActivity().getSharedPreferences("MYTOKEN", Context.MODE_PRIVATE);
		}

		private void init(){
			Map<String, Object> params=new HashMap<String, Object>();
			params.put("action", "line_schedule");
			// A missing preference puts a null value into params; the stored token goes through
			// Tools.decryptBASE64 before it is sent.
			params.put("customer_id", mytoken.getString("customer_id", null));
			params.put("token", Tools.decryptBASE64(mytoken.getString("customer_token", null)));
			params.put("line_id", user_action.getString("line_id", null));
			// Index 3 picks this fragment's date; the sibling fragments use indexes 1 and 2.
			params.put("date", ActivitySequence.DateList.get(3));
			params.put("from_station",user_action.getString("from_station_id", null) );
			params.put("to_station", user_action.getString("to_station_id", null));
			// Blocking request on the worker thread; a null reply takes the fail branch at the
			// end.
			String xmlresult=Tools.requestUrl(Tools.GetUrl(params), getActivity());
			if(xmlresult!=null)
			{
				try {
					JSONObject my_json;
					JSONArray my_array;
					my_json=new JSONObject(xmlresult);
					SharedPreferences.Editor editor = user_action.edit();  
					// msg is stored before data is parsed, so it stays saved even when the data
					// part then fails; a missing msg key already sends fail.
					editor.putString("schedule_msg", my_json.getString("msg") );
					editor.commit();  
					// data is read as a string and parsed again, so both a JSON array value and a
					// string holding array text are accepted.
					my_array=new JSONArray(my_json.getString("data"));
					int length = my_array.length();
					// Items are collected apart and swapped in on the UI thread, so a malformed body
					// or an item failing mid-loop keeps the previous schedules.
					ArrayList<ScheduleBean> loaded=new ArrayList<ScheduleBean>();
					for(int i=0;i<length;i++){
						// Each element is parsed again from its string form; a missing key, or a
						// special or preferential value getBoolean cannot read, throws
						// JSONException and sends fail.
						my_json=new JSONObject(my_array.getString(i));
						ScheduleBean sbean = new ScheduleBean(my_json.getString("schedule_id"), my_json.getString("time"),my_json.getString("from_name"),
								my_json.getString("to_name"),my_json.getString("price"),my_json.getString("order"),my_json.getBoolean("special"),my_json.getString("special_quantity"),
								my_json.getString("special_price"),my_json.getBoolean("preferential"),	my_json.getString("preferential_quantity"),
								my_json.getString("preferential_price"));
						loaded.add(sbean);
					}

					// The list travels inside the message, so schedules is changed only by the
					// handler.
					handler.sendMessage(handler.obtainMessage(done, loaded));
				} catch (JSONException e) {
					Tools.sendMsg(handler, fail);
				}	
			}else
			{
				Tools.sendMsg(handler, fail);
			}

		}
		//释放资源和handler，事件
		@Override
		public void onDestroy() {
			super.onDestroy();
			schedules.clear();
			handler.removeCallbacks(runnable);
			// A null token removes every pending callback and message, so a done or fail already
			// queued is not handled after destruction.
			handler.removeCallbacksAndMessages(null);
		}

		//刷新数据
		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<ListView> refreshView) {
			if(Tools.checkNetworkAvailable(getActivity())){
				new Thread(runnable).start();
			}else{
				// With no network no thread starts, so the pull-down animation is ended here and a
				// toast is shown instead.
				sequence_refresh4.onPullDownRefreshComplete();
				Tools.ToastShow(getActivity(), Tools.NO_INTERNET, R.drawable.image_refresh_failed);
			}

		}

		/**
		 * Pull-up is left empty; the list has no load-more step.
		 */
		@Override
		public void onPullUpToRefresh(
				PullToRefreshBase<ListView> refreshView) {

		}
}
