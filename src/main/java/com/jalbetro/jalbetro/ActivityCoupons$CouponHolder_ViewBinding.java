/*
 * Binds the six views of one coupon list row to the matching fields of an
 * ActivityCoupons.CouponHolder by looking each id up under the row view passed in, and clears
 * those fields again in unbind. The holder constructor starts this binding, so the holder's fields
 * are usable right after construction. unbind may run once; a second call throws because the
 * stored target is already null.
 */
package com.jalbetro.jalbetro;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

  public class ActivityCoupons$CouponHolder_ViewBinding implements Unbinder {
    private ActivityCoupons.CouponHolder target;

    @UiThread
    public ActivityCoupons$CouponHolder_ViewBinding(ActivityCoupons.CouponHolder target, View source) {
      this.target = target;

      // findRequiredViewAsType throws an exception naming the quoted field when the id is missing
      // or the view has another type, so a layout mismatch shows up as soon as the row is built.
      target.couponTicket = Utils.findRequiredViewAsType(source, R.id.couponTicket, "field 'couponTicket'", ImageView.class);
      target.couponTotal = Utils.findRequiredViewAsType(source, R.id.couponTotal, "field 'couponTotal'", TextView.class);
      target.couponYuan = Utils.findRequiredViewAsType(source, R.id.couponYuan, "field 'couponYuan'", TextView.class);
      target.couponName = Utils.findRequiredViewAsType(source, R.id.couponName, "field 'couponName'", TextView.class);
      target.couponStatus = Utils.findRequiredViewAsType(source, R.id.couponStatus, "field 'couponStatus'", TextView.class);
      target.couponDeadline = Utils.findRequiredViewAsType(source, R.id.couponDeadline, "field 'couponDeadline'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
      ActivityCoupons.CouponHolder target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      this.target = null;

      target.couponTicket = null;
      target.couponTotal = null;
      target.couponYuan = null;
      target.couponName = null;
      target.couponStatus = null;
      target.couponDeadline = null;
    }
  }
