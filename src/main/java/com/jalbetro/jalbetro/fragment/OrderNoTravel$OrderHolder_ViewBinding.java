/*
 * Connects an OrderNoTravel.OrderHolder to the views of one list row. The constructor looks up
 * each row view by id and stores it in the holder's matching field, and unbind later sets those
 * fields to null. The holder's fields can be read only after binding, and unbind may run only
 * once.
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

public class OrderNoTravel$OrderHolder_ViewBinding implements Unbinder {
  private OrderNoTravel.OrderHolder target;

  @UiThread
  public OrderNoTravel$OrderHolder_ViewBinding(OrderNoTravel.OrderHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the row layout or the view is of another class,
    // so a layout change that drops a view fails here rather than later.
    target.orderDate = Utils.findRequiredViewAsType(source, R.id.orderDate, "field 'orderDate'", TextView.class);
    target.orderStatus = Utils.findRequiredViewAsType(source, R.id.orderStatus, "field 'orderStatus'", TextView.class);
    target.orderFrom = Utils.findRequiredViewAsType(source, R.id.orderFrom, "field 'orderFrom'", TextView.class);
    target.orderArrive = Utils.findRequiredViewAsType(source, R.id.orderArrive, "field 'orderArrive'", TextView.class);
    target.orderCode = Utils.findRequiredViewAsType(source, R.id.orderCode, "field 'orderCode'", TextView.class);
    target.orderMPV = Utils.findRequiredViewAsType(source, R.id.orderMPV, "field 'orderMPV'", ImageView.class);
    target.orderVerified = Utils.findRequiredViewAsType(source, R.id.orderVerified, "field 'orderVerified'", ImageView.class);
  }

  @Override
  @CallSuper public void unbind() {
    OrderNoTravel.OrderHolder target = this.target;
    // A second call finds target already null and throws.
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
