/*
 * Looks up the change screen's views in a root view, assigns them to the matching fields of an
 * ActivityChange, and routes clicks on two views to its handler methods. The constructor does all
 * the binding at once; unbind() reverses it by nulling each bound field and detaching both
 * listeners. The target reference is shared state: it stays set from construction until the first
 * unbind(), and any later unbind() throws.
 */
package com.jalbetro.jalbetro.booking;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garreria.app.views.MyListView;
import com.garreria.app.views.SmoothCheckBox;
import com.flipboard.bottomsheet.BottomSheetLayout;
import com.jalbetro.jalbetro.R;

public class ActivityChange_ViewBinding implements Unbinder {
  /**
   * Non-null between construction and the first unbind(); null means the bindings were already
   * cleared.
   */
  private ActivityChange target;

  /**
   * Kept only so unbind() can remove the click listener set on the bookUseCoupon view.
   */
  private View view2131296334;

  /**
   * Kept only so unbind() can remove the click listener set on the bookAppend view.
   */
  private View view2131296327;

  /**
   * Searches the window's decor view, so the activity's content view must already be set, or every
   * required lookup below fails.
   */
  @UiThread
  public ActivityChange_ViewBinding(ActivityChange target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActivityChange_ViewBinding(final ActivityChange target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is absent or the view has a different type; the quoted
    // description names the field in that error.
    target.changeSheet = Utils.findRequiredViewAsType(source, R.id.changeSheet, "field 'changeSheet'", BottomSheetLayout.class);
    target.changeTotal = Utils.findRequiredViewAsType(source, R.id.changeTotal, "field 'changeTotal'", TextView.class);
    target.changePriceShow = Utils.findRequiredViewAsType(source, R.id.changePriceShow, "field 'changePriceShow'", TextView.class);
    target.changeAdult = Utils.findRequiredViewAsType(source, R.id.changeAdult, "field 'changeAdult'", TextView.class);
    target.changeChild = Utils.findRequiredViewAsType(source, R.id.changeChild, "field 'changeChild'", TextView.class);
    target.changeStart = Utils.findRequiredViewAsType(source, R.id.changeStart, "field 'changeStart'", TextView.class);
    target.changeStartStation = Utils.findRequiredViewAsType(source, R.id.changeStartStation, "field 'changeStartStation'", TextView.class);
    target.changeArrive = Utils.findRequiredViewAsType(source, R.id.changeArrive, "field 'changeArrive'", TextView.class);
    target.changeArriveStation = Utils.findRequiredViewAsType(source, R.id.changeArriveStation, "field 'changeArriveStation'", TextView.class);
    target.changeDate = Utils.findRequiredViewAsType(source, R.id.changeDate, "field 'changeDate'", TextView.class);
    target.bookVoucher = Utils.findRequiredViewAsType(source, R.id.bookVoucher, "field 'bookVoucher'", TextView.class);
    target.changeType = Utils.findRequiredViewAsType(source, R.id.changeType, "field 'changeType'", TextView.class);
    target.changeGenOnPay = Utils.findRequiredViewAsType(source, R.id.changeGenOnPay, "field 'changeGenOnPay'", LinearLayout.class);
    target.changeWeChatPay = Utils.findRequiredViewAsType(source, R.id.changeWeChatPay, "field 'changeWeChatPay'", LinearLayout.class);
    target.changeOnAliPay = Utils.findRequiredViewAsType(source, R.id.changeOnAliPay, "field 'changeOnAliPay'", LinearLayout.class);
    target.changeGetOn = Utils.findRequiredViewAsType(source, R.id.changeGetOn, "field 'changeGetOn'", SmoothCheckBox.class);
    target.changeWeChat = Utils.findRequiredViewAsType(source, R.id.changeWeChat, "field 'changeWeChat'", SmoothCheckBox.class);
    target.changeAliPay = Utils.findRequiredViewAsType(source, R.id.changeAliPay, "field 'changeAliPay'", SmoothCheckBox.class);
    target.changeChildCan = Utils.findRequiredViewAsType(source, R.id.changeChildCan, "field 'changeChildCan'", LinearLayout.class);
    // These two are bound as plain View, so no type cast or type check is made.
    target.changePassenger = Utils.findRequiredView(source, R.id.changePassenger, "field 'changePassenger'");
    target.changeCoupon = Utils.findRequiredView(source, R.id.changeCoupon, "field 'changeCoupon'");
    target.bookPassenger = Utils.findRequiredViewAsType(source, R.id.bookPassenger, "field 'bookPassenger'", MyListView.class);
    // The description names a method rather than a field, because this view is used only for its
    // click handler.
    view = Utils.findRequiredView(source, R.id.bookUseCoupon, "method 'onChangeVoucher'");
    view2131296334 = view;
    // The debouncing listener ignores a click that arrives before the previous one has been
    // processed, so a double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // The clicked view is passed on here, whereas onCommonAppend below is called with no
        // arguments.
        target.onChangeVoucher(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.bookAppend, "method 'onCommonAppend'");
    view2131296327 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onCommonAppend();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivityChange target = this.target;
    // A second unbind() fails loudly here instead of calling setOnClickListener on the
    // already-nulled view fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.changeSheet = null;
    target.changeTotal = null;
    target.changePriceShow = null;
    target.changeAdult = null;
    target.changeChild = null;
    target.changeStart = null;
    target.changeStartStation = null;
    target.changeArrive = null;
    target.changeArriveStation = null;
    target.changeDate = null;
    target.bookVoucher = null;
    target.changeType = null;
    target.changeGenOnPay = null;
    target.changeWeChatPay = null;
    target.changeOnAliPay = null;
    target.changeGetOn = null;
    target.changeWeChat = null;
    target.changeAliPay = null;
    target.changeChildCan = null;
    target.changePassenger = null;
    target.changeCoupon = null;
    target.bookPassenger = null;

    // The anonymous listeners capture target, so detaching them stops the views from keeping the
    // activity reachable.
    view2131296334.setOnClickListener(null);
    view2131296334 = null;
    view2131296327.setOnClickListener(null);
    view2131296327 = null;
  }
}
