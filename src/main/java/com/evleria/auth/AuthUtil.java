/*
 * Ends an activity once a hard-coded trial cutoff has passed. The cutoff is parsed and compared
 * with the current time, and if it lies in the past a centered toast is shown and the activity is
 * finished. A parse failure is printed and leaves the activity running.
 */
package com.evleria.auth;

import android.app.Activity;
import android.view.Gravity;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AuthUtil {
	public static void auth(Activity activity) {
		String overDate = "2013-3-31";
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		try {
			Date d1 = sdf.parse(overDate);
			Date d2 = new Date();
			// The cutoff parses to midnight at the start of its day in the default time zone, so
			// that whole day already counts as expired.
			if (d1.before(d2)) {
				Toast toast = Toast.makeText(activity,"试用版到期，请联系开发者索取正式版！", Toast.LENGTH_SHORT);
				// 1 is the value of Toast.LENGTH_LONG, so this overrides the LENGTH_SHORT given
				// above.
				toast.setDuration(1); 
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				
				activity.finish();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
