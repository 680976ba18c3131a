package com.jalbetro.jalbetro;

import android.view.View;

import butterknife.ButterKnife;

public class ActivityRefer$$ViewBinder<T extends ActivityRefer> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.referFrom, "field 'referFrom'");
    target.referFrom = finder.castView(view, R.id.referFrom, "field 'referFrom'");
    view = finder.findRequiredView(source, R.id.referArrive, "field 'referArrive'");
    target.referArrive = finder.castView(view, R.id.referArrive, "field 'referArrive'");
    view = finder.findRequiredView(source, R.id.referStation, "field 'referStation'");
    target.referStation = finder.castView(view, R.id.referStation, "field 'referStation'");
    view = finder.findRequiredView(source, R.id.referDate, "field 'referDate'");
    target.referDate = finder.castView(view, R.id.referDate, "field 'referDate'");
    view = finder.findRequiredView(source, R.id.referTime, "field 'referTime'");
    target.referTime = finder.castView(view, R.id.referTime, "field 'referTime'");
    view = finder.findRequiredView(source, R.id.referQuantity, "field 'referQuantity'");
    target.referQuantity = finder.castView(view, R.id.referQuantity, "field 'referQuantity'");
    view = finder.findRequiredView(source, R.id.referPrice, "field 'referPrice'");
    target.referPrice = finder.castView(view, R.id.referPrice, "field 'referPrice'");
    view = finder.findRequiredView(source, R.id.referTotal, "field 'referTotal'");
    target.referTotal = finder.castView(view, R.id.referTotal, "field 'referTotal'");
    view = finder.findRequiredView(source, R.id.referVoucher, "field 'referVoucher'");
    target.referVoucher = finder.castView(view, R.id.referVoucher, "field 'referVoucher'");
    view = finder.findRequiredView(source, R.id.checkGetonpay, "field 'checkGetonpay'");
    target.checkGetonpay = finder.castView(view, R.id.checkGetonpay, "field 'checkGetonpay'");
    view = finder.findRequiredView(source, R.id.checkAlipay, "field 'checkAlipay'");
    target.checkAlipay = finder.castView(view, R.id.checkAlipay, "field 'checkAlipay'");
    view = finder.findRequiredView(source, R.id.checkWxpay, "field 'checkWxpay'");
    target.checkWxpay = finder.castView(view, R.id.checkWxpay, "field 'checkWxpay'");
    view = finder.findRequiredView(source, R.id.referGetonpay, "field 'referGetonpay'");
    target.referGetonpay = finder.castView(view, R.id.referGetonpay, "field 'referGetonpay'");
  }

  @Override public void unbind(T target) {
    target.referFrom = null;
    target.referArrive = null;
    target.referStation = null;
    target.referDate = null;
    target.referTime = null;
    target.referQuantity = null;
    target.referPrice = null;
    target.referTotal = null;
    target.referVoucher = null;
    target.checkGetonpay = null;
    target.checkAlipay = null;
    target.checkWxpay = null;
    target.referGetonpay = null;
  }
}
