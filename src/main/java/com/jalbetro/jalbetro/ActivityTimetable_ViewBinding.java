/*
 * Connects ActivityTimetable's eleven view fields to the views found by id under a root view, and
 * sets them back to null on unbind. The constructor fills every field in one pass. unbind releases
 * the target and may be called only once.
 */
package com.jalbetro.jalbetro;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garreria.app.views.TimetableSelectorView;
import com.garreria.app.views.loading.MyAALoadingView;

/**
 * 时间表
 */
public class ActivityTimetable_ViewBinding implements Unbinder {
    private ActivityTimetable target;

    /**
     * Uses the window's decor view as the root, so any view in the activity layout can be found.
     */
    @UiThread
    public ActivityTimetable_ViewBinding(ActivityTimetable target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * findRequiredViewAsType fails with an error naming the field when an id is missing or the
     * view has the wrong type, so a layout change surfaces here at bind time.
     */
    @UiThread
    public ActivityTimetable_ViewBinding(ActivityTimetable target, View source) {
        this.target = target;

        target.timetableTitle = Utils.findRequiredViewAsType(source, R.id.timetableTitle, "field 'timetableTitle'", TextView.class);
        target.dateTimeHolder = Utils.findRequiredViewAsType(source, R.id.dateTimeHolder, "field 'dateTimeHolder'", FrameLayout.class);
        target.Timetable = Utils.findRequiredViewAsType(source, R.id.Timetable, "field 'Timetable'", ViewPager.class);
        target.timetablePre = Utils.findRequiredViewAsType(source, R.id.timetablePre, "field 'timetablePre'", TextView.class);
        target.timetableNext = Utils.findRequiredViewAsType(source, R.id.timetableNext, "field 'timetableNext'", TextView.class);
        target.timetableLoad = Utils.findRequiredViewAsType(source, R.id.timetableLoad, "field 'timetableLoad'", MyAALoadingView.class);
        target.timetableDate = Utils.findRequiredViewAsType(source, R.id.timetableDate, "field 'timetableDate'", TextView.class);
        target.timetableWhole = Utils.findRequiredViewAsType(source, R.id.timetableWhole, "field 'timetableWhole'", TimetableSelectorView.class);
        target.timetableTime = Utils.findRequiredViewAsType(source, R.id.timetableTime, "field 'timetableTime'", TimetableSelectorView.class);
        target.timetableOn = Utils.findRequiredViewAsType(source, R.id.timetableOn, "field 'timetableOn'", TimetableSelectorView.class);
        target.timetableOff = Utils.findRequiredViewAsType(source, R.id.timetableOff, "field 'timetableOff'", TimetableSelectorView.class);
    }

    /**
     * The target reference is cleared before the fields, so a second call finds it null and throws
     * instead of running twice.
     */
    @Override
    @CallSuper
    public void unbind() {
        ActivityTimetable target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.timetableTitle = null;
        target.dateTimeHolder = null;
        target.Timetable = null;
        target.timetablePre = null;
        target.timetableNext = null;
        target.timetableLoad = null;
        target.timetableDate = null;
        target.timetableWhole = null;
        target.timetableTime = null;
        target.timetableOn = null;
        target.timetableOff = null;
    }
}
