/*
 * Holds the id, name and select text views of one row.
 */
package com.jalbetro.adapterview;

import android.widget.TextView;

public class ViewSetout {
	public TextView setout_id;
	public TextView setout_name;
    public TextView setout_select;
}
