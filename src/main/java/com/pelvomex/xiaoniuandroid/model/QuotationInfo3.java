package com.pelvomex.xiaoniuandroid.model;

import java.io.Serializable;
import java.math.BigDecimal;

public class QuotationInfo3 implements Serializable {
	private String quotationID;// 报价编号
	private UserInfo userInfo;// 报价人
	private String orderID;// 成交后的订单编号
	private String createTime;// 报价时间
	private String deliveryDate;// 发货日期
	private String destinationDate;// 到达日期
	private int status;// 报价状态 1 报价中 2 已成交
	private BigDecimal price;// 单价
	private BigDecimal totalPrice;// 总价
	private AmountInfo amountInfo;// 承运量
	private String desc;// 说明
	private int insureType;// 1 已保价

	public String getQuotationID() {
		return quotationID;
	}

	public void setQuotationID(String quotationID) {
		this.quotationID = quotationID;
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	public String getOrderID() {
		return orderID;
	}

	public void setOrderID(String orderID) {
		this.orderID = orderID;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getDeliveryDate() {
		return deliveryDate;
	}

	public void setDeliveryDate(String deliveryDate) {
		this.deliveryDate = deliveryDate;
	}

	public String getDestinationDate() {
		return destinationDate;
	}

	public void setDestinationDate(String destinationDate) {
		this.destinationDate = destinationDate;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public BigDecimal getPrice() {
		return price;
	}

	public BigDecimal getTotalPrice() {
		return totalPrice;
	}

	public AmountInfo getAmountInfo() {
		return amountInfo;
	}

	public String getDesc() {
		return desc;
	}

	public int getInsureType() {
		return insureType;
	}
}
