/*
 * Binds ScheduleTwo's annotated fields to views in the inflated layout and sends clicks on the
 * sequenceLoad view to onErrorReLoad. The constructor requires each id to be present with the
 * expected type. unbind reverses this by nulling the fields and removing the click listener, and
 * it may run only once.
 */
package com.garreria.app.schedule;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garreria.app.views.MyListView;
import com.garreria.app.views.loading.MyAALoadingView;
import com.garreria.app.views.refresh.MyCommonRefreshView;
import com.jalbetro.jalbetro.R;

public class ScheduleTwo_ViewBinding implements Unbinder {
  private ScheduleTwo target;

  private View sequenceLoadView;

  @UiThread
  public ScheduleTwo_ViewBinding(final ScheduleTwo target, View source) {
    this.target = target;

    View view;
    target.sequenceRefresh = Utils.findRequiredViewAsType(source, R.id.sequenceRefresh, "field 'sequenceRefresh'", MyCommonRefreshView.class);
    target.tableTwo = Utils.findRequiredViewAsType(source, R.id.tableView, "field 'tableTwo'", MyListView.class);
    // sequenceLoad is both a field and a click target, so it is looked up once, cast, and kept in
    // sequenceLoadView so unbind can remove its listener.
    view = Utils.findRequiredView(source, R.id.sequenceLoad, "field 'sequenceLoad' and method 'onErrorReLoad'");
    target.sequenceLoad = Utils.castView(view, R.id.sequenceLoad, "field 'sequenceLoad'", FrameLayout.class);
    sequenceLoadView = view;
    // The Butter Knife debouncing listener ignores rapid repeated taps, so a double tap triggers
    // one retry.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onErrorReLoad();
      }
    });
    target.sequenceLoading = Utils.findRequiredViewAsType(source, R.id.sequenceLoading, "field 'sequenceLoading'", MyAALoadingView.class);
    target.sequenceHint = Utils.findRequiredViewAsType(source, R.id.sequenceHint, "field 'sequenceHint'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ScheduleTwo target = this.target;
    // The first unbind nulls target, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sequenceRefresh = null;
    target.tableTwo = null;
    target.sequenceLoad = null;
    target.sequenceLoading = null;
    target.sequenceHint = null;

    sequenceLoadView.setOnClickListener(null);
    sequenceLoadView = null;
  }
}
