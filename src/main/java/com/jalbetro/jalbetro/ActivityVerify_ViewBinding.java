/*
 * Binds ActivityVerify's five view fields from the window's decor view and wires the verifyGain
 * button to onVerifyCheck through a debouncing click listener. The binding remembers the button
 * view so unbind can clear both the fields and the listener. A second unbind throws, so it must be
 * called exactly once per binding.
 */
package com.jalbetro.jalbetro;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ActivityVerify_ViewBinding implements Unbinder {
  private ActivityVerify target;

  /**
   * Kept only so unbind can detach the click listener, whose anonymous class captures target.
   */
  private View verifyGainView;

  @UiThread
  public ActivityVerify_ViewBinding(ActivityVerify target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActivityVerify_ViewBinding(final ActivityVerify target, View source) {
    this.target = target;

    View view;
    target.verifyTitle = Utils.findRequiredViewAsType(source, R.id.verifyTitle, "field 'verifyTitle'", TextView.class);
    target.verifyPhone = Utils.findRequiredViewAsType(source, R.id.verifyPhone, "field 'verifyPhone'", EditText.class);
    // The description names both the field and the method, so a missing id fails with a message
    // that mentions both.
    view = Utils.findRequiredView(source, R.id.verifyGain, "field 'verifyGain' and method 'onVerifyCheck'");
    target.verifyGain = Utils.castView(view, R.id.verifyGain, "field 'verifyGain'", Button.class);
    verifyGainView = view;
    // ButterKnife's DebouncingOnClickListener collapses rapid repeated clicks, so onVerifyCheck is
    // not fired twice by a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onVerifyCheck();
      }
    });
    target.verifyInput = Utils.findRequiredViewAsType(source, R.id.verifyInput, "field 'verifyInput'", EditText.class);
    target.verifyWeb = Utils.findRequiredViewAsType(source, R.id.verifyWeb, "field 'verifyWeb'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivityVerify target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.verifyTitle = null;
    target.verifyPhone = null;
    target.verifyGain = null;
    target.verifyInput = null;
    target.verifyWeb = null;

    // Removing the listener drops the button's reference to the captured activity.
    verifyGainView.setOnClickListener(null);
    verifyGainView = null;
  }
}
