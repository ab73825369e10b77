package com.pelvomex.xiaoniuandroid.model;

import java.io.Serializable;

public class VehicleAbstractTeamInfo implements Serializable {
	private String teamID;// 车队编号
	private String teamName;// 车队名称

	public String getTeamID() {
		return teamID;
	}

	public String getTeamName() {
		return teamName;
	}
}
