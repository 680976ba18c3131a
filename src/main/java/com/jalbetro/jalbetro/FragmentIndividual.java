/*
 * Runs the profile tab: it shows login state, name, points and avatar from the "MYTOKEN"
 * preferences, plus a list of info entries cached as a JSON string in "user_action". Worker
 * threads (more_run, runnable, uploadIcon) make network calls through Tools and post results to
 * myHandler, which touches views only while the fragment is still attached. Each onResume
 * refreshes the profile when a token exists. The info list is drawn from cache in onCreateView and
 * then refreshed from the server. Avatar changes go from a bottom dialog to a gallery pick or
 * camera capture, then onActivityResult, path lookup and a file upload whose success triggers
 * another profile fetch.
 */
package com.jalbetro.jalbetro;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalbetro.adapter.MyIndividualAdapter;
import com.jalbetro.tools.ListViewRelayout;
import com.jalbetro.tools.Tools;
import com.jalbetro.tools.UploadUserface;
import com.garreria.app.views.RoundImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("InflateParams")
public class FragmentIndividual extends Fragment implements View.OnClickListener {

	private View fragment_individual;
	/**
	 * mytoken holds the Base64 login token, customer id and cached profile fields; user_action
	 * holds the info-list JSON and the name and URL saved when a list row is tapped.
	 */
	private SharedPreferences mytoken, user_action;
	private TextView individual_name, individual_welcome;
	private LinearLayout individual_login, individual_advice, individual_income,
			individual_integral;
	private ListView individual_list;
	private RoundImageView individual_head;
	/**
	 * Backs the adapter of individual_list; each map has exactly the keys "name" and "id", and it
	 * is only changed in moreCheck and the COMPLETE case.
	 */
	private ArrayList<Map<String, String>> mores = new ArrayList<Map<String, String>>();
	private ListViewRelayout listViewRelayout = new ListViewRelayout();
	/**
	 * LOGIN is the decoded token, and null means logged out for every click check. dataMore is the
	 * last info-list JSON, compared in More to skip unchanged data. photo_path is set in
	 * photo_deal before uploadIcon starts and is read on that worker.
	 */
	private String customer_name, LOGIN, CUSTOMER_ID, userFace, dataMore,
			photo_path;
	private String customer_points;
	private Animation nAnimation;
	private AlertDialog dialog;
	private FrameLayout mydata_coupon;
	/**
	 * isSuccess is written by the upload worker before DONE is sent, and the handler reads it when
	 * DONE arrives.
	 */
	private boolean isSuccess, isNetworking;
	/**
	 * For the camera, this is set in camera() before capture and reused as the image in
	 * photo_deal; for the gallery, it is replaced by the URI from the result intent.
	 */
	private Uri photoUri;
	private String FAILURE = "头像上传失败", SUCCESS = "头像上传成功",
			SD_CARD_ERROR = "内存卡不存在", USERFACE = "您还未登录，清先登录";
	/**
	 * Request codes for startActivityForResult, matched in photo_deal.
	 */
	private int GAIN_FROM_LOCAL = 1, GAIN_FROM_CAMERA = 2;;
	/**
	 * Message codes for myHandler: DONE for an upload result, FINISH for a loaded profile,
	 * COMPLETE for a new list in msg.obj, ACCOMPLISH for an unchanged list, Expired for an expired
	 * token.
	 */
	private final int DONE = 1, FINISH = 2, COMPLETE = 4, ACCOMPLISH = 5,
			Expired = 9;
	/**
	 * userIcon is the logged-out avatar; my_face is the server avatar, decoded on a worker and
	 * shown on FINISH.
	 */
	private Bitmap userIcon, my_face = null;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		fragment_individual = inflater.inflate(R.layout.layout_individual, null);

		mytoken = getActivity().getSharedPreferences("MYTOKEN", Context.MODE_PRIVATE);
		user_action = getActivity().getSharedPreferences("user_action", Context.MODE_PRIVATE);

		// With inJustDecodeBounds false the full bitmap is decoded, so userIcon holds pixels
		// usable by setImageBitmap.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = false;
		userIcon = BitmapFactory.decodeResource(getActivity().getResources(),
				R.drawable.image_head, options);

