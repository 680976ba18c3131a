/*
 * Binds the nine view fields of ActivityMydata to views found by id in a given root view, and
 * clears them again on unbind. The one-argument constructor uses the activity window's decor view
 * as that root and passes it to the two-argument constructor, which does the actual lookups
 * through Utils.findRequiredViewAsType. unbind may run once per binding: the first call nulls the
 * stored target and every field, and a second call throws IllegalStateException.
 */
package com.jalbetro.jalbetro;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garreria.app.views.RoundImageView;

public class ActivityMydata_ViewBinding implements Unbinder {
  private ActivityMydata target;

  @UiThread
  public ActivityMydata_ViewBinding(ActivityMydata target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActivityMydata_ViewBinding(ActivityMydata target, View source) {
    this.target = target;

    target.dataFace = Utils.findRequiredViewAsType(source, R.id.dataFace, "field 'dataFace'", RoundImageView.class);
    target.dataName = Utils.findRequiredViewAsType(source, R.id.dataName, "field 'dataName'", TextView.class);
    target.dataGender = Utils.findRequiredViewAsType(source, R.id.dataGender, "field 'dataGender'", TextView.class);
    target.dataBirth = Utils.findRequiredViewAsType(source, R.id.dataBirth, "field 'dataBirth'", TextView.class);
    target.dataStudent = Utils.findRequiredViewAsType(source, R.id.dataStudent, "field 'dataStudent'", TextView.class);
    target.dataEmail = Utils.findRequiredViewAsType(source, R.id.dataEmail, "field 'dataEmail'", TextView.class);
    target.dataSchool = Utils.findRequiredViewAsType(source, R.id.dataSchool, "field 'dataSchool'", TextView.class);
    target.alterSchool = Utils.findRequiredViewAsType(source, R.id.alterSchool, "field 'alterSchool'", LinearLayout.class);
    target.dataIDNO = Utils.findRequiredViewAsType(source, R.id.dataIDNO, "field 'dataIDNO'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivityMydata target = this.target;
    // Copying target into a local and then nulling the field is what lets a repeated unbind be
    // detected here while still clearing the fields through the local.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dataFace = null;
    target.dataName = null;
    target.dataGender = null;
    target.dataBirth = null;
    target.dataStudent = null;
    target.dataEmail = null;
    target.dataSchool = null;
    target.alterSchool = null;
    target.dataIDNO = null;
  }
}
