/*
 * Parses a JSON textbook list into an InfoResult whose extra object is a list of TeachingMaterial,
 * one per element of data.info. The envelope is handled as in the other parsers: success when
 * status is 1, the status text as the error code, and paging counts from data. Every field, dates
 * and numbers included, is copied as a string, so no value is converted or checked here.
 */
package com.zalsalix.parent.logic.ccprofile.parser;

import com.zalsalix.parent.logic.InfoResult;
import com.zalsalix.parent.logic.ccprofile.model.TeachingMaterial;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TextbookListParser {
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
				// With no info array the extra object is left unset, though the paging counts read
				// above still stand.
				if(jArray != null)
				{
					JSONObject obj;
					List<TeachingMaterial> tmList = new ArrayList<TeachingMaterial>();
					for (int i = 0; i < jArray.length(); i++) {
						// getJSONObject throws when an element is not an object, and the catch
						// below then turns the whole result into null.
						obj = jArray.getJSONObject(i);
						TeachingMaterial tm = new TeachingMaterial();
						tm.setMaterialID(obj.optString("MaterialID"));
						tm.setMaterialName(obj.optString("MaterialName"));
						tm.setUnitNumber(obj.optString("UnitNumber"));
						tm.setCourseNumber(obj.optString("CourseNumber"));
						tm.setWordType(obj.optString("WordType"));
						tm.setAuditType(obj.optString("AuditType"));
						tm.setAuditName(obj.optString("AuditName"));
						tm.setAuditTime(obj.optString("AuditTime"));
						tm.setCreateUserID(obj.optString("CreateUserID"));
						tm.setCreateDate(obj.optString("CreateDate"));
						tm.setTm1(obj.optString("TM1"));
						tm.setTm2(obj.optString("TM2"));
						tm.setTm3(obj.optString("TM3"));
						tm.setLevelList(obj.optString("LevelList"));
						tmList.add(tm);
					}
					result.setExtraObj(tmList);
				}
			}

		} catch (Exception e) {
			result = null;
			e.printStackTrace();
		}
		return result;
	}
}
