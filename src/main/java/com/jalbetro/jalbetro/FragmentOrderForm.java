/*
 * Shows the signed-in customer's orders, fetched page by page with the "order_list" action, in a
 * pull-to-refresh list, and lets each row be paid through Alipay or WeChat Pay, cancelled,
 * changed, or opened for details. The first page loads on a plain thread started from initView.
 * Later, pullDown reloads page 1 and pullUp appends the next page. orders() writes the shared
 * state (orderforms, size, page, hasMoreData), and the adapter reads it. Results reach the UI
 * through myHandler. Row actions do not edit the list directly: payment and cancel outcomes are
 * broadcast, and actionReceiver updates the entry at the broadcast position and notifies the
 * adapter. The receiver is registered in initView and unregistered in onDestroy.
 */
package com.jalbetro.jalbetro;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.jalbetro.alipay.Pay;
import com.jalbetro.alipay.PayResult;
import com.jalbetro.refreshview.PullToRefreshBase;
import com.jalbetro.refreshview.PullToRefreshListView;
import com.jalbetro.tools.OrderFormBean;
import com.jalbetro.tools.Tools;
import com.jalbetro.view.ViewOrderForm;
import com.garreria.app.payment.wechatpay.WeChatPay;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class FragmentOrderForm extends Fragment implements
		PullToRefreshBase.OnRefreshListener<ListView> {

	/**
	 * Root view inflated in onCreateView; every findViewById lookup in initView runs against it.
	 */
	private View orderFromList;
	private TextView order_login, goto_order;
	/**
	 * Orders backing the list; an index here equals the row position used by the adapter, the
	 * click handlers and every "position" extra in the broadcasts.
	 */
	private ArrayList<OrderFormBean> orderforms = new ArrayList<OrderFormBean>();
	private ProgressBar progress;// 用户进度条显示加载信息
	private FrameLayout order_null, order_back2top, order_unlog;
	private ListView orderList;
	/**
	 * wxPosition holds, as a string, the row position of the order last sent to payment by either
	 * pay button; the success branches read it to tag their broadcast.
	 */
	private String token, user_id, wxPosition;
	private PullToRefreshListView pull_list;
	/**
	 * mytoken stores customer_id and the encoded customer_token and is cleared when the session
	 * expires; user_action passes the chosen order's data to the activities opened from this list.
	 */
	private SharedPreferences mytoken, user_action;
	/**
	 * msg.what codes for myHandler; Alipay is also handed to Pay so the payment result comes back
	 * under that code.
	 */
	private final int Expired = 9, done = 1, Alipay = 3;
	private Dialog waitting;
	private AlertDialog cancelShow;
	/**
	 * Action carrying a WeChat Pay result_code; it differs from "action.WxPay", which this
	 * fragment sends itself after a successful payment.
	 */
	private String wxpayAction = "action.Orders.WXPay";
	/**
	 * hasMoreData is set by later-page loads; scrollFlag is true only while the user drags or
	 * flings, so onScroll toggles the back-to-top button only during user scrolling.
	 */
	private boolean hasMoreData = false, scrollFlag = false;
	/**
	 * page is the last page requested (1-based); size is the row count the adapter reports; unSize
	 * of 0 makes the next successful pull-down install the adapter instead of notifying it;
	 * lastVisibleItemPosition starts at -1 before any scroll.
	 */
	private int page = 1, size = 0, unSize = 0, lastVisibleItemPosition = -1;

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		orderFromList = inflater.inflate(R.layout.layout_orderform, null);
		// 实例化SharedPreferences
		mytoken = getActivity()
				.getSharedPreferences("MYTOKEN", Context.MODE_PRIVATE);
		// 实例化SharedPreferences
		user_action = getActivity().getSharedPreferences("user_action",
				Context.MODE_PRIVATE);
		// 读取设置文件
		token = Tools.decryptBASE64(mytoken
				.getString("customer_token", null));
		user_id = mytoken.getString("customer_id", null);
		// Wait dialog shown when a payment starts and dismissed by the Alipay message or the
		// WeChat result broadcast.
		waitting = new Dialog(getActivity(), R.style.load_dialog2);

		// initView reads token to pick the logged-out panel or start the first load, so the
		// credentials must be read before this call.
		initView();

		return orderFromList;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Credentials are re-read on every resume, so a login or logout done in another activity
		// shows up here.
		user_id = mytoken.getString("customer_id", null);
		token = Tools.decryptBASE64(mytoken.getString("customer_token", null));
		// Logged out: the list and adapter are emptied and unSize returns to 0, so the next
		// successful pull-down sets the adapter again.
		if (token == null) {
			orderList.setAdapter(null);
			orderforms.clear();
			unSize = orderforms.size();
			order_null.setVisibility(View.GONE);
			order_unlog.setVisibility(View.VISIBLE);
			pull_list.setPullLoadEnabled(true);
			pull_list.setScrollLoadEnabled(false);
			hasMoreData = false;
		} else {
			order_unlog.setVisibility(View.GONE);
			
			// Both branches restore pull-up loading, because pullUp switches to scroll loading
			// once it finds no more data.
			pull_list.setPullLoadEnabled(true);
			pull_list.setScrollLoadEnabled(false);
			hasMoreData = false;
		}
	}

	@SuppressLint("InflateParams")
	private void initView() {
		// orderList comes from this view through getRefreshableView below, so the list listeners
		// can only be set after that call.
		pull_list = (PullToRefreshListView) orderFromList
				.findViewById(R.id.pull_list);

		order_null = (FrameLayout) orderFromList.findViewById(R.id.order_null);
		goto_order = (TextView) orderFromList.findViewById(R.id.goto_order);
		order_login = (TextView) orderFromList.findViewById(R.id.order_login);
		order_unlog = (FrameLayout) orderFromList
				.findViewById(R.id.order_unlog);
		progress = (ProgressBar) orderFromList.findViewById(R.id.progress);
		order_back2top = (FrameLayout) orderFromList
				.findViewById(R.id.order_back2top);
		order_back2top.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The back-to-top button jumps to the first row.
				orderList.setSelection(0);
			}
		});

		// More pages load by pulling up rather than by scrolling to the end; pullUp reverses these
		// two settings after the last page.
		pull_list.setPullLoadEnabled(true);
		pull_list.setScrollLoadEnabled(false);
		// Registering the fragment routes pull gestures to onPullDownToRefresh and
		// onPullUpToRefresh.
		pull_list.setOnRefreshListener(this);
		orderList = pull_list.getRefreshableView();
		orderList.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				switch (scrollState) {
				case SCROLL_STATE_IDLE:
					// 没有滑动的时候
					scrollFlag = false;
					// When scrolling stops, the button is hidden if the first visible index is
					// below 2, else shown only if the last visible index is above 4. Example:
					// first 1 hides it; first 3 with last 7 shows it.
					if (orderList.getFirstVisiblePosition() < 2) {
						order_back2top.setVisibility(View.GONE);
					} else if (orderList.getLastVisiblePosition() > 4) {
						order_back2top.setVisibility(View.VISIBLE);
					}
					break;
				case SCROLL_STATE_FLING:
					// 甩动
					scrollFlag = true;
					break;
				case SCROLL_STATE_TOUCH_SCROLL:
					// 手指触摸滑动
					scrollFlag = true;
					break;
				default:
					break;

				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// During user scrolling, a rising first visible index shows the button and a
				// falling one hides it. Example: 3 to 4 shows it, 4 to 3 hides it.
				if (scrollFlag) {
					if (firstVisibleItem > lastVisibleItemPosition) {

						order_back2top.setVisibility(View.VISIBLE);
					}
					if (firstVisibleItem < lastVisibleItemPosition) {

						order_back2top.setVisibility(View.GONE);
					}
					lastVisibleItemPosition = firstVisibleItem;
				}
			}
		});
		// The first load starts only when a token exists and the network is up; myHandler hides
		// the progress bar again when a message arrives.
		if (token == null) {
			order_unlog.setVisibility(View.VISIBLE);
		} else {
			order_unlog.setVisibility(View.GONE);
			if (Tools.checkNetworkAvailable(getActivity())) {
				progress.setVisibility(View.VISIBLE);
				// orders() waits for its HTTP responses, so the first page loads off the main
				// thread.
				new Thread(myRunnable).start();
			} else {
				Tools.ToastShow(getActivity(), Tools.NO_INTERNET,
						R.drawable.image_refresh_failed);
			}

		}

		// One receiver handles this fragment's own row-update broadcasts, the external refresh
		// request and the WeChat result. It is registered on the activity, so onDestroy must
		// unregister it there.
		IntentFilter filter = new IntentFilter();
		filter.addAction("action.Cancel");
		filter.addAction("action.AliPay");
		filter.addAction("action.WxPay");
		filter.addAction("action.Refresh");
		filter.addAction(wxpayAction);
		getActivity().registerReceiver(actionReceiver, filter);

		// 通知切换页面
		goto_order.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setAction("com.jalbetro.Change");
				getActivity().sendBroadcast(intent);
			}
		});
		// 登录
		order_login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(), ActivityLogin.class);
				intent.putExtra("login", 6);
				startActivity(intent);
			}
		});
		// 订单详情
		orderList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The order id goes into user_action as "ticket_id", and ActivityStatus opens only
				// when a commit reports success; the row position travels as a string extra.
				SharedPreferences.Editor editor = user_action.edit();
				editor.putString("ticket_id",
						orderforms.get(position).getOrder_id());
				editor.commit();
				if (editor.commit()) {
					Intent intent = new Intent();
					intent.setClass(getActivity(), ActivityStatus.class);
					intent.putExtra("position", String.valueOf(position));
					startActivity(intent);
				}
			}

		});
	}

	// 后台加载第一页订单
	private Tools.MyRunnable myRunnable = new Tools.MyRunnable(getActivity()) {

		@Override
		public void run() {
			// The load is skipped if the fragment is no longer attached. The looper is quit before
			// loop(), so loop() returns at once and the thread ends. done is sent only when
			// orders() succeeds; failures either send Expired or post a toast.
			if (getActivity() != null) {
				Looper.prepare();
				if (orders("1")) {
					Tools.sendMsg(myHandler, done);
				}
				Looper.myLooper().quit();
				Looper.loop();
			}
		}
	};

	@SuppressLint("InflateParams")
	private Tools.MyHandler myHandler = new Tools.MyHandler(getActivity()) {
		public void handleMessage(Message msg) {
			if (getActivity() != null) {
				progress.setVisibility(View.GONE);
				switch (msg.what) {
				// Session expired: all stored credentials are cleared before the login screen
				// opens.
				case Expired:
					Toast.makeText(getActivity(), Tools.EXPIRE_HINT,
							Toast.LENGTH_SHORT).show();
					SharedPreferences.Editor edit = mytoken.edit();
					edit.clear();
					edit.commit();
					Intent intent = new Intent(getActivity(),
							ActivityLogin.class);
					intent.putExtra("login", 6);
					startActivity(intent);
					break;
				case done:
					// size was updated by the Runnable that orders() posted before sending done.
					// Zero orders show the empty panel and hide the list; otherwise the list is
					// shown, and done messages still queued are dropped.
					if (size == 0) {
						order_null.setVisibility(View.VISIBLE);
						orderList.setAdapter(null);
						orderList.setVisibility(View.INVISIBLE);
					} else {
						orderList.setVisibility(View.VISIBLE);
						orderList.setAdapter(adapter);
						myHandler.removeMessages(done);
					}
					break;
				case Alipay:
					waitting.dismiss();
					// msg.obj is the raw result string that Pay returned. On success,
					// "action.AliPay" is broadcast with wxPosition, so actionReceiver marks that
					// row confirmed.
					PayResult payResult = new PayResult((String) msg.obj);
					String resultStatus = payResult.getResultStatus();
					// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
					if (TextUtils.equals(resultStatus, "9000")) {
						Tools.ToastShow(getActivity(), "支付成功",
								R.drawable.image_refresh_succeed);
						Intent intent2 = new Intent();
						intent2.setAction("action.AliPay"); // 设置intent
															// Action属性
						intent2.putExtra("position", wxPosition);
						getActivity().sendBroadcast(intent2);
					} else {
						// 判断resultStatus 为非“9000”则代表可能支付失败
						// “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
						if (TextUtils.equals(resultStatus, "8000")) {
							Tools.ToastShow(getActivity(), "支付结果确认中",
									R.drawable.image_refresh_failed);

						} else {
							// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
							Tools.ToastWarming(getActivity(), "支付失败",
									R.drawable.image_refresh_failed);

						}
					}
					break;

				default:
					break;
				}
			}

		};
	};

	// 订单listview加载
	private BaseAdapter adapter = new BaseAdapter() {

		// Holder of the row being bound; it is reassigned on every getView call.
		ViewOrderForm view = null;

		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// New rows inflate item_orderform and cache their subviews in a ViewOrderForm tag;
			// recycled rows reuse the tag and call resetView before binding.
			if (convertView == null) {
				view = new ViewOrderForm();
				LayoutInflater inflater = LayoutInflater
						.from(getActivity());
				convertView = inflater.inflate(R.layout.item_orderform, null);
				view.orderform_date = (TextView) convertView
						.findViewById(R.id.orderform_date);
				view.orderform_status = (TextView) convertView
						.findViewById(R.id.orderform_status);

				view.orderform_from = (TextView) convertView
						.findViewById(R.id.orderform_from);
				view.orderform_to = (TextView) convertView
						.findViewById(R.id.orderform_to);
				view.orderform_quantity = (TextView) convertView
						.findViewById(R.id.orderform_quantity);
				view.orderform_total = (TextView) convertView
						.findViewById(R.id.orderform_total);
				view.orderform_payment = (TextView) convertView
						.findViewById(R.id.orderform_payment);
				view.orderfrom_special = (ImageView) convertView
						.findViewById(R.id.orderfrom_special);
				view.edit_container = (FrameLayout) convertView
						.findViewById(R.id.edit_container);
				view.editHolder = (FrameLayout) convertView
						.findViewById(R.id.editHolder);
				view.orderform_alipay = (TextView) convertView
						.findViewById(R.id.orderform_alipay);
				view.orderform_wxpay = (TextView) convertView
						.findViewById(R.id.orderform_wxpay);
				view.orderfrom_id = (TextView) convertView
						.findViewById(R.id.orderfrom_id);
				view.orderform_alter = (TextView) convertView
						.findViewById(R.id.orderform_alter);
				view.orderform_cancle = (TextView) convertView
						.findViewById(R.id.orderform_cancle);
				view.orderformStation = (TextView) convertView
						.findViewById(R.id.orderformStation);
				view.orderformLine = (TextView) convertView
						.findViewById(R.id.orderformLine);
				view.orderformCall = (TextView) convertView
						.findViewById(R.id.orderformCall);
				view.orderfrom_qrcode = (ImageView) convertView
						.findViewById(R.id.orderfrom_qrcode);
				convertView.setTag(view);
			} else {
				view = (ViewOrderForm) convertView.getTag();

				// The special, discount and pay-again checks below only make views visible, so
				// hiding them for a recycled row relies on resetView.
				view.resetView();
			}
			view.orderformStation.setText(orderforms.get(position)
					.getFrom_station());
			view.orderformLine.setText("乘车时间："
					+ orderforms.get(position).getStation_manager());
			view.orderformCall.setText("领队电话："
					+ orderforms.get(position).getStation_phone());
			view.orderform_date.setText(orderforms.get(position).getDate());
			view.orderform_status.setText(orderforms.get(position).getStatus());
			view.orderform_from.setText(orderforms.get(position).getFrom());
			view.orderform_to.setText(orderforms.get(position).getTo());
			view.orderform_quantity.setText(orderforms.get(position)
					.getQuantity());
			view.orderform_total.setText(orderforms.get(position).getTotal());
			view.orderform_payment
					.setText(orderforms.get(position).getPayment());
			view.orderfrom_id.setText(orderforms.get(position).getOrder_id());

			// Built from the texts just bound. Example: from A to B gives "A至B汽车票". It is used as
			// both the subject and the description of the Alipay order.
			final String commodity = view.orderform_from.getText().toString()
					+ "至" + view.orderform_to.getText().toString() + "汽车票";

			final String description = commodity;
			// Captured as finals so the listeners below pay for, or cancel, this row's order.
			final String receivable_amount = orderforms.get(position)
					.getTotal();
			final String order_id = orderforms.get(position).getOrder_id();
			final String prepay_id = orderforms.get(position).getPrepay_id();
			boolean isSpencial = orderforms.get(position).isSpecial();
			boolean isPay_again = orderforms.get(position).isPay_again();
			boolean isDiscount = orderforms.get(position).isPreferential();
			boolean cancelable = orderforms.get(position).isCancel();
			boolean alterable = orderforms.get(position).isAlter();

			if (isSpencial) {
				view.orderfrom_special.setVisibility(View.VISIBLE);
				view.orderfrom_special
						.setImageResource(R.drawable.image_special_price);
			}

			// If an order is both special and preferential, the discount image is set last and is
			// the one shown.
			if (isDiscount) {
				view.orderfrom_special.setVisibility(View.VISIBLE);
				view.orderfrom_special.setImageResource(R.drawable.image_discount);
			}
			if (isPay_again) {
				view.edit_container.setVisibility(View.VISIBLE);
				view.orderform_alipay.setVisibility(View.VISIBLE);
				view.orderform_wxpay.setVisibility(View.VISIBLE);
			}
			// The holder is shown if either action is allowed, and each button follows its own
			// flag.
			if (cancelable || alterable) {
				view.editHolder.setVisibility(View.VISIBLE);
				view.orderform_cancle.setVisibility(cancelable ? View.VISIBLE
						: View.GONE);
				view.orderform_alter.setVisibility(alterable ? View.VISIBLE
						: View.GONE);
			}
			// Listeners are replaced on every bind, so a recycled row's buttons act on the
			// position it now shows.
			view.orderfrom_qrcode.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					showQrcode(orderforms.get(position).getQrCode());
				}
			});

			view.orderform_cancle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					FragmentOrderForm.this.hintShow(order_id, position);
				}
			});

			view.orderform_alter.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Copies this order's route names, ids, quantity and payment into user_action,
					// then opens ActivitySelect with alter set to 1.
					SharedPreferences.Editor editor = user_action.edit();
					editor.putString("from_name", orderforms.get(position)
							.getFrom());
					editor.putString("to_name", orderforms.get(position)
							.getTo());
					editor.putString("from_id", orderforms.get(position)
							.getFrom_id());
					editor.putString("to_id", orderforms.get(position)
							.getTo_id());
					editor.putString("order_id", orderforms.get(position)
							.getOrder_id());
					editor.putString("endorse_number", orderforms.get(position)
							.getQuantity());
					editor.putString("endorse_type", orderforms.get(position)
							.getPayment());
					editor.commit();

					Intent intent = new Intent(getActivity(),
							ActivitySelect.class);
					intent.putExtra("alter", 1);
					startActivity(intent);
				}
			});

			view.orderform_alipay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// The position is stored before payment starts because the outcome arrives
					// later, as an Alipay message to myHandler.
					wxPosition = String.valueOf(position);
					Tools.showDialog(waitting, getActivity(), "请稍候...", false);

					new Pay(myHandler, Alipay, getActivity(), commodity,
							description, order_id, receivable_amount);
				}
			});

			view.orderform_wxpay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Tools.showDialog(waitting, getActivity(), "请稍候...", false);
					wxPosition = String.valueOf(position);
					// The WeChat outcome arrives as a wxpayAction broadcast handled by
					// actionReceiver; prepay_id is null unless the order needed payment again at
					// load time.
					new WeChatPay(getActivity(), prepay_id);
				}
			});

			return convertView;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {
			return orderforms.get(position);
		}

		@Override
		public int getCount() {
			// Returns size, not orderforms.size(), so rows appear only once a load updates size.
			// Example: page 1 with 10 orders sets size to 10.
			return size;
		}
	};

	/**
	 * Returns true only when the server reports success. Page "1" builds a fresh list and posts
	 * its swap to myHandler; any other page appends on the calling thread. error_code 6 sends
	 * Expired, a JSON error prints a trace, and a missing response posts a toast; all three return
	 * false.
	 */
	private boolean orders(String page) {
		// 获取订单
		Map<String, Object> orders = new HashMap<String, Object>();
		orders.put("action", "order_list");
		orders.put("customer_id", user_id);
		orders.put("token", token);
		orders.put("page", page);
		String order_return = Tools
				.requestUrl(Tools.GetUrl(orders), getActivity());
		if (order_return != null) {
			try {
				JSONObject my_orders = new JSONObject(order_return);
				if (my_orders.getBoolean("success")) {
					// Re-parsing the "data" text gives the same array whether the server sends an
					// array or a string holding one.
					JSONArray data = new JSONArray(my_orders.getString("data"));
					int length = data.length();
					if (page.equals("1")) {
						final ArrayList<OrderFormBean> list = new ArrayList<OrderFormBean>();
						for (int i = 0; i < length; i++) {
							// 订单实体类
							JSONObject item = new JSONObject(data.getString(i));
							String prepay_id = null;
							// Each order that needs payment again costs one extra get_prepay_id
							// request. Example: a page with 3 such orders makes 4 requests in
							// total.
							if (item.getBoolean("pay_again")) {
								prepay_id = getPrepay(item.getString("order_id"));
							}
							// A missing key makes getString or getBoolean throw, which abandons
							// the whole page and returns false.
							OrderFormBean formBean = new OrderFormBean(
									item.getString("order_id"),
									// 订单号
									item.getString("date"),
									// 预计乘车日期
									item.getString("status"),
									// 订单状态
									item.getString("from"),
									// 乘车的起点
									item.getString("to"),// 乘车的终点
									item.getString("quantity"),
									item.getString("total"),
									item.getString("payment"),
									item.getBoolean("special"),
									item.getBoolean("preferential"),
									item.getBoolean("pay_again"),
									item.getString("qrcode"), prepay_id,
									item.getBoolean("cancel"),
									item.getBoolean("alter"),
									item.getString("from_id"),
									item.getString("to_id"),
									item.getString("date_insert"),
									item.getString("from_station"),
									item.getString("station_time"),
									item.getString("station_phone"));
							list.add(formBean);
						}
						// The shown list and its size change on the main thread, before the caller's
						// own message or onPostExecute reads them.
						myHandler.post(new Runnable() {
							public void run() {
								orderforms.clear();
								orderforms.addAll(list);
								size = orderforms.size();
							}
						});
						// The parameter shadows the field, so this.page is the field; resetting it
						// makes the next pull-up request page 2.
						this.page = 1;
						// 成功
						return true;
					} else {
						for (int i = 0; i < length; i++) {
							// 订单实体类
							JSONObject item = new JSONObject(data.getString(i));
							String prepay_id = null;
							if (item.getBoolean("pay_again")) {
								prepay_id = getPrepay(item.getString("order_id"));
							}
							OrderFormBean formBean = new OrderFormBean(
									item.getString("order_id"), // 订单号 
									item.getString("date"),// 预计乘车日期
									item.getString("status"), // 订单状态
									item.getString("from"), // 乘车的起点
									item.getString("to"),// 乘车的终点
									item.getString("quantity"), item.getString("total"),
									item.getString("payment"),
									item.getBoolean("special"),
									item.getBoolean("preferential"),
									item.getBoolean("pay_again"),
									item.getString("qrcode"), prepay_id,
									item.getBoolean("cancel"),
									item.getBoolean("alter"),
									item.getString("from_id"),
									item.getString("to_id"),
									item.getString("date_insert"),
									item.getString("from_station"),
									item.getString("station_time"),
									item.getString("station_phone"));
							orderforms.add(formBean);
						}
						// More data is assumed while a page adds rows. Example: size 10 plus 5 new
						// rows gives 15, not 10, so true; an empty page leaves 10, so false.
						if (orderforms.size() != size)
							hasMoreData = true;
						else
							hasMoreData = false;
						size = orderforms.size();
						return true;
					}
				} else {
					// Only error_code 6 is acted on here; other codes just return false.
					int errcode = my_orders.getInt("error_code");
					if (errcode == 6) {
						Tools.sendMsg(myHandler, Expired);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			// The pull-down and pull-up tasks have no looper: the toast is shown from the main one.
			final Context context = getActivity();
			myHandler.post(new Runnable() {
				public void run() {
					Tools.ToastShow(context, "加载失败",
							R.drawable.image_refresh_failed);
				}
			});
		}
		return false;
	}

	/**
	 * Fetches the prepay id for one order. It returns null when the request yields nothing and
	 * throws JSONException when "data" or "prepay_id" is absent; orders() catches that.
	 */
	private String getPrepay(String order_id) throws JSONException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("action", "get_prepay_id");
		params.put("customer_id", user_id);
		params.put("token", token);
		params.put("order_id", order_id);

		String result = Tools.requestUrl(Tools.GetUrl(params), getActivity());

		if (result != null) {
			JSONObject object = new JSONObject(result);
			JSONObject data = object.getJSONObject("data");
			String prepay_id = data.getString("prepay_id");
			return prepay_id;
		} else
			return null;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Page 1 reloads only with network and a token. Otherwise the refresh completes at once,
		// so the header does not stay open.
		if (Tools.checkNetworkAvailable(getActivity())) {
			if (token != null) {
				new pullDown().execute();
			} else {
				pull_list.onPullDownRefreshComplete();
				Tools.ToastShow(getActivity(), Tools.NOT_LOGINED,
						R.drawable.image_refresh_failed);
			}
		} else {
			pull_list.onPullDownRefreshComplete();
			Tools.ToastShow(getActivity(), Tools.NO_INTERNET,
					R.drawable.image_refresh_failed);
		}

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Only the network is checked here, not the token.
		if (Tools.checkNetworkAvailable(getActivity())) {
			new pullUp().execute();
		} else {
			pull_list.onPullUpRefreshComplete();
			Tools.ToastShow(getActivity(), Tools.NO_INTERNET,
					R.drawable.image_refresh_failed);
		}
	}

	private class pullDown extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Void... params) {
			// Restores pull-up loading in case pullUp had switched to scroll loading after the
			// last page.
			pull_list.setPullLoadEnabled(true);
			pull_list.setScrollLoadEnabled(false);
			return orders("1");
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (result) {
				// unSize 0 means this task has not yet installed the adapter (first pull or after
				// logout), so it sets the adapter and the empty panel, then records the size;
				// later refreshes only notify.
				if (unSize == 0) {
					orderList.setAdapter(adapter);
					orderList.setVisibility(View.VISIBLE);
					order_null.setVisibility(size == 0 ? View.VISIBLE : View.GONE);
					pull_list.onPullDownRefreshComplete();
					Tools.setLastUpdateTime(pull_list);
					unSize = orderforms.size();
				} else {
					adapter.notifyDataSetChanged();
					pull_list.onPullDownRefreshComplete();
					Tools.setLastUpdateTime(pull_list);
				}
			} else {
				pull_list.onPullDownRefreshComplete();
			}
			super.onPostExecute(result);
		}
	}

	private class pullUp extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Void... params) {
			// page is raised before the request and lowered again on failure, so the same page is
			// retried. Example: page 2 requests 3, fails, and returns to 2.
			page += 1;
			return orders(String.valueOf(page));
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (result) {
				adapter.notifyDataSetChanged();
				pull_list.onPullUpRefreshComplete();
				pull_list.setHasMoreData(hasMoreData);

				// Once a page adds nothing, loading switches from pull to scroll and the list is
				// flagged as having no more data.
				if (!hasMoreData) {
					pull_list.setPullLoadEnabled(false);
					pull_list.setScrollLoadEnabled(true);
					pull_list.setHasMoreData(false);
				}
			} else {
				page -= 1;
				pull_list.onPullUpRefreshComplete();
			}
			super.onPostExecute(result);
		}

	}

	private void hintShow(final String order_id, final int position) {

		// The content is set after show() because AlertDialog installs its own layout when first
		// shown, which would replace an earlier view. Confirming dismisses the dialog and starts
		// the cancel request.
		cancelShow = new AlertDialog.Builder(
				getActivity(), R.style.load_dialog2).create();
		cancelShow.setCanceledOnTouchOutside(true);
		cancelShow.show();
		Window window = cancelShow.getWindow();
		cancelShow.setContentView(R.layout.dialog_cancle);
		window.findViewById(R.id.cancle_dismiss).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						cancelShow.dismiss();
					}
				});
		
		window.findViewById(R.id.cancle_confirm).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						cancelShow.dismiss();
						onCancelOrder(order_id, position);
					}
				});
	}

	/**
	 * 取消订单
	 */
	private void onCancelOrder(final String orderId, final int position) {

		// Credentials are read again from preferences rather than from the fields, and the request
		// is sent through xUtils HttpUtils.
		showLoading("正在为您取消订单", false);

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("action", "cancel_order");
		params.put("customer_id", mytoken.getString("customer_id", null));
		params.put("token", Tools.decryptBASE64(mytoken.getString(
				"customer_token", null)));
		params.put("order_id", orderId);
		HttpUtils utils = new HttpUtils();
		utils.send(HttpRequest.HttpMethod.GET, Tools.GetUrl(params),
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						hideLoading();
						Tools.ToastWarming(getActivity(), "取消订单失败, 请重试",
								R.drawable.image_refresh_failed);
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						hideLoading();

						if (arg0.result != null) {
							try {
								JSONObject info = new JSONObject(arg0.result);
								// On success, "action.Cancel" is broadcast with the position so
								// actionReceiver marks the row cancelled. Error code 21 gets its
								// own toast; other codes show nothing.
								if (info.getBoolean("success")) {
									Tools.ToastShow(getActivity(), "取消订单成功",
											R.drawable.image_refresh_succeed);
									Intent intent = new Intent();
									intent.setAction("action.Cancel");
									intent.putExtra("position",
											String.valueOf(position));
									getActivity().sendBroadcast(intent);
									myHandler.removeMessages(done);
								} else {
									int error_code = info.getInt("error_code");
									switch (error_code) {
									case 21:
										Tools.ToastWarming(getActivity(),
												"该班次已发车，不能取消订单",
												R.drawable.image_refresh_failed);
										break;

									default:
										break;
									}
								}

							} catch (JSONException e) {
								Tools.ToastWarming(getActivity(),
										"取消订单失败, 请重试",
										R.drawable.image_refresh_failed);
							}
						} else {
							Tools.ToastWarming(getActivity(), "取消订单失败, 请重试",
									R.drawable.image_refresh_failed);
						}
					}

				});
	}

	private BroadcastReceiver actionReceiver = new BroadcastReceiver() {

		// Index parsed from the last broadcast handled.
		int position;

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action == null) {
				return;
			}
			// A cancelled order loses its pay, cancel and alter flags, so its action buttons are
			// no longer made visible when the row is bound again.
			if (action.equals("action.Cancel")) {
				position = positionOf(intent);
				if (position < 0) {
					return;
				}
				orderforms.get(position).setStatus("已取消");
				orderforms.get(position).setPay_again(false);
				orderforms.get(position).setCancel(false);
				orderforms.get(position).setAlter(false);
				adapter.notifyDataSetChanged();
			} else if (action.equals("action.AliPay")) {
				position = positionOf(intent);
				if (position < 0) {
					return;
				}
				orderforms.get(position).setStatus("已确认");
				orderforms.get(position).setPay_again(false);
				adapter.notifyDataSetChanged();
			} else if (action.equals("action.WxPay")) {
				position = positionOf(intent);
				if (position < 0) {
					return;
				}
				orderforms.get(position).setStatus("已确认");
				orderforms.get(position).setPay_again(false);
				adapter.notifyDataSetChanged();
			} else if (action.equals(wxpayAction)) {
				waitting.dismiss();
				int code = intent.getIntExtra("result_code", -1);
				switch (code) {
				case 0:
					Tools.ToastShow(getActivity(), "支付成功",
							R.drawable.image_refresh_succeed);
					Intent intent2 = new Intent();
					intent2.setAction("action.WxPay");
					intent2.putExtra("position", wxPosition);
					getActivity().sendBroadcast(intent2);
					break;
				case -2:
					Tools.ToastWarming(getActivity(), "支付取消",
							R.drawable.image_refresh_failed);
					break;
				case -1:
					Tools.ToastWarming(getActivity(), "支付失败",
							R.drawable.image_refresh_failed);
					break;
				default:
					break;
				}
			} else if (action.equals("action.Refresh")) {
				// Same as a pull-down, except that being offline shows no toast.
				if (Tools.checkNetworkAvailable(getActivity())) {
					if (token != null) {
						new pullDown().execute();
					} else {
						pull_list.onPullDownRefreshComplete();
						Tools.ToastShow(getActivity(), Tools.NOT_LOGINED,
								R.drawable.image_refresh_failed);
					}
				}
			}
		}
	};

	/**
	 * Returns -1 for a missing, non-numeric or out-of-range position. Example: "3" with 2 orders
	 * gives -1, so receivers ignore the broadcast.
	 */
	private int positionOf(Intent intent) {
		String value = intent.getStringExtra("position");
		if (value == null) {
			return -1;
		}
		try {
			int index = Integer.parseInt(value);
			return (index >= 0 && index < orderforms.size()) ? index : -1;
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops queued messages and posted Runnables, so no load result reaches the views after
		// destroy.
		myHandler.removeCallbacks(myRunnable);
		myHandler.removeCallbacksAndMessages(null);
		getActivity().unregisterReceiver(actionReceiver);
	}

	//显示二维码
	private void showQrcode(String url) {
		final AlertDialog codeDialog = new AlertDialog.Builder(
				getActivity(), R.style.load_dialog2)
				.create();
		codeDialog.setCanceledOnTouchOutside(true);
		codeDialog.show();
		Window window = codeDialog.getWindow();
		// As in hintShow, the layout is set after show(); BitmapUtils then loads the QR image from
		// the order's URL.
		window.setContentView(R.layout.dialog_qrcode);
		ImageView verifyImage = (ImageView) window.findViewById(R.id.verifyImage);
		BitmapUtils utils = new BitmapUtils(getActivity());
		utils.display(verifyImage, url);
	}
	
	// 加载中对话框
	private Dialog loading;

	@SuppressLint("InflateParams")
	public void showLoading(String hint, boolean cancelable) {
		// Keeps at most one loading dialog: any previous one is dismissed before a new one is
		// built.
		if (loading != null)
			loading.dismiss();
		loading = new Dialog(
				getActivity(),
				R.style.load_dialog2);
		LayoutInflater inflater = LayoutInflater
				.from(getActivity());
		View loadView = inflater.inflate(
				R.layout.dialog_loading, null);
		TextView dialog_hint = (TextView) loadView
				.findViewById(R.id.dialog_hint);
		dialog_hint.setText(hint);
		loading.setContentView(loadView);
		loading.setCancelable(cancelable);
		loading.show();
	}

	public void hideLoading() {
		// Does nothing if no loading dialog was ever shown.
		if (loading != null)
			loading.dismiss();
	}
}
