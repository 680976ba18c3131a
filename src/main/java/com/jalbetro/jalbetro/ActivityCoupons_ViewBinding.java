/*
 * Binds the eight views of the coupon list screen to ActivityCoupons fields by id and clears them
 * again in unbind. The one-argument constructor searches the whole window through its decor view,
 * and the two-argument one searches under the view it is given. Each lookup throws an exception
 * naming the field when the id is absent or has another type. unbind may run once; a second call
 * throws because target is already null.
 */
package com.jalbetro.jalbetro;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garreria.app.views.loading.MyAALoadingView;
import com.garreria.app.views.refresh.MyCommonRefreshView;

public class ActivityCoupons_ViewBinding implements Unbinder {
  private ActivityCoupons target;

  @UiThread
  public ActivityCoupons_ViewBinding(ActivityCoupons target) {
    // The decor view is the window's root, so every view set by setContentView lies under it; this
    // constructor only finds them after setContentView has run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActivityCoupons_ViewBinding(ActivityCoupons target, View source) {
    this.target = target;

    target.couponNotuse = Utils.findRequiredViewAsType(source, R.id.couponNotuse, "field 'couponNotuse'", FrameLayout.class);
    target.couponsRefresh = Utils.findRequiredViewAsType(source, R.id.couponsRefresh, "field 'couponsRefresh'", MyCommonRefreshView.class);
    target.couponList = Utils.findRequiredViewAsType(source, R.id.couponList, "field 'couponList'", ListView.class);
    target.couponsLoad = Utils.findRequiredViewAsType(source, R.id.couponsLoad, "field 'couponsLoad'", ProgressBar.class);
    target.couponNone = Utils.findRequiredViewAsType(source, R.id.couponNone, "field 'couponNone'", FrameLayout.class);
    target.couponNoneHint = Utils.findRequiredViewAsType(source, R.id.couponNoneHint, "field 'couponNoneHint'", LinearLayout.class);
    target.couponReload = Utils.findRequiredViewAsType(source, R.id.couponReload, "field 'couponReload'", MyAALoadingView.class);
    target.couponNoneText = Utils.findRequiredViewAsType(source, R.id.couponNoneText, "field 'couponNoneText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local before this.target is cleared, so its fields can still be
    // nulled after the guard against a second call is armed.
    ActivityCoupons target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.couponNotuse = null;
    target.couponsRefresh = null;
    target.couponList = null;
    target.couponsLoad = null;
    target.couponNone = null;
    target.couponNoneHint = null;
    target.couponReload = null;
    target.couponNoneText = null;
  }
}