		individual_name = (TextView) fragment_individual
				.findViewById(R.id.individual_name);
		individual_welcome = (TextView) fragment_individual
				.findViewById(R.id.individual_welcome);
		individual_login = (LinearLayout) fragment_individual
				.findViewById(R.id.individual_login);
		individual_advice = (LinearLayout) fragment_individual
				.findViewById(R.id.individual_advice);
		individual_income = (LinearLayout) fragment_individual
				.findViewById(R.id.individual_income);
		individual_integral = (LinearLayout) fragment_individual
				.findViewById(R.id.individual_integral);
		individual_head = (RoundImageView) fragment_individual
				.findViewById(R.id.individual_head);
		individual_list = (ListView) fragment_individual
				.findViewById(R.id.individual_list);

		nAnimation = AnimationUtils.loadAnimation(getActivity(),
				R.anim.dialog_animation);

		mydata_coupon = (FrameLayout) fragment_individual
				.findViewById(R.id.mydata_coupon);

		mydata_coupon.setOnClickListener(this);
		individual_login.setOnClickListener(this);
		individual_advice.setOnClickListener(this);
		individual_integral.setOnClickListener(this);
		individual_head.setOnClickListener(this);
		individual_income.setOnClickListener(this);

		individual_list.setFocusable(false);

