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
import com.evleria.xuexiao.common.ShareDataUtil;
import com.zalsalix.parent.util.SharedPreferencesDBUtil;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;

public class SplashActivity extends BaseActivity {
	private Handler localHandler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		VipWebSearchAdapter.auth(this);
		this.setDisplay();

		setContentView(R.layout.splash);

		this.AutoLogin();

	}

	private void setDisplay() {
		MyApplication.context = getApplicationContext();

		DisplayMetrics localDisplayMetrics = new DisplayMetrics();
		Display localDisplay = getWindowManager().getDefaultDisplay();
		localDisplay.getMetrics(localDisplayMetrics);
		int display_width = localDisplay.getWidth();
		int display_height = localDisplay.getHeight();
		int density = localDisplayMetrics.densityDpi;
		MyApplication.setDisplay(display_width, display_height, density);

		ShareDataUtil.init();
	}

	private void AutoLogin() {
		JSONArray students = ShareDataUtil.getSavedArrayData("vip.loginuser");

		if (students == null) {
			ActivityUtils.doAsync(SplashActivity.this, null, null, new Callable<JSONObject>() {
				@Override
				public JSONObject call() throws Exception {
					// 自动登录：用登录页勾选“自动登录”时保存的手机号和密码
					SharedPreferencesDBUtil prefs = SharedPreferencesDBUtil.getInstance();
					boolean auto = prefs.getBoolean("auto_login", false);
					return SiteSDK.login(auto ? prefs.getString("account_phone", "") : "", auto ? prefs.getString("password", "") : "");
				}
			}, new Callback<JSONObject>() {
				@Override
				public void onCallback(JSONObject json) {
					try {
						int isErr = json.getInt("isErr");
						if (isErr == 0) {
							ShareDataUtil.saveObjctData("vip.loginuser", json.getJSONArray("students"));

							JSONObject student = null;
							JSONArray students1 = ShareDataUtil.getSavedArrayData("vip.loginuser");
							if (students1 != null) {
								try {
									student = students1.getJSONObject(0);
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
					localHandler.post(new LoadMainTabThread(SplashActivity.this));
				}
			});
		} else {
			localHandler.postDelayed(new LoadMainTabThread(SplashActivity.this), 2000L);
		}
	}

	private class LoadMainTabThread extends Thread {
		private Activity activity;

		public LoadMainTabThread(Activity paramActivty) {
			this.activity = paramActivty;
		}

		public void run() {
			Intent localIntent = new Intent(this.activity, MainTabActivity.class);
			this.activity.startActivity(localIntent);
			this.activity.finish();
		}
	}
}
