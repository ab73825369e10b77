package com.pelvomex.xiaoniuandroid.model;

import java.io.Serializable;

/**
 * A city of the dispatch routes and how many routes start there; the list is handed to the city
 * picker as a Serializable extra.
 */
public class DispatchCityGroupInfo implements Serializable {
	private String cityCode;// 城市编码
	private String city;// 城市名称
	private int count;// 线路数

	public DispatchCityGroupInfo(String cityCode, String city, int count) {
		this.cityCode = cityCode;
		this.city = city;
		this.count = count;
	}

	public String getCityCode() {
		return cityCode;
	}

	public String getCity() {
		return city;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
