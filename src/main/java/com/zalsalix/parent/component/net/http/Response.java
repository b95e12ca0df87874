/*
 * Immutable pair of outcome code and parsed object that HttpManager hands to the listener; obj may
 * be null even on Succeed when handleData or handleEmptyData returns null.
 */
package com.zalsalix.parent.component.net.http;

/**
 * 网络请求结果: 结果码和解析后的数据
 * 
 */
public class Response {

	/**
	 * 结果码. 只有Succeed表示服务器已正常应答
	 */
	public enum ResponseCode {
		/** 服务器正常应答 */
		Succeed,
		/** 连接失败, 服务器返回错误或数据解析出错 */
		Failed,
		/** 连接或读取超时 */
		Timeout
	}

	private ResponseCode responseCode;

	private Object obj;

	public Response(ResponseCode responseCode, Object obj) {
		this.responseCode = responseCode;
		this.obj = obj;
	}

	public ResponseCode getResponseCode() {
		return responseCode;
	}

	/**
	 * @return handleData/handleEmptyData的返回值, 失败时为null
	 */
	public Object getObj() {
		return obj;
	}

}
