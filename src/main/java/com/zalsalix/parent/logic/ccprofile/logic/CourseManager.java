/*
 * Describes each course request to the HTTP layer and parses its reply, keyed on the action code
 * that CourseLogic passed to send. The URL always comes from the "url" entry of the send map. Only
 * ACTION_ADD_LEARN_WORD is a POST, and only then does getBody build a body: an XML document made
 * from the contentInfos entry. handleData formats the raw reply and hands it to the parser for
 * that action, while the ranking action also reads the stuid and procName entries to tag its
 * result with a RankType.
 */
package com.zalsalix.parent.logic.ccprofile.logic;

import android.text.TextUtils;

import com.zalsalix.parent.AppDroid;
import com.zalsalix.parent.component.net.http.HttpManager;
import com.zalsalix.parent.component.net.http.Request;
import com.zalsalix.parent.logic.InfoResult;
import com.zalsalix.parent.logic.aispeech.WordResult;
import com.zalsalix.parent.logic.ccprofile.model.RankingInfo;
import com.zalsalix.parent.logic.ccprofile.model.UnitInfo;
import com.zalsalix.parent.logic.ccprofile.parser.AdmireResultParser;
import com.zalsalix.parent.logic.ccprofile.parser.LearnResultParser;
import com.zalsalix.parent.logic.ccprofile.parser.LearningUnitParser;
import com.zalsalix.parent.logic.ccprofile.parser.RankingParser;
import com.zalsalix.parent.logic.ccprofile.parser.UnitContentParser;
import com.zalsalix.parent.logic.ccprofile.parser.UnitParser;
import com.zalsalix.parent.logic.ccprofile.parser.UnitRankParser;
import com.zalsalix.parent.util.Constants;
import com.zalsalix.parent.util.StringUtil;

import java.util.List;

import org.apache.http.NameValuePair;

public class CourseManager extends HttpManager {

	@Override
	public String getUrl() {
		return (String) getSendData().get("url");
	}

	@Override
	public String getBody() {
		// learn result upload is posted as an XML document
		if (getAction() == Constants.ACTION_ADD_LEARN_WORD) {
			@SuppressWarnings("unchecked")
			List<UnitInfo.ContentInfo> contentInfos = (List<UnitInfo.ContentInfo>) getSendData()
					.get("contentInfos");
			// The student id in every record comes from the signed-in account via getDm(), not
			// from the word list, so all records in one upload carry the same stuid.
			String stuid = AppDroid.getInstance().getAccountInfo().getDm();
			StringBuilder sb = new StringBuilder();
			sb.append("<Document>");
			// One List element is written per content item. An empty list gives just
			// <Document></Document>.
			for (UnitInfo.ContentInfo contentInfo : contentInfos) {
				sb.append("<List>"+
						"<stuid>" + stuid + "</stuid>" + "<wordid>"
						+ contentInfo.getId() + "</wordid>" + "<Currid>"
						+ contentInfo.getUnitId() + "</Currid>" + "<fen>"
						+ contentInfo.getScore() + "</fen>");
				
				// The word element collects a comma-terminated list of weak words, while score
				// records every word as word:score#. For example, cat at 55 and dog at 80 in a
				// non-paragraph item give <word>cat,</word><score>cat:55#dog:80#</score>.
				sb.append("<word>");
				StringBuffer scoreBuffer = new StringBuffer();
                if(contentInfo.getWordResults()!= null) {
                	for (WordResult wordResult : contentInfo.getWordResults()) {
                		// poorly pronounced words, except for paragraphs
                		if(wordResult.getScore() <= 60 && !contentInfo.getType().equals("段落")) {
                        	sb.append(wordResult.getWord() + ",");
                        }
    					
    					scoreBuffer.append(wordResult.getWord() + ":" + wordResult.getScore() + "#");
    				}
    			}
				sb.append("</word>");
				sb.append("<score>");
				sb.append(scoreBuffer.toString());
				sb.append("</score>");
				sb.append("</List>");
			}
			sb.append("</Document>");
			// The whole XML is sent as the value of a form field named XML.
			return "XML=" + sb.toString();
		}
		return null;
	}

	@Override
	public List<NameValuePair> getRequestProperties() {
		return null;
	}

