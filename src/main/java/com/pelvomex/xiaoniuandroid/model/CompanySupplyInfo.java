package com.pelvomex.xiaoniuandroid.model;

import java.io.Serializable;

public class CompanySupplyInfo implements Serializable {
	private String companySupplyName;// 加油站名称
	private String oilGasPrice;// 油价
	private String distance;// 距离(km)
	private String longitude;// 经度
	private String latitude;// 纬度
	private LinkmanInfo linkmanInfo;// 联系人及地址

	public String getCompanySupplyName() {
		return companySupplyName;
	}

	public String getOilGasPrice() {
		return oilGasPrice;
	}

	public String getDistance() {
		return distance;
	}

	public String getLongitude() {
		return longitude;
	}

	public String getLatitude() {
		return latitude;
	}

	public LinkmanInfo getLinkmanInfo() {
		return linkmanInfo;
	}
}
