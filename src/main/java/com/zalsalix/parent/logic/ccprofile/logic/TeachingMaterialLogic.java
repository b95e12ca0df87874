/*
 * Requests textbook data for a student and turns each reply into a handler message. Each public
 * request method builds a URL with query parameters, stores it under "url" in a fresh send-data
 * map and hands it to a new TeachingMaterialManager, together with one of the action codes below
 * and this object as listener. The manager parses the reply by that same code, and onResult then
 * maps the code and outcome to a success or failure message through sendMessage or
 * sendEmptyMessage. Requests are independent, and nothing is shared between calls except this
 * listener.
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
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class TeachingMaterialLogic extends BaseLogic implements HttpDataListener {
	
	/**
	 * Action codes travel with each request and come back in onResult; TeachingMaterialManager
	 * switches on the same constants to pick a parser, so a new action needs a case in both
	 * places.
	 */
	public static final int MY_TEXT_BOOKS_ACTION = 1;
	public static final int GET_LIVE_ACTION = 2;
	public static final int TEXT_BOOK_LIST_ACTION = 3;
	public static final int ADD_MY_TEXTBOOKS_ACTION = 4;
	public static final int DEL_MY_TEXTBOOKS_ACTION = 5;
	
	/**
	 * Message codes come in pairs, success then failure, one pair per action from 2000 to 2009.
	 */
	public static final int M_TEXTBOOKS_SUCCEED = 2000;
	public static final int M_TEXTBOOKS_FAILED = 2001;
	public static final int LIVE_SUCCEED = 2002;
	public static final int LIVE_FAILED = 2003;
	public static final int TEXT_BOOKS_SUCCEED = 2004;
	public static final int TEXT_BOOKS_FAILED = 2005;
	public static final int ADD_M_TEXTBOOKS_SUCCEED = 2006;
	public static final int ADD_M_TEXTBOOKS_FAILED = 2007;
	public static final int DEL_M_TEXTBOOKS_SUCCEED = 2008;
	public static final int DEL_M_TEXTBOOKS_FAILED = 2009;

	@Override
	public void onResult(int action, Response response) {
		// The result may be null, and every branch below checks it before use.
		InfoResult result = (InfoResult)response.getObj();
		switch (action) {
			case MY_TEXT_BOOKS_ACTION:
				// There are three outcomes. If transport succeeded and the status was success, the
				// payload in extraObj goes out. If transport succeeded but the server reported
				// failure, the whole InfoResult goes out for its msg and error code. Anything
				// else, including a null result, sends a failure with no object.
				if(response.getResponseCode() == Response.ResponseCode.Succeed && result!=null && result.isSuccess()){
					sendMessage(M_TEXTBOOKS_SUCCEED, result.getExtraObj());
				}else if(response.getResponseCode() == Response.ResponseCode.Succeed && result!=null&& !result.isSuccess()){
					sendMessage(M_TEXTBOOKS_FAILED, result);
				}else{
					sendEmptyMessage(M_TEXTBOOKS_FAILED);
				}
				break;
			case GET_LIVE_ACTION:
				if(response.getResponseCode() == Response.ResponseCode.Succeed && result!=null && result.isSuccess()){
					sendMessage(LIVE_SUCCEED, result.getExtraObj());
				}else if(response.getResponseCode() == Response.ResponseCode.Succeed && result!=null&& !result.isSuccess()){
					sendMessage(LIVE_FAILED, result);
				}else{
					sendEmptyMessage(LIVE_FAILED);
				}
				break;
			case TEXT_BOOK_LIST_ACTION:
				if(response.getResponseCode() == Response.ResponseCode.Succeed && result!=null && result.isSuccess()){
					sendMessage(TEXT_BOOKS_SUCCEED, result.getExtraObj());
				}else if(response.getResponseCode() == Response.ResponseCode.Succeed && result!=null&& !result.isSuccess()){
					sendMessage(TEXT_BOOKS_FAILED, result);
				}else{
					sendEmptyMessage(TEXT_BOOKS_FAILED);
				}
				break;
			case ADD_MY_TEXTBOOKS_ACTION:
				if(response.getResponseCode() == Response.ResponseCode.Succeed && result!=null && result.isSuccess()){
					// Adding and deleting carry no payload, so success is an empty message.
					sendEmptyMessage(ADD_M_TEXTBOOKS_SUCCEED);
				}else if(response.getResponseCode() == Response.ResponseCode.Succeed && result!=null&& !result.isSuccess()){
					sendMessage(ADD_M_TEXTBOOKS_FAILED, result);
				}else{
					sendEmptyMessage(ADD_M_TEXTBOOKS_FAILED);
				}
				break;
			case DEL_MY_TEXTBOOKS_ACTION:
				if(response.getResponseCode() == Response.ResponseCode.Succeed && result!=null && result.isSuccess()){
					sendEmptyMessage(DEL_M_TEXTBOOKS_SUCCEED);
				}else if(response.getResponseCode() == Response.ResponseCode.Succeed && result!=null&& !result.isSuccess()){
					sendMessage(DEL_M_TEXTBOOKS_FAILED, result);
				}else{
					sendEmptyMessage(DEL_M_TEXTBOOKS_FAILED);
				}
				break;
		}
	}
	
	/**
	 *	我的教材（已上、未上）
	 * @param stuid
	 */
	public void myTextBooks(String stuid){
		// getParamString builds the request URL from the base and the parameter list; the map
		// holds only "url", which the manager's getUrl reads back.
		List<NameValuePair> params = new ArrayList<NameValuePair>() ;
		Map<String,Object> sendData = new HashMap<String, Object>();
		params.add(new BasicNameValuePair("stuid", stuid));
		sendData.put("url", StringUtil.getParamString(Constants.URL_MY_TEXT_BOOKS, params));
		new TeachingMaterialManager().send(this, null, MY_TEXT_BOOKS_ACTION, sendData);
	}
	
	/**
	 *	获得Live
	 */
	public void getLive(){
		Map<String,Object> sendData = new HashMap<String, Object>();
		sendData.put("url", StringUtil.getParamString(Constants.URL_LIVE, null));
		new TeachingMaterialManager().send(this, null, GET_LIVE_ACTION, sendData);
	}
	
	/**
	 *	教校列表
	 * @param level
	 * @param stuid
	 */
	public void textbookList(String level,String stuid){
		Map<String,Object> sendData = new HashMap<String, Object>();
		List<NameValuePair> params = new ArrayList<NameValuePair>() ;
		// The level argument is sent under the key "live".
		params.add(new BasicNameValuePair("live", level));
		params.add(new BasicNameValuePair("stuid", stuid));
		sendData.put("url", StringUtil.getParamString(Constants.URL_TEXTBOOK_LIST, params));
		new TeachingMaterialManager().send(this, null, TEXT_BOOK_LIST_ACTION, sendData);
	}
	
	/**
	 *	我的教材添加
	 * @param stuid
	 * @param materialId
	 */
	public void addMyTeachingMaterial(String stuid,String materialId){
		Map<String,Object> sendData = new HashMap<String, Object>();
		List<NameValuePair> params = new ArrayList<NameValuePair>() ;
		// Parameter names are sent exactly as written, case included: stuID and MaterialId here,
		// stuid and MaterialID for deletion.
		params.add(new BasicNameValuePair("stuID", stuid));
		params.add(new BasicNameValuePair("MaterialId", materialId));
		sendData.put("url", StringUtil.getParamString(Constants.URL_ADD_MY_TEACHING_MATERIAL, params));
		new TeachingMaterialManager().send(this, null, ADD_MY_TEXTBOOKS_ACTION, sendData);
	}
	
	/**
	 *	我的教材删除
	 * @param stuid
	 * @param materialID
	 */
	public void deleteMyTextbooks(String stuid,String materialID){
		Map<String,Object> sendData = new HashMap<String, Object>();
		List<NameValuePair> params = new ArrayList<NameValuePair>() ;
		params.add(new BasicNameValuePair("stuid", stuid));
		params.add(new BasicNameValuePair("MaterialID", materialID));
		sendData.put("url", StringUtil.getParamString(Constants.URL_DELETE_MY_TEXT_BOOKS, params));
		new TeachingMaterialManager().send(this, null, DEL_MY_TEXTBOOKS_ACTION, sendData);
	}
}
