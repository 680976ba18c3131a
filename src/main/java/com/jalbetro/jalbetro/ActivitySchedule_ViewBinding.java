/*
 * Sets the schedule screen's five view fields from a view tree and clears them again. The
 * one-argument constructor roots the lookup at the activity window's decor view, so it must run
 * once the content view is set. Those fields are what ActivitySchedule uses for the date label,
 * arrows, pager and popup anchor. unbind clears the fields and the stored target. Calling it a
 * second time throws IllegalStateException because the target is already null.
 */
package com.jalbetro.jalbetro;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * Binds the five schedule views by id. findRequiredViewAsType throws if the layout lacks an id,
 * or when the view's type differs from the field's.
 */
public class ActivitySchedule_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null marks the bindings as already cleared.
   */
  private ActivitySchedule target;

  @UiThread
  public ActivitySchedule_ViewBinding(ActivitySchedule target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActivitySchedule_ViewBinding(ActivitySchedule target, View source) {
    this.target = target;

    target.scheduleDate = Utils.findRequiredViewAsType(source, R.id.scheduleDate, "field 'scheduleDate'", TextView.class);
    target.schedulePre = Utils.findRequiredViewAsType(source, R.id.schedulePre, "field 'schedulePre'", TextView.class);
    target.scheduleNext = Utils.findRequiredViewAsType(source, R.id.scheduleNext, "field 'scheduleNext'", TextView.class);
    // scheduleTable must be a ViewPager in the layout, since ActivitySchedule sets its adapter and
    // page listener.
    target.scheduleTable = Utils.findRequiredViewAsType(source, R.id.scheduleTable, "field 'scheduleTable'", ViewPager.class);
    target.scheduleDateTime = Utils.findRequiredViewAsType(source, R.id.scheduleDateTime, "field 'scheduleDateTime'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivitySchedule target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.scheduleDate = null;
    target.schedulePre = null;
    target.scheduleNext = null;
    target.scheduleTable = null;
    target.scheduleDateTime = null;
  }
}
