/*
 * Parses the textbook level list: each entry of data.info becomes a MaterialLive with Id, Name,
 * Pid and Rem strings, kept in reply order in a list stored as extraObj. Status, message and
 * paging are filled as in the other parsers.
 */
package com.zalsalix.parent.logic.ccprofile.parser;

import com.zalsalix.parent.logic.InfoResult;
import com.zalsalix.parent.logic.ccprofile.model.MaterialLive;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MaterialLevelParser {

	/**
	 *	教材等级列表解析类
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
				// An empty array yields an empty list; a missing array leaves extraObj unset.
				if(null != infos){
					List<MaterialLive> list = new ArrayList<MaterialLive>();
					for(int i = 0;i < infos.length();i++){
						// getJSONObject throws for an entry that is not an object, which sends
						// control to the catch and makes doParse return null.
						JSONObject info = infos.getJSONObject(i);
						MaterialLive level = new MaterialLive();
						level.setId(info.optString("Id"));
						level.setName(info.optString("Name"));
						level.setPid(info.optString("Pid"));
						level.setRem(info.optString("Rem"));
						list.add(level);
					}
					result.setExtraObj(list);
				}
			}
			return result ;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	
}
