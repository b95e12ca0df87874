/*
 * Part of the server stand-in (see StubServer) for the Account screens, the CC screens and pay:
 * DataMigration.ashx types changePassword, yijianList, postYijianZalsaLix, the student queries
 * (chengjiSearch, xuefeiSearch, kaoqinSearch, kechengSearch as an HTML page; GetStudentApplication,
 * GetStudentBalanceByStudentID as JSON); APPWebService.asmx getLive, TextbookListForAndroid,
 * AddMyTeachingMaterial and the three chart statistics; the textbook covers (generated PNG) and the
 * CC help pages. Data in stubs/data/account_*.json and students.json.
 */
package com.evleria.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class Account implements StubServer.Route {

	private static final String WS = "/ws/APPWebService.asmx/";
	private static final String COVERS = "/Upload/cover/";

	public Reply handle(Req req) throws Exception {
		if (req.is("203.0.113.10", 8080, "/api/DataMigration.ashx")) {
			return dataMigration(req);
		}
		if (!req.host.equals("203.0.113.10") || req.port != 9083) {
			return null;
		}
		if (req.path.startsWith(COVERS)) {
			return cover(req.path.substring(COVERS.length()));
		}
		if (req.path.startsWith("/AppWeb/")) {
			return page(req.path);
		}
		if (!req.path.startsWith(WS)) {
			return null;
		}
		switch (req.path.substring(WS.length())) {
		case "getLive":
			return AppWebService.ok(Data.object("account_textbooks").getJSONArray("levels"));
		case "TextbookListForAndroid":
			return textbooks(req.get("live"), req.get("stuid"));
		case "AddMyTeachingMaterial":
			return addTextbook(req.get("stuID"), req.get("MaterialId"));
		case "DailyVolumeStatisticsLearning":
			return chart(req.get("stuid"), "items", 1);
		case "OnlineStatistics":
			return chart(req.get("stuid"), "minutes", 60);
		case "GradesImprove":
			return chart(req.get("stuid"), "score", 0);
		default:
			return null;
		}
	}

	private Reply dataMigration(Req req) {
		String type = req.get("type");
		switch (type) {
		case "changePassword":
			return changePassword(req);
		case "yijianList":
			return yijianList(req.get("sjh"));
		case "postYijianZalsaLix":
			return postYijian(req);
		case "chengjiSearch":
		case "xuefeiSearch":
		case "kaoqinSearch":
		case "kechengSearch":
			return search(req, type);
		case "GetStudentApplication":
			return applications(req);
		case "GetStudentBalanceByStudentID":
			return balance(req);
		default:
			return null;
		}
	}

	private static Reply msg(int isErr, String msg) {
		JSONObject result = new JSONObject();
		result.put("isErr", isErr);
		result.put("msg", msg);
		return Reply.json(result);
	}

	/** The old password must be the student's; the new one then replaces it for the login. */
	private Reply changePassword(Req req) {
		JSONObject student = Data.find(Data.array("students"), "dh", req.get("dh"));
		if (student == null) {
			return msg(1, "用户不存在");
		}
		if (!student.getString("password").equals(req.get("pwd_old"))) {
			return msg(1, "旧密码错误");
		}
		if (req.get("pwd_new").isEmpty()) {
			return msg(1, "新密码不能为空");
		}
		for (Object o : Data.array("students")) {
			if (req.get("dh").equals(((JSONObject) o).getString("dh"))) {
				((JSONObject) o).put("password", req.get("pwd_new"));
			}
		}
		return msg(0, "密码修改成功");
	}

	/** The feedback of one phone number, newest first. */
	private Reply yijianList(String sjh) {
		JSONArray list = new JSONArray();
		for (Object o : Data.array("account_yijian")) {
			JSONObject item = (JSONObject) o;
			if (item.getString("sjh").equals(sjh)) {
				JSONObject row = item.clone();
				row.remove("sjh");
				list.add(0, row);
			}
		}
		return Reply.json(list);
	}

	private Reply postYijian(Req req) {
		String content = req.get("content").trim();
		if (content.isEmpty()) {
			return msg(1, "意见内容不能为空");
		}
		if (Data.find(Data.array("students"), "dh", req.get("sjh")) == null) {
			return msg(1, "用户不存在");
		}
		JSONObject item = new JSONObject();
		item.put("sjh", req.get("sjh"));
		item.put("content", content);
		item.put("post_date", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
		item.put("reply_content", "");
		item.put("reply_date", "");
		Data.array("account_yijian").add(item);
		return msg(0, "提交成功");
	}

	/** The student named by dm, if the phone number sent is the student's. */
	private static JSONObject student(Req req) {
		JSONObject student = Data.student(req.get("dm"));
		return student != null && student.getString("dh").equals(req.get("dh")) ? student : null;
	}

	/**
	 * One query as an HTML page: the student's rows (or the class's, for notices) of the kinds asked,
	 * dated within start and end when given.
	 */
	private Reply search(Req req, String type) {
		JSONObject student = student(req);
		JSONObject query = Data.object("account_search").getJSONObject(type);
		List<String> kinds = Arrays.asList(req.get("kind").split(","));
		String start = req.get("start"), end = req.get("end");
		StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body>");
		if (student == null) {
			html.append("<p>查无此学员</p>");
		} else {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (Object o : query.getJSONArray("rows")) {
				JSONObject row = (JSONObject) o;
				String date = row.getString("date");
				if ((student.getString("dm").equals(row.getString("dm")) || student.getString("bj_code").equals(row.getString("bj_code")))
						&& kinds.contains(row.getString("kind"))
						&& (start.isEmpty() || date.compareTo(start) >= 0) && (end.isEmpty() || date.compareTo(end) <= 0)) {
					rows.add(row);
				}
			}
			html.append("<p>").append(student.getString("mc")).append(" 共").append(rows.size()).append("条</p><table><tr>");
			for (Object head : query.getJSONArray("heads")) {
				html.append("<th>").append(head).append("</th>");
			}
			html.append("</tr>");
			for (JSONObject row : rows) {
				html.append("<tr>");
				for (Object key : query.getJSONArray("keys")) {
					html.append("<td>").append(row.getString((String) key)).append("</td>");
				}
				html.append("</tr>");
			}
			html.append("</table>");
		}
		return Reply.text("text/html; charset=utf-8", html.append("</body></html>").toString());
	}

	/** The student's leave applications; none gives an empty body. */
	private Reply applications(Req req) {
		JSONObject student = student(req);
		JSONArray list = new JSONArray();
		for (Object o : Data.object("account_search").getJSONArray("GetStudentApplication")) {
			JSONObject row = (JSONObject) o;
			if (student != null && student.getString("dm").equals(row.getString("dm"))) {
				JSONObject copy = row.clone();
				copy.remove("dm");
				list.add(copy);
			}
		}
		return list.isEmpty() ? Reply.text("text/plain; charset=utf-8", "") : Reply.json(list);
	}

	private Reply balance(Req req) {
		JSONObject student = student(req);
		JSONObject row = student == null ? null
				: Data.find(Data.object("account_search").getJSONArray("GetStudentBalanceByStudentID"), "dm", student.getString("dm"));
		if (row == null) {
			return Reply.status(404, "no balance");
		}
		JSONObject copy = row.clone();
		copy.remove("dm");
		return Reply.json(copy);
	}

	private static boolean mine(String stuid, String materialId) {
		for (Object o : Data.object("account_textbooks").getJSONArray("mine")) {
			JSONObject m = (JSONObject) o;
			if (m.getString("stuid").equals(stuid) && m.getString("MaterialID").equals(materialId)) {
				return true;
			}
		}
		return false;
	}

	/** The level's textbooks that the student has not added yet, with their covers. */
	private Reply textbooks(String live, String stuid) {
		JSONArray list = new JSONArray();
		for (Object o : Data.object("account_textbooks").getJSONArray("textbooks")) {
			JSONObject t = (JSONObject) o;
			if (Arrays.asList(t.getString("LevelList").split(",")).contains(live) && !mine(stuid, t.getString("MaterialID"))) {
				JSONObject copy = t.clone();
				copy.put("TM1", "http://203.0.113.10:9083" + COVERS + t.getString("MaterialID") + ".png");
				list.add(copy);
			}
		}
		return AppWebService.ok(list);
	}

	private Reply addTextbook(String stuid, String materialId) {
		JSONObject textbook = Data.find(Data.object("account_textbooks").getJSONArray("textbooks"), "MaterialID", materialId);
		if (Data.student(stuid) == null || textbook == null) {
			return AppWebService.fail(0, "教材不存在");
		}
		if (mine(stuid, materialId)) {
			return AppWebService.fail(0, "该教材已在我的教材中");
		}
		JSONObject m = new JSONObject();
		m.put("stuid", stuid);
		m.put("MaterialID", materialId);
		Data.object("account_textbooks").getJSONArray("mine").add(m);
		return AppWebService.ok(new JSONArray());
	}

	/**
	 * One point a day of the student's study: the field divided by per (items; minutes in hours), or
	 * with per 0 the score's gain over the first scored day; days without the field are left out.
	 */
	private Reply chart(String stuid, String field, int per) {
		JSONArray info = new JSONArray();
		Double first = null;
		for (Object o : Data.array("account_study")) {
			JSONObject day = (JSONObject) o;
			if (!day.getString("stuid").equals(stuid) || !day.containsKey(field)) {
				continue;
			}
			double value = day.getDoubleValue(field);
			if (per == 0) {
				first = first == null ? value : first;
				value -= first;
			} else {
				value /= per;
			}
			JSONObject point = new JSONObject();
			point.put("TM", day.getString("date"));
			point.put("KNUM", value);
			info.add(point);
		}
		return AppWebService.ok(info);
	}

	/** A cover: a solid PNG in a colour of its own. */
	private Reply cover(String name) throws Exception {
		return Reply.png(90, 120, name.hashCode() & 0xffffff);
	}

	/** The CC help pages: a page with its own title. */
	private Reply page(String path) {
		String title = path.endsWith("CommonProblem.aspx") ? "常见问题" : path.endsWith("AboutMobileTeach.aspx") ? "关于我们" : null;
		if (title == null) {
			return Reply.status(404, path);
		}
		return Reply.text("text/html; charset=utf-8", "<html><head><meta charset=\"utf-8\"><title>" + title
				+ "</title></head><body><h1>" + title + "</h1></body></html>");
	}
}
