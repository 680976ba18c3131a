/*
 * Connects a TimetableView.ViewDate holder to one list row. The constructor finds the name
 * TextView and the select ImageView by id in the given row and stores them in the holder, failing
 * if either is missing or has the wrong type. unbind nulls both fields and throws if it is called
 * a second time.
 */
package com.garreria.app.views;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalbetro.jalbetro.R;

public class TimetableView$ViewDate_ViewBinding implements Unbinder {
  private TimetableView.ViewDate target;

  @UiThread
  public TimetableView$ViewDate_ViewBinding(TimetableView.ViewDate target, View source) {
    this.target = target;

    target.dateTimeName = Utils.findRequiredViewAsType(source, R.id.dateTimeName, "field 'dateTimeName'", TextView.class);
    target.dateTimeSelect = Utils.findRequiredViewAsType(source, R.id.dateTimeSelect, "field 'dateTimeSelect'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TimetableView.ViewDate target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dateTimeName = null;
    target.dateTimeSelect = null;
  }
}
