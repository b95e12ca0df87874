/*
 * Fetches the latest app version for a given device type and reports the outcome as a handler
 * message. getVersion puts the query URL into a send map and passes it to a new ApkUpdateManager,
 * with this object as the listener. When the reply arrives, onResult gets the parsed InfoResult
 * and sends one of three messages: the success code with its payload, the failure code with the
 * whole result when the server refused, or a bare failure code when the request failed or nothing
 * was parsed.
 */
package com.zalsalix.parent.logic.ccprofile.logic;

import com.zalsalix.parent.component.net.http.HttpDataListener;
import com.zalsalix.parent.component.net.http.Response;
import com.zalsalix.parent.framework.logic.BaseLogic;
import com.zalsalix.parent.logic.InfoResult;
import com.zalsalix.parent.util.Constants;
import com.zalsalix.parent.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ApkUpdateLogic extends BaseLogic implements HttpDataListener {

	@Override
	public void onResult(int action, Response response) {
		InfoResult result = (InfoResult) response.getObj();
		switch (action) {
		// version check
		case Constants.ACTION_APK_UPDATE:
			// Both message-carrying branches need a succeeded transfer and a non-null result; any
			// other case ends in the empty failure message.
			if (response.getResponseCode() == Response.ResponseCode.Succeed
					&& result != null && result.isSuccess()) {
				sendMessage(Constants.SUCCESS_ACTION_APK_UPDATE, result.getExtraObj());
			} else if (response.getResponseCode() == Response.ResponseCode.Succeed
					&& result != null && !result.isSuccess()) {
				sendMessage(Constants.FAILURE_ACTION_APK_UPDATE, result);
			} else {
				sendEmptyMessage(Constants.FAILURE_ACTION_APK_UPDATE);
			}
			break;
		}
	}

	/**
	 * 获取最新apk版本
	 */
	public void getVersion(String MobileType) {
		List<NameValuePair> data = new ArrayList<NameValuePair>();
		HashMap<String, Object> sendData = new HashMap<String, Object>();
		data.add(new BasicNameValuePair("MobileType", MobileType));
		sendData.put("url", StringUtil.getParamString(Constants.URL_APK_UPDATE,
				data));
		new ApkUpdateManager().send(this, null, Constants.ACTION_APK_UPDATE, sendData);
	}

}
