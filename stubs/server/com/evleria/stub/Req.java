/*
 * Part of the server stand-in (see StubServer): one request, its absolute URL taken apart, with the
 * query and the form fields (urlencoded or multipart) decoded.
 */
package com.evleria.stub;

import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class Req {

	public final String method;
	public final String url;
	public final String host;
	public final int port;
	public final String path;
	public final byte[] body;
	public final Map<String, String> params = new HashMap<String, String>();

	Req(String method, URI uri, String hostHeader, String contentType, byte[] body) {
		this.method = method;
		this.body = body;
		if (uri.getHost() == null && hostHeader != null) {
			uri = URI.create("http://" + hostHeader + uri.getRawPath() + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery()));
		}
		this.url = uri.toString();
		this.host = uri.getHost();
		this.port = uri.getPort() < 0 ? 80 : uri.getPort();
		this.path = uri.getPath();
		decode(uri.getRawQuery());
		if (contentType != null && contentType.startsWith("multipart/form-data")) {
			multipart(contentType.substring(contentType.indexOf("boundary=") + 9));
		} else if (body.length > 0) {
			decode(new String(body, StandardCharsets.UTF_8));
		}
	}

	/** A query or urlencoded form; a value that is not well encoded is taken as it stands. */
	private void decode(String query) {
		if (query == null) {
			return;
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(pair.substring(0, eq), unescape(pair.substring(eq + 1)));
			}
		}
	}

	private static String unescape(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	private void multipart(String boundary) {
		String text = new String(body, StandardCharsets.UTF_8);
		for (String part : text.split("--" + boundary)) {
			int name = part.indexOf("name=\"");
			int start = part.indexOf("\r\n\r\n");
			if (name < 0 || start < 0) {
				continue;
			}
			String key = part.substring(name + 6, part.indexOf('"', name + 6));
			String value = part.substring(start + 4);
			params.put(key, value.endsWith("\r\n") ? value.substring(0, value.length() - 2) : value);
		}
	}

	public String get(String key) {
		String v = params.get(key);
		return v == null ? "" : v;
	}

	public boolean is(String host, int port, String path) {
		return this.host.equals(host) && this.port == port && this.path.equalsIgnoreCase(path);
	}
}
