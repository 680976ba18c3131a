package com.jalbetro.jalbetro;

import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

/**
 * Assigns directly to ActivityLuckDraw's fields, so those fields must not be private.
 */
public class ActivityLuckDraw$$ViewBinder<T extends ActivityLuckDraw> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Binding fails here if the layout has no view with this id.
    view = finder.findRequiredView(source, R.id.luckTitle, "field 'luckTitle'");
    target.luckTitle = finder.castView(view, R.id.luckTitle, "field 'luckTitle'");
    view = finder.findRequiredView(source, R.id.luckdrawWeb, "field 'luckdrawWeb'");
    target.luckdrawWeb = finder.castView(view, R.id.luckdrawWeb, "field 'luckdrawWeb'");
    view = finder.findRequiredView(source, R.id.luckdrawLucky, "field 'luckdrawLucky'");
    target.luckdrawLucky = finder.castView(view, R.id.luckdrawLucky, "field 'luckdrawLucky'");
    view = finder.findRequiredView(source, R.id.luckyPrice, "field 'luckyPrice'");
    target.luckyPrice = finder.castView(view, R.id.luckyPrice, "field 'luckyPrice'");
    view = finder.findRequiredView(source, R.id.luckyHint, "field 'luckyHint'");
    target.luckyHint = finder.castView(view, R.id.luckyHint, "field 'luckyHint'");
  }

  @Override public void unbind(T target) {
    // Clearing the references lets the views be released once the activity is gone.
    target.luckTitle = null;
    target.luckdrawWeb = null;
    target.luckdrawLucky = null;
    target.luckyPrice = null;
    target.luckyHint = null;
  }
}
