/*
 * Holds the more_id and more_item text views of one row.
 */
package com.jalbetro.adapterview;

import android.widget.TextView;

@SuppressWarnings("WeakerAccess")
public class ViewIndividual {
    public TextView more_id;
	public TextView more_item;
}
