/*
 * Application subclass that, at process start, stores a static instance, installs a crash handler,
 * starts CCService with a reminder flag and initializes the image loader. The logged-in account is
 * built lazily from the first object in the saved "vip.loginuser" array. It is cached until
 * cleanLoginStatus clears it. After that, the next getAccountInfo call reads storage again.
 */
package com.zalsalix.parent;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.aispeech.AIEngine;
import com.zalsalix.parent.logic.ccprofile.CCService;
import com.zalsalix.parent.logic.ccprofile.model.AccountInfo;
import com.zalsalix.parent.ui.basic.BasicActivity;
import com.zalsalix.parent.util.GlobalExceptionHandler;
import com.zalsalix.parent.util.SharedPreferencesDBUtil;
import com.evleria.xuexiao.common.ShareDataUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppDroid extends Application {

	/**
	 * Set in onCreate, so getInstance returns null until then.
	 */
	private static AppDroid sInstance;
	private AccountInfo accountInfo;

	public AccountInfo getAccountInfo() {
		// Returns null when the saved array is missing or empty, or when its first element is not
		// an object. Keys that are absent become empty strings through optString.
		if (accountInfo == null) {
			JSONArray data = ShareDataUtil
					.getSavedArrayData("vip.loginuser");
			if (data != null && data.length() > 0) {
				JSONObject jsonData = data.optJSONObject(0);
				if (jsonData != null) {
					accountInfo = new AccountInfo();
					accountInfo.setBj(jsonData.optString("bj"));
					accountInfo.setBjCode(jsonData.optString("bj_code"));
					accountInfo.setClassLevel(jsonData
							.optString("class_level"));
					accountInfo.setClassType(jsonData.optString("class_type"));
					accountInfo.setDh(jsonData.optString("dh"));
					accountInfo.setDm(jsonData.optString("dm"));
					accountInfo.setLevelCode(jsonData.optString("level_code"));
					accountInfo.setMc(jsonData.optString("mc"));
					accountInfo.setXq(jsonData.optString("xq"));
					accountInfo.setXqCode(jsonData.optString("xq_code"));
				}
			}
		}

		return accountInfo;
	}

	/**
	 * Only the in-memory cache is dropped; the saved array is untouched, so the next
	 * getAccountInfo rebuilds the same account.
	 */
	public void cleanLoginStatus() {
		accountInfo = null;
	}

	public void onCreate() {
		super.onCreate();
		sInstance = this;
		// 初始化Crash处理
		Thread.setDefaultUncaughtExceptionHandler(new GlobalExceptionHandler());
		boolean isRemind = SharedPreferencesDBUtil.getInstance().getBoolean(
				"Study_Remind", false);
		Intent intent = new Intent(this, CCService.class);
		// Study_Remind defaults to false, so StudyType is 0 unless the preference was stored as
		// true.
		if (isRemind) { // 提醒开启
			intent.putExtra("StudyType", 1);
		} else {
			intent.putExtra("StudyType", 0);
		}
		startService(intent);

		@SuppressWarnings("deprecation")
		ImageLoaderConfiguration config = ImageLoaderConfiguration
				.createDefault(this);
		ImageLoader.getInstance().init(config);
	}

	public static AppDroid getInstance() {
		return sInstance;
	}

	public String getDeviceId_2() {
		byte[] bDevID = new byte[1024];
		AIEngine.aiengine_get_device_id(bDevID, getApplicationContext());
		// The buffer starts zero-filled, and trim strips those unused NUL characters from the end.
		String DeviceID = new String(bDevID).trim();
		return DeviceID;
	}

	public void exit(Context context) {
		// Any other context is ignored.
		if (context instanceof BasicActivity) {
			((BasicActivity) context).finishAll();
		}
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		exit(this);
	}
}
