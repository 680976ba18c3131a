package com.jalbetro.alipay;

import android.app.Activity;
import android.os.Handler;

import com.alipay.sdk.app.PayTask;

/**
 * 支付宝支付：组成订单串，在子线程中调起支付宝，
 * 结果串（用 PayResult 解析）以 msg.what = what、msg.obj 发给 handler
 */
public class Pay {

	private static final String PARTNER = "YOUR_ALIPAY_PARTNER";//商户PID
	private static final String SELLER = "YOUR_ALIPAY_SELLER";//收款支付宝账号

	/**
	 * @param subject  商品名称
	 * @param body     商品详情
	 * @param orderId  商户订单号
	 * @param price    金额（元）
	 */
	public Pay(final Handler handler, final int what, final Activity activity, String subject,
			String body, String orderId, String price) {
		final String orderInfo = "partner=\"" + PARTNER + "\""
				+ "&seller_id=\"" + SELLER + "\""
				+ "&out_trade_no=\"" + orderId + "\""
				+ "&subject=\"" + subject + "\""
				+ "&body=\"" + body + "\""
				+ "&total_fee=\"" + price + "\""
				+ "&service=\"mobile.securitypay.pay\""
				+ "&payment_type=\"1\""
				+ "&_input_charset=\"utf-8\"";
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = new PayTask(activity).pay(orderInfo, true);
				handler.sendMessage(handler.obtainMessage(what, result));
			}
		}).start();
	}
}
