/*
 * Holds three public TextView references for one row. Callers set and read them directly.
 */
package com.jalbetro.view;

import android.widget.TextView;

public class MyIntegralView {
	public  TextView integral_date;
	public  TextView integral_description;
	public  TextView integral_total;
}
