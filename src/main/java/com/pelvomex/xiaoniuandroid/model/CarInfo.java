/*
 * Holds a member's vehicle record with every attribute kept as a String. It covers the plate
 * number and plate colour, a car ID, engine, chassis and carriage codes, length and width, energy
 * type, volume, tonnage and vehicle type. Several attributes come in pairs: a value or description
 * next to a code or dictionary ID, such as the colour and its description, or the length and its
 * ID. Each member of a pair has its own setter and nothing links them, so callers must update
 * both. Measurements are not parsed or range-checked.
 */
package com.pelvomex.xiaoniuandroid.model;

import java.io.Serializable;

/**
 * 会员车辆信息
 */
public class CarInfo implements Serializable {
	private String vehicleCode;// 车牌号码
	/**
	 * The plate colour is set independently of vehicleCodeColorDesc, so changing one leaves the
	 * other as it was.
	 */
	private String vehicleCodeColor;// 车牌颜色
	private String vehicleCodeColorDesc;// 车牌颜色描述
	private String carID;// 车辆ID
	private String engine_code;//发动机编码
	private String chassis_code;//车架编码
	private String carriage_code;//行驶证编码
	/**
	 * This is text meaning metres, so a value of "9.6" stands for 9.6 m. Any arithmetic needs
	 * parsing by the caller, and lengthID must be set on its own.
	 */
	private String length;// 车长度 单位米
	private String lengthID;// 车长字典id
	private String width;// 车宽度 单位米
	private String widthID;// 车宽字典id
	/**
	 * This is paired with vehicleEnergyTypeDesc the same way the plate colour is paired with its
	 * description.
	 */
	private String vehicleEnergyType; //车辆动力类型
	private String vehicleEnergyTypeDesc; //车辆动力描述
	/**
	 * The volume is cubic metres held as text. It is unrelated to AmountInfo's Double volume,
	 * which describes cargo rather than the vehicle.
	 */
	private String volume;// 车容积 单位立方米
	/**
	 * The tonnage is tonnes held as text. A blank or non-numeric string is stored without
	 * complaint.
	 */
	private String tonnage;// 车载量 单位吨
	/**
	 * The type name and typeID are set separately, so a new type needs both setters called.
	 */
	private String type;// 车型名称
	private String typeID;// 车型字典
	public void setWidth(String width) {
		this.width = width;
	}

	public String getWidth() {
		return width;
	}

	public void setWidthID(String widthID) {
		this.widthID = widthID;
	}

	public String getWidthID() {
		return widthID;
	}

	public void setVolume(String volume) {
		this.volume = volume;
	}

	public String getVolume() {
		return volume;
	}

	public String getVehicleCodeColor() {
		return vehicleCodeColor;
	}

	public void setVehicleCodeColor(String vehicleCodeColor) {
		this.vehicleCodeColor = vehicleCodeColor;
	}

	public String getVehicleEnergyType() {
		return vehicleEnergyType;
	}

	public void setVehicleEnergyType(String vehicleEnergyType) {
		this.vehicleEnergyType = vehicleEnergyType;
	}


	public String getVehicleCodeColorDesc() {
		return vehicleCodeColorDesc;
	}

	public void setVehicleCodeColorDesc(String vehicleCodeColorDesc) {
		this.vehicleCodeColorDesc = vehicleCodeColorDesc;
	}

	public String getVehicleEnergyTypeDesc() {
		return vehicleEnergyTypeDesc;
	}

	public void setVehicleEnergyTypeDesc(String vehicleEnergyTypeDesc) {
		this.vehicleEnergyTypeDesc = vehicleEnergyTypeDesc;
	}

	/**
	 * The setters and getters are plain assignments and returns, and no method derives one field
	 * from another.
	 */
	public void setCarID(String carID) {
		this.carID = carID;
	}

	public void setLength(String length) {
		this.length = length;
	}

	public void setLengthID(String lengthID) {
		this.lengthID = lengthID;
	}

	public void setTonnage(String tonnage) {
		this.tonnage = tonnage;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setTypeID(String typeID) {
		this.typeID = typeID;
	}

	public void setVehicleCode(String vehicleCode) {
		this.vehicleCode = vehicleCode;
	}

	public String getCarID() {
		return carID;
	}

	public String getLength() {
		return length;
	}

	public String getLengthID() {
		return lengthID;
	}

	public String getTonnage() {
		return tonnage;
	}

	public String getType() {
		return type;
	}

	public String getTypeID() {
		return typeID;
	}

	public String getVehicleCode() {
		return vehicleCode;
	}

	public String getEngine_code() {
		return engine_code;
	}

	public void setEngine_code(String engine_code) {
		this.engine_code = engine_code;
	}

	public String getCarriage_code() {
		return carriage_code;
	}

	public void setCarriage_code(String carriage_code) {
		this.carriage_code = carriage_code;
	}

	public String getChassis_code() {
		return chassis_code;
	}

	public void setChassis_code(String chassis_code) {
		this.chassis_code = chassis_code;
	}
}
