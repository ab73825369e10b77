/*
 * Serializable record of one position fix: longitude and latitude as strings, a time string, a
 * mode number, an optional detail address and a first-fix flag. Coordinates and time are stored as
 * given and never parsed or range-checked here.
 */
package com.pelvomex.xiaoniuandroid.model;

import java.io.Serializable;

public class LocationInfo implements Serializable {
	
	/**
	 * The constructor fills the four core fields; addressDetail and isFirst stay null until their
	 * setters run.
	 */
	public LocationInfo(String longitude, String latitude, String locationTime,
			Long locationMode) {
		super();
		this.longitude = longitude;
		this.latitude = latitude;
		this.locationTime = locationTime;
		this.locationMode = locationMode;
	}

	private String longitude;//经度

	private String latitude;//纬度
	
	private String locationTime;//定位时间,空或0:提供点时间,-1:以提交时间为准,其他:时间戳（UNIX时间戳，毫秒为单位）
	
	/**
	 * Boxed Long, so it may be null as well as 0 or 1.
	 */
	private Long locationMode;//0:app自主定位(默认)\n1:底层点提供
	
	private String addressDetail;//定位返回详细地址

	private Boolean isFirst;//是否是注册登录后第一次定位 true是 false否

	public Boolean getFirst() {
		// Returns the boxed value, which is null when never set; unboxing it directly into a
		// boolean would throw.
		return isFirst;
	}

	public void setFirst(Boolean first) {
		isFirst = first;
	}

	public String getAddressDetail() {
		return addressDetail;
	}

	public void setAddressDetail(String addressDetail) {
		this.addressDetail = addressDetail;
	}

	public Long getLocationMode() {
		return locationMode;
	}

	public void setLocationMode(Long locationMode) {
		this.locationMode = locationMode;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}
	
	
	public void setLocationTime(String locationTime) {
		this.locationTime = locationTime;
	}
	
	/**
	 * @param longitude the longitude to set
	 */
	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	// 获取纬度
	public String getLatitude() {
		return latitude;
	}
	
	public String getLocationTime() {
		return locationTime;
	}
	
	/**
	 * @return the longitude
	 */
	public String getLongitude() {
		return longitude;
	}
}
