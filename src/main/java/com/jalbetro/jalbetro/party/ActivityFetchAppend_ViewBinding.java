/*
 * Wires the activity's web view and three text inputs to the ActivityFetchAppend fields, and
 * clears them on unbind. The one-argument constructor searches the window's decor view, so binding
 * has to happen after the content view is set. The two-argument form searches any given root.
 */
package com.jalbetro.jalbetro.party;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garreria.app.views.MyX5WebView;
import com.garreria.app.views.edittext.MyEditText;
import com.jalbetro.jalbetro.R;

public class ActivityFetchAppend_ViewBinding implements Unbinder {
  private ActivityFetchAppend target;

  @UiThread
  public ActivityFetchAppend_ViewBinding(ActivityFetchAppend target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActivityFetchAppend_ViewBinding(ActivityFetchAppend target, View source) {
    this.target = target;

    // A missing id or a view of another class makes the lookup throw, and the message names the
    // field.
    target.appendHint = Utils.findRequiredViewAsType(source, R.id.appendHint, "field 'appendHint'", MyX5WebView.class);
    target.appendTel = Utils.findRequiredViewAsType(source, R.id.appendTel, "field 'appendTel'", MyEditText.class);
    target.appendName = Utils.findRequiredViewAsType(source, R.id.appendName, "field 'appendName'", MyEditText.class);
    target.appendIDCode = Utils.findRequiredViewAsType(source, R.id.appendIDCode, "field 'appendIDCode'", MyEditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivityFetchAppend target = this.target;
    // Nulling target first makes any later unbind call throw here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.appendHint = null;
    target.appendTel = null;
    target.appendName = null;
    target.appendIDCode = null;
  }
}
