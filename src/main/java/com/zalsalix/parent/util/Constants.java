/*
 * Collects the network constants for a parent-side client: the server address, the web-service
 * endpoint URLs built from it, integer codes naming each request type, and a success and failure
 * result code for each request. Every URL is built by string concatenation on IP_PORT, so changing
 * that one value moves all endpoints together. Request codes run 1 to 20, and result codes run
 * 2000 to 2039 in pairs that follow the same order.
 */
package com.zalsalix.parent.util;

public class Constants {
	/**
	 * Holds the scheme, host and port with no trailing slash, because every path appended to it
	 * starts with "/". All these fields are compile-time constant expressions, so javac copies
	 * their values into each class that reads them, and those classes must be recompiled after a
	 * change here.
	 */
	public static final String IP_PORT = "http://203.0.113.10:9083";
	/**
	 * Each web service method name below is appended to this path, as in "/MyCourses".
	 */
	public static final String BASE_URL = IP_PORT+"/ws/APPWebService.asmx";
	/**
	 * Resolves to IP_PORT + "/ws/APPWebService.asmx/MyTextbooks" and goes with
	 * ACTION_MY_TEXT_BOOKS below.
	 */
	public static final String URL_MY_TEXT_BOOKS = BASE_URL+"/MyTextbooks";
	
