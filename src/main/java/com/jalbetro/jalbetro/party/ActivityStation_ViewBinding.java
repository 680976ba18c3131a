/*
 * Binds the station screen's list, refresh and loading view fields to views found by id, and
 * clears them on unbind. The one-argument constructor looks them up from the window's decor view,
 * so the layout must already be set. unbind nulls the four fields and throws if called a second
 * time.
 */
package com.jalbetro.jalbetro.party;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garreria.app.views.MyListView;
import com.garreria.app.views.loading.MyAALoadingView;
import com.garreria.app.views.refresh.MyCommonRefreshView;
import com.jalbetro.jalbetro.R;

public class ActivityStation_ViewBinding implements Unbinder {
  private ActivityStation target;

  /**
   * Requires setContentView to have run already; otherwise the ids cannot be found and binding
   * throws.
   */
  @UiThread
  public ActivityStation_ViewBinding(ActivityStation target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActivityStation_ViewBinding(ActivityStation target, View source) {
    this.target = target;

    // All four lookups are required; a missing id or a wrong view class throws during
    // construction.
    target.stationRefresh = Utils.findRequiredViewAsType(source, R.id.stationRefresh, "field 'stationRefresh'", MyCommonRefreshView.class);
    target.stationOn = Utils.findRequiredViewAsType(source, R.id.stationOn, "field 'stationOn'", MyListView.class);
    target.stationOff = Utils.findRequiredViewAsType(source, R.id.stationOff, "field 'stationOff'", MyListView.class);
    target.StationLoad = Utils.findRequiredViewAsType(source, R.id.StationLoad, "field 'StationLoad'", MyAALoadingView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivityStation target = this.target;
    // A repeated unbind fails here because the target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.stationRefresh = null;
    target.stationOn = null;
    target.stationOff = null;
    target.StationLoad = null;
  }
}
