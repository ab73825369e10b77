/*
 * Carries a company's full profile: identity, org and company type codes, linked contact and
 * address objects, bank and tax data, photo URLs, activity counters, a nested settings object and
 * certification status. String constants hold the type codes that getCompanyTypeName compares
 * companyType against. Convenience getters reach into the linked LinkmanInfo and AddressInfo and
 * fall back to an empty string when either is absent, so views can show contact fields without
 * null checks. Several getters replace null with a default (0, false, -1 or a new settings
 * object), while others return the stored value as is.
 */
package com.pelvomex.xiaoniuandroid.model;

import android.text.TextUtils;

import java.io.Serializable;

public class CompanyInfo implements Serializable {
	private String companyID;

	private String orgType;
	

	private String companyName;

	/**
	 * Company type codes; getCompanyTypeName matches only SHIPPER.
	 */
	public static final String SHIPPER = "2541010";// 托运人
	public static final String CARRIER = "2541020";// 承运人
	public static final String DRIVER = "2541030";// 司机
	
	
	public static String natural_person = "2091000"; //自然人
	public static String legal_person = "2091010"; //法人
	public static String platform = "2091020"; //平台公司
	
	
	
	/**
	 * Linked contact and address records; the getLinkman*, getTel and getFullAddress helpers read
	 * through them.
	 */
	private LinkmanInfo linkmanInfo;
	private AddressInfo addressInfo;

	public String getUnifiedSocialCreditIdentifier() {
		return unifiedSocialCreditIdentifier;
	}

	public void setUnifiedSocialCreditIdentifier(String unifiedSocialCreditIdentifier) {
		this.unifiedSocialCreditIdentifier = unifiedSocialCreditIdentifier;
	}

	private String unifiedSocialCreditIdentifier;

	public String getResMobile() {
		return resMobile;
	}

	public void setResMobile(String resMobile) {
		this.resMobile = resMobile;
	}

	private String resMobile;
	private Integer tradedCount;
	private Integer evaluationCount;
	private Integer colleagueCount;
	private Boolean isNoCarCarrierPlatform;//是否为无车承运人
	private Integer goodsCount;
	private Boolean isVip;

	private Integer vehicleTeamCount;
	private String bankAccountName;
	public String getBankAccountName() {
		return bankAccountName;
	}

	public void setBankAccountName(String bankAccountName) {
		this.bankAccountName = bankAccountName;
	}

	private String taxCode;

	private String bizLicensePhotoUrl;
	private String companyPhotoUrl;
	private String bizCardPhotoUrl;
	private String logoPhotoUrl;
	

	
	
	private Integer complainCount;
	private Double turnover;
	private Integer serviceStar;
	
	// 商家设置
	private CompanySettingInfo companySettingInfo;
	
	private Integer certificationStatus;
	private Integer settleType;

	// 银行
	private String bankAccount;

	private String openingBank;

	/**
	 * Type code compared against SHIPPER in getCompanyTypeName; setCompanyType stores it without
	 * checking it.
	 */
	private String companyType;
	private Boolean isAllow2c;

	
	
	/**
	 * Returns the stored flag unchanged, so it may be null; unboxing it in a condition without a
	 * check throws NullPointerException.
	 */
	public Boolean isNoCarCarrierPlatform() {
		return isNoCarCarrierPlatform;
	}

	public void setNoCarCarrierPlatform(Boolean noCarCarrierPlatform) {
		isNoCarCarrierPlatform = noCarCarrierPlatform;
	}

	public void setLogoPhotoUrl(String logoPhotoUrl) {
		this.logoPhotoUrl = logoPhotoUrl;
	}

	public String getLogoPhotoUrl() {
		return this.logoPhotoUrl;
	}

	public void setBizLicensePhotoUrl(String bizLicensePhotoUrl) {
		this.bizLicensePhotoUrl = bizLicensePhotoUrl;
	}

	public String getBizLicensePhotoUrl() {
		return this.bizLicensePhotoUrl;
	}

	public void setCompanyPhotoUrl(String companyPhotoUrl) {
		this.companyPhotoUrl = companyPhotoUrl;
	}

	public String getCompanyPhotoUrl() {
		return this.companyPhotoUrl;
	}

	public void setBizCardPhotoUrl(String bizCardPhotoUrl) {
		this.bizCardPhotoUrl = bizCardPhotoUrl;
	}

