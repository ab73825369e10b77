package com.pelvomex.xiaoniuandroid.model;

import java.io.Serializable;

public class CargoInsuranceRateInfo implements Serializable {
	private String cargoTypeName;// 货物类型名称
	private String premiumRate;// 费率

	public String getCargoTypeName() {
		return cargoTypeName;
	}

	public String getPremiumRate() {
		return premiumRate;
	}
}
