/*
 * Connects a PassengerHolder to its row views and releases them again. The constructor looks up
 * the passengerName text view and the passengerCheck checkbox by id in the source view and stores
 * them on the holder; unbind nulls both fields and may run only once per binding.
 */
package com.garreria.app.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garreria.app.views.SmoothCheckBox;
import com.jalbetro.jalbetro.R;

public class MyBookPassengerAdapter$PassengerHolder_ViewBinding implements Unbinder {
  private MyBookPassengerAdapter.PassengerHolder target;

  @UiThread
  public MyBookPassengerAdapter$PassengerHolder_ViewBinding(MyBookPassengerAdapter.PassengerHolder target,
      View source) {
    this.target = target;

    target.passengerName = Utils.findRequiredViewAsType(source, R.id.passengerName, "field 'passengerName'", TextView.class);
    target.passengerCheck = Utils.findRequiredViewAsType(source, R.id.passengerCheck, "field 'passengerCheck'", SmoothCheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyBookPassengerAdapter.PassengerHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the stored holder is what makes a second unbind call fail at the check above.
    this.target = null;

    target.passengerName = null;
    target.passengerCheck = null;
  }
}
