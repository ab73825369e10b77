package com.pelvomex.xiaoniuandroid.model;

import java.io.Serializable;

public class QuotationAbstractInfo implements Serializable {
	private int status;// 报价状态
	private UserAbstractInfo userAbstractInfo;// 报价人

	public int getStatus() {
		return status;
	}

	public UserAbstractInfo getUserAbstractInfo() {
		return userAbstractInfo;
	}
}
