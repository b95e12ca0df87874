/*
 * Plain holder for one downloaded unit audio file: where it lies on disk plus the book and unit it
 * belongs to, each kept as a display name and a number string. It has no behaviour beyond getters
 * and setters, and every field stays null until set.
 */
package com.evleria.xuexiao.activity.plaza.model;

/**
 * 单元下载的音频文件
 */
public class AudioMp3 {

	private String filePath;
	private String audioName;
	private String bookName;
	private String bookNo;
	private String unitName;
	private String unitNo;

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getAudioName() {
		return audioName;
	}

	public void setAudioName(String audioName) {
		this.audioName = audioName;
	}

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
