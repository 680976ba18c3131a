/*
 * Connects the realName and realIDCode fields of ActivityRealName to their layout views, and nulls
 * them on unbind. The binding keeps the activity only until unbind, and a second unbind throws.
 */
package com.jalbetro.jalbetro.authentication;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garreria.app.views.edittext.MyEditText;
import com.jalbetro.jalbetro.R;

public class ActivityRealName_ViewBinding implements Unbinder {
	private ActivityRealName target;

	@UiThread
	public ActivityRealName_ViewBinding(ActivityRealName target) {
		// Searches the activity window's decor view when no root is given.
		this(target, target.getWindow().getDecorView());
	}

	@UiThread
	public ActivityRealName_ViewBinding(ActivityRealName target, View source) {
		this.target = target;

		// Each lookup fails when the id is absent or the view is not a MyEditText.
		target.realName = Utils.findRequiredViewAsType(source, R.id.realName, "field 'realName'", MyEditText.class);
		target.realIDCode = Utils.findRequiredViewAsType(source, R.id.realIDCode, "field 'realIDCode'", MyEditText.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		ActivityRealName target = this.target;
		// Clearing target first makes any repeated unbind call hit this check.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.realName = null;
		target.realIDCode = null;
	}
}
