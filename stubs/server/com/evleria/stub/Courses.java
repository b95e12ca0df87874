/*
 * Part of the server stand-in (see StubServer): the CC learning units of APPWebService.asmx
 * (MyCourses, CoursesList, AddLeanWord, BangDan, AddZan) and the units' sound files on the 9083 file
 * host, from stubs/data/courses.json. Submitted scores are kept: a unit's board holds each student's
 * best score, which MyCourses shows as stars and which unlocks the next unit.
 */
package com.evleria.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Courses implements StubServer.Route {

	private static final String BASE = "/ws/APPWebService.asmx/";
	private static final String SOUNDS = "/Upload/mp3/";
	private static final int PAGE_SIZE = 10;

	public Reply handle(Req req) throws Exception {
		if (!req.host.equals("203.0.113.10") || req.port != 9083) {
			return null;
		}
		if (req.path.startsWith(SOUNDS) && req.path.endsWith(".mp3")) {
			return sound(req.path.substring(SOUNDS.length(), req.path.length() - 4));
		}
		if (!req.path.startsWith(BASE)) {
			return null;
		}
		synchronized (Courses.class) {
			switch (req.path.substring(BASE.length())) {
			case "MyCourses":
				return myCourses(req.get("stuid"), req.get("MaterialID"));
			case "CoursesList":
				return coursesList(req.get("currId"));
			case "AddLeanWord":
				return addLearnWord(req.get("XML"));
			case "BangDan":
				return bangDan(req.get("currid"), req.get("page"));
			case "AddZan":
				return addZan(req.get("Currid"), req.get("BeiZanPersonID"), req.get("zanPersonID"));
			default:
				return null;
			}
		}
	}

	private static JSONObject data() {
		return Data.object("courses");
	}

	private static JSONObject unit(String currId) {
		for (Object m : data().getJSONArray("materials")) {
			JSONObject unit = Data.find(((JSONObject) m).getJSONArray("units"), "CurrID", currId);
			if (unit != null) {
				return unit;
			}
		}
		return null;
	}

	private static JSONObject score(String currId, String stuid) {
		for (Object o : data().getJSONArray("scores")) {
			JSONObject s = (JSONObject) o;
			if (s.getString("CurrID").equals(currId) && s.getString("stuid").equals(stuid)) {
				return s;
			}
		}
		return null;
	}

	/** A textbook's units: type 2 (learnt, with its best score) for scored units, 9 (unlocked) for the first unit and the one after a scored unit, 8 (locked) for the rest. */
	private Reply myCourses(String stuid, String materialId) {
		JSONObject material = Data.find(data().getJSONArray("materials"), "MaterialID", materialId);
		if (material == null) {
			return AppWebService.fail(0, "没有该教材");
		}
		List<JSONObject> info = new ArrayList<JSONObject>();
		boolean previousScored = true;
		for (Object o : material.getJSONArray("units")) {
			JSONObject unit = (JSONObject) o;
			JSONObject score = score(unit.getString("CurrID"), stuid);
			JSONObject row = new JSONObject();
			row.put("CurrID", unit.getString("CurrID"));
			row.put("CurrName", unit.getString("CurrName"));
			row.put("Scores", score == null ? 0 : score.getDoubleValue("NUM"));
			row.put("Type", score != null ? 2 : previousScored ? 9 : 8);
			previousScored = score != null;
			info.add(row);
		}
		return AppWebService.ok(info);
	}

	private Reply coursesList(String currId) {
		JSONObject unit = unit(currId);
		if (unit == null) {
			return AppWebService.fail(0, "没有该单元");
		}
		List<JSONObject> info = new ArrayList<JSONObject>();
		for (Object o : unit.getJSONArray("items")) {
			JSONObject item = (JSONObject) o;
			JSONObject row = new JSONObject();
			row.put("WordSentID", item.getString("WordSentID"));
			row.put("CurrID", currId);
			row.put("CHN", item.getString("CHN"));
			row.put("ENG", item.getString("ENG"));
			row.put("WordContent", SOUNDS + item.getString("WordSentID") + ".mp3");
			row.put("CL2", item.getString("CL2"));
			info.add(row);
		}
		return AppWebService.ok(info);
	}

	private static final Pattern ITEM = Pattern.compile(
			"<List><stuid>(.*?)</stuid><wordid>(.*?)</wordid><Currid>(.*?)</Currid><fen>(-?\\d+)</fen>.*?</List>");

	/** The unit's score is the average of its items' scores; the board keeps the student's best. fail = share of the others on the board scoring lower. */
	private Reply addLearnWord(String xml) {
		Matcher m = ITEM.matcher(xml);
		String stuid = null, currId = null;
		int sum = 0, count = 0;
		while (m.find()) {
			stuid = m.group(1);
			currId = m.group(3);
			sum += Integer.parseInt(m.group(4));
			count++;
		}
		if (count == 0 || Data.student(stuid) == null) {
			return AppWebService.fail(0, "提交的成绩无效");
		}
		int avg = Math.round((float) sum / count);
		JSONObject mine = score(currId, stuid);
		if (mine == null) {
			mine = new JSONObject();
			mine.put("CurrID", currId);
			mine.put("stuid", stuid);
			mine.put("NUM", 0);
			mine.put("ZHAN", 0);
			mine.put("likedBy", new JSONArray());
			data().getJSONArray("scores").add(mine);
		}
		mine.put("NUM", Math.max(mine.getIntValue("NUM"), avg));
		int others = 0, lower = 0;
		for (JSONObject s : board(currId)) {
			if (!s.getString("stuid").equals(stuid)) {
				others++;
				lower += s.getIntValue("NUM") < avg ? 1 : 0;
			}
		}
		JSONObject result = new JSONObject();
		result.put("newAvg", avg);
		result.put("maxFen", mine.getIntValue("NUM"));
		result.put("fail", others == 0 ? 100 : lower * 100 / others);
		List<JSONObject> info = new ArrayList<JSONObject>();
		info.add(result);
		return AppWebService.ok(info);
	}

	private static List<JSONObject> board(String currId) {
		List<JSONObject> board = new ArrayList<JSONObject>();
		for (Object o : data().getJSONArray("scores")) {
			if (((JSONObject) o).getString("CurrID").equals(currId)) {
				board.add((JSONObject) o);
			}
		}
		board.sort((a, b) -> b.getIntValue("NUM") - a.getIntValue("NUM"));
		return board;
	}

	/** The unit's board, best first, ten a page from page 0. */
	private Reply bangDan(String currId, String pageText) {
		int page = pageText.isEmpty() ? 0 : Integer.parseInt(pageText);
		List<JSONObject> board = board(currId);
		List<JSONObject> info = new ArrayList<JSONObject>();
		for (int i = page * PAGE_SIZE; i < board.size() && i < (page + 1) * PAGE_SIZE; i++) {
			JSONObject s = board.get(i);
			JSONObject row = new JSONObject();
			row.put("NUM", s.getIntValue("NUM"));
			row.put("stuid", s.getString("stuid"));
			row.put("ZHAN", s.getIntValue("ZHAN"));
			JSONObject student = Data.student(s.getString("stuid"));
			if (student != null) {
				row.put("StudentName", student.getString("mc"));
				row.put("Name", student.getString("xq"));
				row.put("Name1", student.getString("bj"));
			} else {
				JSONObject mate = Data.find(data().getJSONArray("classmates"), "stuid", s.getString("stuid"));
				row.put("StudentName", mate.getString("StudentName"));
				row.put("Name", mate.getString("Name"));
				row.put("Name1", mate.getString("Name1"));
			}
			info.add(row);
		}
		return AppWebService.ok(info, page, (board.size() + PAGE_SIZE - 1) / PAGE_SIZE);
	}

	/** One like per student and board entry; the answer carries the new count in "ms". */
	private Reply addZan(String currId, String liked, String by) {
		JSONObject s = score(currId, liked);
		if (s == null) {
			return AppWebService.fail(0, "该同学没有成绩");
		}
		JSONArray likedBy = s.getJSONArray("likedBy");
		if (likedBy.contains(by)) {
			return AppWebService.fail(0, "你已经赞过了");
		}
		likedBy.add(by);
		s.put("ZHAN", s.getIntValue("ZHAN") + 1);
		JSONObject result = new JSONObject();
		result.put("status", 1);
		result.put("msg", "点赞成功");
		result.put("ms", s.getIntValue("ZHAN"));
		return Reply.json(result);
	}

	/** An item's sound: a generated one-second WAV tone (16 kHz mono), its pitch from the item's place in the unit; 404 for an unknown item. */
	private Reply sound(String wordSentId) {
		int index = -1;
		for (Object m : data().getJSONArray("materials")) {
			for (Object u : ((JSONObject) m).getJSONArray("units")) {
				JSONArray items = ((JSONObject) u).getJSONArray("items");
				for (int i = 0; i < items.size(); i++) {
					if (items.getJSONObject(i).getString("WordSentID").equals(wordSentId)) {
						index = i;
					}
				}
			}
		}
		if (index < 0) {
			return Reply.status(404, "no sound " + wordSentId);
		}
		return Reply.wav(16000, 330 + 110 * index);
	}
}
