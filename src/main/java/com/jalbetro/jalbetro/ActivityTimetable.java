/*
 * Shows a five-page timetable for one route, one page per date, with filter selectors for time,
 * boarding station, alighting station and vehicle type. On creation it reads the schedule name,
 * date index and date list from the user_action preferences. It then either builds the pages
 * directly, when the "isCommon" extra is set, or first runs a line_search request and saves the
 * returned line_id. Building the pages starts a schedule_search request whose times and types feed
 * timetableView, which in turn drives the date, time and type pickers through DateTime. Each
 * filter choice is written into the scheduleData preferences before every page is told to refresh,
 * while the all-trips selector clears those filters. The date label tag, the pager tag and
 * currentPage together track the selected page.
 */
package com.jalbetro.jalbetro;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garreria.app.adapters.MyFragmentPagerAdapter;
import com.garreria.app.schedule.ScheduleFive;
import com.garreria.app.schedule.ScheduleFour;
import com.garreria.app.schedule.ScheduleOne;
import com.garreria.app.schedule.ScheduleThree;
import com.garreria.app.schedule.ScheduleTwo;
import com.garreria.app.tools.ExitApp;
import com.garreria.app.tools.Manipulate;
import com.garreria.app.tools.TimetableStation;
import com.garreria.app.views.TimetableSelectorView;
import com.garreria.app.views.TimetableView;
import com.garreria.app.views.loading.MyAALoadingView;
import com.bumptech.glide.Glide;
import com.jalbetro.jalbetro.base.ActivityBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 时间表，主视图。主类实现了ViewPager的属性方法和一些回调接口。
 */
public class ActivityTimetable extends ActivityBase implements ViewPager.OnPageChangeListener,Callback.CommonCallback<String>, TimetableView.onDateTimeSelectListener, TimetableStation.StationSelectListener {

    /**
     * These view fields are filled by ActivityTimetable_ViewBinding when ButterKnife.bind runs in
     * onCreate, and are nulled again by its unbind.
     */
    @BindView(R.id.timetableTitle)
    TextView timetableTitle;
    @BindView(R.id.dateTimeHolder)
    FrameLayout dateTimeHolder;
    @BindView(R.id.Timetable)
    ViewPager Timetable;
    @BindView(R.id.timetablePre)
    TextView timetablePre;
    @BindView(R.id.timetableNext)
    TextView timetableNext;
    @BindView(R.id.timetableLoad)
    MyAALoadingView timetableLoad;
    @BindView(R.id.timetableDate)
    TextView timetableDate;
    @BindView(R.id.timetableWhole)
    TimetableSelectorView timetableWhole;
    @BindView(R.id.timetableTime)
    TimetableSelectorView timetableTime;
    @BindView(R.id.timetableOn)
    TimetableSelectorView timetableOn;
    @BindView(R.id.timetableOff)
    TimetableSelectorView timetableOff;
    /**
     * The five pages are created only in onInitSchedule, so until then these stay null, which is
     * why onRefreshSchedule checks each one.
     */
    private ScheduleOne scheduleOne;
    private ScheduleTwo scheduleTwo;
    private ScheduleThree scheduleThree;
    private ScheduleFour scheduleFour;
    private ScheduleFive scheduleFive;
    private List<Fragment> scheduleList;
    /**
     * Created in onInitView; it serves the date picker (type 0), the time picker (type 1) and the
     * vehicle-type choice (type 2), answering through DateTime.
     */
    private TimetableView timetableView;
    /**
     * Created lazily by the first station picker request.
     */
    private TimetableStation timetableStation;

