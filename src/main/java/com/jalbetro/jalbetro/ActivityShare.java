/*
 * Shares a web-page link to WeChat, either to a chat or to the timeline, using a title, text, link
 * and thumbnail read from user_action with built-in fallbacks. Tapping share opens a bottom popup
 * whose buttons route back through onClick to reqTowechat. reqTowechat registers shareActivity for
 * the "action.Activity" broadcast and sends the request. The receiver acts on the result code
 * carried in that broadcast. On success it records hasShared, opens ActivitySpecial with the same
 * isSpecial flag and closes this screen. onDestroy unregisters the receiver again, tolerating one
 * already unregistered, and recycles the thumbnail.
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
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.garreria.app.tools.ExitApp;
import com.jalbetro.tools.HolderActivity;
import com.jalbetro.tools.Tools;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class ActivityShare extends HolderActivity implements View.OnClickListener {

	private LinearLayout shareRoot;
	private IWXAPI iwxapi;
	private PopupWindow popupWindow;
	/**
	 * Filled in initView from user_action. The title and content fall back to built-in text when
	 * their keys are absent.
	 */
	private String sjareTitle, shareContent, shareLink;
	private Bitmap shareImage;
	private SharedPreferences user_action;
	/**
	 * Taken from the launching intent and passed on unchanged to ActivitySpecial after a
	 * successful share.
	 */
	private boolean specialOrder;

	@SuppressLint({ "InlinedApi", "InflateParams" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);
		ExitApp.getInstance().addActivity(this);
		initView();
	}

	private void initView() {
		specialOrder = getIntent().getBooleanExtra("isSpecial", false);
		user_action = getSharedPreferences("user_action", MODE_PRIVATE);

		sjareTitle = user_action.getString("share_title",
				"【AA巴士送你100元】全省各地车票5折优惠");
		shareContent = user_action.getString("share_content",
				"广深40元，广珠35，深珠40，广州←→湛江/遂溪/廉江38元，深圳←→湛江/遂溪/廉江50元，珠海←→湛江/遂溪廉江40元");

		shareLink = user_action.getString("share_link", "");

		// share_image holds Base64 image text. Without it, the app icon resource is decoded as the
		// thumbnail.
		String sharePhoto = user_action.getString("share_image", null);
		if (sharePhoto != null) {
			shareImage = Tools.base64ToBitmap(sharePhoto);
		} else {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// false means the bitmap pixels are decoded, not just its dimensions.
			options.inJustDecodeBounds = false;
			shareImage = BitmapFactory.decodeResource(getResources(),
					R.drawable.app_icon, options);
		}
		iwxapi = WXAPIFactory.createWXAPI(this, "WECHAT_APP_ID");

		shareRoot = (LinearLayout) findViewById(R.id.shareRoot);
		findViewById(R.id.shareReturn).setOnClickListener(this);
		findViewById(R.id.shareShare).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shareReturn:
			finish();
			break;
		case R.id.shareShare:
			onShowShare();
			break;
		// These ids live in the popup view. circle_of_friends passes 1, which selects the
		// timeline, and wechat_friend passes 0, which selects a chat session.
		case R.id.circle_of_friends:
			reqTowechat(1);
			break;
		case R.id.wechat_friend:
			reqTowechat(0);
			break;
		case R.id.popup_cancle:
			// popupWindow exists only after onShowShare has run, and this button is only reachable
			// from that popup.
			popupWindow.dismiss();
			break;
		default:
		}
	}

	@SuppressLint("InflateParams")
	private void onShowShare() {
		// A fresh popup is inflated on each share tap. The null parent is used because the popup
		// view has no parent in this activity's layout.
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_share,
				null);
		popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		// Outside-touchable, focusable and a background drawable together let a tap outside the
		// popup dismiss it.
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setAnimationStyle(R.style.PopupAnimation);
		ColorDrawable colorDrawable = new ColorDrawable(getResources()
				.getColor(R.color.transparent));
		popupWindow.setBackgroundDrawable(colorDrawable);
		popupWindow.showAtLocation(shareRoot, Gravity.BOTTOM, 0, 0);
		view.findViewById(R.id.wechat_friend).setOnClickListener(this);
		view.findViewById(R.id.circle_of_friends).setOnClickListener(this);
		view.findViewById(R.id.popup_cancle).setOnClickListener(this);
	}

	/**
	 * Any value other than 0 sends to the timeline.
	 */
	private void reqTowechat(int circle_of_friends) {
		if (iwxapi.isWXAppInstalled()) {
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("action.Activity");
			// Registered before sendReq so the result broadcast is caught. It is registered again
			// on every tap.
			registerReceiver(shareActivity, intentFilter);

			WXWebpageObject webpageObject = new WXWebpageObject();
			webpageObject.extInfo = shareContent;
			webpageObject.webpageUrl = shareLink;
			WXMediaMessage message = new WXMediaMessage();
			message.description = shareContent;
			message.title = sjareTitle;
			message.mediaObject = webpageObject;
			message.setThumbImage(shareImage);

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// The current time in milliseconds serves as the request's transaction id.
			req.transaction = String.valueOf(System.currentTimeMillis());
			req.message = message;
			req.scene = circle_of_friends == 0 ? SendMessageToWX.Req.WXSceneSession
					: SendMessageToWX.Req.WXSceneTimeline;
			iwxapi.sendReq(req);

		} else {
			Tools.ToastShow(ActivityShare.this, "您的手机未安装微信",
					R.drawable.image_refresh_failed);
		}
	}

	private BroadcastReceiver shareActivity = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing error_code reads as 0 and falls to the default case, which leaves the
			// receiver registered.
			if (intent.getAction().equals("action.Activity")) {
				// 1: shared, 2: cancelled, 3: failed
				int error_code = intent.getIntExtra("error_code", 0);
				switch (error_code) {
				case 1:
					Tools.ToastShow(ActivityShare.this, "分享成功",
							R.drawable.image_refresh_succeed);
					SharedPreferences.Editor editor = user_action.edit();
					editor.putBoolean("hasShared", true);
					editor.commit();
					Intent intent2 = new Intent(ActivityShare.this,
							ActivitySpecial.class);
					intent2.putExtra("isSpecial", specialOrder);
					startActivity(intent2);
					popupWindow.dismiss();
					finish();
					unregisterReceiver(shareActivity);
					break;
				case 2:
					Tools.ToastWarming(ActivityShare.this, "分享取消",
							R.drawable.image_refresh_failed);
					unregisterReceiver(shareActivity);
					break;
				case 3:
					Tools.ToastWarming(ActivityShare.this, "分享失败",
							R.drawable.image_refresh_failed);
					unregisterReceiver(shareActivity);
					break;
				default:
					break;
				}
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN && KeyEvent.KEYCODE_BACK == keyCode) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// The receiver may already be unregistered by a result case, or never registered if no
		// share was sent. The exception covers both.
		try {
			unregisterReceiver(shareActivity);
		} catch (IllegalArgumentException e) {
			// receiver was not registered or already unregistered
		}
		super.onDestroy();
		// The thumbnail is no longer needed once the screen is destroyed, so its pixel memory is
		// freed.
		if (!shareImage.isRecycled()) {
			shareImage.recycle();
		}
		ExitApp.getInstance().removeActivity(this);
	}
}
