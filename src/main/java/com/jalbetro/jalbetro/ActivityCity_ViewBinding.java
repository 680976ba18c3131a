/*
 * Binds the seven views ActivityCity uses by id and clears them on unbind. The one-argument
 * constructor looks them up in the window's decor view, so setContentView must already have run.
 * Each lookup must find a view of the named class, or binding fails at once. The object keeps its
 * target only until unbind, which may run once.
 */
package com.jalbetro.jalbetro;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garreria.app.views.MyShowAllGrid;
import com.garreria.app.views.loading.MyAALoadingView;
import com.garreria.app.views.refresh.MyCommonRefreshView;

public class ActivityCity_ViewBinding implements Unbinder {
  private ActivityCity target;

  @UiThread
  public ActivityCity_ViewBinding(ActivityCity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActivityCity_ViewBinding(ActivityCity target, View source) {
    this.target = target;

    target.cityRefresh = Utils.findRequiredViewAsType(source, R.id.cityRefresh, "field 'cityRefresh'", MyCommonRefreshView.class);
    target.cityTitle = Utils.findRequiredViewAsType(source, R.id.cityTitle, "field 'cityTitle'", TextView.class);
    target.citySearch = Utils.findRequiredViewAsType(source, R.id.citySearch, "field 'citySearch'", EditText.class);
    target.cityPresent = Utils.findRequiredViewAsType(source, R.id.cityPresent, "field 'cityPresent'", LinearLayout.class);
    target.cityPosi = Utils.findRequiredViewAsType(source, R.id.cityPosi, "field 'cityPosi'", TextView.class);
    target.cityGrid = Utils.findRequiredViewAsType(source, R.id.cityGrid, "field 'cityGrid'", MyShowAllGrid.class);
    target.cityLoading = Utils.findRequiredViewAsType(source, R.id.cityLoading, "field 'cityLoading'", MyAALoadingView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivityCity target = this.target;
    // A second call throws because the target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the activity's references to the layout's views.
    target.cityRefresh = null;
    target.cityTitle = null;
    target.citySearch = null;
    target.cityPresent = null;
    target.cityPosi = null;
    target.cityGrid = null;
    target.cityLoading = null;
  }
}
