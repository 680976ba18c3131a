package com.jalbetro.jalbetro;

import android.view.View;

import butterknife.ButterKnife;

/**
 * Binds the five register views by id. findRequiredView throws if the layout lacks an id, and
 * castView throws on a type mismatch.
 */
public class ActivityRegister$$ViewBinder<T extends ActivityRegister> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.signPhone, "field 'signPhone'");
    target.signPhone = finder.castView(view, R.id.signPhone, "field 'signPhone'");
    view = finder.findRequiredView(source, R.id.signNew, "field 'signNew'");
    target.signNew = finder.castView(view, R.id.signNew, "field 'signNew'");
    view = finder.findRequiredView(source, R.id.signAgain, "field 'signAgain'");
    target.signAgain = finder.castView(view, R.id.signAgain, "field 'signAgain'");
    view = finder.findRequiredView(source, R.id.signName, "field 'signName'");
    target.signName = finder.castView(view, R.id.signName, "field 'signName'");
    view = finder.findRequiredView(source, R.id.signGender, "field 'signGender'");
    target.signGender = finder.castView(view, R.id.signGender, "field 'signGender'");
  }

  /**
   * Clears the fields so the activity no longer holds the view tree.
   */
  @Override public void unbind(T target) {
    target.signPhone = null;
    target.signNew = null;
    target.signAgain = null;
    target.signName = null;
    target.signGender = null;
  }
}
