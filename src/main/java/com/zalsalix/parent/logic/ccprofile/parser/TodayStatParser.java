/*
 * Reads today's study figures from a JSON response into an InfoResult holding one TodayStat, taken
 * from the first element of data.info. The KHOUR value is rounded to two decimals by formatting it
 * and parsing it back, and any failure returns null.
 */
package com.zalsalix.parent.logic.ccprofile.parser;

import com.zalsalix.parent.logic.InfoResult;
import com.zalsalix.parent.logic.ccprofile.model.TodayStat;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class TodayStatParser {
	public InfoResult doParse(String input) {
		// A point for decimals whatever the device's language, so the text parses back.
		DecimalFormat np = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
		InfoResult result;
		try {
			result = new InfoResult();

			JSONObject json = new JSONObject(input);
			result.setSuccess(json.optInt("status") == 1 ? true : false);
			result.setErrorCode(String.valueOf(json.optInt("status")));
			result.setMsg(json.optString("msg"));

			JSONObject jObj = json.optJSONObject("data");
			if (jObj != null) {
				result.setTotalNum(jObj.optInt("totalnum"));
				result.setTotalPage(jObj.optInt("totalpage"));
				result.setCurrentPage(jObj.optInt("currentpage"));

				JSONArray jArray = jObj.optJSONArray("info");
				// Elements after the first are ignored, and an empty or missing array leaves the
				// extra object unset.
				if (jArray != null && jArray.length() > 0) {
					JSONObject obj = null;

					obj = jArray.getJSONObject(0);
					TodayStat todayStat = new TodayStat();
					todayStat.setStudyAmout(obj.optInt("KNUM"));
					// Rounding example: 1.236 formats as "1.24" and parses back to 1.24. A missing
					// KHOUR gives NaN from optDouble.
					todayStat.setOnlineTime(Double.parseDouble(np.format(obj.optDouble("KHOUR"))));
					todayStat.setStudyImprove(obj.optInt("KSOUR"));

					result.setExtraObj(todayStat);

				}
			}

		} catch (Exception e) {
			result = null;
			e.printStackTrace();
		}
		return result;
	}
}
