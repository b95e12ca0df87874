package com.zalsalix.parent.logic.ccprofile.parser;

import com.zalsalix.parent.logic.InfoResult;
import com.zalsalix.parent.logic.ccprofile.model.UnitInfo;

import org.json.JSONArray;
import org.json.JSONObject;

public class LearningUnitParser {

	/**
	 *	正在学习的unit解析类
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
			if(data2!=null){
				result.setTotalNum(data2.optInt("totalnum"));
				result.setTotalPage(data2.optInt("totalpage"));
				result.setCurrentPage(data2.optInt("currentpage"));
				
				JSONArray infos = data2.optJSONArray("info");
				if(infos!=null && infos.length()>0){
					JSONObject info = infos.getJSONObject(0);
					UnitInfo level = new UnitInfo();
					level.setId(info.optString("CurrID"));
					level.setName(info.optString("CurrName"));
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
