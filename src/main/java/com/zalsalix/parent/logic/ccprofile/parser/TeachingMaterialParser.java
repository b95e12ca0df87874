/*
 * Parses a JSON list of a student's teaching materials into an InfoResult whose extra object is a
 * list of MyTeachingMaterial, one per element of data.info in the same order. Status 1 means
 * success and the paging counts come from data. Any exception, such as an element that is not an
 * object, discards everything and returns null.
 */
package com.zalsalix.parent.logic.ccprofile.parser;

import com.zalsalix.parent.logic.InfoResult;
import com.zalsalix.parent.logic.ccprofile.model.MyTeachingMaterial;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TeachingMaterialParser {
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
				if(jArray != null)
				{
					JSONObject obj;
					List<MyTeachingMaterial> myTmList = new ArrayList<MyTeachingMaterial>();
					for (int i = 0; i < jArray.length(); i++) {
						obj = jArray.getJSONObject(i);
						MyTeachingMaterial tm = new MyTeachingMaterial();
						tm.setId(obj.optString("MaterialID"));
						tm.setStudentAccount(obj.optString("StudentAccount"));
						// Missing counts read as 0, and missing strings as empty text, through
						// optInt and optString.
						tm.setNum(obj.optInt("num"));
						tm.setNum1(obj.optInt("num1"));
						tm.setKnum(obj.optInt("knum"));
						tm.setMt1(obj.optString("TM1"));
						tm.setName(obj.optString("MaterialName"));
						// Deletion is allowed only when IsDel is exactly 1; an absent IsDel reads
						// as 0, so this is false.
						tm.setCanDelete(obj.optInt("IsDel") == 1);
						myTmList.add(tm);
					}
					result.setExtraObj(myTmList);
				}
			}

		} catch (Exception e) {
			result = null;
			e.printStackTrace();
		}
		return result;
	}
}
