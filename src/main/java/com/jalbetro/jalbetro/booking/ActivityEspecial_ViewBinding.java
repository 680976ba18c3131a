/*
 * Looks up the views of an ActivityEspecial screen under a root view, stores them in the
 * activity's fields, and makes taps on the bookAppend view call the activity's onCommonAppend. The
 * binding holds the activity until unbind runs. Unbind sets every stored field back to null,
 * removes the click listener, and then refuses any second call.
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
import com.jalbetro.jalbetro.R;

public class ActivityEspecial_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, and that null is how a repeated unbind is detected.
   */
  private ActivityEspecial target;

  /**
   * Kept only so that unbind can detach the click listener later.
   */
  private View bookAppendView;

  @UiThread
  public ActivityEspecial_ViewBinding(ActivityEspecial target) {
    // The lookups search from the window's decor view, so the activity's layout must already be
    // set when this constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActivityEspecial_ViewBinding(final ActivityEspecial target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, and the quoted text
    // names the field in that error.
    target.especialTitle = Utils.findRequiredViewAsType(source, R.id.especialTitle, "field 'especialTitle'", TextView.class);
    target.especialDate = Utils.findRequiredViewAsType(source, R.id.especialDate, "field 'especialDate'", TextView.class);
    target.especialStart = Utils.findRequiredViewAsType(source, R.id.especialStart, "field 'especialStart'", TextView.class);
    target.especialStartStation = Utils.findRequiredViewAsType(source, R.id.especialStartStation, "field 'especialStartStation'", TextView.class);
    target.especialArrive = Utils.findRequiredViewAsType(source, R.id.especialArrive, "field 'especialArrive'", TextView.class);
    target.especialArriveStation = Utils.findRequiredViewAsType(source, R.id.especialArriveStation, "field 'especialArriveStation'", TextView.class);
    target.especialPriceShow = Utils.findRequiredViewAsType(source, R.id.especialPriceShow, "field 'especialPriceShow'", TextView.class);
    target.especialTotal = Utils.findRequiredViewAsType(source, R.id.especialTotal, "field 'especialTotal'", TextView.class);
    target.especialGenOnPay = Utils.findRequiredViewAsType(source, R.id.especialGenOnPay, "field 'especialGenOnPay'", LinearLayout.class);
    target.especialWeChatPay = Utils.findRequiredViewAsType(source, R.id.especialWeChatPay, "field 'especialWeChatPay'", LinearLayout.class);
    target.especialAliPayCan = Utils.findRequiredViewAsType(source, R.id.especialAliPayCan, "field 'especialAliPayCan'", LinearLayout.class);
    target.especialGetOn = Utils.findRequiredViewAsType(source, R.id.especialGetOn, "field 'especialGetOn'", SmoothCheckBox.class);
    target.especialWeChat = Utils.findRequiredViewAsType(source, R.id.especialWeChat, "field 'especialWeChat'", SmoothCheckBox.class);
    target.especialAliPay = Utils.findRequiredViewAsType(source, R.id.especialAliPay, "field 'especialAliPay'", SmoothCheckBox.class);
    // Looked up as a plain View, with no type check or cast.
    target.especialPassenger = Utils.findRequiredView(source, R.id.especialPassenger, "field 'especialPassenger'");
    target.bookPassenger = Utils.findRequiredViewAsType(source, R.id.bookPassenger, "field 'bookPassenger'", MyListView.class);
    View view = Utils.findRequiredView(source, R.id.bookAppend, "method 'onCommonAppend'");
    bookAppendView = view;
    // The debouncing listener ignores repeat taps that come before the first one is handled, so a
    // quick double tap calls onCommonAppend only once.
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
    ActivityEspecial target = this.target;
    // Only the first unbind succeeds, and every later call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.especialTitle = null;
    target.especialDate = null;
    target.especialStart = null;
    target.especialStartStation = null;
    target.especialArrive = null;
    target.especialArriveStation = null;
    target.especialPriceShow = null;
    target.especialTotal = null;
    target.especialGenOnPay = null;
    target.especialWeChatPay = null;
    target.especialAliPayCan = null;
    target.especialGetOn = null;
    target.especialWeChat = null;
    target.especialAliPay = null;
    target.especialPassenger = null;
    target.bookPassenger = null;

    // The anonymous listener holds the activity, so removing it stops the view from keeping the
    // unbound activity alive.
    bookAppendView.setOnClickListener(null);
    bookAppendView = null;
  }
}
