package com.zalsalix.parent.logic.ccprofile.logic;

import com.zalsalix.parent.component.net.http.HttpDataListener;
import com.zalsalix.parent.component.net.http.Response;
import com.zalsalix.parent.framework.logic.BaseLogic;
import com.zalsalix.parent.logic.InfoResult;
import com.zalsalix.parent.logic.alipay.db.AlipayOrderDBHelper;
import com.zalsalix.parent.logic.alipay.model.PayOrder;
import com.zalsalix.parent.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MyProfileLogic extends BaseLogic implements HttpDataListener {

	@Override
	public void onResult(int action, Response response) {
		InfoResult result = (InfoResult) response.getObj();
		switch (action) {
		// personal center
		case 12:
			if (response.getResponseCode() == Response.ResponseCode.Succeed
					&& result != null && result.isSuccess()) {
				sendMessage(2022,
						result.getExtraObj());
			} else if (response.getResponseCode() == Response.ResponseCode.Succeed
					&& result != null && !result.isSuccess()) {
				sendMessage(2023, result);
			} else {
				sendEmptyMessage(2023);
			}
			break;
		// frozen account
		case 13:
			if (response.getResponseCode() == Response.ResponseCode.Succeed
					&& result != null && result.isSuccess()) {
				sendMessage(2024,
						result.getExtraObj());
			} else if (response.getResponseCode() == Response.ResponseCode.Succeed
					&& result != null && !result.isSuccess()) {
				sendMessage(2025, result);
			} else {
				sendEmptyMessage(2025);
			}
			break;
		// device binding
		case 14:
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
		case 15:
			if (response.getResponseCode() == Response.ResponseCode.Succeed
					&& result != null && result.isSuccess()) {
				sendMessage(2028,
						result.getExtraObj());
			} else if (response.getResponseCode() == Response.ResponseCode.Succeed
					&& result != null && !result.isSuccess()) {
				sendMessage(2029, result);
			} else {
				sendEmptyMessage(2029);
			}
			break;
		// daily report
		case 16:
			if (response.getResponseCode() == Response.ResponseCode.Succeed
					&& result != null && result.isSuccess()) {
				sendMessage(2030, result.getExtraObj());
			} else if (response.getResponseCode() == Response.ResponseCode.Succeed
					&& result != null && !result.isSuccess()) {
				sendMessage(2031, result);
			} else {
				sendEmptyMessage(2031);
			}
			break;
		// order sync; a synced order is removed from the local store
		case 17:
			if (response.getResponseCode() == Response.ResponseCode.Succeed
					&& result != null && result.isSuccess()) {
				sendEmptyMessage(2032);
				String tradeNo = result.getExtraObj().toString();
				AlipayOrderDBHelper dbHelper = new AlipayOrderDBHelper();
				dbHelper.delete(tradeNo);
			} else if (response.getResponseCode() == Response.ResponseCode.Succeed
					&& result != null && !result.isSuccess()) {
				sendMessage(2033, result);
			} else {
				sendEmptyMessage(2033);
			}
			break;
		// messages
		case 18:
			if (response.getResponseCode() == Response.ResponseCode.Succeed
					&& result != null && result.isSuccess()) {
				sendMessage(2034, result.getExtraObj());
			} else if (response.getResponseCode() == Response.ResponseCode.Succeed
					&& result != null && !result.isSuccess()) {
				sendMessage(2035, result);
			} else {
				sendEmptyMessage(2035);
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
				"http://203.0.113.10:9083/ws/APPWebService.asmx/PersonalCenter", data));
		new MyProfileManager().send(this, null, 12,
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
		data.add(new BasicNameValuePair("Serial", deviceId));
		sendData.put("url", StringUtil.getParamString(
				"http://203.0.113.10:9083/ws/APPWebService.asmx/FrozenAccount", data));
		new MyProfileManager().send(this, null, 13,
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
		switch (type) {
		case 0:
			sendData.put("url", StringUtil.getParamString(
					"http://203.0.113.10:9083/ws/APPWebService.asmx/DailyVolumeStatisticsLearning", data));
			break;
		case 1:
			sendData.put("url", StringUtil.getParamString(
					"http://203.0.113.10:9083/ws/APPWebService.asmx/OnlineStatistics", data));
			break;
		case 2:
			sendData.put("url", StringUtil.getParamString(
					"http://203.0.113.10:9083/ws/APPWebService.asmx/GradesImprove", data));
			break;
		}
		new MyProfileManager().send(this, null, 15, sendData);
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
				"http://203.0.113.10:9083/ws/APPWebService.asmx/EveryDayRep", data));
		new MyProfileManager().send(this, null, 16, sendData);
	}

	/**
	 * 订单同步到服务器
	 * 
	 * @param payOrders
	 *            订单列表
	 */
	public void syncOrder(List<PayOrder> payOrders) {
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
					"http://203.0.113.10:9083/ws/APPWebService.asmx/TableOrdersAdd", data));
			new MyProfileManager().send(this, null, 17, sendData);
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
				"http://203.0.113.10:9083/ws/APPWebService.asmx/GetProMes", data));
		new MyProfileManager().send(this, null, 18, sendData);
	}

}
