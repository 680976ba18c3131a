/*
 * Shows a four-page pager of schedules for today and the next three days, with a date label,
 * previous and next arrows, and a popup date list. initDate builds the four date labels before
 * initView sets up the pager, because setSelection reads them. Page changes from swipes, arrows or
 * the popup reach onPageSelected. It shows the date, saves it as "orderDate" in the user_action
 * preferences, records currentPage, and greys out the arrow that cannot move further. The saved
 * "date_id" preference picks the page shown first.
 */
package com.jalbetro.jalbetro;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garreria.app.adapters.MyDateTimeAdapter;
import com.garreria.app.adapters.MyFragmentPagerAdapter;
import com.garreria.app.beans.DateBean;
import com.garreria.app.schedule.ScheduleFour;
import com.garreria.app.schedule.ScheduleOne;
import com.garreria.app.schedule.ScheduleThree;
import com.garreria.app.schedule.ScheduleTwo;
import com.garreria.app.tools.ExitApp;
import com.garreria.app.tools.Tools;
import com.garreria.app.views.MyListView;
import com.jalbetro.jalbetro.base.ActivityBase;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.xutils.x;

public class ActivitySchedule extends ActivityBase implements ViewPager.OnPageChangeListener {

    @BindView(R.id.scheduleDate) TextView scheduleDate;
    @BindView(R.id.schedulePre) TextView schedulePre;
    @BindView(R.id.scheduleNext) TextView scheduleNext;
    @BindView(R.id.scheduleTable) ViewPager scheduleTable;
    @BindView(R.id.scheduleDateTime) RelativeLayout scheduleDateTime;

    private int colorPrimary;
    private int colorText;
    /**
     * Index i holds the label for i days after today and matches pager page i.
     */
    private ArrayList<DateBean> DateShow;
    private PopupWindow dateWindow;
    /**
     * Tracks the selected page for the arrow buttons and is updated only in onPageSelected.
     */
    private int currentPage = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule);
        ExitApp.getInstance().addActivity(this);
        ButterKnife.bind(this);
        Tools.setColor(this);
        initDate();
        initView();
    }
    private void initView() {
        // date_id must be 0 to 3, since setSelection indexes DateShow with it and would throw
        // otherwise.
        int date_id = user_action.getInt("date_id", 0);
        int alter = getIntent().getIntExtra("alter", 0);
        // Writes the value back so the intent carries an "alter" extra, which is 0 when the caller
        // sent none.
        getIntent().putExtra("alter", alter);
        colorPrimary = ContextCompat.getColor(x.app(), R.color.colorPrimary);
        colorText = ContextCompat.getColor(x.app(), R.color.colorText);
        List<Fragment> scheduleList = new ArrayList<>();
        scheduleList.add(new ScheduleOne());
        scheduleList.add(new ScheduleTwo());
        scheduleList.add(new ScheduleThree());
        scheduleList.add(new ScheduleFour());
        scheduleTable.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), scheduleList));
        scheduleTable.addOnPageChangeListener(this);
        scheduleTable.setCurrentItem(date_id);
        // Called directly because setCurrentItem does not report a page change when the item is
        // already current, as for date_id 0.
        setSelection(date_id);
    }

    @SuppressLint("SimpleDateFormat")
    private void initDate() {
        DateShow = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        calendar.add(Calendar.DATE, 0);

        // Over four passes, entries 0 to 3 run from today to three days later, each formatted as
        // yyyy-MM-dd followed by Tools.week of its day of the week.
        for (int i = 0; i < 4; i++) {
            String name = formatter.format(calendar.getTime()) + Tools.week(calendar.get(Calendar.DAY_OF_WEEK));
            DateBean bean = new DateBean(name, i);
            DateShow.add(bean);
            calendar.add(Calendar.DATE, 1);
        }
    }

    private void setSelection(int index) {
        scheduleDate.setText(DateShow.get(index).getDateName());
        SharedPreferences.Editor editor = user_action.edit();
        editor.putString("orderDate", DateShow.get(index).getDateName());
        // commit writes synchronously, so the saved orderDate is in place before this returns.
        editor.commit();
    }

    public void onSchedulePre(View view) {
        // On page 0 this asks for -1 and on page 3 next asks for 4; ViewPager clamps both to the
        // valid range, so the arrows do nothing at the ends.
        scheduleTable.setCurrentItem(currentPage - 1);
    }
    public void onScheduleNext(View view) {
        scheduleTable.setCurrentItem(currentPage + 1);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

    @Override
    public void onPageSelected(int index) {
        setSelection(index);
        scheduleNext.setTextColor(colorPrimary);
        schedulePre.setTextColor(colorPrimary);
        currentPage = index;
        // Both arrows are first reset to the primary colour, then only the end with no further
        // page is greyed: index 0 greys previous, index 3 greys next.
        if (index == 0) {
            schedulePre.setTextColor(colorText);
        }
        if (index == 3) {
            scheduleNext.setTextColor(colorText);
        }
    }

    @Override
    public void onPageScrollStateChanged(int index) { }

    @SuppressLint("InflateParams")
    public void onDateWindow(View v) {
        View view = LayoutInflater.from(this).inflate(R.layout.popup_date, null);
        // The window fills the screen so that a tap on dateHolder, outside the list, can dismiss
        // it.
        dateWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // A background drawable together with outside touch and focus lets outside taps and Back
        // dismiss the popup.
        dateWindow.setOutsideTouchable(true);
        dateWindow.setFocusable(true);
        ColorDrawable colorDrawable = new ColorDrawable(ContextCompat.getColor(x.app(), R.color.transparent));
        dateWindow.setBackgroundDrawable(colorDrawable);
        dateWindow.showAsDropDown(scheduleDateTime);
        MyListView sequenceDate = (MyListView) view.findViewById(R.id.sequenceDate);
        sequenceDate.setAdapter(new MyDateTimeAdapter(this));
        sequenceDate.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TextView textView = (TextView) view.findViewById(R.id.dateTimeName);
                // Expects the adapter to tag each name view with an Integer page index; a missing
                // tag would fail on unboxing.
                int index = (Integer) textView.getTag();
                scheduleDate.setText(textView.getText().toString());
                // The page change also runs onPageSelected, which sets the label again and saves
                // orderDate.
                scheduleTable.setCurrentItem(index);
                dateWindow.dismiss();
            }
        });
        view.findViewById(R.id.dateHolder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dateWindow.dismiss();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag;
        // Back on key down finishes the screen and returns true so the event is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DateShow.clear();
        ExitApp.getInstance().removeActivity(this);
    }
}
