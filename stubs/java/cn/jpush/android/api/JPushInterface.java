/*
 * Stand-in for the JPush push SDK (a push service, not rebuilt here). It delivers no pushes; it keeps
 * the alias and tags the app gives the device in the preferences file "jpush", as the SDK keeps them.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.Set;

public class JPushInterface {

	private static final String TAG = "JPush";

	public static void init(Context context) {
		Log.i(TAG, "init");
		// Only stores a flag; the real SDK starts its push service and connects here.
		context.getSharedPreferences("jpush", Context.MODE_PRIVATE).edit().putBoolean("inited", true).apply();
	}

	public static void setAliasAndTags(Context context, String alias, Set<String> tags) {
		Log.i(TAG, "alias " + alias + ", tags " + tags);
		context.getSharedPreferences("jpush", Context.MODE_PRIVATE).edit()
				.putString("alias", alias)
				.putString("tags", tags == null ? null : TextUtils.join(",", tags))
				.apply();
	}
}
