package com.pelvomex.xiaoniuandroid.model;

import java.io.Serializable;

public class CompanyQryParamInfo implements Serializable {
	private String companyID;// 公司编号
	private String companyName;// 公司名称
	private String adminName;// 管理员
	private String adminMobile;// 管理员手机

	public String getCompanyID() {
		return companyID;
	}

	public String getCompanyName() {
		return companyName;
	}

	public String getAdminName() {
		return adminName;
	}

	public String getAdminMobile() {
		return adminMobile;
	}
}
