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

/**
 * Connects a ScheduleFour fragment to its views. The constructor looks up each required view by id
 * in the inflated layout, stores it in the matching fragment field, and routes clicks on
 * sequenceLoad to onErrorReLoad. unbind undoes all of this, once.
 */
public class ScheduleFour_ViewBinding implements Unbinder {
  private ScheduleFour target;

  private View sequenceLoadView;

  @UiThread
  public ScheduleFour_ViewBinding(final ScheduleFour target, View source) {
    this.target = target;

    View view;
    // Each lookup throws, naming the quoted field, when the layout lacks the id or the view has a
    // different type.
    target.sequenceRefresh = Utils.findRequiredViewAsType(source, R.id.sequenceRefresh, "field 'sequenceRefresh'", MyCommonRefreshView.class);
    target.tableFour = Utils.findRequiredViewAsType(source, R.id.tableView, "field 'tableFour'", MyListView.class);
    view = Utils.findRequiredView(source, R.id.sequenceLoad, "field 'sequenceLoad' and method 'onErrorReLoad'");
    target.sequenceLoad = Utils.castView(view, R.id.sequenceLoad, "field 'sequenceLoad'", FrameLayout.class);
    // Kept here so that unbind can detach the listener even after the fragment field has been
    // cleared.
    sequenceLoadView = view;
    // The debouncing listener filters out rapid repeated taps before calling onErrorReLoad.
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
    ScheduleFour target = this.target;
    // A second call throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sequenceRefresh = null;
    target.tableFour = null;
    target.sequenceLoad = null;
    target.sequenceLoading = null;
    target.sequenceHint = null;

    sequenceLoadView.setOnClickListener(null);
    sequenceLoadView = null;
  }
}
