/*
 * Logs an uncaught exception with its thread's name, then passes it to whichever handler was the
 * default when this one was built, or ends the process itself.
 */
package com.zalsalix.parent.util;

import android.util.Log;

/**
 * 全局异常处理: 记录未捕获的异常, 再交给原来的默认处理器
 */
public class GlobalExceptionHandler implements Thread.UncaughtExceptionHandler {

	private static final String TAG = "GlobalExceptionHandler";

	/**
	 * The default handler in place when this one is created, i.e. before it replaces it.
	 */
	private Thread.UncaughtExceptionHandler defaultHandler;

	public GlobalExceptionHandler() {
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e(TAG, "Uncaught exception in thread " + thread.getName(), ex);
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		} else {
			// With no earlier handler, killProcess is asked first, and System.exit(10) follows in
			// case that call returns.
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(10);
		}
	}

}
