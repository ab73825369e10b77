package com.pelvomex.xiaoniuandroid.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * One step of the progress strip on the dispatch detail page. itemType picks the step layout
 * (1 first, 2 middle, 3 last), itemStatus 1 draws the step grey and anything else blue, textShow
 * is the step number 1 to 4.
 */
public class DispatchDetailsTopInfo implements MultiItemEntity {
	private int itemType;
	private int itemStatus;
	private int textShow;

	public DispatchDetailsTopInfo(int itemType, int itemStatus, int textShow) {
		this.itemType = itemType;
		this.itemStatus = itemStatus;
		this.textShow = textShow;
	}

	@Override
	public int getItemType() {
		return itemType;
	}

	public int getItemStatus() {
		return itemStatus;
	}

	public int getTextShow() {
		return textShow;
	}
}
