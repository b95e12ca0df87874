/*
 * Parses a JSON reply into an InfoResult: status 1 means success, the status text doubles as the
 * error code, and the int "ms" becomes extraObj, or 0 if absent. Text that is not a JSON object
 * returns null.
 */
package com.zalsalix.parent.logic.ccprofile.parser;

import com.zalsalix.parent.logic.InfoResult;

import org.json.JSONObject;

public class AdmireResultParser {

	/**
	 *	点赞解析
	 * @param data
	 * @return 
	 */
	public InfoResult doParse(String data) {
		try {
			InfoResult result = new InfoResult();
			JSONObject jb = new JSONObject(data);
			result.setSuccess(jb.optInt("status")==1);
			result.setErrorCode(String.valueOf(jb.optInt("status")));
			result.setMsg(jb.optString("msg"));
			result.setExtraObj(Integer.valueOf(jb.optInt("ms")));
			return result ;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	
}
