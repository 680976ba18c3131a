/*
 * Pulls resultStatus out of the raw result; a null input, a missing key or a missing closing brace
 * leaves the status null.
 */
package com.jalbetro.alipay;

/**
 * 支付宝返回的结果串 resultStatus={..};memo={..};result={..}
 * resultStatus：9000 支付成功，8000 支付结果确认中，6001 用户取消，4000 支付失败
 */
public class PayResult {

	private String resultStatus;

	public PayResult(String rawResult) {
		if (rawResult == null)
			return;
		String key = "resultStatus={";
		int start = rawResult.indexOf(key);
		if (start < 0)
			return;
		start += key.length();
		int end = rawResult.indexOf('}', start);
		if (end >= start)
			resultStatus = rawResult.substring(start, end);
	}

	public String getResultStatus() {
		return resultStatus;
	}
}
