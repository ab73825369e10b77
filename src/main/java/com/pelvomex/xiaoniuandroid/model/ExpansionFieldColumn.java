package com.pelvomex.xiaoniuandroid.model;

import java.io.Serializable;

public class ExpansionFieldColumn implements Serializable {
	private String columnID;// 扩展字段编号
	private String columnName;// 扩展字段名称
	private String columnValue;// 扩展字段值
	private String type;// 字段类型编码, 如 2521006 照片

	public String getColumnID() {
		return columnID;
	}

	public void setColumnID(String columnID) {
		this.columnID = columnID;
	}

	public String getColumnName() {
		return columnName;
	}

	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}

	public String getColumnValue() {
		return columnValue;
	}

	public void setColumnValue(String columnValue) {
		this.columnValue = columnValue;
	}

	public String getType() {
		return type;
	}
}
