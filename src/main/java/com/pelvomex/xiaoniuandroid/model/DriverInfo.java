/*
 * Holds a driver's profile as serializable state: name, gender and contact details, identity and
 * licence data, document and bank-card photo URLs, bank account, team relation, charge collection
 * type and a list of further photos. Each accessor passes its value through unchanged except
 * getCertificationStatus, which reports an unset status as -1. Primitive fields read 0 or false
 * when never set, while String and object fields read null, so only the object fields can tell
 * "unset" from a real value. Dates are kept as unparsed strings. Java serialization also writes
 * the photo list's elements, so they must be serializable too or writing this object fails.
 */
package com.pelvomex.xiaoniuandroid.model;

import java.io.Serializable;
import java.util.ArrayList;

public class DriverInfo implements Serializable{
	private String name;
	/**
	 * Gender is a primitive int, so a driver whose gender was never set reads back as 0. No
	 * constants for its values are given here.
	 */
	private int gender;
	private String mobile;

	private String idPhotoUrl;
	private String idBackPhotoFileUrl;
	private String licensePhotoUrl;

	private String portraitPhotoUrl;
	private String idNumber;
	private String desc;

	private String drivingYears;
	/**
	 * Both counters are primitive ints that start at 0. The class only stores them and never
	 * increments or checks them.
	 */
	private int execCount;
	private int ratingCount;

	/**
	 * Written through setRealname and read through getIsRealname. The two accessor names differ,
	 * so code that pairs getters and setters by name must use both exactly as they are.
	 */
	private boolean isRealname;

	private String userID;
	private String teamID;
	private String teamName;
	/**
	 * relationType is a primitive int and relationTime is a string. The two are set separately,
	 * and nothing here checks that they agree.
	 */
	private int relationType;
	private String relationTime;
	private String chargeCollectionType;
	private String chargeCollectionTypeName;

	private String bankCardFrontPhotoUrl;
	/**
	 * The bank-card front photo has both a URL and a file ID, each with its own setter. Updating
	 * one leaves the other unchanged.
	 */
	private String bankCardFrontPhotoFileID;
	private String qualificationCerrificateNumber;
	private String roadBusinessLicenseCode;

	/**
	 * Licence dates are plain strings with no format check, so any ordering or expiry test must
	 * parse them first.
	 */
	private String driverLicenceExpiryDate;
	private String driverLicenceFirstGetDate;
	private String driverLicenceStartDate;
	private String driverLicenseAuthority;

	private String resMobile;
	private String qualificationCerrificatePhotoUrl;
	private String openingBank;
	private String bankAccName;

	private String supportingDangerousUrl;
	private String taxpayerBankCardUrl;

	private String driverLicenseNo;
	private String driverLicenseType;
	/**
	 * isEndless is a String rather than a boolean, so its meaning rests on its text, and it is
	 * null when unset.
	 */
	private String isEndless;

    /**
     * The effective period is two separate strings. Nothing here ensures that the start comes
     * before the end or that both are present.
     */
    private String effectiveStartDate;
    private String effectiveEndDate;

    private String driverID; //司机基本信息编号
    private String createUserID ; //司机基本信息创建用户编号
    private String bankcardNumber; //银行卡号

	/**
	 * There is no initializer, so the list is null until setArrOtherPhotoInfo is called. Readers
	 * must check for null before iterating.
	 */
	private ArrayList<OtherPhotoInfo> arrOtherPhotoInfo;

	/**
	 * A boxed Integer, so that null can mean the status was never set.
	 */
	private Integer certificationStatus;

	public String getChargeCollectionType() {
		return chargeCollectionType;
	}

	public void setChargeCollectionType(String chargeCollectionType) {
		this.chargeCollectionType = chargeCollectionType;
	}

	public String getChargeCollectionTypeName() {
		return chargeCollectionTypeName;
	}

	public void setChargeCollectionTypeName(String chargeCollectionTypeName) {
		this.chargeCollectionTypeName = chargeCollectionTypeName;
	}

	public String getBankCardFrontPhotoUrl() {
		return bankCardFrontPhotoUrl;
	}

