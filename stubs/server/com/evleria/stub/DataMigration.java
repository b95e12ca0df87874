/*
 * Part of the server stand-in (see StubServer): http://203.0.113.10:8080/api/DataMigration.ashx?type=...
 */
package com.evleria.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class DataMigration implements StubServer.Route {

	public Reply handle(Req req) throws Exception {
		if (!req.is("203.0.113.10", 8080, "/api/DataMigration.ashx")) {
			return null;
		}
		switch (req.get("type")) {
		case "6":
			return login(req);
		case "checkUpdate":
			return version();
		default:
			return null;
		}
	}

	/** The version the servers offer, with the address of its APK. */
	static Reply version() {
		JSONObject version = Data.object("version").clone();
		version.remove("apkSize");
		return Reply.json(version);
	}

	/** Phone and password must match a student; a name other than the device's "android" must be the student's account name. */
	private Reply login(Req req) {
		JSONObject result = new JSONObject();
		JSONObject student = Data.find(Data.array("students"), "dh", req.get("dh"));
		String name = req.get("name");
		if (student == null || !student.getString("password").equals(req.get("login_password"))) {
			result.put("isErr", 1);
			result.put("msg", "手机号或密码错误");
		} else if (!"android".equals(name) && !name.equals(student.getString("account_name"))) {
			result.put("isErr", 1);
			result.put("msg", "账户名称不正确");
		} else {
			JSONArray students = new JSONArray();
			for (Object o : Data.array("students")) {
				if (req.get("dh").equals(((JSONObject) o).getString("dh"))) {
					JSONObject s = ((JSONObject) o).clone();
					s.remove("password");
					students.add(s);
				}
			}
			result.put("isErr", 0);
			result.put("msg", "登录成功");
			result.put("students", students);
		}
		return Reply.json(result);
	}
}
