/*
 * Binds the four row views of a passenger list item onto an ActivityFetch.FetchCan holder and
 * clears them again. The constructor looks up each view by id inside the given row view and
 * assigns it to the holder field. It fails at once if any view is missing or is of the wrong
 * class. unbind nulls the same fields and may run only once.
 */
package com.jalbetro.jalbetro.party;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalbetro.jalbetro.R;

public class ActivityFetch$FetchCan_ViewBinding implements Unbinder {
  private ActivityFetch.FetchCan target;

  @UiThread
  public ActivityFetch$FetchCan_ViewBinding(ActivityFetch.FetchCan target, View source) {
    this.target = target;

    target.fetchName = Utils.findRequiredViewAsType(source, R.id.fetchName, "field 'fetchName'", TextView.class);
    target.fetchTel = Utils.findRequiredViewAsType(source, R.id.fetchTel, "field 'fetchTel'", TextView.class);
    target.fetchDelete = Utils.findRequiredViewAsType(source, R.id.fetchDelete, "field 'fetchDelete'", FrameLayout.class);
    target.fetchNot = Utils.findRequiredViewAsType(source, R.id.fetchNot, "field 'fetchNot'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivityFetch.FetchCan target = this.target;
    // target doubles as the "still bound" flag, so a second unbind call throws here instead of
    // silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fetchName = null;
    target.fetchTel = null;
    target.fetchDelete = null;
    target.fetchNot = null;
  }
}
