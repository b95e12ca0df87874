/*
 * PLACEHOLDER for the Umeng log stand-in that the News issue brings (drop at merge): debug lines go to
 * the Android log.
 */
package com.umeng.socom;

public class Log {

	public static void d(String tag, String msg) {
		android.util.Log.d(tag, msg);
	}
}
