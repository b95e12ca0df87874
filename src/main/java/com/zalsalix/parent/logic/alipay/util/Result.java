/*
 * Maps Alipay resultStatus codes, as read through AlipayResult.getResultStatus, to messages for
 * the user; a code that is not in the map gives null from get, so callers need a fallback.
 */
package com.zalsalix.parent.logic.alipay.util;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付宝支付结果状态码对应的提示
 */
public class Result {

	public static final Map<String, String> sResultStatus = new HashMap<String, String>();

	static {
		sResultStatus.put("9000", "支付成功");
		sResultStatus.put("8000", "正在处理中");
		sResultStatus.put("4000", "订单支付失败");
		sResultStatus.put("5000", "重复请求");
		sResultStatus.put("6001", "已取消支付");
		sResultStatus.put("6002", "网络连接出错");
		sResultStatus.put("6004", "支付结果未知，请查询订单");
	}
}
