/*
 * Stand-in for the old AMap SDK's RouteOverlay: draws a Route (a straight line) with its two ends; an end
 * can be dragged to a new point, which is told to the registered RouteMessageHandler (index 0 = start,
 * 1 = end).
 */
package com.amap.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.view.MotionEvent;

import com.amap.mapapi.core.GeoPoint;
import com.amap.mapapi.route.Route;

public class RouteOverlay extends Overlay {

	private final Route route;
	private final GeoPoint[] ends = new GeoPoint[2];
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RouteMessageHandler handler;
	private int dragging = -1;

	public RouteOverlay(MapActivity activity, Route route) {
		this.route = route;
		ends[0] = route.getStartPos();
		ends[1] = route.getEndPos();
		paint.setStrokeWidth(6);
	}

	public void registerRouteMessage(RouteMessageHandler h) {
		handler = h;
	}

	public void addToMap(MapView map) {
		map.getOverlays().add(this);
		map.invalidate();
	}

	public void removeFromMap(MapView map) {
		map.getOverlays().remove(this);
		map.invalidate();
	}

	public GeoPoint getStartPos() {
		return ends[0];
	}

	public GeoPoint getEndPos() {
		return ends[1];
	}

	/** Puts the ends back where the route has them. */
	public void restoreOverlay(MapView map) {
		ends[0] = route.getStartPos();
		ends[1] = route.getEndPos();
		map.invalidate();
	}

	@Override
	public void draw(Canvas canvas, MapView map, boolean shadow) {
		Point a = map.getProjection().toPixels(ends[0], null), b = map.getProjection().toPixels(ends[1], null);
		paint.setColor(0xCC2E7BE6);
		canvas.drawLine(a.x, a.y, b.x, b.y, paint);
		paint.setColor(0xFF2EA043);
		canvas.drawCircle(a.x, a.y, 14, paint);
		paint.setColor(0xFFD73A49);
		canvas.drawCircle(b.x, b.y, 14, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent e, MapView map) {
		GeoPoint p = map.getProjection().fromPixels((int) e.getX(), (int) e.getY());
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			for (int i = 0; i < 2; i++) {
				Point q = map.getProjection().toPixels(ends[i], null);
				if (Math.abs(q.x - e.getX()) <= 24 && Math.abs(q.y - e.getY()) <= 24) {
					dragging = i;
					if (handler != null) {
						handler.onDragBegin(map, this, i, ends[i]);
					}
					return true;
				}
			}
			return false;
		case MotionEvent.ACTION_MOVE:
			if (dragging < 0) {
				return false;
			}
			ends[dragging] = p;
			map.invalidate();
			if (handler != null) {
				handler.onDrag(map, this, dragging, p);
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (dragging < 0) {
				return false;
			}
			int i = dragging;
			dragging = -1;
			ends[i] = p;
			if (handler != null) {
				handler.onDragEnd(map, this, i, p);
			}
			return true;
		default:
			return dragging >= 0;
		}
	}
}
