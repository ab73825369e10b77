/*
 * Pairs a dispatch ID with the list of cargo recorded against it. The list starts empty and is
 * returned as stored, so callers can add to it directly. The setter may replace it, including with
 * null.
 */
package com.pelvomex.xiaoniuandroid.model;

import java.io.Serializable;
import java.util.ArrayList;

public class DispatchExecInfo implements Serializable{
	private String dispatchID;
	private ArrayList<CargoInfo> arrCargoInfo = new ArrayList<CargoInfo>();
	
	public String getDispatchID() {
		return dispatchID;
	}
	public void setDispatchID(String dispatchID) {
		this.dispatchID = dispatchID;
	}
	public ArrayList<CargoInfo> getArrCargoInfo() {
		return arrCargoInfo;
	}
	public void setArrCargoInfo(ArrayList<CargoInfo> arrCargoInfo) {
		this.arrCargoInfo = arrCargoInfo;
	}
}
