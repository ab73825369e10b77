package com.pelvomex.xiaoniuandroid.model;

import java.io.Serializable;

public class CentreTypeInfo implements Serializable {
	private String id;
	private String centreTypeId;// 网点类型编码
	private String centreTypeValue;// 网点类型名称

	public void setId(String id) {
		this.id = id;
	}

	public String getCentreTypeId() {
		return centreTypeId;
	}

	public void setCentreTypeId(String centreTypeId) {
		this.centreTypeId = centreTypeId;
	}

	public String getCentreTypeValue() {
		return centreTypeValue;
	}

	public void setCentreTypeValue(String centreTypeValue) {
		this.centreTypeValue = centreTypeValue;
	}
}
