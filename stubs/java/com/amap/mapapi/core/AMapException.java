/*
 * Stand-in for the old AMap SDK's AMapException: a failed search or route request, with its message.
 */
package com.amap.mapapi.core;

public class AMapException extends Exception {

	public static final String ERROR_IO = "IO 操作异常 - IOException";
	public static final String ERROR_INVALID_PARAMETER = "无效的参数 - IllegalArgumentException";

	public AMapException(String message) {
		super(message);
	}

	public String getErrorMessage() {
		return getMessage();
	}
}
