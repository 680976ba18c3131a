/*
 * Holds two public TextView references with no behavior; callers assign and read them directly.
 */
package com.jalbetro.adapterview;

import android.widget.TextView;

public class ViewDate {
	public TextView date_name;		//显示日期的Label
	public TextView date_id;	  //显示id的label
}
