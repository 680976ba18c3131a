/*
 * Connects ActivityMain's annotated view fields to the views in its layout and clears them again.
 * The one-argument constructor searches from the window's decor view, so it needs setContentView
 * to have run, as ActivityMain does before ButterKnife.bind. unbind nulls every bound field and
 * can succeed only once.
 */
package com.jalbetro.jalbetro;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ActivityMain_ViewBinding implements Unbinder {
  private ActivityMain target;

  @UiThread
  public ActivityMain_ViewBinding(ActivityMain target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActivityMain_ViewBinding(ActivityMain target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is not in the layout or the view is not of the
    // given class; the quoted field name appears in that error.
    target.mainRoot = Utils.findRequiredViewAsType(source, R.id.mainRoot, "field 'mainRoot'", FrameLayout.class);
    target.mainHomeImg = Utils.findRequiredViewAsType(source, R.id.mainHomeImg, "field 'mainHomeImg'", ImageView.class);
    target.mainShareImg = Utils.findRequiredViewAsType(source, R.id.mainShareImg, "field 'mainShareImg'", ImageView.class);
    target.mainLeagueImg = Utils.findRequiredViewAsType(source, R.id.mainLeagueImg, "field 'mainLeagueImg'", ImageView.class);
    target.mainOrderImg = Utils.findRequiredViewAsType(source, R.id.mainOrderImg, "field 'mainOrderImg'", ImageView.class);
    target.mainMineImg = Utils.findRequiredViewAsType(source, R.id.mainMineImg, "field 'mainMineImg'", ImageView.class);
    target.mainHomeText = Utils.findRequiredViewAsType(source, R.id.mainHomeText, "field 'mainHomeText'", TextView.class);
    target.mainShareText = Utils.findRequiredViewAsType(source, R.id.mainShareText, "field 'mainShareText'", TextView.class);
    target.mainLeagueText = Utils.findRequiredViewAsType(source, R.id.mainLeagueText, "field 'mainLeagueText'", TextView.class);
    target.mainOrderText = Utils.findRequiredViewAsType(source, R.id.mainOrderText, "field 'mainOrderText'", TextView.class);
    target.mainMineText = Utils.findRequiredViewAsType(source, R.id.mainMineText, "field 'mainMineText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivityMain target = this.target;
    // After the first unbind, target is null, so a second call throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainRoot = null;
    target.mainHomeImg = null;
    target.mainShareImg = null;
    target.mainLeagueImg = null;
    target.mainOrderImg = null;
    target.mainMineImg = null;
    target.mainHomeText = null;
    target.mainShareText = null;
    target.mainLeagueText = null;
    target.mainOrderText = null;
    target.mainMineText = null;
  }
}
