/*
 * Binds the refresh view and five text views of the coupon detail screen to ActivityDetail fields
 * by id and clears them in unbind. Given only the activity, lookups start from the window's decor
 * view; otherwise they start from the view passed in. A missing or mistyped view throws an
 * exception with the quoted field name, and a second unbind throws because target is already null.
 */
package com.jalbetro.jalbetro;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garreria.app.views.refresh.MyCommonRefreshView;

public class ActivityDetail_ViewBinding implements Unbinder {
  private ActivityDetail target;

  @UiThread
  public ActivityDetail_ViewBinding(ActivityDetail target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActivityDetail_ViewBinding(ActivityDetail target, View source) {
    this.target = target;

    target.detailRefresh = Utils.findRequiredViewAsType(source, R.id.detailRefresh, "field 'detailRefresh'", MyCommonRefreshView.class);
    target.detailName = Utils.findRequiredViewAsType(source, R.id.detailName, "field 'detailName'", TextView.class);
    target.detailPrice = Utils.findRequiredViewAsType(source, R.id.detailPrice, "field 'detailPrice'", TextView.class);
    target.detailStatus = Utils.findRequiredViewAsType(source, R.id.detailStatus, "field 'detailStatus'", TextView.class);
    target.detailDead = Utils.findRequiredViewAsType(source, R.id.detailDead, "field 'detailDead'", TextView.class);
    target.detailLine = Utils.findRequiredViewAsType(source, R.id.detailLine, "field 'detailLine'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copying target first lets the null check and the clearing share one read; after this, target
    // is null and any later unbind fails.
    ActivityDetail target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.detailRefresh = null;
    target.detailName = null;
    target.detailPrice = null;
    target.detailStatus = null;
    target.detailDead = null;
    target.detailLine = null;
  }
}
