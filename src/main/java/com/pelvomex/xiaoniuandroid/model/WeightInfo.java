/*
 * A Serializable holder for a gross weight and its weighing time string; getGrossWeight returns
 * 0.0 instead of null when no weight was set.
 */
package com.pelvomex.xiaoniuandroid.model;

import java.io.Serializable;

public class WeightInfo implements Serializable{
	private Double grossWeight;
			
	private String weightTime;

	public Double getGrossWeight() {
		return grossWeight == null ? 0 : grossWeight;
	}

	public void setGrossWeight(Double grossWeight) {
		this.grossWeight = grossWeight;
	}

	public String getWeightTime() {
		return weightTime;
	}

	public void setWeightTime(String weightTime) {
		this.weightTime = weightTime;
	}

	
}
