/*
 * Holds one name/value field that SSHttpClient writes as a form-data part; a null value is sent as
 * an empty string.
 */
package com.evleria.http;

/**
 * multipart表单中的一个字段
 */
public class PostParameter {

	private String name;

	private String value;

	public PostParameter(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
