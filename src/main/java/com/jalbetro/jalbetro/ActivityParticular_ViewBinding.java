package com.jalbetro.jalbetro;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

public class ActivityParticular$$ViewBinder<T extends ActivityParticular> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.partTitle, "field 'partTitle'");
    target.partTitle = finder.castView(view, R.id.partTitle, "field 'partTitle'");
    view = finder.findRequiredView(source, R.id.partType, "field 'partType'");
    target.partType = finder.castView(view, R.id.partType, "field 'partType'");
    view = finder.findRequiredView(source, R.id.partFrom, "field 'partFrom'");
    target.partFrom = finder.castView(view, R.id.partFrom, "field 'partFrom'");
    view = finder.findRequiredView(source, R.id.partArrive, "field 'partArrive'");
    target.partArrive = finder.castView(view, R.id.partArrive, "field 'partArrive'");
    view = finder.findRequiredView(source, R.id.partStation, "field 'partStation'");
    target.partStation = finder.castView(view, R.id.partStation, "field 'partStation'");
    view = finder.findRequiredView(source, R.id.partDate, "field 'partDate'");
    target.partDate = finder.castView(view, R.id.partDate, "field 'partDate'");
    view = finder.findRequiredView(source, R.id.partTime, "field 'partTime'");
    target.partTime = finder.castView(view, R.id.partTime, "field 'partTime'");
    view = finder.findRequiredView(source, R.id.partQuantity, "field 'partQuantity'");
    target.partQuantity = finder.castView(view, R.id.partQuantity, "field 'partQuantity'");
    view = finder.findRequiredView(source, R.id.partPrice, "field 'partPrice'");
    target.partPrice = finder.castView(view, R.id.partPrice, "field 'partPrice'");
    view = finder.findRequiredView(source, R.id.partTotal, "field 'partTotal'");
    target.partTotal = finder.castView(view, R.id.partTotal, "field 'partTotal'");
    view = finder.findRequiredView(source, R.id.partCheckAlipay, "field 'partCheckAlipay'");
    target.partCheckAlipay = finder.castView(view, R.id.partCheckAlipay, "field 'partCheckAlipay'");
    view = finder.findRequiredView(source, R.id.partCheckWxpay, "field 'partCheckWxpay'");
    target.partCheckWxpay = finder.castView(view, R.id.partCheckWxpay, "field 'partCheckWxpay'");
  }

  @Override public void unbind(T target) {
    target.partTitle = null;
    target.partType = null;
    target.partFrom = null;
    target.partArrive = null;
    target.partStation = null;
    target.partDate = null;
    target.partTime = null;
    target.partQuantity = null;
    target.partPrice = null;
    target.partTotal = null;
    target.partCheckAlipay = null;
    target.partCheckWxpay = null;
  }
}
