package com.pelvomex.xiaoniuandroid.model;

import java.io.Serializable;

public class InvitationInfo implements Serializable {
	private String name;// 姓名
	private String mobile;// 手机

	public void setName(String name) {
		this.name = name;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
}
