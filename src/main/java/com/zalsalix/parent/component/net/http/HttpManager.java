/*
 * Runs one HTTP exchange per send call on a fresh thread: subclasses supply URL, method, headers
 * and body, request performs the exchange, and handleData or handleEmptyData turns the text into
 * the object carried by the Response. Every outcome becomes a Response with Succeed, Failed or
 * Timeout, so a set listener gets exactly one onResult on that background thread. listener, action
 * and sendData live in fields set by send, so one manager should carry one request at a time.
 */
package com.zalsalix.parent.component.net.http;

import android.text.TextUtils;
import android.util.Log;

import com.zalsalix.parent.util.StringUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;

/**
 * 网络请求基类. 子类给出地址, 请求方式和数据解析, send在后台线程中完成请求并回调HttpDataListener
 * 
 */
public abstract class HttpManager {

	private static final String TAG = "HttpManager";

	/**
	 * Milliseconds: 15 seconds to connect and 30 seconds per read; going past either raises
	 * SocketTimeoutException, reported as Timeout.
	 */
	private static final int CONNECT_TIMEOUT = 15000;

	private static final int READ_TIMEOUT = 30000;

	private HttpDataListener listener;

	private int action;

	private Map<String, Object> sendData;

	/**
	 * @return 完整的请求地址(含参数)
	 */
	public abstract String getUrl();

	/**
	 * @return POST的表单内容(application/x-www-form-urlencoded), GET时为null
	 */
	public abstract String getBody();

	/**
	 * @return 请求头, 没有时为null
	 */
	public abstract List<NameValuePair> getRequestProperties();

	public abstract Request.RequestMethod getRequestMethod();

	/**
	 * 解析服务器返回的数据
	 * 
	 * @param data 服务器返回的原始文本
	 * @return 解析结果, 作为Response.getObj()返回
	 */
	public abstract Object handleData(String data);

	/**
	 * 服务器返回空数据时调用
	 * 
	 * @return 作为Response.getObj()返回
	 */
	public Object handleEmptyData() {
		return null;
	}

	public int getAction() {
		return action;
	}

	public Map<String, Object> getSendData() {
		return sendData;
	}

	/**
	 * 在后台线程中发送请求, 结果通过listener.onResult(action, response)返回
	 * 
	 * @param listener 结果回调
	 * @param tag 附带对象(目前调用方都传null)
	 * @param action 请求标识
	 * @param sendData 请求数据, 子类由getSendData()读取
	 */
	public void send(HttpDataListener listener, Object tag, int action,
			Map<String, Object> sendData) {
		this.listener = listener;
		this.action = action;
		this.sendData = sendData;
		// Naming the thread after the action, such as HttpManager-5, tells concurrent requests
		// apart in thread listings.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Response response = request();
				if (HttpManager.this.listener != null) {
					HttpManager.this.listener.onResult(getAction(), response);
				}
			}
		}, TAG + "-" + action).start();
	}

	private Response request() {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(getUrl()).openConnection();
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setUseCaches(false);
			List<NameValuePair> properties = getRequestProperties();
			if (properties != null) {
				for (NameValuePair pair : properties) {
					conn.setRequestProperty(pair.getName(), pair.getValue());
				}
			}
			if (getRequestMethod() == Request.RequestMethod.POST) {
				String body = getBody();
				// A null body is sent as an empty POST; the length comes from the UTF-8 bytes, not
				// the character count, because fixed-length streaming needs the exact byte total.
				byte[] bytes = (body == null ? "" : body).getBytes("UTF-8");
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				// A Content-Type given by getRequestProperties wins; the form type is only a
				// default.
				if (conn.getRequestProperty("Content-Type") == null) {
					conn.setRequestProperty("Content-Type",
							"application/x-www-form-urlencoded; charset=UTF-8");
				}
				conn.setFixedLengthStreamingMode(bytes.length);
				OutputStream out = conn.getOutputStream();
				out.write(bytes);
				out.close();
			} else {
				conn.setRequestMethod("GET");
			}
			int code = conn.getResponseCode();
			// Any status other than 200, other 2xx codes included, is Failed and the body is not
			// read.
			if (code != HttpURLConnection.HTTP_OK) {
				Log.e(TAG, "action " + action + ": HTTP " + code + " " + getUrl());
				return new Response(Response.ResponseCode.Failed, null);
			}
			String data = readBody(conn.getInputStream());
			Object obj;
			try {
				// ASMX接口把空字符串也包在XML中返回, 所以按去掉包装后的内容判断
				if (TextUtils.isEmpty(StringUtil.formatResponse(data))) {
					obj = handleEmptyData();
				} else {
					obj = handleData(data);
				}
			} catch (Exception e) {
				Log.e(TAG, "action " + action + ": handle data failed", e);
				return new Response(Response.ResponseCode.Failed, null);
			}
			return new Response(Response.ResponseCode.Succeed, obj);
		} catch (SocketTimeoutException e) {
			Log.e(TAG, "action " + action + ": timeout " + getUrl(), e);
			return new Response(Response.ResponseCode.Timeout, null);
		} catch (Exception e) {
			Log.e(TAG, "action " + action + ": request failed", e);
			return new Response(Response.ResponseCode.Failed, null);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * Reads the whole stream into memory and decodes it as UTF-8 whatever charset the server
	 * names; the stream is closed even if reading throws.
	 */
	private static String readBody(InputStream in) throws java.io.IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return new String(out.toByteArray(), "UTF-8");
		} finally {
			in.close();
		}
	}

}
