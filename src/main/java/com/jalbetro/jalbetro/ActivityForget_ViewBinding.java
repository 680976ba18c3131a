/*
 * Connects ActivityForget's @BindView fields to views found in a source hierarchy, and clears them
 * again on unbind. ButterKnife.bind(this) in the activity reaches this class through the
 * one-argument constructor, which uses the window's decor view as the source.
 */
package com.jalbetro.jalbetro;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garreria.app.views.MyX5WebView;
import com.garreria.app.views.edittext.MyEditText;

public class ActivityForget_ViewBinding implements Unbinder {
  private ActivityForget target;

  @UiThread
  public ActivityForget_ViewBinding(ActivityForget target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActivityForget_ViewBinding(ActivityForget target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the id is absent or the view has another type, so
    // layout ids and field types must stay in step.
    target.forgetNumber = Utils.findRequiredViewAsType(source, R.id.forgetNumber, "field 'forgetNumber'", MyEditText.class);
    target.forgetVerifyCode = Utils.findRequiredViewAsType(source, R.id.forgetVerifyCode, "field 'forgetVerifyCode'", MyEditText.class);
    target.forgetPassword = Utils.findRequiredViewAsType(source, R.id.forgetPassword, "field 'forgetPassword'", MyEditText.class);
    target.forgetAgain = Utils.findRequiredViewAsType(source, R.id.forgetAgain, "field 'forgetAgain'", MyEditText.class);
    target.forgetWebView = Utils.findRequiredViewAsType(source, R.id.forgetWebView, "field 'forgetWebView'", MyX5WebView.class);
    target.forgetVerifyGain = Utils.findRequiredViewAsType(source, R.id.forgetVerifyGain, "field 'forgetVerifyGain'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivityForget target = this.target;
    // A second unbind throws instead of running again, and target is cleared first so the binding
    // no longer refers to the activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.forgetNumber = null;
    target.forgetVerifyCode = null;
    target.forgetPassword = null;
    target.forgetAgain = null;
    target.forgetWebView = null;
    target.forgetVerifyGain = null;
  }
}
