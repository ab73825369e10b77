package com.pelvomex.xiaoniuandroid.model;

import java.io.Serializable;

public class OrderChargeCollectionInfo implements Serializable {
	private String collectionAccountType;// 代收账户类型
	private String collectionCompanyName;// 代收公司
	private String collectionUserName;// 代收人

	public String getCollectionAccountType() {
		return collectionAccountType;
	}

	public String getCollectionCompanyName() {
		return collectionCompanyName;
	}

	public String getCollectionUserName() {
		return collectionUserName;
	}
}
