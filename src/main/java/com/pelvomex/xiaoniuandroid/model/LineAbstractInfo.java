/*
 * Holds a short summary of one route between two cities: the line ID, the city code and name at
 * each end, three prices and a UserAbstractInfo. Every member is a plain get/set pair with no
 * defaults.
 */
package com.pelvomex.xiaoniuandroid.model;

import java.io.Serializable;

public class LineAbstractInfo implements Serializable {
	private String lineID;
	private String deliveryCityCode;
	private String deliveryCity;
	private String destinationCityCode;
	private String destinationCity;

	/**
	 * The three prices are nullable Double wrappers returned as stored, so unlike in LineInfo an
	 * unset price reads as null, not 0.
	 */
	private Double heavyPrice;// 吨价
	private Double lightPrice;// 方价
	private Double deadweightPrice;// 最低票

	private UserAbstractInfo userAbstractInfo;

	public UserAbstractInfo getUserAbstractInfo() {
		return userAbstractInfo;
	}

	public void setUserAbstractInfo(UserAbstractInfo userAbstractInfo) {
		this.userAbstractInfo = userAbstractInfo;
	}

	public String getLineID() {
		return lineID;
	}

	public void setLineID(String lineID) {
		this.lineID = lineID;
	}

	public String getDeliveryCityCode() {
		return deliveryCityCode;
	}

	public void setDeliveryCityCode(String deliveryCityCode) {
		this.deliveryCityCode = deliveryCityCode;
	}

	public String getDeliveryCity() {
		return deliveryCity;
	}

	public void setDeliveryCity(String deliveryCity) {
		this.deliveryCity = deliveryCity;
	}

	public String getDestinationCityCode() {
		return destinationCityCode;
	}

	public void setDestinationCityCode(String destinationCityCode) {
		this.destinationCityCode = destinationCityCode;
	}

	public String getDestinationCity() {
		return destinationCity;
	}

	public void setDestinationCity(String destinationCity) {
		this.destinationCity = destinationCity;
	}

	public Double getHeavyPrice() {
		return heavyPrice;
	}

	public void setHeavyPrice(Double heavyPrice) {
		this.heavyPrice = heavyPrice;
	}

	public Double getLightPrice() {
		return lightPrice;
	}

	public void setLightPrice(Double lightPrice) {
		this.lightPrice = lightPrice;
	}

	public Double getDeadweightPrice() {
		return deadweightPrice;
	}

	/**
	 * The argument is stored as deadweightPrice whatever the parameter is called, and
	 * getDeadweightPrice returns it unchanged, null included.
	 */
	public void setDeadweightPrice(Double lowestTickPrice) {
		this.deadweightPrice = lowestTickPrice;
	}
}
