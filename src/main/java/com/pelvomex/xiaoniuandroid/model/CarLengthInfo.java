package com.pelvomex.xiaoniuandroid.model;

import java.io.Serializable;

public class CarLengthInfo implements Serializable {
	private String carLength;// 车长编码

	public String getCarLength() {
		return carLength;
	}
}
