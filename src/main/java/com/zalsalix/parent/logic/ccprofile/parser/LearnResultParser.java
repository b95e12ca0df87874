/*
 * Reads score ranking data from the first entry of data.info into a LearnResult stored as
 * extraObj, alongside the status, message and paging fields. Unparseable text returns null.
 */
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
			
			JSONObject dataObject = jb.optJSONObject("data");
			if(null != dataObject){
				result.setTotalNum(dataObject.optInt("totalnum"));
				result.setTotalPage(dataObject.optInt("totalpage"));
				result.setCurrentPage(dataObject.optInt("currentpage"));
				
				JSONArray infos = dataObject.optJSONArray("info");
				// With no entries, extraObj stays unset, so callers must check it before casting.
				if(null != infos && infos.length() > 0){
					JSONObject info = infos.getJSONObject(0);
					LearnResult learnResult = new LearnResult();
					// optInt yields 0 for missing keys and truncates fractions, so a newAvg of
					// 87.6 is stored as 87.
					learnResult.setScore(info.optInt("newAvg"));
					learnResult.setMaxScore(info.optInt("maxFen"));
					learnResult.setKillPercent(info.optInt("fail"));
					result.setExtraObj(learnResult);
				}
			}
			return result ;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	
}
