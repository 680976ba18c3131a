/*
 * Connects the four views annotated with BindView in ActivityRealIdentity to their layout ids, and
 * clears them again on unbind. ButterKnife.bind(this) in onCreate leads here; unbind must be
 * called at most once.
 */
package com.jalbetro.jalbetro.authentication;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garreria.app.views.MyX5WebView;
import com.garreria.app.views.edittext.MyEditText;
import com.jalbetro.jalbetro.R;

public class ActivityRealIdentity_ViewBinding implements Unbinder {
	private ActivityRealIdentity target;

	@UiThread
	public ActivityRealIdentity_ViewBinding(ActivityRealIdentity target) {
		// Without an explicit root, the activity window's decor view is searched.
		this(target, target.getWindow().getDecorView());
	}

	@UiThread
	public ActivityRealIdentity_ViewBinding(ActivityRealIdentity target, View source) {
		this.target = target;

		// Butterknife's findRequiredViewAsType fails if the id is missing or the view is not of
		// the given class. The quoted field name is used in that failure message.
		target.identityPhone = Utils.findRequiredViewAsType(source, R.id.identityPhone, "field 'identityPhone'", MyEditText.class);
		target.identityCode = Utils.findRequiredViewAsType(source, R.id.identityCode, "field 'identityCode'", MyEditText.class);
		target.identityGain = Utils.findRequiredViewAsType(source, R.id.identityGain, "field 'identityGain'", Button.class);
		target.identityHint = Utils.findRequiredViewAsType(source, R.id.identityHint, "field 'identityHint'", MyX5WebView.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		ActivityRealIdentity target = this.target;
		// A second unbind finds target already null and throws.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.identityPhone = null;
		target.identityCode = null;
		target.identityGain = null;
		target.identityHint = null;
	}
}
