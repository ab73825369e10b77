/*
 * Holds a company's configurable settings: quotation switches, freight-broker and auto-forward
 * flags, an operating company, goods insurance options, receipt and dispatch settings, bank-number
 * and driver-face checks and a freight settlement switch. CompanyInfo.getCompanySettingInfo
 * returns an instance of this class, or a fresh default one when none is stored. Most getters
 * return the stored wrapper as is; only the three quotation getters replace null with false.
 */
package com.pelvomex.xiaoniuandroid.model;

import java.io.Serializable;

public class CompanySettingInfo implements Serializable {
	private Boolean quotationLimit;

	private Boolean quotationClosingTime;

	private Boolean quotationDisplay;

	/**
	 * These flags start as false, so a new instance reports both flags off, but the setters accept
	 * null and the getters return it unchanged.
	 */
	private Boolean isFregihtBroker = false;
	
	private Boolean autoForward = false;

	private String optCompanyID;

	private String optCompanyName;
	/**
	 * 货物保险费率
	 */
	private String goodsInsureRate;

	private Boolean goodsInsureEnable;
	/**
	 * 保险科目ID
	 */
	private String goodsInsureSubjectId;

	/**
	 * 卸货回单设置
	 */
	private String loadReceiptSetting;

	/**
	 * 派车指派方式
	 */
	private String vehicleDispatchSetting;

	private Boolean checkBankNo;
	/**
	 * 司机账号验证是否需要人脸识别
	 */
	private Boolean checkDriverFace;

	public int getForceToOpt() {
		// Nothing in this class assigns forceToOpt, so through these methods it keeps the int
		// default 0.
		return forceToOpt;
	}


	// 不保存传入的值
	public void setForceToOpt(int forceToOpt) {
	}

	private int forceToOpt;

	/**
	 * 是否强制走平台规则计算费用
	 */
	public String getFreightSettleSwitch() {
		return freightSettleSwitch;
	}
	/**
	 * 是否强制走平台规则计算费用
	 */
	public void setFreightSettleSwitch(String freightSettleSwitch) {
		this.freightSettleSwitch = freightSettleSwitch;
	}


	/**
	 * Held as a String rather than a Boolean; the getter returns it unchanged, possibly null.
	 */
	private String freightSettleSwitch;


	public Boolean getCheckDriverFace() {
		// Returns null when the check was never set, so callers must test for null before
		// unboxing.
		return checkDriverFace;
	}

	public void setCheckDriverFace(Boolean checkDriverFace) {
		this.checkDriverFace = checkDriverFace;
	}

	public Boolean getCheckBankNo() {
		return checkBankNo;
	}

	public void setCheckBankNo(Boolean checkBankNo) {
		this.checkBankNo = checkBankNo;
	}

	public String getLoadReceiptSetting() {
		return loadReceiptSetting;
	}

	public void setLoadReceiptSetting(String loadReceiptSetting) {
		this.loadReceiptSetting = loadReceiptSetting;
	}

	public String getVehicleDispatchSetting() {
		return vehicleDispatchSetting;
	}

	public void setVehicleDispatchSetting(String vehicleDispatchSetting) {
		this.vehicleDispatchSetting = vehicleDispatchSetting;
	}

	public void setIsFregihtBroker(Boolean isFregihtBroker) {
		this.isFregihtBroker = isFregihtBroker;
	}

	public Boolean getIsFregihtBroker() {
		return isFregihtBroker;
	}

	public void setAutoForward(Boolean autoForward) {
		this.autoForward = autoForward;
	}

	public Boolean getAutoForward() {
		return autoForward;
	}

	public void setOptCompanyID(String optCompanyID) {
		this.optCompanyID = optCompanyID;
	}

	public String getOptCompanyID() {
		return this.optCompanyID;
	}

	public void setOptCompanyName(String optCompanyName) {
		this.optCompanyName = optCompanyName;
	}

	public String getOptCompanyName() {
		return this.optCompanyName;
	}

	public void setGoodsInsureEnable(Boolean goodsInsureEnabled) {
		this.goodsInsureEnable = goodsInsureEnabled;
	}

	public Boolean getGoodsInsureEnable() {
		return this.goodsInsureEnable;
	}

	public void setGoodsInsureRate(String goodsInsureRate) {
		this.goodsInsureRate = goodsInsureRate;
	}

	public String getGoodsInsureRate() {
		// The rate is kept as text; no parsing or range check happens here.
		return goodsInsureRate;
	}

	public void setGoodsInsureSubjectId(String goodsInsureSubjectId) {
		this.goodsInsureSubjectId = goodsInsureSubjectId;
	}

	public String getGoodsInsureSubjectId() {
		return this.goodsInsureSubjectId;
	}

	private String companySettingID;

	public String getCompanySettingID() {
		return companySettingID;
	}

	public void setCompanySettingID(String companySettingID) {
		this.companySettingID = companySettingID;
	}

	public Boolean getQuotationLimit() {
		// Null reads as false; the same default applies to quotationClosingTime and
		// quotationDisplay.
		return quotationLimit == null ? false : quotationLimit;
	}

	public void setQuotationLimit(Boolean quotationLimit) {
		this.quotationLimit = quotationLimit;
	}

	public Boolean getQuotationClosingTime() {
		return quotationClosingTime == null ? false : quotationClosingTime;
	}

	public void setQuotationClosingTime(Boolean quotationClosingTime) {
		this.quotationClosingTime = quotationClosingTime;
	}

	public Boolean getQuotationDisplay() {
		return quotationDisplay == null ? false : quotationDisplay;
	}

	public void setQuotationDisplay(Boolean quotationDisplay) {
		this.quotationDisplay = quotationDisplay;
	}

}
