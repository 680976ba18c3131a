/*
 * Wires the activity's list, pull-to-refresh view, progress bar and hint text to the ActivityFetch
 * fields, and clears them on unbind. The one-argument constructor searches the window's decor
 * view, so it needs setContentView to have run first. The two-argument form searches whatever root
 * it is given.
 */
package com.jalbetro.jalbetro.party;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garreria.app.views.refresh.MyCommonRefreshView;
import com.jalbetro.jalbetro.R;

public class ActivityFetch_ViewBinding implements Unbinder {
  private ActivityFetch target;

  @UiThread
  public ActivityFetch_ViewBinding(ActivityFetch target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActivityFetch_ViewBinding(ActivityFetch target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view is not of the stated class, so a layout
    // mismatch shows up at bind time instead of as a later null field.
    target.fetchList = Utils.findRequiredViewAsType(source, R.id.fetchList, "field 'fetchList'", ListView.class);
    target.fetchRefresh = Utils.findRequiredViewAsType(source, R.id.fetchRefresh, "field 'fetchRefresh'", MyCommonRefreshView.class);
    target.fetchLoad = Utils.findRequiredViewAsType(source, R.id.fetchLoad, "field 'fetchLoad'", ProgressBar.class);
    target.fetchHint = Utils.findRequiredViewAsType(source, R.id.fetchHint, "field 'fetchHint'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivityFetch target = this.target;
    // unbind works only once; a repeat call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fetchList = null;
    target.fetchRefresh = null;
    target.fetchLoad = null;
    target.fetchHint = null;
  }
}