		// Reads the id and name from the tapped row's views, not from mores. It saves MORE_URL
		// plus the id, for example id "3" gives MORE_URL + "3", and commit writes synchronously
		// before ActivityMoreInto starts.
		individual_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				TextView name = (TextView) view.findViewById(R.id.more_item);
				TextView id_ = (TextView) view.findViewById(R.id.more_id);
				SharedPreferences.Editor editor = user_action.edit();
				editor.putString("into_url", Tools.MORE_URL + id_.getText().toString());
				editor.putString("into_name", name.getText().toString());
				editor.commit();
				Intent other = new Intent(getActivity(), ActivityMoreInto.class);
				startActivity(other);
			}
		});
		moreCheck();
		return fragment_individual;
	}

	/**
	 * When a cache exists, it is parsed and shown at once, and the network refresh runs only if
	 * online. Without a cache, only the refresh runs. A JSONException on the cache prints the
	 * trace and skips the refresh, because the thread start sits inside the try.
	 */
	private void moreCheck() {
		dataMore = user_action.getString("dataMore", null);
		isNetworking = Tools.checkNetworkAvailable(getActivity());

		if (dataMore != null) {
			JSONArray data;
			try {
				data = new JSONArray(dataMore);

				int length = data.length();
				// Clearing first means a recreated view does not add duplicate rows when this runs
				// again.
				mores.clear();
				for (int i = 0; i < length; i++) {
					JSONObject item;
					// Each element is read with getString and reparsed, so an element may be a
					// JSON object or a string holding one.
					item = new JSONObject(data.getString(i));
					Map<String, String> more_item = new HashMap<String, String>();
					more_item.put("name", item.getString("name"));
					more_item.put("id", item.getString("id"));
					mores.add(more_item);
				}
				individual_list.setAdapter(new MyIndividualAdapter(mores,
						getActivity()));
				// Run after every adapter change, here and on COMPLETE, so the list's height
				// follows its current rows.
				listViewRelayout.setListViewHeightBasedOnChildren(individual_list);
				if (isNetworking)
					new Thread(more_run).start();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (isNetworking)
			new Thread(more_run).start();
	}

	/**
	 * Prepares a Looper on this worker thread before calling More() and quits it, so the thread
	 * ends once More() returns. Nothing runs if the fragment is already detached.
	 */
	Tools.MyRunnable more_run = new Tools.MyRunnable(getActivity()) {
		public void run() {
			if (getActivity() != null) {
				Looper.prepare();
				More();
				Looper.myLooper().quit();
				Looper.loop();
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		initInfo();
	}

	/**
	 * Runs on every resume, so a login or logout done on another screen shows on return. Stored
	 * values appear first: missing points show as "0". A fresh fetch then runs if the network is
	 * up.
	 */
	private void initInfo() {
		LOGIN = Tools.decryptBASE64(mytoken.getString("customer_token", null));
		CUSTOMER_ID = mytoken.getString("customer_id", null);

		if (LOGIN != null) {
			userFace = mytoken.getString("customer_userface", null);
			individual_name.setText(mytoken.getString("customer_name", null));
			customer_points = mytoken.getString("customer_points", "0");
			individual_welcome.setText(customer_points + " 积分");
			if (userFace != null)
				individual_head.setImageBitmap(Tools.base64ToBitmap(userFace));
			if (Tools.checkNetworkAvailable(getActivity()))
				new Thread(runnable).start();
		} else {
			individual_welcome.setText("欢迎来到" + Tools.APP_NAME);
			individual_name.setText("未登录");
			individual_head.setImageBitmap(userIcon);
		}
	}

	@Override
	public void onClick(View v) {
		// One listener serves the fragment's views and the avatar dialog's buttons. The three
		// dialog cases rely on dialog having been created by the individual_head case.
		switch (v.getId()) {
		case R.id.gain_from_local:
			local();
			dialog.dismiss();
			break;
		case R.id.gain_from_camera:
			camera();
			dialog.dismiss();
			break;
		case R.id.gain_cancle:
			dialog.dismiss();
			break;
		case R.id.individual_head:
			if (LOGIN == null) {
				Tools.ToastShow(getActivity(), USERFACE,
						R.drawable.image_refresh_failed);
			} else {

				View view = LayoutInflater.from(getActivity()).inflate(
						R.layout.dialog_selectpic, null);
				dialog = new AlertDialog.Builder(getActivity()).create();
				// show() comes first so the dialog's window exists before its content is replaced
				// by the custom view.
				dialog.show();
				Window window = dialog.getWindow();
				window.setGravity(Gravity.BOTTOM);
				window.setContentView(view);
				view.clearAnimation();
				view.startAnimation(nAnimation);
				dialog.getWindow().findViewById(R.id.gain_from_local)
						.setOnClickListener(this);
				dialog.getWindow().findViewById(R.id.gain_from_camera)
						.setOnClickListener(this);
				dialog.getWindow().findViewById(R.id.gain_cancle)
						.setOnClickListener(this);
			}
			break;
		case R.id.individual_login:
			// Logged out opens ActivityLogin with extra login=1; logged in opens ActivityMydata.
			if (LOGIN == null) {
				Intent intent = new Intent(getActivity(), ActivityLogin.class);
				intent.putExtra("login", 1);
				startActivity(intent);
			} else
				intextTo(ActivityMydata.class);
			break;
		case R.id.individual_advice:
			intextTo(ActivityAdvice.class);
			break;
		case R.id.mydata_coupon:
			if (LOGIN == null) {
				Tools.ToastShow(getActivity(), Tools.NOT_LOGINED,
						R.drawable.image_refresh_failed);
			} else
				intextTo(ActivityCoupons.class);
			break;
		case R.id.individual_income:
			if (LOGIN == null) {
				Tools.ToastShow(getActivity(), Tools.NOT_LOGINED,
						R.drawable.image_refresh_failed);
			} else
				intextTo(ActivityIncome.class);
			break;
		case R.id.individual_integral:
			if (LOGIN == null) {
				Tools.ToastShow(getActivity(), Tools.NOT_LOGINED,
						R.drawable.image_refresh_failed);
			} else
				intextTo(ActivityIntegral.class);
			break;
		default:
			break;
		}
	}

	private void intextTo(Class<?> cls) {
		Intent intent = new Intent(getActivity(), cls);
		startActivity(intent);
	}

	/**
	 * Wraps gain_info in a Looper like more_run. It starts from initInfo and again after a
	 * successful avatar upload.
	 */
	Tools.MyRunnable runnable = new Tools.MyRunnable(getActivity()) {
		public void run() {
			if (getActivity() != null) {
				Looper.prepare();
				gain_info();
				Looper.myLooper().quit();
				Looper.loop();
			}
		}
	};

	/**
	 * Requests action customer_info with the token and customer id. On success it reparses "data"
	 * as a JSON object string, caches the profile and sends FINISH. A missing gender, email,
	 * birthday or commission key throws before commit, so nothing is saved and FINISH is not sent.
	 */
	private void gain_info() {
		Map<String, Object> action = new HashMap<>();
		action.put("action", "customer_info");
		action.put("token", LOGIN);
		action.put("customer_id", CUSTOMER_ID);
		String url = Tools.GetUrl(action);

		String my_info = Tools.requestUrl(url, getActivity());

		if (my_info != null) {
			JSONObject infoObject;
			try {
				infoObject = new JSONObject(my_info);
				if (infoObject.getBoolean("success")) {
					JSONObject data = new JSONObject(
							infoObject.getString("data"));
					customer_name = data.getString("name");
					my_face = Tools.bitmap(getActivity(), data.getString("userface"));
					// Without a "points" key, customer_points keeps the stored value read in
					// initInfo.
					if (data.has("points"))
						customer_points = data.getString("points");
					// When the avatar cannot be decoded, userFace keeps the value read in
					// initInfo, so the stored avatar is not erased.
					if (my_face != null)
						userFace = Tools.bitmaptoString(my_face);
					SharedPreferences.Editor editor = mytoken.edit();
					editor.putString("customer_name", customer_name);
					editor.putString("customer_gender", data.getString("gender"));
					editor.putString("customer_email", data.getString("email"));
					editor.putString("customer_birthday",
							data.getString("birthday"));
					editor.putString("customer_commission",
							data.getString("commission"));
					editor.putString("customer_userface", userFace);
					editor.putString("customer_points", customer_points);
					editor.commit();
					Tools.sendMsg(myHandler, FINISH);
				} else {
					// Only error_code 6 reaches the handler; other failures and a null response
					// change nothing.
					if (infoObject.getInt("error_code") == 6)
						Tools.sendMsg(myHandler, Expired);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Fetches action "informations". If the returned data string equals dataMore, it only sends
	 * ACCOMPLISH. Otherwise it caches the string and hands a new list to the handler.
	 */
	private void More() {
		String result;
		Map<String, Object> params = new HashMap<>();
		params.put("action", "informations");

		result = Tools.requestUrl(Tools.GetUrl(params), getActivity());
		try {
			if (result != null) {
				JSONObject info = new JSONObject(result);
				if (info.getBoolean("success")) {
					if (!info.getString("data").equals(dataMore)) {
						dataMore = info.getString("data");
						JSONArray data = new JSONArray(
								info.getString("data"));

						int length = data.length();
						// A separate list is built here on the worker and handed over as msg.obj,
						// leaving mores untouched until the handler swaps the contents.
						ArrayList<Map<String, String>> list = new ArrayList<Map<String, String>>();
						for (int i = 0; i < length; i++) {
							JSONObject item;
							item = new JSONObject(data.getString(i));
							Map<String, String> more_item = new HashMap<String, String>();
							more_item.put("name", item.getString("name"));
							more_item.put("id", item.getString("id"));
							list.add(more_item);
						}
						SharedPreferences.Editor editor = user_action
								.edit();
						editor.putString("dataMore", dataMore);
						editor.commit();

						myHandler.obtainMessage(COMPLETE, list).sendToTarget();
					} else
						Tools.sendMsg(myHandler, ACCOMPLISH);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Drops every message once the fragment is detached. Each case also removes queued messages
	 * with the same code, so repeated posts do not act twice.
	 */
	Tools.MyHandler myHandler = new Tools.MyHandler(getActivity()) {
		public void handleMessage(Message msg) {
			if (getActivity() != null) {
				switch (msg.what) {
				case FINISH:
					individual_name.setText(customer_name);
					individual_welcome.setText(customer_points + " 积分");
					if (my_face != null)
						individual_head.setImageBitmap(my_face);
					myHandler.removeMessages(FINISH);
					break;
				// On success the profile is fetched again so the new server avatar is shown and
				// cached.
				case DONE:
					if (isSuccess) {
						new Thread(runnable).start();
						Tools.ToastShow(getActivity(), SUCCESS,
								R.drawable.image_refresh_succeed);
					} else
						Tools.ToastShow(getActivity(), FAILURE,
								R.drawable.image_refresh_failed);
					myHandler.removeMessages(DONE);
					break;
				case COMPLETE:
					// The shown list changes here, on the main thread.
					mores.clear();
					mores.addAll((ArrayList<Map<String, String>>) msg.obj);
					individual_list.setAdapter(new MyIndividualAdapter(mores,
							getActivity()));
					listViewRelayout.setListViewHeightBasedOnChildren(individual_list);
					myHandler.removeMessages(COMPLETE);
					break;
				case ACCOMPLISH:
					myHandler.removeMessages(ACCOMPLISH);
					break;
				// Removes every login and profile key, including the token, so initInfo sees LOGIN
				// as null, then opens the login screen with extra login=6.
				case Expired:
					Toast.makeText(getActivity(), Tools.EXPIRE_HINT, Toast.LENGTH_SHORT).show();
					SharedPreferences.Editor editor = mytoken.edit();
					editor.remove("customer_name");
					editor.remove("customer_gender");
					editor.remove("customer_email");
					editor.remove("customer_birthday");
					editor.remove("customer_points");
					editor.remove("customer_phone");
					editor.remove("customer_userface");
					editor.remove("customer_id");
					editor.remove("customer_token");
					editor.commit();
					Intent login = new Intent(getActivity(), ActivityLogin.class);
					login.putExtra("login", 6);
					startActivity(login);
					break;
				default:
					break;
				}
			}
		}
	};

	/**
	 * Opens a picker for any image type; the chosen URI returns under GAIN_FROM_LOCAL.
	 */
	private void local() {
		Intent intent2 = new Intent();
		intent2.setType("image/*");
		intent2.setAction(Intent.ACTION_PICK);
		startActivityForResult(intent2, GAIN_FROM_LOCAL);
		dialog.dismiss();
	}

	/**
	 * Inserts an empty MediaStore row to get a URI for the camera to write into. The URI is kept
	 * in photoUri, since photo_deal uses it instead of the result intent. Without mounted external
	 * storage, only a toast appears.
	 */
	private void camera() {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			ContentValues values = new ContentValues();
			photoUri = getActivity().getContentResolver().insert(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);

			startActivityForResult(intent, GAIN_FROM_CAMERA);
		} else
			Toast.makeText(getActivity(), SD_CARD_ERROR, 1).show();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is handled, so a cancelled pick or capture leaves the avatar unchanged.
		if (resultCode == getActivity().RESULT_OK)
			photo_deal(requestCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * The gallery path takes its URI from the result and stops with a toast when the intent or its
	 * URI is null. Any other request code uses photoUri from camera(). An unresolvable path gives
	 * a warning instead of an upload.
	 */
	private void photo_deal(int requestCode, Intent data) {
		if (requestCode == GAIN_FROM_LOCAL) {
			if (data == null) {
				Toast.makeText(getActivity(), "选择图片文件出错", 1).show();
				return;
			}
			photoUri = data.getData();
			if (photoUri == null) {
				Toast.makeText(getActivity(), "选择图片文件出错", 1).show();
				return;
			}
		}
		photo_path = getRealPathFromURI(photoUri);
		if (photo_path != null) {
			new Thread(uploadIcon).start();
		} else {
			Tools.ToastWarming(getActivity(), "无法获取图片路径，请重新选取",
					R.drawable.image_refresh_failed);
		}
	}

	/**
	 * Resolves a content URI to a file path through the MediaStore DATA column. It returns null
	 * when the query gives no cursor, no rows or no DATA column.
	 */
	public String getRealPathFromURI(Uri photoUri) {
		String path = null;

		String[] proj = { MediaStore.Images.Media.DATA };

		Cursor cursor = getActivity().getContentResolver().query(photoUri,
				proj, null, null, null);
		if (cursor == null)
			return null;
		// Only the first row is used; an absent DATA column gives index -1 and leaves path null.
		if (cursor.moveToFirst()) {
			int column_index = cursor
					.getColumnIndex(MediaStore.Images.Media.DATA);
			if (column_index >= 0)
				path = cursor.getString(column_index);
		}
		cursor.close();
		return path;
	}

	/**
	 * Wraps uploadUserface in a Looper; it is started only after photo_path is set.
	 */
	Tools.MyRunnable uploadIcon = new Tools.MyRunnable(getActivity()) {
		public void run() {
			if (getActivity() != null) {
				Looper.prepare();
				uploadUserface();
				Looper.myLooper().quit();
				Looper.loop();
			}
		}
	};

	/**
	 * Sends the file name and the local path as URL parameters and uploads the file; for example,
	 * "/sdcard/DCIM/a.jpg" sends file_name "a.jpg". isSuccess is set before DONE is sent because
	 * the handler reads it on DONE. error_code 6 sends Expired.
	 */
	public void uploadUserface() {
		File file = new File(photo_path);

		String name = file.getName();

		Map<String, Object> params = new HashMap<>();
		params.put("action", "alter_userface");
		params.put("customer_id", mytoken.getString("customer_id", null));
		params.put("token", LOGIN);
		params.put("file_name", name);
		String url = Tools.GetUrl(params) + "&file=" + photo_path;

		params.put("file", photo_path);
		String userface = UploadUserface.uploadFile(file, url);

		if (userface != null) {
			try {
				JSONObject data_signature = new JSONObject(userface);
				if (data_signature.getBoolean("success")) {
					isSuccess = true;
					Tools.sendMsg(myHandler, DONE);
				} else {
					if (data_signature.getInt("error_code") == 6)
						Tools.sendMsg(myHandler, Expired);
					isSuccess = false;
				}
			} catch (JSONException e) {
				isSuccess = false;
			}
		} else
			isSuccess = false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears any posted copies of the three runnables from myHandler's queue when the fragment
		// is destroyed.
		myHandler.removeCallbacks(uploadIcon);
		myHandler.removeCallbacks(runnable);
		myHandler.removeCallbacks(more_run);
	}

}
