package com.pelvomex.xiaoniuandroid.model;

import java.io.Serializable;

public class CentreBizInfo implements Serializable {
	private String centreBizID;// 网点业务编码
	private String centreBiz;// 网点业务

	public String getCentreBizID() {
		return centreBizID;
	}

	public void setCentreBizID(String centreBizID) {
		this.centreBizID = centreBizID;
	}

	public String getCentreBiz() {
		return centreBiz;
	}

	public void setCentreBiz(String centreBiz) {
		this.centreBiz = centreBiz;
	}
}
