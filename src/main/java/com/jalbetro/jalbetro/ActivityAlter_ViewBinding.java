/*
 * Binds the three password fields of ActivityAlter by id and releases them again. The one-argument
 * constructor searches the window's decor view and assigns the found MyEditText views straight
 * into the activity's fields. unbind nulls those fields and may run only once.
 */
package com.jalbetro.jalbetro;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garreria.app.views.edittext.MyEditText;

public class ActivityAlter_ViewBinding implements Unbinder {
  private ActivityAlter target;

  @UiThread
  public ActivityAlter_ViewBinding(ActivityAlter target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActivityAlter_ViewBinding(ActivityAlter target, View source) {
    this.target = target;

    // findRequiredViewAsType fails at once if the id is missing or has another view type.
    target.alterOld = Utils.findRequiredViewAsType(source, R.id.alterOld, "field 'alterOld'", MyEditText.class);
    target.alterNew = Utils.findRequiredViewAsType(source, R.id.alterNew, "field 'alterNew'", MyEditText.class);
    target.alterAgain = Utils.findRequiredViewAsType(source, R.id.alterAgain, "field 'alterAgain'", MyEditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivityAlter target = this.target;
    // A second unbind throws because the target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.alterOld = null;
    target.alterNew = null;
    target.alterAgain = null;
  }
}
