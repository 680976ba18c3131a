/*
 * Connects HomeCross to its layout. The constructor fetches six required views into the fragment's
 * fields and puts debounced click listeners on four more views, routing the switch, the search and
 * both city pickers to onCityChange, onHomeSearch and onStartEndTaker. bookStarting and
 * bookArriving share onStartEndTaker, which tells them apart by view id. unbind nulls the fields
 * and detaches the listeners, and it throws if called twice.
 */
package com.jalbetro.jalbetro.fragment.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garreria.app.views.MyListView;
import com.jalbetro.jalbetro.R;

public class HomeCross_ViewBinding implements Unbinder {
  private HomeCross target;

  /**
   * These four views are kept only so unbind can remove their click listeners.
   */
  private View honeSwitchView;
  private View homeSearchView;
  private View bookStartingView;
  private View bookArrivingView;

  @UiThread
  public HomeCross_ViewBinding(final HomeCross target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the id is missing or the view has another type.
    target.homeCommon = Utils.findRequiredViewAsType(source, R.id.homeCommon, "field 'homeCommon'", MyListView.class);
    target.homeSwitchIcon = Utils.findRequiredViewAsType(source, R.id.homeSwitchIcon, "field 'homeSwitchIcon'", ImageView.class);
    target.bookDate = Utils.findRequiredViewAsType(source, R.id.bookDate, "field 'bookDate'", Spinner.class);
    target.homeStartPoint = Utils.findRequiredViewAsType(source, R.id.homeStartPoint, "field 'homeStartPoint'", TextView.class);
    target.homeEndPoint = Utils.findRequiredViewAsType(source, R.id.homeEndPoint, "field 'homeEndPoint'", TextView.class);
    target.homeCommonCan = Utils.findRequiredViewAsType(source, R.id.homeCommonCan, "field 'homeCommonCan'", LinearLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.honeSwitch, "method 'onCityChange'");
    honeSwitchView = view;
    // onCityChange takes no parameter, so the clicked view is not passed on.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCityChange();
      }
    });
    view = Utils.findRequiredView(source, R.id.homeSearch, "method 'onHomeSearch'");
    homeSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHomeSearch(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bookStarting, "method 'onStartEndTaker'");
    bookStartingView = view;
    // Both picker views pass themselves as p0, so onStartEndTaker can switch on getId().
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onStartEndTaker(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bookArriving, "method 'onStartEndTaker'");
    bookArrivingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onStartEndTaker(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeCross target = this.target;
    // A second call throws, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.homeCommon = null;
    target.homeSwitchIcon = null;
    target.bookDate = null;
    target.homeStartPoint = null;
    target.homeEndPoint = null;
    target.homeCommonCan = null;

    // Removing the listeners drops the anonymous classes, which hold the fragment through the
    // captured target.
    honeSwitchView.setOnClickListener(null);
    honeSwitchView = null;
    homeSearchView.setOnClickListener(null);
    homeSearchView = null;
    bookStartingView.setOnClickListener(null);
    bookStartingView = null;
    bookArrivingView.setOnClickListener(null);
    bookArrivingView = null;
  }
}
