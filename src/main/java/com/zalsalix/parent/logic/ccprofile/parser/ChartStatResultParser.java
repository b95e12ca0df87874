/*
 * Parses line-chart data: every entry of data.info becomes a ChartInfo with a KNUM value and a TM
 * date string, and the list goes into extraObj. A parse error anywhere, including an entry that is
 * not an object, drops the whole result and returns null.
 */
package com.zalsalix.parent.logic.ccprofile.parser;

import com.zalsalix.parent.logic.InfoResult;
import com.zalsalix.parent.logic.ccprofile.model.ChartInfo;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChartStatResultParser {

	/**
	 *	折线图数据解析类
	 * @param data
	 * @return 
	 */
	public InfoResult doParse(String data) {
		InfoResult result;
		// A point for decimals whatever the device's language, so the text parses back.
		DecimalFormat df = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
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
				// An empty info array still yields an empty list, unlike the parsers here that
				// read only the first entry.
				if(null != infos){
					List<ChartInfo> list = new ArrayList<ChartInfo>();
					for(int i = 0;i < infos.length();i++){
						JSONObject info = infos.getJSONObject(i);
						ChartInfo chartInfo = new ChartInfo();
						// Formatting to two decimals and parsing back rounds the value; for
						// example, 3.14159 becomes "3.14" and then 3.14.
						chartInfo.setValue(Double.parseDouble(df.format(info.optDouble("KNUM"))));
						chartInfo.setDate(info.optString("TM"));
						list.add(chartInfo);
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
