package com.jalbetro.jalbetro;

import android.view.View;

import butterknife.ButterKnife;

/**
 * Binds one inflated item_station row into a StartHolder, with the same five required ids as
 * ArriveHolder.
 */
public class ActivitySelect$StartHolder$$ViewBinder<T extends com.jalbetro.jalbetro.ActivitySelect.StartHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.stationCheck, "field 'stationCheck'");
    target.stationCheck = finder.castView(view, R.id.stationCheck, "field 'stationCheck'");
    view = finder.findRequiredView(source, R.id.stationImg, "field 'stationImg'");
    target.stationImg = finder.castView(view, R.id.stationImg, "field 'stationImg'");
    view = finder.findRequiredView(source, R.id.stationName, "field 'stationName'");
    target.stationName = finder.castView(view, R.id.stationName, "field 'stationName'");
    // stationLinker and stationHelper are declared as plain View, so no cast is needed.
    view = finder.findRequiredView(source, R.id.stationLinker, "field 'stationLinker'");
    target.stationLinker = view;
    view = finder.findRequiredView(source, R.id.stationHelper, "field 'stationHelper'");
    target.stationHelper = view;
  }

  /**
   * Clears the holder's view references.
   */
  @Override public void unbind(T target) {
    target.stationCheck = null;
    target.stationImg = null;
    target.stationName = null;
    target.stationLinker = null;
    target.stationHelper = null;
  }
}
