/*
 * Shows a share panel whose picture, hint and link come from the server, sends the share to
 * WeChat, and reports a finished share back to the server. A worker thread running runnable calls
 * getData, which signals Success, Failure or Expired to myHandler; handleMessage then fills the
 * image and hint text or sends the user to log in. Tapping shareShow opens a popup whose buttons
 * go through onClick to reqTowechat, which registers shareActivity before sending. That receiver
 * reacts to the share result and, on success, runs pointActivity, which unregisters the receiver
 * once the server answers.
 */
package com.jalbetro.jalbetro;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jalbetro.refreshview.PullToRefreshBase;
import com.jalbetro.refreshview.PullToRefreshScrollView;
import com.jalbetro.tools.Tools;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentLuckDraw extends Fragment implements
		PullToRefreshBase.OnRefreshListener<ScrollView>, View.OnClickListener {
	/* 分享的内容 */
	private String shareContent;
	/* 分享的标题 */
	private String sjareTitle;
	/* 分享链接 */
	private String shareLink;
	/* 分享时展示 */
	private String shareHint;
	/* 分享图片 */
	private Bitmap shareImage;
	/* 分享图片 */
	private Bitmap sharePic;
	/* popupwindow */
	private PopupWindow mPopupWindow;
	/**
	 * Pull-to-refresh wrapper. A pull down restarts the same load as the first open, and
	 * handleMessage ends its refresh state on every result.
	 */
	private PullToRefreshScrollView share_refresh;
	/* 展示 */
	private ScrollView share_view;
	private FrameLayout shareShow;
	/* 展示子view */
	private View shareChild;
	private ImageView shareImg;
	private TextView shareText;
	private ProgressBar share_progressbar;
	/* api的创建 */
	private IWXAPI api;
	/* 显示和操作 */
	private View shareView;
	/* 失败 */
	public static final int Failure = 1;
	/* 成功 */
	public static final int Success = 0;
	/* 过期 */
	public static final int Expired = 6;
	/* 数据 */
	private SharedPreferences mytoken;
	/* 行为 */
	private SharedPreferences user_action;

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		shareView = inflater.inflate(R.layout.layout_luckdraw, null);
		// MYTOKEN holds customer_id and the Base64 customer_token sent with each request. The
		// Expired path wipes it.
		mytoken = getActivity().getSharedPreferences("MYTOKEN",
				Context.MODE_PRIVATE);
		// user_action supplies the share title, the share text and a Base64 thumbnail, each with a
		// fallback when the key is absent.
		user_action = getActivity().getSharedPreferences("user_action",
				Context.MODE_PRIVATE);
		api = WXAPIFactory.createWXAPI(getActivity(),
				"YOUR_WECHAT_APP_ID");
		initView();
		return shareView;
	}

	@SuppressLint("InflateParams")
	private void initView() {
		sjareTitle = user_action
				.getString(
						"share_title",
						"【AA巴士送你100元】全省各地车票5折优惠");
		shareContent = user_action
				.getString(
						"share_content",
						"广深40元，广珠35，深珠40，广州←→湛江/遂溪/廉江38元，深圳←→湛江/遂溪/廉江50元，珠海←→湛江/遂溪廉江40元");
		String sharePhoto = user_action.getString("share_image", null);

		// A stored Base64 image is used first. Otherwise the app icon is fully decoded
		// (inJustDecodeBounds false) so the share has a thumbnail bitmap to attach.
		if (null != sharePhoto) {
			shareImage = Tools.base64ToBitmap(sharePhoto);
		} else {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = false;
			/** 获取资源图片 */
			shareImage = BitmapFactory.decodeResource(getResources(),
					R.drawable.app_icon, options);

		}
		share_progressbar = (ProgressBar) shareView
				.findViewById(R.id.share_progressbar);
		shareShow = (FrameLayout) shareView.findViewById(R.id.shareShow);
		share_refresh = (PullToRefreshScrollView) shareView
				.findViewById(R.id.share_refresh);
		share_refresh.setOnRefreshListener(this);
		share_view = share_refresh.getRefreshableView();
		// The share content view is inflated separately and added as the scroll view's child, so
		// the hint text and picture scroll inside the refresh wrapper.
		shareChild = LayoutInflater.from(getActivity()).inflate(
				R.layout.share_child, null);
		shareImg = (ImageView) shareChild.findViewById(R.id.shareImg);
		shareText = (TextView) shareChild.findViewById(R.id.shareText);
		share_view.addView(shareChild);

		shareShow.setOnClickListener(this);
		// With a network the first load starts at once. Offline, only a toast appears and the user
		// must pull down to retry.
		if (Tools.checkNetworkAvailable(getActivity())) {
			new Thread(runnable).start();
		} else {
			Tools.ToastShow(getActivity(), Tools.NO_INTERNET,
					R.drawable.image_refresh_failed);
		}
	}

	/**
	 * Runs on the worker thread, so it does blocking network work and hands results to myHandler
	 * instead of touching views. If success is true, it stores sharePic, shareHint and shareLink,
	 * then signals Success. If success is false, error_code 6 signals Expired and any other code
	 * signals Failure. A null response or a JSONException also signals Failure.
	 */
	private void getData() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("action", "share");
		map.put("customer_id", mytoken.getString("customer_id", null));
		// The stored token is Base64-encoded and is decoded before it goes into the query.
		map.put("token", Tools.decryptBASE64(mytoken.getString("customer_token", null)));
		String url1 = Tools.GetUrl(map);
		String result = Tools.requestUrl(url1, getActivity());
		try {
			if (null != result) {
				JSONObject jsonObject1 = new JSONObject(result);
				if (jsonObject1.getBoolean("success")) {
					JSONObject jsonObject2 = jsonObject1.getJSONObject("data");
					sharePic = Tools.bitmap(getActivity(),
							jsonObject2.getString("img"));
					shareHint = jsonObject2.getString("text");
					shareLink = jsonObject2.getString("link");
					/** 更新界面的线程 */
					Tools.sendMsg(myHandler, Success);
				} else {
					int code = jsonObject1.getInt("error_code");
					if (code == Expired) {
						Tools.sendMsg(myHandler, Expired);
					} else {
						Tools.sendMsg(myHandler, Failure);
					}
				}
			} else {
				Tools.sendMsg(myHandler, Failure);
			}
		} catch (JSONException e) {
			Tools.sendMsg(myHandler, Failure);
		}
	}

	/**
	 * Looper.prepare gives this thread a Looper for code inside getData that may need one.
	 * Quitting it before loop() makes loop() return at once, so the thread ends after a single
	 * load. The activity check skips the load when the fragment is detached.
	 */
	private Tools.MyRunnable runnable = new Tools.MyRunnable(getActivity()) {
		public void run() {
			if (FragmentLuckDraw.this.getActivity() != null) {
				Looper.prepare();
				/* 获取数据 */
				getData();
				Looper.myLooper().quit();
				Looper.loop();
			}
		}
	};
	/***
	 * 更新数据的handler
	 */
	private Tools.MyHandler myHandler = new Tools.MyHandler(getActivity()) {
		@Override
		public void handleMessage(android.os.Message msg) {
			// Results that arrive when the fragment has no activity are dropped, so no view or
			// context is touched then.
			if (FragmentLuckDraw.this.getActivity() != null) {
				// Whatever the outcome, the spinner hides and the pull-down state ends.
				share_progressbar.setVisibility(View.GONE);
				share_refresh.onPullDownRefreshComplete();
				switch (msg.what) {
				case Success:// 成功
					Tools.setLastUpdateTime(share_refresh);
					shareText.setText(shareHint);
					// When sharePic is null the previous picture stays in place.
					if (null != sharePic)
						shareImg.setImageBitmap(sharePic);
					myHandler.removeMessages(Success);
					break;
				case Failure:// 失败
					Tools.ToastWarming(FragmentLuckDraw.this.getActivity(), "加载失败，请下拉刷新",
							R.drawable.image_refresh_failed);
					myHandler.removeMessages(Failure);
					break;
				// An expired session clears every value in MYTOKEN and opens ActivityLogin with
				// the extra login set to -1.
				case Expired:// 过期
					SharedPreferences.Editor login_Editor = mytoken.edit();
					login_Editor.clear();
					login_Editor.commit();
					Intent login = new Intent(FragmentLuckDraw.this.getActivity(),
							ActivityLogin.class);
					login.putExtra("login", -1);
					startActivity(login);
					myHandler.removeMessages(Expired);
					break;
				}
			}
		}

	};

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		share_progressbar.setVisibility(View.VISIBLE);
		if (Tools.checkNetworkAvailable(getActivity())) {
			new Thread(runnable).start();
		} else {
			share_progressbar.setVisibility(View.GONE);
			share_refresh.onPullDownRefreshComplete();
			Tools.ToastShow(getActivity(), Tools.NO_INTERNET,
					R.drawable.image_refresh_failed);
		}

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Both share targets need WeChat installed and a stored token that decodes to non-null.
		// circle_of_friends sends type 1 (timeline) and wechat_friend sends type 0 (chat). The
		// popup closes whatever the outcome.
		case R.id.circle_of_friends:
			if (api.isWXAppInstalled()) {
				if (null != Tools.decryptBASE64(mytoken.getString("customer_token", null))) {
					reqTowechat(1);
				} else {
					Tools.ToastShow(getActivity(), Tools.NOT_LOGINED,
							R.drawable.image_refresh_failed);
				}
			} else {
				Tools.ToastShow(getActivity(), "您的手机未安装微信",
						R.drawable.image_refresh_failed);
			}
			mPopupWindow.dismiss();
			break;
		case R.id.wechat_friend:// 分享到微信好友
			if (api.isWXAppInstalled()) {
				if (null != Tools.decryptBASE64(mytoken.getString("customer_token", null))) {
					reqTowechat(0);
				} else {
					Tools.ToastShow(getActivity(), Tools.NOT_LOGINED,
							R.drawable.image_refresh_failed);
				}

			} else {
				Tools.ToastShow(getActivity(), "您的手机未安装微信",
						R.drawable.image_refresh_failed);
			}
			mPopupWindow.dismiss();
			break;
		case R.id.popup_cancle:// 取消按钮
			mPopupWindow.dismiss();
			break;
		case R.id.shareShow:// 分享按钮
			showShare();
			break;
		// two_dimension is given this listener in showShare but lands here and does nothing.
		default:
			break;
		}

	}

	@SuppressLint("InflateParams")
	private void showShare() {
		View child = LayoutInflater.from(getActivity()).inflate(
				R.layout.dialog_share, null);
		// A new popup is built on each tap, full width and as tall as its content, and shown at
		// the bottom of the fragment's root view. Focus and outside touch are enabled so a tap
		// outside can close it.
		mPopupWindow = new PopupWindow(child, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setFocusable(true);
		/** 设置弹出窗口的动画 */
		mPopupWindow.setAnimationStyle(R.style.PopupAnimation);
		/** 背景颜色 */
		ColorDrawable dw = new ColorDrawable(getResources().getColor(
				R.color.color_white));
		mPopupWindow.setBackgroundDrawable(dw);
		mPopupWindow.showAtLocation(shareView,
				Gravity.BOTTOM, 0, 0);
		// The buttons exist only after inflation, so listeners are attached on every call.
		// mPopupWindow must already be set when any of them reaches onClick, which dismisses it.
		child.findViewById(R.id.wechat_friend).setOnClickListener(this);
		child.findViewById(R.id.circle_of_friends).setOnClickListener(this);
		child.findViewById(R.id.popup_cancle).setOnClickListener(this);
		child.findViewById(R.id.two_dimension).setOnClickListener(this);
	}

	/**
	 * A type of 0 targets a chat session and 1 the timeline. Any other value leaves scene at its
	 * default.
	 */
	private void reqTowechat(int type) {

		// The receiver is registered before sending so the result broadcast with action
		// action.Activity is caught. It is unregistered on cancel, on failure, or after
		// pointActivity finishes.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action.Activity");
		getActivity().registerReceiver(shareActivity, intentFilter);

		WXWebpageObject webpage = new WXWebpageObject();
		// The page link comes from the server via shareLink, which stays null until a load
		// succeeds. Title, description and thumbnail come from user_action or the app icon.
		webpage.extInfo = shareContent;
		webpage.webpageUrl = shareLink;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.description = shareContent;
		msg.title = sjareTitle;
		msg.setThumbImage(shareImage);
		SendMessageToWX.Req req1 = new SendMessageToWX.Req();
		// The current time in milliseconds serves as a per-request transaction id.
		req1.transaction = String.valueOf(System.currentTimeMillis());
		req1.message = msg;
		if (0 == type) {
			req1.scene = SendMessageToWX.Req.WXSceneSession;
		} else if (1 == type) {
			req1.scene = SendMessageToWX.Req.WXSceneTimeline;
		}
		api.sendReq(req1);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Both bitmaps are recycled here. sharePic may still be null if no load succeeded, hence
		// its extra check.
		if (!shareImage.isRecycled()) {
			shareImage.recycle();
		}

		if (sharePic != null && !sharePic.isRecycled()) {
			sharePic.recycle();
		}
		myHandler.removeCallbacks(runnable);
	}

	private BroadcastReceiver shareActivity = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.getAction().equals("action.Activity")) {
				// The broadcast extra gives 1 for success, 2 for cancelled and 3 for failed. A
				// missing extra reads as 0 and, like any other value, does nothing and leaves the
				// receiver registered.
				int error_code = intent.getIntExtra("error_code", 0);
				switch (error_code) {

				case 1:// 分享成功
					// On success the receiver stays registered until pointActivity reports back.
					new pointActivity().execute();
					break;
				case 2:// 分享取消
					Tools.ToastWarming(getActivity(), "分享取消",
							R.drawable.image_refresh_failed);
					getActivity().unregisterReceiver(shareActivity);
					break;
				case 3:// 分享失败
					Tools.ToastWarming(getActivity(), "分享失败",
							R.drawable.image_refresh_failed);
					getActivity().unregisterReceiver(shareActivity);
					break;
				default:
					break;
				}

			}
		}
	};

	/**
	 * Reports a finished share to the server off the main thread through Tools.sharePoint, using
	 * the customer id and the decoded token. onPostExecute shows the outcome and unregisters
	 * shareActivity either way.
	 */
	private class pointActivity extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Void... params) {
			return Tools
					.sharePoint(getActivity(), mytoken.getString("customer_id", null),
							Tools.decryptBASE64(mytoken.getString("customer_token", null)));
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (result) {
				Tools.ToastShow(getActivity(), "分享成功",
						R.drawable.image_refresh_succeed);
				getActivity().unregisterReceiver(shareActivity);
			} else {
				Tools.ToastWarming(getActivity(), "分享失败",
						R.drawable.image_refresh_failed);
				getActivity().unregisterReceiver(shareActivity);
			}
		}

	}
}
