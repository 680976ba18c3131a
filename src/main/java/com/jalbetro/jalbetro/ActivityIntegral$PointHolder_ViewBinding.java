package com.jalbetro.jalbetro;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

/**
 * Assigns the three TextViews of one list row. A missing id or a wrong view type fails with the
 * quoted field name.
 */
public class ActivityIntegral$PointHolder$$ViewBinder<T extends com.jalbetro.jalbetro.ActivityIntegral.PointHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.pointMsg, "field 'pointMsg'");
    target.pointMsg = (TextView) finder.castView(view, R.id.pointMsg, "field 'pointMsg'");
    view = (View) finder.findRequiredView(source, R.id.pointDate, "field 'pointDate'");
    target.pointDate = (TextView) finder.castView(view, R.id.pointDate, "field 'pointDate'");
    view = (View) finder.findRequiredView(source, R.id.pointTotal, "field 'pointTotal'");
    target.pointTotal = (TextView) finder.castView(view, R.id.pointTotal, "field 'pointTotal'");
  }

  /**
   * Nulling the fields releases the row's views.
   */
  @Override public void unbind(T target) {
    target.pointMsg = null;
    target.pointDate = null;
    target.pointTotal = null;
  }
}
