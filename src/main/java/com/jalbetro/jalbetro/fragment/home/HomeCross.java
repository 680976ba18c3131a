/*
 * Drives a two-city search screen. Start and end cities come from a location message, from
 * ActivityCity picks, or from the swap button, and each city's id is kept both in from_id/to_id
 * and as the tag of its label. A search stores both ids, a joined schedule name and the date index
 * in user_action, then opens ActivityTimetable; tapping a common route stores that route's ids
 * instead. onCreateView binds the views and runs onInitView, which loads the switch icon, builds
 * the date spinner and sets hasInit; the public message handlers ignore calls before that. The
 * common-route section depends on a non-null decoded customer_token.
 */
package com.jalbetro.jalbetro.fragment.home;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.garreria.app.adapters.MyDateAdapter;
import com.garreria.app.adapters.MyHomeFunctionAdapter;
import com.garreria.app.beans.DateBean;
import com.garreria.app.tools.Manipulate;
import com.garreria.app.views.MyListView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.jalbetro.jalbetro.ActivityCity;
import com.jalbetro.jalbetro.ActivityTimetable;
import com.jalbetro.jalbetro.R;
import com.jalbetro.jalbetro.base.FragmentBase;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

public class HomeCross extends FragmentBase {
    @BindView(R.id.homeStartPoint) TextView homeStartPoint;
    @BindView(R.id.homeEndPoint) TextView homeEndPoint;
    @BindView(R.id.bookDate) Spinner bookDate;
    @BindView(R.id.homeSwitchIcon) ImageView homeSwitchIcon;
    @BindView(R.id.homeCommonCan) LinearLayout homeCommonCan;
    @BindView(R.id.homeCommon) MyListView homeCommon;

