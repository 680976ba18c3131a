/*
 * Connects a ScheduleOne to its inflated layout. The constructor finds each required view by id,
 * casts it to the field's type, stores it in the fragment, and routes clicks on sequenceLoad to
 * onErrorReLoad. unbind undoes all of this. A lookup throws with the given description if a view
 * is missing or has the wrong type.
 */
package com.garreria.app.schedule;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garreria.app.views.MyListView;
import com.garreria.app.views.loading.MyAALoadingView;
import com.garreria.app.views.refresh.MyCommonRefreshView;
import com.jalbetro.jalbetro.R;

public class ScheduleOne_ViewBinding implements Unbinder {
    /**
     * Nulled by unbind, so a second unbind finds it empty and throws.
     */
    private ScheduleOne target;

    /**
     * Kept so that unbind can remove the click listener from the sequenceLoad view.
     */
    private View view2131296743;

    @UiThread
    public ScheduleOne_ViewBinding(final ScheduleOne target, View source) {
        this.target = target;

        View view;
        target.sequenceRefresh = Utils.findRequiredViewAsType(source, R.id.sequenceRefresh, "field 'sequenceRefresh'", MyCommonRefreshView.class);
        target.tableOne = Utils.findRequiredViewAsType(source, R.id.tableView, "field 'tableOne'", MyListView.class);
        // Found untyped first because the same view serves both as a field and as the click
        // source; the description names both for the error message.
        view = Utils.findRequiredView(source, R.id.sequenceLoad, "field 'sequenceLoad' and method 'onErrorReLoad'");
        target.sequenceLoad = Utils.castView(view, R.id.sequenceLoad, "field 'sequenceLoad'", FrameLayout.class);
        view2131296743 = view;
        // The debouncing listener drops a click that arrives before the previous one has been
        // handled, so a burst of taps gives one reload call.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onErrorReLoad();
            }
        });
        target.sequenceLoading = Utils.findRequiredViewAsType(source, R.id.sequenceLoading, "field 'sequenceLoading'", MyAALoadingView.class);
        target.sequenceHint = Utils.findRequiredViewAsType(source, R.id.sequenceHint, "field 'sequenceHint'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ScheduleOne target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared before the fields, so the state check above catches repeated
        // calls.
        this.target = null;

        target.sequenceRefresh = null;
        target.tableOne = null;
        target.sequenceLoad = null;
        target.sequenceLoading = null;
        target.sequenceHint = null;

        // Removing the listener stops clicks from reaching a fragment whose fields are now null.
        view2131296743.setOnClickListener(null);
        view2131296743 = null;
    }
}
