/*
 * Stand-in for the old AMap SDK's MyLocationOverlay: takes fixes from Android's LocationManager (GPS and
 * network providers) and draws the last one as a dot; the compass is not drawn.
 */
package com.amap.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.amap.mapapi.core.GeoPoint;

public class MyLocationOverlay extends Overlay implements LocationListener {

	private final LocationManager manager;
	private final MapView map;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Location last;

	public MyLocationOverlay(Context context, MapView mapView) {
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		map = mapView;
		paint.setColor(0xFF2E7BE6);
	}

	/** Asks every enabled provider for fixes; false without the location permission or a provider. */
	public boolean enableMyLocation() {
		boolean any = false;
		for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
			try {
				if (manager.isProviderEnabled(provider)) {
					manager.requestLocationUpdates(provider, 2000, 0, this, Looper.getMainLooper());
					any = true;
					Location known = manager.getLastKnownLocation(provider);
					if (known != null && last == null) {
						onLocationChanged(known);
					}
				}
			} catch (SecurityException | IllegalArgumentException e) {
				// no permission or no such provider: no fixes from it
			}
		}
		return any;
	}

	public void disableMyLocation() {
		manager.removeUpdates(this);
	}

	/**
	 * Always false and starts no compass, unlike the SDK's overlay, which turns on the compass
	 * sensor and returns whether it could.
	 */
	public boolean enableCompass() {
		return false;
	}

	public void disableCompass() {
	}

	public GeoPoint getMyLocation() {
		return last == null ? null : new GeoPoint(last.getLatitude(), last.getLongitude(), true);
	}

	@Override
	public void onLocationChanged(Location location) {
		last = location;
		map.invalidate();
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		if (last != null) {
			Point p = mapView.getProjection().toPixels(getMyLocation(), null);
			canvas.drawCircle(p.x, p.y, 10, paint);
		}
	}
}
