/*
 * Holds a reply's header and body, each a JSONObject, a JSONArray or null.
 */
package com.pelvomex.xiaoniuandroid.json;

public class Response {
	public static String RES_KEY_HEADER = "header";
	public static String RES_KEY_BODY = "body";

	public Object header;
	public Object body;
	
	
}
