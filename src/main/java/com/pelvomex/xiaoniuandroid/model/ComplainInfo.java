package com.pelvomex.xiaoniuandroid.model;

import java.io.Serializable;

public class ComplainInfo implements Serializable {
	private String complainTime;// 投诉时间
	private String comment;// 投诉内容

	public String getComplainTime() {
		return complainTime;
	}

	public String getComment() {
		return comment;
	}
}
