/*
 * Fills the view fields of an OrderHaving.OrderHolder from one list row and clears them again on
 * unbind. ButterKnife.bind(this, view) in OrderHolder's constructor reaches this class.
 */
package com.jalbetro.jalbetro.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalbetro.jalbetro.R;

public class OrderHaving$OrderHolder_ViewBinding implements Unbinder {
  private OrderHaving.OrderHolder target;

  @UiThread
  public OrderHaving$OrderHolder_ViewBinding(OrderHaving.OrderHolder target, View source) {
    // There is only a constructor that takes the row view, since a holder has no window of its own
    // to search.
    this.target = target;

    // Each lookup throws if the row layout lacks the id or holds a view of another class, so all
    // seven row widgets must exist in item_orderform.
    target.orderDate = Utils.findRequiredViewAsType(source, R.id.orderDate, "field 'orderDate'", TextView.class);
    target.orderStatus = Utils.findRequiredViewAsType(source, R.id.orderStatus, "field 'orderStatus'", TextView.class);
    target.orderFrom = Utils.findRequiredViewAsType(source, R.id.orderFrom, "field 'orderFrom'", TextView.class);
    target.orderArrive = Utils.findRequiredViewAsType(source, R.id.orderArrive, "field 'orderArrive'", TextView.class);
    target.orderCode = Utils.findRequiredViewAsType(source, R.id.orderCode, "field 'orderCode'", TextView.class);
    target.orderMPV = Utils.findRequiredViewAsType(source, R.id.orderMPV, "field 'orderMPV'", ImageView.class);
    target.orderVerified = Utils.findRequiredViewAsType(source, R.id.orderVerified, "field 'orderVerified'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderHaving.OrderHolder target = this.target;
    // Fails on a second unbind, because target is nulled on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.orderDate = null;
    target.orderStatus = null;
    target.orderFrom = null;
    target.orderArrive = null;
    target.orderCode = null;
    target.orderMPV = null;
    target.orderVerified = null;
  }
}