	//============请求网络类型==========
	public static final int ACTION_MY_TEXT_BOOKS = 1;//我的教材
	public static final int ACTION_LIVE = 2;//直播
	public static final int ACTION_TEXTBOOK_LIST = 3;//公共教材
	public static final int ACTION_ADD_MY_TEACHING_MATERIAL = 4;//添加我的教材
	public static final int ACTION_DELETE_MY_TEXT_BOOKS=5;//删除我的教材
	public static final int ACTION_MY_COURSES = 6;
	public static final int ACTION_COURSES_LIST = 7;
	public static final int ACTION_ADD_LEARN_WORD = 8;
	public static final int ACTION_BANG_DAN = 9;
	public static final int ACTION_ADD_ZAN = 10;
	public static final int ACTION_TOP_STARS = 11;
	public static final int ACTION_PERSONAL_CENTER = 12;
	public static final int ACTION_FROZEN_ACCOUNT = 13;
	public static final int ACTION_EQUIMENTINFO = 14;
	public static final int ACTION_CHART_STAT = 15;
	public static final int ACTION_TODAY_STAT = 16;
	public static final int ACTION_SYNC_ORDER = 17;
	public static final int ACTION_GET_REMIND = 18;
	public static final int ACTION_ARE_LEARNING_UNIT = 19;
	public static final int ACTION_APK_UPDATE= 20;
	//============接口地址==========
	public static final String URL_TEXTBOOK_LIST = BASE_URL+"/TextbookListForAndroid";
	public static final String URL_MY_COURSES = BASE_URL+"/MyCourses";
	public static final String URL_COURSES_LIST = BASE_URL+"/CoursesList";
	public static final String URL_LIVE = BASE_URL+"/getLive";
	public static final String URL_ADD_MY_TEACHING_MATERIAL = BASE_URL+"/AddMyTeachingMaterial";
	public static final String URL_DELETE_MY_TEXT_BOOKS = BASE_URL+"/DelMyTextbooks";
	public static final String URL_ADD_LEARN_WORD = BASE_URL+"/AddLeanWord";
	public static final String URL_BANG_DAN = BASE_URL+"/BangDan";
	public static final String URL_ADD_ZAN = BASE_URL+"/AddZan";
	public static final String URL_TOP_STARS = BASE_URL+"/TopStars";
	public static final String URL_PERSONAL_CENTER = BASE_URL+"/PersonalCenter";
	public static final String URL_FROZEN_ACCOUNT = BASE_URL+"/FrozenAccount";
	/**
	 * URL_STUDY_IMPROVE, URL_DAILY_STUDY_AMOUNT and URL_ONLINE_TIME have no ACTION_ constant with
	 * a matching name in this class.
	 */
	public static final String URL_STUDY_IMPROVE = BASE_URL+"/GradesImprove";
	/**
	 * URL_FAQ and URL_ABOUT are built on IP_PORT rather than BASE_URL, so they point at .aspx
	 * pages outside the web-service path.
	 */
	public static final String URL_FAQ = IP_PORT+"/AppWeb/CommonProblem.aspx";
	public static final String URL_ABOUT = IP_PORT+"/AppWeb/AboutMobileTeach.aspx";
	public static final String URL_EQUIMENTINFO = BASE_URL+"/EquimentInfo";
	public static final String URL_DAILY_STUDY_AMOUNT = BASE_URL+"/DailyVolumeStatisticsLearning";
	public static final String URL_ONLINE_TIME = BASE_URL+"/OnlineStatistics";
	public static final String URL_TODAY_STAT = BASE_URL+"/EveryDayRep";
	public static final String URL_SYNC_ORDER = BASE_URL+"/TableOrdersAdd";
	public static final String URL_GET_REMIND = BASE_URL+"/GetProMes";
	public static final String URL_ARE_LEARNING_UNIT = BASE_URL+"/AreLearningUnit";
	public static final String URL_APK_UPDATE = BASE_URL+"/getVersion";
	//============ACTION响应==========
	public static final int SUCCESS_ACTION_MY_TEXT_BOOKS = 2000;//我的教材
	public static final int FAILURE_ACTION_MY_TEXT_BOOKS = 2001;//我的教材
	public static final int SUCCESS_ACTION_LIVE = 2002;//直播
	public static final int FAILURE_ACTION_LIVE = 2003;//直播
	public static final int SUCCESS_ACTION_TEXTBOOK_LIST = 2004;//公共教材
	public static final int FAILURE_ACTION_TEXTBOOK_LIST = 2005;//公共教材
	public static final int SUCCESS_ACTION_ADD_MY_TEACHING_MATERIAL = 2006;//添加我的教材
	public static final int FAILURE_ACTION_ADD_MY_TEACHING_MATERIAL = 2007;//添加我的教材
	public static final int SUCCESS_ACTION_DELETE_MY_TEXT_BOOKS = 2008;
	public static final int FAILURE_ACTION_DELETE_MY_TEXT_BOOKS = 2009;
	public static final int SUCCESS_ACTION_MY_COURSES = 2010;
	public static final int FAILURE_ACTION_MY_COURSES = 2011;
	public static final int SUCCESS_ACTION_COURSES_LIST = 2012;
	public static final int FAILURE_ACTION_COURSES_LIST = 2013;
	public static final int SUCCESS_ACTION_ADD_LEARN_WORD = 2014;
	public static final int FAILURE_ACTION_ADD_LEARN_WORD = 2015;
	public static final int SUCCESS_ACTION_BANG_DAN = 2016;
	public static final int FAILURE_ACTION_BANG_DAN = 2017;
	public static final int SUCCESS_ACTION_ADD_ZAN = 2018;
	public static final int FAILURE_ACTION_ADD_ZAN = 2019;
	public static final int SUCCESS_ACTION_TOP_STARS = 2020;
	public static final int FAILURE_ACTION_TOP_STARS = 2021;
	public static final int SUCCESS_ACTION_PERSONAL_CENTER = 2022;
	public static final int FAILURE_ACTION_PERSONAL_CENTER = 2023;
	public static final int SUCCESS_ACTION_FROZEN_ACCOUNT = 2024;
	public static final int FAILURE_ACTION_FROZEN_ACCOUNT = 2025;
	public static final int SUCCESS_ACTION_EQUIMENTINFO = 2026;
	public static final int FAILURE_ACTION_EQUIMENTINFO = 2027;
	/**
	 * ACTION_CHART_STAT = 15 gives 1998 + 30 = 2028 by the same rule, even though its request code
	 * has no URL constant with a matching name.
	 */
	public static final int SUCCESS_ACTION_CHART_STAT = 2028;// 统计
	public static final int FAILURE_ACTION_CHART_STAT = 2029;// 统计
	public static final int SUCCESS_ACTION_TODAY_STAT = 2030;// 今日统计
	public static final int FAILURE_ACTION_TODAY_STAT = 2031;// 今日统计
	public static final int SUCCESS_ACTION_SYNC_ORDER = 2032;// 同步
	public static final int FAILURE_ACTION_SYNC_ORDER = 2033;// 同步
	public static final int SUCCESS_ACTION_GET_REMIND = 2034;// 提醒
	public static final int FAILURE_ACTION_GET_REMIND = 2035;// 提醒
	public static final int SUCCESS_ACTION_ARE_LEARNING_UNIT = 2036;// 是否当前单元
	public static final int FAILURE_ACTION_ARE_LEARNING_UNIT = 2037;// 是否当前单元
	/**
	 * This is the last pair: ACTION_APK_UPDATE = 20 gives 2038 and 2039. A request code of 21
	 * would take 2040 and 2041 to keep the pattern.
	 */
	public static final int SUCCESS_ACTION_APK_UPDATE = 2038;// 更新
	public static final int FAILURE_ACTION_APK_UPDATE = 2039;// 更新

}
