/*
 * Turns an update-check reply into an InfoResult whose extraObj, when present, is an ApkUpdateInfo
 * built from the first entry of data.info. Status, message and paging come from the same top-level
 * and data objects as in the other parsers here.
 */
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
			// optInt gives 0 when status is missing or not a number, so such replies count as
			// failures with error code "0".
			result.setSuccess(jb.optInt("status")==1);
			result.setErrorCode(String.valueOf(jb.optInt("status")));
			result.setMsg(jb.optString("msg"));
			
			JSONObject dataObject = jb.optJSONObject("data");
			if(dataObject!=null){
				result.setTotalNum(dataObject.optInt("totalnum"));
				result.setTotalPage(dataObject.optInt("totalpage"));
				result.setCurrentPage(dataObject.optInt("currentpage"));
				
				JSONArray infos = dataObject.optJSONArray("info");
				// Only index 0 is read; with no data or an empty info array, extraObj is left
				// unset.
				if(infos!=null && infos.length()>0){
					JSONObject info = infos.getJSONObject(0);
					ApkUpdateInfo apkUpdateInfo = new ApkUpdateInfo();
					apkUpdateInfo.setVersionCode(info.optString("VersionCode"));
					apkUpdateInfo.setVersionName(info.optString("VersionName"));
					apkUpdateInfo.setApplicationLabel(info.optString("ApplicationLabel"));
					apkUpdateInfo.setUrl(info.optString("Url"));
					apkUpdateInfo.setRem(info.optString("Rem"));
					apkUpdateInfo.setCreateDate(info.optString("CreateDate"));
					result.setExtraObj(apkUpdateInfo);
				}
			}
			return result ;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	
}
