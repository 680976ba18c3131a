/*
 * Binds OrderHaving's six view fields from its layout and wires the orderFromOrder view to
 * onHavingClick. unbind clears those fields and detaches the click listener. It may run once per
 * instance, and the fragment must not use the fields afterwards.
 */
package com.jalbetro.jalbetro.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garreria.app.views.loading.MyAALoadingView;
import com.garreria.app.views.refresh.MyCommonRefreshView;
import com.jalbetro.jalbetro.R;

public class OrderHaving_ViewBinding implements Unbinder {
  private OrderHaving target;

  /**
   * Kept only so that unbind can remove the click listener set on it.
   */
  private View orderFromOrderView;

  @UiThread
  public OrderHaving_ViewBinding(final OrderHaving target, View source) {
    this.target = target;

    target.orderFromRefresh = Utils.findRequiredViewAsType(source, R.id.orderFromRefresh, "field 'orderFromRefresh'", MyCommonRefreshView.class);
    target.orderList = Utils.findRequiredViewAsType(source, R.id.orderList, "field 'orderList'", ListView.class);
    target.orderFromNone = Utils.findRequiredViewAsType(source, R.id.orderFromNone, "field 'orderFromNone'", FrameLayout.class);
    target.orderFromLoad = Utils.findRequiredViewAsType(source, R.id.orderFromLoad, "field 'orderFromLoad'", FrameLayout.class);
    target.orderFormLoad = Utils.findRequiredViewAsType(source, R.id.orderFormLoad, "field 'orderFormLoad'", MyAALoadingView.class);
    target.orderFormNoneIcon = Utils.findRequiredViewAsType(source, R.id.orderFormNoneIcon, "field 'orderFormNoneIcon'", ImageView.class);
    View view;
    // The button is required like the fields, but it is held here rather than in the fragment,
    // since only its click is used.
    view = Utils.findRequiredView(source, R.id.orderFromOrder, "method 'onHavingClick'");
    orderFromOrderView = view;
    // The debouncing listener ignores further clicks until the current one has been handled, so a
    // fast double tap calls onHavingClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHavingClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderHaving target = this.target;
    // A second call fails here, because the first call nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.orderFromRefresh = null;
    target.orderList = null;
    target.orderFromNone = null;
    target.orderFromLoad = null;
    target.orderFormLoad = null;
    target.orderFormNoneIcon = null;

    // Removing the listener drops the view's reference, through that listener, to the fragment.
    orderFromOrderView.setOnClickListener(null);
    orderFromOrderView = null;
  }
}
