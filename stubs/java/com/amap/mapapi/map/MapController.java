/*
 * Stand-in for the old AMap SDK's MapController: moves and zooms its MapView (plainly, without
 * animation), fits points into view, and computes distances on the sphere.
 */
package com.amap.mapapi.map;

import com.amap.mapapi.core.GeoPoint;

import java.util.List;

public class MapController {

	private static final double EARTH_RADIUS = 6378137.0;

	private final MapView map;

	MapController(MapView map) {
		this.map = map;
	}

	public int setZoom(int zoom) {
		map.moveTo(null, zoom);
		return map.getZoomLevel();
	}

	public boolean zoomIn() {
		int z = map.getZoomLevel();
		map.moveTo(null, z + 1);
		return map.getZoomLevel() != z;
	}

	public boolean zoomOut() {
		int z = map.getZoomLevel();
		map.moveTo(null, z - 1);
		return map.getZoomLevel() != z;
	}

	public void setCenter(GeoPoint point) {
		map.moveTo(point, map.getZoomLevel());
	}

	public void animateTo(GeoPoint point) {
		map.moveTo(point, map.getZoomLevel());
	}

	/** Centres on the points' bounds and takes the closest zoom that shows them all; no points, no move. */
	public void setFitView(List<GeoPoint> points) {
		if (points == null || points.isEmpty()) {
			return;
		}
		int minLat = Integer.MAX_VALUE, maxLat = Integer.MIN_VALUE, minLng = Integer.MAX_VALUE, maxLng = Integer.MIN_VALUE;
		for (GeoPoint p : points) {
			minLat = Math.min(minLat, p.getLatitudeE6());
			maxLat = Math.max(maxLat, p.getLatitudeE6());
			minLng = Math.min(minLng, p.getLongitudeE6());
			maxLng = Math.max(maxLng, p.getLongitudeE6());
		}
		GeoPoint low = new GeoPoint(minLat, minLng), high = new GeoPoint(maxLat, maxLng);
		int zoom = MapView.MAX_ZOOM;
		while (zoom > MapView.MIN_ZOOM && (Projection.worldX(high, zoom) - Projection.worldX(low, zoom) > map.width() * 0.9
				|| Projection.worldY(low, zoom) - Projection.worldY(high, zoom) > map.height() * 0.9)) {
			zoom--;
		}
		map.moveTo(new GeoPoint((minLat + maxLat) / 2, (minLng + maxLng) / 2), zoom);
	}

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
