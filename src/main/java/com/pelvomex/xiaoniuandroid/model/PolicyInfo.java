package com.pelvomex.xiaoniuandroid.model;

import java.io.Serializable;

public class PolicyInfo implements Serializable {
	private String insurancePolicyID;// 保单编号
	private String dispatchBatchID;// 派车单编号
	private String dispatchBatchCode;// 派车单号
	private AddressInfo startAddressInfo;// 起运地
	private AddressInfo destAddressInfo;// 目的地
	private String totalActualPremium;// 保费

	public String getInsurancePolicyID() {
		return insurancePolicyID;
	}

	public String getDispatchBatchID() {
		return dispatchBatchID;
	}

	public String getDispatchBatchCode() {
		return dispatchBatchCode;
	}

	public AddressInfo getStartAddressInfo() {
		return startAddressInfo;
	}

	public AddressInfo getDestAddressInfo() {
		return destAddressInfo;
	}

	public String getTotalActualPremium() {
		return totalActualPremium;
	}
}
