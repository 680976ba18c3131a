/*
 * Builds a WeChat Pay app request for one prepay id, signs it, and hands it to the WeChat SDK. The
 * constructor stores the context and prepay id, then calls genPayReq. That method fills a PayReq
 * with the app id, the merchant id, a random nonce and a timestamp in seconds. It then builds the
 * signing string, hashes it through genAppSign and MD5Digest, registers the app id and sends the
 * request.
 */
package com.garreria.app.payment.wechatpay;

import android.annotation.SuppressLint;
import android.content.Context;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.security.MessageDigest;
import java.util.Random;

/**
 * 微信调用支付类
 *
 */
public class WeChatPay {

	private static final String APP_KEY = "YOUR_WECHAT_PAY_API_KEY";//商户APP_KEY
	private static final String MCH_ID = "YOUR_WECHAT_MCH_ID";//商户id

	private String prepay_id;
	private Context context;


	/**
	* @Description:     <调用微信支付的实体类>
	* @param context    <上下文的调用>
	* @param prepay_id  <预付款的ID>
	*/
	public WeChatPay(Context context, String prepay_id) {
		this.prepay_id = prepay_id;
		this.context = context;
		// Constructing the object is what launches the payment; there is no separate call to start
		// it.
		genPayReq();
	}

	/**
	 * 真正去调用当前的生成请求
	 * 
	 */
	private void genPayReq() {
		IWXAPI msgApi = WXAPIFactory.createWXAPI(context, WeChatInstrument.APP_ID, true);
		PayReq req = new PayReq();
		req.appId = WeChatInstrument.APP_ID;
		req.partnerId = MCH_ID;
		req.prepayId = prepay_id;
		req.packageValue = "Sign=WXPay";
		req.nonceStr = genNonceStr();
		req.timeStamp = String.valueOf(genTimeStamp());

		//设置商品的相关签名
		StringBuilder sb=new StringBuilder();
		// Parameters go in ascending key order with the merchant key appended last; the uppercased
		// MD5 of this string becomes req.sign.
		sb.append("appid=").append(req.appId).append("&");//appid
		sb.append("noncestr=").append(req.nonceStr).append("&");//noncestr
		sb.append("package=").append(req.packageValue).append("&");//SDK暂支持的固定字符串
		sb.append("partnerid=").append(req.partnerId).append("&");//商户号
		sb.append("prepayid=").append(req.prepayId).append("&");//预订单号
		sb.append("timestamp=").append(req.timeStamp).append("&");//时间戳
		sb.append("key=").append(APP_KEY);//商户的KEY值

		req.sign = genAppSign(sb);

		msgApi.registerApp(WeChatInstrument.APP_ID);
		msgApi.sendReq(req);
	}

	@SuppressLint("DefaultLocale")
	private String genAppSign(StringBuilder sign) {
		String appSign = MD5Digest(sign.toString().getBytes());
		return appSign.toUpperCase();
	}

	private static String genNonceStr() {
		Random random = new Random();
		// A random int from 0 to 9999 is hashed, so the nonce is always 32 lowercase hex
		// characters.
		return MD5Digest(String.valueOf(random.nextInt(10000)).getBytes());
	}

	private static long genTimeStamp() {
		return System.currentTimeMillis() / 1000;
	}

	/**
	 * 采用 MD5 摘要, 返回小写十六进制字符串
	 *
	 */
	private static String MD5Digest(byte[] message) {

		char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c','d', 'e', 'f' };
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(message);
			byte[] bytes = md.digest();
			int j = bytes.length;
			char[] result = new char[j * 2];
			int k = 0;
			for (int i = 0; i < j; i++) {
				byte b = bytes[i];
				// The byte is sign-extended to int, so the mask keeps only the high nibble: 0xA5
				// (-91) becomes 0xFFFFFFA5, and >>> 4 then & 0xf gives 10, which maps to 'a'. The
				// low nibble then gives '5'.
				result[k++] = hexDigits[b >>> 4 & 0xf];
				result[k++] = hexDigits[b & 0xf];
			}
			return new String(result);

		} catch (Exception e) {
			return null;
		}

	}

}
