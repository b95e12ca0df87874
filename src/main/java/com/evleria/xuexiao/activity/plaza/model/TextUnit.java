/*
 * Plain bean for one textbook unit, holding the unit's own name and number with the name and
 * number of its book; every value is a string and stays null until set.
 */
package com.evleria.xuexiao.activity.plaza.model;

/**
 * 教材的单元
 */
public class TextUnit {

	private String bookName;
	private String bookNo;
	private String unitName;
	private String unitNo;

	public String getBookName() {
		return bookName;
	}

	public void setBookName(String bookName) {
		this.bookName = bookName;
	}

	public String getBookNo() {
		return bookNo;
	}

	public void setBookNo(String bookNo) {
		this.bookNo = bookNo;
	}

	public String getUnitName() {
		return unitName;
	}

	public void setUnitName(String unitName) {
		this.unitName = unitName;
	}

	public String getUnitNo() {
		return unitNo;
	}

	public void setUnitNo(String unitNo) {
		this.unitNo = unitNo;
	}
}
