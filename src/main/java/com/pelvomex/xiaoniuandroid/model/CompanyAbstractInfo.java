/*
 * Holds a serializable summary of one company: identity, org type, VIP flag, counts of goods,
 * vehicle teams, trades, evaluations and complaints, turnover, service stars and certification
 * status. Callers fill it through setters and read it through getters. A few getters substitute a
 * default for null, while the rest hand back the stored wrapper, which may be null.
 */
package com.pelvomex.xiaoniuandroid.model;

import java.io.Serializable;

public class CompanyAbstractInfo implements Serializable {
	private String companyID;
	private String companyName;
	private String orgType;
	private Boolean isVip;
	private Integer goodsCount;

	private Integer vehicleTeamCount;
	
	private Integer tradedCount;
	private Integer evaluationCount;
	private Integer complainCount;
	private Double turnover;
	private Integer serviceStar;

	private Integer certificationStatus;

	public void setTradedCount(Integer tradedCount) {
		this.tradedCount = tradedCount;
	}

	public void setEvaluationCount(Integer evaluationCount) {
		this.evaluationCount = evaluationCount;
	}

	public void setComplainCount(Integer complainCount) {
		this.complainCount = complainCount;
	}

	public void setTurnover(Double turnover) {
		this.turnover = turnover;
	}

	public void setServiceStar(Integer serviceStar) {
		this.serviceStar = serviceStar;
	}

	public Integer getTradedCount() {
		// A null count reads as 0, so callers can unbox it without a null check;
		// getEvaluationCount and getComplainCount below have no such default.
		return this.tradedCount == null ? 0 : this.tradedCount;
	}

	public Integer getEvaluationCount() {
		return this.evaluationCount;
	}

	public Integer getComplainCount() {
		return this.complainCount;
	}

	public Double getTurnover() {
		return this.turnover;
	}

	public Integer getServiceStar() {
		return this.serviceStar;
	}

	
	public String getCompanyID() {
		return companyID;
	}

	public void setCompanyID(String companyID) {
		this.companyID = companyID;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	

	public Boolean getIsVip() {
		// An unset VIP flag reads as false.
		return isVip == null ? false : isVip;
	}

	public void setIsVip(Boolean isVip) {
		this.isVip = isVip;
	}

	public String getOrgType() {
		return orgType;
	}

	public void setOrgType(String orgType) {
		this.orgType = orgType;
	}
	

	public Integer getGoodsCount() {
		return goodsCount;
	}

	public void setGoodsCount(Integer goodsCount) {
		this.goodsCount = goodsCount;
	}

	public Integer getVehicleTeamCount() {
		return vehicleTeamCount;
	}

	public void setVehicleTeamCount(Integer vehicleTeamCount) {
		this.vehicleTeamCount = vehicleTeamCount;
	}

	public Integer getCertificationStatus() {
		// Null reads as -1 rather than 0, so an unset status stays distinct from a stored 0.
		return certificationStatus == null ? -1 : certificationStatus;
	}

	public void setCertificationStatus(Integer certificationStatus) {
		this.certificationStatus = certificationStatus;
	}
}
