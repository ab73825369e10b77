package com.pelvomex.xiaoniuandroid.model;

import java.io.Serializable;

public class ShipInfo implements Serializable {
	private String shipID;// 船舶编号
	private String vehicleCode;// 船号
	private String typeID;// 船型编码
	private String type;// 船型
	private String zoneID;// 航区编码
	private String zone;// 航区
	private String tonnage;// 吨位

	public void setShipID(String shipID) {
		this.shipID = shipID;
	}

	public String getVehicleCode() {
		return vehicleCode;
	}

	public void setVehicleCode(String vehicleCode) {
		this.vehicleCode = vehicleCode;
	}

	public void setTypeID(String typeID) {
		this.typeID = typeID;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setZoneID(String zoneID) {
		this.zoneID = zoneID;
	}

	public String getZone() {
		return zone;
	}

	public void setZone(String zone) {
		this.zone = zone;
	}

	public String getTonnage() {
		return tonnage;
	}

	public void setTonnage(String tonnage) {
		this.tonnage = tonnage;
	}
}
