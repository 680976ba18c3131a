/*
 * Renders one row per ScheduleBean with its time, endpoints and up to three fares: original,
 * discount and special. The bean's order code drives the status text and backgrounds: 1 bookable,
 * 2 expired, 3 full. Tapping a fare goes to original, discountBook or special; each needs a stored
 * customer_token, and without one check() shows a login prompt. When booking can go ahead, the
 * schedule id, price and time are written to the user_action preferences. The original fare starts
 * the next activity through handle, while discount and special fares show a hint whose confirm
 * button, handled in this adapter's onClick, uses isOrder and specialOrder to pick the next
 * screen.
 */
package com.jalbetro.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jalbetro.adapterview.ScheduleBean;
import com.jalbetro.jalbetro.ActivityLogin;
import com.jalbetro.jalbetro.ActivityRefer;
import com.jalbetro.jalbetro.ActivityShare;
import com.jalbetro.jalbetro.ActivitySpecial;
import com.jalbetro.jalbetro.ActivityeEndorse;
import com.jalbetro.jalbetro.R;
import com.jalbetro.tools.Schedule;
import com.jalbetro.tools.Tools;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 班次界面的适配器
 */

public class MyScheduleAdapter extends BaseAdapter implements OnClickListener {

	private ArrayList<ScheduleBean> schedules;
	/**
	 * user_action stores the chosen schedule_id, ticket_price and ticket_time and is read for
	 * hasShared; mytoken is read only for customer_token, which gates every fare tap.
	 */
	private SharedPreferences user_action, mytoken;
	/**
	 * Only the most recent dialog of each kind is kept; onClick dismisses whichever one these
	 * fields point to.
	 */
	private AlertDialog dialog, hint;
	private WeakReference<Activity> reference;
	/**
	 * 0 routes the original fare to ActivityRefer and 1 to ActivityeEndorse; 1 also keeps the
	 * discount and special fares hidden, and the value is forwarded as the "alter" extra.
	 */
	private int flag;
	/**
	 * isOrder tells the hint's confirm button whether to open the next screen; specialOrder is
	 * true after a special-fare tap and false after a discount-fare tap.
	 */
	private boolean isOrder, specialOrder;

