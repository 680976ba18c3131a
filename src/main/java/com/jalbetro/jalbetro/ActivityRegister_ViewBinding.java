/*
 * Sets the register screen's view fields from a view tree and clears them again. The one-argument
 * constructor roots the lookup at the activity window's decor view, so it must run after
 * setContentView. unbind nulls the five fields and the stored target, so a second call throws
 * IllegalStateException.
 */
package com.jalbetro.jalbetro;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * Binds the five register views by id. findRequiredViewAsType throws if the layout lacks an id or
 * the view has another type.
 */
public class ActivityRegister_ViewBinding implements Unbinder {
  private ActivityRegister target;

  @UiThread
  public ActivityRegister_ViewBinding(ActivityRegister target) {
    // The decor view is the root of everything placed by setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActivityRegister_ViewBinding(ActivityRegister target, View source) {
    this.target = target;

    target.signPhone = Utils.findRequiredViewAsType(source, R.id.signPhone, "field 'signPhone'", TextView.class);
    target.signNew = Utils.findRequiredViewAsType(source, R.id.signNew, "field 'signNew'", EditText.class);
    target.signAgain = Utils.findRequiredViewAsType(source, R.id.signAgain, "field 'signAgain'", EditText.class);
    target.signName = Utils.findRequiredViewAsType(source, R.id.signName, "field 'signName'", EditText.class);
    target.signGender = Utils.findRequiredViewAsType(source, R.id.signGender, "field 'signGender'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivityRegister target = this.target;
    // Reading the target into a local first lets its fields be cleared after the stored reference
    // is dropped.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.signPhone = null;
    target.signNew = null;
    target.signAgain = null;
    target.signName = null;
    target.signGender = null;
  }
}
