/*
 * Stand-in for the old AMap SDK's PoiOverlay: the markers of a page of POI search results; a tap on one,
 * or showPopupWindow, shows a plain popup with the place's name and address above it.
 */
package com.amap.mapapi.map;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.mapapi.core.PoiItem;

import java.util.List;

public class PoiOverlay extends ItemizedOverlay<PoiItem> {

	private final List<PoiItem> pois;
	private MapView map;
	private TextView popup;

	public PoiOverlay(Drawable marker, List<PoiItem> pois) {
		super(marker);
		this.pois = pois;
		populate();
	}

	@Override
	protected PoiItem createItem(int i) {
		return pois.get(i);
	}

	@Override
	public int size() {
		return pois.size();
	}

	public void addToMap(MapView mapView) {
		map = mapView;
		map.getOverlays().add(this);
		map.invalidate();
	}

	public void removeFromMap() {
		if (map != null) {
			map.getOverlays().remove(this);
			map.removeView(popup);
			map.invalidate();
		}
	}

	public boolean showPopupWindow(int index) {
		if (map == null || index < 0 || index >= size()) {
			return false;
		}
		map.removeView(popup);
		PoiItem item = getItem(index);
		popup = new TextView(map.getContext());
		popup.setText(item.getTitle() + "\n" + item.getSnippet());
		popup.setTextColor(Color.BLACK);
		popup.setBackgroundColor(Color.WHITE);
		popup.setPadding(12, 8, 12, 8);
		map.addView(popup, new MapView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
				item.getPoint(), 0, -Math.max(marker.getIntrinsicHeight(), 24), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
		return true;
	}

	@Override
	protected boolean onTap(int index) {
		return showPopupWindow(index);
	}
}
