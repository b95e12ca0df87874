/*
 * Stand-in for the old AMap SDK's MapController: computes distances on the sphere.
 */
package com.amap.mapapi.map;

import com.amap.mapapi.core.GeoPoint;

public class MapController {

	private static final double EARTH_RADIUS = 6378137.0;

	/** The great-circle distance between two points, in metres. */
	public static double calculateDistance(GeoPoint p1, GeoPoint p2) {
		double lat1 = Math.toRadians(p1.getLatitudeE6() / 1E6);
		double lat2 = Math.toRadians(p2.getLatitudeE6() / 1E6);
		double dLat = lat2 - lat1;
		double dLng = Math.toRadians((p2.getLongitudeE6() - p1.getLongitudeE6()) / 1E6);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(a)));
	}
}
