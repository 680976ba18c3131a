/*
 * Binds the single name TextView of an ActivityCity.CityHolder from an inflated grid cell, and
 * unbind clears it. Here the source is the cell view rather than a window.
 */
package com.jalbetro.jalbetro;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ActivityCity$CityHolder_ViewBinding implements Unbinder {
  private ActivityCity.CityHolder target;

  @UiThread
  public ActivityCity$CityHolder_ViewBinding(ActivityCity.CityHolder target, View source) {
    this.target = target;

    target.itemCityName = Utils.findRequiredViewAsType(source, R.id.itemCityName, "field 'itemCityName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivityCity.CityHolder target = this.target;
    // Guards against unbinding the same holder twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemCityName = null;
  }
}
