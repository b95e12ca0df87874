/*
 * Reads a reminder response in JSON into an InfoResult. It carries over the status, message and
 * paging counts, and turns the first element of data.info into a RemindInfo built from its Title
 * and Contem fields; any parse error yields null.
 */
package com.zalsalix.parent.logic.ccprofile.parser;

import com.zalsalix.parent.logic.InfoResult;
import com.zalsalix.parent.logic.ccprofile.model.RemindInfo;

import org.json.JSONArray;
import org.json.JSONObject;

public class RemindInfoParser {
	public InfoResult doParse(String input) {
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

				JSONArray array = jObj.optJSONArray("info");
				JSONObject infoObj = null;
				// Later elements are ignored, and a missing or empty array leaves the extra object
				// unset.
				if (array != null && array.length() > 0) {
					infoObj = array.getJSONObject(0);
					RemindInfo info = new RemindInfo(
							infoObj.optString("Title"),
							infoObj.optString("Contem"));
					result.setExtraObj(info);
				}
			}
		} catch (Exception e) {
			result = null;
			e.printStackTrace();
		}
		return result;
	}
}
