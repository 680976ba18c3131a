/*
 * Binds the OrderNoTravel fragment to its layout. The constructor copies each required view into
 * the fragment's fields and sends clicks on the orderFromOrder view to onNoTravelClick. unbind
 * undoes both, so the fragment's views can be used only between these two calls.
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

public class OrderNoTravel_ViewBinding implements Unbinder {
  private OrderNoTravel target;

  /**
   * Kept only so that unbind can remove the click listener set on this view.
   */
  private View view2131296675;

  @UiThread
  public OrderNoTravel_ViewBinding(final OrderNoTravel target, View source) {
    this.target = target;

    View view;
    target.orderFromRefresh = Utils.findRequiredViewAsType(source, R.id.orderFromRefresh, "field 'orderFromRefresh'", MyCommonRefreshView.class);
    target.orderList = Utils.findRequiredViewAsType(source, R.id.orderList, "field 'orderList'", ListView.class);
    target.orderFromNone = Utils.findRequiredViewAsType(source, R.id.orderFromNone, "field 'orderFromNone'", FrameLayout.class);
    target.orderFromLoad = Utils.findRequiredViewAsType(source, R.id.orderFromLoad, "field 'orderFromLoad'", FrameLayout.class);
    target.orderFormLoad = Utils.findRequiredViewAsType(source, R.id.orderFormLoad, "field 'orderFormLoad'", MyAALoadingView.class);
    target.orderFormNoneIcon = Utils.findRequiredViewAsType(source, R.id.orderFormNoneIcon, "field 'orderFormNoneIcon'", ImageView.class);
    // This view gets no field in the fragment, but the lookup still throws if its id is missing
    // from the layout.
    view = Utils.findRequiredView(source, R.id.orderFromOrder, "method 'onNoTravelClick'");
    view2131296675 = view;
    // DebouncingOnClickListener ignores clicks that arrive in quick succession, so a double tap
    // does not send the page broadcast twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNoTravelClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderNoTravel target = this.target;
    // Throws on a second unbind, because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.orderFromRefresh = null;
    target.orderList = null;
    target.orderFromNone = null;
    target.orderFromLoad = null;
    target.orderFormLoad = null;
    target.orderFormNoneIcon = null;

    view2131296675.setOnClickListener(null);
    view2131296675 = null;
  }
}