	@Override
	public Request.RequestMethod getRequestMethod() {
		// Must stay in step with getBody: the upload is the only POST, and every other action is a
		// GET without a body.
		if (getAction() == Constants.ACTION_ADD_LEARN_WORD) {
			return Request.RequestMethod.POST;
		}
		return Request.RequestMethod.GET;
	}

	@Override
	public Object handleData(String data) {
		InfoResult result = null;
		switch (getAction()) {
		case Constants.ACTION_MY_COURSES:
			result = new UnitParser().doParse(StringUtil.formatResponse(data));
			break;
		case Constants.ACTION_COURSES_LIST:
			result = new UnitContentParser().doParse(StringUtil
					.formatResponse(data));
			break;
		case Constants.ACTION_ADD_LEARN_WORD:
			result = new LearnResultParser().doParse(StringUtil
					.formatResponse(data));
			break;
		case Constants.ACTION_BANG_DAN:
			result = new UnitRankParser().doParse(StringUtil
					.formatResponse(data));
			break;
		case Constants.ACTION_ADD_ZAN:
			result = new AdmireResultParser().doParse(StringUtil
					.formatResponse(data));
			break;
		case Constants.ACTION_TOP_STARS:
			// An empty stuid (null or "") selects the whole-list variant, otherwise the personal
			// one. procName picks star or daily, and any other value falls through to keep-on. For
			// example, stuid "" with TodayPai gives WHOLE_DAILY, and a non-empty stuid with an
			// unknown procName gives SELF_KEEP_ON.
			String stuid = (String) getSendData().get("stuid");
			String procName = (String) getSendData().get("procName");
			if (TextUtils.isEmpty(stuid)) {
				if ("xingxingpai".equals(procName)) {
					result = new RankingParser().doParse(
							StringUtil.formatResponse(data),
							RankingInfo.RankType.WHOLE_STAR);
				} else if ("TodayPai".equals(procName)) {
					result = new RankingParser().doParse(
							StringUtil.formatResponse(data),
							RankingInfo.RankType.WHOLE_DAILY);
				} else {
					result = new RankingParser().doParse(
							StringUtil.formatResponse(data),
							RankingInfo.RankType.WHOLE_KEEP_ON);
				}
			} else {
				if ("xingxingpai".equals(procName)) {
					result = new RankingParser().doParse(
							StringUtil.formatResponse(data), RankingInfo.RankType.SELF_STAR);
				} else if ("TodayPai".equals(procName)) {
					result = new RankingParser().doParse(
							StringUtil.formatResponse(data),
							RankingInfo.RankType.SELF_DAILY);
				} else {
					result = new RankingParser().doParse(
							StringUtil.formatResponse(data),
							RankingInfo.RankType.SELF_KEEP_ON);
				}
			}
			break;
		case Constants.ACTION_ARE_LEARNING_UNIT:
			result = new LearningUnitParser().doParse(StringUtil
					.formatResponse(data));
			break;
		}
		// An action with no case here leaves result null.
		return result;
	}

	@Override
	public Object handleEmptyData() {
		// Every action except the ranking one gets null. The rank type is picked with the same
		// stuid and procName rules as in handleData, so the two blocks must change together.
		InfoResult result = null;
		// an empty ranking still reports which list was requested
		if (getAction() == Constants.ACTION_TOP_STARS) {
			result = new InfoResult();
			String stuid = (String) getSendData().get("stuid");
			String procName = (String) getSendData().get("procName");
			if (TextUtils.isEmpty(stuid)) {
				if ("xingxingpai".equals(procName)) {
					result.setExtraObj(RankingInfo.RankType.WHOLE_STAR);
				} else if ("TodayPai".equals(procName)) {
					result.setExtraObj(RankingInfo.RankType.WHOLE_DAILY);
				} else {
					result.setExtraObj(RankingInfo.RankType.WHOLE_KEEP_ON);
				}
			} else {
				if ("xingxingpai".equals(procName)) {
					result.setExtraObj(RankingInfo.RankType.SELF_STAR);
				} else if ("TodayPai".equals(procName)) {
					result.setExtraObj(RankingInfo.RankType.SELF_DAILY);
				} else {
					result.setExtraObj(RankingInfo.RankType.SELF_KEEP_ON);
				}
			}
		}
		return result;
	}
}
