/*
 * Serializable holder for one entry shown in a list: its value, image address, description,
 * identifier, type, sort key, a detail-image flag and a selection status. All members are plain
 * getters and setters with no checks, so every object field stays null and the flag stays false
 * until a caller sets it.
 */
package com.pelvomex.xiaoniuandroid.model;

import java.io.Serializable;

public class ListItemInfo implements Serializable {

	private String	ItemValue;// 显示项的内容
	private String	ItemImgUrl;// 显示项的图片地址
	private String	ItemDesc;// 显示项的描述说明
	private String	ItemID;// 显示项的标记,通常与ItemValue相同
	private String ItemType;//显示项类型

	/**
	 * Sort key for the entry, kept as given; null until set.
	 */
	private String	sortLetters;

	private boolean	isShowDetailImg;

	/**
	 * Null until setStatus is called, so readers must handle a missing status as well as the five
	 * enum values.
	 */
	private ItemStatus status;

	/**
	 * Selection state of an entry; as an enum it serializes by constant name, so renaming a
	 * constant breaks previously serialized data.
	 */
	public enum ItemStatus
	{
		ADDED,  // 已选择
		UNADD,  // 未选择
		OWN, // 自己
		UNKNOW,  // 不明
		NOINFO // 物流企业未上图
	}

	public String getItemValue() {
		return ItemValue;
	}


	public void setItemValue(String itemValue) {
		ItemValue = itemValue;
	}


	public String getItemImgUrl() {
		return ItemImgUrl;
	}


	public void setItemImgUrl(String itemImgUrl) {
		ItemImgUrl = itemImgUrl;
	}


	public String getItemDesc() {
		return ItemDesc;
	}


	public void setItemDesc(String itemDesc) {
		ItemDesc = itemDesc;
	}


	public String getItemType() {
		return ItemType;
	}


	public void setItemType(String itemType) {
		ItemType = itemType;
	}

	public String getItemID() {
		return ItemID;
	}

	public void setItemID(String itemID) {
		ItemID = itemID;
	}

	public boolean isShowDetailImg() {
		return isShowDetailImg;
	}

	public void setIsShowDetailImg(boolean isShowDetailImg) {
		this.isShowDetailImg = isShowDetailImg;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}

	public ItemStatus getStatus() {
		return status;
	}

	public void setStatus(ItemStatus status) {
		this.status = status;
	}
}
