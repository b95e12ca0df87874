package com.zalsalix.parent.logic.ccprofile.logic;

import com.zalsalix.parent.component.net.http.HttpManager;
import com.zalsalix.parent.component.net.http.Request;
import com.zalsalix.parent.logic.BaseResultParser;
import com.zalsalix.parent.logic.InfoResult;
import com.zalsalix.parent.logic.ccprofile.parser.ChartStatResultParser;
import com.zalsalix.parent.logic.ccprofile.parser.MyProfileParser;
import com.zalsalix.parent.logic.ccprofile.parser.RemindInfoParser;
import com.zalsalix.parent.logic.ccprofile.parser.TodayStatParser;
import com.zalsalix.parent.util.StringUtil;

import java.util.List;

import org.apache.http.NameValuePair;

public class MyProfileManager extends HttpManager {

	@Override
	public String getUrl() {
		return (String)getSendData().get("url");
	}

	@Override
	public String getBody() {
		return null;
	}

	@Override
	public List<NameValuePair> getRequestProperties() {
		return null;
	}

	@Override
	public Request.RequestMethod getRequestMethod() {
		return Request.RequestMethod.GET;
	}

	@Override
	public Object handleData(String data) {
		InfoResult result = null;
		switch (getAction()) {
			case 12:
				MyProfileParser parser = new MyProfileParser();
				result = parser.doParse(StringUtil.formatResponse(data));
				break;
			case 13:
				BaseResultParser barser = new BaseResultParser();
				result = barser.doParse(StringUtil.formatResponse(data));
				break;
			case 14:
				BaseResultParser bar = new BaseResultParser();
				result = bar.doParse(StringUtil.formatResponse(data));
				break;
			case 15:
				ChartStatResultParser csr = new ChartStatResultParser();
				result = csr.doParse(StringUtil.formatResponse(data));
				break;
			case 16:
				TodayStatParser tar = new TodayStatParser();
				result = tar.doParse(StringUtil.formatResponse(data));
				break;
			case 17:
				BaseResultParser apar = new BaseResultParser();
				result = apar.doParse(StringUtil.formatResponse(data));
				result.setExtraObj(getSendData().get("tradeNo"));
				break;
			case 18:
				RemindInfoParser rp = new RemindInfoParser();
				result = rp.doParse(StringUtil.formatResponse(data));
				break;
		}
		return result;
	}
	
}
