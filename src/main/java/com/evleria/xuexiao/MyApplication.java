/*
 * Application subclass keeping process-wide state. onCreate stores the instance and the
 * application context in statics for code without a Context, such as SiteSDK. setDisplay records
 * screen size and density, and getTitleDisplayMode sorts the screen into one of three size
 * classes. Instance fields hold the map center, zoom, location and an array, each with a getter
 * and setter.
 */
package com.evleria.xuexiao;

import android.content.Context;
import android.location.Location;

import com.amap.mapapi.core.GeoPoint;
import com.zalsalix.parent.AppDroid;

import org.json.JSONArray;

public class MyApplication extends AppDroid {

	public static int HEIGHT = 0;
	public static int WIDTH;
	public static int DENSITY_DPI = 0;
	
	/**
	 * Application context set in onCreate; null before then, and SiteSDK reads it for the
	 * telephony service.
	 */
	public static Context context;
	public static boolean isTry = true;

	private GeoPoint centerPoint;
	private int zoomLevel;
	private Location myLocation;
	private JSONArray xiaoquArray;

	public GeoPoint getCenterPoint() {
		return centerPoint;
	}

	public void setCenterPoint(GeoPoint centerPoint) {
		this.centerPoint = centerPoint;
	}

	public int getZoomLevel() {
		return zoomLevel;
	}

	public void setZoomLevel(int zoomLevel) {
		this.zoomLevel = zoomLevel;
	}

	public Location getMyLocation() {
		return myLocation;
	}

	public void setMyLocation(Location myLocation) {
		this.myLocation = myLocation;
	}
	
	

	public JSONArray getXiaoquArray() {
		return xiaoquArray;
	}

	public void setXiaoquArray(JSONArray xiaoquArray) {
		this.xiaoquArray = xiaoquArray;
	}

	private static MyApplication mInstance = null;

	@Override
	public void onCreate() {
		super.onCreate();

		// mInstance is null until this runs, so getInstance returns null before the application is
		// created.
		mInstance = this;
		context = this.getApplicationContext();
	}
	
	public static MyApplication getInstance() {
		return mInstance;
	}

	/**
	 * Stores screen metrics in statics; WIDTH stays 0 until this runs.
	 */
	public static void setDisplay(int width, int height, int DensityDpi) {
		HEIGHT = height;
		WIDTH = width;
		DENSITY_DPI = DensityDpi;
	}

	/**
	 * Examples: height 480 and width 320 give 1; height 320 and width 240 give 2 because neither
	 * lower bound is exceeded; a height or width of 800 or more gives 0. Before setDisplay all
	 * values are 0, which gives 2.
	 */
	public static int getTitleDisplayMode() {
		if (HEIGHT < 800 && WIDTH < 800) {
			if (HEIGHT > 320 && WIDTH > 240)
				return 1;
			else
				return 2; // 小的
		} else
			return 0;// 普通
	}
}
