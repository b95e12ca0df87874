/*
 * Stand-in for the AISpeech SDK's native AIEngine (a device component that is not rebuilt here).
 * It gives the device id the app sends as its serial, and takes engine options without effect.
 */
package com.aispeech;

import android.content.Context;
import android.provider.Settings;

public class AIEngine {

	/** Fills buf with this device's id, NUL-padded, as the native call does. */
	public static int aiengine_get_device_id(byte[] buf, Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (id == null) {
			id = android.os.Build.FINGERPRINT;
		}
		byte[] bytes = id.getBytes();
		int len = Math.min(bytes.length, buf.length - 1);
		System.arraycopy(bytes, 0, buf, 0, len);
		return len;
	}

	public static int aiengine_opt(long engine, int opt, byte[] data, int size) {
		return 0;
	}
}
