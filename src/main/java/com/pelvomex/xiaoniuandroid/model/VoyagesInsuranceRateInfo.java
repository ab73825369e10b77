package com.pelvomex.xiaoniuandroid.model;

import java.io.Serializable;

public class VoyagesInsuranceRateInfo implements Serializable {
	private String indemnityLimit;// 赔偿限额

	public String getIndemnityLimit() {
		return indemnityLimit;
	}
}
