/*
 * Sends the profile, account, statistics, order-sync and message requests and turns each reply
 * into a handler message. Every request method builds its URL into a fresh send map and sends it
 * through a new MyProfileManager with this object as listener and an action code. onResult
 * receives the parsed InfoResult under that code and follows the usual three-way split: success
 * code with getExtraObj(), failure code with the result when the server refused, or a bare failure
 * code otherwise. Order sync also deletes the confirmed order from the local AlipayOrderDBHelper
 * store.
 */
package com.zalsalix.parent.logic.ccprofile.logic;

import com.zalsalix.parent.component.net.http.HttpDataListener;
import com.zalsalix.parent.component.net.http.Response;
import com.zalsalix.parent.framework.logic.BaseLogic;
import com.zalsalix.parent.logic.InfoResult;
import com.zalsalix.parent.logic.alipay.db.AlipayOrderDBHelper;
import com.zalsalix.parent.logic.alipay.model.PayOrder;
import com.zalsalix.parent.util.Constants;
import com.zalsalix.parent.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MyProfileLogic extends BaseLogic implements HttpDataListener {

	@Override
	public void onResult(int action, Response response) {
		// The cast expects an InfoResult or null; any other object type would throw here.
		InfoResult result = (InfoResult) response.getObj();
		switch (action) {
		// personal center
		case Constants.ACTION_PERSONAL_CENTER:
			if (response.getResponseCode() == Response.ResponseCode.Succeed
					&& result != null && result.isSuccess()) {
				sendMessage(Constants.SUCCESS_ACTION_PERSONAL_CENTER,
						result.getExtraObj());
			} else if (response.getResponseCode() == Response.ResponseCode.Succeed
					&& result != null && !result.isSuccess()) {
				sendMessage(Constants.FAILURE_ACTION_PERSONAL_CENTER, result);
			} else {
				sendEmptyMessage(Constants.FAILURE_ACTION_PERSONAL_CENTER);
			}
			break;
		// frozen account
		case Constants.ACTION_FROZEN_ACCOUNT:
			if (response.getResponseCode() == Response.ResponseCode.Succeed
					&& result != null && result.isSuccess()) {
				sendMessage(Constants.SUCCESS_ACTION_FROZEN_ACCOUNT,
						result.getExtraObj());
			} else if (response.getResponseCode() == Response.ResponseCode.Succeed
					&& result != null && !result.isSuccess()) {
				sendMessage(Constants.FAILURE_ACTION_FROZEN_ACCOUNT, result);
			} else {
				sendEmptyMessage(Constants.FAILURE_ACTION_FROZEN_ACCOUNT);
			}
			break;
		// device binding
		case 14:
			// This case is keyed on the literal 14 that equimentInfo passes to send, so the two
			// must stay in step. Success sends 2026 with no payload, and both failure paths send
			// 2027.
			if (response.getResponseCode() == Response.ResponseCode.Succeed
					&& result != null && result.isSuccess()) {
				sendEmptyMessage(2026);
			} else if (response.getResponseCode() == Response.ResponseCode.Succeed
					&& result != null && !result.isSuccess()) {
				sendMessage(2027, result);
			} else {
				sendEmptyMessage(2027);
			}
			break;
		// chart statistics
		case Constants.ACTION_CHART_STAT:
			if (response.getResponseCode() == Response.ResponseCode.Succeed
					&& result != null && result.isSuccess()) {
				sendMessage(Constants.SUCCESS_ACTION_CHART_STAT,
						result.getExtraObj());
			} else if (response.getResponseCode() == Response.ResponseCode.Succeed
					&& result != null && !result.isSuccess()) {
				sendMessage(Constants.FAILURE_ACTION_CHART_STAT, result);
			} else {
				sendEmptyMessage(Constants.FAILURE_ACTION_CHART_STAT);
			}
			break;
		// daily report
		case Constants.ACTION_TODAY_STAT:
			if (response.getResponseCode() == Response.ResponseCode.Succeed
					&& result != null && result.isSuccess()) {
				sendMessage(Constants.SUCCESS_ACTION_TODAY_STAT, result.getExtraObj());
			} else if (response.getResponseCode() == Response.ResponseCode.Succeed
					&& result != null && !result.isSuccess()) {
				sendMessage(Constants.FAILURE_ACTION_TODAY_STAT, result);
			} else {
				sendEmptyMessage(Constants.FAILURE_ACTION_TODAY_STAT);
			}
			break;
		// order sync; a synced order is removed from the local store
		case Constants.ACTION_SYNC_ORDER:
			if (response.getResponseCode() == Response.ResponseCode.Succeed
					&& result != null && result.isSuccess()) {
				// The success message goes out before the local row is removed. The trade number
				// is read from the parsed reply, not the request, so when syncOrder sends several
				// orders each reply deletes the order it names. The result's extra object must be
				// non-null here.
				sendEmptyMessage(Constants.SUCCESS_ACTION_SYNC_ORDER);
				String tradeNo = result.getExtraObj().toString();
				AlipayOrderDBHelper dbHelper = new AlipayOrderDBHelper();
				dbHelper.delete(tradeNo);
			} else if (response.getResponseCode() == Response.ResponseCode.Succeed
					&& result != null && !result.isSuccess()) {
				sendMessage(Constants.FAILURE_ACTION_SYNC_ORDER, result);
			} else {
				sendEmptyMessage(Constants.FAILURE_ACTION_SYNC_ORDER);
			}
			break;
		// messages
		case Constants.ACTION_GET_REMIND:
			if (response.getResponseCode() == Response.ResponseCode.Succeed
					&& result != null && result.isSuccess()) {
				sendMessage(Constants.SUCCESS_ACTION_GET_REMIND, result.getExtraObj());
			} else if (response.getResponseCode() == Response.ResponseCode.Succeed
					&& result != null && !result.isSuccess()) {
				sendMessage(Constants.FAILURE_ACTION_GET_REMIND, result);
			} else {
				sendEmptyMessage(Constants.FAILURE_ACTION_GET_REMIND);
			}
			break;
		}
	}

	/**
	 * 个人中心
	 * 
	 * @param stuid
	 *            准考证号
	 */
	public void personalCenter(String stuid) {
		List<NameValuePair> data = new ArrayList<NameValuePair>();
		HashMap<String, Object> sendData = new HashMap<String, Object>();
		data.add(new BasicNameValuePair("stuid", stuid));
		sendData.put("url", StringUtil.getParamString(
				Constants.URL_PERSONAL_CENTER, data));
		new MyProfileManager().send(this, null, Constants.ACTION_PERSONAL_CENTER,
				sendData);
	}

	/**
	 * 冻结当前账号
	 * 
	 * @param stuid
	 *            准考证号
	 * @param deviceId
	 *            设备序列号
	 */
	public void frozenAccount(String stuid, String deviceId) {
		List<NameValuePair> data = new ArrayList<NameValuePair>();
		HashMap<String, Object> sendData = new HashMap<String, Object>();
		data.add(new BasicNameValuePair("stuid", stuid));
		// The device id is sent under the name Serial, the same name equimentInfo uses.
		data.add(new BasicNameValuePair("Serial", deviceId));
		sendData.put("url", StringUtil.getParamString(
				Constants.URL_FROZEN_ACCOUNT, data));
		new MyProfileManager().send(this, null, Constants.ACTION_FROZEN_ACCOUNT,
				sendData);
	}

	/**
	 * 绑定当前账号的设备信息
	 * 
	 * @param studentAccount
	 *            学生账号
	 * @param serial
	 *            设备序列号
	 */
	public void equimentInfo(String studentAccount, String serial) {
		List<NameValuePair> data = new ArrayList<NameValuePair>();
		HashMap<String, Object> sendData = new HashMap<String, Object>();
		data.add(new BasicNameValuePair("StudentAccount",
				studentAccount));
		data.add(new BasicNameValuePair("Serial", serial));
		// This URL is written inline instead of coming from Constants, and its reply is routed by
		// the literal action 14.
		sendData.put("url", StringUtil.getParamString(
				"http://203.0.113.10:9083/ws/APPWebService.asmx/EquimentInfo", data));
		new MyProfileManager().send(this, null, 14, sendData);
	}

	/**
	 * 图表统计
	 * 
	 * @param stuid
	 *            准考证号
	 * @param type
	 *            0累计学习量统计1在线学习时长统计2积分提升统计
	 */
	public void chartStat(String stuid, int type) {
		List<NameValuePair> data = new ArrayList<NameValuePair>();
		HashMap<String, Object> sendData = new HashMap<String, Object>();
		data.add(new BasicNameValuePair("stuid", stuid));
		// Types 0, 1 and 2 pick the study-amount, online-time and improvement URLs. All three
		// reply under ACTION_CHART_STAT, so the receiver cannot tell from the message code which
		// chart was requested.
		switch (type) {
		case 0:
			sendData.put("url", StringUtil.getParamString(
					Constants.URL_DAILY_STUDY_AMOUNT, data));
			break;
		case 1:
			sendData.put("url", StringUtil.getParamString(
					Constants.URL_ONLINE_TIME, data));
			break;
		case 2:
			sendData.put("url", StringUtil.getParamString(
					Constants.URL_STUDY_IMPROVE, data));
			break;
		}
		new MyProfileManager().send(this, null, Constants.ACTION_CHART_STAT, sendData);
	}

	/**
	 * 每日学习情况统计
	 * 
	 * @param stuid
	 *            准考证号
	 */
	public void todayStat(String stuid) {
		List<NameValuePair> data = new ArrayList<NameValuePair>();
		HashMap<String, Object> sendData = new HashMap<String, Object>();
		data.add(new BasicNameValuePair("stuid", stuid));
		sendData.put("url", StringUtil.getParamString(
				Constants.URL_TODAY_STAT, data));
		new MyProfileManager().send(this, null, Constants.ACTION_TODAY_STAT, sendData);
	}

	/**
	 * 订单同步到服务器
	 * 
	 * @param payOrders
	 *            订单列表
	 */
	public void syncOrder(List<PayOrder> payOrders) {
		// Each order gets its own request and send map, and each reply is handled separately in
		// the ACTION_SYNC_ORDER case. An empty list sends nothing.
		for (PayOrder order : payOrders) {
			List<NameValuePair> data = new ArrayList<NameValuePair>();
			HashMap<String, Object> sendData = new HashMap<String, Object>();
			data.add(new BasicNameValuePair("stuid", order
					.getStuid()));
			data.add(new BasicNameValuePair("ordernum", order
					.getTradeNo()));
			data.add(new BasicNameValuePair("orderamount",
					String.valueOf(order.getTotalFee())));
			data.add(new BasicNameValuePair("type", "1"));
			sendData.put("tradeNo", order.getTradeNo());
			sendData.put("url", StringUtil.getParamString(
					Constants.URL_SYNC_ORDER, data));
			new MyProfileManager().send(this, null, Constants.ACTION_SYNC_ORDER, sendData);
		}
	}

	/**
	 * 消息
	 * 
	 * @param stuid
	 *            准考证号
	 */
	public void getRemind(String stuid) {
		List<NameValuePair> data = new ArrayList<NameValuePair>();
		HashMap<String, Object> sendData = new HashMap<String, Object>();
		data.add(new BasicNameValuePair("stuid", stuid));
		sendData.put("url", StringUtil.getParamString(
				Constants.URL_GET_REMIND, data));
		new MyProfileManager().send(this, null, Constants.ACTION_GET_REMIND, sendData);
	}

}
