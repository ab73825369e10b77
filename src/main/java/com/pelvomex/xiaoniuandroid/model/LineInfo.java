/*
 * Holds the full description of one route from a delivery city to a destination city. It has codes
 * and names, delivery, transport and aging modes with their description texts, a planned-date
 * text, three prices, a delivery mode list and a UserAbstractInfo. It repeats the route and price
 * fields of LineAbstractInfo, but its price getters report null as 0. All other members store and
 * return values as given.
 */
package com.pelvomex.xiaoniuandroid.model;

import java.io.Serializable;
import java.util.ArrayList;

public class LineInfo implements Serializable {
	private String lineID;
	private String deliveryCityCode;
	private String deliveryCity;
	private String destinationCityCode;
	private String destinationCity;
	/**
	 * Each mode code (deliveryMode, transportMode, agingType) has its own *Desc text stored
	 * independently, so a caller that changes a code must also set its description.
	 */
	private String deliveryMode;
	private String deliveryModeDesc;
	private String planDateDesc;
	/**
	 * The prices are stored as nullable wrappers, and their getters turn null into 0d.
	 */
	private Double heavyPrice;// 吨价
	private Double lightPrice;// 方价
	private Double deadweightPrice;// 最低票
	private String desc;
	private String transportMode;
	private String transportModeDesc;
	private String agingType;
	private String agingTypeDesc;

	/**
	 * Not initialised, unlike the list fields in GoodsInfo, so getArrDeliveryModeInfo returns null
	 * until setArrDeliveryModeInfo runs, and callers must check before iterating.
	 */
	private ArrayList<DeliveryModeInfo> arrDeliveryModeInfo;

	private UserAbstractInfo userAbstractInfo;

	public String getLineID() {
		return lineID;
	}

	public void setLineID(String lineID) {
		this.lineID = lineID;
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

	public String getDeliveryMode() {
		return deliveryMode;
	}

	public void setDeliveryMode(String deliveryMode) {
		this.deliveryMode = deliveryMode;
	}

	public String getDeliveryModeDesc() {
		return deliveryModeDesc;
	}

	public void setDeliveryModeDesc(String deliveryModeDesc) {
		this.deliveryModeDesc = deliveryModeDesc;
	}

	public String getPlanDateDesc() {
		return planDateDesc;
	}

	public void setPlanDateDesc(String planDateDesc) {
		this.planDateDesc = planDateDesc;
	}

	/**
	 * A null price reads as 0.0, so a caller cannot tell an unset price from an explicit zero; for
	 * example, heavyPrice left null and heavyPrice set to 0.0 both return 0.0.
	 */
	public Double getHeavyPrice() {
		if (heavyPrice == null) {
			return 0d;
		}
		return heavyPrice;
	}

	public void setHeavyPrice(Double heavyPrice) {
		this.heavyPrice = heavyPrice;
	}

	/**
	 * Same null-to-0.0 rule as getHeavyPrice.
	 */
	public Double getLightPrice() {
		if (lightPrice == null) {
			return 0d;
		}
		return lightPrice;
	}

	public void setLightPrice(Double lightPrice) {
		this.lightPrice = lightPrice;
	}

	/**
	 * Same null-to-0.0 rule, so an unset minimum charge reads as no minimum.
	 */
	public Double getDeadweightPrice() {
		if (deadweightPrice == null) {
			return 0d;
		}
		return deadweightPrice;
	}

	public void setDeadweightPrice(Double deadweightPrice) {
		this.deadweightPrice = deadweightPrice;
	}

	public String getDeliveryCityCode() {
		return deliveryCityCode;
	}

	public void setDeliveryCityCode(String deliveryCityCode) {
		this.deliveryCityCode = deliveryCityCode;
	}

	/**
	 * Returns the stored list itself, not a copy, or null if none was set.
	 */
	public ArrayList<DeliveryModeInfo> getArrDeliveryModeInfo() {
		return arrDeliveryModeInfo;
	}

	public void setArrDeliveryModeInfo(ArrayList<DeliveryModeInfo> arrDeliveryModeInfo) {
		this.arrDeliveryModeInfo = arrDeliveryModeInfo;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getTransportMode() {
		return transportMode;
	}

	public void setTransportMode(String transportMode) {
		this.transportMode = transportMode;
	}

	public String getTransportModeDesc() {
		return transportModeDesc;
	}

	public void setTransportModeDesc(String transportModeDesc) {
		this.transportModeDesc = transportModeDesc;
	}

	public String getAgingType() {
		return agingType;
	}

	public void setAgingType(String agingType) {
		this.agingType = agingType;
	}

	public String getAgingTypeDesc() {
		return agingTypeDesc;
	}

	public void setAgingTypeDesc(String agingTypeDesc) {
		this.agingTypeDesc = agingTypeDesc;
	}

	public UserAbstractInfo getUserAbstractInfo() {
		return userAbstractInfo;
	}

	public void setUserAbstractInfo(UserAbstractInfo userAbstractInfo) {
		this.userAbstractInfo = userAbstractInfo;
	}
}
