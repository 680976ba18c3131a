/*
 * Binds the single text view of a child station row into a MyStationChildAdapter.StationChildCan
 * and clears it on unbind. The lookup throws with the field name if the id is missing or the view
 * is not a TextView. A second unbind throws because the target has already been set to null.
 */
package com.garreria.app.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalbetro.jalbetro.R;

public class MyStationChildAdapter$StationChildCan_ViewBinding implements Unbinder {
  private MyStationChildAdapter.StationChildCan target;

  @UiThread
  public MyStationChildAdapter$StationChildCan_ViewBinding(
      MyStationChildAdapter.StationChildCan target, View source) {
    this.target = target;

    target.stationChildSchedule = Utils.findRequiredViewAsType(source, R.id.stationChildSchedule, "field 'stationChildSchedule'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyStationChildAdapter.StationChildCan target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.stationChildSchedule = null;
  }
}
