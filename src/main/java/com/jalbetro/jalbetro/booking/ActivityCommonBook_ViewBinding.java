/*
 * Binds an ActivityCommonBook's view fields to views found under a root view and attaches two
 * click handlers, then undoes all of it in unbind. The constructor looks up each view by resource
 * id with Utils.findRequiredView or findRequiredViewAsType and writes the result straight into the
 * activity's fields. The two clickable views are also kept in this object's fields so that unbind
 * can detach their listeners. unbind may be called once; afterwards every bound field on the
 * activity is null.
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

public class ActivityCommonBook_ViewBinding implements Unbinder {
  /**
   * The bound activity. unbind sets it to null, and that null value also records that the bindings
   * were already cleared.
   */
  private ActivityCommonBook target;

  /**
   * Holds the view with id bookUseCoupon so that unbind can remove its click listener.
   */
  private View view2131296334;

  /**
   * Holds the view with id bookAppend so that unbind can remove its click listener.
   */
  private View view2131296327;

  @UiThread
  public ActivityCommonBook_ViewBinding(ActivityCommonBook target) {
    // Searches from the window's decor view, so every id bound below must exist somewhere in the
    // activity's window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActivityCommonBook_ViewBinding(final ActivityCommonBook target, View source) {
    this.target = target;

    View view;
    // Each lookup also checks the view's class. The quoted string names the field in the error
    // that is thrown when the id is missing or the view has a different type.
    target.commonSheet = Utils.findRequiredViewAsType(source, R.id.commonSheet, "field 'commonSheet'", BottomSheetLayout.class);
    target.commonTotal = Utils.findRequiredViewAsType(source, R.id.commonTotal, "field 'commonTotal'", TextView.class);
    target.commonPriceShow = Utils.findRequiredViewAsType(source, R.id.commonPriceShow, "field 'commonPriceShow'", TextView.class);
    target.bookAdult = Utils.findRequiredViewAsType(source, R.id.bookAdult, "field 'bookAdult'", TextView.class);
    target.bookChild = Utils.findRequiredViewAsType(source, R.id.bookChild, "field 'bookChild'", TextView.class);
    target.commonStart = Utils.findRequiredViewAsType(source, R.id.commonStart, "field 'commonStart'", TextView.class);
    target.commonStartStation = Utils.findRequiredViewAsType(source, R.id.commonStartStation, "field 'commonStartStation'", TextView.class);
    target.commonArrive = Utils.findRequiredViewAsType(source, R.id.commonArrive, "field 'commonArrive'", TextView.class);
    target.commonArriveStation = Utils.findRequiredViewAsType(source, R.id.commonArriveStation, "field 'commonArriveStation'", TextView.class);
    target.commonDate = Utils.findRequiredViewAsType(source, R.id.commonDate, "field 'commonDate'", TextView.class);
    target.bookVoucher = Utils.findRequiredViewAsType(source, R.id.bookVoucher, "field 'bookVoucher'", TextView.class);
    target.commonGenOnPay = Utils.findRequiredViewAsType(source, R.id.commonGenOnPay, "field 'commonGenOnPay'", LinearLayout.class);
    target.commonWeChatPay = Utils.findRequiredViewAsType(source, R.id.commonWeChatPay, "field 'commonWeChatPay'", LinearLayout.class);
    target.commonOnAliPay = Utils.findRequiredViewAsType(source, R.id.commonOnAliPay, "field 'commonOnAliPay'", LinearLayout.class);
    target.commonGetOn = Utils.findRequiredViewAsType(source, R.id.commonGetOn, "field 'commonGetOn'", SmoothCheckBox.class);
    target.commonWeChat = Utils.findRequiredViewAsType(source, R.id.commonWeChat, "field 'commonWeChat'", SmoothCheckBox.class);
    target.commonAliPay = Utils.findRequiredViewAsType(source, R.id.commonAliPay, "field 'commonAliPay'", SmoothCheckBox.class);
    // These two fields are bound as plain View, so their type is not checked.
    target.commonPassenger = Utils.findRequiredView(source, R.id.commonPassenger, "field 'commonPassenger'");
    target.commonCoupon = Utils.findRequiredView(source, R.id.commonCoupon, "field 'commonCoupon'");
    target.bookPassenger = Utils.findRequiredViewAsType(source, R.id.bookPassenger, "field 'bookPassenger'", MyListView.class);
    view = Utils.findRequiredView(source, R.id.bookUseCoupon, "method 'onCommonVoucher'");
    view2131296334 = view;
    // DebouncingOnClickListener ignores clicks that arrive while an earlier click is still being
    // handled, so a quick double tap calls onCommonVoucher only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCommonVoucher(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bookAppend, "method 'onCommonAppend'");
    view2131296327 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // onCommonAppend takes no argument, so the clicked view is not passed on.
        target.onCommonAppend();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivityCommonBook target = this.target;
    // A second call fails loudly instead of silently doing nothing, because the first call already
    // cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the activity's references to its views once the bindings are
    // released.
    target.commonSheet = null;
    target.commonTotal = null;
    target.commonPriceShow = null;
    target.bookAdult = null;
    target.bookChild = null;
    target.commonStart = null;
    target.commonStartStation = null;
    target.commonArrive = null;
    target.commonArriveStation = null;
    target.commonDate = null;
    target.bookVoucher = null;
    target.commonGenOnPay = null;
    target.commonWeChatPay = null;
    target.commonOnAliPay = null;
    target.commonGetOn = null;
    target.commonWeChat = null;
    target.commonAliPay = null;
    target.commonPassenger = null;
    target.commonCoupon = null;
    target.bookPassenger = null;

    // Removes the anonymous listeners, which capture target, so the views no longer reach the
    // activity through them.
    view2131296334.setOnClickListener(null);
    view2131296334 = null;
    view2131296327.setOnClickListener(null);
    view2131296327 = null;
  }
}
