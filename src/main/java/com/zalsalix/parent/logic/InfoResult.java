/*
 * Mutable result filled in by parsing code: success flag, server code and message, parsed payload
 * and paging counts. Fields keep their defaults until set: success false, strings and payload
 * null.
 */
package com.zalsalix.parent.logic;

/**
 * 结果解析后的通用结果
 * 
 */
public class InfoResult {

	/** 是否成功, 默认失败 */
	private boolean success = false;

	/** 服务器返回的状态码 */
	private String errorCode;

	/** 服务器返回的提示信息 */
	private String msg;

	/** 解析出的数据 */
	private Object extraObj;

	/**
	 * Paging counts start at 0 until their setters run.
	 */
	private int totalNum;

	private int totalPage;

	private int currentPage;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public Object getExtraObj() {
		return extraObj;
	}

	public void setExtraObj(Object extraObj) {
		this.extraObj = extraObj;
	}

	public void setTotalNum(int totalNum) {
		this.totalNum = totalNum;
	}

	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

}
