/*
 * Connects a MainOrder instance to its inflated layout. The constructor finds each annotated view
 * by id, stores it in the target's field, and wires the login button to onOrderFromClick. unbind
 * reverses all of this. The binding keeps the target and the button view so that unbind can clear
 * them.
 */
package com.jalbetro.jalbetro;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garreria.app.views.indicator.MagicIndicator;

public class MainOrder_ViewBinding implements Unbinder {
  private MainOrder target;

  private View orderFromLoginView;

  @UiThread
  public MainOrder_ViewBinding(final MainOrder target, View source) {
    this.target = target;

    View view;
    target.orderFromLog = Utils.findRequiredViewAsType(source, R.id.orderFromLog, "field 'orderFromLog'", FrameLayout.class);
    target.orderIndicator = Utils.findRequiredViewAsType(source, R.id.orderIndicator, "field 'orderIndicator'", MagicIndicator.class);
    target.orderPager = Utils.findRequiredViewAsType(source, R.id.orderPager, "field 'orderPager'", ViewPager.class);
    // orderFormBar is only used as a plain View, so no type is asked for.
    target.orderFormBar = Utils.findRequiredView(source, R.id.orderFormBar, "field 'orderFormBar'");
    view = Utils.findRequiredView(source, R.id.orderFromLogin, "method 'onOrderFromClick'");
    orderFromLoginView = view;
    // The debouncing listener passes the clicked view on to onOrderFromClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOrderFromClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MainOrder target = this.target;
    // A second unbind fails here because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.orderFromLog = null;
    target.orderIndicator = null;
    target.orderPager = null;
    target.orderFormBar = null;

    // Removing the listener drops the anonymous click handler that still points at the old target.
    orderFromLoginView.setOnClickListener(null);
    orderFromLoginView = null;
  }
}
