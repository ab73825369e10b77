/*
 * Serializable summary of one order: ids and code, money, the consignor and consignee, cargo list,
 * status, transport mode with descriptions, carrier, trustor, salesman, sales time and payment
 * modes. The constructor creates both lists, so their getters return non-null lists unless a
 * setter passes null. Two getters hide missing values: the salesman getter returns a new empty
 * object and the validity getter returns false.
 */
package com.pelvomex.xiaoniuandroid.model;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;

public class OrderAbstractInfo implements Serializable
{
	/**
	 * 此项可能传空，不为空缀都1-多，2-多品名
	 */
	private String parentOrderID;
	
	/**
	 * 此项可能传空，标记此单是否有效，为空时按无效处理
	 */
	private Boolean isValid;
	/**
	 * Order id and code are stored as given and not checked.
	 */
	private String orderID;
	private String orderCode;
	/**
	 * BigDecimal keeps exact decimal money; null until set.
	 */
	private BigDecimal money;
	private LinkmanInfo consignorInfo;
	private LinkmanInfo consigneeInfo;
	/**
	 * The cargo and payment lists are returned and replaced by reference, so callers share them.
	 */
	private ArrayList<CargoInfo> arrCargoInfo;
	//[英]:Unexecuted,[中]:待执行
    //[英]:Loaded,[中]:待配载
	//[英]:Finished,[中]:完成
	private String orderStatus;//订单状态1-待配载 2-待执行  3-完成，
	/**
	 * Transport mode and its description are separate strings; nothing here keeps them in step.
	 */
	private String transportMode;
	private String transportModeDesc;
	//货证订单状态描述
	private String orderStatusDesc;
	private UserInfo carrierInfo;//承运人
	private UserInfo trustorInfo;//委托人
	private UserSimpleInfo salesmanInfo;//业务员
	/**
	 * Sales time is kept as a raw string.
	 */
	private String salesTime;
	private ArrayList<PaymentModeInfo> arrPaymentModeInfo;

	public OrderAbstractInfo()
	{
		// Both lists start empty so callers can add without a null check.
		arrCargoInfo = new ArrayList<CargoInfo>();
		arrPaymentModeInfo = new ArrayList<PaymentModeInfo>();
	}
	public String getOrderID() {
		return orderID;
	}
	public void setOrderID(String orderID) {
		this.orderID = orderID;
	}
	public String getOrderCode() {
		return orderCode;
	}
	public void setOrderCode(String orderCode) {
		this.orderCode = orderCode;
	}
	public LinkmanInfo getConsignorInfo() {
		return consignorInfo;
	}
	public void setConsignorInfo(LinkmanInfo consignorInfo) {
		this.consignorInfo = consignorInfo;
	}
	public LinkmanInfo getConsigneeInfo() {
		return consigneeInfo;
	}
	public void setConsigneeInfo(LinkmanInfo consigneeInfo) {
		this.consigneeInfo = consigneeInfo;
	}
	public ArrayList<CargoInfo> getArrCargoInfo() {
		return arrCargoInfo;
	}
	public void setArrCargoInfo(ArrayList<CargoInfo> arrCargoInfo) {
		this.arrCargoInfo = arrCargoInfo;
	}
	public String getOrderStatus() {
		return orderStatus;
	}
	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}
	public UserInfo getTrustorInfo() {
		return trustorInfo;
	}
	public void setTrustorInfo(UserInfo trustorInfo) {
		this.trustorInfo = trustorInfo;
	}
	public UserInfo getCarrierInfo() {
		return carrierInfo;
	}
	public void setCarrierInfo(UserInfo carrierInfo) {
		this.carrierInfo = carrierInfo;
	}
	public UserSimpleInfo getSalesmanInfo() {
		// A missing salesman yields a new UserSimpleInfo that is not stored, so changes to it are
		// lost.
		return salesmanInfo == null ? new UserSimpleInfo():salesmanInfo;
	}
	public void setSalesmanInfo(UserSimpleInfo salesmanInfo) {
		this.salesmanInfo = salesmanInfo;
	}
	public String getSalesTime() {
		return salesTime;
	}
	public void setSalesTime(String salesTime) {
		this.salesTime = salesTime;
	}
	public ArrayList<PaymentModeInfo> getArrPaymentModeInfo() {
		// May return null only if setArrPaymentModeInfo was given null.
		return arrPaymentModeInfo;
	}
	public void setArrPaymentModeInfo(
			ArrayList<PaymentModeInfo> arrPaymentModeInfo) {
		this.arrPaymentModeInfo = arrPaymentModeInfo;
	}
	public String getOrderStatusDesc() {
		return orderStatusDesc;
	}
	public void setOrderStatusDesc(String orderStatusDesc) {
		// Stored as given; no link to orderStatus is kept here.
		this.orderStatusDesc = orderStatusDesc;
	}
	public String getTransportMode() {
		return transportMode;
	}
	public void setTransportMode(String transportMode) {
		this.transportMode = transportMode;
	}
	public String getTransportModeDesc() {
		return transportModeDesc;
	}
	public void setTransportModeDesc(String transportModeDesc) {
		this.transportModeDesc = transportModeDesc;
	}
	public String getParentOrderID() {
		return parentOrderID;
	}
	public void setParentOrderID(String parentOrderID) {
		this.parentOrderID = parentOrderID;
	}
	
	public Boolean getIsValid() {
		// A null isValid reads as false, so an unknown state counts as invalid.
		return isValid == null? false : isValid;
	}
	public void setIsValid(Boolean isValid) {
		this.isValid = isValid;
	}
	public BigDecimal getMoney() {
		return money;
	}
	public void setMoney(BigDecimal money) {
		// Null is accepted; callers using the amount must handle it.
		this.money = money;
	}
}
