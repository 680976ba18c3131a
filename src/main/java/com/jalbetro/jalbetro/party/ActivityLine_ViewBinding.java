/*
 * Binds the four views ActivityLine uses, its title, refresh view, list and search field, to its
 * fields by id and type, and sets them back to null on unbind.
 */
package com.jalbetro.jalbetro.party;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garreria.app.views.refresh.MyCommonRefreshView;
import com.jalbetro.jalbetro.R;

public class ActivityLine_ViewBinding implements Unbinder {
  private ActivityLine target;

  @UiThread
  public ActivityLine_ViewBinding(ActivityLine target) {
    // With no source given, the views are looked up in the activity window's decor view, which
    // holds the whole content layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActivityLine_ViewBinding(ActivityLine target, View source) {
    this.target = target;

    // A missing id or a view of another type makes this required lookup fail, with the quoted
    // field name in the error.
    target.lineTitle = Utils.findRequiredViewAsType(source, R.id.lineTitle, "field 'lineTitle'", TextView.class);
    target.lineRefresh = Utils.findRequiredViewAsType(source, R.id.lineRefresh, "field 'lineRefresh'", MyCommonRefreshView.class);
    target.lineRoute = Utils.findRequiredViewAsType(source, R.id.lineRoute, "field 'lineRoute'", ListView.class);
    target.lineSearch = Utils.findRequiredViewAsType(source, R.id.lineSearch, "field 'lineSearch'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivityLine target = this.target;
    // A second unbind throws, since target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lineTitle = null;
    target.lineRefresh = null;
    target.lineRoute = null;
    target.lineSearch = null;
  }
}
