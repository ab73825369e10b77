/*
 * Wraps the list of news items for one news entry.
 */
package com.pelvomex.xiaoniuandroid.model;

import java.util.ArrayList;

public class NewContent {

	private ArrayList<NewItemInfo> news_item;

	public ArrayList<NewItemInfo> getNews_item() {
		// Never returns null, but the empty list returned for a null field is a new object, so
		// items added to it are lost.
		return news_item == null ? new ArrayList<NewItemInfo>() : news_item;
	}

	public void setNews_item(ArrayList<NewItemInfo> news_item) {
		this.news_item = news_item;
	}
}
