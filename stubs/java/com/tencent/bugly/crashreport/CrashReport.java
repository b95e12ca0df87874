/*
 * Stand-in for Tencent Bugly's crash reporting (CrashReport), a service that sends crash reports to
 * Tencent. Here it only records in the log that reporting was started; nothing is sent.
 */
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

public class CrashReport {

	/** The reporting settings the app hands over. */
	public static class UserStrategy {

		private long appReportDelay;

		public UserStrategy(Context context) {
		}

		public void setAppReportDelay(long delay) {
			appReportDelay = delay;
		}
	}

	/**
	 * Ignores debug and strategy, unlike Bugly, which applies both on start.
	 */
	public static void initCrashReport(Context context, String appId, boolean debug, UserStrategy strategy) {
		Log.i("CrashReport", "crash reporting started for " + appId + " (stand-in: nothing is sent)");
	}
}
