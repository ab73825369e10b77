/*
 * Serializable news entry with a media id, update time and a NewContent body. getContent never
 * returns null.
 */
package com.pelvomex.xiaoniuandroid.model;

import java.io.Serializable;

public class NewsInfo implements Serializable{
	private String media_id;

	private String updateTime;

	private NewContent content;

	public String getMedia_id() {
		return media_id;
	}

	public void setMedia_id(String media_id) {
		this.media_id = media_id;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public NewContent getContent() {
		// Returns a new empty NewContent when none is set, and that object is not stored, so
		// changes to it are not kept.
		return content == null ? new NewContent() : content;
	}

	/**
	 * The setter is named setContents but sets the field that getContent reads.
	 */
	public void setContents(NewContent content) {
		this.content = content;
	}

}
