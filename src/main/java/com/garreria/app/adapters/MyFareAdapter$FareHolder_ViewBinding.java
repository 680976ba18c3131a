/*
 * Attaches a FareHolder to the three text views of a fare row, looked up by id in the source view,
 * and sets all three fields back to null on unbind. The binding holds its target until unbind, and
 * a second unbind throws because the target is already gone.
 */
package com.garreria.app.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalbetro.jalbetro.R;

public class MyFareAdapter$FareHolder_ViewBinding implements Unbinder {
  private MyFareAdapter.FareHolder target;

  @UiThread
  public MyFareAdapter$FareHolder_ViewBinding(MyFareAdapter.FareHolder target, View source) {
    this.target = target;

    target.fareName = Utils.findRequiredViewAsType(source, R.id.fareName, "field 'fareName'", TextView.class);
    target.fareQuantity = Utils.findRequiredViewAsType(source, R.id.fareQuantity, "field 'fareQuantity'", TextView.class);
    target.fareTotal = Utils.findRequiredViewAsType(source, R.id.fareTotal, "field 'fareTotal'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyFareAdapter.FareHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so repeat calls hit the exception above.
    this.target = null;

    target.fareName = null;
    target.fareQuantity = null;
    target.fareTotal = null;
  }
}
