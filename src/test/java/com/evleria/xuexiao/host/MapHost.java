/*
 * Drives Robolectric's permission, location and input shadows for the map screens. fix and drag
 * idle the main looper at their end, so the listeners and handlers the app posted there have run
 * when they return.
 */
package com.evleria.xuexiao.host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

/** What a device gives the map screens: location permission, GPS fixes, and a finger on the screen. */
public class MapHost {

	/** Location permissions granted at install, as on a device. */
	public static void grantLocation() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
	}

	/** The GPS reports a fix at (lat, lng), in degrees. */
	public static void fix(double lat, double lng) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lng);
		// A 10 m accuracy, the wall-clock time and the elapsed realtime give the location current
		// values.
		location.setAccuracy(10);
		location.setTime(System.currentTimeMillis());
		location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// simulateLocation hands the location to the listeners registered with the manager.
		shadowOf(manager).simulateLocation(location);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A finger goes down at (x, y) of the view, moves to (x2, y2) and lifts there; a tap when both are equal. */
	public static void drag(View view, float x, float y, float x2, float y2) {
		// Moves the clock on by 400 ms, so this gesture starts apart from any earlier one.
		SystemClock.sleep(400);
		long t = SystemClock.uptimeMillis();
		// All events share the down time t: the move comes 50 ms later and the lift at 100 ms.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Equal points send no move, so a tap is a down and an up at the same spot.
		if (x != x2 || y != y2) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x2, y2, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x2, y2, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
