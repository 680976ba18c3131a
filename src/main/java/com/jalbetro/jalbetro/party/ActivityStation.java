/*
 * Screen for choosing a boarding and an alighting station for the schedule whose id is stored in
 * user_action. A GET request loads both station lists into two adapters. A tap on a row marks it
 * as the only selected one and stores its id in from_station or to_station. The search action then
 * checks that both picks exist and that a customer token is stored. It either opens a login prompt
 * or the identity screen, or saves the picks and moves on to a booking screen chosen from the
 * launching intent's extras. The activity itself is the HTTP callback and the prompt listener.
 */
package com.jalbetro.jalbetro.party;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garreria.app.beans.StationPickBean;
import com.garreria.app.tools.ExitApp;
import com.garreria.app.tools.Manipulate;
import com.garreria.app.tools.PromptPopup;
import com.garreria.app.views.MyListView;
import com.garreria.app.views.loading.MyAALoadingView;
import com.garreria.app.views.refresh.MyCommonRefreshView;
import com.garreria.app.views.refresh.MyRefreshLayout;
import com.garreria.app.views.refresh.onRefreshListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.jalbetro.jalbetro.ActivityLogin;
import com.jalbetro.jalbetro.R;
import com.jalbetro.jalbetro.authentication.ActivityRealIdentity;
import com.jalbetro.jalbetro.base.ActivityBase;
import com.jalbetro.jalbetro.booking.ActivityChange;
import com.jalbetro.jalbetro.booking.ActivityCommonBook;
import com.jalbetro.jalbetro.booking.ActivityEspecial;
import com.jalbetro.jalbetro.booking.ActivityMPV;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback.Cancelable;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Acts as the callback for its own station request and as the click listener for the login prompt.
 */
public class ActivityStation extends ActivityBase implements CommonCallback<String>, PromptPopup.PromptClickListener {
    @BindView(R.id.stationRefresh)
    MyCommonRefreshView stationRefresh;
    @BindView(R.id.stationOn)
    MyListView stationOn;
    @BindView(R.id.stationOff)
    MyListView stationOff;
    @BindView(R.id.StationLoad)
    MyAALoadingView StationLoad;
    /**
     * Boarding stations, in server order; index 0 gets the start icon.
     */
    private ArrayList<StationPickBean> startList;
    /**
     * Alighting stations, in server order; the last index gets the end icon.
     */
    private ArrayList<StationPickBean> arriveList;
    private BaseAdapter startAdapter;
    private BaseAdapter arriveAdapter;
    private PromptPopup promptPopup;
    /**
     * Null until the first response arrives, then "" until a boarding row is tapped;
     * TextUtils.isEmpty in onStationSearch covers both.
     */
    private String from_station;
    private String to_station;
    /**
     * Kept so onDestroy can cancel a request still in flight.
     */
    private Cancelable stationRequest;

    {
        startList = new ArrayList<>();
        arriveList = new ArrayList<>();
        // Rows reflect the selected and book flags on each bean, so callers change the beans and
        // then call notifyDataSetChanged.
        startAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return startList.size();
            }

