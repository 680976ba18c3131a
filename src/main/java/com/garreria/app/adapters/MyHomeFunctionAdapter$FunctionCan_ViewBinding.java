/*
 * Wires a FunctionCan holder to its row: the origin and destination text views and their two icon
 * image views are each looked up by id in the source view. unbind nulls all four fields and
 * releases the holder, and calling it a second time throws because the target is already null.
 */
package com.garreria.app.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalbetro.jalbetro.R;

public class MyHomeFunctionAdapter$FunctionCan_ViewBinding implements Unbinder {
  private MyHomeFunctionAdapter.FunctionCan target;

  @UiThread
  public MyHomeFunctionAdapter$FunctionCan_ViewBinding(MyHomeFunctionAdapter.FunctionCan target,
      View source) {
    this.target = target;

    target.commonFrom = Utils.findRequiredViewAsType(source, R.id.commonFrom, "field 'commonFrom'", TextView.class);
    target.commonFromIcon = Utils.findRequiredViewAsType(source, R.id.commonFromIcon, "field 'commonFromIcon'", ImageView.class);
    target.commonTo = Utils.findRequiredViewAsType(source, R.id.commonTo, "field 'commonTo'", TextView.class);
    target.commonToIcon = Utils.findRequiredViewAsType(source, R.id.commonToIcon, "field 'commonToIcon'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyHomeFunctionAdapter.FunctionCan target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields means a repeated unbind stops at the check above instead
    // of nulling again.
    this.target = null;

    target.commonFrom = null;
    target.commonFromIcon = null;
    target.commonTo = null;
    target.commonToIcon = null;
  }
}
