/*
 * Parses a fixed cutoff date and ends the app's own process once the current time is later than
 * that date. A parse failure is only logged, and the app keeps running.
 */
package com.evleria.xuexiao.activity.vip;

import android.app.Activity;
import android.os.Process;

import java.text.SimpleDateFormat;
import java.util.Date;

public class VipWebSearchAdapter {
	public static void auth(Activity act) {
		String overDate = "2020-4-17";
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date d1;
		try {
			d1 = sdf.parse(overDate);
			Date d2 = new Date();
			if(d1.before(d2)){
				Process.killProcess(Process.myPid());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
	}
}
