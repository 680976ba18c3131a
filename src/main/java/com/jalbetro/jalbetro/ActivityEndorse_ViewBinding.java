/*
 * Binds the endorse activity's eight TextViews by id and clears them on unbind.
 * findRequiredViewAsType throws, naming the quoted field, when an id is missing from the layout or
 * the view has a different type.
 */
package com.jalbetro.jalbetro;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ActivityEndorse_ViewBinding implements Unbinder {
  private ActivityEndorse target;

  @UiThread
  public ActivityEndorse_ViewBinding(ActivityEndorse target) {
    // The one-argument form searches from the window's decor view, so the content view must
    // already be set when it runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActivityEndorse_ViewBinding(ActivityEndorse target, View source) {
    this.target = target;

    target.endorseFrom = Utils.findRequiredViewAsType(source, R.id.endorseFrom, "field 'endorseFrom'", TextView.class);
    target.endorseArrive = Utils.findRequiredViewAsType(source, R.id.endorseArrive, "field 'endorseArrive'", TextView.class);
    target.endorseStation = Utils.findRequiredViewAsType(source, R.id.endorseStation, "field 'endorseStation'", TextView.class);
    target.endorseDate = Utils.findRequiredViewAsType(source, R.id.endorseDate, "field 'endorseDate'", TextView.class);
    target.endorseTime = Utils.findRequiredViewAsType(source, R.id.endorseTime, "field 'endorseTime'", TextView.class);
    target.endorseQuantity = Utils.findRequiredViewAsType(source, R.id.endorseQuantity, "field 'endorseQuantity'", TextView.class);
    target.endorsePrice = Utils.findRequiredViewAsType(source, R.id.endorsePrice, "field 'endorsePrice'", TextView.class);
    target.endorseTotal = Utils.findRequiredViewAsType(source, R.id.endorseTotal, "field 'endorseTotal'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivityEndorse target = this.target;
    // unbind works only once: it drops its target first, so a second call throws instead of
    // clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing each field lets the activity drop its references to the views.
    target.endorseFrom = null;
    target.endorseArrive = null;
    target.endorseStation = null;
    target.endorseDate = null;
    target.endorseTime = null;
    target.endorseQuantity = null;
    target.endorsePrice = null;
    target.endorseTotal = null;
  }
}
