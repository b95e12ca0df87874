/*
 * Answers connectivity questions from the system ConnectivityManager and WifiManager, returning
 * false whenever a service or an active network is missing.
 */
package com.zalsalix.parent.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

/**
 * 网络状态工具
 */
public class NetworkUtils {

	/**
	 * 是否有可用的网络连接
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		// True only when the active network is connected, not merely connecting.
		return info != null && info.isConnected();
	}

	/**
	 * Wi-Fi是否已打开
	 */
	public static boolean isWifiEnabled(Context context) {
		WifiManager wm = (WifiManager) context.getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);
		// Tells whether the Wi-Fi radio is on, not whether a Wi-Fi network is in use.
		return wm != null && wm.isWifiEnabled();
	}

	/**
	 * 当前连接是否为Wi-Fi
	 */
	public static boolean isWifi(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		// Checks only the active network's type, so it is also true while Wi-Fi is still
		// connecting.
		return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

}
