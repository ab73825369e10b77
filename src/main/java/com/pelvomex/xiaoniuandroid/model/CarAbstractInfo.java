package com.pelvomex.xiaoniuandroid.model;

import java.io.Serializable;

public class CarAbstractInfo implements Serializable {
	private String type;// 车型
	private String typeID;// 车型编码
	private String length;// 车长
	private String lengthID;// 车长编码
	private String width;// 车宽
	private String widthID;// 车宽编码

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTypeID() {
		return typeID;
	}

	public void setTypeID(String typeID) {
		this.typeID = typeID;
	}

	public String getLength() {
		return length;
	}

	public void setLength(String length) {
		this.length = length;
	}

	public String getLengthID() {
		return lengthID;
	}

	public void setLengthID(String lengthID) {
		this.lengthID = lengthID;
	}

	public String getWidth() {
		return width;
	}

	public void setWidth(String width) {
		this.width = width;
	}

	public String getWidthID() {
		return widthID;
	}

	public void setWidthID(String widthID) {
		this.widthID = widthID;
	}
}
