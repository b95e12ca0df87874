/*
 * Plain holder for one saved payment order, filled field by field when the order table is queried,
 * carrying trade number, fee and student id.
 */
package com.zalsalix.parent.logic.alipay.model;

/**
 * 支付宝支付订单
 * 
 */
public class PayOrder {

	/**
	 * 订单号
	 */
	private String tradeNo;

	/**
	 * 订单金额
	 */
	private double totalFee;
	
	/**
	 * 学生ID
	 */
	private String stuid;
	
	public String getTradeNo() {
		return tradeNo;
	}

	public void setTradeNo(String tradeNo) {
		this.tradeNo = tradeNo;
	}

	public double getTotalFee() {
		return totalFee;
	}

	public void setTotalFee(double totalFee) {
		this.totalFee = totalFee;
	}

	public String getStuid() {
		return stuid;
	}

	public void setStuid(String stuid) {
		this.stuid = stuid;
	}

}
