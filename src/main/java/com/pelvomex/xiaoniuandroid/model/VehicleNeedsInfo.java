package com.pelvomex.xiaoniuandroid.model;

import java.io.Serializable;

public class VehicleNeedsInfo implements Serializable {
	private String vehicleMode;// 载具类型 1071000 车 1071010 船
	private CarAbstractInfo carAbstractInfo;// 车辆要求
	private ShipInfo shipAbstractInfo;// 船舶要求

	public String getVehicleMode() {
		return vehicleMode;
	}

	public void setVehicleMode(String vehicleMode) {
		this.vehicleMode = vehicleMode;
	}

	public CarAbstractInfo getCarAbstractInfo() {
		return carAbstractInfo;
	}

	public void setCarAbstractInfo(CarAbstractInfo carAbstractInfo) {
		this.carAbstractInfo = carAbstractInfo;
	}

	public ShipInfo getShipAbstractInfo() {
		return shipAbstractInfo;
	}

	public void setShipAbstractInfo(ShipInfo shipAbstractInfo) {
		this.shipAbstractInfo = shipAbstractInfo;
	}
}
