/*
 * Stand-in for the old AMap SDK's route planning: a route is the straight line between its two ends,
 * for every mode; two ends at the same point give no route (null).
 */
package com.amap.mapapi.route;

import android.content.Context;

import com.amap.mapapi.core.AMapException;
import com.amap.mapapi.core.GeoPoint;
import com.amap.mapapi.map.MapController;

import java.util.ArrayList;
import java.util.List;

public class Route {

	public static final int BusDefault = 0;
	public static final int DrivingDefault = 10;

	private final GeoPoint start;
	private final GeoPoint end;
	private final int mode;

	private Route(GeoPoint start, GeoPoint end, int mode) {
		this.start = start;
		this.end = end;
		this.mode = mode;
	}

	/** The start and the end of a route. */
	public static class FromAndTo {
		public final GeoPoint mFrom;
		public final GeoPoint mTo;

		public FromAndTo(GeoPoint from, GeoPoint to) {
			mFrom = from;
			mTo = to;
		}
	}

	public static List<Route> calculateRoute(Context context, FromAndTo fromAndTo, int mode) throws AMapException {
		if (fromAndTo.mFrom == null || fromAndTo.mTo == null) {
			throw new AMapException(AMapException.ERROR_INVALID_PARAMETER);
		}
		if (fromAndTo.mFrom.equals(fromAndTo.mTo)) {
			return null;
		}
		List<Route> routes = new ArrayList<Route>();
		routes.add(new Route(fromAndTo.mFrom, fromAndTo.mTo, mode));
		return routes;
	}

	public GeoPoint getStartPos() {
		return start;
	}

	public GeoPoint getEndPos() {
		return end;
	}

	public int getMode() {
		return mode;
	}

	/** Metres along the line. */
	public int getLength() {
		return (int) MapController.calculateDistance(start, end);
	}

	public GeoPoint getLowerLeftPoint() {
		return new GeoPoint(Math.min(start.getLatitudeE6(), end.getLatitudeE6()), Math.min(start.getLongitudeE6(), end.getLongitudeE6()));
	}

	public GeoPoint getUpperRightPoint() {
		return new GeoPoint(Math.max(start.getLatitudeE6(), end.getLatitudeE6()), Math.max(start.getLongitudeE6(), end.getLongitudeE6()));
	}
}
