package com.jalbetro.jalbetro;

import android.view.View;

import butterknife.ButterKnife;

import com.garreria.app.views.refresh.MyCommonRefreshView;

import android.widget.ListView;
import android.widget.ProgressBar;

/**
 * Assigns the three views of ActivityIntegral. findRequiredView fails when an id is absent from
 * the layout, and the quoted field name labels that failure.
 */
public class ActivityIntegral$$ViewBinder<T extends com.jalbetro.jalbetro.ActivityIntegral> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.pointRefresh, "field 'pointRefresh'");
    target.pointRefresh = (MyCommonRefreshView) finder.castView(view, R.id.pointRefresh, "field 'pointRefresh'");
    view = (View) finder.findRequiredView(source, R.id.pointLoad, "field 'pointLoad'");
    target.pointLoad = (ProgressBar) finder.castView(view, R.id.pointLoad, "field 'pointLoad'");
    view = (View) finder.findRequiredView(source, R.id.pointList, "field 'pointList'");
    target.pointList = (ListView) finder.castView(view, R.id.pointList, "field 'pointList'");
  }

  /**
   * Nulling the fields releases the views after unbinding.
   */
  @Override public void unbind(T target) {
    target.pointRefresh = null;
    target.pointLoad = null;
    target.pointList = null;
  }
}
