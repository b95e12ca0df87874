/*
 * Issues the course, unit, ranking, admire and learning-result requests and turns each reply into
 * a handler message. Every request method packs its parameters into a URL, stores it under "url"
 * in a fresh send map, and sends it through a new CourseManager with this object as listener and a
 * distinct action code. onResult later receives the parsed InfoResult under that same code. Each
 * request method must therefore pair with a case in onResult and a case in CourseManager that use
 * the same action constant.
 */
package com.zalsalix.parent.logic.ccprofile.logic;

import android.text.TextUtils;

import com.zalsalix.parent.component.net.http.HttpDataListener;
import com.zalsalix.parent.component.net.http.Response;
import com.zalsalix.parent.framework.logic.BaseLogic;
import com.zalsalix.parent.logic.InfoResult;
import com.zalsalix.parent.logic.ccprofile.model.UnitInfo;
import com.zalsalix.parent.util.Constants;
import com.zalsalix.parent.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CourseLogic extends BaseLogic implements HttpDataListener {

	/**
	 * For most actions the outcome depends on two checks. A succeeded transfer with a successful
	 * result sends the success code carrying getExtraObj(). A succeeded transfer whose result
	 * reports failure sends the failure code carrying the result itself. A failed transfer or a
	 * null result sends the failure code with no payload.
	 */
	@Override
	public void onResult(int action, Response response) {
		// The response object is expected to be an InfoResult or null; any other type would throw
		// ClassCastException here, before the action is even examined.
		InfoResult result = (InfoResult) response.getObj();
		switch (action) {
		// my courses
		case Constants.ACTION_MY_COURSES:
			if (response.getResponseCode() == Response.ResponseCode.Succeed
					&& result != null && result.isSuccess()) {
				sendMessage(Constants.SUCCESS_ACTION_MY_COURSES,
						result.getExtraObj());
			} else if (response.getResponseCode() == Response.ResponseCode.Succeed
					&& result != null && !result.isSuccess()) {
				sendMessage(Constants.FAILURE_ACTION_MY_COURSES, result);
			} else {
				sendEmptyMessage(Constants.FAILURE_ACTION_MY_COURSES);
			}
			break;
		// unit list
		case Constants.ACTION_COURSES_LIST:
			if (response.getResponseCode() == Response.ResponseCode.Succeed
					&& result != null && result.isSuccess()) {
				sendMessage(Constants.SUCCESS_ACTION_COURSES_LIST,
						result.getExtraObj());
			} else if (response.getResponseCode() == Response.ResponseCode.Succeed
					&& result != null && !result.isSuccess()) {
				sendMessage(Constants.FAILURE_ACTION_COURSES_LIST, result);
			} else {
				sendEmptyMessage(Constants.FAILURE_ACTION_COURSES_LIST);
			}
			break;
		// learn result upload
		case Constants.ACTION_ADD_LEARN_WORD:
			if (response.getResponseCode() == Response.ResponseCode.Succeed
					&& result != null && result.isSuccess()) {
				sendMessage(Constants.SUCCESS_ACTION_ADD_LEARN_WORD,
						result.getExtraObj());
			} else if (response.getResponseCode() == Response.ResponseCode.Succeed
					&& result != null && !result.isSuccess()) {
				sendMessage(Constants.FAILURE_ACTION_ADD_LEARN_WORD, result);
			} else {
				sendEmptyMessage(Constants.FAILURE_ACTION_ADD_LEARN_WORD);
			}
			break;
		// unit rank
		case Constants.ACTION_BANG_DAN:
			if (response.getResponseCode() == Response.ResponseCode.Succeed
					&& result != null && result.isSuccess()) {
				sendMessage(Constants.SUCCESS_ACTION_BANG_DAN, result.getExtraObj());
			} else if (response.getResponseCode() == Response.ResponseCode.Succeed
					&& result != null && !result.isSuccess()) {
				sendMessage(Constants.FAILURE_ACTION_BANG_DAN, result);
			} else {
				sendEmptyMessage(Constants.FAILURE_ACTION_BANG_DAN);
			}
			break;
		// admire
		case Constants.ACTION_ADD_ZAN:
			if (response.getResponseCode() == Response.ResponseCode.Succeed
					&& result != null && result.isSuccess()) {
				// Success here passes the whole result rather than its extra object, so the
				// receiver reads the admire outcome from the InfoResult itself.
				sendMessage(Constants.SUCCESS_ACTION_ADD_ZAN, result);
			} else if (response.getResponseCode() == Response.ResponseCode.Succeed
					&& result != null && !result.isSuccess()) {
				sendMessage(Constants.FAILURE_ACTION_ADD_ZAN, result);
			} else {
				sendEmptyMessage(Constants.FAILURE_ACTION_ADD_ZAN);
			}
			break;
		// top stars
		case Constants.ACTION_TOP_STARS:
			if (response.getResponseCode() == Response.ResponseCode.Succeed
					&& result != null && result.isSuccess()) {
				sendMessage(Constants.SUCCESS_ACTION_TOP_STARS,
						result.getExtraObj());
			} else if (response.getResponseCode() == Response.ResponseCode.Succeed
					&& result != null && !result.isSuccess()) {
				// Both failure branches of this case send the result object. When the transfer did
				// not succeed, the payload is whatever the response held, possibly null, rather
				// than an empty message.
				sendMessage(Constants.FAILURE_ACTION_TOP_STARS, result);
			} else {
				sendMessage(Constants.FAILURE_ACTION_TOP_STARS, result);
			}
			break;
		// learning units
		case Constants.ACTION_ARE_LEARNING_UNIT:
			if (response.getResponseCode() == Response.ResponseCode.Succeed
					&& result != null && result.isSuccess()) {
				sendMessage(Constants.SUCCESS_ACTION_ARE_LEARNING_UNIT,
						result.getExtraObj());
			} else if (response.getResponseCode() == Response.ResponseCode.Succeed
					&& result != null && !result.isSuccess()) {
				// As in the top-stars case, every failure sends the result object as payload, even
				// when the transfer failed.
				sendMessage(Constants.FAILURE_ACTION_ARE_LEARNING_UNIT, result);
			} else {
				sendMessage(Constants.FAILURE_ACTION_ARE_LEARNING_UNIT, result);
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
		// Sends stuid and MaterialID as query parameters; CourseManager parses the reply with
		// UnitParser.
		List<NameValuePair> data = new ArrayList<NameValuePair>();
		HashMap<String, Object> sendData = new HashMap<String, Object>();
		data.add(new BasicNameValuePair("stuid", stuid));
		data.add(new BasicNameValuePair("MaterialID", materialID));
		sendData.put("url", StringUtil.getParamString(
				Constants.URL_MY_COURSES, data));
		new CourseManager().send(this, null, Constants.ACTION_MY_COURSES, sendData);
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
		// Same pattern with stuid and currId; the reply is parsed by UnitContentParser.
		List<NameValuePair> data = new ArrayList<NameValuePair>();
		HashMap<String, Object> sendData = new HashMap<String, Object>();
		data.add(new BasicNameValuePair("stuid", stuid));
		data.add(new BasicNameValuePair("currId", currId));
		sendData.put("url", StringUtil.getParamString(
				Constants.URL_COURSES_LIST, data));
		new CourseManager().send(this, null, Constants.ACTION_COURSES_LIST, sendData);
	}

	/**
	 * 学生学习结果提交
	 */
	public void addLearnWord(List<UnitInfo.ContentInfo> contentInfos) {
		HashMap<String, Object> sendData = new HashMap<String, Object>();
		// The URL gets no query parameters. The words travel in the send map under contentInfos,
		// which CourseManager.getBody reads to build the XML POST body, so the list must not be
		// null.
		sendData.put("url", StringUtil.getParamString(
				Constants.URL_ADD_LEARN_WORD, null));
		sendData.put("contentInfos", contentInfos);
		new CourseManager().send(this, null, Constants.ACTION_ADD_LEARN_WORD, sendData);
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
		// The page number is sent as a decimal string, so page 2 becomes the value "2". Both
		// overloads use ACTION_BANG_DAN, so their replies cannot be told apart by message code.
		List<NameValuePair> data = new ArrayList<NameValuePair>();
		HashMap<String, Object> sendData = new HashMap<String, Object>();
		data.add(new BasicNameValuePair("currid", currid));
		data.add(new BasicNameValuePair("page", String.valueOf(page)));
		sendData.put("url", StringUtil.getParamString(Constants.URL_BANG_DAN,
				data));
		new CourseManager().send(this, null, Constants.ACTION_BANG_DAN, sendData);
	}

	/**
	 * 单元排行榜
	 * 
	 * @param currid
	 *            单元id
	 */
	public void unitRank(String currid) {
		// Same request with no page parameter at all.
		List<NameValuePair> data = new ArrayList<NameValuePair>();
		HashMap<String, Object> sendData = new HashMap<String, Object>();
		data.add(new BasicNameValuePair("currid", currid));
		sendData.put("url", StringUtil.getParamString(Constants.URL_BANG_DAN,
				data));
		new CourseManager().send(this, null, Constants.ACTION_BANG_DAN, sendData);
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
		// Parameter names are sent exactly as spelled here, with Currid capitalised, while
		// unitRank sends currid.
		data.add(new BasicNameValuePair("Currid", currid));
		data.add(new BasicNameValuePair("BeiZanPersonID",
				admiredStuid));
		data.add(new BasicNameValuePair("zanPersonID", myStuid));
		sendData.put("url", StringUtil.getParamString(Constants.URL_ADD_ZAN, data));
		new CourseManager().send(this, null, Constants.ACTION_ADD_ZAN, sendData);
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
		// A null or empty stuid is added as an empty-string value rather than left out, so the
		// stuid key is always in the parameter list.
		if (TextUtils.isEmpty(stuid)) {
			data.add(new BasicNameValuePair("stuid", ""));
		} else {
			data.add(new BasicNameValuePair("stuid", stuid));
		}
		data.add(new BasicNameValuePair("procName", procName));
		// The raw arguments are also kept in the send map, because CourseManager reads them back
		// to choose the RankType. It uses the same TextUtils.isEmpty test on stuid as the one
		// above.
		sendData.put("stuid", stuid);
		sendData.put("procName", procName);
		sendData.put("url", StringUtil.getParamString(
				Constants.URL_TOP_STARS, data));
		new CourseManager().send(this, null, Constants.ACTION_TOP_STARS, sendData);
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
		// The reply is parsed by LearningUnitParser.
		data.add(new BasicNameValuePair("stuid", stuid));
		sendData.put("url", StringUtil.getParamString(
				Constants.URL_ARE_LEARNING_UNIT, data));
		new CourseManager().send(this, null, Constants.ACTION_ARE_LEARNING_UNIT, sendData);
	}

}
