package com.pelvomex.xiaoniuandroid.model;

import java.io.Serializable;

public class AgingTypeModeInfo implements Serializable {
	private String agingType;// 时效类型编码
	private String agingTypeDesc;// 时效类型描述

	public String getAgingType() {
		return agingType;
	}

	public void setAgingType(String agingType) {
		this.agingType = agingType;
	}

	public String getAgingTypeDesc() {
		return agingTypeDesc;
	}

	public void setAgingTypeDesc(String agingTypeDesc) {
		this.agingTypeDesc = agingTypeDesc;
	}
}
