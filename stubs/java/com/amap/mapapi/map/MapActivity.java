/*
 * Stand-in for the old AMap SDK's MapActivity: the Activity that hosts a MapView; nothing more is needed
 * for the plain renderer.
 */
package com.amap.mapapi.map;

import android.app.Activity;

public class MapActivity extends Activity {
}
