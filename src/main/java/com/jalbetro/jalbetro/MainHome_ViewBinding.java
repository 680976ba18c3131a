/*
 * Connects MainHome's annotated fields to views in the inflated layout by id, routes clicks on the
 * notice view to onHomeNotice, and reverses all of it in unbind. Each lookup is required, so a
 * layout missing one of these ids fails while binding instead of leaving a field null.
 */
package com.jalbetro.jalbetro;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garreria.app.views.BannerView;
import com.garreria.app.views.MyMarqueeTextView;
import com.garreria.app.views.NoScrollViewPager;
import com.garreria.app.views.indicator.MagicIndicator;
import com.garreria.app.views.refresh.MyCommonRefreshView;

public class MainHome_ViewBinding implements Unbinder {
  private MainHome target;

  /**
   * Kept so unbind can detach the click listener it set.
   */
  private View homeNoticeView;

  @UiThread
  public MainHome_ViewBinding(final MainHome target, View source) {
    this.target = target;

    View view;
    target.homeRefresh = Utils.findRequiredViewAsType(source, R.id.homeRefresh, "field 'homeRefresh'", MyCommonRefreshView.class);
    target.homeNoticeIcon = Utils.findRequiredViewAsType(source, R.id.homeNoticeIcon, "field 'homeNoticeIcon'", ImageView.class);
    target.homeIndicator = Utils.findRequiredViewAsType(source, R.id.homeIndicator, "field 'homeIndicator'", MagicIndicator.class);
    target.homePager = Utils.findRequiredViewAsType(source, R.id.homePager, "field 'homePager'", NoScrollViewPager.class);
    target.homeLoad = Utils.findRequiredViewAsType(source, R.id.homeLoad, "field 'homeLoad'", ProgressBar.class);
    // Fetched first as a plain View because it serves as both the homeNotice field and the click
    // target.
    view = Utils.findRequiredView(source, R.id.homeNotice, "field 'homeNotice' and method 'onHomeNotice'");
    target.homeNotice = Utils.castView(view, R.id.homeNotice, "field 'homeNotice'", MyMarqueeTextView.class);
    homeNoticeView = view;
    // The debouncing listener filters out rapid repeat clicks before they reach onHomeNotice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHomeNotice();
      }
    });
    target.homeBanner = Utils.findRequiredViewAsType(source, R.id.homeBanner, "field 'homeBanner'", BannerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainHome target = this.target;
    // Binding can be cleared only once; a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.homeRefresh = null;
    target.homeNoticeIcon = null;
    target.homeIndicator = null;
    target.homePager = null;
    target.homeLoad = null;
    target.homeNotice = null;
    target.homeBanner = null;

    // Removing the listener stops the view from keeping a reference to the fragment.
    homeNoticeView.setOnClickListener(null);
    homeNoticeView = null;
  }
}
