/*
 * Holds the views of one order row as public fields. resetView returns a reused row to a blank
 * state.
 */
package com.jalbetro.view;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public class ViewOrderForm {
	public  TextView orderform_alipay,orderform_date,orderformCall,orderform_quantity,orderform_cancle,orderform_total;
	public  TextView orderform_wxpay,orderform_status,orderform_payment, orderformStation,orderformLine,orderfrom_id;
	public  TextView orderform_from,orderform_to,orderform_alter;
	public  ImageView orderfrom_qrcode,orderfrom_special;
	public  FrameLayout editHolder,edit_container;
	/**
	 * Empties eleven text fields and hides seven views, including both payment buttons.
	 * orderfrom_qrcode is left untouched, so code that sets it must also reset it. Every field
	 * used here must already be assigned, or the call throws a NullPointerException.
	 */
	public void resetView() {
		orderform_date.setText(null);
		orderform_status.setText(null);
		orderform_from.setText(null);
		orderform_to.setText(null);
		orderform_quantity.setText(null);
		orderform_total.setText(null);
		orderform_payment.setText(null);
		orderfrom_id.setText(null);
		orderformStation.setText(null);
		orderformLine.setText(null);
		orderformCall.setText(null);
		orderfrom_special.setVisibility(View.GONE);
		edit_container.setVisibility(View.GONE);
		editHolder.setVisibility(View.GONE);
		orderform_alipay.setVisibility(View.GONE);
		orderform_wxpay.setVisibility(View.GONE);
		orderform_alter.setVisibility(View.GONE);
		orderform_cancle.setVisibility(View.GONE);
	}
}
