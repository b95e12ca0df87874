/*
 * Parses a JSON list of units into an InfoResult whose extra object is a list of UnitInfo, one per
 * element of data.info, each with an id, name, score and type. Status 1 marks success, and any
 * exception returns null.
 */
package com.zalsalix.parent.logic.ccprofile.parser;

import com.zalsalix.parent.logic.InfoResult;
import com.zalsalix.parent.logic.ccprofile.model.UnitInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UnitParser {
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
				// When info is absent no list is set, so the extra object stays unset rather than
				// empty.
				if(jArray != null)
				{
					JSONObject obj;
					List<UnitInfo> unitList = new ArrayList<UnitInfo>();
					for (int i = 0; i < jArray.length(); i++) {
						obj = jArray.getJSONObject(i);
						UnitInfo info = new UnitInfo();
						info.setId(obj.optString("CurrID"));
						info.setName(obj.optString("CurrName"));
						// A missing Scores becomes NaN through optDouble, and a missing Type
						// becomes 0.
						info.setScores(obj.optDouble("Scores"));
						info.setType(obj.optInt("Type"));
						unitList.add(info);
					}
					result.setExtraObj(unitList);
				}
			}

		} catch (Exception e) {
			result = null;
			e.printStackTrace();
		}
		return result;
	}
}
