package com.pelvomex.xiaoniuandroid.model;

import java.io.Serializable;

public class ChargeCollectionAccountInfo implements Serializable {
	private String companyID;// 代收公司编号
	private String companyName;// 代收公司
	private String userID;// 代收人编号
	private String userName;// 代收人
	private String mobile;// 代收人手机
	private String collectionAccountType;// 代收账户类型
	private boolean check;// 列表中是否选中(本地)

	public String getCompanyID() {
		return companyID;
	}

	public String getCompanyName() {
		return companyName;
	}

	public String getUserID() {
		return userID;
	}

	public String getUserName() {
		return userName;
	}

	public String getMobile() {
		return mobile;
	}

	public String getCollectionAccountType() {
		return collectionAccountType;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}
}
