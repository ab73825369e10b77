package com.pelvomex.xiaoniuandroid.model;

import java.io.Serializable;

public class OrderStatusInfo implements Serializable {
	private String orderStatus;// 订单状态
	private String orderStatusDesc;// 订单状态描述

	public String getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}

	public void setOrderStatusDesc(String orderStatusDesc) {
		this.orderStatusDesc = orderStatusDesc;
	}
}
