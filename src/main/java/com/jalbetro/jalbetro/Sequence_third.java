/*
 * Shows the schedules for the date at index 2 of ActivitySequence.DateList in a pull-to-refresh
 * list. onCreateView and each pull-down start a thread that runs init. init sends a schedule
 * request built from the MYTOKEN and user_action preferences and parses every returned item into a
 * fresh list. Only after saving the reply's msg does it point schedules at that list and send
 * done; a missing reply or any parse error sends fail. On done the handler builds a new adapter
 * over schedules and hides the loading label.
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

public class Sequence_third extends Fragment implements OnRefreshListener<ListView>{
	private PullToRefreshListView sequence_refresh3;
	private ListView sequence_list3;
	private SharedPreferences user_action;
	private TextView schedule_load3;
	private SharedPreferences mytoken;	
	/**
	 * Holds the intent extra "alter", or 0 when it is absent, and is handed to each adapter as it
	 * is.
	 */
	private int alter;
	/**
	 * Is 0 before the first successful load and 1 afterwards; onCreateView reads it to decide
	 * whether the loading label appears.
	 */
	private int time=0;
	/**
	 * Message codes: done means schedules already holds the new list, and fail means no reply or a
	 * parse error.
	 */
	private int done=1,fail=2;
	private ArrayList<ScheduleBean> schedules=new ArrayList<ScheduleBean>();
	//后台加载班次数据
	private MyRunnable runnable=new MyRunnable(getActivity()){
		@Override
		public void run() {
			//子线程中使用handler需要先prepare再loop
			if(getActivity()!=null){
				Looper.prepare();
				// getActivity() is checked before this call, so a detached fragment sends no
				// request from the thread.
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
			if(getActivity()!=null){
				if(msg.what==done){
					sequence_refresh3.onPullDownRefreshComplete();
					Tools.setLastUpdateTime(sequence_refresh3);
					time=1;
					schedule_load3.setVisibility(View.GONE);
					//为listview绑定适配器
					MyScheduleAdapter adapter = new MyScheduleAdapter(schedules,getActivity(),alter);
					sequence_list3.setAdapter(adapter);
					// Removes any done still queued, so back-to-back loads rebind only once.
					handler.removeMessages(done);
				}else if(msg.what==fail){
					// On failure the bound list stays as it is; only the refresh animation and the
					// loading label are reset.
					sequence_refresh3.onPullDownRefreshComplete();
					schedule_load3.setVisibility(View.GONE);
					handler.removeMessages(fail);
				}

			} 
		}};

		@SuppressLint("InflateParams")
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			//加载布局
			View sequence_3 = inflater.inflate(R.layout.fragment_third, null);
			user_action=getActivity().getSharedPreferences("user_action", Context.MODE_PRIVATE);
			sequence_refresh3 = (PullToRefreshListView) sequence_3.findViewById(R.id.sequence_refresh3);  
			sequence_refresh3.setOnRefreshListener(this);    
			sequence_list3 = sequence_refresh3.getRefreshableView();  
			//提示框
			schedule_load3 = (TextView) sequence_3.findViewById(R.id.schedule_load3);
			Intent intent=getActivity().getIntent();
			alter=intent.getIntExtra("alter", 0);

			// Read before the load thread starts below, since init uses it there.
			mytoken=getActivity().getSharedPreferences("MYTOKEN", Context.MODE_PRIVATE);
			// When offline no load starts, and the list stays empty until a pull-down succeeds.
			if(Tools.checkNetworkAvailable(getActivity())){
				if (time==0) {
					schedule_load3.setVisibility(View.VISIBLE);
				}
				new Thread(runnable).start();
			}
			return sequence_3;
		}

		private void init(){
			Map<String, Object> params=new HashMap<String, Object>();
			params.put("action", "line_schedule");
			params.put("customer_id", mytoken.getString("customer_id", null));
			// Missing preferences give null parameters; the stored token passes through
			// Tools.decryptBASE64 before it is sent.
			params.put("token", Tools.decryptBASE64(mytoken.getString("customer_token", null)));
			params.put("line_id", user_action.getString("line_id", null));
			// Index 2 selects this fragment's date.
			params.put("date", ActivitySequence.DateList.get(2));
			params.put("from_station",user_action.getString("from_station_id", null) );
			params.put("to_station", user_action.getString("to_station_id", null ));
			String xmlresult=Tools.requestUrl(Tools.GetUrl(params), getActivity());
			if(xmlresult!=null)
			{
				try {
					JSONObject my_json=new JSONObject(xmlresult);
					// data is read as a string and parsed again, so an array value and a string
					// holding array text both parse.
					JSONArray my_array=new JSONArray(my_json.getString("data"));
					int length = my_array.length();
					// Built in a new list that replaces the previous one only after all items
					// parse, so a malformed body or a failing item keeps the previous list.
					ArrayList<ScheduleBean> list=new ArrayList<ScheduleBean>();
					for(int i=0;i<length;i++){
						// Each element must be a JSON object; otherwise getJSONObject throws and
						// fail is sent.
						JSONObject item_json=my_array.getJSONObject(i);
						ScheduleBean sbean = new ScheduleBean(item_json.getString("schedule_id"), item_json.getString("time"),item_json.getString("from_name"),
								item_json.getString("to_name"),item_json.getString("price"),item_json.getString("order"),item_json.getBoolean("special"),item_json.getString("special_quantity"),
								item_json.getString("special_price"),item_json.getBoolean("preferential"),	item_json.getString("preferential_quantity"),
								item_json.getString("preferential_price"));
						list.add(sbean);
					}
					SharedPreferences.Editor editor = user_action.edit();  
					// msg is written before schedules is swapped, so a reply without msg sends
					// fail and leaves the previous list in schedules.
					editor.putString("schedule_msg", my_json.getString("msg") );
					editor.commit();  
					schedules=list;
					Tools.sendMsg(handler, done);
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
			// The null-token call below then removes every queued message, so a pending done or
			// fail is not handled after destruction.
			handler.removeCallbacks(runnable);
			handler.removeCallbacksAndMessages(null);
		}
		//刷新数据
		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<ListView> refreshView) {
			if(Tools.checkNetworkAvailable(getActivity())){
				new Thread(runnable).start();
			}else{
				// Offline, no thread starts, so the pull-down animation is ended here and a toast
				// explains why.
				sequence_refresh3.onPullDownRefreshComplete();
				Tools.ToastShow(getActivity(), Tools.NO_INTERNET, R.drawable.image_refresh_failed);
			}

		}

		/**
		 * Pull-up is left empty; the list has no load-more.
		 */
		@Override
		public void onPullUpToRefresh(
				PullToRefreshBase<ListView> refreshView) {

		}

}
