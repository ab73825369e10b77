package com.pelvomex.xiaoniuandroid.model;

import java.io.Serializable;

public class PolicyObjectInfo implements Serializable {
	private String orgType;// 组织类型
	private String name;// 名称
	private String certificateNo;// 证件号
	private LinkmanInfo linkmanInfo;// 联系人

	public String getOrgType() {
		return orgType;
	}

	public void setOrgType(String orgType) {
		this.orgType = orgType;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCertificateNo() {
		return certificateNo;
	}

	public void setCertificateNo(String certificateNo) {
		this.certificateNo = certificateNo;
	}

	public LinkmanInfo getLinkmanInfo() {
		return linkmanInfo;
	}

	public void setLinkmanInfo(LinkmanInfo linkmanInfo) {
		this.linkmanInfo = linkmanInfo;
	}
}
