/*
 * Drives a booking home screen where the user picks a departure city, an arrival city and one of
 * four travel dates, then hands them to the next screen through the "user_action" preferences. On
 * view creation a location fix is requested. The first fix stops the location client and starts
 * fromRun on a new thread, which fetches the nearby start city and then the home data (banner
 * images, trip history, share info). Results reach the views through myHandler messages whose what
 * codes 1, 2 and 3 mean banners loaded, load failed and start city found. The banner carousel
 * advances every three seconds from a scheduled task that bumps currPage and signals handler, and
 * swipes update currPage through onPageSelected.
 */
package com.jalbetro.jalbetro;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.garreria.app.adapters.MyDateAdapter;
import com.garreria.app.adapters.MyHistoryAdapter;
import com.jalbetro.adapter.MyPagerAdapter;
import com.garreria.app.beans.DateBean;
import com.garreria.app.beans.HistoryBean;
import com.jalbetro.tools.ImageDownloader;
import com.jalbetro.tools.OnImageDownload;
import com.jalbetro.tools.Tools;
import com.garreria.app.views.MyListView;
import com.garreria.app.views.MyMarqueeTextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentBook extends Fragment implements OnPageChangeListener,
		OnRefreshListener, OnClickListener {

	/**
	 * Message codes for myHandler: Banners means home data was parsed and stored, xBanners means
	 * the request or parse failed. The start-city code 3 and the failure code 4 are used as
	 * literals.
	 */
	private final int Banners = 1;
	private final int xBanners = 2;

	/**
	 * Checked by fromRun before it does any network work; onDestroy clears it so a thread started
	 * afterwards returns at once.
	 */
	private boolean isFrom = true;
	/**
	 * Index of the carousel page to show next, written by both the scheduler thread
	 * (ViewPagerTask) and onPageSelected, and read by handler.
	 */
	private int currPage = 0;
	private LinearLayout hisCan;
	private ArrayList<DateBean> DateList;
	/**
	 * user_action carries choices to other activities and caches share data; mytoken supplies the
	 * customer id and encoded token for the home request.
	 */
	private SharedPreferences user_action, mytoken;
	private SwipeRefreshLayout bookRefresh;
	private Spinner bookDate;
	private MyListView bookHistroy;
	private AnimationDrawable drawable;
	private ViewPager book_pager;
	private MyMarqueeTextView marqueetext;
	private TextView book_title, StartPoint, ArrivePoint;
	private Button book_search;
	private ProgressBar bookLoad;
	/**
	 * Replaced as a whole, never edited in place, by the runnable getBanner posts to myHandler;
	 * Advertisement reads it to build the carousel.
	 */
	private ArrayList<Map<String, String>> banners_list = new ArrayList<Map<String, String>>();
	private ScheduledExecutorService scheduled;
	private ImageDownloader loader;
	private ImageView[] mImageViews, points;
	private ViewGroup group;
	private ArrayList<HistoryBean> HisList = new ArrayList<HistoryBean>();
	private ImageView home_news;
	private LinearLayout newsCan;
	private View bookView;
	public LocationClient mLocationClient = null;
	public BDLocationListener myListener;
	private String Latitude, Longitude; // 经纬度
	private Tools.MyRunnable fromRun;
	private Tools.MyHandler myHandler;
	/**
	 * Mirror the tags on StartPoint and ArrivePoint; the search button refuses to continue while
	 * either is null.
	 */
	private String from_id = null, to_id = null;
	/**
	 * DateBean index of the chosen spinner entry, 0 for today up to 3; stored as "date_id" on
	 * search.
	 */
	private int dateIndex;

	/**
	 * Listener, worker runnable and handler are built here, before any view exists; they only
	 * touch views after onCreateView has run, because location and loading start there.
	 */
	public FragmentBook() {

		myListener = new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				onGetRealPosi(location);
			}
		};

		// Work order is fixed: initFrom must finish before getBanner, and both run on this
		// background thread, never on the main thread.
		fromRun = new Tools.MyRunnable(getActivity()) {

			@Override
			public void run() {
				if (FragmentBook.this.getActivity() == null)
					return;
				if (isFrom) {
					// Gives the worker thread its own message queue. The quit runnable is posted
					// only after both requests return, so loop() handles whatever was queued on
					// this thread and then exits, letting the thread end.
					Looper.prepare();
					initFrom();
					getBanner();
					new Handler().post(new Runnable() {
						@Override
						public void run() {
							Looper.myLooper().quit();
						}
					});
					Looper.loop();
				}
			}
		};

		myHandler = new Tools.MyHandler(getActivity()) {

			@Override
			public void handleMessage(Message msg) {
				// Messages can arrive after the fragment is detached; returning here keeps them
				// from touching views.
				if (FragmentBook.this.getActivity() == null)
					return;
				// Done before the switch, so every message, including code 4 that matches no case,
				// hides the spinner and ends a pull-to-refresh.
				bookLoad.setVisibility(View.GONE);
				bookRefresh.setRefreshing(false);
				switch (msg.what) {
				case Banners:
					// If the home data had no history, HisList keeps its earlier contents, so an
					// old list stays shown.
					if (HisList.size() > 0) {
						hisCan.setVisibility(View.VISIBLE);
						bookHistroy.setAdapter(new MyHistoryAdapter(
								FragmentBook.this.getActivity(), HisList));
					}
					bookLoad.setVisibility(View.GONE);
					Advertisement();
					myHandler.removeMessages(Banners);
					break;
				case xBanners:
					Tools.ToastShow(FragmentBook.this.getActivity(), "加载失败，请下拉重新加载",
							R.drawable.image_refresh_failed);
					Toast.makeText(FragmentBook.this.getActivity(), "无法加载广告图片",
							Toast.LENGTH_SHORT).show();
					myHandler.removeMessages(xBanners);
					break;
				// Sent by initFrom for each city marked "select"; if several are marked, the last
				// one handled wins.
				case 3:
					Bundle bundle = msg.getData();
					StartPoint.setText(bundle.getString("cityName"));
					from_id = bundle.getString("cityId");
					StartPoint.setTag(from_id);
					break;
				}
			}
		};
	}

	/**
	 * Created with the looper of the thread that builds the fragment; it lets ViewPagerTask, which
	 * runs on the scheduler thread, move the pager from that thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			book_pager.setCurrentItem(currPage);
		};
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Order matters: views must be found in initView before initLocation writes to book_title
		// and before any location callback can reach the views.
		bookView = inflater.inflate(R.layout.layout_book, container, false);
		user_action = getActivity().getSharedPreferences("user_action",
				Context.MODE_PRIVATE);
		mytoken = getActivity().getSharedPreferences("MYTOKEN",
				Context.MODE_PRIVATE);
		mLocationClient = new LocationClient(getActivity()
				.getApplicationContext());
		mLocationClient.registerLocationListener(myListener);
		initView();
		initLocation();
		return bookView;
	}

	private void initView() {
		hisCan = (LinearLayout) bookView.findViewById(R.id.hisCan);
		bookDate = (Spinner) bookView.findViewById(R.id.bookDate);

		book_title = (TextView) bookView.findViewById(R.id.book_title);
		StartPoint = (TextView) bookView.findViewById(R.id.StartPoint);
		ArrivePoint = (TextView) bookView.findViewById(R.id.ArrivePoint);

		bookLoad = (ProgressBar) bookView.findViewById(R.id.bookLoad);
		bookRefresh = (SwipeRefreshLayout) bookView
				.findViewById(R.id.bookRefresh);
		bookRefresh.setColorSchemeResources(R.color.app_color);
		bookRefresh.setOnRefreshListener(this);

		book_search = (Button) bookView.findViewById(R.id.book_search);
		book_pager = (ViewPager) bookView.findViewById(R.id.book_pager);
		home_news = (ImageView) bookView.findViewById(R.id.home_news);
		newsCan = (LinearLayout) bookView.findViewById(R.id.newsCan);
		marqueetext = (MyMarqueeTextView) bookView
				.findViewById(R.id.marqueetext);
		drawable = (AnimationDrawable) home_news.getDrawable();
		group = (ViewGroup) bookView.findViewById(R.id.viewGroup);
		bookHistroy = (MyListView) bookView.findViewById(R.id.bookHistroy);
		bookHistroy.setFocusable(false);// 不可获得焦点

		bookView.findViewById(R.id.bookStarting).setOnClickListener(this);
		bookView.findViewById(R.id.bookArriving).setOnClickListener(this);
		bookView.findViewById(R.id.bookAlter).setOnClickListener(this);
		
		book_search.setOnClickListener(this);
		marqueetext.setOnClickListener(this);
		bookHistroy.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				TextView name = (TextView) view.findViewById(R.id.tour_name);
				TextView url = (TextView) view.findViewById(R.id.tour_url);
				SharedPreferences.Editor editor = user_action
						.edit();
				editor.putString("into_url", url.getText().toString());
				editor.putString("into_name", name.getText().toString());
				editor.commit();
				Intent other = new Intent(getActivity(),
						ActivityMoreInto.class);
				startActivity(other);
			}
		});
		// Fills the preferences from the HistoryBean at the clicked position and opens the
		// sequence screen with date_id 0, which is today in initDate's indexing.
		bookHistroy.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent,
					View view, int position, long id) {
				SharedPreferences.Editor editor = user_action.edit();
				editor.putString("from_name", HisList.get(position).getFromName());
				editor.putString("to_name", HisList.get(position).getToName());
				editor.putInt("date_id",0);
				editor.putString("line_id", HisList.get(position).getLineId());
				editor.putString("from_station_id", HisList.get(position).getStartId());
				editor.putString("from_station_name", HisList.get(position).getStartName());
				editor.putString("to_station_id", HisList.get(position).getArriveId());
				editor.commit();
				Intent intent = new Intent(getActivity(), ActivitySequence.class);
				startActivity(intent);
			}
		});
		initDate();
	}

	/**
	 * Builds four spinner entries, today and the next three days. Entry i is the date plus a
	 * weekday label from Tools.week and carries index i, so picking the third entry sets dateIndex
	 * to 2.
	 */
	private void initDate() {
		DateList = new ArrayList<DateBean>();
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		// Adding zero days leaves the calendar on today; the loop then advances one day per entry.
		cal.add(Calendar.DAY_OF_MONTH, 0);
		for (int i = 0; i < 4; i++) {
			String name = formatter.format(cal.getTime())
					+ Tools.week(cal.get(Calendar.DAY_OF_WEEK)) ;
			DateBean bean = new DateBean(name, i);
			DateList.add(bean);
			cal.add(Calendar.DAY_OF_MONTH, 1);
		}
		bookDate.setAdapter(new MyDateAdapter(DateList, getActivity()));
		bookDate.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				dateIndex = DateList.get(position).getIndex();
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
	}

	/**
	 * One handler for the swap, start, arrive, search and notice views, told apart by view id.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bookAlter:
			onCityChange();
			break;
			
		case R.id.bookStarting:
			onPickIntent(true);	
			break;
			
		case R.id.bookArriving:
			onPickIntent(false);	
			break;	
			
		case R.id.book_search:
			// The start city is checked first, so with neither city set only the start-city prompt
			// is shown.
			if (from_id == null) {
				Tools.ToastShow(getActivity(), "请选择出发城市",
						R.drawable.image_refresh_failed);
			} else if (to_id == null) {
				Tools.ToastShow(getActivity(), "请选择到达城市",
						R.drawable.image_refresh_failed);
			} else {
				SharedPreferences.Editor editor = user_action.edit();
				editor.putString("from_id", from_id);
				editor.putString("to_id", to_id);
				editor.putString("from_name", StartPoint.getText().toString());
				editor.putString("to_name", ArrivePoint.getText().toString());
				// Sends the spinner index, not a date string; the receiving screen gets 0 to 3.
				editor.putInt("date_id", dateIndex);
				editor.commit();
				Intent intent = new Intent(getActivity(),
						ActivitySelect.class);
				startActivity(intent);
			}
		
			break;
			
		case R.id.marqueetext:
			SharedPreferences.Editor editor = user_action.edit();
			// The notice link comes from the tag that onGetNotice sets; before that the tag is
			// null.
			editor.putString("into_url", (String) marqueetext.getTag());
			editor.putString("into_name", "最新公告");
			editor.commit();
			Intent other = new Intent(getActivity(), ActivityMoreInto.class);
			startActivity(other);
			break;
		}
	}

	private void initLocation() {
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationMode.Hight_Accuracy);// 定位模式：高精度
		option.setCoorType("bd09ll");// 返回的定位结果坐标系
		// A one-second scan period, though onGetRealPosi stops the client after its first result,
		// so only one fix is used per start.
		int span = 1000;
		option.setScanSpan(span);// 发起定位请求的间隔(ms)
		option.setIsNeedAddress(true);// 需要地址信息
		option.setOpenGps(true);// 使用gps
		option.setLocationNotify(true);// gps有效时按照1S1次频率输出GPS结果
		option.setIsNeedLocationDescribe(true);// 需要位置语义化结果
		option.setIsNeedLocationPoiList(true);// 需要POI结果
		option.setIgnoreKillProcess(false);
		option.SetIgnoreCacheException(false);
		option.setEnableSimulateGps(false);// 过滤gps仿真结果
		mLocationClient.setLocOption(option);
		mLocationClient.start();// 启动定位
		mLocationClient.requestLocation();
		book_title.setText(R.string.positioning);
	}

	/**
	 * 获取真实位置
	 */
	private void onGetRealPosi(BDLocation location) {
		// Without a location both coordinates stay 0, and the request sends the strings "0.0" and
		// "0.0".
		double latitude = 0, longitude = 0;
		if (location != null) {
			latitude = location.getLatitude();
			longitude = location.getLongitude();
		}

		Latitude = latitude + "";
		Longitude = longitude + "";
		// Stopping here turns the periodic scan into a single fix; onRefresh starts the client
		// again.
		mLocationClient.stop();
		book_title.setText(R.string.app_name);
		// The loading thread starts only when the network check passes; otherwise a toast is shown
		// and nothing is fetched.
		if (Tools.checkNetworkAvailable(getActivity())) {
			bookLoad.setVisibility(View.VISIBLE);
			new Thread(fromRun).start();
		} else {
			Tools.ToastShow(getActivity(), Tools.NO_INTERNET,
					R.drawable.image_refresh_failed);
		}
	}

	/**
	 * 交换城市
	 */
	private void onCityChange() {
		String startName = StartPoint.getText().toString();
		String arriveName = ArrivePoint.getText().toString();
		StartPoint.setText(arriveName);
		ArrivePoint.setText(startName);
		from_id = (String) ArrivePoint.getTag();
		to_id = (String) StartPoint.getTag();
		StartPoint.setTag(from_id);
		ArrivePoint.setTag(to_id);
	}

	/**
	 * 跳转到城市选择界面
	 * 
	 * @param isStart
	 */
	private void onPickIntent(boolean isStart) {
		Intent intent = new Intent(getActivity(), ActivityCity.class);
		intent.putExtra("isStart", isStart);
		intent.putExtra("from_id", from_id);
		if (isStart) {
			intent.putExtra("startName", StartPoint.getText().toString());
		}
		startActivityForResult(intent, isStart ? 99 : 98);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Bundle bundle = null;
		if (data != null) {
			bundle = data.getBundleExtra("CityInfo");
			// Branches on the result code the city screen returns, not the request code. Any
			// result other than 99 is treated as an arrival pick.
			if (resultCode == 99) {
				StartPoint.setText(bundle.getString("CityNmae"));
				from_id = bundle.getString("CityId");
				StartPoint.setTag(from_id);
				// A new start city clears the arrival label and id, so search stays blocked until
				// an arrival is picked again.
				ArrivePoint.setText(R.string.please_select);
				to_id = null;
				ArrivePoint.setTag(to_id);
			} else {
				ArrivePoint.setText(bundle.getString("CityNmae"));
				to_id = bundle.getString("CityId");
				ArrivePoint.setTag(to_id);
			}
		}
	}

	/**
	 * 获取出发地
	 */
	private void initFrom() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("action", "cities");
		params.put("longitude", Longitude);
		params.put("latitude", Latitude);
		String result = Tools.requestUrl(Tools.GetUrl(params), getActivity());
		if (result != null) {
			try {
				JSONObject info = new JSONObject(result);
				if (info.getBoolean("success")) {
					JSONArray data = info.getJSONArray("data");
					int length = data.length();
					JSONObject jBean = null;
					for (int i = 0; i < length; i++) {
						jBean = data.getJSONObject(i);
						// getBoolean throws if an entry lacks "select", which ends the loop and
						// falls to the catch, sending code 4.
						if (jBean.getBoolean("select")) {
							Bundle bundle = new Bundle();
							bundle.putString("cityId", jBean.getString("id"));
							bundle.putString("cityName",
									jBean.getString("name"));
							Message message = new Message();
							message.what = 3;
							message.setData(bundle);
							myHandler.sendMessage(message);
						}
					}
				} else {
					Tools.sendMsg(myHandler, 4);
				}
			} catch (JSONException e) {
				Tools.sendMsg(myHandler, 4);
			}
		} else {
			Tools.sendMsg(myHandler, 4);
		}
	}

	/**
	 * 轮播*历史
	 */
	private void getBanner() {
		String result = null;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("action", "home");
		params.put("customer_id", mytoken.getString("customer_id", null));
		params.put("token",
				Tools.decryptBASE64(mytoken.getString("customer_token", null)));
		result = Tools.requestUrl(Tools.GetUrl(params), getActivity());
		if (result != null) {
			try {
				JSONObject info = new JSONObject(result);
				if (info.getBoolean("success")) {
					JSONObject data = new JSONObject(info.getString("data"));
					JSONArray banners = new JSONArray(data
							.getString("banners"));
					int length = banners.length();
					JSONObject pictures = null;
					Map<String, String> photos = null;
					final ArrayList<Map<String, String>> newBanners = new ArrayList<Map<String, String>>();
					for (int i = 0; i < length; i++) {
						pictures = new JSONObject(banners.getString(i));
						photos = new HashMap<String, String>();
						photos.put("image", pictures.getString("image"));// 图片
						photos.put("href", pictures.getString("href"));// 跳转地址
						newBanners.add(photos);
					}

					ArrayList<HistoryBean> newHis = null;
					// The server sends the literal string "false" when there is no history; newHis
					// then stays null.
					if (!data.getString("history").equals("false")) {
						JSONArray history = data.getJSONArray("history");
						JSONObject hisJs = null;
						int lenHis = history.length();
						newHis = new ArrayList<HistoryBean>();
						HistoryBean bean = null;
						for (int i = 0; i < lenHis; i++) {
							hisJs = history.getJSONObject(i);
							bean = new HistoryBean(hisJs.getString("from_name"),
									hisJs.getString("from_station_id"), hisJs.getString("to_name"),
									hisJs.getString("to_station_id"), hisJs.getString("line_id"),
									hisJs.getString("from_city"), hisJs.getString("to_city"));
							newHis.add(bean);
						}
					}

					SharedPreferences.Editor editor = user_action.edit();
					editor.putString("share_title",
							data.getString("share_title"));
					editor.putString("share_content",
							data.getString("share_content"));
					editor.putString("share_link", data.getString("share_link"));
					// The share image is fetched on this thread and stored as a string. The bitmap
					// is recycled after conversion, since only the string is kept.
					Bitmap bitmap = Tools.bitmap(getActivity(),
							data.getString("share_image"));
					if (bitmap != null) {
						editor.putString("share_image",
								Tools.bitmaptoString(bitmap));
						bitmap.recycle();
					}
					editor.commit();
					final ArrayList<HistoryBean> loadedHis = newHis;
					// Lists are swapped on myHandler's thread, queued there ahead of the Banners
					// message, so the handler already sees the new lists when it builds the
					// carousel and the history view.
					myHandler.post(new Runnable() {
						@Override
						public void run() {
							banners_list = newBanners;
							if (loadedHis != null)
								HisList = loadedHis;
						}
					});
					Tools.sendMsg(myHandler, Banners);
				} else {
					Tools.sendMsg(myHandler, xBanners);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Tools.sendMsg(myHandler, xBanners);
			}
		} else {
			Tools.sendMsg(myHandler, xBanners);
		}
	}

	/**
	 * 获取公告
	 */
	public void onGetNotice() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("action", "notice");
		new HttpUtils().send(HttpMethod.GET, Tools.GetUrl(params),
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						JSONObject data = null;
						String result = arg0.result;
						if (result != null) {
							try {
								JSONObject info = new JSONObject(result);
								if (info.getBoolean("success")) {
									data = info.getJSONObject("data");
									marqueetext.setText(data.getString("name"));
									marqueetext.setTag(data.getString("url"));
									drawable.start();
									newsCan.setVisibility(View.VISIBLE);
								}
							} catch (JSONException e) {

							}
						}
					}
				});
	}

	/**
	 * 轮播
	 */
	private void Advertisement() {
		if (loader == null) {
			loader = new ImageDownloader();
		}
		int length = banners_list.size();
		mImageViews = new ImageView[length];// 创建图片视图数组
		for (int i = 0; i < mImageViews.length; i++) {
			String url = banners_list.get(i).get("image");
			final String href = banners_list.get(i).get("href");
			ImageView imageView = new ImageView(getActivity());
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setContentDescription(href);
			// The url tag lets the download callback find this exact view. Clearing it to "" after
			// a bitmap is set stops later callbacks for the same url from matching.
			imageView.setTag(url);
			mImageViews[i] = imageView;
			if (loader != null)
				loader.imageDownload(url, imageView, "/GarreRia/.image",
						getActivity(), new OnImageDownload() {

							@Override
							public void onDownloadSucc(Bitmap bitmap,
									String c_url, ImageView mimageView) {
								ImageView imageView = (ImageView) mimageView
										.findViewWithTag(c_url);
								if (imageView != null) {
									imageView.setImageBitmap(bitmap);
									imageView.setTag("");
								}
							}
						});

			imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (href != null) {
						Intent intent = new Intent(getActivity(),
								ActivityBanners.class);
						intent.putExtra("href", href);
						startActivity(intent);
					}
				}
			});
		}

		points = new ImageView[length];
		// Old dots are removed first so a reload does not stack dots from earlier loads.
		group.removeAllViews();
		for (int i = 0; i < points.length; i++) {
			ImageView imageView = new ImageView(getActivity());
			imageView.setLayoutParams(new ViewGroup.LayoutParams(10, 10));
			points[i] = imageView;
			if (i == 0) {
				points[i].setBackgroundResource(R.drawable.point_pre);
			} else {
				points[i].setBackgroundResource(R.drawable.point);
			}
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			layoutParams.leftMargin = 5;
			layoutParams.rightMargin = 5;
			group.addView(imageView, layoutParams);
		}
		book_pager.setAdapter(new MyPagerAdapter(mImageViews));
		book_pager.setOnPageChangeListener(this);
		book_pager.setCurrentItem(0);
		// scheduleAtFixedRate needs a live executor, so a new one replaces the shut-down one.
		if (scheduled != null)
			scheduled.shutdown();
		scheduled = Executors.newSingleThreadScheduledExecutor();
		ViewPagerTask pagerTask = new ViewPagerTask();
		// First advance after 3 s, then every 3 s. A new scheduler is made on every load;
		// the old one is shut down first.
		scheduled.scheduleAtFixedRate(pagerTask, 3, 3, TimeUnit.SECONDS);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	/**
	 * currPage follows manual swipes, so the next automatic step continues from the page the user
	 * reached. The modulo maps the position onto the dot array.
	 */
	@Override
	public void onPageSelected(int arg0) {
		setImageBackground(arg0 % mImageViews.length);
		currPage = arg0;
	}

	/**
	 * 设置选中的tip的背景
	 * 
	 * @param selectItems
	 */
	private void setImageBackground(int selectItems) {
		for (int i = 0; i < points.length; i++) {
			if (i == selectItems) {
				points[i].setBackgroundResource(R.drawable.point_pre);
			} else {
				points[i].setBackgroundResource(R.drawable.point);
			}
		}
	}

	/**
	 * 图片轮播
	 * 
	 */
	private class ViewPagerTask implements Runnable {

		@Override
		public void run() {
			currPage = (currPage + 1) % banners_list.size();
			handler.sendEmptyMessage(0);
		}
	}

	/**
	 * Removes queued work on both handlers, unregisters and stops location, and halts the carousel
	 * scheduler, so no callback reaches views after the fragment is destroyed.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		myHandler.removeCallbacks(fromRun);
		myHandler.removeCallbacksAndMessages(null);
		mLocationClient.unRegisterLocationListener(myListener); // 注销掉监听
		mLocationClient.stop();
		isFrom = false;
		if (scheduled != null)
			scheduled.shutdown();
		handler.removeCallbacksAndMessages(null);
	}

	/**
	 * With a network, restarts location, stops a running carousel and starts fromRun again; the
	 * Banners handling then builds a new scheduler. Without one, the refresh spinner is stopped at
	 * once and a toast is shown.
	 */
	@Override
	public void onRefresh() {
		if (Tools.checkNetworkAvailable(getActivity())) {
			mLocationClient.start();
			isFrom = false;
			if (banners_list.size() != 0 && scheduled != null)
				scheduled.shutdown();
			isFrom = true;
			new Thread(fromRun).start();
		} else {
			bookRefresh.setRefreshing(false);
			Tools.ToastShow(getActivity(), Tools.NO_INTERNET,
					R.drawable.image_refresh_failed);
		}
	}

}
