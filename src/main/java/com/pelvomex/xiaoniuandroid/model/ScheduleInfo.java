package com.pelvomex.xiaoniuandroid.model;

import java.io.Serializable;

public class ScheduleInfo implements Serializable {
	private String bizCode;// 业务编码
	private String status;// 状态
	private String time;// 时间
	private String desc;// 描述

	public String getBizCode() {
		return bizCode;
	}

	public void setBizCode(String bizCode) {
		this.bizCode = bizCode;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}
}
