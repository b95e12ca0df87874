/*
 * Plain bean for one textbook: its name, its number and the isTryBook flag, all kept as strings
 * exactly as set and null until a setter runs.
 */
package com.evleria.xuexiao.activity.plaza.model;

/**
 * 教材
 */
public class TextBook {

	private String bookName;
	private String bookNo;
	private String isTryBook;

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

	public String getIsTryBook() {
		return isTryBook;
	}

	public void setIsTryBook(String isTryBook) {
		this.isTryBook = isTryBook;
	}
}
