/*
 * Connects ActivityLuckDraw's five annotated view fields to views in its layout and clears them
 * again on unbind. The one-argument constructor searches from the window's decor view. Each lookup
 * throws if an id is missing or the view has a different type.
 */
package com.jalbetro.jalbetro;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ActivityLuckDraw_ViewBinding implements Unbinder {
  private ActivityLuckDraw target;

  @UiThread
  public ActivityLuckDraw_ViewBinding(ActivityLuckDraw target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActivityLuckDraw_ViewBinding(ActivityLuckDraw target, View source) {
    this.target = target;

    target.luckTitle = Utils.findRequiredViewAsType(source, R.id.luckTitle, "field 'luckTitle'", TextView.class);
    target.luckdrawWeb = Utils.findRequiredViewAsType(source, R.id.luckdrawWeb, "field 'luckdrawWeb'", WebView.class);
    target.luckdrawLucky = Utils.findRequiredViewAsType(source, R.id.luckdrawLucky, "field 'luckdrawLucky'", LinearLayout.class);
    target.luckyPrice = Utils.findRequiredViewAsType(source, R.id.luckyPrice, "field 'luckyPrice'", TextView.class);
    target.luckyHint = Utils.findRequiredViewAsType(source, R.id.luckyHint, "field 'luckyHint'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivityLuckDraw target = this.target;
    // unbind may run only once: target is cleared first, so a second call throws instead of
    // nulling fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.luckTitle = null;
    target.luckdrawWeb = null;
    target.luckdrawLucky = null;
    target.luckyPrice = null;
    target.luckyHint = null;
  }
}
