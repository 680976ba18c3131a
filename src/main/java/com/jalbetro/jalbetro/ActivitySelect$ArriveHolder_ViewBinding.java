/*
 * Connects an ArriveHolder to the views of one station row. The constructor looks up five views by
 * id inside source and stores them in the holder's fields, and unbind later sets them back to
 * null. ButterKnife.bind, called in the holder's constructor, finds this class by the holder's
 * name.
 */
package com.jalbetro.jalbetro;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garreria.app.views.SmoothCheckBox;

public class ActivitySelect$ArriveHolder_ViewBinding implements Unbinder {
  private ActivitySelect.ArriveHolder target;

  @UiThread
  public ActivitySelect$ArriveHolder_ViewBinding(ActivitySelect.ArriveHolder target, View source) {
    this.target = target;

    target.stationCheck = Utils.findRequiredViewAsType(source, R.id.stationCheck, "field 'stationCheck'", SmoothCheckBox.class);
    target.stationImg = Utils.findRequiredViewAsType(source, R.id.stationImg, "field 'stationImg'", ImageView.class);
    target.stationName = Utils.findRequiredViewAsType(source, R.id.stationName, "field 'stationName'", TextView.class);
    // stationLinker and stationHelper are kept as plain View, because the arrival adapter only
    // changes their visibility.
    target.stationLinker = Utils.findRequiredView(source, R.id.stationLinker, "field 'stationLinker'");
    target.stationHelper = Utils.findRequiredView(source, R.id.stationHelper, "field 'stationHelper'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivitySelect.ArriveHolder target = this.target;
    // The target is cleared on the first call, so a second unbind throws instead of clearing the
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.stationCheck = null;
    target.stationImg = null;
    target.stationName = null;
    target.stationLinker = null;
    target.stationHelper = null;
  }
}
