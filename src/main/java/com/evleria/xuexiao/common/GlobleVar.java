/*
 * Shared constants and URL builders: server base addresses with paths derived from them, builders
 * that prefix a request path with a base, the app's folder on external storage, preference key
 * names and the app version number.
 */
package com.evleria.xuexiao.common;

import android.os.Environment;
import android.util.Log;

@SuppressWarnings("deprecation")
public class GlobleVar {
	public static final String BASE_URL = "http://school-server.example:88/cms/";
	public static final String New_URL = "http://school-server.example:8081/";
	/**
	 * IMG_URL and SITE_URL are formed by appending path segments to BASE_URL, so changing BASE_URL
	 * moves both.
	 */
	public static final String IMG_URL = BASE_URL.concat("Public/Upload/Pic/");

	public static final String SITE_URL = BASE_URL.concat("index.php/Sdk/");
	public static final String BASE_NEW_URL = "http://203.0.113.10:8080/api/DataMigration.ashx?";

	/**
	 * Logs the full address at debug level with an empty tag, then returns the same string.
	 */
	public static String createApiUrlAddress(final String baseUrl) {
		Log.d("", SITE_URL + baseUrl);
		return SITE_URL + baseUrl;
	}

	public static String createNewApiUrlAddress(final String baseUrl) {
		Log.d("", New_URL + baseUrl);
		return New_URL + baseUrl;
	}

	/**
	 * The path ends with a slash, so callers can append a file name directly.
	 */
	public static String getSavePath() {
		String sdpath = Environment.getExternalStorageDirectory()
				+ "/";
		return sdpath.concat("ZalsaLix/");
	}

	/**
	 * This method and createNewApiUrlAddressNew return the same string for the same input, with no
	 * logging.
	 */
	public static String createApiUrlAddressNew(final String baseUrl) {
		return BASE_NEW_URL + baseUrl;
	}

	public static String createNewApiUrlAddressNew(final String baseUrl) {
		return BASE_NEW_URL + baseUrl;
	}

	public static final String AUTO_LOGIN_KEY = "auto_login";
	public static final String REMEMBER_ME_KEY = "remember_me";
	public static final String ACCOUNT_NAME = "account_name";
	public static final String ACCOUNT_PASSWORD = "password";
	public static final String ACCOUNT_PHONE = "account_phone";

	/**
	 * 软件版本号。
	 */
	public static final double SOFT_VERSION = 5.8d;
}
