/*
 * Serializable full profile of a user: identity, contact, address, company, account flags, two
 * decimal amounts and the URLs of photos and documents. Getters handle missing data differently.
 * The two BigDecimal amounts read as zero, address and company come back as new empty objects, and
 * the full address comes back as an empty string. The Boolean flags and all string fields return
 * null as stored. The three public constants are role codes held as strings.
 */
package com.pelvomex.xiaoniuandroid.model;

import java.io.Serializable;
import java.math.BigDecimal;

public class UserInfo implements Serializable {
    /**
     * Each role code is a String constant, so compare it with equals; == on strings compares
     * references.
     */
    public final static String SHIPPER = "2541010";
    public final static String CARRIERS = "2541020";
    public final static String DRIVERS = "2541030";


    private String userID;
    private String portraitPhotoUrl;
    private String userName;
    private String idNumber;
    private String mobile;
    private AddressInfo addressInfo;
    private CompanyInfo companyInfo;
    /**
     * isActivated, isEnabled and isMyFriend have no default on read, so their getters return null
     * when unset, and unboxing them into boolean then throws NullPointerException.
     */
    private Boolean isActivated;
    private Boolean isEnabled;
    private Boolean isMyFriend;
    /**
     * niudun and creditCount are BigDecimal so amounts keep their exact decimal digits; both
     * getters return BigDecimal.ZERO when unset.
     */
    private BigDecimal niudun;
    private BigDecimal creditCount;
    /**
     * Kept as the text received; nothing here parses it.
     */
    private String createTime;
    private String roleDesc;
    private String idFrontPhotoUrl;
    private String idBackPhotoUrl;
    private String qrcodePhotoUrl;
    private String fingerpringsPhotoUrl;
    private String driveingLicensePhotoUrl;
    private String licensePhotoUrl;
    private String recentPhotoUrl;
    private String userCategory;
    private String companyType;
    private String lbsStatus;
    private String driverID;

    public void setCreditCount(BigDecimal creditCount) {
        this.creditCount = creditCount;
    }

    public String getDriverID() {
        return driverID;
    }

    public void setDriverID(String driverID) {
        this.driverID = driverID;
    }

    /**
     * Null reads as BigDecimal.ZERO, so add or compareTo can be called on the result without a
     * check.
     */
    public BigDecimal getCreditCount() {
        return creditCount == null ? BigDecimal.ZERO : creditCount;
    }

    /**
     * Reads the field directly rather than through getAddressInfo. With no address it returns an
     * empty string without building an empty AddressInfo; otherwise it returns whatever
     * getFullAddress produces.
     */
    public String getUserFullAddress(){
    String str ="";
        if(addressInfo!=null){
            str  = addressInfo.getFullAddress();
        }

        return str;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setRoleDesc(String roleDesc) {
        this.roleDesc = roleDesc;
    }

    public String getCreateTime() {

        return createTime;
    }

    public String getRoleDesc() {
        return roleDesc;
    }

    public String getPortraitPhotoUrl() {
        return portraitPhotoUrl;
    }

    public void setPortraitPhotoUrl(String portraitPhotoUrl) {
        this.portraitPhotoUrl = portraitPhotoUrl;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    public CompanyInfo getCompanyInfo() {
        // Returns a new CompanyInfo each time the field is null, so changes made through it are
        // not kept; store one with setCompanyInfo first.
        if (companyInfo == null) {
            return new CompanyInfo();
        }
        return companyInfo;
    }

    public void setCompanyInfo(CompanyInfo companyInfo) {
        this.companyInfo = companyInfo;
    }

    public AddressInfo getAddressInfo() {
        // Same rule as for the company: a fresh empty AddressInfo on each call while unset, with
        // nothing written back.
        if (addressInfo == null) {
            return new AddressInfo();
        }
        return addressInfo;
    }

    public void setAddressInfo(AddressInfo addressInfo) {
        this.addressInfo = addressInfo;
    }

    public Boolean getIsActivated() {
        return isActivated;
    }

    public void setIsActivated(Boolean isActivated) {
        this.isActivated = isActivated;
    }

    public Boolean getIsEnabled() {
        return isEnabled;
    }

    public void setIsEnabled(Boolean isEnabled) {
        this.isEnabled = isEnabled;
    }

    /**
     * Same zero default as getCreditCount, so callers can do arithmetic on the result directly.
     */
    public BigDecimal getNiudun() {
        if (niudun == null) {
            return BigDecimal.ZERO;
        } else {
            return niudun;
        }
    }

    public void setNiudun(BigDecimal niudun) {
        this.niudun = niudun;
    }

    public String getIdFrontPhotoUrl() {
        return idFrontPhotoUrl;
    }

    public void setIdFrontPhotoUrl(String idFrontPhotoUrl) {
        this.idFrontPhotoUrl = idFrontPhotoUrl;
    }

    public String getIdBackPhotoUrl() {
        return idBackPhotoUrl;
    }

    public void setIdBackPhotoUrl(String idBackPhotoUrl) {
        this.idBackPhotoUrl = idBackPhotoUrl;
    }

    public Boolean getIsMyFriend() {
        return isMyFriend;
    }

    public void setIsMyFriend(Boolean isMyFriend) {
        this.isMyFriend = isMyFriend;
    }


    public String getQrcodePhotoUrl() {
        return qrcodePhotoUrl;
    }

    public void setQrcodePhotoUrl(String qrcodePhotoUrl) {
        this.qrcodePhotoUrl = qrcodePhotoUrl;
    }

    public String getFingerpringsPhotoUrl() {
        return fingerpringsPhotoUrl;
    }

    public void setFingerpringsPhotoUrl(String fingerpringsPhotoUrl) {
        this.fingerpringsPhotoUrl = fingerpringsPhotoUrl;
    }

    public String getDriveingLicensePhotoUrl() {
        return driveingLicensePhotoUrl;
    }

    public void setDriveingLicensePhotoUrl(String driveingLicensePhotoUrl) {
        this.driveingLicensePhotoUrl = driveingLicensePhotoUrl;
    }

    public String getLicensePhotoUrl() {
        return licensePhotoUrl;
    }

    public void setLicensePhotoUrl(String licensePhotoUrl) {
        this.licensePhotoUrl = licensePhotoUrl;
    }

    public String getRecentPhotoUrl() {
        return recentPhotoUrl;
    }

    public void setRecentPhotoUrl(String recentPhotoUrl) {
        this.recentPhotoUrl = recentPhotoUrl;
    }

    public String getUserCategory() {
        return userCategory;
    }

    public void setUserCategory(String userCategory) {
        this.userCategory = userCategory;
    }

    public String getCompanyType() {
        return companyType;
    }

    public void setCompanyType(String companyType) {
        this.companyType = companyType;
    }

    public String getLbsStatus() {
        return lbsStatus;
    }

    public void setLbsStatus(String lbsStatus) {
        this.lbsStatus = lbsStatus;
    }
}
