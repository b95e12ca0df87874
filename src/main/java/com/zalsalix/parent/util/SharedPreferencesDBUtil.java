/*
 * Keeps app settings as boolean, string and long values in one private preferences file, behind a
 * shared instance that is built on first use. Each put writes at once through its own editor and
 * commit, so the value is stored when the call returns. Each read takes a default for a missing
 * key.
 */
package com.zalsalix.parent.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalsalix.parent.AppDroid;

/**
 * 应用配置存储, 单例, 所有值保存在同一个SharedPreferences文件中
 */
public class SharedPreferencesDBUtil {

	private static final String PREFS_NAME = "com.zalsalix.parent.prefs";

	private static SharedPreferencesDBUtil instance;

	private Context context;

	private SharedPreferences preferences;

	private SharedPreferencesDBUtil(Context context) {
		this.context = context;
		preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Called from AppDroid.onCreate before MyApplication sets its own context, so the context is
	 * taken from AppDroid. A new application instance gets a new store.
	 */
	public static synchronized SharedPreferencesDBUtil getInstance() {
		// The contexts are compared by identity, so a store built for an earlier application
		// instance is never handed out.
		if (instance == null || instance.context != AppDroid.getInstance()) {
			instance = new SharedPreferencesDBUtil(AppDroid.getInstance());
		}
		return instance;
	}

	public boolean getBoolean(String key, boolean defValue) {
		return preferences.getBoolean(key, defValue);
	}

	public void putBoolean(String key, boolean value) {
		// commit is synchronous, and its success result is not checked.
		preferences.edit().putBoolean(key, value).commit();
	}

	public String getString(String key, String defValue) {
		return preferences.getString(key, defValue);
	}

	public void putString(String key, String value) {
		preferences.edit().putString(key, value).commit();
	}

	public long getLong(String key, long defValue) {
		return preferences.getLong(key, defValue);
	}

	public void putLong(String key, long value) {
		preferences.edit().putLong(key, value).commit();
	}

}