    /**
     * Index of the selected pager page, 0 to 4, used as the base for the Pre and Next buttons.
     */
    private int currentPage = 0;
    private int date_id;
    /**
     * colorPrimary marks an arrow that can still move, and colorText greys out an arrow at either
     * end of the five pages.
     */
    private int colorPrimary;
    private int colorText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timetable);
        // Registers with ExitApp; the matching removeActivity runs in onDestroy.
        ExitApp.getInstance().addActivity(this);
        Manipulate.setColor(this);

        // Must run after setContentView so the views exist, and before onInitView, which uses
        // them.
        ButterKnife.bind(this);

        onInitView();
    }

    private void onInitView() {
        colorPrimary = ContextCompat.getColor(x.app(), R.color.colorPrimary);
        colorText = ContextCompat.getColor(x.app(), R.color.colorText);
        
        // The all-trips selector stays unclickable until schedule_search succeeds and onSuccess
        // enables it.
        timetableWhole.setClickable(false);
        timetableTitle.setText(user_action.getString("schedule_name", ""));
        // The tag holds the index of the chosen time, starting at 0, and is handed back to the
        // time picker so it reopens at that choice.
        timetableTime.setTag(0);
        // The pager tag carries the real date string of the current page; onShowStation passes it
        // to the station picker.
        Timetable.setTag(getIntent().getStringExtra("dateSelect"));
        
        date_id = user_action.getInt("date_id", 0);
        // Page 0 has no earlier date, so the Pre arrow starts greyed out.
        if (date_id == 0) {
            timetablePre.setTextColor(colorText);
        }
        // The date label tag holds the page index, which the date picker receives in onShowDate.
        timetableDate.setTag(date_id);

        timetableView = new TimetableView(this);
        timetableView.setOnDateTimeSelectListener(this);
        timetableView.onUpdateDateList(user_action.getString("scheduleDate", null));
        timetableDate.setText(getIntent().getStringExtra("dateShow"));

        timetableWhole.setActive("所有班次", "1");
        timetableTime.reset();
        timetableOn.reset();
        timetableOff.reset();
        // This resets the selectors and wipes every saved filter in scheduleData. On this first
        // call the page fields are still null, so the refresh step does nothing.
        onTimetableAll(timetableDate);

        // With "isCommon" set, line_search is skipped and the line_id already stored in
        // user_action is used.
        if (getIntent().getBooleanExtra("isCommon", false)) {
            onInitSchedule();
        } else {
            onGetLine();
        }
    }

    /**
     * Shows the spinner and asks the server for the line joining the saved from_id and to_id on
     * the date in sequence0.
     */
    private void onGetLine() {
        timetableLoad.setVisibility(View.VISIBLE);
        timetableLoad.start();

        Map<String, String> mapData = new HashMap<>();
        mapData.put("action", "line_search");
        mapData.put("from_id", user_action.getString("from_id", ""));
        mapData.put("to_id", user_action.getString("to_id", ""));
        mapData.put("date", user_action.getString("sequence0", ""));
        x.http().get(new RequestParams(Manipulate.gainReqURL(mapData)), new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    try {
                        JSONObject object = new JSONObject(result);
                        if (object.getBoolean("success")) {
                            JSONObject line_search = object.getJSONObject("data");
                            // When is_wechat is true, a blocking dialog shows the returned image;
                            // no line_id is stored and the pages are never built.
                            if (line_search.has("is_wechat") && line_search.getBoolean("is_wechat")) {
                                showForbid(line_search.getString("img_url"));
                            } else {
                                SharedPreferences.Editor editor = user_action.edit();
                                // The line_id must be saved before onInitSchedule, because
                                // onLoadAssets reads it back from user_action.
                                editor.putString("line_id", object.getJSONObject("data").getString("line_id"));
                                editor.apply();

                                onInitSchedule();
                            }
                        } else {
                            int error_code = object.getInt("error_code");
                            // Only error code 1000 shows the server's description; any other
                            // failure leaves the screen without pages.
                            if (error_code == 1000) {
                                showWarming(object.getString("error_desc"));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                onShowPrompt(R.string.prompt_loading_fall, true);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // onFinished runs after success and after error alike, so the spinner is hidden in
                // both cases.
                timetableLoad.setVisibility(View.GONE);
                timetableLoad.stop();
            }
        });
    }

    /**
     * The list order is the page order, so page index n matches date index n, for example date_id
     * 2 opens ScheduleThree.
     */
    private void onInitSchedule() {
        scheduleList = new ArrayList<>();
        scheduleOne = new ScheduleOne();
        scheduleList.add(scheduleOne);
        scheduleTwo = new ScheduleTwo();
        scheduleList.add(scheduleTwo);
        scheduleThree = new ScheduleThree();
        scheduleList.add(scheduleThree);
        scheduleFour = new ScheduleFour();
        scheduleList.add(scheduleFour);
        scheduleFive = new ScheduleFive();
        scheduleList.add(scheduleFive);
        Timetable.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), scheduleList));
        Timetable.addOnPageChangeListener(this);
        // Opens on the saved date index rather than on page 0.
        Timetable.setCurrentItem(date_id);

        // Requests the times and types for the saved line_id and date; the result arrives in this
        // activity's onSuccess.
        onLoadAssets();
    }

    private void onLoadAssets() {
        Map<String, String> mapData = new HashMap<>();
        mapData.put("action", "schedule_search");
        mapData.put("line_id", user_action.getString("line_id", null));
        mapData.put("date", user_action.getString("sequence0", ""));
        x.http().get(new RequestParams(Manipulate.gainReqURL(mapData)), this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Keeps the label, both tags and currentPage in step with the visible page. For example,
     * position 4 leaves Pre in the primary colour and greys Next, while position 2 leaves both
     * arrows in the primary colour.
     */
    @Override
    public void onPageSelected(int position) {
        timetableDate.setText(timetableView.onGetPageChangeDate(position));
        timetableDate.setTag(position);
        Timetable.setTag(timetableView.onGetPageChangeReaDate(position));
        timetablePre.setTextColor(colorPrimary);
        timetableNext.setTextColor(colorPrimary);
        currentPage = position;
        if (position == 0) {
            timetablePre.setTextColor(colorText);
        }
        if (position == 4) {
            timetableNext.setTextColor(colorText);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * ViewPager clamps out-of-range items, so pressing Pre on page 0 or Next on page 4 leaves the
     * page unchanged.
     */
    public void onTimetablePre(View view) {
        Timetable.setCurrentItem(currentPage - 1);
    }

    public void onTimetableNext(View view) {
        Timetable.setCurrentItem(currentPage + 1);
    }

    public void onShowDate(View view) {
        timetableView.onShowView(0, (int) timetableDate.getTag());
    }

    /**
     * Turns the all-trips selector back on, deactivates the other three and removes every filter
     * key before the pages reload.
     */
    public void onTimetableAll(View view) {
        timetableWhole.setActive("所有班次", "1");
        timetableTime.reset();
        timetableOn.reset();
        timetableOff.reset();
        onClearScheculeData();
        onRefreshSchedule();
    }

    public void onTimetableTime(View view) {
        timetableView.onShowView(1, (int) timetableTime.getTag());
    }

    /**
     * Type "1" is the boarding filter, stored as from_station; onTimetableOff uses "2", stored as
     * to_station.
     */
    public void onTimetableOn(View view) {
        onShowStation("1");
    }

    public void onTimetableOff(View view) {
        onShowStation("2");
    }

    private void onShowStation(String type) {
        if (timetableStation == null) {
            timetableStation = new TimetableStation(this);
            timetableStation.setOnStationSelectListener(this);
        }
        timetableStation.onShowMethodView((String) Timetable.getTag(), type);
    }

    /**
     * Any station choice deactivates the all-trips selector but keeps the other saved filters, so
     * the filters combine.
     */
    @Override
    public void onStationSelect(String type, String text, String value) {
        timetableWhole.reset();
        if (type.equals("1")) {
            timetableOn.setActive(text, value);
            onAppendScheduleData("from_station", value);
        } else {
            timetableOff.setActive(text, value);
            onAppendScheduleData("to_station", value);
        }
        onRefreshSchedule();
    }

    /**
     * Type 0 moves to the chosen date's page; type 1 saves the chosen time as schedule_time and
     * remembers its index; type 2 saves the vehicle type as schedule_type. Any other type is
     * ignored.
     */
    @Override
    public void DateTime(String date, String reaDate, int position, int type) {
        switch (type) {
            case 0:
                timetableDate.setText(date);
                timetableDate.setTag(position);
                Timetable.setTag(reaDate);
                Timetable.setCurrentItem(position);
                break;
            case 1:
                timetableWhole.reset();
                timetableTime.setTag(position);
                timetableTime.setActive(date, reaDate);
                onAppendScheduleData("schedule_time", reaDate);
                onRefreshSchedule();
                break;
            case 2:
                timetableWhole.reset();
                onAppendScheduleData("schedule_type", reaDate);
                onRefreshSchedule();
                break;
        }
    }

    /**
     * The timetableView null check stops a late response from touching the pickers after onDestroy
     * has cleared them.
     */
    @Override
    public void onSuccess(String result) {
        if (!TextUtils.isEmpty(result) && timetableView != null) {
            try {
                JSONObject object = new JSONObject(result);
                if (object.getBoolean("success")) {
                    JSONObject schedule = object.getJSONObject("data");
                    timetableView.onUpdateTimeList(schedule.getJSONArray("times"));
                    timetableView.onUpdateVehicleList(schedule.getJSONArray("types"));
                    // The time and all-trips selectors become clickable only once the pickers have
                    // data to show.
                    timetableTime.setClickable(true);
                    timetableWhole.setClickable(true);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A failed schedule_search shows no prompt, and the selectors remain unclickable.
     */
    @Override
    public void onError(Throwable ex, boolean isOnCallback) {

    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {

    }

    @Override
    public void onFinished() {

    }

    /**
     * Asks each page that already exists to reload; pages not yet created are skipped.
     */
    private void onRefreshSchedule() {
        if (scheduleOne != null) {
            scheduleOne.onAssetsRefresh(true);
        }
        if (scheduleTwo != null) {
            scheduleTwo.onAssetsRefresh(true);
        }
        if (scheduleThree != null) {
            scheduleThree.onAssetsRefresh(true);
        }
        if (scheduleFour != null) {
            scheduleFour.onAssetsRefresh(true);
        }
        if (scheduleFive != null) {
            scheduleFive.onAssetsRefresh(true);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes this screen directly instead of going through the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        onClearRef();
        ExitApp.getInstance().removeActivity(this);
    }

    /**
     * The dialog cannot be cancelled, so its confirm button is the only way out, and it also
     * closes the activity.
     */
    private void showForbid(String img_url) {
        final AlertDialog forbidHint = new AlertDialog.Builder(this, R.style.DarkDialog).create();
        forbidHint.setCancelable(false);
        forbidHint.show();
        Window window = forbidHint.getWindow();
        if (window != null) {
            window.setContentView(R.layout.dialog_forbid);
            ImageView forbid_qrcode = (ImageView) window.findViewById(R.id.forbidImage);
            Glide.with(getApplicationContext())
                    .load(img_url)
                    .into(forbid_qrcode);
            window.findViewById(R.id.forbidConfirm).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    forbidHint.dismiss();
                    finish();
                }
            });
        }
    }

    /**
     * apply writes to disk asynchronously, but the new value can be read in memory at once, so the
     * refresh that follows already sees it.
     */
    private void onAppendScheduleData(String key, String value) {
        SharedPreferences.Editor editor = scheduleData.edit();
        editor.putString(key, value);
        editor.apply();
    }

    private void onClearRef() {
        scheduleOne = null;
        scheduleTwo = null;
        scheduleThree = null;
        scheduleFour = null;
        scheduleFive= null;
        if (scheduleList != null) {
            scheduleList.clear();
            scheduleList = null;
        }
        if (timetableView != null) {
            timetableView.onClearRef();
            timetableView=null;
        }
        if (timetableStation != null) {
            timetableStation.onClearRef();
            timetableStation = null;
        }
    }

    /**
     * Removes every key in scheduleData, so all filters return to their unset state.
     */
    private void onClearScheculeData() {
        SharedPreferences.Editor editor = scheduleData.edit();
        editor.clear();
        editor.apply();
    }
}
