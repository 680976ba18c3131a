package com.jalbetro.jalbetro;

import android.view.View;

import butterknife.ButterKnife;

/**
 * Binds the five schedule views by id. findRequiredView throws if the layout lacks an id, and
 * castView throws when the view's type differs from the field's.
 */
public class ActivitySchedule$$ViewBinder<T extends ActivitySchedule> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.scheduleDate, "field 'scheduleDate'");
    target.scheduleDate = finder.castView(view, R.id.scheduleDate, "field 'scheduleDate'");
    view = finder.findRequiredView(source, R.id.schedulePre, "field 'schedulePre'");
    target.schedulePre = finder.castView(view, R.id.schedulePre, "field 'schedulePre'");
    view = finder.findRequiredView(source, R.id.scheduleNext, "field 'scheduleNext'");
    target.scheduleNext = finder.castView(view, R.id.scheduleNext, "field 'scheduleNext'");
    view = finder.findRequiredView(source, R.id.scheduleTable, "field 'scheduleTable'");
    target.scheduleTable = finder.castView(view, R.id.scheduleTable, "field 'scheduleTable'");
    view = finder.findRequiredView(source, R.id.scheduleDateTime, "field 'scheduleDateTime'");
    target.scheduleDateTime = finder.castView(view, R.id.scheduleDateTime, "field 'scheduleDateTime'");
  }

  /**
   * Nulls every bound field, so the activity stops referencing the views after unbind.
   */
  @Override public void unbind(T target) {
    target.scheduleDate = null;
    target.schedulePre = null;
    target.scheduleNext = null;
    target.scheduleTable = null;
    target.scheduleDateTime = null;
  }
}
