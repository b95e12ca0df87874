/*
 * Describes the version-check request to the HTTP layer. The URL is read back from the "url" entry
 * that ApkUpdateLogic placed in the send map, there is no body or extra header, and the method is
 * always GET. Replies to ACTION_APK_UPDATE are normalised with StringUtil.formatResponse and then
 * parsed by ApkUpdateInfoParser; any other action yields null.
 */
package com.zalsalix.parent.logic.ccprofile.logic;

import com.zalsalix.parent.component.net.http.HttpManager;
import com.zalsalix.parent.component.net.http.Request;
import com.zalsalix.parent.logic.InfoResult;
import com.zalsalix.parent.logic.ccprofile.parser.ApkUpdateInfoParser;
import com.zalsalix.parent.util.Constants;
import com.zalsalix.parent.util.StringUtil;

import java.util.List;

import org.apache.http.NameValuePair;

public class ApkUpdateManager extends HttpManager {

	@Override
	public String getUrl() {
		return (String) getSendData().get("url");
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
		// version check
		case Constants.ACTION_APK_UPDATE:
			result = new ApkUpdateInfoParser().doParse(StringUtil
					.formatResponse(data));
			break;
		}
		return result;
	}

}
