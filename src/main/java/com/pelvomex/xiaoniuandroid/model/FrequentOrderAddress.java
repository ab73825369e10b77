package com.pelvomex.xiaoniuandroid.model;

import java.io.Serializable;

public class FrequentOrderAddress implements Serializable {
	private AddressInfo deliveryAddress;// 发货地址
	private AddressInfo destinationAddress;// 收货地址

	public AddressInfo getDeliveryAddress() {
		return deliveryAddress;
	}

	public AddressInfo getDestinationAddress() {
		return destinationAddress;
	}
}
