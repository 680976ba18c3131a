/*
 * Wires the sixteen views of one schedule row into a MyScheduleAdapter.ScheduleHolder and later
 * detaches them. The constructor looks up each id in the row view and assigns the result straight
 * to the holder's package-visible field. unbind nulls the same fields and the stored target, so a
 * second unbind is rejected. Each instance serves a single holder, and construction must come
 * before unbind.
 */
package com.garreria.app.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalbetro.jalbetro.R;

public class MyScheduleAdapter$ScheduleHolder_ViewBinding implements Unbinder {
  /**
   * Holder being filled. It is set by the constructor and cleared by the first unbind, which is
   * how a repeated unbind is detected.
   */
  private MyScheduleAdapter.ScheduleHolder target;

  @UiThread
  public MyScheduleAdapter$ScheduleHolder_ViewBinding(MyScheduleAdapter.ScheduleHolder target,
      View source) {
    this.target = target;

    // Each lookup fails with an exception naming the field if the id is absent from the row layout
    // or the view is not of the requested class, so a layout change shows up here rather than as a
    // later null.
    target.scheduleTime = Utils.findRequiredViewAsType(source, R.id.scheduleTime, "field 'scheduleTime'", TextView.class);
    target.scheduleStart = Utils.findRequiredViewAsType(source, R.id.scheduleStart, "field 'scheduleStart'", TextView.class);
    target.scheduleArrive = Utils.findRequiredViewAsType(source, R.id.scheduleArrive, "field 'scheduleArrive'", TextView.class);
    target.scheduleTypeName = Utils.findRequiredViewAsType(source, R.id.scheduleTypeName, "field 'scheduleTypeName'", TextView.class);
    target.scheduleSpecial = Utils.findRequiredViewAsType(source, R.id.scheduleSpecial, "field 'scheduleSpecial'", FrameLayout.class);
    target.specialText = Utils.findRequiredViewAsType(source, R.id.specialText, "field 'specialText'", TextView.class);
    target.scheduleDiscount = Utils.findRequiredViewAsType(source, R.id.scheduleDiscount, "field 'scheduleDiscount'", FrameLayout.class);
    target.discountText = Utils.findRequiredViewAsType(source, R.id.discountText, "field 'discountText'", TextView.class);
    target.scheduleCommon = Utils.findRequiredViewAsType(source, R.id.scheduleCommon, "field 'scheduleCommon'", FrameLayout.class);
    target.commonText = Utils.findRequiredViewAsType(source, R.id.commonText, "field 'commonText'", TextView.class);
    target.scheduleType = Utils.findRequiredViewAsType(source, R.id.scheduleType, "field 'scheduleType'", ImageView.class);
    target.scheduleArriveIcon = Utils.findRequiredViewAsType(source, R.id.scheduleArriveIcon, "field 'scheduleArriveIcon'", ImageView.class);
    target.scheduleStartIcon = Utils.findRequiredViewAsType(source, R.id.scheduleStartIcon, "field 'scheduleStartIcon'", ImageView.class);
    target.scheduleTimeTwo = Utils.findRequiredViewAsType(source, R.id.scheduleTimeTwo, "field 'scheduleTimeTwo'", TextView.class);
    target.scheduleTo = Utils.findRequiredViewAsType(source, R.id.scheduleTo, "field 'scheduleTo'", TextView.class);
    target.scheduleRrp = Utils.findRequiredViewAsType(source, R.id.scheduleRrp, "field 'scheduleRrp'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyScheduleAdapter.ScheduleHolder target = this.target;
    // A second call finds the target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing every field stops the holder from keeping the row's views reachable after
    // unbinding.
    target.scheduleTime = null;
    target.scheduleStart = null;
    target.scheduleArrive = null;
    target.scheduleTypeName = null;
    target.scheduleSpecial = null;
    target.specialText = null;
    target.scheduleDiscount = null;
    target.discountText = null;
    target.scheduleCommon = null;
    target.commonText = null;
    target.scheduleType = null;
    target.scheduleArriveIcon = null;
    target.scheduleStartIcon = null;
    target.scheduleTimeTwo = null;
    target.scheduleTo = null;
    target.scheduleRrp = null;
  }
}
