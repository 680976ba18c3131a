/*
 * Shows the user's points history as a paged list with pull-to-refresh and load-more. Each request
 * runs onInitIntegralList on a new worker thread, which sends the point_list action with the
 * stored customer id, token and current page. It appends the parsed rows to integralList and
 * reports the outcome to myHandler as a message code. myHandler then trims or keeps rows,
 * publishes the new size and finishes the refresh view's state. The adapter exposes only the first
 * size rows, so rows appended by the worker stay hidden until the handler updates size.
 */
package com.jalbetro.jalbetro;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garreria.app.beans.IntegralBean;
import com.garreria.app.tools.ExitApp;
import com.garreria.app.tools.Manipulate;
import com.garreria.app.tools.Tools;
import com.garreria.app.views.refresh.MyCommonRefreshView;
import com.garreria.app.views.refresh.MyDefaultHandler;
import com.garreria.app.views.refresh.MyRefreshLayout;
import com.garreria.app.views.refresh.interfaces.OnLoadMoreListener;
import com.jalbetro.jalbetro.base.ActivityBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityIntegral extends ActivityBase{
	/**
	 * Row colours for credits and debits, read in initView before any request is started.
	 */
	private int colorGreen, colorRed;
	private ArrayList<IntegralBean> integralList = new ArrayList<IntegralBean>();
	/**
	 * Set when the last load-more page added rows, and handed to loadMoreComplete.
	 */
	private boolean HasMoreData = false;
	/**
	 * size is the row count the adapter exposes and changes only in myHandler; page is the server
	 * page of the current request and starts at 1.
	 */
	private int size = 0, page = 1;
	@BindView(R.id.pointRefresh) MyCommonRefreshView pointRefresh;
	@BindView(R.id.pointLoad) ProgressBar pointLoad;
	@BindView(R.id.pointList) ListView pointList;
	
	static class PointHolder{
		@BindView(R.id.pointMsg) 	TextView pointMsg;
		@BindView(R.id.pointDate) 	TextView pointDate;
		@BindView(R.id.pointTotal) 	TextView pointTotal;
		public PointHolder(View view){
			ButterKnife.bind(this, view);
		}
		
		public void initView(){
			pointMsg.setText(null);
			pointDate.setText(null);
			pointTotal.setText(null);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_integral);
		ExitApp.getInstance().addActivity(this);
		ButterKnife.bind(this);
		Tools.setColor(this);
		initView();
	}
	
	@SuppressLint("InflateParams") 
	private void initView(){
		colorGreen = ContextCompat.getColor(this, R.color.colorGreen);
		colorRed = ContextCompat.getColor(this, R.color.colorRed);
		pointList.setDivider(null);
		pointList.setAdapter(adapter);
		
		pointRefresh.setPtrHandler(new MyDefaultHandler() {
			@Override
			public void onRefreshBegin(MyRefreshLayout frame) {
				if(Tools.checkNetworkAvailable(getApplicationContext())){
					// A refresh restarts at page 1, which takes the replace-all path in
					// onInitIntegralList.
					page = 1;
					new Thread(runnable).start();
				} else
					pointRefresh.refreshComplete();
			}
		});
		
		pointRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {   
            @Override
            public void loadMore() {
            	if(Tools.checkNetworkAvailable(getApplicationContext())){
            		// page is advanced before the request; on failure myHandler steps it back, so
            		// the next attempt asks for the same page again.
            		page++;
            		new Thread(runnable).start();
            	} else
            		pointRefresh.loadMoreComplete(HasMoreData);
            }
		});
		// The first load uses the default page 1, so it also takes the replace path, with zero old
		// rows.
		if(Tools.checkNetworkAvailable(getApplicationContext())) new Thread(runnable).start();
		else Manipulate.onToastShow(this,  R.string.prompt_no_network, true);
	}
	
	private Tools.MyRunnable runnable = new Tools.MyRunnable(this) {
		@Override
		public void run() {
			if(ActivityIntegral.this != null) {
				// Gives the worker thread a Looper for the request; it is quit before loop(), so
				// loop() returns at once and the thread ends.
				Looper.prepare();
				onInitIntegralList();
				Looper.myLooper().quit();
				Looper.loop();
			}
		}
	};
	
	//初始化积分记录
	private void onInitIntegralList() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("action", "point_list");
		params.put("customer_id", mytoken.getString("customer_id", null));
		params.put("token", Tools.decryptBASE64(mytoken.getString("customer_token", null)));
		params.put("page", String.valueOf(page));
		String result = Manipulate.onNetRequest(params);
		if(result != null) {
			try {
				JSONObject info = new JSONObject(result);
				if(info.getBoolean("success")){
					if(page == 1){
						// The old rows are dropped on the main thread once the new page is appended.
						int oldCount = integralList.size();
						onDataDeal(info);
						// Example: with 20 rows shown and 10 returned, the list now holds 30, and
						// arg1=20 tells case 0 to remove the first 20, leaving the 10 new rows.
						myHandler.sendMessage(myHandler.obtainMessage(0, oldCount, 0)); 
					} else{
						onDataDeal(info);
						// size still holds the count from before this page, because only myHandler
						// updates it. For example, 10 shown plus 10 appended gives 20 > 10, so the
						// flag is true, while an empty page leaves it false.
						HasMoreData = size < integralList.size() ? true : false;
						myHandler.sendEmptyMessage(10); 
					}
				} else {
					// Code 1000 passes the server's error_desc on for display, code 4 leads to
					// message 2, and any other failure, like a null result or unparsable JSON,
					// becomes message 1.
					if(info.getInt("error_code") == 1000)
						sendMsg(myHandler, info.getString("error_desc"));
					else if(info.getInt("error_code") == 4)
						myHandler.sendEmptyMessage(2);
					else
						myHandler.sendEmptyMessage(1); 
				}
			} catch (JSONException e) {
				e.printStackTrace();
				myHandler.sendEmptyMessage(1); 
			}
		} else 
			myHandler.sendEmptyMessage(1); 
	}
	
	private void onDataDeal(JSONObject info) throws JSONException{
		JSONArray products = info.getJSONArray("data");
		int pLength = products.length();
		for (int j = 0; j < pLength; j++) {
			JSONObject item = products.getJSONObject(j);
			String type = item.getString("type");
			// Type "1" is a credit (prefix "+ ", green); any other type is shown as a debit
			// (prefix "- ", red). For example, type "1" with total "50" gives "+ 50".
			String total = (type.equals("1") ? "+ " : "- ") + item.getString("total");
			int color = type.equals("1") ? colorGreen : colorRed;
			IntegralBean bean = new IntegralBean(item.getString("date"), total, item.getString("description"), color);
			integralList.add(bean);
		}
	}
	
	private Tools.MyHandler myHandler = new Tools.MyHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			if(ActivityIntegral.this != null) {
				pointLoad.setVisibility(View.GONE);
				switch (msg.what) {
					case 0:
						// Removes the rows shown before the refresh and keeps only the freshly
						// appended page.
						integralList.subList(0, msg.arg1).clear();
						size = integralList.size();
						pointRefresh.refreshComplete();
						// Load-more is offered only when the first page returned at least 5 rows.
						pointRefresh.setLoadMoreEnable(size < 5 ? false : true);
						adapter.notifyDataSetChanged();
						// Drops any other queued message with the same code; the other cases do
						// the same for theirs.
						myHandler.removeMessages(0);
						break;
					case 10:
						size = integralList.size();
						pointRefresh.loadMoreComplete(HasMoreData);
						adapter.notifyDataSetChanged();
						myHandler.removeMessages(10);
						break;
					case 1:
						pointRefresh.refreshComplete();
						// A failed load-more undoes its page++ so a retry requests the same page,
						// while a failed refresh leaves page at 1.
						if(page > 1) { page--; pointRefresh.loadMoreComplete(HasMoreData); }
						onShowPrompt(pointRefresh, R.string.prompt_loading_fall);
						myHandler.removeMessages(1);
						break;
					case 3:
						pointRefresh.refreshComplete();
						if(page > 1) { page--; pointRefresh.loadMoreComplete(HasMoreData); }
						showPrompt(pointRefresh, msg.getData().getString("ERROR_DESC"));
						myHandler.removeMessages(3);
						break;
					case 2:
						pointRefresh.refreshComplete();
						onClearAccountInfo();
						myHandler.removeMessages(2);
						break;
				}
			}
		}
	};
	
	private BaseAdapter adapter = new BaseAdapter() {
		@Override
		public int getCount() {
			// Returns size rather than integralList.size(), so rows the worker has appended but
			// myHandler has not yet published are never asked for.
			return size;
		}
		
		@Override
		public Object getItem(int position) {
			return integralList.get(position);
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			PointHolder pointHolder;
			if(convertView == null) {
				convertView = LayoutInflater.from(ActivityIntegral.this).inflate(R.layout.item_integral, parent, false); 
				pointHolder = new PointHolder(convertView);
				convertView.setTag(pointHolder);
			} else {
				pointHolder = (PointHolder)convertView.getTag();
				// A recycled row is blanked before the current item's text and colour are applied.
				pointHolder.initView();
			}
			
			pointHolder.pointMsg.setText(integralList.get(position).getDescription());
			pointHolder.pointDate.setText(integralList.get(position).getDate());
			pointHolder.pointTotal.setText(integralList.get(position).getTotal());
			pointHolder.pointTotal.setTextColor(integralList.get(position).getColor());
			return convertView;
		}
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity directly instead of passing the key on.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
			return true;
		} else
			return super.onKeyDown(keyCode, event);
    }
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
		integralList.clear();
		// Drops messages already queued so the handler does not act on them after destruction.
		myHandler.removeCallbacks(runnable);
    	myHandler.removeCallbacksAndMessages(null);
		ExitApp.getInstance().removeActivity(this);
	}
}
