/*
 * Part of the server stand-in (see StubServer): the News and More tabs' calls. DataMigration.ashx
 * type=5 (categories), type=1 (a category's articles by page; with news=123 the category's banner
 * articles, those with a PicUrl), type=2 (one article by archives_id, and type_id when given); the
 * CMS's Sdk/checkUpdate; the pictures under /cms/Public/Upload/Pic/ (on the CMS and the images host)
 * named in the data, generated as PNGs; the APK the CMS offers. Data: stubs/data/news.json.
 */
package com.evleria.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;


public class News implements StubServer.Route {

	private static final String PIC = "/cms/Public/Upload/Pic/";

	public Reply handle(Req req) throws Exception {
		JSONObject news = Data.object("news");
		if (req.is("203.0.113.10", 8080, "/api/DataMigration.ashx")) {
			switch (req.get("type")) {
			case "5":
				return Reply.json(news.getJSONArray("categories"));
			case "1":
				return Reply.json(list(news, req));
			case "2":
				JSONObject article = Data.find(news.getJSONArray("articles"), "archives_id", req.get("archives_id"));
				if (article == null || !(req.get("type_id").isEmpty() || req.get("type_id").equals(article.getString("type_id")))) {
					return null; // another area's article, or none (the server then answers 404)
				}
				return Reply.json(article);
			default:
				return null;
			}
		}
		if (req.is("school-server.example", 88, "/cms/index.php/Sdk/checkUpdate")) {
			return DataMigration.version();
		}
		if ((req.host.equals("school-server.example") || req.host.equals("images.example")) && req.port == 88
				&& req.path.startsWith(PIC) && pictureNamed(news, req.path.substring(PIC.length()))) {
			int seed = req.path.hashCode();
			return Reply.png(120, 90, (seed >> 16 & 0xff) << 16 | (seed >> 8 & 0xff) << 8 | (seed | 0x40) & 0xff);
		}
		JSONObject version = Data.object("version");
		if (req.url.equals(version.getString("apk"))) {
			byte[] apk = new byte[version.getIntValue("apkSize")];
			for (int i = 0; i < apk.length; i++) {
				apk[i] = (byte) (i * 31);
			}
			return new Reply(200, "application/vnd.android.package-archive", apk);
		}
		return null;
	}

	/** One page (1-based, pageSize long) of the category's articles, or of its banner articles. */
	private JSONArray list(JSONObject news, Req req) {
		boolean banner = !req.get("news").isEmpty();
		int size = news.getIntValue("pageSize");
		int page = Math.max(1, Integer.parseInt(req.get("page").isEmpty() ? "1" : req.get("page")));
		JSONArray all = new JSONArray();
		for (Object o : news.getJSONArray("articles")) {
			JSONObject a = (JSONObject) o;
			if (a.getString("type_id").equals(req.get("type_id")) && (!banner || a.containsKey("PicUrl"))) {
				JSONObject row = new JSONObject(true);
				row.put("archives_id", a.getString("archives_id"));
				row.put("archives_title", a.getString("archives_title"));
				if (banner) {
					row.put("type_id", a.getString("type_id"));
					row.put("PicUrl", a.getString("PicUrl"));
				} else {
					row.put("archives_image", a.getString("archives_image"));
					row.put("archives_des", a.getString("archives_des"));
				}
				all.add(row);
			}
		}
		JSONArray out = new JSONArray();
		for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
			out.add(all.get(i));
		}
		return out;
	}

	/** A picture is there when the data names it: an image URL, or a gallery picture (also without "_S"). */
	private boolean pictureNamed(JSONObject news, String name) {
		for (Object o : news.getJSONArray("articles")) {
			JSONObject a = (JSONObject) o;
			if (a.getString("archives_image").endsWith("/" + name) || a.getString("PicUrl") != null && a.getString("PicUrl").endsWith("/" + name)) {
				return true;
			}
			JSONArray pics = a.getJSONArray("pics");
			for (int i = 0; pics != null && i < pics.size(); i++) {
				String pic = pics.getJSONObject(i).getString("pic");
				if (name.equals(pic) || name.equals(pic.replaceAll("_S", ""))) {
					return true;
				}
			}
		}
		return false;
	}
}
