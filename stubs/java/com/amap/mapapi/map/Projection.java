/*
 * Stand-in for the old AMap SDK's Projection: geo points to screen pixels of a MapView and back
 * (Web Mercator, 256-pixel tiles at zoom 0).
 */
package com.amap.mapapi.map;

import android.graphics.Point;

import com.amap.mapapi.core.GeoPoint;

public class Projection {

	private final MapView map;

	Projection(MapView map) {
		this.map = map;
	}

	static double worldX(GeoPoint p, int zoom) {
		return (p.getLongitudeE6() / 1E6 + 180) / 360 * (256 << zoom);
	}

	static double worldY(GeoPoint p, int zoom) {
		double lat = Math.toRadians(p.getLatitudeE6() / 1E6);
		return (1 - Math.log(Math.tan(lat) + 1 / Math.cos(lat)) / Math.PI) / 2 * (256 << zoom);
	}

	public Point toPixels(GeoPoint in, Point out) {
		if (out == null) {
			out = new Point();
		}
		GeoPoint c = map.getMapCenter();
		int z = map.getZoomLevel();
		out.x = (int) Math.round(map.width() / 2.0 + worldX(in, z) - worldX(c, z));
		out.y = (int) Math.round(map.height() / 2.0 + worldY(in, z) - worldY(c, z));
		return out;
	}

	public GeoPoint fromPixels(int x, int y) {
		GeoPoint c = map.getMapCenter();
		int z = map.getZoomLevel();
		double world = 256 << z;
		double wx = worldX(c, z) + x - map.width() / 2.0;
		double wy = worldY(c, z) + y - map.height() / 2.0;
		double lng = wx / world * 360 - 180;
		double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * wy / world))));
		return new GeoPoint(lat, lng, true);
	}
}
