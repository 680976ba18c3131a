/*
 * Binds the title, hint and icon views of an ActivitySuccess to its fields and clears them on
 * unbind(). Each lookup throws if the id is missing or holds the wrong view type. unbind() works
 * once only and throws if called again.
 */
package com.jalbetro.jalbetro;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ActivitySuccess_ViewBinding implements Unbinder {
  private ActivitySuccess target;

  @UiThread
  public ActivitySuccess_ViewBinding(ActivitySuccess target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActivitySuccess_ViewBinding(ActivitySuccess target, View source) {
    this.target = target;

    target.successTitle = Utils.findRequiredViewAsType(source, R.id.successTitle, "field 'successTitle'", TextView.class);
    target.successHint = Utils.findRequiredViewAsType(source, R.id.successHint, "field 'successHint'", TextView.class);
    target.successIcon = Utils.findRequiredViewAsType(source, R.id.successIcon, "field 'successIcon'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivitySuccess target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, so a repeat call fails the check above.
    this.target = null;

    target.successTitle = null;
    target.successHint = null;
    target.successIcon = null;
  }
}
