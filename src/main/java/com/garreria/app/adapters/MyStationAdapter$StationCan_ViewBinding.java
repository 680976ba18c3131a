/*
 * Links the two views of a station row to a MyStationAdapter.StationCan and detaches them again.
 * stationName is fetched as a TextView, and unbind clears both fields, throwing if it is called a
 * second time.
 */
package com.garreria.app.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalbetro.jalbetro.R;

public class MyStationAdapter$StationCan_ViewBinding implements Unbinder {
  private MyStationAdapter.StationCan target;

  @UiThread
  public MyStationAdapter$StationCan_ViewBinding(MyStationAdapter.StationCan target, View source) {
    this.target = target;

    // No class is requested here, so any view type with this id is accepted.
    target.stationSign = Utils.findRequiredView(source, R.id.stationSign, "field 'stationSign'");
    target.stationName = Utils.findRequiredViewAsType(source, R.id.stationName, "field 'stationName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyStationAdapter.StationCan target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.stationSign = null;
    target.stationName = null;
  }
}