	public void setBankCardFrontPhotoUrl(String bankCardFrontPhotoUrl) {
		this.bankCardFrontPhotoUrl = bankCardFrontPhotoUrl;
	}

	public String getBankCardFrontPhotoFileID() {
		return bankCardFrontPhotoFileID;
	}

	public void setBankCardFrontPhotoFileID(String bankCardFrontPhotoFileID) {
		this.bankCardFrontPhotoFileID = bankCardFrontPhotoFileID;
	}

	public String getQualificationCerrificateNumber() {
		return qualificationCerrificateNumber;
	}

	public void setQualificationCerrificateNumber(
			String qualificationCerrificateNumber) {
		this.qualificationCerrificateNumber = qualificationCerrificateNumber;
	}

	public String getRoadBusinessLicenseCode() {
		return roadBusinessLicenseCode;
	}

	public void setRoadBusinessLicenseCode(String roadBusinessLicenseCode) {
		this.roadBusinessLicenseCode = roadBusinessLicenseCode;
	}

	public String getDriverLicenceExpiryDate() {
		return driverLicenceExpiryDate;
	}

	public void setDriverLicenceExpiryDate(String driverLicenceExpiryDate) {
		this.driverLicenceExpiryDate = driverLicenceExpiryDate;
	}

	public String getDriverLicenceFirstGetDate() {
		return driverLicenceFirstGetDate;
	}

	public void setDriverLicenceFirstGetDate(String driverLicenceFirstGetDate) {
		this.driverLicenceFirstGetDate = driverLicenceFirstGetDate;
	}

	public String getDriverLicenceStartDate() {
		return driverLicenceStartDate;
	}

	public void setDriverLicenceStartDate(String driverLicenceStartDate) {
		this.driverLicenceStartDate = driverLicenceStartDate;
	}

	public String getDriverLicenseAuthority() {
		return driverLicenseAuthority;
	}

	public void setDriverLicenseAuthority(String driverLicenseAuthority) {
		this.driverLicenseAuthority = driverLicenseAuthority;
	}

	public String getResMobile() {
		return resMobile;
	}

	public void setResMobile(String resMobile) {
		this.resMobile = resMobile;
	}

	public String getQualificationCerrificatePhotoUrl() {
		return qualificationCerrificatePhotoUrl;
	}

	public void setQualificationCerrificatePhotoUrl(
			String qualificationCerrificatePhotoUrl) {
		this.qualificationCerrificatePhotoUrl = qualificationCerrificatePhotoUrl;
	}

	public String getOpeningBank() {
		return openingBank;
	}

	public void setOpeningBank(String openingBank) {
		this.openingBank = openingBank;
	}

	public String getBankAccName() {
		return bankAccName;
	}

	public void setBankAccName(String bankAccName) {
		this.bankAccName = bankAccName;
	}

	public String getSupportingDangerousUrl() {
		return supportingDangerousUrl;
	}

	public void setSupportingDangerousUrl(String supportingDangerousUrl) {
		this.supportingDangerousUrl = supportingDangerousUrl;
	}

	public String getTaxpayerBankCardUrl() {
		return taxpayerBankCardUrl;
	}

	public void setTaxpayerBankCardUrl(String taxpayerBankCardUrl) {
		this.taxpayerBankCardUrl = taxpayerBankCardUrl;
	}

	public String getDriverLicenseNo() {
		return driverLicenseNo;
	}

	public void setDriverLicenseNo(String driverLicenseNo) {
		this.driverLicenseNo = driverLicenseNo;
	}

	public String getIsEndless() {
		return isEndless;
	}

	public void setIsEndless(String isEndless) {
		this.isEndless = isEndless;
	}

	public String getDriverLicenseType() {
		return driverLicenseType;
	}

	public void setDriverLicenseType(String driverLicenseType) {
		this.driverLicenseType = driverLicenseType;
	}

	public String getEffectiveStartDate() {
		return effectiveStartDate;
	}

	public void setEffectiveStartDate(String effectiveStartDate) {
		this.effectiveStartDate = effectiveStartDate;
	}

	public String getEffectiveEndDate() {
		return effectiveEndDate;
	}

	public void setEffectiveEndDate(String effectiveEndDate) {
		this.effectiveEndDate = effectiveEndDate;
	}

