/*
 * Holds the id and name text views of an arrival row.
 */
package com.jalbetro.adapterview;

import android.widget.TextView;

public class ViewArrival {
	public TextView arrival_id;
    public TextView arrival_name;
}
