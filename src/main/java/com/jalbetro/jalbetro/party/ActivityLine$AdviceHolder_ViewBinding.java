/*
 * Binds the name text view of an advice list row to an AdviceHolder's adviceName field on
 * construction, and clears that field again on unbind.
 */
package com.jalbetro.jalbetro.party;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalbetro.jalbetro.R;

public class ActivityLine$AdviceHolder_ViewBinding implements Unbinder {
  private ActivityLine.AdviceHolder target;

  @UiThread
  public ActivityLine$AdviceHolder_ViewBinding(ActivityLine.AdviceHolder target, View source) {
    this.target = target;

    target.adviceName = Utils.findRequiredViewAsType(source, R.id.adviceName, "field 'adviceName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivityLine.AdviceHolder target = this.target;
    // A second unbind finds target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.adviceName = null;
  }
}
