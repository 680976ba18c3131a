/*
 * Fills the three views of one station list row into its holder and clears them again on unbind.
 * Binding needs the row view as source because a holder has no window of its own.
 */
package com.jalbetro.jalbetro.party;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalbetro.jalbetro.R;

public class ActivityStation$StationHolder_ViewBinding implements Unbinder {
  private ActivityStation.StationHolder target;

  /**
   * Throws if any of the three ids is missing from the row layout or has a different view type.
   */
  @UiThread
  public ActivityStation$StationHolder_ViewBinding(ActivityStation.StationHolder target,
      View source) {
    this.target = target;

    target.stationIcon = Utils.findRequiredViewAsType(source, R.id.stationIcon, "field 'stationIcon'", ImageView.class);
    target.stationText = Utils.findRequiredViewAsType(source, R.id.stationText, "field 'stationText'", TextView.class);
    target.stationTime = Utils.findRequiredViewAsType(source, R.id.stationTime, "field 'stationTime'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivityStation.StationHolder target = this.target;
    // unbind may run only once per binding; repeating it throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.stationIcon = null;
    target.stationText = null;
    target.stationTime = null;
  }
}
