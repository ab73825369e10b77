package com.pelvomex.xiaoniuandroid.model;

import java.io.Serializable;

public class DispatchRouteInfo implements Serializable {
	private String deliveryCityCode;// 发货城市编码
	private String deliveryCity;// 发货城市
	private String destinationCityCode;// 到达城市编码
	private String destinationCity;// 到达城市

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

	public void setDestinationCityCode(String destinationCityCode) {
		this.destinationCityCode = destinationCityCode;
	}

	public void setDestinationCity(String destinationCity) {
		this.destinationCity = destinationCity;
	}
}
