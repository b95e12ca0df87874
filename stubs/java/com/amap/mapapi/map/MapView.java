/*
 * Stand-in for the old AMap SDK's MapView, a plain renderer: a ViewGroup that keeps a centre and a zoom
 * level, paints a plain ground with its overlays on top, pans on drag, zooms on double tap, hands taps
 * (as geo points) and touches to its overlays topmost first, and places child views at geo points.
 */
package com.amap.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.amap.mapapi.core.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class MapView extends ViewGroup {

	public static final int MIN_ZOOM = 3;
	public static final int MAX_ZOOM = 19;

	private GeoPoint center = new GeoPoint(39908000, 116397000);
	private int zoom = 12;
	private final MapController controller = new MapController(this);
	private final Projection projection = new Projection(this);
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final Paint grid = new Paint();
	private MapViewListener listener;
	private boolean doubleClickZooming = true;
	private float downX, downY, lastX, lastY;
	private boolean dragging;
	private long lastTap;

	public MapView(Context context) {
		super(context);
		setWillNotDraw(false);
		setBackgroundColor(0xFFEAE6DC);
		grid.setColor(0xFFD0CCC0);
	}

	public MapController getController() {
		return controller;
	}

	public Projection getProjection() {
		return projection;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public int getZoomLevel() {
		return zoom;
	}

	public int getMaxZoomLevel() {
		return MAX_ZOOM;
	}

	public GeoPoint getMapCenter() {
		return center;
	}

	/**
	 * Empty here, so no zoom buttons appear; the SDK's MapView shows built-in zoom controls when
	 * on is true.
	 */
	public void setBuiltInZoomControls(boolean on) {
	}

	public void setDoubleClickZooming(boolean on) {
		doubleClickZooming = on;
	}

	public void registerMapViewListener(MapViewListener l) {
		listener = l;
	}

	/** The visible size, or the screen's before the first layout. */
	int width() {
		return getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
	}

	int height() {
		return getHeight() > 0 ? getHeight() : getResources().getDisplayMetrics().heightPixels;
	}

	void moveTo(GeoPoint c, int z) {
		if (c != null) {
			center = c;
		}
		zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, z));
		requestLayout();
		invalidate();
		if (listener != null) {
			listener.onMapMoveFinish();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (int x = 0; x < getWidth(); x += 64) {
			canvas.drawLine(x, 0, x, getHeight(), grid);
		}
		for (int y = 0; y < getHeight(); y += 64) {
			canvas.drawLine(0, y, getWidth(), y, grid);
		}
		for (Overlay o : new ArrayList<Overlay>(overlays)) {
			o.draw(canvas, this, false);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		List<Overlay> top = new ArrayList<Overlay>(overlays);
		for (int i = top.size() - 1; i >= 0; i--) {
			if (top.get(i).onTouchEvent(e, this)) {
				return true;
			}
		}
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = e.getX();
			downY = lastY = e.getY();
			dragging = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(e.getX() - downX) + Math.abs(e.getY() - downY) > 16) {
				dragging = true;
			}
			if (dragging) {
				center = projection.fromPixels((int) (width() / 2 - (e.getX() - lastX)), (int) (height() / 2 - (e.getY() - lastY)));
				lastX = e.getX();
				lastY = e.getY();
				requestLayout();
				invalidate();
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (dragging) {
				moveTo(center, zoom);
			} else if (doubleClickZooming && e.getEventTime() - lastTap < 300) {
				lastTap = 0;
				moveTo(projection.fromPixels((int) e.getX(), (int) e.getY()), zoom + 1);
			} else {
				lastTap = e.getEventTime();
				GeoPoint p = projection.fromPixels((int) e.getX(), (int) e.getY());
				for (int i = top.size() - 1; i >= 0; i--) {
					if (top.get(i).onTap(p, this)) {
						break;
					}
				}
			}
			return true;
		default:
			return true;
		}
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthSpec), getDefaultSize(getSuggestedMinimumHeight(), heightSpec));
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getLayoutParams() instanceof LayoutParams) {
				child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			} else {
				child.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
			if (child.getLayoutParams() instanceof LayoutParams) {
				LayoutParams lp = (LayoutParams) child.getLayoutParams();
				Point p = projection.toPixels(lp.point, null);
				int x = p.x + lp.x, y = p.y + lp.y;
				int hg = lp.alignment & Gravity.HORIZONTAL_GRAVITY_MASK, vg = lp.alignment & Gravity.VERTICAL_GRAVITY_MASK;
				x -= hg == Gravity.CENTER_HORIZONTAL ? w / 2 : hg == Gravity.RIGHT ? w : 0;
				y -= vg == Gravity.CENTER_VERTICAL ? h / 2 : vg == Gravity.BOTTOM ? h : 0;
				child.layout(x, y, x + w, y + h);
			} else {
				child.layout(0, 0, w, h);
			}
		}
	}

	/** A child view anchored at a geo point, moved by (x, y) pixels and aligned by gravity. */
	public static class LayoutParams extends ViewGroup.LayoutParams {

		public GeoPoint point;
		public int x;
		public int y;
		public int alignment;

		public LayoutParams(int width, int height, GeoPoint point, int x, int y, int alignment) {
			super(width, height);
			this.point = point;
			this.x = x;
			this.y = y;
			this.alignment = alignment;
		}
	}

}
