package com.jalbetro.jalbetro;

import android.view.View;

import butterknife.ButterKnife;

public class ActivityEndorse$$ViewBinder<T extends com.jalbetro.jalbetro.ActivityEndorse> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.endorseFrom, "field 'endorseFrom'");
    target.endorseFrom = finder.castView(view, R.id.endorseFrom, "field 'endorseFrom'");
    view = finder.findRequiredView(source, R.id.endorseArrive, "field 'endorseArrive'");
    target.endorseArrive = finder.castView(view, R.id.endorseArrive, "field 'endorseArrive'");
    view = finder.findRequiredView(source, R.id.endorseStation, "field 'endorseStation'");
    target.endorseStation = finder.castView(view, R.id.endorseStation, "field 'endorseStation'");
    view = finder.findRequiredView(source, R.id.endorseDate, "field 'endorseDate'");
    target.endorseDate = finder.castView(view, R.id.endorseDate, "field 'endorseDate'");
    view = finder.findRequiredView(source, R.id.endorseTime, "field 'endorseTime'");
    target.endorseTime = finder.castView(view, R.id.endorseTime, "field 'endorseTime'");
    view = finder.findRequiredView(source, R.id.endorseQuantity, "field 'endorseQuantity'");
    target.endorseQuantity = finder.castView(view, R.id.endorseQuantity, "field 'endorseQuantity'");
    view = finder.findRequiredView(source, R.id.endorsePrice, "field 'endorsePrice'");
    target.endorsePrice = finder.castView(view, R.id.endorsePrice, "field 'endorsePrice'");
    view = finder.findRequiredView(source, R.id.endorseTotal, "field 'endorseTotal'");
    target.endorseTotal = finder.castView(view, R.id.endorseTotal, "field 'endorseTotal'");
  }

  @Override public void unbind(T target) {
    target.endorseFrom = null;
    target.endorseArrive = null;
    target.endorseStation = null;
    target.endorseDate = null;
    target.endorseTime = null;
    target.endorseQuantity = null;
    target.endorsePrice = null;
    target.endorseTotal = null;
  }
}
