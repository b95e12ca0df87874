package com.zalsalix.parent.logic.ccprofile.parser;

import com.zalsalix.parent.logic.InfoResult;
import com.zalsalix.parent.logic.ccprofile.model.ApkUpdateInfo;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApkUpdateInfoParser {

	/**
	 *	apk升级信息解析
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
					ApkUpdateInfo level = new ApkUpdateInfo();
					level.setVersionCode(info.optString("VersionCode"));
					level.setVersionName(info.optString("VersionName"));
					level.setApplicationLabel(info.optString("ApplicationLabel"));
					level.setUrl(info.optString("Url"));
					level.setRem(info.optString("Rem"));
					level.setCreateDate(info.optString("CreateDate"));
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