	public MyScheduleAdapter(ArrayList<ScheduleBean> schedules, Activity activity, int flag) {
		this.schedules = schedules;
		this.flag = flag;
		reference = new WeakReference<Activity>(activity);
		user_action = activity.getSharedPreferences("user_action", Context.MODE_PRIVATE);
		mytoken = activity.getSharedPreferences("MYTOKEN", Context.MODE_PRIVATE);
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		Schedule schedule = null;

		if (convertView == null) {

			schedule = new Schedule();
			convertView = LayoutInflater.from(reference.get()).inflate(R.layout.item_schedule, null);
			schedule.times_hour = (TextView) convertView.findViewById(R.id.times_hour);
			schedule.times_from = (TextView) convertView.findViewById(R.id.times_from);
			schedule.times_to = (TextView) convertView.findViewById(R.id.times_to);
			schedule.price_original = (TextView) convertView.findViewById(R.id.price_original);
			schedule.original_status = (TextView) convertView.findViewById(R.id.original_status);
			schedule.price_discount = (TextView) convertView.findViewById(R.id.price_discount);
			schedule.discount_status = (TextView) convertView.findViewById(R.id.discount_status);
			schedule.price_special = (TextView) convertView.findViewById(R.id.price_special);
			schedule.special_status = (TextView) convertView.findViewById(R.id.special_status);
			schedule.original_order = (FrameLayout) convertView.findViewById(R.id.original_order);
			schedule.discount_order = (FrameLayout) convertView.findViewById(R.id.discount_order);
			schedule.special_book = (FrameLayout) convertView.findViewById(R.id.special_book);
			schedule.originalPosi = (FrameLayout) convertView.findViewById(R.id.originalPosi);
			schedule.discountPosi = (FrameLayout) convertView.findViewById(R.id.discountPosi);
			schedule.specialPosi = (FrameLayout) convertView.findViewById(R.id.specialPosi);

			convertView.setTag(schedule);
		} else {
			schedule = (Schedule) convertView.getTag();
			// Recycled rows are reset because the code below only ever makes the discount and
			// special fares visible and sets their texts, and never hides or clears them.
			schedule.reset();
		}

		schedule.times_hour.setText(schedules.get(position).getTime());
		schedule.times_from.setText(schedules.get(position).getFrom());
		schedule.times_to.setText(schedules.get(position).getTo());

		schedule.price_original.setText(schedules.get(position).getPrice());

		// A non-numeric order string makes parseInt throw; codes other than 1 to 3 fall to default
		// and leave only the time, endpoints and original price set.
		final int order = Integer.parseInt(schedules.get(position).getOrder());
		boolean isSpecial = schedules.get(position).isSpecial();
		boolean isDiscount = schedules.get(position).isDiscount();

		// Quantities stay strings; only exactly "0" counts as sold out, so "00" would still show
		// as available.
		final String specialNum = schedules.get(position).getQuantity();
		final String discountNum = schedules.get(position).getDiscount_quantity();

		switch (order) {
		case 1:
			schedule.original_status.setText("可预订");
			schedule.originalPosi.setBackgroundResource(R.drawable.bg_normal);
			// With flag 1, only the original fare is ever shown.
			if (flag != 1) {

				if (isSpecial) {
					schedule.special_book.setVisibility(View.VISIBLE);
					schedule.price_special.setText(schedules.get(position).getSpecial_price());
					if (specialNum.equals("0")) {
						schedule.special_status.setText("已抢光");
						schedule.specialPosi.setBackgroundResource(R.drawable.bg_unable);
					} else {
						schedule.special_status.setText("少量");
						schedule.specialPosi.setBackgroundResource(R.drawable.bg_special);
					}
				}

				if (isDiscount) {
					schedule.discount_order.setVisibility(View.VISIBLE);
					schedule.price_discount.setText(schedules.get(position).getDiscount_price());
					if (discountNum.equals("0")) {
						schedule.discount_status.setText("已抢光");
						schedule.discountPosi.setBackgroundResource(R.drawable.bg_unable);
					} else {
						schedule.discount_status.setText("少量");
						schedule.discountPosi.setBackgroundResource(R.drawable.bg_discount);
					}
				}
			}
			break;

		// Expired: every shown fare is greyed out with the expired text, whatever its quantity.
		case 2:
			schedule.original_status.setText("已过期");
			schedule.originalPosi.setBackgroundResource(R.drawable.bg_unable);

			if (flag != 1) {

				if (isSpecial) {
					schedule.special_book.setVisibility(View.VISIBLE);
					schedule.special_status.setText("已过期");
					schedule.specialPosi.setBackgroundResource(R.drawable.bg_unable);
					schedule.price_special.setText(schedules.get(position).getSpecial_price());
				}

				if (isDiscount) {
					schedule.price_discount.setText(schedules.get(position).getDiscount_price());
					schedule.discount_order.setVisibility(View.VISIBLE);
					schedule.discount_status.setText("已过期");
					schedule.discountPosi.setBackgroundResource(R.drawable.bg_unable);
				}
			}
			break;

		// Full: the original fare uses image_position rather than bg_unable, while the other fares
		// are greyed out.
		case 3:
			schedule.original_status.setText("已满座");
			schedule.originalPosi.setBackgroundResource(R.drawable.image_position);

			if (flag != 1) {

				if (isSpecial) {
					schedule.special_book.setVisibility(View.VISIBLE);
					schedule.special_status.setText("已满座");
					schedule.price_special.setText(schedules.get(position).getSpecial_price());
					schedule.specialPosi.setBackgroundResource(R.drawable.bg_unable);
				}

				if (isDiscount) {
					schedule.price_discount.setText(schedules.get(position).getDiscount_price());
					schedule.discount_order.setVisibility(View.VISIBLE);
					schedule.discount_status.setText("已满座");
					schedule.discountPosi.setBackgroundResource(R.drawable.bg_unable);
				}
			}
			break;

		default:
			break;
		}

		// Listeners are reattached on every bind so a recycled row acts on its current item; order
		// is captured now, while the id, price and time are read at tap time.
		schedule.original_order.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				original(order, schedules.get(position).getSchedule_id(), schedules.get(position).getPrice(),
						schedules.get(position).getTime(), schedules.get(position).isGet_on_pay());

			}
		});

		schedule.discount_order.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// discountNum is passed as the status that discountBook tests for "0".
				discountBook(order, discountNum, schedules.get(position).getSchedule_id(),
						schedules.get(position).getDiscount_price(), schedules.get(position).getTime());

			}
		});

		schedule.special_book.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				special(order, specialNum, schedules.get(position).getSchedule_id(),
						schedules.get(position).getSpecial_price(), schedules.get(position).getTime());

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

		return schedules.get(position);
	}

	@Override
	public int getCount() {

		return schedules.size();
	}

	/**
	 * expired carries the order code. A zero quantity or code 3 shows the sold-out text and code 2
	 * the expired text, each with isOrder false, so confirming them opens nothing. Only code 1
	 * with a quantity above zero saves the selection and shows DISCOUNT_HINT with isOrder true.
	 */
	private void discountBook(int expired, String status, String schedule_id, String price, String time) {

		// Set before the token check so the later hint confirm knows the tap came from the
		// discount fare.
		specialOrder = false;
		if (mytoken.getString("customer_token", null) != null) {

			switch (expired) {
			case 1:
				if (!status.equals("0")) {

					isOrder = true;
					SharedPreferences.Editor editor = user_action.edit();
					editor.putString("schedule_id", schedule_id);
					editor.putString("ticket_price", price);
					editor.putString("ticket_time", time);
					// commit() writes synchronously, so the selection is stored before the hint
					// can be confirmed.
					editor.commit();
					hintShow(Tools.DISCOUNT_HINT);

				} else {

					isOrder = false;
					hintShow("亲，该车票已经被抢光了哦！");
				}
				break;

			case 2:
				isOrder = false;
				hintShow("亲，该车班次已过期，不能预订哦！");
				break;

			case 3:
				isOrder = false;
				hintShow("亲，该车票已经被抢光了哦！");
				break;

			default:
				break;
			}

		} else {

			check();
		}
	}

	/**
	 * Follows the same rules as discountBook, but marks specialOrder true and shows SPECIAL_HINT.
	 */
	private void special(int expired, String status, String schedule_id, String price, String time) {

		specialOrder = true;

		if (mytoken.getString("customer_token", null) != null) {

			switch (expired) {
			case 1:
				if (!status.equals("0")) {

					isOrder = true;
					SharedPreferences.Editor editor = user_action.edit();
					editor.putString("schedule_id", schedule_id);
					editor.putString("ticket_price", price);
					editor.putString("ticket_time", time);
					editor.commit();
					hintShow(Tools.SPECIAL_HINT);
				} else {

					isOrder = false;
					hintShow("亲，该车票已经被抢光了哦！");
				}
				break;

			case 2:
				isOrder = false;
				hintShow("亲，该车班次已过期，不能预订哦！");
				break;

			case 3:
				isOrder = false;
				hintShow("亲，该车票已经被抢光了哦！");
				break;

			default:
				break;
			}

		} else {

			check();
		}
	}

	/**
	 * Unlike the other fares, there is no quantity check and no hint; any flag other than 0 or 1
	 * ignores the tap.
	 */
	private void original(int expired, String schedule_id, String price, String time, boolean canGetonPay) {

		if (mytoken.getString("customer_token", null) != null) {

			switch (flag) {
			case 0:
				handle(expired, ActivityRefer.class, schedule_id, price, time, canGetonPay);
				break;
			case 1:
				handle(expired, ActivityeEndorse.class, schedule_id, price, time, canGetonPay);
				break;

			default:
				break;
			}

		} else {

			check();
		}
	}

	/**
	 * Only code 1 saves the selection and starts the given activity with the alter and get_on_pay
	 * extras; codes 2 and 3 show a toast and any other code does nothing.
	 */
	private void handle(int expired, Class<?> into, String schedule_id, String price, String time, boolean canGetonPay) {

		switch (expired) {
		case 1:
			SharedPreferences.Editor editor = user_action.edit();
			editor.putString("schedule_id", schedule_id);
			editor.putString("ticket_price", price);
			editor.putString("ticket_time", time);
			editor.commit();
			Intent intent = new Intent(reference.get(), into);
			intent.putExtra("alter", flag);
			intent.putExtra("get_on_pay", canGetonPay);
			reference.get().startActivity(intent);
			break;

		case 2:
			Tools.ToastShow(reference.get(), "该车班次已过期，不能预订", R.drawable.image_refresh_failed);
			break;

		case 3:
			Tools.ToastShow(reference.get(), "该车座位已满，暂不能预订", R.drawable.image_refresh_failed);
			break;

		default:
			break;
		}
	}

	/**
	 * Builds a new login prompt on each call and routes its cancel and login buttons to this
	 * adapter's onClick.
	 */
	private void check() {

		dialog = new AlertDialog.Builder(reference.get(), R.style.load_dialog2).create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		// The layout is set after show(), because showing the AlertDialog installs its own
		// content, which would replace a layout set earlier.
		dialog.getWindow().setContentView(R.layout.dialog_check);
		dialog.getWindow().findViewById(R.id.check_cancle).setOnClickListener(this);
		dialog.getWindow().findViewById(R.id.check_login).setOnClickListener(this);
	}

	/**
	 * Shows content in the dialog_hint layout; its confirm button reaches onClick, which reads the
	 * isOrder value set just before this call.
	 */
	private void hintShow(String content) {

		hint = new AlertDialog.Builder(reference.get(), R.style.load_dialog2).create();
		hint.setCanceledOnTouchOutside(true);
		Window window2 = hint.getWindow();
		hint.show();
		window2.setContentView(R.layout.dialog_hint);

		TextView hint_text = (TextView) hint.getWindow().findViewById(R.id.refer_hint_text);
		hint_text.setText(content);
		hint.getWindow().findViewById(R.id.refer_hint_confirm).setOnClickListener(this);
	}

	/**
	 * Serves the buttons of both dialog kinds and tells them apart by view id.
	 */
	@Override
	public void onClick(View v) {

		Intent intent = null;
		boolean hasShared;

		switch (v.getId()) {
		case R.id.check_login:
			dialog.dismiss();
			intent = new Intent(reference.get(), ActivityLogin.class);
			intent.putExtra("login", 2);
			reference.get().startActivity(intent);
			break;

		case R.id.check_cancle:
			dialog.dismiss();
			break;

		case R.id.refer_hint_confirm:
			hint.dismiss();

			if (isOrder) {
				// hasShared defaults to false, so a user with no stored value goes to
				// ActivityShare rather than ActivitySpecial.
				hasShared = user_action.getBoolean("hasShared", false);
				intent = new Intent(reference.get(), hasShared ? ActivitySpecial.class : ActivityShare.class);
				intent.putExtra("isSpecial", specialOrder);
				reference.get().startActivity(intent);
			}
			break;

		default:
			break;
		}
	}
}
