/*
 * A bottom-anchored AlertDialog with a list for picking one entry from one of three option sets:
 * dates, time periods or vehicle types. Callers first fill the sets with the onUpdate methods.
 * onShowView then copies the chosen set's beans into the shared dataList that the adapter
 * displays, marks one bean selected and shows the dialog. Tapping a row reports it to the
 * listener, moves the selected flag to that row and dismisses the dialog. The beans themselves are
 * shared between a source list and dataList, so the selected flags are written straight into the
 * source list.
 */
package com.garreria.app.views;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garreria.app.beans.DateBean;
import com.jalbetro.jalbetro.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.DensityUtil;

public class TimetableView {

    private Window window;//for change the root Window
    //各种List数据列表
    private ArrayList<DateBean> DateList;
    private ArrayList<DateBean> TimeList;
    private ArrayList<DateBean> VehicleList;
    private TextView sequenceTitle; //弹窗标题
    private LayoutInflater inflater;
    /**
     * type is also handed back to the listener, so the caller knows which set the choice came
     * from.
     */
    private int type = 0;//0: date selector 1: time selector 2: vehicle selector

    /**
     * This is the only list the adapter reads. onShowView refills it with the same bean objects
     * held by the chosen source list.
     */
    private ArrayList<DateBean> dataList = new ArrayList<>(); //最终的选择数据列表
    private AlertDialog dateSelector;
    private View rootView;
    /*===========================================================================================================
    * Bind the View Content
    * =========================================================================================================*/
    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A row is inflated only when no recycled view is passed in. Its ViewDate is stored as
            // the tag, so recycled rows skip the id lookups.
            ViewDate holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_date_time, parent, false);
                holder = new ViewDate(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewDate) convertView.getTag();
            }
            holder.dateTimeName.setText(dataList.get(position).getDateName());
            // The check icon shows only on the selected bean. GONE also removes the space the icon
            // takes.
            holder.dateTimeSelect.setVisibility(dataList.get(position).isSelected() ? View.VISIBLE : View.GONE);

            return convertView;
        }
    };

    public TimetableView(Context context) {
        inflater = LayoutInflater.from(context);
        // The view is inflated without a parent because onShowView sets it as the dialog window's
        // content.
        rootView = inflater.inflate(R.layout.popup_date, null);
        dateSelector = new AlertDialog.Builder(context, R.style.DarkDialog).create();
        onInitView();
    }

    private void onInitView() {
        //set the dialog window
        dateSelector.setCancelable(true);
        window = dateSelector.getWindow();
        // The window sits at the bottom of the screen and uses the popup animation. Its width is
        // set in onShowView.
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.PopupAnimation);

        sequenceTitle = (TextView) rootView.findViewById(R.id.sequenceTitle);
        MyListView dateList = (MyListView) rootView.findViewById(R.id.sequenceDate);

        dateList.setAdapter(adapter);
        dateList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The listener receives the row's name, request value, position and current type
                // before the flags change. In the time and vehicle sets, position 0 is the entry
                // from onAddFirst, whose request value is empty.
                onDateTimeSelectListener.DateTime(dataList.get(position).getDateName(), dataList.get(position).getDateReq(), position, type);
                dataList.get(position).setSelected(true);
                // Clearing every other flag leaves exactly one selected bean. Because the beans
                // are shared, that flag stays on the source list until the next onShowView resets
                // it.
                for (int i = 0; i < dataList.size(); i++) {
                    if (position != i) dataList.get(i).setSelected(false);
                }
                adapter.notifyDataSetChanged();
                dateSelector.dismiss();
            }
        });

        rootView.findViewById(R.id.sequenceDismiss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dateSelector.dismiss();
            }
        });
    }

    /*===========================================================================================================
    * Date String 获取日期列表子项的日期
    * =========================================================================================================*/
    public String onGetPageChangeDate(int position) {
        // This reads DateList directly rather than dataList, so it works whether or not the dialog
        // is showing. The position must lie within the dates given to onUpdateDateList.
        return DateList.get(position).getDateName();
    }

    /*===========================================================================================================
    * Date String 获取日期列表子项的请求日期
    * =========================================================================================================*/
    public String onGetPageChangeReaDate(int position) {
        return DateList.get(position).getDateReq();
    }

    /*===========================================================================================================
    * Generate the DateList data
    * =========================================================================================================*/
    public void onUpdateDateList(String data) {
        // Empty or null input leaves the previous DateList in place.
        if (TextUtils.isEmpty(data)) return;
        try {
            // The list is replaced before parsing. A JSONException part-way through leaves only
            // the entries parsed before it.
            DateList = new ArrayList<>();
            JSONArray timeTable = new JSONArray(data);
            for (int i = 0; i < timeTable.length(); i++) {
                DateBean bean = new DateBean();
                bean.setDateName(timeTable.getString(i));
                // The request value is the first ten characters of the entry. A 15-character entry
                // keeps characters 0 to 9. An entry shorter than ten characters throws
                // StringIndexOutOfBoundsException, which the JSONException handler does not catch.
                bean.setDateReq(timeTable.getString(i).substring(0, 10));//Only get the first ten characters
                bean.setSelected(false);
                DateList.add(bean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /*===========================================================================================================
    * Generate the TimeList data
    * =========================================================================================================*/
    public void onUpdateTimeList(JSONArray data) {
        try {
            TimeList = new ArrayList<>();
            // The default entry occupies index 0, so the parsed entries start at index 1. Calling
            // onShowView(1, 0) therefore selects the unlimited option.
            TimeList.add(onAddFirst());

            for (int i = 0; i < data.length(); i++) {
                // Each object needs "name" and "id". A missing key throws JSONException, which
                // stops the loop and keeps the entries added so far.
                JSONObject timeTable = data.getJSONObject(i);
                DateBean bean = new DateBean();
                bean.setDateName(timeTable.getString("name"));
                bean.setDateReq(timeTable.getString("id"));
                bean.setSelected(false);
                TimeList.add(bean);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /*===========================================================================================================
    * Generate the VehicleList data
    * =========================================================================================================*/
    public void onUpdateVehicleList(JSONArray data) {
        try {
            VehicleList = new ArrayList<>();
            // This builds the same structure as TimeList: the unlimited entry first, then one bean
            // per object, with "name" as the label and "id" as the request value.
            VehicleList.add(onAddFirst());

            for (int i = 0; i < data.length(); i++) {
                JSONObject timeTable = data.getJSONObject(i);
                DateBean bean = new DateBean();
                bean.setDateName(timeTable.getString("name"));
                bean.setDateReq(timeTable.getString("id"));
                bean.setSelected(false);
                VehicleList.add(bean);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /*===========================================================================================================
    * Add the default value "不限" for TimeList and VehicleList
    * =========================================================================================================*/
    private DateBean onAddFirst() {
        DateBean bean = new DateBean();
        bean.setDateName("不限");
        // The empty request value is how a caller can tell that no filter was chosen.
        bean.setDateReq("");
        bean.setSelected(false);
        return bean;
    }

    /*===========================================================================================================
    * Show the dialog for three types of Selector
    * =========================================================================================================*/
    public void onShowView(int type, int index) {
        this.type = type;
        // Type 0 means dates, 1 means time periods, and any other value falls through to vehicles.
        // The title and the data source below use the same mapping.
        sequenceTitle.setText(type == 0 ? "选择乘车日期" : type == 1 ? "选择时间段" : "选择车型"); //文字
        dataList.clear(); //清空数据列表
        ArrayList<DateBean> data = type == 0 ? DateList : type == 1 ? TimeList : VehicleList;
        for (DateBean bean : data) {
            // Every flag is cleared first, so only the bean at index ends up selected. These are
            // the same objects as in the source list.
            bean.setSelected(false);
            dataList.add(bean);
        }
        // index must be within the list. Other beans are shown unselected.
        dataList.get(index).setSelected(true);//设置选中项
        adapter.notifyDataSetChanged();

        dateSelector.show();
        //设置窗口宽度
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // After the dialog is shown, the window is widened to the full screen width, and rootView
        // replaces the window content on every show.
        layoutParams.width = DensityUtil.getScreenWidth();
        window.setAttributes(layoutParams);
        //设置布局文件
        window.setContentView(rootView);
    }

    /**
     * set the listener for Selector
     *
     * @param onDateTimeSelectListener the listener will call when selected
     */
    public void setOnDateTimeSelectListener(onDateTimeSelectListener onDateTimeSelectListener) {
        this.onDateTimeSelectListener = onDateTimeSelectListener;
    }

    //选择器监听
    public interface onDateTimeSelectListener {
        /**
         * The arguments are the entry's label, its request value (a ten-character date prefix or
         * an id, empty for the unlimited entry), its row position and the set type from
         * onShowView.
         */
        void DateTime(String dateTime, String dateReq, int position, int type);
    }

    private onDateTimeSelectListener onDateTimeSelectListener;

    /**
     * This empties and nulls all four lists. The dialog, adapter, inflater and listener are left
     * as they are.
     */
    public void onClearRef() {
        if (dataList != null) {
            dataList.clear();
            dataList = null;
        }
        if (DateList != null) {
            DateList.clear();
            DateList = null;
        }
        if (TimeList != null) {
            TimeList.clear();
            TimeList = null;
        }
        if (VehicleList != null) {
            VehicleList.clear();
            VehicleList = null;
        }
    }

    /**
     * This is the row holder. ButterKnife.bind fills its two fields by id through
     * TimetableView$ViewDate_ViewBinding.
     */
    static class ViewDate {
        @BindView(R.id.dateTimeName)
        TextView dateTimeName;
        @BindView(R.id.dateTimeSelect)
        ImageView dateTimeSelect;

        public ViewDate(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
