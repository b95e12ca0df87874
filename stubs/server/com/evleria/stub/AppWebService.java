/*
 * Part of the server stand-in (see StubServer): http://203.0.113.10:9083/ws/APPWebService.asmx/<Method>,
 * answering in the envelope the app's parsers read: {status, msg, data: {totalnum, totalpage, currentpage, info}}.
 */
package com.evleria.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

public class AppWebService implements StubServer.Route {

	private static final String BASE = "/ws/APPWebService.asmx/";

	public Reply handle(Req req) throws Exception {
		if (!req.host.equals("203.0.113.10") || req.port != 9083 || !req.path.startsWith(BASE)) {
			return null;
		}
		switch (req.path.substring(BASE.length())) {
		case "EquimentInfo":
			return equimentInfo(req);
		default:
			return null;
		}
	}

	static Reply ok(List<?> info, int page, int totalPage) {
		JSONObject data = new JSONObject();
		data.put("totalnum", info.size());
		data.put("totalpage", totalPage);
		data.put("currentpage", page);
		data.put("info", info);
		JSONObject result = new JSONObject();
		result.put("status", 1);
		result.put("msg", "成功");
		result.put("data", data);
		return Reply.json(result);
	}

	static Reply ok(List<?> info) {
		return ok(info, 1, 1);
	}

	static Reply fail(int status, String msg) {
		JSONObject result = new JSONObject();
		result.put("status", status);
		result.put("msg", msg);
		return Reply.json(result);
	}

	/** The device check: unknown or frozen gives 0, unpaid -1; a paid account binds the first device that asks. */
	private Reply equimentInfo(Req req) {
		JSONObject student = Data.student(req.get("StudentAccount"));
		String serial = req.get("Serial");
		if (student == null) {
			return fail(0, "账号不存在");
		}
		if (serial.equals(student.getString("frozen_serial"))) {
			return fail(0, "该设备上的账号已冻结");
		}
		if (!student.getBooleanValue("paid")) {
			return fail(-1, "尚未开通，请先购买");
		}
		String bound = student.getString("serial");
		if (bound == null || bound.isEmpty()) {
			student.put("serial", serial);
		} else if (!bound.equals(serial)) {
			return fail(0, "该账号已在其他设备上使用");
		}
		return ok(new JSONArray());
	}
}
