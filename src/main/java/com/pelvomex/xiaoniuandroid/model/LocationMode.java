package com.pelvomex.xiaoniuandroid.model;

import java.io.Serializable;

public class LocationMode implements Serializable {
	private String locationCode;// 定位方式编码
	private String locationType;// 定位方式类型
	private String locationName;// 定位方式名称

	public String getLocationCode() {
		return locationCode;
	}

	public void setLocationCode(String locationCode) {
		this.locationCode = locationCode;
	}

	public void setLocationType(String locationType) {
		this.locationType = locationType;
	}

	public void setLocationName(String locationName) {
		this.locationName = locationName;
	}
}
