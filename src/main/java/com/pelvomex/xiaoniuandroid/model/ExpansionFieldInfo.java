package com.pelvomex.xiaoniuandroid.model;

import java.io.Serializable;
import java.util.ArrayList;

public class ExpansionFieldInfo implements Serializable {
	private String expansionFieldID;// 扩展字段编号
	private String fieldName;// 字段名称
	private Long fieldType;// 字段类型 2521000~2521007
	private int isEmpty;// 非0为必填
	private ArrayList<FieldEnumInfo> arrFieldEnumInfo;// 可选项

	public String getExpansionFieldID() {
		return expansionFieldID;
	}

	public String getFieldName() {
		return fieldName;
	}

	public Long getFieldType() {
		return fieldType;
	}

	public int getIsEmpty() {
		return isEmpty;
	}

	public ArrayList<FieldEnumInfo> getArrFieldEnumInfo() {
		return arrFieldEnumInfo;
	}
}
