/*
 * Binds ActivityRefer's thirteen views by id (nine TextViews, three CheckBoxes and one
 * RelativeLayout) and nulls each one on unbind. A missing id or a view of another type makes
 * findRequiredViewAsType throw with the quoted field name, and the fields after it stay unset.
 */
package com.jalbetro.jalbetro;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ActivityRefer_ViewBinding implements Unbinder {
  private ActivityRefer target;

  @UiThread
  public ActivityRefer_ViewBinding(ActivityRefer target) {
    // The one-argument form searches from the window's decor view, so the content view must
    // already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActivityRefer_ViewBinding(ActivityRefer target, View source) {
    this.target = target;

    target.referFrom = Utils.findRequiredViewAsType(source, R.id.referFrom, "field 'referFrom'", TextView.class);
    target.referArrive = Utils.findRequiredViewAsType(source, R.id.referArrive, "field 'referArrive'", TextView.class);
    target.referStation = Utils.findRequiredViewAsType(source, R.id.referStation, "field 'referStation'", TextView.class);
    target.referDate = Utils.findRequiredViewAsType(source, R.id.referDate, "field 'referDate'", TextView.class);
    target.referTime = Utils.findRequiredViewAsType(source, R.id.referTime, "field 'referTime'", TextView.class);
    target.referQuantity = Utils.findRequiredViewAsType(source, R.id.referQuantity, "field 'referQuantity'", TextView.class);
    target.referPrice = Utils.findRequiredViewAsType(source, R.id.referPrice, "field 'referPrice'", TextView.class);
    target.referTotal = Utils.findRequiredViewAsType(source, R.id.referTotal, "field 'referTotal'", TextView.class);
    target.referVoucher = Utils.findRequiredViewAsType(source, R.id.referVoucher, "field 'referVoucher'", TextView.class);
    // Unlike the other fields, the three CheckBoxes use ids without the refer prefix.
    target.checkGetonpay = Utils.findRequiredViewAsType(source, R.id.checkGetonpay, "field 'checkGetonpay'", CheckBox.class);
    target.checkAlipay = Utils.findRequiredViewAsType(source, R.id.checkAlipay, "field 'checkAlipay'", CheckBox.class);
    target.checkWxpay = Utils.findRequiredViewAsType(source, R.id.checkWxpay, "field 'checkWxpay'", CheckBox.class);
    // referGetonpay is bound as a RelativeLayout, separate from the checkGetonpay CheckBox above.
    target.referGetonpay = Utils.findRequiredViewAsType(source, R.id.referGetonpay, "field 'referGetonpay'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivityRefer target = this.target;
    // unbind works only once: it drops its target first, so a second call throws instead of
    // clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // This list must mirror the constructor's assignments, so a field added there needs a matching
    // line here.
    target.referFrom = null;
    target.referArrive = null;
    target.referStation = null;
    target.referDate = null;
    target.referTime = null;
    target.referQuantity = null;
    target.referPrice = null;
    target.referTotal = null;
    target.referVoucher = null;
    target.checkGetonpay = null;
    target.checkAlipay = null;
    target.checkWxpay = null;
    target.referGetonpay = null;
  }
}
