package com.pelvomex.xiaoniuandroid.json;

/**
 * The "body" part of a reply: {"code", "desc", "content"}; code >= 0 is success.
 */
public class Body {
	private int code;
	private String desc;
	private Content content;

	public Content getContent() {
		return content;
	}
}
