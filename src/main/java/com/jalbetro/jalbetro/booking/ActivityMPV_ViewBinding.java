/*
 * Binds ActivityMPV's view fields to the views found under a source view, and attaches click
 * handlers to two more views; unbind undoes all of it. The constructor runs on the UI thread and
 * looks up each view by id with ButterKnife's Utils, which throws if a required view is missing or
 * has the wrong type. It keeps the two clickable views so unbind can detach their listeners.
 * unbind clears the target first, so any later call fails instead of running twice.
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

public class ActivityMPV_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled; set to null by unbind, which marks the bindings as
   * cleared.
   */
  private ActivityMPV target;

  /**
   * Holds the bookUseCoupon view so unbind can remove its click listener.
   */
  private View view2131296334;

  /**
   * Holds the bookAppend view so unbind can remove its click listener.
   */
  private View view2131296327;

  @UiThread
  public ActivityMPV_ViewBinding(ActivityMPV target) {
    // Searches from the window's decor view, so the activity's content view must already be set
    // before this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActivityMPV_ViewBinding(final ActivityMPV target, View source) {
    this.target = target;

    View view;
    // Each string argument names the field or method in the error raised when that lookup fails.
    target.mpvSheet = Utils.findRequiredViewAsType(source, R.id.mpvSheet, "field 'mpvSheet'", BottomSheetLayout.class);
    target.bookVoucher = Utils.findRequiredViewAsType(source, R.id.bookVoucher, "field 'bookVoucher'", TextView.class);
    target.mpvDate = Utils.findRequiredViewAsType(source, R.id.mpvDate, "field 'mpvDate'", TextView.class);
    target.mpvStart = Utils.findRequiredViewAsType(source, R.id.mpvStart, "field 'mpvStart'", TextView.class);
    target.mpvStartStation = Utils.findRequiredViewAsType(source, R.id.mpvStartStation, "field 'mpvStartStation'", TextView.class);
    target.mpvArrive = Utils.findRequiredViewAsType(source, R.id.mpvArrive, "field 'mpvArrive'", TextView.class);
    target.mpvArriveStation = Utils.findRequiredViewAsType(source, R.id.mpvArriveStation, "field 'mpvArriveStation'", TextView.class);
    target.mpvPriceShow = Utils.findRequiredViewAsType(source, R.id.mpvPriceShow, "field 'mpvPriceShow'", TextView.class);
    target.mpvAdult = Utils.findRequiredViewAsType(source, R.id.mpvAdult, "field 'mpvAdult'", TextView.class);
    target.mpvTotal = Utils.findRequiredViewAsType(source, R.id.mpvTotal, "field 'mpvTotal'", TextView.class);
    target.mpvGenOnPay = Utils.findRequiredViewAsType(source, R.id.mpvGenOnPay, "field 'mpvGenOnPay'", LinearLayout.class);
    target.mpvWeChatPay = Utils.findRequiredViewAsType(source, R.id.mpvWeChatPay, "field 'mpvWeChatPay'", LinearLayout.class);
    target.mpvOnAliPay = Utils.findRequiredViewAsType(source, R.id.mpvOnAliPay, "field 'mpvOnAliPay'", LinearLayout.class);
    target.mpvGetOn = Utils.findRequiredViewAsType(source, R.id.mpvGetOn, "field 'mpvGetOn'", SmoothCheckBox.class);
    target.mpvWeChat = Utils.findRequiredViewAsType(source, R.id.mpvWeChat, "field 'mpvWeChat'", SmoothCheckBox.class);
    target.mpvAliPay = Utils.findRequiredViewAsType(source, R.id.mpvAliPay, "field 'mpvAliPay'", SmoothCheckBox.class);
    // mpvPassenger and mpvCoupon use the untyped lookup, so any View subclass is accepted.
    target.mpvPassenger = Utils.findRequiredView(source, R.id.mpvPassenger, "field 'mpvPassenger'");
    target.mpvCoupon = Utils.findRequiredView(source, R.id.mpvCoupon, "field 'mpvCoupon'");
    target.bookPassenger = Utils.findRequiredViewAsType(source, R.id.bookPassenger, "field 'bookPassenger'", MyListView.class);
    view = Utils.findRequiredView(source, R.id.bookUseCoupon, "method 'onMpvVoucher'");
    view2131296334 = view;
    // The debouncing listener suppresses repeated clicks that arrive in quick succession, so a
    // double tap calls onMpvVoucher once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMpvVoucher(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bookAppend, "method 'onCommonAppend'");
    view2131296327 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Unlike onMpvVoucher, this handler does not receive the clicked view.
        target.onCommonAppend();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A local copy lets the field be nulled first while the activity's fields are still cleared
    // through it.
    ActivityMPV target = this.target;
    // A second unbind call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mpvSheet = null;
    target.bookVoucher = null;
    target.mpvDate = null;
    target.mpvStart = null;
    target.mpvStartStation = null;
    target.mpvArrive = null;
    target.mpvArriveStation = null;
    target.mpvPriceShow = null;
    target.mpvAdult = null;
    target.mpvTotal = null;
    target.mpvGenOnPay = null;
    target.mpvWeChatPay = null;
    target.mpvOnAliPay = null;
    target.mpvGetOn = null;
    target.mpvWeChat = null;
    target.mpvAliPay = null;
    target.mpvPassenger = null;
    target.mpvCoupon = null;
    target.bookPassenger = null;

    // Removing the listeners stops these views from holding the anonymous listeners, which
    // reference the activity.
    view2131296334.setOnClickListener(null);
    view2131296334 = null;
    view2131296327.setOnClickListener(null);
    view2131296327 = null;
  }
}
