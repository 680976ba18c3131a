/*
 * Connects HomeAlike to its inflated layout. The constructor looks up four required views by id
 * and casts them into the fragment's fields, then attaches debounced click listeners that call
 * onHomeSearch and onAlickCity. unbind reverses this by nulling the fields and removing the
 * listeners, and it may run only once.
 */
package com.jalbetro.jalbetro.fragment.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garreria.app.views.MyListView;
import com.jalbetro.jalbetro.R;

public class HomeAlike_ViewBinding implements Unbinder {
  private HomeAlike target;

  /**
   * Kept only so unbind can detach the click listeners; the fragment has no field for these views.
   */
  private View alikeSearchView;
  private View alikeStartingView;

  @UiThread
  public HomeAlike_ViewBinding(final HomeAlike target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the field, if the id is missing or of another type,
    // instead of leaving a null field.
    target.alikeStartPoint = Utils.findRequiredViewAsType(source, R.id.alikeStartPoint, "field 'alikeStartPoint'", TextView.class);
    target.alikeDate = Utils.findRequiredViewAsType(source, R.id.alikeDate, "field 'alikeDate'", Spinner.class);
    target.alikeCommonCan = Utils.findRequiredViewAsType(source, R.id.alikeCommonCan, "field 'alikeCommonCan'", LinearLayout.class);
    target.alikeCommon = Utils.findRequiredViewAsType(source, R.id.alikeCommon, "field 'alikeCommon'", MyListView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.alikeSearch, "method 'onHomeSearch'");
    alikeSearchView = view;
    // The debounced listener drops repeat taps that arrive in quick succession, so the handler
    // runs once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHomeSearch(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.alikeStarting, "method 'onAlickCity'");
    alikeStartingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAlickCity();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeAlike target = this.target;
    // A second call throws, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.alikeStartPoint = null;
    target.alikeDate = null;
    target.alikeCommonCan = null;
    target.alikeCommon = null;

    alikeSearchView.setOnClickListener(null);
    alikeSearchView = null;
    alikeStartingView.setOnClickListener(null);
    alikeStartingView = null;
  }
}
