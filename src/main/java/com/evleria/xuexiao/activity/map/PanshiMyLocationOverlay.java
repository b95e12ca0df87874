/*
 * Extends the map's my-location layer so every new fix is stored in MyApplication and, when
 * requested, the map pans to that fix once.
 */
package com.evleria.xuexiao.activity.map;

import android.content.Context;
import android.location.Location;

import com.amap.mapapi.core.GeoPoint;
import com.amap.mapapi.map.MapView;
import com.amap.mapapi.map.MyLocationOverlay;
import com.evleria.xuexiao.MyApplication;

public class PanshiMyLocationOverlay extends MyLocationOverlay{
	private MapView mapView;
	private boolean needCenterToMyLocation = false;
	private Context context;
	
	
	public PanshiMyLocationOverlay(Context context, MapView mapView) {
		super(context,mapView);
		this.mapView = mapView;
		this.context = context;
	}

	public boolean isNeedCenterToMyLocation() {
		return needCenterToMyLocation;
	}

	public void setNeedCenterToMyLocation(boolean needCenterToMyLocation) {
		this.needCenterToMyLocation = needCenterToMyLocation;
	}

	@Override
	public void onLocationChanged(Location location) {
		MyApplication.getInstance().setMyLocation(location);
		
		if(needCenterToMyLocation) {
			// The flag is cleared first so that only the next fix pans the map. Degrees become
			// integer microdegrees, so 30.5 gives 30500000, with the cast truncating toward zero.
			needCenterToMyLocation = false;
			mapView.getController().animateTo(new GeoPoint((int)(location.getLatitude() * 1000000), (int)(location.getLongitude() * 1000000)));
		}
		
		// The superclass call comes last, so its own location handling still runs after the fix is
		// stored and the map is panned.
		super.onLocationChanged(location);
	}
}
