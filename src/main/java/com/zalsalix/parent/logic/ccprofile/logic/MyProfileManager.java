/*
 * Runs GET requests for the profile screens through HttpManager: the caller puts a ready-made URL
 * under the "url" key of the send data, getUrl reads it back, and no body or extra headers are
 * sent. When the reply text arrives, handleData passes it through StringUtil.formatResponse and
 * picks a parser by the action code the request was sent with, returning that parser's InfoResult.
 */
package com.zalsalix.parent.logic.ccprofile.logic;

import com.zalsalix.parent.component.net.http.HttpManager;
import com.zalsalix.parent.component.net.http.Request;
import com.zalsalix.parent.logic.BaseResultParser;
import com.zalsalix.parent.logic.InfoResult;
import com.zalsalix.parent.logic.ccprofile.parser.ChartStatResultParser;
import com.zalsalix.parent.logic.ccprofile.parser.MyProfileParser;
import com.zalsalix.parent.logic.ccprofile.parser.RemindInfoParser;
import com.zalsalix.parent.logic.ccprofile.parser.TodayStatParser;
import com.zalsalix.parent.util.Constants;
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
		// An action with no case here yields null, the same value a parser returns when the text
		// cannot be parsed.
		switch (getAction()) {
			case Constants.ACTION_PERSONAL_CENTER:
				result = new MyProfileParser().doParse(StringUtil.formatResponse(data));
				break;
			case Constants.ACTION_FROZEN_ACCOUNT:
				result = new BaseResultParser().doParse(StringUtil.formatResponse(data));
				break;
			case 14:
				BaseResultParser bar = new BaseResultParser();
				result = bar.doParse(StringUtil.formatResponse(data));
				break;
			case Constants.ACTION_CHART_STAT:
				result = new ChartStatResultParser().doParse(StringUtil.formatResponse(data));
				break;
			case Constants.ACTION_TODAY_STAT:
				result = new TodayStatParser().doParse(StringUtil.formatResponse(data));
				break;
			case Constants.ACTION_SYNC_ORDER:
				result = new BaseResultParser().doParse(StringUtil.formatResponse(data));
				// The tradeNo sent with the request is attached to the result, so the listener can
				// tell which order the reply belongs to.
				result.setExtraObj(getSendData().get("tradeNo"));
				break;
			case Constants.ACTION_GET_REMIND:
				result = new RemindInfoParser().doParse(StringUtil.formatResponse(data));
				break;
		}
		return result;
	}
	
}
