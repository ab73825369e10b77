/*
 * RespHandler over JsonObject; parse always returns null and getServerTime has an empty body.
 */
package com.pelvomex.xiaoniuandroid.network.handlers;

import com.google.gson.JsonObject;

public class EvaluateHandler implements RespHandler<Object, JsonObject> {
	@Override
	public Object parse(JsonObject jsonRoot) {
		return null;
	}

	@Override
	public void getServerTime(JsonObject jsonObject) {
	}
}
