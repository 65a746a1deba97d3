/*
 * Wraps the Map returned by an Alipay payV2 call, keeping only its resultStatus, result and memo
 * entries as strings for the caller to check.
 */
package com.lannoria.alipay;

import android.text.TextUtils;

import java.util.Map;

/**
 * 支付宝支付结果：payV2返回的Map，键为resultStatus、result、memo
 */
public class PayResult {
	private String resultStatus;
	private String result;
	private String memo;

	/**
	 * A null map leaves all three fields null, and keys other than these three are ignored.
	 */
	public PayResult(Map<String, String> rawResult) {
		if (rawResult == null) {
			return;
		}
		for (String key : rawResult.keySet()) {
			if (TextUtils.equals(key, "resultStatus")) {
				resultStatus = rawResult.get(key);
			} else if (TextUtils.equals(key, "result")) {
				result = rawResult.get(key);
			} else if (TextUtils.equals(key, "memo")) {
				memo = rawResult.get(key);
			}
		}
	}

	/** 结果码：9000成功，8000处理中，6001取消，6002网络错误，4000失败 */
	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}

	@Override
	public String toString() {
		return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
	}
}