            @Override
            public Object getItem(int position) {
                return startList.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                StationHolder holder;
                // A new row is inflated only when none is recycled; the holder rides on the view's
                // tag.
                if (convertView == null) {
                    convertView = LayoutInflater.from(ActivityStation.this).inflate(R.layout.item_station_pick, parent, false);
                    holder = new StationHolder(convertView);
                    convertView.setTag(holder);
                } else {
                    holder = (StationHolder) convertView.getTag();
                    // A recycled row is blanked first so no old icon or text shows while Glide
                    // loads the new icon.
                    holder.onInitView();
                }
                // Selected rows take the get-on icon whatever their position. Otherwise row 0
                // takes the start icon and the rest take the from icon. For example, with three
                // rows and row 2 selected: start, from, get-on.
                holder.onLoadIcon(startList.get(position).isSelected() ?
                        R.drawable.icon_station_get_on : position == 0 ?
                        R.drawable.icon_station_start : R.drawable.icon_station_from);
                holder.stationText.setText(startList.get(position).getName());
                // Rows that cannot be booked are drawn in the disabled color.
                holder.stationText.setTextColor(ContextCompat.getColor(x.app(),
                        startList.get(position).isBook() ? R.color.colorBlackShallow : R.color.colorUnablee));
                // A row that cannot be booked shows a fixed label where the time would be.
                holder.stationTime.setText(startList.get(position).isBook() ? startList.get(position).getTime() : "已过期");
                return convertView;
            }
        };
        // The time field of each alighting bean is not drawn; only the icon and the name are set.
        arriveAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return arriveList.size();
            }

            @Override
            public Object getItem(int position) {
                return arriveList.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                StationHolder holder;
                if (convertView == null) {
                    convertView = LayoutInflater.from(ActivityStation.this).inflate(R.layout.item_station_pick, parent, false);
                    holder = new StationHolder(convertView);
                    convertView.setTag(holder);
                } else {
                    holder = (StationHolder) convertView.getTag();
                    holder.onInitView();
                }
                // Mirrors the start list, but the end icon goes to index size - 1. With four rows
                // and none selected, rows 0 to 2 get the arrive icon and row 3 gets the end icon.
                holder.onLoadIcon(arriveList.get(position).isSelected() ?
                        R.drawable.icon_station_get_off : position == arriveList.size() - 1 ?
                        R.drawable.icon_station_end : R.drawable.icon_station_arrive);
                holder.stationText.setText(arriveList.get(position).getName());
                return convertView;
            }
        };
    }

    /**
     * ButterKnife.bind must come after setContentView, and onInitView after bind, because the
     * listeners are attached to the bound views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_station);
        // Registered here and removed again in onDestroy.
        ExitApp.getInstance().addActivity(this);
        Manipulate.setColor(this);
        ButterKnife.bind(this);

        onInitView();

    }

    /**
     * Attaches both adapters and click handlers, then starts the first load with the loading view
     * shown; pull-to-refresh reuses the same request.
     */
    private void onInitView() {
        stationOn.setAdapter(startAdapter);
        stationOn.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only bookable stations can be picked; tapping any other row leaves both the
                // selection and from_station unchanged.
                if (startList.get(position).isBook()) {
                    from_station = startList.get(position).getId();
                    startList.get(position).setSelected(true);
                    // Clears every other row, so at most one boarding row stays selected.
                    for (int i = 0; i < startList.size(); i++) {
                        if (position != i) {
                            startList.get(i).setSelected(false);
                        }
                    }
                    startAdapter.notifyDataSetChanged();
                } else {
                    onShowWarm("该站点已过期，暂不能选择", true);
                }
            }
        });
        stationOff.setAdapter(arriveAdapter);
        stationOff.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Alighting rows have no bookable check; any row can be picked.
                to_station = arriveList.get(position).getId();
                arriveList.get(position).setSelected(true);
                for (int i = 0; i < arriveList.size(); i++) {
                    if (position != i) {
                        arriveList.get(i).setSelected(false);
                    }
                }
                arriveAdapter.notifyDataSetChanged();
            }
        });

        stationRefresh.setOnRefreshListener(new onRefreshListener() {
            @Override
            public void onRefreshBegin(MyRefreshLayout refreshLayout) {
                onGainStation();
            }
        });

        // Shown only for the first load; onFinished hides it after every request, including
        // refreshes.
        StationLoad.setVisibility(View.VISIBLE);
        StationLoad.start();
        onGainStation();

    }

    /**
     * Each call starts a new request and replaces stationRequest with it.
     */
    private void onGainStation() {
        // Both picks are reset in onDealArray when the lists are rebuilt with nothing selected.
        // Otherwise a stale id could be searched with no row highlighted.
        Map<String, String> map = new HashMap<>();
        map.put("action", "get_schedule");
        // The schedule id is whatever an earlier screen saved under "schedule_id", or null if
        // nothing was saved.
        map.put("schedule_id", user_action.getString("schedule_id", null));
        RequestParams requestParams = new RequestParams(Manipulate.gainReqURL(map));
        stationRequest = x.http().get(requestParams, this);
    }

    /**
     * Runs for any response body. An empty body, a false success flag or a parse failure each show
     * the loading-failed prompt, except error code 1000, which shows the server's error_desc
     * instead.
     */
    @Override
    public void onSuccess(String result) {
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                boolean success = jsonObject.getBoolean("success");
                if (success) {
                    JSONObject data = jsonObject.getJSONObject("data");
                    JSONArray on = data.getJSONArray("from_stations");
                    // Boarding stations are rebuilt first. If "to_stations" is then absent, the
                    // exception is thrown after startList has already been replaced.
                    onDealArray(on, true);
                    JSONArray off = data.getJSONArray("to_stations");
                    onDealArray(off, false);
                } else {
                    if (jsonObject.getInt("error_code") == 1000) {
                        showWarming(jsonObject.getString("error_desc"));
                    } else {
                        onShowPrompt(R.string.prompt_loading_fall, true);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                onShowPrompt(R.string.prompt_loading_fall, true);
            }
        } else {
            onShowPrompt(R.string.prompt_loading_fall, true);
        }
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        onShowPrompt(R.string.prompt_loading_fall, true);
    }

    /**
     * Nothing to undo on cancel; onFinished still handles the loading view and the refresh state.
     */
    @Override
    public void onCancelled(CancelledException cex) {

    }

    /**
     * Ends both the first-load spinner and any pull-to-refresh, whatever the outcome of the
     * request.
     */
    @Override
    public void onFinished() {
        StationLoad.setVisibility(View.GONE);
        StationLoad.stop();
        stationRefresh.refreshComplete();
    }

    /**
     * Replaces one list with the array's entries, all unselected. "book" is read only for boarding
     * stations, and a missing field throws JSONException to onSuccess.
     */
    private void onDealArray(JSONArray array, boolean on) throws JSONException {
        int count = array.length();
        if (on) {
            startList.clear();
            // The matching pick is cleared together with the list, since the old row it pointed to
            // no longer exists.
            from_station = "";
        } else {
            arriveList.clear();
            to_station = "";
        }
        for (int i = 0; i < count; i++) {
            JSONObject jsonObject = array.getJSONObject(i);
            StationPickBean bean = new StationPickBean();
            bean.setId(jsonObject.getString("station_id"));
            bean.setName(jsonObject.getString("name"));
            bean.setTime(jsonObject.getString("time"));
            bean.setSelected(false);
            if (on) {
                bean.setBook(jsonObject.getBoolean("book"));
                startList.add(bean);
            } else {
                arriveList.add(bean);
            }
        }
        // Only the adapter whose list changed is refreshed.
        if (on) {
            startAdapter.notifyDataSetChanged();
        } else {
            arriveAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Checked in order: boarding pick, alighting pick, stored customer token. For example, with
     * both picks set but no token, the login prompt opens and nothing is saved.
     */
    public void onStationSearch(View view) {
        if (TextUtils.isEmpty(from_station)) {
            onShowPrompt(R.string.station_from_pick, true);
        } else if (TextUtils.isEmpty(to_station)) {
            onShowPrompt(R.string.station_to_pick, true);
        } else if (mytoken.getString("customer_token", null) == null) {
            // The prompt is built once and reused on later taps.
            if (promptPopup == null) {
                promptPopup = new PromptPopup(this, "温馨提示",
                        "检测到您尚未登录，登录即可在线订票，是否前去登录？");
                promptPopup.setOnPromptClickListener(this);
            }
            promptPopup.onShowView();
        } else {
            // A logged-in customer flagged as needing completion goes to the identity screen
            // instead of booking.
            if (mytoken.getBoolean("customer_to_complete", false)) {
                Intent intent = new Intent(this, ActivityRealIdentity.class);
                startActivity(intent);
            } else {
                onTicketBook();
            }
        }
    }

    /**
     * Confirming the prompt opens login; this screen stays on the back stack.
     */
    @Override
    public void onConfirm() {
        Intent intent = new Intent(this, ActivityLogin.class);
        startActivity(intent);
    }

    @Override
    public void onCancel() {

    }

    /**
     * Saves the picks first so the next screen can read them from user_action. If "isNormal"
     * (default true) is set and "alter" is 1, this goes to ActivityChange, passing the boolean
     * "changeType" on. Otherwise "changeType" chooses ActivityMPV over ActivityCommonBook. When "isNormal" is false, this
     * goes to ActivityEspecial.
     */
    private void onTicketBook() {
        onStationRecord();
        Intent intent = new Intent();
        // "alter" defaults to 0, so only an explicit 1 routes to ActivityChange; the value is
        // passed to both normal targets.
        int obstacle = getIntent().getIntExtra("alter", 0);
        boolean isSpring = getIntent().getBooleanExtra("isNormal", true);
        if (isSpring) {
            if (obstacle == 1) {
                intent.setClass(this, ActivityChange.class);
                intent.putExtra("changeType", getIntent().getBooleanExtra("changeType", false));
            } else {
                if (getIntent().getBooleanExtra("changeType", false)) {
                    intent.setClass(this, ActivityMPV.class);
                } else {
                    intent.setClass(this, ActivityCommonBook.class);
                }
            }
            intent.putExtra("alter", obstacle);
            startActivity(intent);
        } else {
            intent.setClass(this, ActivityEspecial.class);
            // "isSpecial" is passed on with a default of true when the launching intent lacks it.
            intent.putExtra("isSpecial", getIntent().getBooleanExtra("isSpecial", true));
            startActivity(intent);
        }
    }

    /**
     * Writes both ids, including empty ones, into user_action. apply saves asynchronously, but the
     * values are already in memory for the next screen to read.
     */
    private void onStationRecord() {
        SharedPreferences.Editor editor = user_action.edit();
        editor.putString("from_station_id", from_station);
        editor.putString("to_station_id", to_station);
        editor.apply();
    }

    /**
     * Back finishes this screen directly and consumes the key; other keys take the default
     * handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A request started by onGainStation is cancelled so that it does not go on after the
        // activity is gone.
        if (stationRequest != null) {
            stationRequest.cancel();
        }
        startList.clear();
        arriveList.clear();
        // After these lines the adapters and lists are unusable, so nothing may touch them after
        // onDestroy.
        startList = null;
        arriveList = null;
        startAdapter = null;
        arriveAdapter = null;
        promptPopup = null;
        // Pairs with the registration in onCreate.
        ExitApp.getInstance().removeActivity(this);
    }

    /**
     * Row view holder shared by both adapters, bound through ButterKnife to the three row views.
     */
    static class StationHolder {
        @BindView(R.id.stationIcon)
        ImageView stationIcon;
        @BindView(R.id.stationText)
        TextView stationText;
        @BindView(R.id.stationTime)
        TextView stationTime;

        StationHolder(View view) {
            ButterKnife.bind(this, view);
        }

        /**
         * Blanks a recycled row before it is filled again.
         */
        public void onInitView() {
            stationIcon.setImageDrawable(null);
            stationText.setText(null);
            stationTime.setText(null);
        }

        /**
         * Loads the drawable resource through Glide with the application context, so the load is
         * not tied to this activity's lifecycle.
         */
        void onLoadIcon(int drawable) {
            Glide.with(x.app()).load(drawable).priority(Priority.HIGH).fitCenter().into(stationIcon);
        }
    }

}
