/*
 * Map overlay that keeps its own list of campus markers and shows one popup bubble at a time. The
 * constructor and addItem both call populate, so the base class rebuilds its items through
 * createItem and size. onTap removes any previous bubble, inflates a new one anchored above the
 * marker and centres the map on that point. Clicking the bubble asks MainMapActivity to open that
 * campus's detail.
 */
package com.evleria.xuexiao.activity.map;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.mapapi.core.OverlayItem;
import com.amap.mapapi.map.ItemizedOverlay;
import com.amap.mapapi.map.MapView;
import com.evleria.xuexiao.R;
import com.evleria.xuexiao.activity.MainMapActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 校区标注图层：每个校区一个标注，序号与校区数组一致。点击标注（或 onTap(序号)）弹出校区名称和 logo 的气泡，点击气泡打开校区详情。
 */
public class XiaoquOverlay extends ItemizedOverlay<OverlayItem> {

	private List<OverlayItem> items = new ArrayList<OverlayItem>();
	private Activity context;
	private MapView mapView;
	/**
	 * The single bubble on the map, replaced on each tap.
	 */
	private View popup;

	public XiaoquOverlay(Drawable marker, Activity context, MapView mapView) {
		super(marker);
		this.context = context;
		this.mapView = mapView;
		// Populating the empty list lets the base class start with zero items.
		populate();
	}

	public void addItem(OverlayItem item) {
		items.add(item);
		// Must follow each change to items, or the base class keeps the old count.
		populate();
	}

	@Override
	protected OverlayItem createItem(int i) {
		return items.get(i);
	}

	@Override
	public int size() {
		return items.size();
	}

	/**
	 * 显示第 index 个校区的气泡并移到地图中心
	 */
	@Override
	public boolean onTap(final int index) {
		if (index < 0 || index >= size()) {
			return false;
		}
		OverlayItem item = getItem(index);
		if (popup != null) {
			mapView.removeView(popup);
		}
		popup = context.getLayoutInflater().inflate(R.layout.popup_imgoverlay, null);
		((TextView) popup.findViewById(R.id.PoiName)).setText(item.getTitle());
		// The snippet carries the logo URL.
		ImageLoader.getInstance().displayImage(item.getSnippet(), (ImageView) popup.findViewById(R.id.img_icon));
		// context must be a MainMapActivity, since the click casts it to one.
		popup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((MainMapActivity) context).openXiaoquDetail(index);
			}
		});
		// Offset by the negative marker height so the bubble sits above the marker image instead
		// of over it.
		mapView.addView(popup, new MapView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
				item.getPoint(), 0, -marker.getIntrinsicHeight(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
		mapView.getController().animateTo(item.getPoint());
		// true marks the tap as handled.
		return true;
	}
}
