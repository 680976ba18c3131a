/*
 * Connects a MainJoin screen to its layout. The constructor looks up each required view in the
 * source view tree by id, stores it in the matching field of the target, and sends the submit
 * button's clicks to onJoinSubmit. unbind undoes this by clearing those fields and the button's
 * listener, and it may run only once per binding.
 */
package com.jalbetro.jalbetro;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garreria.app.views.MyX5WebView;
import com.garreria.app.views.edittext.MyEditText;
import com.garreria.app.views.refresh.MyCommonRefreshView;

public class MainJoin_ViewBinding implements Unbinder {
  /**
   * Kept so unbind can clear the fields; unbind sets it to null, which marks the binding as used
   * up.
   */
  private MainJoin target;

  /**
   * The submit button, kept only so unbind can remove its click listener.
   */
  private View view2131296565;

  @UiThread
  public MainJoin_ViewBinding(final MainJoin target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws, naming the field, if the id is missing or the view has
    // another type, so the layout must contain every one of these views.
    target.joinRefresh = Utils.findRequiredViewAsType(source, R.id.joinRefresh, "field 'joinRefresh'", MyCommonRefreshView.class);
    target.leagueName = Utils.findRequiredViewAsType(source, R.id.leagueName, "field 'leagueName'", MyEditText.class);
    target.leagueNumber = Utils.findRequiredViewAsType(source, R.id.leagueNumber, "field 'leagueNumber'", MyEditText.class);
    target.leagueLine = Utils.findRequiredViewAsType(source, R.id.leagueLine, "field 'leagueLine'", MyEditText.class);
    target.leagueOccupation = Utils.findRequiredViewAsType(source, R.id.leagueOccupation, "field 'leagueOccupation'", MyEditText.class);
    target.joinWeb = Utils.findRequiredViewAsType(source, R.id.joinWeb, "field 'joinWeb'", MyX5WebView.class);
    target.joinLoad = Utils.findRequiredViewAsType(source, R.id.joinLoad, "field 'joinLoad'", ProgressBar.class);
    target.joinBar = Utils.findRequiredView(source, R.id.joinBar, "field 'joinBar'");
    view = Utils.findRequiredView(source, R.id.joinSubmit, "method 'onJoinSubmit'");
    view2131296565 = view;
    // ButterKnife's debouncing listener ignores clicks that come too quickly after another, so a
    // fast double tap calls onJoinSubmit once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onJoinSubmit(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MainJoin target = this.target;
    // A second unbind call throws here instead of touching fields that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.joinRefresh = null;
    target.leagueName = null;
    target.leagueNumber = null;
    target.leagueLine = null;
    target.leagueOccupation = null;
    target.joinWeb = null;
    target.joinLoad = null;
    target.joinBar = null;

    view2131296565.setOnClickListener(null);
    view2131296565 = null;
  }
}
