/*
 * Stand-in for the old AMap SDK's MapViewListener: told when the map has been panned or zoomed.
 */
package com.amap.mapapi.map;

public class MapViewListener {

	public void onMapMoveFinish() {
	}
}
