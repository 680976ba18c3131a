/*
 * Binds ActivityParticular's twelve views (nine TextViews, one ImageView and two CheckBoxes) and
 * nulls all of them on unbind. Binding stops at the first missing id or mismatched type, because
 * findRequiredViewAsType throws with the quoted field name; any field after it stays unassigned.
 */
package com.jalbetro.jalbetro;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ActivityParticular_ViewBinding implements Unbinder {
  private ActivityParticular target;

  @UiThread
  public ActivityParticular_ViewBinding(ActivityParticular target) {
    // The one-argument form searches from the window's decor view, so the content view must
    // already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActivityParticular_ViewBinding(ActivityParticular target, View source) {
    this.target = target;

    target.partTitle = Utils.findRequiredViewAsType(source, R.id.partTitle, "field 'partTitle'", TextView.class);
    // partType is bound as an ImageView, so a layout that puts another view type under this id
    // fails binding.
    target.partType = Utils.findRequiredViewAsType(source, R.id.partType, "field 'partType'", ImageView.class);
    target.partFrom = Utils.findRequiredViewAsType(source, R.id.partFrom, "field 'partFrom'", TextView.class);
    target.partArrive = Utils.findRequiredViewAsType(source, R.id.partArrive, "field 'partArrive'", TextView.class);
    target.partStation = Utils.findRequiredViewAsType(source, R.id.partStation, "field 'partStation'", TextView.class);
    target.partDate = Utils.findRequiredViewAsType(source, R.id.partDate, "field 'partDate'", TextView.class);
    target.partTime = Utils.findRequiredViewAsType(source, R.id.partTime, "field 'partTime'", TextView.class);
    target.partQuantity = Utils.findRequiredViewAsType(source, R.id.partQuantity, "field 'partQuantity'", TextView.class);
    target.partPrice = Utils.findRequiredViewAsType(source, R.id.partPrice, "field 'partPrice'", TextView.class);
    target.partTotal = Utils.findRequiredViewAsType(source, R.id.partTotal, "field 'partTotal'", TextView.class);
    // The two CheckBoxes are bound like the other views; this class sets no listeners on them.
    target.partCheckAlipay = Utils.findRequiredViewAsType(source, R.id.partCheckAlipay, "field 'partCheckAlipay'", CheckBox.class);
    target.partCheckWxpay = Utils.findRequiredViewAsType(source, R.id.partCheckWxpay, "field 'partCheckWxpay'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivityParticular target = this.target;
    // unbind works only once: it drops its target first, so a second call throws instead of
    // clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is nulled here, so a field added there needs a matching
    // line here.
    target.partTitle = null;
    target.partType = null;
    target.partFrom = null;
    target.partArrive = null;
    target.partStation = null;
    target.partDate = null;
    target.partTime = null;
    target.partQuantity = null;
    target.partPrice = null;
    target.partTotal = null;
    target.partCheckAlipay = null;
    target.partCheckWxpay = null;
  }
}
