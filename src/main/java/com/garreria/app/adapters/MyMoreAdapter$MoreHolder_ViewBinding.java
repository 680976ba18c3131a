/*
 * Binds a MoreHolder's label text view and icon image view from a row view by id, and on unbind
 * nulls both and releases the holder. Only one unbind is allowed; a later call throws since the
 * target is already gone.
 */
package com.garreria.app.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalbetro.jalbetro.R;

public class MyMoreAdapter$MoreHolder_ViewBinding implements Unbinder {
  private MyMoreAdapter.MoreHolder target;

  @UiThread
  public MyMoreAdapter$MoreHolder_ViewBinding(MyMoreAdapter.MoreHolder target, View source) {
    this.target = target;

    target.moreItem = Utils.findRequiredViewAsType(source, R.id.moreItem, "field 'moreItem'", TextView.class);
    target.moreIcon = Utils.findRequiredViewAsType(source, R.id.moreIcon, "field 'moreIcon'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyMoreAdapter.MoreHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Releasing the target first is what arms the check above.
    this.target = null;

    target.moreItem = null;
    target.moreIcon = null;
  }
}
