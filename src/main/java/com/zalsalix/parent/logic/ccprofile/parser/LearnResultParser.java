package com.zalsalix.parent.logic.ccprofile.parser;

import com.zalsalix.parent.logic.InfoResult;
import com.zalsalix.parent.logic.ccprofile.model.LearnResult;

import org.json.JSONArray;
import org.json.JSONObject;

public class LearnResultParser {

	/**
	 *	成绩排名解析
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
				if(null != infos && infos.length() > 0){
					JSONObject info = infos.getJSONObject(0);
					LearnResult level = new LearnResult();
					level.setScore(info.optInt("newAvg"));
					level.setMaxScore(info.optInt("maxFen"));
					level.setKillPercent(info.optInt("fail"));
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
