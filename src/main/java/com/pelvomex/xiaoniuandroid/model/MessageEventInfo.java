package com.pelvomex.xiaoniuandroid.model;

/**
 * EventBus event that carries a plain text message between screens.
 */
public class MessageEventInfo {
	private String message;

	public MessageEventInfo(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
}