	public String getBizCardPhotoUrl() {
		return this.bizCardPhotoUrl;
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


	public Integer getComplainCount() {
		return this.complainCount;
	}

	public Double getTurnover() {
		return this.turnover;
	}

	public Integer getServiceStar() {
		// Null reads as 0, while getComplainCount and getTurnover return null when unset.
		return this.serviceStar == null ? 0 :this.serviceStar;
	}
	

	public String getLinkmanName() {
		// Returns an empty string only when no LinkmanInfo is attached; with one attached, the
		// value is whatever LinkmanInfo.getName returns.
		return linkmanInfo == null ? "" : linkmanInfo.getName();
	}

	public String getLinkmanMobile() {
		return linkmanInfo == null ? "" : linkmanInfo.getMobile();
	}

	public String getFullAddress() {
		// Same fallback as the linkman helpers: with no AddressInfo the result is an empty string,
		// otherwise AddressInfo builds the full address.
		return addressInfo != null ? addressInfo.getFullAddress() : "";
	}

	public String getTel() {
		return linkmanInfo != null ? linkmanInfo.getTel() : "";
	}

	public void setBankAccount(String bankAccount) {
		this.bankAccount = bankAccount;
	}

	public void setOpeningBank(String openingBank) {
		this.openingBank = openingBank;
	}

	public String getBankAccount() {
		return this.bankAccount;
	}

	public String getOpeningBank() {
		return this.openingBank;
	}

	public String getTaxCode() {
		return taxCode;
	}

	public void setTaxCode(String taxCode) {
		this.taxCode =taxCode;
	}

	public String getCompanyID() {
		return companyID;
	}

	public void setCompanyID(String companyID) {
		this.companyID = companyID;
	}

	public String getOrgType() {
		return orgType;
	}

	public void setOrgType(String orgType) {
		this.orgType = orgType;
	}

	public String getCompanyName() {
		return companyName;
	}

	public String getAnyCompanyName() {
		// Returns companyName exactly as getCompanyName does.
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public LinkmanInfo getLinkmanInfo() {
		return linkmanInfo;
	}

	public void setLinkmanInfo(LinkmanInfo linkmanInfo) {
		this.linkmanInfo = linkmanInfo;
	}

	public Integer getTradedCount() {
		// No null default here, unlike the tradedCount getter in CompanyAbstractInfo.
		return tradedCount;
	}

	public void setTradedCount(Integer tradedCount) {
		this.tradedCount = tradedCount;
	}

	public Integer getEvaluationCount() {
		// Null reads as 0; otherwise the stored count is rebuilt through intValue and
		// Integer.valueOf, giving the same numeric value.
		return (this.evaluationCount == null) ? 0 : Integer.valueOf(this.evaluationCount.intValue());
	}

	public void setEvaluationCount(Integer evaluationCount) {
		this.evaluationCount = evaluationCount;
	}

	public AddressInfo getAddressInfo() {
		return addressInfo;
	}

	public void setAddressInfo(AddressInfo addressInfo) {
		this.addressInfo = addressInfo;
	}

	public Integer getColleagueCount() {
		return (this.colleagueCount == null) ? 0 : Integer.valueOf(this.colleagueCount.intValue());
	}

	public void setColleagueCount(Integer colleagueCount) {
		this.colleagueCount = colleagueCount;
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

	public Boolean getIsVip() {
		return isVip == null ? false : isVip;
	}

	public void setIsVip(Boolean isVip) {
		this.isVip = isVip;
	}

	public Integer getSettleType() {
		// An unset settle type reads as 0.
		return settleType == null ? 0 : settleType;
	}

	public void setSettleType(Integer settleType) {
		this.settleType = settleType;
	}

	public CompanySettingInfo getCompanySettingInfo() {
		// When no settings are stored, a new CompanySettingInfo with its own defaults is returned
		// but not saved in the field, so changes made to it are lost unless passed to
		// setCompanySettingInfo.
		return companySettingInfo == null ? new CompanySettingInfo():companySettingInfo;
		
	}

	public void setCompanySettingInfo(CompanySettingInfo companySettingInfo) {
		this.companySettingInfo = companySettingInfo;
	}
	
	
	public String getCompanyTypeName(){
		// Maps companyType to a display name. An empty or null type returns null; SHIPPER, matched
		// ignoring case, gives 托运人; any other code, such as DRIVER (2541030), gives 承运人.
		String  typeName = null;
		 
		if (!TextUtils.isEmpty(this.companyType)) {
			 if (this.companyType.equalsIgnoreCase(SHIPPER)) {
				typeName ="托运人";
			} else {
				// 非托运人一律当成承运人
				typeName = "承运人";
			} 
		} 
		
		return typeName;
	}
	

	/** 商家类型（承运人，托运人,...） */
	public String getCompanyType() {
		return companyType;
	}

	/** 商家类型（承运人，托运人,...） */
	public void setCompanyType(String companyType) {
		this.companyType = companyType;
	}

	public Boolean getIsAllow2c() {
		// An unset flag reads as false.
		return isAllow2c == null ? false : isAllow2c;
	}

	public void setIsAllow2c(Boolean isAllow2c) {
		this.isAllow2c = isAllow2c;
	}

	public Integer getCertificationStatus() {
		// Null reads as -1, matching CompanyAbstractInfo.
		return certificationStatus == null ? -1 : certificationStatus;
	}

	public void setCertificationStatus(Integer certificationStatus) {
		this.certificationStatus = certificationStatus;
	}

}
