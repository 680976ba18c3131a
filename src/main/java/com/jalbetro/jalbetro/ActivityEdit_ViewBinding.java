/*
 * Connects ActivityEdit's view fields to the views in its layout and clears them again later. The
 * one-argument constructor searches the activity window's decor view. Each
 * Utils.findRequiredViewAsType call finds a view by id and casts it to the field's type, and the
 * quoted field name is used in its error message. unbind nulls all eleven fields and the stored
 * target, so a second call throws IllegalStateException.
 */
package com.jalbetro.jalbetro;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garreria.app.views.RoundImageView;
import com.garreria.app.views.SmoothCheckBox;
import com.garreria.app.views.edittext.MyEditText;

public class ActivityEdit_ViewBinding implements Unbinder {
  private ActivityEdit target;

  @UiThread
  public ActivityEdit_ViewBinding(ActivityEdit target) {
    // The decor view contains everything setContentView added, so this form only finds the views
    // once the layout has been set, as ActivityEdit.onCreate does before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActivityEdit_ViewBinding(ActivityEdit target, View source) {
    this.target = target;

    target.editName = Utils.findRequiredViewAsType(source, R.id.editName, "field 'editName'", MyEditText.class);
    target.editMale = Utils.findRequiredViewAsType(source, R.id.editMale, "field 'editMale'", SmoothCheckBox.class);
    target.editFemale = Utils.findRequiredViewAsType(source, R.id.editFemale, "field 'editFemale'", SmoothCheckBox.class);
    target.editStudentYes = Utils.findRequiredViewAsType(source, R.id.editStudentYes, "field 'editStudentYes'", SmoothCheckBox.class);
    target.editStudentNo = Utils.findRequiredViewAsType(source, R.id.editStudentNo, "field 'editStudentNo'", SmoothCheckBox.class);
    target.editSchoolHolder = Utils.findRequiredViewAsType(source, R.id.editSchoolHolder, "field 'editSchoolHolder'", FrameLayout.class);
    target.editSchool = Utils.findRequiredViewAsType(source, R.id.editSchool, "field 'editSchool'", MyEditText.class);
    target.editEmail = Utils.findRequiredViewAsType(source, R.id.editEmail, "field 'editEmail'", MyEditText.class);
    target.editIdCode = Utils.findRequiredViewAsType(source, R.id.editIdCode, "field 'editIdCode'", MyEditText.class);
    target.editBirthday = Utils.findRequiredViewAsType(source, R.id.editBirthday, "field 'editBirthday'", TextView.class);
    target.editFace = Utils.findRequiredViewAsType(source, R.id.editFace, "field 'editFace'", RoundImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivityEdit target = this.target;
    // A null target means unbind already ran on this binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so any later unbind call fails at the check above.
    this.target = null;

    target.editName = null;
    target.editMale = null;
    target.editFemale = null;
    target.editStudentYes = null;
    target.editStudentNo = null;
    target.editSchoolHolder = null;
    target.editSchool = null;
    target.editEmail = null;
    target.editIdCode = null;
    target.editBirthday = null;
    target.editFace = null;
  }
}
