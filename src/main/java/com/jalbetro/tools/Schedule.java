/*
 * Holds the text views and frame layouts of one time-slot row with original, discount and special
 * price tiers, and reset blanks that row.
 */
package com.jalbetro.tools;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class Schedule
{
	public TextView times_hour;
	public TextView times_from;
	public TextView times_to;
	public TextView price_original;
	public TextView original_status;
	public TextView price_discount;
	public TextView discount_status;
	public TextView price_special;
	public TextView special_status;
	public FrameLayout originalPosi;
	public FrameLayout discountPosi;
	public FrameLayout specialPosi;
	public FrameLayout special_book;
	public FrameLayout discount_order;
	public FrameLayout original_order;

	/**
	 * Every view field used here must be assigned first, or the first null one throws
	 * NullPointerException.
	 */
	public void reset() {
		this.times_hour.setText(null);
		this.times_from.setText(null);
		this.times_to.setText(null);
		this.price_original.setText(null);
		this.original_status.setText(null);
		this.price_discount.setText(null);
		this.discount_status.setText(null);
		this.price_special.setText(null);
		this.special_status.setText(null);
		// Only these two order frames are hidden; original_order and the three position frames
		// keep their visibility.
		this.special_book.setVisibility(View.GONE);
		this.discount_order.setVisibility(View.GONE);
	}
}
