/*
 * Holds the id, name and address text views of one row.
 */
package com.jalbetro.adapterview;

import android.widget.TextView;

public class ViewFrom {
	public TextView froms_id;
	public TextView froms_name;
    public TextView froms_address;
}
