/*
 * Drives a single-city search screen. The start city comes either from a location message or from
 * an ActivityCity pick, and that same city id is stored as both from_id and to_id. The travel date
 * comes from a spinner. A search, or a tap on a listed common route, writes the route and the date
 * index into the user_action preferences and opens ActivityTimetable with the chosen date.
 * onCreateView binds the views and runs onInitView, which builds the date spinner and sets
 * hasInit; the two public message handlers do nothing until then. The common-route section is
 * shown only while decryptBASE64 of the stored customer_token gives a non-null value.
 */
package com.jalbetro.jalbetro.fragment.home;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.jalbetro.jalbetro.ActivityCity;
import com.jalbetro.jalbetro.ActivityTimetable;
import com.jalbetro.jalbetro.R;
import com.jalbetro.jalbetro.base.FragmentBase;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeAlike extends FragmentBase {
    @BindView(R.id.alikeStartPoint) TextView alikeStartPoint;
    @BindView(R.id.alikeDate) Spinner alikeDate;
    @BindView(R.id.alikeCommonCan) LinearLayout alikeCommonCan;
    @BindView(R.id.alikeCommon) MyListView alikeCommon;

    /**
     * Both stay null until the spinner reports a selection; they are passed on unchanged as Intent
     * extras.
     */
    private String dateShow, dateSelect;
    private MyDateAdapter myDateAdapter;
    /**
     * to_id always mirrors from_id in this class, and a null or "0" from_id counts as no start
     * city.
     */
    private String from_id, to_id;
    private ArrayList<DateBean> dateList;
    private int dateIndex = 0;
    /**
     * The located city is kept apart from from_id, so the picker can still be offered it after the
     * user picks another city.
     */
    private String presentCity, presentId;
    private MyHomeFunctionAdapter commonAdapter;
    /**
     * Set at the end of onAddDate, after the views are bound; the message handlers return early
     * while it is false.
     */
    private boolean hasInit = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_alike, container, false);
        ButterKnife.bind(this, view);
        onInitView();
        return view;
    }

    private void onInitView(){
        // Initial label, replaced once onAlikeCurrentCity or a city pick supplies a name.
        alikeStartPoint.setText("\u6b63\u5728\u83b7\u53d6\u5f53\u524d\u4f4d\u7f6e....");
        alikeCommon.setFocusable(false);
        alikeCommon.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A common route takes its from, to and line ids from the adapter row, so the
                // start city chosen on screen is not used here; isCommon true marks this path for
                // ActivityTimetable.
                SharedPreferences.Editor editor = user_action.edit();
                editor.putString("schedule_name", commonAdapter.onGetScheduleName(position));
                editor.putInt("date_id", dateIndex);
                editor.putString("from_id", commonAdapter.onFromID(position));
                editor.putString("to_id", commonAdapter.onGetToID(position));
                editor.putString("line_id", commonAdapter.onGetLineID(position));
                // commit() writes synchronously, so the write finishes before the activity is
                // started.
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

    private void onAddDate(){
        // The spinner position indexes this list directly, so selecting position 2 makes dateIndex
        // 2 and reads dateList.get(2).
        dateList = Manipulate.onGetDate(user_action);
        myDateAdapter = new MyDateAdapter(dateList, getActivity());
        alikeDate.setAdapter(myDateAdapter);
        alikeDate.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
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

    @OnClick(R.id.alikeSearch)
    public void onHomeSearch(View v){
        // With no location message and no pick yet, from_id is null, so the prompt is shown and
        // nothing is stored or started.
        if(from_id == null || from_id.equals("0")){
            onShowPrompt(R.string.home_city_hint, true);
            return;
        }
        SharedPreferences.Editor editor = user_action.edit();
        editor.putString("from_id", from_id);
        editor.putString("to_id", to_id);
        // The schedule name is only the start label, because start and end are the same city.
        editor.putString("schedule_name", alikeStartPoint.getText().toString());
        editor.putInt("date_id", dateIndex);
        // apply() updates the in-memory preferences at once and writes to disk in the background.
        editor.apply();
        Intent intent = new Intent(getActivity(), ActivityTimetable.class);
        intent.putExtra("dateSelect", dateSelect);
        intent.putExtra("dateShow", dateShow);
        intent.putExtra("isCommon", false);
        startActivity(intent);
    }

    @OnClick(R.id.alikeStarting)
    public void onAlickCity() {
        Intent intent = new Intent(getActivity(), ActivityCity.class);
        intent.putExtra("isStart", true);
        intent.putExtra("from_id", from_id);
        intent.putExtra("presentCity", presentCity);
        intent.putExtra("presentId", presentId);
        // Request code 99 is sent, but onActivityResult checks the result code instead, so the
        // code ActivityCity returns decides whether the start city changes.
        startActivityForResult(intent, 99);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null Intent leaves the current city untouched.
        if (data == null) {
            return;
        }

        Bundle bundle = data.getBundleExtra("CityInfo");
        // Result code 99: a start city was picked; the same city is used as destination
        if (resultCode == 99) {
            alikeStartPoint.setText(bundle.getString("CityName"));
            from_id = bundle.getString("CityId");
            to_id = from_id;
        }
    }

    /**
     * Parses a JSON message with from_name and from_id. For example,
     * {"from_name":"X","from_id":"12"} sets the label to X and sets from_id, presentId and to_id
     * to "12". Keys are read in order, so a missing from_id throws after presentCity and the label
     * have changed, and from_id keeps its old value.
     */
    public void onAlikeCurrentCity(String message){
        if(!hasInit) return;
        if(TextUtils.isEmpty(message)) return;
        try{
            JSONObject object = new JSONObject(message);
            presentCity = object.getString("from_name");
            alikeStartPoint.setText(presentCity);
            from_id = object.getString("from_id");
            presentId = object.getString("from_id");
            to_id = from_id;
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    // Hide the common routes when no user is logged in
    @Override
    public void onResume() {
        super.onResume();
        // This only hides the section; making it visible again is left to onAlikeHomeData.
        String token = Manipulate.decryptBASE64(mytoken.getString("customer_token", null));
        if(token == null) {
            alikeCommonCan.setVisibility(View.GONE);
        }
    }

    /**
     * With no token, the section is hidden and the message is dropped. Otherwise the adapter is
     * created once and reused, and an empty message keeps the current rows.
     */
    public void onAlikeHomeData(String message){
        if(!hasInit) return;
        if(Manipulate.decryptBASE64(mytoken.getString("customer_token", null)) == null){
            alikeCommonCan.setVisibility(View.GONE);
            return;
        }

        alikeCommonCan.setVisibility(View.VISIBLE);
        if(commonAdapter == null){
            commonAdapter = new MyHomeFunctionAdapter(getActivity());
            alikeCommon.setAdapter(commonAdapter);
            alikeCommon.setFocusable(false);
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
     * Runs from onDestroy; clear() empties the same list object that was handed to MyDateAdapter
     * before the field is dropped.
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
