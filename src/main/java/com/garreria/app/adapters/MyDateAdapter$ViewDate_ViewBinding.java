/*
 * Binds a ViewDate holder's dateName text view from the row view by id and clears that field on
 * unbind, which throws if the binding was already cleared.
 */
package com.garreria.app.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalbetro.jalbetro.R;

public class MyDateAdapter$ViewDate_ViewBinding implements Unbinder {
  private MyDateAdapter.ViewDate target;

  @UiThread
  public MyDateAdapter$ViewDate_ViewBinding(MyDateAdapter.ViewDate target, View source) {
    this.target = target;

    target.dateName = Utils.findRequiredViewAsType(source, R.id.dateName, "field 'dateName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyDateAdapter.ViewDate target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the holder reference makes any later unbind call fail the check above.
    this.target = null;

    target.dateName = null;
  }
}
