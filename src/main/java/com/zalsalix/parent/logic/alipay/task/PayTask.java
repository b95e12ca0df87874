/*
 * Builds an Alipay order string from the count and the unit price and passes it to the Alipay
 * SDK's PayTask in the background. The raw reply is wrapped in an AlipayResult. Any exception from
 * the SDK gives null, so the listener must handle a null result.
 */
package com.zalsalix.parent.logic.alipay.task;

import android.app.Activity;

import com.zalsalix.parent.component.task.Task;
import com.zalsalix.parent.logic.alipay.model.AlipayResult;
import com.zalsalix.parent.ui.ccprofile.OrderPayActivity;

import java.text.DecimalFormat;

/**
 * 支付宝支付任务: 按数量和单价(OrderPayActivity.UNIT_PRICE)生成订单, 调用支付宝支付, 返回AlipayResult
 */
public class PayTask extends Task {

	private Activity activity;
	private int count;
	private String stuid;

	public PayTask(Activity activity, TaskListener listener, int count, String stuid) {
		super(listener);
		this.activity = activity;
		this.count = count;
		this.stuid = stuid;
	}

	@Override
	public Object doInBackground() {
		// The trade number is stuid, an underscore and the current milliseconds, so each attempt
		// gets a new number; the fee always has two decimals, so a product of 29.7 is sent as
		// 29.70.
		String orderInfo = "out_trade_no=\"" + stuid + "_" + System.currentTimeMillis() + "\""
				+ "&subject=\"CC学习账号\"&body=\"" + count + "份\""
				+ "&total_fee=\"" + new DecimalFormat("0.00").format(count * OrderPayActivity.UNIT_PRICE) + "\"";
		try {
			String raw = new com.alipay.sdk.app.PayTask(activity).pay(orderInfo, true);
			return new AlipayResult(raw);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
