/*
 * Writes the given id as the ANDROID_ID secure setting through the test application's content
 * resolver, where the app's later reads of that setting find it.
 */
package com.evleria.xuexiao.host;

import android.provider.Settings;

import org.robolectric.RuntimeEnvironment;

/** What the device gives the start, the Account tab and the CC home: its id, as the device check reads it. */
public class ShellHost {

	/** This device's id (Settings.Secure.ANDROID_ID), the serial the device check and the freeze send. */
	public static void device(String id) {
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, id);
	}
}
