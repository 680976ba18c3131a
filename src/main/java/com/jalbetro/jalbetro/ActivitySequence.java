/*
 * Shows a four-page pager, one fragment per day from today to three days ahead, with previous/next
 * labels and a date caption. initDate() builds the day labels and the shared static DateList
 * before initView() opens the page stored as date_id. Every page change writes the chosen label to
 * user_action as orderDate, so code reading that key sees the current selection. The label colours
 * mark the ends of the range: dayPre is dimmed on page 0 and dayNext on page 3.
 */
package com.jalbetro.jalbetro;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.garreria.app.beans.DateBean;
import com.garreria.app.tools.ExitApp;
import com.jalbetro.tools.HolderActivity;
import com.garreria.app.adapters.MyFragmentPagerAdapter;
import com.jalbetro.tools.Tools;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class ActivitySequence extends HolderActivity implements
		ViewPager.OnPageChangeListener, View.OnClickListener {

	private FrameLayout sequenceReturn;
	private TextView dayPre, dayNext;
	private TextView dateText;
	private ViewPager sequencePager;
	private int currentPage = 0;
	private SharedPreferences user_action;
	/**
	 * The order of adding sets the page index: page i shows fragment i+1 for the day today+i.
	 */
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	private Sequence_first fragment1 = new Sequence_first();
	private Sequence_second fragment2 = new Sequence_second();
	private Sequence_third fragment3 = new Sequence_third();
	private Sequence_fourth fragment4 = new Sequence_fourth();
	private ArrayList<DateBean> DateShow = null;
	/**
	 * Public static so other classes can read the day list. It is filled by initDate and cleared
	 * in onDestroy.
	 */
	public static ArrayList<String> DateList = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_sequence);
		ExitApp.getInstance().addActivity(this);
		user_action = getSharedPreferences("user_action", MODE_PRIVATE);
		fragments.add(fragment1);
		fragments.add(fragment2);
		fragments.add(fragment3);
		fragments.add(fragment4);
		// Must run before initView, because setSelection reads DateShow.
		initDate();
		initView();
	}

	private void initDate() {

		DateShow = new ArrayList<DateBean>();
		DateList = new ArrayList<String>();
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		cal.add(Calendar.DATE, 0);
		// Index 0 is today, index 1 is tomorrow, and so on to index 3. DateList keeps plain
		// yyyy-MM-dd text, while each DateShow name appends the Tools.week suffix for that day of
		// the week.
		for (int i = 0; i < 4; i++) {
			ActivitySequence.DateList.add(formatter.format(cal.getTime()));
			String name = formatter.format(cal.getTime())
					+ Tools.week(cal.get(Calendar.DAY_OF_WEEK));
			DateBean bean = new DateBean(name, i);
			DateShow.add(bean);
			cal.add(Calendar.DATE, 1);
		}
	}

	private void initView() {
		Intent intent = getIntent();
		// Defaults to 0. A stored value outside 0–3 leaves the caption and orderDate unset,
		// because setSelection ignores it.
		int date_id = user_action.getInt("date_id", 0);
		int alter = intent.getIntExtra("alter", 0);
		getIntent().putExtra("alter", alter);
		sequenceReturn = (FrameLayout) findViewById(R.id.sequenceReturn);
		dayPre = (TextView) findViewById(R.id.dayPre);
		dayNext = (TextView) findViewById(R.id.dayNext);
		dateText = (TextView) findViewById(R.id.dateText);
		dayPre.setOnClickListener(this);
		dayNext.setOnClickListener(this);
		sequenceReturn.setOnClickListener(this);
		sequencePager = (ViewPager) findViewById(R.id.sequencePager);
		sequencePager.setAdapter(new MyFragmentPagerAdapter(
				getSupportFragmentManager(), fragments));
		sequencePager.addOnPageChangeListener(this);
		// setSelection is also called directly, so the caption and orderDate are set even if no
		// page-change event fires, for example when date_id is 0 and the pager is already on page
		// 0.
		sequencePager.setCurrentItem(date_id);
		setSelection(date_id);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sequenceReturn:
			finish();
			break;
		case R.id.dayPre:
			dayNext.setTextColor(getResources().getColor(R.color.app_color));
			// On page 0 this asks for item -1, which ViewPager clamps to 0.
			sequencePager.setCurrentItem(currentPage - 1);
			if (currentPage == 0) {
				dayPre.setTextColor(getResources().getColor(R.color.color_text));
			}
			break;
		case R.id.dayNext:
			dayPre.setTextColor(getResources().getColor(R.color.app_color));
			sequencePager.setCurrentItem(currentPage + 1);
			if (currentPage == 3) {
				dayNext.setTextColor(getResources().getColor(R.color.color_text));
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	/**
	 * Both labels are first reset to the app colour, then the end label is dimmed. For example,
	 * position 3 leaves dayPre in the app colour and greys dayNext.
	 */
	@Override
	public void onPageSelected(int position) {
		setSelection(position);
		dayNext.setTextColor(getResources().getColor(R.color.app_color));
		dayPre.setTextColor(getResources().getColor(R.color.app_color));
		currentPage = position;
		if (currentPage == 0) {
			dayPre.setTextColor(getResources().getColor(R.color.color_text));
		}
		if (currentPage == 3) {
			dayNext.setTextColor(getResources().getColor(R.color.color_text));
		}
	}

	/**
	 * Stores the full label, date plus weekday suffix, as orderDate and shows it as the caption.
	 */
	private void setSelection(int position) {
		SharedPreferences.Editor editor = user_action.edit();
		switch (position) {
		case 0:
			editor.putString("orderDate", DateShow.get(0).getDateName());
			dateText.setText(DateShow.get(0).getDateName());
			break;
		case 1:
			editor.putString("orderDate", DateShow.get(1).getDateName());
			dateText.setText(DateShow.get(1).getDateName());
			break;
		case 2:
			editor.putString("orderDate", DateShow.get(2).getDateName());
			dateText.setText(DateShow.get(2).getDateName());
			break;
		case 3:
			editor.putString("orderDate", DateShow.get(3).getDateName());
			dateText.setText(DateShow.get(3).getDateName());
			break;
		default:
		}
		editor.commit();
	}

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
		super.onDestroy();
		// Empties the shared static list, so any reader after this sees no days.
		DateList.clear();
		ExitApp.getInstance().removeActivity(this);
	}
}
