package com.jalbetro.jalbetro;

import android.view.View;

import butterknife.ButterKnife;

/**
 * Fills ActivitySelect's annotated view fields from the inflated layout. It runs during
 * ButterKnife.bind(this) in onCreate, after setContentView, so the layout ids must be present by
 * then.
 */
public class ActivitySelect$$ViewBinder<T extends com.jalbetro.jalbetro.ActivitySelect> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails bind with an error naming the field if the id is absent from the
    // layout. Every field below is therefore mandatory.
    view = finder.findRequiredView(source, R.id.selectSupplyName, "field 'selectSupplyName'");
    target.selectSupplyName = finder.castView(view, R.id.selectSupplyName, "field 'selectSupplyName'");
    view = finder.findRequiredView(source, R.id.stationLines, "field 'stationLines'");
    target.stationLines = finder.castView(view, R.id.stationLines, "field 'stationLines'");
    view = finder.findRequiredView(source, R.id.selectSupply, "field 'selectSupply'");
    target.selectSupply = finder.castView(view, R.id.selectSupply, "field 'selectSupply'");
    view = finder.findRequiredView(source, R.id.selectStart, "field 'selectStart'");
    target.selectStart = finder.castView(view, R.id.selectStart, "field 'selectStart'");
    view = finder.findRequiredView(source, R.id.selectArrive, "field 'selectArrive'");
    target.selectArrive = finder.castView(view, R.id.selectArrive, "field 'selectArrive'");
    view = finder.findRequiredView(source, R.id.selectLoad, "field 'selectLoad'");
    target.selectLoad = finder.castView(view, R.id.selectLoad, "field 'selectLoad'");
    view = finder.findRequiredView(source, R.id.selectRefresh, "field 'selectRefresh'");
    target.selectRefresh = finder.castView(view, R.id.selectRefresh, "field 'selectRefresh'");
  }

  /**
   * Clears every bound view reference so the target no longer holds the views.
   */
  @Override public void unbind(T target) {
    target.selectSupplyName = null;
    target.stationLines = null;
    target.selectSupply = null;
    target.selectStart = null;
    target.selectArrive = null;
    target.selectLoad = null;
    target.selectRefresh = null;
  }
}
