/*
 * Connects ActivitySelect to its seven views. A constructor looks each one up by id and assigns it
 * to the activity's field, and unbind clears them all. The one-argument form searches the window's
 * decor view, so views anywhere in the activity's content are found.
 */
package com.jalbetro.jalbetro;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garreria.app.views.MyListView;

public class ActivitySelect_ViewBinding implements Unbinder {
  private ActivitySelect target;

  @UiThread
  public ActivitySelect_ViewBinding(ActivitySelect target) {
    // The decor view is the root of the whole window, so the search covers the layout set by
    // setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActivitySelect_ViewBinding(ActivitySelect target, View source) {
    this.target = target;

    // findRequiredViewAsType fails bind with an error naming the field if the id is absent from
    // the layout. Every field below is therefore mandatory.
    target.selectSupplyName = Utils.findRequiredViewAsType(source, R.id.selectSupplyName, "field 'selectSupplyName'", TextView.class);
    target.stationLines = Utils.findRequiredViewAsType(source, R.id.stationLines, "field 'stationLines'", FrameLayout.class);
    target.selectSupply = Utils.findRequiredViewAsType(source, R.id.selectSupply, "field 'selectSupply'", LinearLayout.class);
    target.selectStart = Utils.findRequiredViewAsType(source, R.id.selectStart, "field 'selectStart'", MyListView.class);
    target.selectArrive = Utils.findRequiredViewAsType(source, R.id.selectArrive, "field 'selectArrive'", MyListView.class);
    target.selectLoad = Utils.findRequiredViewAsType(source, R.id.selectLoad, "field 'selectLoad'", ProgressBar.class);
    target.selectRefresh = Utils.findRequiredViewAsType(source, R.id.selectRefresh, "field 'selectRefresh'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivitySelect target = this.target;
    // The target is nulled before the fields, so a second unbind fails with IllegalStateException
    // rather than running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, every view field of the activity is null, so no code that reads them may run
    // after unbind.
    target.selectSupplyName = null;
    target.stationLines = null;
    target.selectSupply = null;
    target.selectStart = null;
    target.selectArrive = null;
    target.selectLoad = null;
    target.selectRefresh = null;
  }
}
