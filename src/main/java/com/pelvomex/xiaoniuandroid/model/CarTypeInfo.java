package com.pelvomex.xiaoniuandroid.model;

import java.io.Serializable;

public class CarTypeInfo implements Serializable {
	private String carType;// 车型编码

	public String getCarType() {
		return carType;
	}
}
