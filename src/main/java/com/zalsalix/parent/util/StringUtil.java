/*
 * Builds GET URLs and unwraps server replies. getParamString appends name=value pairs, each
 * encoded as UTF-8. formatResponse strips a byte-order mark and one XML wrapper element, then
 * decodes the XML entities in that element's text, so callers get the JSON inside.
 */
package com.zalsalix.parent.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;

/**
 * 字符串工具类
 * 
 */
public class StringUtil {

	/** ASMX接口的XML包装: <?xml ...?><string xmlns="http://tempuri.org/">内容</string> */
	private static final Pattern XML_WRAPPER = Pattern.compile(
			"^(?:<\\?xml[^>]*\\?>)?\\s*<([\\w:]+)[^>]*?(?:/>|>(.*)</\\1\\s*>)$",
			Pattern.DOTALL);

	/**
	 * 拼接GET请求地址
	 * 
	 * @param url 接口地址
	 * @param params 参数, 可为null
	 * @return url?name1=value1&name2=value2 (参数值按UTF-8编码)
	 */
	public static String getParamString(String url, List<NameValuePair> params) {
		if (params == null || params.isEmpty()) {
			return url;
		}
		StringBuilder sb = new StringBuilder(url);
		// Joins with & when the URL already has a query: "a?x=1" with the pair (b, "c d") gives
		// "a?x=1&b=c+d", because URLEncoder writes a space as +.
		sb.append(url.indexOf('?') < 0 ? '?' : '&');
		for (int i = 0; i < params.size(); i++) {
			NameValuePair pair = params.get(i);
			if (i > 0) {
				sb.append('&');
			}
			sb.append(encode(pair.getName())).append('=')
					.append(encode(pair.getValue()));
		}
		return sb.toString();
	}

	/**
	 * 取出服务器返回的JSON文本. 去掉ASMX接口的XML包装并还原其中的实体, 纯JSON原样返回
	 * 
	 * @param response 服务器返回的原始文本
	 * @return JSON文本
	 */
	public static String formatResponse(String response) {
		if (response == null) {
			return null;
		}
		String text = response.trim();
		if (text.startsWith("\uFEFF")) {
			// A leading U+FEFF mark would otherwise make the '<' test fail.
			text = text.substring(1).trim();
		}
		if (!text.startsWith("<")) {
			return text;
		}
		Matcher matcher = XML_WRAPPER.matcher(text);
		if (!matcher.matches()) {
			// Text that starts with '<' but is not one whole wrapper element is returned
			// unchanged.
			return text;
		}
		// Group 2 is the root's text, matched up to a closing tag with the same name as group 1;
		// it is null for a self-closing root, which yields an empty string.
		String content = matcher.group(2);
		return content == null ? "" : unescapeXml(content).trim();
	}

	private static String encode(String value) {
		if (value == null) {
			return "";
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String unescapeXml(String text) {
		StringBuilder sb = new StringBuilder(text.length());
		int i = 0;
		while (i < text.length()) {
			char c = text.charAt(i);
			// An entity runs to the next ';' anywhere after the '&'. When it is not one of the
			// known forms, only the '&' is copied and scanning goes on from the next character.
			int end = c == '&' ? text.indexOf(';', i) : -1;
			if (end < 0) {
				sb.append(c);
				i++;
				continue;
			}
			String entity = text.substring(i + 1, end);
			String value = null;
			if ("lt".equals(entity)) {
				value = "<";
			} else if ("gt".equals(entity)) {
				value = ">";
			} else if ("amp".equals(entity)) {
				value = "&";
			} else if ("quot".equals(entity)) {
				value = "\"";
			} else if ("apos".equals(entity)) {
				value = "'";
			} else if (entity.startsWith("#")) {
				try {
					// Accepts hex or decimal: "&#x41;" and "&#65;" both give "A". A bad number and
					// an invalid code point both throw IllegalArgumentException, so either one
					// leaves the text as it is.
					int code = entity.startsWith("#x") || entity.startsWith("#X")
							? Integer.parseInt(entity.substring(2), 16)
							: Integer.parseInt(entity.substring(1));
					value = new String(Character.toChars(code));
				} catch (IllegalArgumentException e) {
					value = null;
				}
			}
			if (value == null) {
				sb.append(c);
				i++;
			} else {
				sb.append(value);
				i = end + 1;
			}
		}
		return sb.toString();
	}

}
