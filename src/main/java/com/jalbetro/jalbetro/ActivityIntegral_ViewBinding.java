/*
 * Assigns ActivityIntegral's refresh container, progress bar and list when ButterKnife.bind(this)
 * runs in onCreate, and clears them again in unbind().
 */
package com.jalbetro.jalbetro;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garreria.app.views.refresh.MyCommonRefreshView;

/**
 * Assigns the three views of ActivityIntegral. findRequiredViewAsType fails when an id is absent
 * from the layout, and the quoted field name labels that failure.
 */
public class ActivityIntegral_ViewBinding implements Unbinder {
  private ActivityIntegral target;

  @UiThread
  public ActivityIntegral_ViewBinding(ActivityIntegral target) {
    // The one-argument form searches the window's decor view, so views are found only after
    // setContentView, which onCreate calls before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActivityIntegral_ViewBinding(ActivityIntegral target, View source) {
    this.target = target;

    target.pointRefresh = Utils.findRequiredViewAsType(source, R.id.pointRefresh, "field 'pointRefresh'", MyCommonRefreshView.class);
    target.pointLoad = Utils.findRequiredViewAsType(source, R.id.pointLoad, "field 'pointLoad'", ProgressBar.class);
    target.pointList = Utils.findRequiredViewAsType(source, R.id.pointList, "field 'pointList'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivityIntegral target = this.target;
    // target is nulled on the first unbind, so a second call throws instead of quietly doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pointRefresh = null;
    target.pointLoad = null;
    target.pointList = null;
  }
}
