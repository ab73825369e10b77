package com.pelvomex.xiaoniuandroid.model;

import java.io.Serializable;

public class TransportModeInfo implements Serializable {
	private String transportType;// 运输方式编码
	private String transportTypeDesc;// 运输方式描述

	public String getTransportType() {
		return transportType;
	}

	public void setTransportType(String transportType) {
		this.transportType = transportType;
	}

	public String getTransportTypeDesc() {
		return transportTypeDesc;
	}

	public void setTransportTypeDesc(String transportTypeDesc) {
		this.transportTypeDesc = transportTypeDesc;
	}
}
