package com.pelvomex.xiaoniuandroid.model;

import java.io.Serializable;

public class FieldEnumInfo implements Serializable {
	private String fieldEnumID;// 选项编号
	private String fieldEnumValue;// 选项值

	public String getFieldEnumID() {
		return fieldEnumID;
	}

	public String getFieldEnumValue() {
		return fieldEnumValue;
	}
}
