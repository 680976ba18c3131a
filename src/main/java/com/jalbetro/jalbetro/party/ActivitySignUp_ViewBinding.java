/*
 * Wires the sign-up activity's view fields to views found by id, and later clears them. Either
 * constructor fills fifteen fields on the target from one root view; the one-argument form uses
 * the window's decor view as that root. unbind must run at most once. It nulls the same fields so
 * the activity stops holding references to those views.
 */
package com.jalbetro.jalbetro.party;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garreria.app.views.MyX5WebView;
import com.garreria.app.views.SmoothCheckBox;
import com.garreria.app.views.edittext.MyEditText;
import com.jalbetro.jalbetro.R;

/**
 * Holds the activity only between binding and unbind; a null target marks the bindings as already
 * cleared.
 */
public class ActivitySignUp_ViewBinding implements Unbinder {
  private ActivitySignUp target;

  /**
   * Convenience form for an activity whose layout is already set, so the decor view contains every
   * id looked up below.
   */
  @UiThread
  public ActivitySignUp_ViewBinding(ActivitySignUp target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup throws if its id is absent from source or the view is not of the requested class.
   * Because of that, the layout must contain all fifteen ids before this runs.
   */
  @UiThread
  public ActivitySignUp_ViewBinding(ActivitySignUp target, View source) {
    this.target = target;

    // The quoted string only names the field in the exception message when the lookup fails.
    target.signName = Utils.findRequiredViewAsType(source, R.id.signName, "field 'signName'",
        MyEditText.class);
    target.signMale = Utils.findRequiredViewAsType(source, R.id.signMale, "field 'signMale'",
        SmoothCheckBox.class);
    target.signFemale = Utils.findRequiredViewAsType(source, R.id.signFemale, "field 'signFemale'",
        SmoothCheckBox.class);
    target.signStudentYes = Utils.findRequiredViewAsType(source, R.id.signStudentYes, "field 'signStudentYes'", SmoothCheckBox.class);
    target.signStudentNo = Utils.findRequiredViewAsType(source, R.id.signStudentNo, "field 'signStudentNo'", SmoothCheckBox.class);
    target.signNumber = Utils.findRequiredViewAsType(source, R.id.signNumber, "field 'signNumber'",
        MyEditText.class);
    target.signSchool = Utils.findRequiredViewAsType(source, R.id.signSchool, "field 'signSchool'",
        MyEditText.class);
    target.signPassword = Utils.findRequiredViewAsType(source, R.id.signPassword, "field 'signPassword'",
        MyEditText.class);
    target.signAgain = Utils.findRequiredViewAsType(source, R.id.signAgain, "field 'signAgain'",
        MyEditText.class);
    target.signVerifyCode = Utils.findRequiredViewAsType(source, R.id.signVerifyCode, "field 'signVerifyCode'",
        MyEditText.class);
    target.signVerifyGain = Utils.findRequiredViewAsType(source, R.id.signVerifyGain, "field 'signVerifyGain'",
        Button.class);
    target.signIdCode = Utils.findRequiredViewAsType(source, R.id.signIdCode, "field 'signIdCode'",
        MyEditText.class);
    target.signWebView = Utils.findRequiredViewAsType(source, R.id.signWebView, "field 'signWebView'",
        MyX5WebView.class);
    target.signSchoolHolder = Utils.findRequiredViewAsType(source, R.id.signSchoolHolder, "field 'signSchoolHolder'", FrameLayout.class);
    target.signTermCheck = Utils.findRequiredViewAsType(source, R.id.signTermCheck, "field 'signTermCheck'", SmoothCheckBox.class);
  }

  /**
   * Meant to be called once, typically when the activity is torn down; subclasses overriding it
   * must call through, as the annotation requires.
   */
  @Override
  @CallSuper
  public void unbind() {
    ActivitySignUp target = this.target;
    // A second call fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that any later call reaches the check above.
    this.target = null;

    target.signName = null;
    target.signMale = null;
    target.signFemale = null;
    target.signStudentYes = null;
    target.signStudentNo = null;
    target.signNumber = null;
    target.signSchool = null;
    target.signPassword = null;
    target.signAgain = null;
    target.signVerifyCode = null;
    target.signVerifyGain = null;
    target.signIdCode = null;
    target.signWebView = null;
    target.signSchoolHolder = null;
    target.signTermCheck = null;
  }
}
