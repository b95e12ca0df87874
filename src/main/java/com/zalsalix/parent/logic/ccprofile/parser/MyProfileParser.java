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
			result.setSuccess(jb.optInt("status")==1);
			result.setErrorCode(String.valueOf(jb.optInt("status")));
			result.setMsg(jb.optString("msg"));
			JSONObject data2 = jb.optJSONObject("data");
			if(null != data2){
				result.setTotalNum(data2.optInt("totalnum"));
				result.setTotalPage(data2.optInt("totalpage"));
				result.setCurrentPage(data2.optInt("currentpage"));
				
				JSONArray infos = data2.optJSONArray("info");
				if(infos!=null && infos.length() > 0){
					JSONObject info = infos.getJSONObject(0);
					MyProfileInfo level = new MyProfileInfo();
					level.setStuid(info.optString("ID"));
					level.setStuName(info.optString("StudentName"));
					level.setSchoolName(info.optString("SchoolName"));
					level.setClassName(info.optString("ClassName"));
					level.setStarRank(info.optInt("xingxingpai"));
					level.setDailyRank(info.optInt("TodayPai"));
					level.setKeeponRank(info.optInt("PowerPai"));
					level.setStudingCourse(info.optString("nowLen"));
					result.setExtraObj(level);
				}
			}
			return result ;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	
}
