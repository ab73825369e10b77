package com.pelvomex.xiaoniuandroid.model;

import java.io.Serializable;

public class CentreAbstractInfo implements Serializable {
	private String centreID;// 网点编号
	private String centreName;// 网点名称
	private AddressInfo addressInfo;// 网点地址
	private LinkmanInfo linkmanInfo;// 联系人

	public String getCentreID() {
		return centreID;
	}

	public void setCentreID(String centreID) {
		this.centreID = centreID;
	}

	public String getCentreName() {
		return centreName;
	}

	public void setCentreName(String centreName) {
		this.centreName = centreName;
	}

	public AddressInfo getAddressInfo() {
		return addressInfo;
	}

	public void setAddressInfo(AddressInfo addressInfo) {
		this.addressInfo = addressInfo;
	}

	public LinkmanInfo getLinkmanInfo() {
		return linkmanInfo;
	}

	public void setLinkmanInfo(LinkmanInfo linkmanInfo) {
		this.linkmanInfo = linkmanInfo;
	}
}
