/*
 * Part of the server stand-in (see StubServer): the campuses (DataMigration.ashx?type=3, from
 * stubs/data/campus.json) and the AMap place search that the AMap stand-in asks
 * (http://restapi.amap.stub/place/text, from stubs/data/campus_places.json): the places of the city whose
 * name, address or type holds the keyword, inside the polygon's box "lng,lat|lng,lat", paged by offset and page.
 * A campus's logo (http://203.0.113.10:9083/xiaoqu/logo<id>.png) is a PNG made here, one colour per campus.
 */
package com.evleria.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.Color;

public class Campus implements StubServer.Route {

	public Reply handle(Req req) throws Exception {
		if (req.is("203.0.113.10", 8080, "/api/DataMigration.ashx") && req.get("type").equals("3")) {
			return Reply.json(Data.array("campus"));
		}
		if (req.is("restapi.amap.stub", 80, "/place/text")) {
			return places(req);
		}
		if (req.host.equals("203.0.113.10") && req.port == 9083 && req.path.matches("/xiaoqu/logo\\d+\\.png")) {
			return logo(Integer.parseInt(req.path.replaceAll("\\D", "")));
		}
		return null;
	}

	private Reply logo(int id) throws Exception {
		return Reply.png(64, 64, Color.HSBtoRGB(id * 0.27f % 1, 0.6f, 0.85f) & 0xffffff);
	}

	private Reply places(Req req) {
		String keyword = req.get("keywords").trim();
		double[] box = null;
		if (!req.get("polygon").isEmpty()) {
			String[] c = req.get("polygon").split("[,|]");
			box = new double[] { Double.parseDouble(c[0]), Double.parseDouble(c[1]), Double.parseDouble(c[2]), Double.parseDouble(c[3]) };
		}
		JSONArray found = new JSONArray();
		for (Object o : Data.array("campus_places")) {
			JSONObject p = (JSONObject) o;
			String[] loc = p.getString("location").split(",");
			double lng = Double.parseDouble(loc[0]), lat = Double.parseDouble(loc[1]);
			boolean matches = !keyword.isEmpty() && (p.getString("name").contains(keyword) || p.getString("address").contains(keyword)
					|| p.getString("type").contains(keyword));
			boolean inCity = req.get("city").isEmpty() || req.get("city").equals(p.getString("city"));
			boolean inType = req.get("types").isEmpty() || req.get("types").equals(p.getString("type"));
			boolean inBox = box == null || (lng >= box[0] && lat >= box[1] && lng <= box[2] && lat <= box[3]);
			if (matches && inCity && inType && inBox) {
				found.add(p);
			}
		}
		int size = Math.max(1, Integer.parseInt(req.get("offset").isEmpty() ? "10" : req.get("offset")));
		int page = Math.max(1, Integer.parseInt(req.get("page").isEmpty() ? "1" : req.get("page")));
		JSONObject result = new JSONObject();
		result.put("count", found.size());
		result.put("pois", new JSONArray(found.subList(Math.min(found.size(), (page - 1) * size), Math.min(found.size(), page * size))));
		return Reply.json(result);
	}
}
