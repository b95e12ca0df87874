/*
 * Stand-in for Mob's SMSSDK (an SMS service, not rebuilt here). It makes a random code for the phone
 * and writes it to the log, as the text message would arrive, then checks the code the user types.
 * Answers come on a background thread, as the SDK's do.
 */
package cn.smssdk;

import android.content.Context;
import android.util.Log;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SMSSDK {

	private static final String TAG = "SMSSDK";
	private static final List<EventHandler> handlers = new ArrayList<EventHandler>();
	private static final Map<String, String> codes = new HashMap<String, String>();
	private static final SecureRandom random = new SecureRandom();

	/**
	 * Ignores its arguments; the real SDK checks the app key and secret here.
	 */
	public static void initSDK(Context context, String appKey, String appSecret) {
	}

	public static synchronized void registerEventHandler(EventHandler handler) {
		handlers.add(handler);
	}

	public static synchronized void unregisterAllEventHandler() {
		handlers.clear();
	}

	public static void getVerificationCode(String country, String phone) {
		String code = String.format("%04d", random.nextInt(10000));
		synchronized (SMSSDK.class) {
			codes.put(country + phone, code);
		}
		Log.i(TAG, "SMS to +" + country + " " + phone + ": 验证码 " + code);
		post(2, -1, Boolean.TRUE);
	}

	public static void submitVerificationCode(String country, String phone, String code) {
		boolean right;
		synchronized (SMSSDK.class) {
			right = code.equals(codes.get(country + phone));
			if (right) {
				codes.remove(country + phone);
			}
		}
		if (right) {
			HashMap<String, Object> data = new HashMap<String, Object>();
			data.put("country", country);
			data.put("phone", phone);
			post(3, -1, data);
		} else {
			post(3, 0, new Throwable("验证码错误"));
		}
	}

	/**
	 * Offers only zone 86, where the real SDK lists many countries.
	 */
	public static void getSupportedCountries() {
		ArrayList<HashMap<String, Object>> countries = new ArrayList<HashMap<String, Object>>();
		HashMap<String, Object> china = new HashMap<String, Object>();
		china.put("zone", "86");
		countries.add(china);
		post(1, -1, countries);
	}

	private static void post(final int event, final int result, final Object data) {
		final List<EventHandler> targets;
		synchronized (SMSSDK.class) {
			targets = new ArrayList<EventHandler>(handlers);
		}
		new Thread(new Runnable() {
			public void run() {
				for (EventHandler handler : targets) {
					handler.afterEvent(event, result, data);
				}
			}
		}).start();
	}
}
