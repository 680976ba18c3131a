/*
 * Assigns ActivityMore's four annotated views from its layout and clears them on unbind. Every
 * lookup is required, so a missing or mistyped view id throws while binding, and a second unbind
 * throws too.
 */
package com.jalbetro.jalbetro;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garreria.app.views.MyX5WebView;
import com.garreria.app.views.refresh.MyCommonRefreshView;

public class ActivityMore_ViewBinding implements Unbinder {
  private ActivityMore target;

  @UiThread
  public ActivityMore_ViewBinding(ActivityMore target) {
    // The decor view is the search root, so the activity's content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActivityMore_ViewBinding(ActivityMore target, View source) {
    this.target = target;

    target.moreWebView = Utils.findRequiredViewAsType(source, R.id.moreWebView, "field 'moreWebView'", MyX5WebView.class);
    target.moreTitle = Utils.findRequiredViewAsType(source, R.id.moreTitle, "field 'moreTitle'", TextView.class);
    target.WebProgress = Utils.findRequiredViewAsType(source, R.id.WebProgress, "field 'WebProgress'", ProgressBar.class);
    target.moreRefresh = Utils.findRequiredViewAsType(source, R.id.moreRefresh, "field 'moreRefresh'", MyCommonRefreshView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivityMore target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.moreWebView = null;
    target.moreTitle = null;
    target.WebProgress = null;
    target.moreRefresh = null;
  }
}
