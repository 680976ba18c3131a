/*
 * Binds the login icon and the account and password MyEditText fields of ActivityLogin by id, and
 * nulls them on unbind.
 */
package com.jalbetro.jalbetro;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garreria.app.views.edittext.MyEditText;

public class ActivityLogin_ViewBinding implements Unbinder {
  private ActivityLogin target;

  @UiThread
  public ActivityLogin_ViewBinding(ActivityLogin target) {
    // Uses the window's decor view as the search root, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActivityLogin_ViewBinding(ActivityLogin target, View source) {
    this.target = target;

    // Each id must exist with the stated type, or binding throws with the quoted field name.
    target.loginIcon = Utils.findRequiredViewAsType(source, R.id.loginIcon, "field 'loginIcon'", ImageView.class);
    target.signInAccount = Utils.findRequiredViewAsType(source, R.id.signInAccount, "field 'signInAccount'", MyEditText.class);
    target.signInPassword = Utils.findRequiredViewAsType(source, R.id.signInPassword, "field 'signInPassword'", MyEditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivityLogin target = this.target;
    // A second unbind throws because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loginIcon = null;
    target.signInAccount = null;
    target.signInPassword = null;
  }
}
