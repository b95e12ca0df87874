/*
 * Parses the content of one unit into an InfoResult whose extra object is a UnitInfo holding one
 * ContentInfo per element of data.info. Each entry keeps its id and unit id, the Chinese text, and
 * the English text with line-break markup turned into newlines. It also keeps a download URL from
 * WordContent and a type from CL2, and the unit's own id is taken from the entries.
 */
package com.zalsalix.parent.logic.ccprofile.parser;

import com.zalsalix.parent.logic.InfoResult;
import com.zalsalix.parent.logic.ccprofile.model.UnitInfo;
import com.zalsalix.parent.logic.ccprofile.model.UnitInfo.ContentInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UnitContentParser {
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

				UnitInfo unitInfo = new UnitInfo();
				// Set before the array is read, so a response with data but no info still yields
				// an empty UnitInfo.
				result.setExtraObj(unitInfo);

				JSONArray jArray = jObj.optJSONArray("info");
				if(jArray != null)
				{
					JSONObject obj;
					List<ContentInfo> contentList = new ArrayList<ContentInfo>();
					for (int i = 0; i < jArray.length(); i++) {
						obj = jArray.getJSONObject(i);
						// ContentInfo is an inner class, so it needs an enclosing UnitInfo; a
						// fresh one is made here, not the unitInfo being filled.
						ContentInfo info = new UnitInfo().new ContentInfo();
						info.setId(obj.optString("WordSentID"));
						info.setUnitId(obj.optString("CurrID"));
						// Overwritten on each pass, so the unit ends with the CurrID of the last
						// entry.
						unitInfo.setId(obj.optString("CurrID"));
						info.setChn(obj.optString("CHN"));
						// "<br/>" must be replaced before "br/", or it would leave "<\n". Example:
						// "&lt;br/&gt;" becomes "&lt;\n&gt;", then "\n" once the entities are
						// dropped.
						info.setEng(obj.optString("ENG").replace("<br/>", "\n").replace("br/", "\n").replace("&gt;", "").replace("&lt;", ""));
						info.setDownload_url(obj.optString("WordContent"));
						info.setType(obj.optString("CL2"));
						contentList.add(info);
					}
					unitInfo.setContentInfos(contentList);
				}
			}

		} catch (Exception e) {
			result = null;
			e.printStackTrace();
		}
		return result;
	}
}
