/*
 * Holds the id and name text views of one list row.
 */
package com.jalbetro.adapterview;

import android.widget.TextView;

public class ViewTo {
	public TextView tos_id;
	public TextView tos_name;
}
