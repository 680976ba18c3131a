/*
 * Keeps the app id, secret, merchant id and key as public constants.
 */
package com.jalbetro.wxpay;

public class Instrument {
	public static final String APP_ID = "YOUR_APP_ID";
	public static final String AppSecret = "YOUR_APP_SECRET";
	public static final String MCH_ID = "YOUR_MCH_ID";
	public static final String App_KEY = "YOUR_APP_KEY";
}
