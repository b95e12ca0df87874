/*
 * Part of the server stand-in (see StubServer): the plaza's textbook audio and elite classes.
 * DataMigration.ashx type=8 (books), type=9 (a book's units), type=10 (a unit's audio list), the audio
 * files on the 9083 file host (generated tones as WAV, no recorded material), ClassSummaryList on the
 * 8081 site, the article requests as the app sends them (DataMigration.ashx?ClassSummary?LevelNo=<id>
 * and type=2 for the two fixed articles held here) and the registration page. Data: stubs/data/plaza_*.json.
 */
package com.evleria.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class Plaza implements StubServer.Route {

	static final String FILES = "http://203.0.113.10:9083/Audio/";

	public Reply handle(Req req) throws Exception {
		if (req.is("203.0.113.10", 8080, "/api/DataMigration.ashx")) {
			return dataMigration(req);
		}
		if (req.host.equals("203.0.113.10") && req.port == 9083 && req.path.startsWith("/Audio/")) {
			return audioFile(req.path.substring("/Audio/".length()).split("/"));
		}
		if (req.is("school-server.example", 8081, "/ClassSummaryList")) {
			JSONArray list = new JSONArray();
			for (Object o : Data.object("plaza_classes").getJSONArray("list")) {
				JSONObject item = ((JSONObject) o).clone();
				item.remove("archives_content");
				item.remove("post_time");
				list.add(item);
			}
			return Reply.json(list);
		}
		if (req.is("www.register-service.example", 8081, "/StudentAudioRegister/Register.aspx")) {
			return Reply.text("text/html; charset=utf-8", "<html><body><h3>注册移动助教</h3><p>设备: "
					+ req.get("imei") + "</p><form method=\"post\"><input name=\"phone\"/><input type=\"submit\" value=\"注册\"/></form></body></html>");
		}
		return null;
	}

	private Reply dataMigration(Req req) {
		if (req.params.containsKey("ClassSummary?LevelNo")) {
			JSONObject item = Data.find(Data.object("plaza_classes").getJSONArray("list"), "ClassSummaryId", req.get("ClassSummary?LevelNo"));
			return item == null ? Reply.status(404, "no class summary") : Reply.json(item);
		}
		switch (req.get("type")) {
		case "8": {
			JSONArray books = new JSONArray();
			for (Object o : Data.array("plaza_books")) {
				JSONObject book = ((JSONObject) o).clone();
				book.remove("units");
				books.add(book);
			}
			return Reply.json(books);
		}
		case "9": {
			JSONArray units = new JSONArray();
			for (Object unit : units(req.get("bookNo"))) {
				JSONObject u = ((JSONObject) unit).clone();
				u.remove("audio");
				units.add(u);
			}
			return Reply.json(units);
		}
		case "10": {
			JSONArray audio = new JSONArray();
			JSONObject unit = Data.find(units(req.get("bookNo")), "UnitNo", req.get("unitNo"));
			JSONArray names = unit == null ? new JSONArray() : unit.getJSONArray("audio");
			for (int i = 0; i < names.size(); i++) {
				JSONObject a = new JSONObject(true);
				a.put("AudioName", names.getString(i));
				a.put("FilePath", FILES + req.get("bookNo") + "/" + req.get("unitNo") + "/" + (i + 1) + ".wav");
				audio.add(a);
			}
			return Reply.json(audio);
		}
		case "2": {
			// only the fixed articles held here; the other articles are the News part's
			for (Object o : Data.object("plaza_classes").getJSONArray("archives")) {
				JSONObject a = (JSONObject) o;
				if (a.getString("archives_id").equals(req.get("archives_id")) && a.getString("type_id").equals(req.get("type_id"))) {
					return Reply.json(a);
				}
			}
			return null;
		}
		default:
			return null;
		}
	}

	private static JSONArray units(String bookNo) {
		JSONObject book = Data.find(Data.array("plaza_books"), "BookNo", bookNo);
		return book == null ? new JSONArray() : book.getJSONArray("units");
	}

	/** <bookNo>/<unitNo>/<n>.wav of a unit that has an n-th audio: a tone, pitch by n, one second long. */
	private Reply audioFile(String[] parts) {
		JSONObject unit = parts.length == 3 ? Data.find(units(parts[0]), "UnitNo", parts[1]) : null;
		int n;
		try {
			n = Integer.parseInt(parts[2].replace(".wav", ""));
		} catch (Exception e) {
			n = 0;
		}
		if (unit == null || n < 1 || n > unit.getJSONArray("audio").size()) {
			return Reply.status(404, "no audio");
		}
		return Reply.wav(8000, 220 * (n + 1));
	}
}
