/*
 * Stand-in for the old AMap SDK's PoiItem: one place found by a POI search (title = name, snippet = address).
 */
package com.amap.mapapi.core;

public class PoiItem extends OverlayItem {

	private final String id;

	public PoiItem(String id, GeoPoint point, String title, String snippet) {
		super(point, title, snippet);
		this.id = id;
	}

	public String getPoiId() {
		return id;
	}
}
