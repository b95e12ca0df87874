/*
 * Static wrappers that pass tag, message and throwable straight to android.util.Log at debug, info
 * and error level.
 */
package com.zalsalix.parent.component.log;

import android.util.Log;

/**
 * 日志工具, 统一输出到android.util.Log
 */
public class Logger {

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void e(String tag, String msg, Throwable tr) {
		Log.e(tag, msg, tr);
	}

}
