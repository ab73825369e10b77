package com.pelvomex.xiaoniuandroid.model;

import android.text.TextUtils;

import java.io.Serializable;

public class CityInfo implements Serializable {
	private String cityCode;// 城市编码
	private String cityName;// 城市名称, 如 "浙江省,丽水市,景宁县"

	/**
	 * Returns one part of the comma-separated city name: level 0 is the province, 1 the city, 2 the
	 * district. A name with fewer parts gives its last part; a name without commas comes back whole.
	 */
	public String getCityNameByLevel(int level) {
		if (TextUtils.isEmpty(cityName)) {
			return cityName;
		}
		String[] parts = cityName.split(",");
		return level < parts.length ? parts[level] : parts[parts.length - 1];
	}

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}
}
