package com.pelvomex.xiaoniuandroid.model;

import java.io.Serializable;
import java.util.ArrayList;

public class TraceInfo implements Serializable {
	private String dispatchID;// 运单编号
	private String locationModeID;// 定位方式编码
	private String locationMode;// 定位方式
	private String deviceCode;// 设备编号
	private ArrayList<ScheduleInfo> arrScheduleInfo;// 进度

	public void setDispatchID(String dispatchID) {
		this.dispatchID = dispatchID;
	}

	public void setLocationModeID(String locationModeID) {
		this.locationModeID = locationModeID;
	}

	public String getLocationMode() {
		return locationMode;
	}

	public void setLocationMode(String locationMode) {
		this.locationMode = locationMode;
	}

	public String getDeviceCode() {
		return deviceCode;
	}

	public void setDeviceCode(String deviceCode) {
		this.deviceCode = deviceCode;
	}

	public ArrayList<ScheduleInfo> getArrScheduleInfo() {
		return arrScheduleInfo;
	}

	public void setArrScheduleInfo(ArrayList<ScheduleInfo> arrScheduleInfo) {
		this.arrScheduleInfo = arrScheduleInfo;
	}
}
