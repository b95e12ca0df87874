/*
 * Stand-in for the old AMap SDK's Overlay: a layer of the MapView that draws itself and may take taps
 * (a geo point) and touches, the topmost layer first.
 */
package com.amap.mapapi.map;

import android.graphics.Canvas;
import android.view.MotionEvent;

import com.amap.mapapi.core.GeoPoint;

public class Overlay {

	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}

	public boolean onTap(GeoPoint point, MapView mapView) {
		return false;
	}

	public boolean onTouchEvent(MotionEvent event, MapView mapView) {
		return false;
	}
}
