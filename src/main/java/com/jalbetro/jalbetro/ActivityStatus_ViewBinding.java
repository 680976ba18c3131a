/*
 * Wires the views of an ActivityStatus screen into the activity's fields and later clears them.
 * The constructor looks up each required view under a root view by id and type and assigns it to
 * the matching field. unbind() drops the activity reference and nulls every one of those fields,
 * and it may run only once per binding.
 */
package com.jalbetro.jalbetro;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garreria.app.views.refresh.MyCommonRefreshView;

public class ActivityStatus_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and held only until unbind(); once it is null, the binding counts as
   * cleared.
   */
  private ActivityStatus target;

  @UiThread
  public ActivityStatus_ViewBinding(ActivityStatus target) {
    // Searches from the window's decor view, which covers the whole activity layout. The layout
    // must already be set, or the required lookups below find nothing and fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActivityStatus_ViewBinding(ActivityStatus target, View source) {
    // Every lookup is required: a view missing under source, or of a different class than the one
    // given, makes the call throw with the quoted field name in its message. One bad id therefore
    // stops the binding at that line.
    this.target = target;

    target.statusRefresh = Utils.findRequiredViewAsType(source, R.id.statusRefresh, "field 'statusRefresh'", MyCommonRefreshView.class);
    target.statusStart = Utils.findRequiredViewAsType(source, R.id.statusStart, "field 'statusStart'", TextView.class);
    target.statusEnd = Utils.findRequiredViewAsType(source, R.id.statusEnd, "field 'statusEnd'", TextView.class);
    target.statusStatus = Utils.findRequiredViewAsType(source, R.id.statusStatus, "field 'statusStatus'", TextView.class);
    target.statusCode = Utils.findRequiredViewAsType(source, R.id.statusCode, "field 'statusCode'", TextView.class);
    target.statusClassify = Utils.findRequiredViewAsType(source, R.id.statusClassify, "field 'statusClassify'", TextView.class);
    target.statusStationUp = Utils.findRequiredViewAsType(source, R.id.statusStationUp, "field 'statusStationUp'", TextView.class);
    target.statusStationDown = Utils.findRequiredViewAsType(source, R.id.statusStationDown, "field 'statusStationDown'", TextView.class);
    target.statusAdult = Utils.findRequiredViewAsType(source, R.id.statusAdult, "field 'statusAdult'", TextView.class);
    target.statusChild = Utils.findRequiredViewAsType(source, R.id.statusChild, "field 'statusChild'", TextView.class);
    // Unlike its neighbours, statusChildCan is bound as a RelativeLayout, so the view at this id
    // in the layout must be one or the lookup throws.
    target.statusChildCan = Utils.findRequiredViewAsType(source, R.id.statusChildCan, "field 'statusChildCan'", RelativeLayout.class);
    target.statusFormDate = Utils.findRequiredViewAsType(source, R.id.statusFormDate, "field 'statusFormDate'", TextView.class);
    target.statusDate = Utils.findRequiredViewAsType(source, R.id.statusDate, "field 'statusDate'", TextView.class);
    target.statusLeader = Utils.findRequiredViewAsType(source, R.id.statusLeader, "field 'statusLeader'", TextView.class);
    target.statusQuantity = Utils.findRequiredViewAsType(source, R.id.statusQuantity, "field 'statusQuantity'", TextView.class);
    target.statusFare = Utils.findRequiredViewAsType(source, R.id.statusFare, "field 'statusFare'", TextView.class);
    target.statusPayment = Utils.findRequiredViewAsType(source, R.id.statusPayment, "field 'statusPayment'", TextView.class);
    // statusVerifyImg, statusType, statusMPV and statusVerified are bound as ImageView. All the
    // others are TextView, except the two RelativeLayout containers.
    target.statusVerifyImg = Utils.findRequiredViewAsType(source, R.id.statusVerifyImg, "field 'statusVerifyImg'", ImageView.class);
    target.statusVerifyCode = Utils.findRequiredViewAsType(source, R.id.statusVerifyCode, "field 'statusVerifyCode'", TextView.class);
    target.statusAlter = Utils.findRequiredViewAsType(source, R.id.statusAlter, "field 'statusAlter'", TextView.class);
    target.statusCancel = Utils.findRequiredViewAsType(source, R.id.statusCancel, "field 'statusCancel'", TextView.class);
    target.statusPayOnline = Utils.findRequiredViewAsType(source, R.id.statusPayOnline, "field 'statusPayOnline'", TextView.class);
    target.statusOther = Utils.findRequiredViewAsType(source, R.id.statusOther, "field 'statusOther'", TextView.class);
    target.statusOtherCan = Utils.findRequiredViewAsType(source, R.id.statusOtherCan, "field 'statusOtherCan'", RelativeLayout.class);
    target.statusType = Utils.findRequiredViewAsType(source, R.id.statusType, "field 'statusType'", ImageView.class);
    target.statusMPV = Utils.findRequiredViewAsType(source, R.id.statusMPV, "field 'statusMPV'", ImageView.class);
    target.statusVerified = Utils.findRequiredViewAsType(source, R.id.statusVerified, "field 'statusVerified'", ImageView.class);
    target.statusVerifyCodeTop = Utils.findRequiredViewAsType(source, R.id.statusVerifyCodeTop, "field 'statusVerifyCodeTop'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The reference is copied to a local before the field is cleared, so the views can still be
    // nulled through the local after the binding is marked cleared.
    ActivityStatus target = this.target;
    // A second unbind() finds target null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls the same fields the constructor set, one for one. A field added to one list needs the
    // same line in the other, or its view stays referenced after unbind.
    target.statusRefresh = null;
    target.statusStart = null;
    target.statusEnd = null;
    target.statusStatus = null;
    target.statusCode = null;
    target.statusClassify = null;
    target.statusStationUp = null;
    target.statusStationDown = null;
    target.statusAdult = null;
    target.statusChild = null;
    target.statusChildCan = null;
    target.statusFormDate = null;
    target.statusDate = null;
    target.statusLeader = null;
    target.statusQuantity = null;
    target.statusFare = null;
    target.statusPayment = null;
    target.statusVerifyImg = null;
    target.statusVerifyCode = null;
    target.statusAlter = null;
    target.statusCancel = null;
    target.statusPayOnline = null;
    target.statusOther = null;
    target.statusOtherCan = null;
    target.statusType = null;
    target.statusMPV = null;
    target.statusVerified = null;
    target.statusVerifyCodeTop = null;
  }
}
