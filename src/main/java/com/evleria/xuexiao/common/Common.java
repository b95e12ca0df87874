/*
 * Location and device helpers. Distance calls measure from the device location held by
 * MyApplication, or from a given GeoPoint, to a latitude and longitude through the AMap
 * MapController, and getDistance formats the result as metres or kilometres. openNewsDetail starts
 * the news detail screen for a JSON item, and isWifiConnected returns a code for the active
 * network type.
 */
package com.evleria.xuexiao.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.amap.mapapi.core.GeoPoint;
import com.amap.mapapi.map.MapController;
import com.evleria.xuexiao.MyApplication;
import com.evleria.xuexiao.activity.NewsDetailActivity;

import org.json.JSONObject;

public class Common {
	/**
	 * Returns 0.0 when no device location is known; the GeoPoint built from the zero defaults is
	 * then not used.
	 */
	public static double getDoubleDistance(double lat, double xlong) {
		Location locData = MyApplication.getInstance().getMyLocation();
		double lat1 = 0.0;
		double xlong1 = 0.0;
		if (locData != null) {
			lat1 = locData.getLatitude();
		}
		if (locData != null) {
			xlong1 = locData.getLongitude();
		}
		GeoPoint myPoint = new GeoPoint(lat1, xlong1, true);
		return locData == null ? (0.0) : getDoubleDistance(myPoint, lat, xlong);
	}

	public static double getDoubleDistance(GeoPoint myPoint, double lat,
			double xlong) {
		GeoPoint p2LL = new GeoPoint(lat, xlong, true);
		// getDistance below treats this value as metres.
		return MapController.calculateDistance(myPoint, p2LL);
	}

	public static String getDistance(GeoPoint myPoint, double lat, double xlong) {
		double distance = getDoubleDistance(myPoint, lat, xlong);
		// Above 1000 it shows kilometres to one decimal: 2345.6 gives round(23.456) = 23, shown as
		// 2.3公里. At or below 1000 the value is truncated, so 999.9 shows 999米.
		if (distance > 1000) {
			return (double) Math.round(distance / 1000 * 10) / 10 + "公里";
		} else {
			return (int) distance + "米";
		}
	}

	public static String getDistance(double lat, double xlong) {
		Location locData = MyApplication.getInstance().getMyLocation();
		// 没有定位时以目标点自身为起点
		GeoPoint myPoint = locData != null ? new GeoPoint(
				locData.getLatitude(), locData.getLongitude(), true)
				: new GeoPoint(lat, xlong, true);
		return getDistance(myPoint, lat, xlong);
	}

	/**
	 * Passes the item's archives_id as the "id" extra; if the key is missing the exception is
	 * printed and nothing is started.
	 */
	public static void openNewsDetail(JSONObject item, Activity activity) {
		try {
			Intent it = new Intent(activity, NewsDetailActivity.class);
			it.putExtra("id", item.getString("archives_id"));
			activity.startActivity(it);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 网络连接状态：1为wifi，2为移动网络，3为无连接
	 * 
	 * @param context
	 * @return
	 */
	public static int isWifiConnected(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifiNetworkInfo = connectivityManager
				.getNetworkInfo((ConnectivityManager.TYPE_WIFI));
		NetworkInfo gprsNetworkInfo = connectivityManager
				.getNetworkInfo((ConnectivityManager.TYPE_MOBILE));
		// A device without wifi or a mobile radio has no info for it.
		if (wifiNetworkInfo != null && wifiNetworkInfo.isConnected()) {
			return 1;
		} else {
			if (gprsNetworkInfo != null && gprsNetworkInfo.isConnected()) {
				return 2;
			} else {
				return 3;
			}
		}
	}
}
