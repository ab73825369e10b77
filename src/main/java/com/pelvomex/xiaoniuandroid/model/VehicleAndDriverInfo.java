package com.pelvomex.xiaoniuandroid.model;

import java.io.Serializable;

public class VehicleAndDriverInfo implements Serializable {
	private VehicleAbstractInfo2 vehicleAbstractInfo2;// 车辆
	private DriverAbstractInfo driverAbstractInfo;// 司机

	public VehicleAbstractInfo2 getVehicleAbstractInfo2() {
		return vehicleAbstractInfo2;
	}

	public void setVehicleAbstractInfo2(VehicleAbstractInfo2 vehicleAbstractInfo2) {
		this.vehicleAbstractInfo2 = vehicleAbstractInfo2;
	}

	public DriverAbstractInfo getDriverAbstractInfo() {
		return driverAbstractInfo;
	}

	public void setDriverAbstractInfo(DriverAbstractInfo driverAbstractInfo) {
		this.driverAbstractInfo = driverAbstractInfo;
	}
}
