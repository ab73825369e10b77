package com.pelvomex.xiaoniuandroid.model;

import java.io.Serializable;

public class LocalAddressInfo implements Serializable {
	private String cityCode;// 城市编码
	private String cityName;// 城市名称
	private String address;// 地址

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
