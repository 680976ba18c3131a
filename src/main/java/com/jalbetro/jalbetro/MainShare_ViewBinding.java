/*
 * Connects a MainShare instance to its inflated layout. The constructor finds eight views by id
 * and stores them in the target's fields. It then attaches debounced click listeners to the two
 * share buttons, which call onShareCircle and onShareFriend. The two button views are kept in
 * fields so that unbind can detach their listeners. unbind clears the target's view fields and the
 * kept views, and refuses to run a second time.
 */
package com.jalbetro.jalbetro;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garreria.app.views.RoundImageView;
import com.garreria.app.views.refresh.MyCommonRefreshView;

public class MainShare_ViewBinding implements Unbinder {
  private MainShare target;

  private View shareCircleView;

  private View shareFriendView;

  @UiThread
  public MainShare_ViewBinding(final MainShare target, View source) {
    this.target = target;

    View view;
    target.shareRefresh = Utils.findRequiredViewAsType(source, R.id.shareRefresh, "field 'shareRefresh'", MyCommonRefreshView.class);
    target.shareLoad = Utils.findRequiredViewAsType(source, R.id.shareLoad, "field 'shareLoad'", ProgressBar.class);
    // shareBar is kept as a plain View, so no type is asked for.
    target.shareBar = Utils.findRequiredView(source, R.id.shareBar, "field 'shareBar'");
    target.shareFace = Utils.findRequiredViewAsType(source, R.id.shareFace, "field 'shareFace'", RoundImageView.class);
    target.shareName = Utils.findRequiredViewAsType(source, R.id.shareName, "field 'shareName'", TextView.class);
    target.shareQrCode = Utils.findRequiredViewAsType(source, R.id.shareQrCode, "field 'shareQrCode'", ImageView.class);
    target.shareCircleIcon = Utils.findRequiredViewAsType(source, R.id.shareCircleIcon, "field 'shareCircleIcon'", ImageView.class);
    target.shareFriendIcon = Utils.findRequiredViewAsType(source, R.id.shareFriendIcon, "field 'shareFriendIcon'", ImageView.class);
    // The third argument describes the binding, here the handler method rather than a field.
    view = Utils.findRequiredView(source, R.id.shareCircle, "method 'onShareCircle'");
    shareCircleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is not passed on, because onShareCircle takes no parameter.
        target.onShareCircle();
      }
    });
    view = Utils.findRequiredView(source, R.id.shareFriend, "method 'onShareFriend'");
    shareFriendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // onShareFriend also takes no parameter, so the clicked view is dropped here as well.
        target.onShareFriend();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MainShare target = this.target;
    // target doubles as the bound flag: null means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.shareRefresh = null;
    target.shareLoad = null;
    target.shareBar = null;
    target.shareFace = null;
    target.shareName = null;
    target.shareQrCode = null;
    target.shareCircleIcon = null;
    target.shareFriendIcon = null;

    // Both click listeners are detached, so these views stop calling into the old fragment.
    shareCircleView.setOnClickListener(null);
    shareCircleView = null;
    shareFriendView.setOnClickListener(null);
    shareFriendView = null;
  }
}
