/*
 * Stand-in for the Alipay SDK's pay call (com.alipay.sdk.app.PayTask), the billing service that the
 * app's own logic.alipay.task.PayTask calls. No payment can be made here: pay answers the user's leaving
 * without paying (resultStatus 6001), unless a test's own call set the stand-in paid; then it answers
 * the order paid (9000, success="true"), with the order's fields, as the real result string carries them.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	private static volatile boolean paid;

	/** Only tests call this. */
	public static void setPaid(boolean value) {
		paid = value;
	}

	public PayTask(Activity activity) {
	}

	public String pay(String orderInfo, boolean showLoading) {
		if (!paid) {
			return "resultStatus={6001};memo={用户中途取消};result={}";
		}
		return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
	}
}
