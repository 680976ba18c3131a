/*
 * Bundles seven public TextView references for one row. It has no behaviour of its own.
 */
package com.jalbetro.view;

import android.widget.TextView;

public class ViewHolder {
	public TextView get_to;
	public TextView set_out;
	public TextView price;
	public TextView order_status_code;
	public TextView status;
	public TextView schedule_id;
	public TextView time;
	
}
