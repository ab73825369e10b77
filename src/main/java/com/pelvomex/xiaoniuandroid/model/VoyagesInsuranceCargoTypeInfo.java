package com.pelvomex.xiaoniuandroid.model;

import java.io.Serializable;

public class VoyagesInsuranceCargoTypeInfo implements Serializable {
	private String cargoTypeDesc;// 货物类型

	public String getCargoTypeDesc() {
		return cargoTypeDesc;
	}
}
