/*
 * Holds the charges for one freight entry: an itemised fee list, a total, and insurance,
 * collection and advance values, all serializable. The total is stored as set and is never
 * computed from the fee list, so callers must keep the two in step.
 */
package com.pelvomex.xiaoniuandroid.model;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;

public class FreightInfo implements Serializable {
	private String freightID;
	/**
	 * Starts as an empty list, so getArrFeesInfo returns non-null until setArrFeesInfo is given
	 * null.
	 */
	private ArrayList<FeesInfo> arrFeesInfo = new ArrayList<FeesInfo>();
	private BigDecimal total;
	private String valueInsured;
	private String chargeTemplateID;

	private String premiumRate;
	private String insurance;
	
	/**
	 * The collection, advance and fee amounts are strings, unlike the BigDecimal total, so any
	 * arithmetic on them must parse them first.
	 */
	private String  paymentCollection;
	private String  advance;
	private String  feesOfCollection;
	
	public String getFreightID() {
		return freightID;
	}

	public void setFreightID(String freightID) {
		this.freightID = freightID;
	}

	public ArrayList<FeesInfo> getArrFeesInfo() {
		return arrFeesInfo;
	}

	public void setArrFeesInfo(ArrayList<FeesInfo> arrFeesInfo) {
		this.arrFeesInfo = arrFeesInfo;
	}

	public BigDecimal getTotal() {
		// A total that was never set, or was set to null, reads as BigDecimal.ZERO. Callers can
		// add to it without a null check, but a missing total and a real zero look the same.
		return (total == null ? BigDecimal.ZERO : total);
	}

	public void setTotal(BigDecimal total) {
		this.total = total;
	}

	public String getValueInsured() {
		return valueInsured;
	}

	public void setValueInsured(String valueInsured) {
		this.valueInsured = valueInsured;
	}

	public String getChargeTemplateID() {
		return chargeTemplateID;
	}

	public void setChargeTemplateID(String chargeTemplateID) {
		this.chargeTemplateID = chargeTemplateID;
	}

	public String getPremiumRate() {
		return premiumRate;
	}

	public void setPremiumRate(String premiumRate) {
		this.premiumRate = premiumRate;
	}

	public String getInsurance() {
		return insurance;
	}

	public void setInsurance(String insurance) {
		this.insurance = insurance;
	}

	public String getPaymentCollection() {
		return paymentCollection;
	}

	public void setPaymentCollection(String paymentCollection) {
		this.paymentCollection = paymentCollection;
	}

	public String getAdvance() {
		return advance;
	}

	public void setAdvance(String advance) {
		this.advance = advance;
	}

	public String getFeesOfCollection() {
		return feesOfCollection;
	}

	public void setFeesOfCollection(String feesOfCollection) {
		this.feesOfCollection = feesOfCollection;
	}

}
