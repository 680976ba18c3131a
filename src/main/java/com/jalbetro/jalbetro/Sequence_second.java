/*
 * Shows the schedules for the date at index 1 of ActivitySequence.DateList in a pull-to-refresh
 * list. onCreateView and each pull-down start a background thread that runs init. init requests
 * the schedule with values from the MYTOKEN and user_action preferences and parses every item into
 * a new list. Then, on the worker thread, it points schedules at that list and saves the reply's
 * msg. It ends by sending done, or fail on a missing reply or a parse error. The handler carries
 * no data: on done it binds a new adapter to whatever schedules then references.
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

public class Sequence_second extends Fragment implements
		OnRefreshListener<ListView>{
	private ListView sequence_list2;
	private SharedPreferences user_action;
	private ArrayList<ScheduleBean> schedules=new ArrayList<ScheduleBean>();
	private TextView schedule_load2;
	private SharedPreferences mytoken;
	private PullToRefreshListView sequence_refresh2;
	/**
	 * Is 0 until the first successful load and 1 afterwards; it is read only in onCreateView,
	 * where it decides whether to show the loading label.
	 */
	private int time=0;
	/**
	 * Holds the intent extra "alter", or 0 when it is absent, and is forwarded to each adapter.
	 */
	private int alter;
	/**
	 * Message codes with no payload, because the result is already stored in schedules before done
	 * is sent.
	 */
	private int done=1,fail=2;
	//后台加载班次数据
	private MyRunnable runnable=new MyRunnable(getActivity()){
		@Override
		public void run() {
			//子线程中使用handler需要先prepare再loop
			if(getActivity()!=null){
				Looper.prepare();
				// getActivity() is checked first, so a detached fragment makes no network request
				// from this thread.
				init();
				Looper.myLooper().quit();
				Looper.loop(); 
			}
		}
	};
	//事件处理核心类
	private MyHandler handler=new MyHandler(getActivity()){
		public void handleMessage(Message msg){
			if(getActivity()!=null){
				if(msg.what==done){
					sequence_refresh2.onPullDownRefreshComplete();
					Tools.setLastUpdateTime(sequence_refresh2);
					time=1;
					schedule_load2.setVisibility(View.GONE);
					// Binds the list that schedules references when this message is handled, which
					// is the list init assigned just before it sent done.
					MyScheduleAdapter adapter2 = new MyScheduleAdapter(schedules,getActivity(),alter);
					sequence_list2.setAdapter(adapter2);		
					// Clears any done still queued, so back-to-back loads bind the adapter only
					// once.
					handler.removeMessages(done);
				}else if(msg.what==fail){
					// On failure the current adapter and list remain in place; only the animation
					// and the label are reset.
					handler.removeMessages(fail);
					sequence_refresh2.onPullDownRefreshComplete();
					schedule_load2.setVisibility(View.GONE);
				}
			} 
		}};

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		//加载布局
		View sequence_2 = inflater.inflate(R.layout.fragment_second, null);
		user_action=getActivity().getSharedPreferences("user_action", Context.MODE_PRIVATE);
		// mytoken is read only here, before the first load thread starts below.
		mytoken=getActivity().getSharedPreferences("MYTOKEN", Context.MODE_PRIVATE);
		//下拉刷新控件
		sequence_refresh2 = (PullToRefreshListView) sequence_2.findViewById(R.id.sequence_refresh2);  
		sequence_refresh2.setOnRefreshListener(this);    
		sequence_list2 = sequence_refresh2.getRefreshableView();  
		//提示框
		schedule_load2 = (TextView) sequence_2.findViewById(R.id.schedule_load2);
		Intent intent=getActivity().getIntent();
		alter=intent.getIntExtra("alter", 0);

		// When offline no load starts, and the list stays empty until a pull-down succeeds.
		if(Tools.checkNetworkAvailable(getActivity())){
			if (time==0) {
				schedule_load2.setVisibility(View.VISIBLE);
			}
			new Thread(runnable).start();
		}
		return sequence_2;
	}

	private void init(){
		Map<String, Object> params=new HashMap<String, Object>();
		params.put("action", "line_schedule");
		params.put("customer_id",mytoken.getString("customer_id", null));
		// A missing preference becomes a null parameter; the stored token is passed through
		// Tools.decryptBASE64 first.
		params.put("token", Tools.decryptBASE64(mytoken.getString("customer_token", null)));
		params.put("line_id", user_action.getString("line_id", null));
		// Index 1 selects this fragment's date.
		params.put("date",  ActivitySequence.DateList.get(1));
		params.put("from_station", user_action.getString("from_station_id", null));
		params.put("to_station", user_action.getString("to_station_id", null));
		String xmlresult=Tools.requestUrl(Tools.GetUrl(params), getActivity());
		if(xmlresult!=null){
			try {
				JSONObject my_json=new JSONObject(xmlresult);
				// data is taken as a string and parsed again as an array, so a JSON array value
				// and a string holding array text both work.
				JSONArray my_array=new JSONArray(my_json.getString("data"));
				int length = my_array.length();
				// Items go into a new list that replaces schedules only once every item parses, so a
				// bad body or a failing item leaves the old list.
				ArrayList<ScheduleBean> list=new ArrayList<ScheduleBean>();
				for(int i=0;i<length;i++){
					// Every element must be a JSON object here, or getJSONObject throws and fail
					// is sent.
					JSONObject item_json=my_array.getJSONObject(i);
					ScheduleBean sbean = new ScheduleBean(item_json.getString("schedule_id"), item_json.getString("time"),item_json.getString("from_name"),
							item_json.getString("to_name"),item_json.getString("price"),item_json.getString("order"),item_json.getBoolean("special"),item_json.getString("special_quantity"),
							item_json.getString("special_price"),item_json.getBoolean("preferential"),	item_json.getString("preferential_quantity"),
							item_json.getString("preferential_price"));
					
					list.add(sbean);
				}
				// The reference is swapped on the worker thread as soon as all items have parsed,
				// before msg is read.
				schedules=list;
				SharedPreferences.Editor editor = user_action.edit();  
				// A missing msg key still sends fail at this point, even though schedules already
				// holds the new list.
				editor.putString("schedule_msg", my_json.getString("msg") );
				editor.commit();  
				Tools.sendMsg(handler, done);
			} catch (JSONException e) {
				Tools.sendMsg(handler, fail);
			}	
		}else
		{
			Tools.sendMsg(handler, fail);
		}
	}

	//刷新数据
	@Override
	public void onPullDownToRefresh(
			PullToRefreshBase<ListView> refreshView) {
		if(Tools.checkNetworkAvailable(getActivity())){
			new Thread(runnable).start();
		}else{
			// With no network nothing is loaded, so the pull-down animation is ended here and a
			// toast is shown.
			sequence_refresh2.onPullDownRefreshComplete();
			Tools.ToastShow(getActivity(), Tools.NO_INTERNET, R.drawable.image_refresh_failed);
		}
	}

	/**
	 * Pull-up does nothing; there is no load-more.
	 */
	@Override
	public void onPullUpToRefresh(
			PullToRefreshBase<ListView> refreshView) {	

	}
	//释放资源和handler，事件
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Empties the list that the current adapter holds.
		schedules.clear();
		// A null token removes every queued message and callback, so a pending done or fail is not
		// handled after destruction.
		handler.removeCallbacksAndMessages(null);
		handler.removeCallbacks(runnable);
	}

}