	public String getDriverID() {
		return driverID;
	}

	public void setDriverID(String driverID) {
		this.driverID = driverID;
	}

	/**
	 * createUserID has only a setter and a getter. This class never derives it from driverID or
	 * userID.
	 */
	public void setCreateUserID(String createUserID) {
		this.createUserID = createUserID;
	}

	public String getCreateUserID() {
		return createUserID;
	}

	public void setBankcardNumber(String bankcardNumber) {
		this.bankcardNumber = bankcardNumber;
	}

	public String getBankcardNumber() {
		return bankcardNumber;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setDrivingYears(String drivingYears) {
		this.drivingYears = drivingYears;
	}

	public void setExecCount(int execCount) {
		this.execCount = execCount;
	}

	public void setIdPhotoUrl(String idPhotoUrl) {
		this.idPhotoUrl = idPhotoUrl;
	}

	public void setLicensePhotoUrl(String licensePhotoUrl) {
		this.licensePhotoUrl = licensePhotoUrl;
	}

	/**
	 * The setter is spelled setidBackPhotoFileUrl with a lowercase i, while the getter is
	 * getIdBackPhotoFileUrl, so callers must use these exact names.
	 */
	public void setidBackPhotoFileUrl(String idBackPhotoFileUrl) {
		this.idBackPhotoFileUrl = idBackPhotoFileUrl;
	}
	
	public void setRatingCount(int ratingCount) {
		this.ratingCount = ratingCount;
	}

	public void setRealname(boolean isRealname) {
		this.isRealname = isRealname;
	}

	public int getExecCount() {
		return execCount;
	}

	public int getRatingCount() {
		return ratingCount;
	}

	public String getDesc() {
		return desc;
	}

	public String getDrivingYears() {
		return drivingYears;
	}

	public String getIdPhotoUrl() {
		return idPhotoUrl;
	}

	public String getLicensePhotoUrl() {
		return licensePhotoUrl;
	}

	public String getIdBackPhotoFileUrl() {
		return idBackPhotoFileUrl;
	}

	public void setIdNumber(String idNumber) {
		this.idNumber = idNumber;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPortraitPhotoUrl(String portraitPhotoUrl) {
		this.portraitPhotoUrl = portraitPhotoUrl;
	}

	public void setRelationType(int relationType) {
		this.relationType = relationType;
	}

	public String getIdNumber() {
		return idNumber;
	}

	public String getMobile() {
		return mobile;
	}

	public String getName() {
		return name;
	}
	
	public String getPortraitPhotoUrl() {
		return portraitPhotoUrl;
	}

	
	public int getRelationType() {
		return relationType;
	}

	public boolean getIsRealname() {
		return isRealname;
	}

	/**
	 * The conditional mixes int and Integer, so the result is unboxed and then reboxed. Testing
	 * for null first avoids a NullPointerException from that unboxing. An unset status gives -1
	 * and a status set to 2 gives 2, but an explicit -1 cannot be told apart from unset.
	 */
	public Integer getCertificationStatus() {
		return certificationStatus == null ? -1 : certificationStatus;
	}

	public void setCertificationStatus(Integer certificationStatus) {
		this.certificationStatus = certificationStatus;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getTeamID() {
		return teamID;
	}

	public void setTeamID(String teamID) {
		this.teamID = teamID;
	}

	public String getTeamName() {
		return teamName;
	}

	public void setTeamName(String teamName) {
		this.teamName = teamName;
	}

	public String getRelationTime() {
		return relationTime;
	}

	public void setRelationTime(String relationTime) {
		this.relationTime = relationTime;
	}

	/**
	 * Stores the caller's list reference itself, not a copy, and accepts null. Later changes to
	 * that list show through getArrOtherPhotoInfo.
	 */
	public void setArrOtherPhotoInfo(ArrayList<OtherPhotoInfo> arrOtherPhotoInfo) {
		this.arrOtherPhotoInfo = arrOtherPhotoInfo;
	}

	public ArrayList<OtherPhotoInfo> getArrOtherPhotoInfo() {
		return arrOtherPhotoInfo;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public int getGender() {
		return gender;
	}

}
