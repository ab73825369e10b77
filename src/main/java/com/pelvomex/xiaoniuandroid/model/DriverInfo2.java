package com.pelvomex.xiaoniuandroid.model;

import java.io.Serializable;

public class DriverInfo2 implements Serializable {
	private String driverID;// 司机编号
	private String mobile;// 手机

	public String getDriverID() {
		return driverID;
	}

	public String getMobile() {
		return mobile;
	}
}
