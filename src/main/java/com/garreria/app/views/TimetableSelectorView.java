/*
 * A compound filter button that shows an icon next to a label. Its type, read once from an XML
 * attribute, picks a default label and a pair of icons: index 0 is the idle icon and index 1 is
 * the active icon. setActive and reset then switch the icon, text and text colour between the idle
 * look and the highlighted look. Icons are loaded through Glide against the xutils application
 * context. Only the constructors that take an AttributeSet fill textDesc and iconDesc, which
 * setActive and reset both read.
 */
package com.garreria.app.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.jalbetro.jalbetro.R;

import org.xutils.x;

/**
 * main page of timetable view
 * 时刻表主界面的筛选控件
 */
public class TimetableSelectorView extends FrameLayout {

    /**
     * colorText is a fixed dark grey for the idle state. colorPrimary comes from the app colour
     * resource and marks the active state.
     */
    private int colorPrimary, colorText;

    //Selector type: ON - boarding point; OFF - drop-off point; TIME - time period; WHOLE - all trips;
    public enum SelectorType {
        WHOLE, TIME, ON, OFF
    }

    /**
     * The order is the lookup for the integer XML attribute: 0 is WHOLE, 1 is TIME, 2 is ON and 3
     * is OFF.
     */
    private static final SelectorType[] selectorType = new SelectorType[]{SelectorType.WHOLE, SelectorType.TIME, SelectorType.ON, SelectorType.OFF};
    private ImageView selectorIcon;
    private TextView selectorText;
    private String textDesc;
    /**
     * This holds two drawable ids, with [0] idle and [1] active. setSelectorType fills it.
     */
    private int[] iconDesc;

    /*===========================================================================================================
    *  Init View & Attr
    * =========================================================================================================*/
    public TimetableSelectorView(Context context) {
        // This builds only the frame. No layout is inflated and no type is set here.
        super(context);
    }

    public TimetableSelectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        onInitView(context);
        onInitAttr(attrs);
    }

    public TimetableSelectorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        onInitView(context);
        onInitAttr(attrs);
    }

    private void onInitAttr(AttributeSet attrs) {
        // Index 0 is the first attribute of the TimetableSelectorView styleable. When that
        // attribute is absent, the default 0 selects WHOLE.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.TimetableSelectorView);
        if (typedArray == null) {
            return;
        }

        // The value must be 0 to 3, because it indexes the four-entry selectorType array.
        int type = typedArray.getInt(0, 0);
        setSelectorType(selectorType[type]);
        // Recycling hands the TypedArray back to the system once the value has been read.
        typedArray.recycle();
    }

    private void onInitView(Context context) {
        colorText = Color.parseColor("#4b4b4b");
        colorPrimary = ContextCompat.getColor(x.app(), R.color.colorPrimary);

        // Passing this as the root attaches the layout's children straight into the frame, so the
        // findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.view_timetable_selector, this);
        selectorIcon = (ImageView) findViewById(R.id.selectorIcon);
        selectorText = (TextView) findViewById(R.id.selectorText);
    }

    /*===========================================================================================================
    * Set the Status when Array are selected
    * =========================================================================================================*/
    public void setActive(String textDesc, String selectText) {
        // The icon and colour depend only on selectText, and the label comes from the textDesc
        // parameter, which shadows the field. For example, setActive("Morning", "3") shows
        // iconDesc[1] with colorPrimary text "Morning". setActive("Morning", "") or a null
        // selectText shows iconDesc[0] in grey with the same label.
        onLoadIcon(iconDesc[TextUtils.isEmpty(selectText) ? 0 : 1]);
        selectorText.setText(textDesc);
        selectorText.setTextColor(TextUtils.isEmpty(selectText) ? colorText : colorPrimary);
    }

    /*===========================================================================================================
    * Reset the Status
    * =========================================================================================================*/
    public void reset() {
        // This restores the type's default label and idle icon that setSelectorType set.
        onLoadIcon(iconDesc[0]);
        selectorText.setText(textDesc);
        selectorText.setTextColor(colorText);
    }

    /*===========================================================================================================
    * Load Icon by Glide
    * =========================================================================================================*/
    private void onLoadIcon(int id) {
        // Binding to the application context means the load is not tied to an activity's
        // lifecycle. fitCenter scales the drawable to fit inside the ImageView.
        Glide.with(x.app())
                .load(id)
                .priority(Priority.HIGH)
                .fitCenter()
                .into(selectorIcon);
    }

    /*===========================================================================================================
    * set Selector Type For View
    * =========================================================================================================*/
    private void setSelectorType(SelectorType type) {
        // This only stores the label and icon pair. Nothing is drawn until setActive or reset
        // calls onLoadIcon.
        switch (type) {
            case WHOLE:
                textDesc = "所有班次";
                iconDesc = new int[]{R.drawable.icon_timetable_vehicle, R.drawable.icon_timetable_vehicle_active};
                break;
            case TIME:
                textDesc = "时间段筛选";
                iconDesc = new int[]{R.drawable.icon_timetable_date, R.drawable.icon_timetable_date_active};
                break;
            case ON:
                textDesc = "上车点筛选";
                iconDesc = new int[]{R.drawable.icon_timetable_on, R.drawable.icon_timetable_on_active};
                break;
            case OFF:
                textDesc = "下车点筛选";
                iconDesc = new int[]{R.drawable.icon_timetable_off, R.drawable.icon_timetable_off_active};
                break;
        }
    }
}
