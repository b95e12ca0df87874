/*
 * Stand-in for the old AMap SDK's RouteMessageHandler: told when an end of a RouteOverlay is dragged.
 */
package com.amap.mapapi.map;

import com.amap.mapapi.core.GeoPoint;

public interface RouteMessageHandler {

	void onDrag(MapView map, RouteOverlay overlay, int index, GeoPoint point);

	void onDragBegin(MapView map, RouteOverlay overlay, int index, GeoPoint point);

	void onDragEnd(MapView map, RouteOverlay overlay, int index, GeoPoint point);

	boolean onRouteEvent(MapView map, RouteOverlay overlay, int index, int eventType);
}
