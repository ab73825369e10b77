package com.pelvomex.xiaoniuandroid.json;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

	/**
	 * Parses a JSON object text; returns null when the text is not a JSON object.
	 */
	public static JSONObject str2JSONObj(String str) {
		try {
			return new JSONObject(str);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
}
