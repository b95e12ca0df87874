/*
 * Turns a ranking response in JSON into an InfoResult. The status and msg fields give the outcome,
 * the data object gives the paging counts, and each element of its info array becomes a
 * RankingInfo. The rank type the caller passes decides which keys are read, because star, daily
 * and day-count rankings name the index, account and count fields differently. On any parse
 * failure the whole result is dropped and null is returned.
 */
package com.zalsalix.parent.logic.ccprofile.parser;

import com.zalsalix.parent.logic.InfoResult;
import com.zalsalix.parent.logic.ccprofile.model.RankingInfo;
import com.zalsalix.parent.logic.ccprofile.model.RankingInfo.RankType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RankingParser {
	public InfoResult doParse(String input, RankType rankType) {
		InfoResult result;
		try {
			result = new InfoResult();

			JSONObject json = new JSONObject(input);
			// Success only when status is exactly 1. A missing or non-numeric status reads as 0,
			// so the call fails and the error code becomes "0".
			result.setSuccess(json.optInt("status") == 1 ? true : false);
			result.setErrorCode(String.valueOf(json.optInt("status")));
			result.setMsg(json.optString("msg"));

			JSONObject jObj = json.optJSONObject("data");
			if (jObj != null) {
				result.setTotalNum(jObj.optInt("totalnum"));
				result.setTotalPage(jObj.optInt("totalpage"));
				result.setCurrentPage(jObj.optInt("currentpage"));

				JSONArray jArray = jObj.optJSONArray("info");
				if(jArray != null)
				{
					JSONObject obj;
					List<RankingInfo> rankingInfoList = new ArrayList<RankingInfo>();
					// Star rankings take their position from NUM1 and the account from
					// StudentAccount, while the other two branches use NUM and lowercase
					// studentaccount.
					if(rankType == RankType.WHOLE_STAR || rankType == RankType.SELF_STAR)
					{
						for (int i = 0; i < jArray.length(); i++) {
							obj = jArray.getJSONObject(i);
							RankingInfo info = new RankingInfo();
							info.setRankType(rankType);
							info.setIndex(obj.optInt("NUM1"));
							info.setStuid(obj.optString("StudentAccount"));
							info.setStarCount(obj.optInt("XingXingCount"));
							info.setStuName(obj.optString("StudentName"));
							info.setSchool(obj.optString("Name"));
							info.setClassname(obj.optString("Name1"));
							rankingInfoList.add(info);
						}
					}
					else if(rankType == RankType.WHOLE_DAILY || rankType == RankType.SELF_DAILY)
					{
						for (int i = 0; i < jArray.length(); i++) {
							obj = jArray.getJSONObject(i);
							RankingInfo info = new RankingInfo();
							info.setRankType(rankType);
							info.setIndex(obj.optInt("NUM"));
							info.setStuid(obj.optString("studentaccount"));
							info.setMinutes(obj.optInt("minuteCount"));
							info.setStuName(obj.optString("StudentName"));
							info.setSchool(obj.optString("Name"));
							info.setClassname(obj.optString("Name1"));
							rankingInfoList.add(info);
						}
					}
					else
					{
						// Every other rank type, null included, is read as a day-count ranking.
						for (int i = 0; i < jArray.length(); i++) {
							obj = jArray.getJSONObject(i);
							RankingInfo info = new RankingInfo();
							info.setRankType(rankType);
							info.setIndex(obj.optInt("NUM"));
							info.setStuid(obj.optString("studentaccount"));
							info.setDayCount(obj.optInt("dayCount"));
							info.setStuName(obj.optString("StudentName"));
							info.setSchool(obj.optString("Name"));
							info.setClassname(obj.optString("Name1"));
							rankingInfoList.add(info);
						}
					}

					result.setExtraObj(rankingInfoList);
				}
				else
				{
					// Without an info array the extra object is the rank type rather than a list,
					// so callers must check its type before casting.
					result.setExtraObj(rankType);
				}
			}
			else
			{
				result.setExtraObj(rankType);
			}

		} catch (Exception e) {
			result = null;
			e.printStackTrace();
		}
		return result;
	}
}
