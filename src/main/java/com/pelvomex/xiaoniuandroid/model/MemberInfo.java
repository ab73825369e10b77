package com.pelvomex.xiaoniuandroid.model;

import java.io.Serializable;

public class MemberInfo implements Serializable {
	private CompanyAbstractInfo companyAbstractInfo;// 公司
	private LinkmanInfo linkmanInfo;// 联系人

	public CompanyAbstractInfo getCompanyAbstractInfo() {
		return companyAbstractInfo;
	}

	public LinkmanInfo getLinkmanInfo() {
		return linkmanInfo;
	}
}
