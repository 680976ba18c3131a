/*
 * Connects a MainMine fragment to its layout. The constructor finds each required view by id,
 * checks its type and stores it in the matching field of the target. It also attaches a debouncing
 * click listener to each of the seven clickable views, and every one of these listeners forwards
 * to onMineClick. unbind clears the target's fields, detaches each listener and drops the stored
 * views; a second call throws.
 */
package com.jalbetro.jalbetro;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garreria.app.views.MyListView;
import com.garreria.app.views.RoundImageView;
import com.garreria.app.views.refresh.MyCommonRefreshView;

public class MainMine_ViewBinding implements Unbinder {
  /**
   * Kept so unbind can clear the fields; null after unbind, which marks the binding as used up.
   */
  private MainMine target;

  /**
   * These seven fields hold the clickable views only so unbind can detach their listeners. Each
   * one matches an id in MainMine's click list.
   */
  private View view2131296621;

  private View view2131296618;

  private View view2131296612;

  private View view2131296615;

  private View view2131296617;

  private View view2131296624;

  private View view2131296629;

  @UiThread
  public MainMine_ViewBinding(final MainMine target, View source) {
    this.target = target;

    View view;
    // Each lookup throws, naming the field, if the id is missing or the view has the wrong type,
    // so the layout must contain all of these views.
    target.mineRefresh = Utils.findRequiredViewAsType(source, R.id.mineRefresh, "field 'mineRefresh'", MyCommonRefreshView.class);
    target.mineMore = Utils.findRequiredViewAsType(source, R.id.mineMore, "field 'mineMore'", MyListView.class);
    target.mineName = Utils.findRequiredViewAsType(source, R.id.mineName, "field 'mineName'", TextView.class);
    target.minePoint = Utils.findRequiredViewAsType(source, R.id.minePoint, "field 'minePoint'", TextView.class);
    target.minePhone = Utils.findRequiredViewAsType(source, R.id.minePhone, "field 'minePhone'", TextView.class);
    target.minePointTop = Utils.findRequiredViewAsType(source, R.id.minePointTop, "field 'minePointTop'", TextView.class);
    target.mineCouponNum = Utils.findRequiredViewAsType(source, R.id.mineCouponNum, "field 'mineCouponNum'", TextView.class);
    // mineFace is both a field and a click target, so it is found once, cast with a type check,
    // and stored in the field and in the tracking field.
    view = Utils.findRequiredView(source, R.id.mineFace, "field 'mineFace' and method 'onMineClick'");
    target.mineFace = Utils.castView(view, R.id.mineFace, "field 'mineFace'", RoundImageView.class);
    view2131296618 = view;
    // The debouncing listener ignores clicks that come too quickly after another; onMineClick then
    // branches on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMineClick(p0);
      }
    });
    target.mineCheck = Utils.findRequiredViewAsType(source, R.id.mineCheck, "field 'mineCheck'", ImageView.class);
    target.mineBar = Utils.findRequiredView(source, R.id.mineBar, "field 'mineBar'");
    // Views bound only for clicks are not stored in the target, so they are found without a type
    // check.
    view = Utils.findRequiredView(source, R.id.mineUser, "method 'onMineClick'");
    view2131296629 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMineClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.mineAdvice, "method 'onMineClick'");
    view2131296612 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMineClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.mineCoupon, "method 'onMineClick'");
    view2131296615 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMineClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.mineEdit, "method 'onMineClick'");
    view2131296617 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMineClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.minePassenger, "method 'onMineClick'");
    view2131296624 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMineClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.mineMenu, "method 'onMineClick'");
    view2131296621 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMineClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MainMine target = this.target;
    // Throws on a second call instead of touching fields that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mineRefresh = null;
    target.mineMore = null;
    target.mineName = null;
    target.minePoint = null;
    target.minePhone = null;
    target.minePointTop = null;
    target.mineCouponNum = null;
    target.mineFace = null;
    target.mineCheck = null;
    target.mineBar = null;

    // Removing each listener breaks the path from these views back to the target through the
    // anonymous listeners.
    view2131296618.setOnClickListener(null);
    view2131296618 = null;
    view2131296629.setOnClickListener(null);
    view2131296629 = null;
    view2131296612.setOnClickListener(null);
    view2131296612 = null;
    view2131296615.setOnClickListener(null);
    view2131296615 = null;
    view2131296617.setOnClickListener(null);
    view2131296617 = null;
    view2131296624.setOnClickListener(null);
    view2131296624 = null;
    view2131296621.setOnClickListener(null);
    view2131296621 = null;
  }
}
