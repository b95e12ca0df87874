/*
 * Parses the home-page profile reply: the first entry of data.info fills a MyProfileInfo with the
 * student id, the student, school and class names, three ranks and the current course, stored as
 * extraObj.
 */
package com.zalsalix.parent.logic.ccprofile.parser;

import com.zalsalix.parent.logic.InfoResult;
import com.zalsalix.parent.logic.ccprofile.model.MyProfileInfo;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyProfileParser {

	/**
	 *	首页信息解析
	 * @param data
	 * @return 
	 */
	public InfoResult doParse(String data) {
		InfoResult result;
		try {
			result = new InfoResult();
			JSONObject jb = new JSONObject(data);
			// Success means status equals 1. The status is also copied as text into the error
			// code, so a missing status gives false and "0".
			result.setSuccess(jb.optInt("status")==1);
			result.setErrorCode(String.valueOf(jb.optInt("status")));
			result.setMsg(jb.optString("msg"));
			JSONObject dataObject = jb.optJSONObject("data");
			if(null != dataObject){
				result.setTotalNum(dataObject.optInt("totalnum"));
				result.setTotalPage(dataObject.optInt("totalpage"));
				result.setCurrentPage(dataObject.optInt("currentpage"));
				
				JSONArray infos = dataObject.optJSONArray("info");
				if(infos!=null && infos.length() > 0){
					JSONObject info = infos.getJSONObject(0);
					MyProfileInfo profileInfo = new MyProfileInfo();
					profileInfo.setStuid(info.optString("ID"));
					profileInfo.setStuName(info.optString("StudentName"));
					profileInfo.setSchoolName(info.optString("SchoolName"));
					profileInfo.setClassName(info.optString("ClassName"));
					// Ranks are read with optInt, so a missing rank becomes 0 rather than failing
					// the parse.
					profileInfo.setStarRank(info.optInt("xingxingpai"));
					profileInfo.setDailyRank(info.optInt("TodayPai"));
					profileInfo.setKeeponRank(info.optInt("PowerPai"));
					profileInfo.setStudingCourse(info.optString("nowLen"));
					result.setExtraObj(profileInfo);
				}
			}
			return result ;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	
}
