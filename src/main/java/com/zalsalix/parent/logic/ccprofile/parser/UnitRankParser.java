/*
 * Parses a unit ranking from JSON into an InfoResult whose extra object is a list of UnitRank, in
 * the order of data.info. Each entry holds a score, student id, a count from ZHAN, the name,
 * school and class. Status 1 marks success, and any parse error returns null.
 */
package com.zalsalix.parent.logic.ccprofile.parser;

import com.zalsalix.parent.logic.InfoResult;
import com.zalsalix.parent.logic.ccprofile.model.UnitRank;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UnitRankParser {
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

				JSONArray jArray = jObj.optJSONArray("info");
				// An absent info array leaves the extra object unset.
				if(jArray != null)
				{
					JSONObject obj;
					List<UnitRank> unitRankList = new ArrayList<UnitRank>();
					for (int i = 0; i < jArray.length(); i++) {
						obj = jArray.getJSONObject(i);
						UnitRank info = new UnitRank();
						// The score comes from NUM and the count from ZHAN, and both are 0 when
						// missing.
						info.setScore(obj.optInt("NUM"));
						info.setStuid(obj.optString("stuid"));
						info.setZanCount(obj.optInt("ZHAN"));
						info.setStuName(obj.optString("StudentName"));
						info.setSchool(obj.optString("Name"));
						info.setClassName(obj.optString("Name1"));
						unitRankList.add(info);
					}
					result.setExtraObj(unitRankList);
				}
			}

		} catch (Exception e) {
			result = null;
			e.printStackTrace();
		}
		return result;
	}
}
