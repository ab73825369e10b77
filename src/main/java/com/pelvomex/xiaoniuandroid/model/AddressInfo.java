package com.pelvomex.xiaoniuandroid.model;

import com.pelvomex.xiaoniuandroid.utils.DisplayUtils;

import java.io.Serializable;

/**
 * An address: a city from the city picker (a comma-separated name such as "浙江省,丽水市,景宁县" and
 * its code) plus the street part.
 */
public class AddressInfo implements Serializable {
	private String addressID;// 地址编号
	private String cityCode;// 城市编码
	private String cityName;// 城市名称
	private String cityShortName;// 城市简称
	private String address;// 详细地址

	/**
	 * The short city text (DisplayUtils.getCityShortName) followed by the street, e.g.
	 * "浙江省丽水市景宁县" + "鹤溪中路1号". The city comes from cityShortName, or from cityName when
	 * only that one is set; a missing part is left out, so the result is never null.
	 */
	public String getFullAddress() {
		String city = cityShortName;
		if (city == null || city.length() == 0) {
			city = cityName;
		}
		return DisplayUtils.getCityShortName(city) + (address == null ? "" : address);
	}

	public void setAddressID(String addressID) {
		this.addressID = addressID;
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

	public String getCityShortName() {
		return cityShortName;
	}

	public void setCityShortName(String cityShortName) {
		this.cityShortName = cityShortName;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
