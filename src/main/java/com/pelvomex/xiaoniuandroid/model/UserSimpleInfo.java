package com.pelvomex.xiaoniuandroid.model;

import java.io.Serializable;

public class UserSimpleInfo implements Serializable {
	private String userID;// 用户编号
	private String userName;// 用户名
	private String companyID;// 公司编号
	private String companyName;// 公司名称
	private String mobile;// 手机
	private String portraitPhotoUrl;// 头像

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setCompanyID(String companyID) {
		this.companyID = companyID;
	}

	public String getCompanyName() {
		return companyName;
	}

	public String getMobile() {
		return mobile;
	}

	public String getPortraitPhotoUrl() {
		return portraitPhotoUrl;
	}
}
