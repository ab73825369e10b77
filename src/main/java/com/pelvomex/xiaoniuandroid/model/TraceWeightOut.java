/*
 * Pairs a vehicle code with a weight record; a missing record reads as a new empty WeightInfo, and
 * changes to that object are not kept.
 */
package com.pelvomex.xiaoniuandroid.model;

import java.io.Serializable;

public class TraceWeightOut implements Serializable{

	private String vehicleCode;
	private WeightInfo weightInfo;
    

	public String getVehicleCode() {
		return vehicleCode;
	}

	public void setVehicleCode(String vehicleCode) {
		this.vehicleCode = vehicleCode;
	}

	public WeightInfo getWeightInfo() {
		if(weightInfo==null){
			return new WeightInfo();
		}
		return weightInfo;
	}

	public void setWeightInfo(WeightInfo weightInfo) {
		this.weightInfo = weightInfo;
	}

}
