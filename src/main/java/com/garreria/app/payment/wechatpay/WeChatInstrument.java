package com.garreria.app.payment.wechatpay;

/**
 * 微信支付所使用到的 APP_ID 和 AppSecret 这里当做全局参数
 *
 *
 *
 */

public class WeChatInstrument {

	public static final String APP_ID = "YOUR_WECHAT_APP_ID";
	public static final String AppSecret = "YOUR_WECHAT_APP_SECRET";
}
