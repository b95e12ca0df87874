/*
 * Stand-in for the old AMap SDK's GeoPoint: a point in micro-degrees.
 */
package com.amap.mapapi.core;

public class GeoPoint {

	private final int latE6;
	private final int lngE6;

	public GeoPoint(int latE6, int lngE6) {
		this.latE6 = latE6;
		this.lngE6 = lngE6;
	}

	/** A point given in degrees. */
	public GeoPoint(double lat, double lng, boolean degrees) {
		this((int) Math.round(lat * 1E6), (int) Math.round(lng * 1E6));
	}

	public int getLatitudeE6() {
		return latE6;
	}

	public int getLongitudeE6() {
		return lngE6;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof GeoPoint && ((GeoPoint) o).latE6 == latE6 && ((GeoPoint) o).lngE6 == lngE6;
	}

	@Override
	public int hashCode() {
		return latE6 * 31 + lngE6;
	}
}
