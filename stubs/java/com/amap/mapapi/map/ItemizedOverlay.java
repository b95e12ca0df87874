/*
 * Stand-in for the old AMap SDK's ItemizedOverlay: a layer of markers, one per item, drawn with their
 * bottom centre on the item's point; a tap on a marker calls onTap(index).
 */
package com.amap.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import com.amap.mapapi.core.GeoPoint;
import com.amap.mapapi.core.OverlayItem;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {

	protected final Drawable marker;
	private final List<Item> items = new ArrayList<Item>();

	public ItemizedOverlay(Drawable defaultMarker) {
		marker = defaultMarker;
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	protected final void populate() {
		items.clear();
		for (int i = 0; i < size(); i++) {
			items.add(createItem(i));
		}
	}

	public final Item getItem(int i) {
		return items.get(i);
	}

	protected boolean onTap(int index) {
		return false;
	}

	private int markerWidth() {
		return Math.max(marker.getIntrinsicWidth(), 24);
	}

	private int markerHeight() {
		return Math.max(marker.getIntrinsicHeight(), 24);
	}

	@Override
	public boolean onTap(GeoPoint point, MapView mapView) {
		Point tap = mapView.getProjection().toPixels(point, null);
		for (int i = items.size() - 1; i >= 0; i--) {
			Point p = mapView.getProjection().toPixels(items.get(i).getPoint(), null);
			if (Math.abs(tap.x - p.x) <= markerWidth() / 2 + 8 && tap.y <= p.y + 8 && tap.y >= p.y - markerHeight() - 8) {
				return onTap(i);
			}
		}
		return false;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		for (Item item : items) {
			Point p = mapView.getProjection().toPixels(item.getPoint(), null);
			marker.setBounds(p.x - markerWidth() / 2, p.y - markerHeight(), p.x + markerWidth() / 2, p.y);
			marker.draw(canvas);
		}
	}
}
