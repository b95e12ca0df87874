package com.zalsalix.parent.logic.ccprofile.logic;

import android.text.TextUtils;

import com.zalsalix.parent.component.net.http.HttpDataListener;
import com.zalsalix.parent.component.net.http.Response;
import com.zalsalix.parent.framework.logic.BaseLogic;
import com.zalsalix.parent.logic.InfoResult;
import com.zalsalix.parent.logic.ccprofile.model.UnitInfo;
import com.zalsalix.parent.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CourseLogic extends BaseLogic implements HttpDataListener {

	@Override
	public void onResult(int action, Response response) {
		InfoResult result = (InfoResult) response.getObj();
		switch (action) {
		// my courses
		case 6:
			if (response.getResponseCode() == Response.ResponseCode.Succeed
					&& result != null && result.isSuccess()) {
				sendMessage(2010,
						result.getExtraObj());
			} else if (response.getResponseCode() == Response.ResponseCode.Succeed
					&& result != null && !result.isSuccess()) {
				sendMessage(2011, result);
			} else {
				sendEmptyMessage(2011);
			}
			break;
		// unit list
		case 7:
			if (response.getResponseCode() == Response.ResponseCode.Succeed
					&& result != null && result.isSuccess()) {
				sendMessage(2012,
						result.getExtraObj());
			} else if (response.getResponseCode() == Response.ResponseCode.Succeed
					&& result != null && !result.isSuccess()) {
				sendMessage(2013, result);
			} else {
				sendEmptyMessage(2013);
			}
			break;
		// learn result upload
		case 8:
			if (response.getResponseCode() == Response.ResponseCode.Succeed
					&& result != null && result.isSuccess()) {
				sendMessage(2014,
						result.getExtraObj());
			} else if (response.getResponseCode() == Response.ResponseCode.Succeed
					&& result != null && !result.isSuccess()) {
				sendMessage(2015, result);
			} else {
				sendEmptyMessage(2015);
			}
			break;
		// unit rank
		case 9:
			if (response.getResponseCode() == Response.ResponseCode.Succeed
					&& result != null && result.isSuccess()) {
				sendMessage(2016, result.getExtraObj());
			} else if (response.getResponseCode() == Response.ResponseCode.Succeed
					&& result != null && !result.isSuccess()) {
				sendMessage(2017, result);
			} else {
				sendEmptyMessage(2017);
			}
			break;
		// admire
		case 10:
			if (response.getResponseCode() == Response.ResponseCode.Succeed
					&& result != null && result.isSuccess()) {
				sendMessage(2018, result);
			} else if (response.getResponseCode() == Response.ResponseCode.Succeed
					&& result != null && !result.isSuccess()) {
				sendMessage(2019, result);
			} else {
				sendEmptyMessage(2019);
			}
			break;
		// top stars
		case 11:
			if (response.getResponseCode() == Response.ResponseCode.Succeed
					&& result != null && result.isSuccess()) {
				sendMessage(2020,
						result.getExtraObj());
			} else if (response.getResponseCode() == Response.ResponseCode.Succeed
					&& result != null && !result.isSuccess()) {
				sendMessage(2021, result);
			} else {
				sendMessage(2021, result);
			}
			break;
		// learning units
		case 19:
			if (response.getResponseCode() == Response.ResponseCode.Succeed
					&& result != null && result.isSuccess()) {
				sendMessage(2036,
						result.getExtraObj());
			} else if (response.getResponseCode() == Response.ResponseCode.Succeed
					&& result != null && !result.isSuccess()) {
				sendMessage(2037, result);
			} else {
				sendMessage(2037, result);
			}
			break;
		}
	}

	/**
	 * 获取资料id对应的课程信息列表
	 * 
	 * @param stuid
	 *            准考证号
	 * @param materialID
	 *            资料id
	 */
	public void myCourses(String stuid, String materialID) {
		List<NameValuePair> data = new ArrayList<NameValuePair>();
		HashMap<String, Object> sendData = new HashMap<String, Object>();
		data.add(new BasicNameValuePair("stuid", stuid));
		data.add(new BasicNameValuePair("MaterialID", materialID));
		sendData.put("url", StringUtil.getParamString(
				"http://203.0.113.10:9083/ws/APPWebService.asmx/MyCourses", data));
		new CourseManager().send(this, null, 6, sendData);
	}

	/**
	 * 获取课程id对应的单元信息列表
	 * 
	 * @param stuid
	 *            准考证号
	 * @param currId
	 *            课程id
	 */
	public void coursesList(String stuid, String currId) {
		List<NameValuePair> data = new ArrayList<NameValuePair>();
		HashMap<String, Object> sendData = new HashMap<String, Object>();
		data.add(new BasicNameValuePair("stuid", stuid));
		data.add(new BasicNameValuePair("currId", currId));
		sendData.put("url", StringUtil.getParamString(
				"http://203.0.113.10:9083/ws/APPWebService.asmx/CoursesList", data));
		new CourseManager().send(this, null, 7, sendData);
	}

	/**
	 * 学生学习结果提交
	 */
	public void addLearnWord(List<UnitInfo.ContentInfo> contentInfos) {
		HashMap<String, Object> sendData = new HashMap<String, Object>();
		sendData.put("url", StringUtil.getParamString(
				"http://203.0.113.10:9083/ws/APPWebService.asmx/AddLeanWord", null));
		sendData.put("contentInfos", contentInfos);
		new CourseManager().send(this, null, 8, sendData);
	}

	/**
	 * 单元排行榜
	 * 
	 * @param currid
	 *            单元id
	 * @param page
	 *            分页数
	 */
	public void unitRank(String currid, int page) {
		List<NameValuePair> data = new ArrayList<NameValuePair>();
		HashMap<String, Object> sendData = new HashMap<String, Object>();
		data.add(new BasicNameValuePair("currid", currid));
		data.add(new BasicNameValuePair("page", String.valueOf(page)));
		sendData.put("url", StringUtil.getParamString("http://203.0.113.10:9083/ws/APPWebService.asmx/BangDan",
				data));
		new CourseManager().send(this, null, 9, sendData);
	}

	/**
	 * 单元排行榜
	 * 
	 * @param currid
	 *            单元id
	 */
	public void unitRank(String currid) {
		List<NameValuePair> data = new ArrayList<NameValuePair>();
		HashMap<String, Object> sendData = new HashMap<String, Object>();
		data.add(new BasicNameValuePair("currid", currid));
		sendData.put("url", StringUtil.getParamString("http://203.0.113.10:9083/ws/APPWebService.asmx/BangDan",
				data));
		new CourseManager().send(this, null, 9, sendData);
	}

	/**
	 * 单元点赞
	 * 
	 * @param currid
	 *            当前单元id
	 * @param admiredStuid
	 *            被赞者准考证号
	 * @param myStuid
	 *            赞者准考证号
	 */
	public void admire(String currid, String admiredStuid, String myStuid) {
		List<NameValuePair> data = new ArrayList<NameValuePair>();
		HashMap<String, Object> sendData = new HashMap<String, Object>();
		data.add(new BasicNameValuePair("Currid", currid));
		data.add(new BasicNameValuePair("BeiZanPersonID",
				admiredStuid));
		data.add(new BasicNameValuePair("zanPersonID", myStuid));
		sendData.put("url", StringUtil.getParamString("http://203.0.113.10:9083/ws/APPWebService.asmx/AddZan", data));
		new CourseManager().send(this, null, 10, sendData);
	}

	/**
	 * 排行榜
	 * 
	 * @param stuid
	 *            准考证号id，为空时取全体榜单
	 * @param procName
	 *            对应的榜单 xingxingpai TodayPai
	 */
	public void rankingList(String stuid, String procName) {
		List<NameValuePair> data = new ArrayList<NameValuePair>();
		HashMap<String, Object> sendData = new HashMap<String, Object>();
		if (TextUtils.isEmpty(stuid)) {
			data.add(new BasicNameValuePair("stuid", ""));
		} else {
			data.add(new BasicNameValuePair("stuid", stuid));
		}
		data.add(new BasicNameValuePair("procName", procName));
		sendData.put("stuid", stuid);
		sendData.put("procName", procName);
		sendData.put("url", StringUtil.getParamString(
				"http://203.0.113.10:9083/ws/APPWebService.asmx/TopStars", data));
		new CourseManager().send(this, null, 11, sendData);
	}

	/**
	 * 是否学习单元列表
	 * 
	 * @param stuid
	 *            准考证号id
	 */
	public void areLearningUnit(String stuid) {
		List<NameValuePair> data = new ArrayList<NameValuePair>();
		HashMap<String, Object> sendData = new HashMap<String, Object>();
		data.add(new BasicNameValuePair("stuid", stuid));
		sendData.put("url", StringUtil.getParamString(
				"http://203.0.113.10:9083/ws/APPWebService.asmx/AreLearningUnit", data));
		new CourseManager().send(this, null, 19, sendData);
	}

}
