/*
 * Binds ActivityFace's one faceFace field to the ImageView with that id, found by default in the
 * window's decor view. unbind clears the field and the target, and a second unbind throws
 * IllegalStateException.
 */
package com.jalbetro.jalbetro;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ActivityFace_ViewBinding implements Unbinder {
  private ActivityFace target;

  @UiThread
  public ActivityFace_ViewBinding(ActivityFace target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActivityFace_ViewBinding(ActivityFace target, View source) {
    this.target = target;

    target.faceFace = Utils.findRequiredViewAsType(source, R.id.faceFace, "field 'faceFace'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivityFace target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.faceFace = null;
  }
}
