package com.pelvomex.xiaoniuandroid.model;

import java.io.Serializable;

public class PolicyInfo implements Serializable {
	private String dispatchBatchID;// 派车单编号

	public String getDispatchBatchID() {
		return dispatchBatchID;
	}
}
