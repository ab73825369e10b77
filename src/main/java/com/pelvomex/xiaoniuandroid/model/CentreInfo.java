package com.pelvomex.xiaoniuandroid.model;

import java.io.Serializable;
import java.util.ArrayList;

public class CentreInfo implements Serializable {
	private String centreID;// 网点编号
	private String centreName;// 网点名称
	private String centreType;// 网点类型
	private String centreTypeID;// 网点类型编号
	private AddressInfo addressInfo;// 网点地址
	private LinkmanInfo linkmanInfo;// 联系人
	private ArrayList<CentreBizInfo> arrCentreBizInfo;// 网点业务
	private String bizTime;// 营业时间
	private String desc;// 说明

	public void setCentreID(String centreID) {
		this.centreID = centreID;
	}

	public void setCentreName(String centreName) {
		this.centreName = centreName;
	}

	public String getCentreType() {
		return centreType;
	}

	public void setCentreType(String centreType) {
		this.centreType = centreType;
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

	public ArrayList<CentreBizInfo> getArrCentreBizInfo() {
		return arrCentreBizInfo;
	}

	public void setArrCentreBizInfo(ArrayList<CentreBizInfo> arrCentreBizInfo) {
		this.arrCentreBizInfo = arrCentreBizInfo;
	}

	public void setBizTime(String bizTime) {
		this.bizTime = bizTime;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}
}
