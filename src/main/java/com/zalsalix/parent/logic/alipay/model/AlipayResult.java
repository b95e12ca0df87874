/*
 * Parses the raw string returned by the Alipay SDK. The constructor cuts out the resultStatus,
 * memo and result sections once. The getters then split the result section into key=value pairs
 * each time they are called, stripping quotes from the values.
 */
package com.zalsalix.parent.logic.alipay.model;

/**
 * 支付宝支付结果: resultStatus={..};memo={..};result={..}, result 中带订单的 out_trade_no、total_fee 与 success
 */
public class AlipayResult {

	private String resultStatus;

	private String memo;

	private String result;

	public AlipayResult(String rawResult) {
		resultStatus = getContent(rawResult, "resultStatus");
		memo = getContent(rawResult, "memo");
		result = getContent(rawResult, "result");
	}

	/**
	 * Returns the text between key={ and the next }, e.g. memo={ok};... gives ok; a null src or a
	 * missing marker gives an empty string, never null.
	 */
	private static String getContent(String src, String key) {
		String start = key + "={";
		int i = src == null ? -1 : src.indexOf(start);
		if (i < 0) {
			return "";
		}
		int end = src.indexOf("}", i + start.length());
		return end < 0 ? "" : src.substring(i + start.length(), end);
	}

	/**
	 * result 中 key="value" 的值
	 */
	private String getValue(String key) {
		// Pairs are separated by &, and a value such as out_trade_no="a_1" loses its quotes to
		// give a_1; a key that is absent gives an empty string.
		for (String pair : result.split("&")) {
			if (pair.startsWith(key + "=")) {
				return pair.substring(key.length() + 1).replace("\"", "");
			}
		}
		return "";
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getMemo() {
		return memo;
	}

	public boolean isSuccess() {
		return "true".equals(getValue("success"));
	}

	public String getOut_trade_no() {
		return getValue("out_trade_no");
	}

	public double getTotal_fee() {
		// A missing or non-numeric fee, including the empty string from an absent key, is reported
		// as 0.
		try {
			return Double.parseDouble(getValue("total_fee"));
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
