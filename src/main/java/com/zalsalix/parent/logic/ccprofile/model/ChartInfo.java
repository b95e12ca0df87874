/*
 * One point of a statistics chart: a numeric value and the date it belongs to.
 */
package com.zalsalix.parent.logic.ccprofile.model;

/**
 * 统计图表中的一个数据点
 */
public class ChartInfo {

	private double value;
	/**
	 * 日期, yyyy-MM-dd开头
	 */
	private String date;

	public double getValue() {
		return value;
	}
	public void setValue(double value) {
		this.value = value;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
}
