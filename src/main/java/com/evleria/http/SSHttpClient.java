/*
 * Builds a whole multipart/form-data request body in memory, sends it as a fixed-length POST and
 * returns the UTF-8 body of a 200 response. Text fields come first, then the optional file part
 * named file, then the closing boundary. The body length must be known before sending, which is
 * why the form is buffered instead of streamed.
 */
package com.evleria.http;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * multipart/form-data方式提交表单
 */
public class SSHttpClient {

	private static final int CONNECT_TIMEOUT = 15000;

	private static final int READ_TIMEOUT = 30000;

	/**
	 * 以multipart/form-data提交params和file
	 * 
	 * @param url 地址
	 * @param params 表单字段
	 * @param file 随表单上传的文件(字段名file), 可为null
	 * @return 服务器返回的内容
	 * @throws IOException 连接失败或服务器返回的状态不是200
	 */
	public Response multPartURL(String url, PostParameter[] params, File file) throws IOException {
		// Each part opens with -- plus this value and the body closes with -- value --, as
		// multipart syntax requires.
		String boundary = "----SSHttpClient" + System.currentTimeMillis();
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setUseCaches(false);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);

			// Buffered so the exact byte length can be set before the connection's output stream
			// opens.
			ByteArrayOutputStream form = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(form);
			if (params != null) {
				for (PostParameter param : params) {
					out.write(("--" + boundary + "\r\n"
							+ "Content-Disposition: form-data; name=\"" + param.getName() + "\"\r\n\r\n"
							+ (param.getValue() == null ? "" : param.getValue()) + "\r\n").getBytes("UTF-8"));
				}
			}
			if (file != null) {
				out.write(("--" + boundary + "\r\n"
						+ "Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"\r\n"
						+ "Content-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
				InputStream in = new FileInputStream(file);
				try {
					copy(in, out);
				} finally {
					in.close();
				}
				out.write("\r\n".getBytes("UTF-8"));
			}
			out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
			out.close();

			byte[] body = form.toByteArray();
			// Must be set before getOutputStream; with the length known the request goes out
			// without chunking.
			conn.setFixedLengthStreamingMode(body.length);
			conn.getOutputStream().write(body);
			conn.getOutputStream().close();

			// Reading the code completes the request; any status but 200, including other 2xx
			// codes, becomes an IOException with the code and URL.
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + code + " " + url);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream text = new ByteArrayOutputStream();
			try {
				copy(in, text);
			} finally {
				in.close();
			}
			return new Response(new String(text.toByteArray(), "UTF-8"));
		} finally {
			// Runs on every path, after success or any exception.
			conn.disconnect();
		}
	}

	private static void copy(InputStream in, java.io.OutputStream out) throws IOException {
		// Copies until read returns -1; neither stream is closed here, so callers close them.
		byte[] buffer = new byte[4096];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
	}
}
