/*
 * Wraps the body text read by SSHttpClient and parses it into a new JSONObject on each
 * asJSONObject call.
 */
package com.evleria.http;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SSHttpClient的请求结果
 */
public class Response {

	private String body;

	public Response(String body) {
		this.body = body;
	}

	/**
	 * @return 返回内容解析成的JSON对象
	 * @throws JSONException 内容不是JSON对象时
	 */
	public JSONObject asJSONObject() throws JSONException {
		return new JSONObject(body);
	}
}
