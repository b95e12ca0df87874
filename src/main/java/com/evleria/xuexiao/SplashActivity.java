/*
 * Startup screen that records display metrics and then decides how to reach the main tab screen.
 * When no student list is saved under "vip.loginuser", it logs in off the main thread. It uses the
 * stored phone and password only if auto-login was enabled, and blank strings otherwise. It then
 * saves the returned students and registers push tags for the first one, and opens the main tab
 * screen however the login ended. When a list is already saved, it waits two seconds and then
 * opens the main tab screen. Both paths post the launch through the same Handler, so it always
 * runs on the main thread.
 */
package com.evleria.xuexiao;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;

import cn.jpush.android.api.JPushInterface;

import com.evleria.async.ActivityUtils;
import com.evleria.async.Callback;
import com.evleria.http.SiteSDK;
import com.evleria.xuexiao.activity.vip.VipWebSearchAdapter;
import com.evleria.xuexiao.common.GlobleVar;
import com.evleria.xuexiao.common.ShareDataUtil;
import com.zalsalix.parent.util.SharedPreferencesDBUtil;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;

public class SplashActivity extends BaseActivity {
	/**
	 * Created with the activity on the main thread, so every runnable posted to it runs on the
	 * main looper.
	 */
	private Handler handler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		VipWebSearchAdapter.auth(this);
		// Runs before AutoLogin so that MyApplication.context is set and ShareDataUtil.init has
		// run before any saved data is read through ShareDataUtil.
		this.setDisplay();

		setContentView(R.layout.splash);

		this.AutoLogin();

	}

	private void setDisplay() {
		MyApplication.context = getApplicationContext();

		DisplayMetrics displayMetrics = new DisplayMetrics();
		Display display = getWindowManager().getDefaultDisplay();
		display.getMetrics(displayMetrics);
		int display_width = display.getWidth();
		int display_height = display.getHeight();
		int density = displayMetrics.densityDpi;
		MyApplication.setDisplay(display_width, display_height, density);

		ShareDataUtil.init();
	}

	private void AutoLogin() {
		// A null result means nothing is saved yet under this key, which selects the network login
		// path.
		JSONArray students = ShareDataUtil.getSavedArrayData("vip.loginuser");

		if (students == null) {
			ActivityUtils.doAsync(SplashActivity.this, null, null, new Callable<JSONObject>() {
				@Override
				public JSONObject call() throws Exception {
					// 自动登录：用登录页勾选“自动登录”时保存的手机号和密码
					SharedPreferencesDBUtil prefs = SharedPreferencesDBUtil.getInstance();
					boolean auto = prefs.getBoolean(GlobleVar.AUTO_LOGIN_KEY, false);
					return SiteSDK.login(auto ? prefs.getString(GlobleVar.ACCOUNT_PHONE, "") : "", auto ? prefs.getString(GlobleVar.ACCOUNT_PASSWORD, "") : "");
				}
			}, new Callback<JSONObject>() {
				@Override
				public void onCallback(JSONObject json) {
					try {
						// If the login call returned null, this throws, and the catch below still
						// lets the launch step run.
						int isErr = json.getInt("isErr");
						if (isErr == 0) {
							ShareDataUtil.saveObjctData("vip.loginuser", json.getJSONArray("students"));

							JSONObject student = null;
							JSONArray savedStudents = ShareDataUtil.getSavedArrayData("vip.loginuser");
							if (savedStudents != null) {
								try {
									student = savedStudents.getJSONObject(0);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							if (student != null) {
								Set<String> tags = new HashSet<>();
								tags.add(student.getString("bj_code"));
								tags.add(student.getString("xq_code"));
								Log.d("bj_code", student.getString("bj_code"));
								Log.d("xq_code", student.getString("xq_code"));
								JPushInterface.setAliasAndTags(SplashActivity.this, null, tags);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Outside the try, so the main tab screen opens on success, on a server error
					// and on an exception alike.
					handler.post(new LoadMainTabThread(SplashActivity.this));
				}
			});
		} else {
			// Already logged in: the splash stays for 2000 ms before leaving.
			handler.postDelayed(new LoadMainTabThread(SplashActivity.this), 2000L);
		}
	}

	/**
	 * Although it extends Thread, it is only ever posted to the Handler, so run executes on the
	 * main thread. It opens MainTabActivity and finishes the given activity, so Back does not
	 * return to the splash.
	 */
	private class LoadMainTabThread extends Thread {
		private Activity activity;

		public LoadMainTabThread(Activity activity) {
			this.activity = activity;
		}

		public void run() {
			Intent intent = new Intent(this.activity, MainTabActivity.class);
			this.activity.startActivity(intent);
			this.activity.finish();
		}
	}
}
