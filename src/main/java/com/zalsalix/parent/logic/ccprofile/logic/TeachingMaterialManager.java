/*
 * Performs the GET requests issued by TeachingMaterialLogic: getUrl returns the URL the logic
 * stored under "url", and no body or extra headers are sent. handleData formats the reply text and
 * chooses a parser by the action code, reusing the logic's constants so both sides agree.
 */
package com.zalsalix.parent.logic.ccprofile.logic;

import com.zalsalix.parent.component.net.http.HttpManager;
import com.zalsalix.parent.component.net.http.Request;
import com.zalsalix.parent.logic.BaseResultParser;
import com.zalsalix.parent.logic.InfoResult;
import com.zalsalix.parent.logic.ccprofile.parser.MaterialLevelParser;
import com.zalsalix.parent.logic.ccprofile.parser.TeachingMaterialParser;
import com.zalsalix.parent.logic.ccprofile.parser.TextbookListParser;
import com.zalsalix.parent.util.StringUtil;

import java.util.List;

import org.apache.http.NameValuePair;

public class TeachingMaterialManager extends HttpManager {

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
		// Unknown actions return null. Add and delete both use BaseResultParser, since onResult
		// sends no payload on their success.
		switch (getAction()) {
			case TeachingMaterialLogic.MY_TEXT_BOOKS_ACTION:
				result = new TeachingMaterialParser().doParse(StringUtil.formatResponse(data));
				break;
			case TeachingMaterialLogic.GET_LIVE_ACTION:
				result = new MaterialLevelParser().doParse(StringUtil.formatResponse(data));
				break;
			case TeachingMaterialLogic.TEXT_BOOK_LIST_ACTION:
				result = new TextbookListParser().doParse(StringUtil.formatResponse(data));
				break;
			case TeachingMaterialLogic.ADD_MY_TEXTBOOKS_ACTION:
				result = new BaseResultParser().doParse(StringUtil.formatResponse(data));
				break;
			case TeachingMaterialLogic.DEL_MY_TEXTBOOKS_ACTION:
				result = new BaseResultParser().doParse(StringUtil.formatResponse(data));
				break;
		}
		return result;
	}
	
}
