/*
 * Part of the server stand-in (see StubServer) for the start, the Account tab and the CC home:
 * DataMigration.ashx type=backPassword (the new password after the SMS check); APPWebService.asmx
 * MyTextbooks and DelMyTextbooks (the student's textbooks, kept with the Account screens' in
 * account_textbooks.json, each with its progress from shell_cc.json), TopStars and PersonalCenter
 * (boards and ranks computed from the pupils of shell_cc.json), FrozenAccount (the device check then
 * refuses that device), GetProMes (the student's study reminder messages). Data in
 * stubs/data/shell_cc.json, account_textbooks.json and students.json.
 */
package com.evleria.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class Shell implements StubServer.Route {

	private static final String WS = "/ws/APPWebService.asmx/";

	public Reply handle(Req req) throws Exception {
		if (req.is("203.0.113.10", 8080, "/api/DataMigration.ashx")) {
			return "backPassword".equals(req.get("type")) ? backPassword(req) : null;
		}
		if (!req.host.equals("203.0.113.10") || req.port != 9083 || !req.path.startsWith(WS)) {
			return null;
		}
		switch (req.path.substring(WS.length())) {
		case "MyTextbooks":
			return myTextbooks(req.get("stuid"));
		case "DelMyTextbooks":
			return delTextbook(req.get("stuid"), req.get("MaterialID"));
		case "TopStars":
			return topStars(req.get("stuid"), req.get("procName"));
		case "PersonalCenter":
			return personalCenter(req.get("stuid"));
		case "FrozenAccount":
			return frozenAccount(req.get("stuid"), req.get("Serial"));
		case "GetProMes":
			return reminds(req.get("stuid"));
		default:
			return null;
		}
	}

	/** The phone's account name must be given with it; the new password then replaces the old one. */
	private Reply backPassword(Req req) {
		String message;
		JSONObject student = null;
		for (Object o : Data.array("students")) {
			JSONObject s = (JSONObject) o;
			if (s.getString("dh").equals(req.get("dh")) && s.getString("account_name").equals(req.get("name"))) {
				student = s;
			}
		}
		if (Data.find(Data.array("students"), "dh", req.get("dh")) == null) {
			message = "该手机号未注册";
		} else if (student == null) {
			message = "用户名与手机号不符";
		} else if (req.get("pwd_new").isEmpty()) {
			message = "新密码不能为空";
		} else {
			for (Object o : Data.array("students")) {
				if (req.get("dh").equals(((JSONObject) o).getString("dh"))) {
					((JSONObject) o).put("password", req.get("pwd_new"));
				}
			}
			message = "密码修改成功，请用新密码登录";
		}
		JSONObject result = new JSONObject();
		result.put("Message", message);
		return Reply.json(result);
	}

	private static JSONArray mine() {
		return Data.object("account_textbooks").getJSONArray("mine");
	}

	/** The student's progress in a textbook, in per cent; 0 when not begun. */
	private static int knum(String stuid, String materialId) {
		for (Object o : Data.object("shell_cc").getJSONArray("progress")) {
			JSONObject p = (JSONObject) o;
			if (p.getString("stuid").equals(stuid) && p.getString("MaterialID").equals(materialId)) {
				return p.getIntValue("knum");
			}
		}
		return 0;
	}

	/** The student's textbooks with covers and progress; one not begun may be deleted. */
	private Reply myTextbooks(String stuid) {
		if (Data.student(stuid) == null) {
			return AppWebService.fail(0, "学生不存在");
		}
		JSONArray list = new JSONArray();
		for (Object o : mine()) {
			JSONObject m = (JSONObject) o;
			JSONObject t = Data.find(Data.object("account_textbooks").getJSONArray("textbooks"), "MaterialID", m.getString("MaterialID"));
			if (!m.getString("stuid").equals(stuid) || t == null) {
				continue;
			}
			int knum = knum(stuid, t.getString("MaterialID"));
			int units = t.getIntValue("UnitNumber");
			JSONObject row = new JSONObject();
			row.put("MaterialID", t.getString("MaterialID"));
			row.put("StudentAccount", stuid);
			row.put("MaterialName", t.getString("MaterialName"));
			row.put("TM1", "http://203.0.113.10:9083/Upload/cover/" + t.getString("MaterialID") + ".png");
			row.put("num", units * knum / 100);
			row.put("num1", units);
			row.put("knum", knum);
			row.put("IsDel", knum == 0 ? 1 : 0);
			list.add(row);
		}
		return AppWebService.ok(list);
	}

	private Reply delTextbook(String stuid, String materialId) {
		for (int i = 0; i < mine().size(); i++) {
			JSONObject m = mine().getJSONObject(i);
			if (m.getString("stuid").equals(stuid) && m.getString("MaterialID").equals(materialId)) {
				if (knum(stuid, materialId) > 0) {
					return AppWebService.fail(0, "该教材正在学习，不能删除");
				}
				mine().remove(i);
				return AppWebService.ok(new JSONArray());
			}
		}
		return AppWebService.fail(0, "我的教材中没有该教材");
	}

	/** A pupil of the CC boards: an app student takes name, campus and class from students.json. */
	private static JSONObject pupil(JSONObject p) {
		JSONObject row = p.clone();
		JSONObject student = Data.student(p.getString("stuid"));
		if (student != null) {
			row.put("StudentName", student.getString("mc"));
			row.put("Name", student.getString("xq"));
			row.put("Name1", student.getString("bj"));
		}
		return row;
	}

	private static JSONObject pupil(String stuid) {
		JSONObject p = Data.find(Data.object("shell_cc").getJSONArray("pupils"), "stuid", stuid);
		return p == null ? null : pupil(p);
	}

	/** The pupils of one school (all when school is null), highest first by the field. */
	private static List<JSONObject> board(String school, String field) {
		List<JSONObject> board = new ArrayList<JSONObject>();
		for (Object o : Data.object("shell_cc").getJSONArray("pupils")) {
			JSONObject p = pupil((JSONObject) o);
			if (school == null || school.equals(p.getString("Name"))) {
				board.add(p);
			}
		}
		board.sort(Comparator.comparingInt((JSONObject p) -> p.getIntValue(field)).reversed());
		return board;
	}

	private static String field(String procName) {
		switch (procName) {
		case "xingxingpai":
			return "stars";
		case "TodayPai":
			return "today_minutes";
		case "PowerPai":
			return "days";
		default:
			return null;
		}
	}

	/** A board: the student's own school, or every school for an empty stuid; the keys as each board names them. */
	private Reply topStars(String stuid, String procName) {
		String field = field(procName);
		JSONObject self = stuid.isEmpty() ? null : pupil(stuid);
		if (field == null) {
			return AppWebService.fail(0, "榜单不存在");
		}
		if (!stuid.isEmpty() && self == null) {
			return AppWebService.fail(0, "学生不存在");
		}
		JSONArray info = new JSONArray();
		List<JSONObject> board = board(self == null ? null : self.getString("Name"), field);
		for (int i = 0; i < board.size(); i++) {
			JSONObject p = board.get(i);
			JSONObject row = new JSONObject();
			boolean star = field.equals("stars");
			row.put(star ? "NUM1" : "NUM", i + 1);
			row.put(star ? "StudentAccount" : "studentaccount", p.getString("stuid"));
			row.put(star ? "XingXingCount" : field.equals("days") ? "dayCount" : "minuteCount", p.getIntValue(field));
			row.put("StudentName", p.getString("StudentName"));
			row.put("Name", p.getString("Name"));
			row.put("Name1", p.getString("Name1"));
			info.add(row);
		}
		return AppWebService.ok(info);
	}

	private static int rank(JSONObject self, String field) {
		List<JSONObject> board = board(self.getString("Name"), field);
		for (int i = 0; i < board.size(); i++) {
			if (board.get(i).getString("stuid").equals(self.getString("stuid"))) {
				return i + 1;
			}
		}
		return 0;
	}

	/** The student's details and ranks within the own school. */
	private Reply personalCenter(String stuid) {
		JSONObject self = pupil(stuid);
		if (self == null) {
			return AppWebService.fail(0, "学生不存在");
		}
		JSONObject row = new JSONObject();
		row.put("ID", stuid);
		row.put("StudentName", self.getString("StudentName"));
		row.put("SchoolName", self.getString("Name"));
		row.put("ClassName", self.getString("Name1"));
		row.put("xingxingpai", rank(self, "stars"));
		row.put("TodayPai", rank(self, "today_minutes"));
		row.put("PowerPai", rank(self, "days"));
		row.put("nowLen", self.getString("course"));
		JSONArray info = new JSONArray();
		info.add(row);
		return AppWebService.ok(info);
	}

	/** The student's study reminder messages; a student with none gets an empty info. */
	private Reply reminds(String stuid) {
		JSONArray info = new JSONArray();
		for (Object o : Data.object("shell_cc").getJSONArray("reminds")) {
			if (stuid.equals(((JSONObject) o).getString("stuid"))) {
				info.add(o);
			}
		}
		return AppWebService.ok(info);
	}

	/** Freezes the account on this device: the device check refuses it from now on and the device is unbound. */
	private Reply frozenAccount(String stuid, String serial) {
		JSONObject student = Data.student(stuid);
		if (student == null || serial.isEmpty()) {
			return AppWebService.fail(0, "账号或设备不存在");
		}
		student.put("frozen_serial", serial);
		if (serial.equals(student.getString("serial"))) {
			student.remove("serial");
		}
		return AppWebService.ok(new JSONArray());
	}
}
