/*
 * Splits a JSON reply into its header and body, then maps the body with Gson into a Body to pull
 * out its Content.
 */
package com.pelvomex.xiaoniuandroid.json;

import android.content.Context;

import com.google.gson.Gson;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.utils.ViewUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class DoResponse {

	public static Response json2Response(String resString) {
		JSONObject objRes = JsonUtils.str2JSONObj(resString);
		Object headerObject = null;
		Object bodyObject = null;

		// Both parts are first read as objects; if either is not an object, both are read again as
		// arrays. When the header is an object but the body is not, the header object is kept and
		// the body stays null.
		try {
			headerObject = objRes.getJSONObject(Response.RES_KEY_HEADER);
			bodyObject = objRes.getJSONObject(Response.RES_KEY_BODY);
		} catch (JSONException e) {
			try {
				headerObject = objRes.getJSONArray(Response.RES_KEY_HEADER);
				bodyObject = objRes.getJSONArray(Response.RES_KEY_BODY);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

		}

		Response res = new Response();
		res.header = headerObject;
		res.body = bodyObject;
		return res;
	}

	public static Content getJsonContentObject(String jsonStr, Context context) {
		Content content = null;
		Gson gson = new Gson();
		Body body = null;
		Response res = DoResponse.json2Response(jsonStr);
		// json2Response always returns a new Response, so the else branch runs when the body
		// could not be read.
		if (res != null && res.body != null) {
			// The body is written back to JSON text for Gson. A missing content field gives a null
			// result without any alert.
			body = gson.fromJson(res.body.toString(), Body.class);
			if (body == null || body.getContent() == null) {

			} else {
				content = body.getContent();
			}
		} else {
			ViewUtils.alertMessage(context,context.getResources().getString(R.string.desc_unknow_error));
		}
		return content;
	}
}
