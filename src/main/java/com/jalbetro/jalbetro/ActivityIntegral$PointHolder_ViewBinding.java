/*
 * ButterKnife bindings for the row holder of ActivityIntegral, reached through
 * ButterKnife.bind(this, view) in PointHolder's constructor. The constructor looks up the three
 * row TextViews in the inflated item view and stores them on the holder, and unbind() sets them
 * back to null.
 */
package com.jalbetro.jalbetro;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ActivityIntegral$PointHolder_ViewBinding implements Unbinder {
  private ActivityIntegral.PointHolder target;

  @UiThread
  public ActivityIntegral$PointHolder_ViewBinding(ActivityIntegral.PointHolder target, View source) {
    this.target = target;

    target.pointMsg = Utils.findRequiredViewAsType(source, R.id.pointMsg, "field 'pointMsg'", TextView.class);
    target.pointDate = Utils.findRequiredViewAsType(source, R.id.pointDate, "field 'pointDate'", TextView.class);
    target.pointTotal = Utils.findRequiredViewAsType(source, R.id.pointTotal, "field 'pointTotal'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivityIntegral.PointHolder target = this.target;
    // A second unbind() throws because target is cleared on the first call; target is nulled
    // before the fields so that the check keeps working.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pointMsg = null;
    target.pointDate = null;
    target.pointTotal = null;
  }
}
