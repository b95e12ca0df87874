/*
 * Holds the immutable title and text of a study reminder; CCService uses its default text for
 * either part that is null or empty.
 */
package com.zalsalix.parent.logic.ccprofile.model;

/**
 * 学习提醒消息
 */
public class RemindInfo {

	private String title;
	private String content;

	public RemindInfo(String title, String content) {
		this.title = title;
		this.content = content;
	}

	public String getTitle() {
		return title;
	}
	public String getContent() {
		return content;
	}
}
