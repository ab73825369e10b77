package com.pelvomex.xiaoniuandroid.model;

import java.io.Serializable;

public class TrajectoryInfo implements Serializable {
	private String currentAddress;// 当前位置
	private String destinationTime;// 预计到达时间
	private String c2dDistance;// 距目的地距离(km)

	public String getCurrentAddress() {
		return currentAddress;
	}

	public String getDestinationTime() {
		return destinationTime;
	}

	public String getC2dDistance() {
		return c2dDistance;
	}
}
