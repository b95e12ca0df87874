/*
 * Part of the server stand-in (see StubServer): the data in stubs/data, read once and then kept in
 * memory, so that what is posted is read back.
 */
package com.evleria.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class Data {

	private static final Map<String, Object> files = new HashMap<String, Object>();

	public static File dir() {
		return new File(System.getProperty("stub.data", "stubs/data"));
	}

	/** The JSON file stubs/data/&lt;name&gt;.json. */
	public static synchronized Object load(String name) {
		Object json = files.get(name);
		if (json == null) {
			try {
				json = JSON.parse(new String(Files.readAllBytes(new File(dir(), name + ".json").toPath()), StandardCharsets.UTF_8));
			} catch (Exception e) {
				throw new IllegalStateException("stub data " + name, e);
			}
			files.put(name, json);
		}
		return json;
	}

	public static JSONArray array(String name) {
		return (JSONArray) load(name);
	}

	public static JSONObject object(String name) {
		return (JSONObject) load(name);
	}

	/** The first element of the array whose field key equals value, or null. */
	public static JSONObject find(JSONArray array, String key, String value) {
		for (int i = 0; i < array.size(); i++) {
			JSONObject o = array.getJSONObject(i);
			if (value.equals(o.getString(key))) {
				return o;
			}
		}
		return null;
	}

	public static JSONObject student(String dm) {
		return find(array("students"), "dm", dm);
	}
}