    private String dateShow, dateSelect;
    private MyDateAdapter myDateAdapter;
    /**
     * These are set together with the label tags in onActivityResult, onCrossCurrentCity and
     * onCityChange, and onCityChange reads the ids back from the tags.
     */
    private String from_id, to_id;
    private ArrayList<DateBean> dateList;
    private int dateIndex = 0;
    /**
     * The located city is kept apart from from_id, so start picks can still be offered it after
     * the user chooses another start.
     */
    private String presentCity, presentId;
    private MyHomeFunctionAdapter commonAdapter;
    /**
     * Set at the end of onAddDate; the message handlers return early while it is false.
     */
    private boolean hasInit = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_cross, container, false);
        ButterKnife.bind(this, view);
        onInitView();
        return view;
    }

    private void onInitView(){
        // Initial label, replaced once onCrossCurrentCity or a start pick supplies a name.
        homeStartPoint.setText("\u6b63\u5728\u83b7\u53d6\u5f53\u524d\u4f4d\u7f6e....");
        // Glide is given the application context from x.app(), so this load is tied to the
        // application rather than to the fragment's lifecycle.
        Glide.with(x.app()).load(R.drawable.icon_home_switch).priority(Priority.HIGH).fitCenter().into(homeSwitchIcon);
        homeCommon.setFocusable(false);
        homeCommon.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A common route takes its from, to and line ids from the adapter row, ignoring
                // the cities on screen; isCommon true marks this path for ActivityTimetable.
                SharedPreferences.Editor editor = user_action.edit();
                editor.putString("schedule_name", commonAdapter.onGetScheduleName(position));
                editor.putInt("date_id", dateIndex);
                editor.putString("from_id", commonAdapter.onFromID(position));
                editor.putString("to_id", commonAdapter.onGetToID(position));
                editor.putString("line_id", commonAdapter.onGetLineID(position));
                editor.commit();

                Intent intent = new Intent(getActivity(), ActivityTimetable.class);
                intent.putExtra("dateSelect", dateSelect);
                intent.putExtra("dateShow", dateShow);
                intent.putExtra("isCommon", true);
                startActivity(intent);
            }
        });
        onAddDate();
    }

    @SuppressLint("SimpleDateFormat")
    private void onAddDate(){
        // The spinner position indexes this list directly, so position 1 gives dateIndex 1 and
        // reads dateList.get(1).
        dateList = Manipulate.onGetDate(user_action);
        myDateAdapter = new MyDateAdapter(dateList, getActivity());
        bookDate.setAdapter(myDateAdapter);
        bookDate.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                dateIndex = position;
                dateShow = dateList.get(position).getDateName();
                dateSelect = dateList.get(position).getDateReq();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        hasInit = true;
    }

    // Swaps start and end point, including the city ids kept in the view tags
    @OnClick(R.id.honeSwitch)
    public void onCityChange(){
        // Example: start "A" tagged "5" and end "B" tagged "7" become start "B" and end "A", with
        // from_id "7" and to_id "5". If no end city was picked, from_id takes the end's null tag,
        // and the next search prompts for a start.
        String defCity = homeStartPoint.getText().toString();
        String desCity = homeEndPoint.getText().toString();

        homeStartPoint.setText(desCity);
        homeEndPoint.setText(defCity);

        // Both old tags are read into the fields before either tag is rewritten; setting a tag
        // first would lose one of the ids.
        from_id = (String) homeEndPoint.getTag();
        to_id = (String) homeStartPoint.getTag();

        homeStartPoint.setTag(from_id);
        homeEndPoint.setTag(to_id);
    }

    @OnClick(R.id.homeSearch)
    public void onHomeSearch(View v){
        // The start is checked before the end, and a null or "0" id counts as unset. After a new
        // start pick, to_id is null, so the end prompt is shown.
        if(from_id == null || from_id.equals("0")){
            onShowPrompt(R.string.home_start, true);
            return;
        }
        if(to_id == null || to_id.equals("0")){
            onShowPrompt(R.string.home_end, true);
            return;
        }
        SharedPreferences.Editor editor = user_action.edit();
        editor.putString("from_id", from_id);
        editor.putString("to_id", to_id);
        // The name joins the start and end labels around a separator.
        editor.putString("schedule_name", homeStartPoint.getText().toString() + " \u2014 " + homeEndPoint.getText().toString());
        editor.putInt("date_id", dateIndex);
        // commit() writes synchronously, so the write finishes before the activity is started.
        editor.commit();
        Intent intent = new Intent(getActivity(), ActivityTimetable.class);
        intent.putExtra("dateSelect", dateSelect);
        intent.putExtra("dateShow", dateShow);
        intent.putExtra("isCommon", false);
        startActivity(intent);
    }

    @OnClick({R.id.bookStarting,  R.id.bookArriving})
    public void onStartEndTaker(View v) {
        // Only the two bound picker views reach here; any other id falls through and does nothing.
        switch (v.getId()) {
            case R.id.bookStarting:
                onPickIntent(true);
                break;
            case R.id.bookArriving:
                onPickIntent(false);
                break;
        }
    }

    /**
     * Both kinds of pick pass the current from_id, but only start picks also pass the located
     * city.
     */
    private void onPickIntent(boolean isStart){
        Intent intent = new Intent(getActivity(), ActivityCity.class);
        intent.putExtra("isStart", isStart);
        intent.putExtra("from_id", from_id);
        if(isStart) {
            intent.putExtra("presentCity", presentCity);
            intent.putExtra("presentId", presentId);
        }
        // onActivityResult branches on the result code, not on these request codes, so any
        // returned code other than 99 that comes with data sets the end city.
        startActivityForResult(intent, isStart ? 99 : 98);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null Intent leaves both cities unchanged.
        if (data == null) {
            return;
        }

        Bundle bundle = data.getBundleExtra("CityInfo");
        // Result code 99: a new start city resets the destination; otherwise the destination was picked
        if (resultCode == 99) {
            homeStartPoint.setText(bundle.getString("CityName"));
            from_id = bundle.getString("CityId");
            homeStartPoint.setTag(from_id);
            // A new start clears the destination, so the next search prompts for an end until one
            // is picked.
            homeEndPoint.setText(null);
            to_id = null;
            homeEndPoint.setTag(to_id);
        } else {
            homeEndPoint.setText(bundle.getString("CityName"));
            to_id = bundle.getString("CityId");
            homeEndPoint.setTag(to_id);
        }
    }

    /**
     * Parses JSON with from_name and from_id and sets the start to the located city, then clears
     * the end. For example, {"from_name":"X","from_id":"12"} gives start X tagged "12" and a null
     * to_id. If from_id is missing, the exception comes after the label and presentCity have
     * changed.
     */
    public void onCrossCurrentCity(String message){
        if(!hasInit) return;
        if(TextUtils.isEmpty(message)) return;
        try {
            JSONObject object = new JSONObject(message);
            presentCity = object.getString("from_name");
            homeStartPoint.setText(presentCity);
            from_id = object.getString("from_id");
            presentId = object.getString("from_id");
            homeStartPoint.setTag(from_id);
            homeEndPoint.setText(null);
            to_id = null;
            homeEndPoint.setTag(to_id);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // Hide the common routes when no user is logged in
    @Override
    public void onResume() {
        super.onResume();
        // This only hides the section; making it visible again is left to onCrossHomeData.
        String token = Manipulate.decryptBASE64(mytoken.getString("customer_token", null));
        if(token == null) {
            homeCommonCan.setVisibility(View.GONE);
        }
    }

    /**
     * With no token, the section is hidden and the message is dropped. Otherwise the adapter is
     * created once and reused, and an empty message keeps the current rows.
     */
    public void onCrossHomeData(String message){
        if(!hasInit) return;
        if(Manipulate.decryptBASE64(mytoken.getString("customer_token", null)) == null){
            homeCommonCan.setVisibility(View.GONE);
            return;
        }

        homeCommonCan.setVisibility(View.VISIBLE);
        if(commonAdapter == null){
            commonAdapter = new MyHomeFunctionAdapter(getActivity());
            homeCommon.setAdapter(commonAdapter);
            homeCommon.setFocusable(false);
        }

        if(!TextUtils.isEmpty(message)){
            commonAdapter.onUpdateData(message);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        onClearRef();
    }

    /**
     * Runs from onDestroy; clear() empties the same list object that was handed to MyDateAdapter,
     * and the label tags are left as they are.
     */
    private void onClearRef(){
        dateList.clear();
        dateList = null;
        myDateAdapter = null;
        commonAdapter = null;
        dateSelect = null;
        to_id = null;
        from_id = null;
        presentCity = null;
        presentId = null;
    }

}
