package com.zalsalix.parent.logic.ccprofile.logic;

import com.zalsalix.parent.component.net.http.HttpDataListener;
import com.zalsalix.parent.component.net.http.Response;
import com.zalsalix.parent.framework.logic.BaseLogic;
import com.zalsalix.parent.logic.InfoResult;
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
		case 20:
			if (response.getResponseCode() == Response.ResponseCode.Succeed
					&& result != null && result.isSuccess()) {
				sendMessage(2038, result.getExtraObj());
			} else if (response.getResponseCode() == Response.ResponseCode.Succeed
					&& result != null && !result.isSuccess()) {
				sendMessage(2039, result);
			} else {
				sendEmptyMessage(2039);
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
		sendData.put("url", StringUtil.getParamString("http://203.0.113.10:9083/ws/APPWebService.asmx/getVersion",
				data));
		new ApkUpdateManager().send(this, null, 20, sendData);
	}

}
