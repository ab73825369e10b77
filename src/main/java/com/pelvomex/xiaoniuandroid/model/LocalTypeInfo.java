/*
 * Serializable grouping of a location-type string with a list of LocationInfo points. The list is
 * exposed and replaced directly, so the holder and its callers share the same list object.
 */
package com.pelvomex.xiaoniuandroid.model;

import java.io.Serializable;
import java.util.ArrayList;

public class LocalTypeInfo implements Serializable {
	public LocalTypeInfo() {
		// The no-argument form always starts with an empty, non-null list.
		_arrLocationInfo = new ArrayList<LocationInfo>();
	}
	public LocalTypeInfo(String localType, ArrayList<LocationInfo> _arrLocationInfo) {
		this.localType = localType;
		// The caller's list is stored by reference, not copied; passing null makes
		// get_arrLocationInfo return null.
		this._arrLocationInfo = _arrLocationInfo;
	}

	String localType;
	ArrayList<LocationInfo> _arrLocationInfo = new ArrayList<LocationInfo>();

	public String getLocalType() {
		return localType;
	}

	public void setLocalType(String localType) {
		this.localType = localType;
	}

	public ArrayList<LocationInfo> get_arrLocationInfo() {
		return _arrLocationInfo;
	}

	public void set_arrLocationInfo(ArrayList<LocationInfo> _arrLocationInfo) {
		this._arrLocationInfo = _arrLocationInfo;
	}
}
