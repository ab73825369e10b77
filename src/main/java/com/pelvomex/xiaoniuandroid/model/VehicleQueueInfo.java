package com.pelvomex.xiaoniuandroid.model;

import java.io.Serializable;

public class VehicleQueueInfo implements Serializable {
	private String vehicleCode;// 车牌号
	private AddressInfo planDeliveryAddressInfo;// 意向出发地
	private AddressInfo destinationAddressInfo;// 意向目的地
	private String planDeliveryDate;// 计划发车时间
	private String validEndTime;// 有效截止时间
	private String emptyTonnage;// 空载吨位
	private Boolean acceptAdjust;// 是否接受调配
	private String remark;// 备注
	private String queueStatus;// 排队状态 2998010 排队中 2998020 已调配 2998030

	public String getVehicleCode() {
		return vehicleCode;
	}

	public AddressInfo getPlanDeliveryAddressInfo() {
		return planDeliveryAddressInfo;
	}

	public AddressInfo getDestinationAddressInfo() {
		return destinationAddressInfo;
	}

	public String getPlanDeliveryDate() {
		return planDeliveryDate;
	}

	public String getValidEndTime() {
		return validEndTime;
	}

	public String getEmptyTonnage() {
		return emptyTonnage;
	}

	public Boolean getAcceptAdjust() {
		return acceptAdjust;
	}

	public String getRemark() {
		return remark;
	}

	public String getQueueStatus() {
		return queueStatus;
	}
}
