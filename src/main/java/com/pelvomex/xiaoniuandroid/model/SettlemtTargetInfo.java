package com.pelvomex.xiaoniuandroid.model;

import java.io.Serializable;

public class SettlemtTargetInfo implements Serializable {
	private String settlementTargetType;// 结算对象类型
	private String settlementTargetName;// 结算对象名称

	public String getSettlementTargetType() {
		return settlementTargetType;
	}

	public String getSettlementTargetName() {
		return settlementTargetName;
	}
}
