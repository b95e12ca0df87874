/*
 * Stand-in for the Umeng common library's log (com.umeng.socom.Log): writes to the Android log.
 */
package com.umeng.socom;

public class Log {

	public static void d(String tag, String msg) {
		android.util.Log.d(tag, msg);
	}

	public static void e(String tag, String msg) {
		android.util.Log.e(tag, msg);
	}
}
