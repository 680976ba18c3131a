/*
 * Connects an ActivityVisitorBook to the views of its layout. Each required id is looked up under
 * a root view, checked against the expected widget class, and stored in the activity's matching
 * field; unbind later releases them all. The one-argument constructor searches the whole window,
 * so it only works after the activity's content view is set. unbind may run only once per
 * instance.
 */
package com.jalbetro.jalbetro.booking;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garreria.app.views.SmoothCheckBox;
import com.garreria.app.views.edittext.MyEditText;
import com.flipboard.bottomsheet.BottomSheetLayout;
import com.jalbetro.jalbetro.R;

public class ActivityVisitorBook_ViewBinding implements Unbinder {
  /**
   * Holds the activity only between construction and unbind; a null value afterwards is what marks
   * the bindings as cleared.
   */
  private ActivityVisitorBook target;

  @UiThread
  public ActivityVisitorBook_ViewBinding(ActivityVisitorBook target) {
    // Uses the decor view as the root, so ids anywhere in the window are found, including those in
    // the layout the activity set as its content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActivityVisitorBook_ViewBinding(ActivityVisitorBook target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if source lacks the id or the view is of
    // another class. A layout change that drops or retypes any of these nineteen views therefore
    // fails at binding time rather than leaving a null field.
    target.visitorSheet = Utils.findRequiredViewAsType(source, R.id.visitorSheet, "field 'visitorSheet'", BottomSheetLayout.class);
    target.visitorDate = Utils.findRequiredViewAsType(source, R.id.visitorDate, "field 'visitorDate'", TextView.class);
    target.visitorStart = Utils.findRequiredViewAsType(source, R.id.visitorStart, "field 'visitorStart'", TextView.class);
    target.visitorStartStation = Utils.findRequiredViewAsType(source, R.id.visitorStartStation, "field 'visitorStartStation'", TextView.class);
    target.visitorArrive = Utils.findRequiredViewAsType(source, R.id.visitorArrive, "field 'visitorArrive'", TextView.class);
    target.visitorArriveStation = Utils.findRequiredViewAsType(source, R.id.visitorArriveStation, "field 'visitorArriveStation'", TextView.class);
    target.visitorPriceShow = Utils.findRequiredViewAsType(source, R.id.visitorPriceShow, "field 'visitorPriceShow'", TextView.class);
    target.visitorAdult = Utils.findRequiredViewAsType(source, R.id.visitorAdult, "field 'visitorAdult'", TextView.class);
    target.visitorChild = Utils.findRequiredViewAsType(source, R.id.visitorChild, "field 'visitorChild'", TextView.class);
    target.visitorTotal = Utils.findRequiredViewAsType(source, R.id.visitorTotal, "field 'visitorTotal'", TextView.class);
    target.visitorWeChat = Utils.findRequiredViewAsType(source, R.id.visitorWeChat, "field 'visitorWeChat'", SmoothCheckBox.class);
    target.visitorAliPay = Utils.findRequiredViewAsType(source, R.id.visitorAliPay, "field 'visitorAliPay'", SmoothCheckBox.class);
    target.visitorName = Utils.findRequiredViewAsType(source, R.id.visitorName, "field 'visitorName'", MyEditText.class);
    target.visitorPhone = Utils.findRequiredViewAsType(source, R.id.visitorPhone, "field 'visitorPhone'", MyEditText.class);
    target.visitorTotalArrow = Utils.findRequiredViewAsType(source, R.id.visitorTotalArrow, "field 'visitorTotalArrow'", ImageView.class);
    target.visitorChildCan = Utils.findRequiredViewAsType(source, R.id.visitorChildCan, "field 'visitorChildCan'", LinearLayout.class);
    target.visitorChildHint = Utils.findRequiredViewAsType(source, R.id.visitorChildHint, "field 'visitorChildHint'", TextView.class);
    target.visitorAdultCan = Utils.findRequiredViewAsType(source, R.id.visitorAdultCan, "field 'visitorAdultCan'", LinearLayout.class);
    target.visitorEspecialCan = Utils.findRequiredViewAsType(source, R.id.visitorEspecialCan, "field 'visitorEspecialCan'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The local copy lets this.target be cleared before the field resets below, which still go
    // through the old reference.
    ActivityVisitorBook target = this.target;
    // A second unbind call fails here, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field lets the views be collected, so the activity must not touch these fields
    // after unbind.
    target.visitorSheet = null;
    target.visitorDate = null;
    target.visitorStart = null;
    target.visitorStartStation = null;
    target.visitorArrive = null;
    target.visitorArriveStation = null;
    target.visitorPriceShow = null;
    target.visitorAdult = null;
    target.visitorChild = null;
    target.visitorTotal = null;
    target.visitorWeChat = null;
    target.visitorAliPay = null;
    target.visitorName = null;
    target.visitorPhone = null;
    target.visitorTotalArrow = null;
    target.visitorChildCan = null;
    target.visitorChildHint = null;
    target.visitorAdultCan = null;
    target.visitorEspecialCan = null;
  }
}
