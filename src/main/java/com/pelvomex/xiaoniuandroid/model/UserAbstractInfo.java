/*
 * Serializable summary of a user: ID, name, mobile, portrait URL, category, type, real-name and
 * certification flags, and the related company in both abstract and full form. Several getters
 * replace missing values with defaults: false for the real-name flag, -1 for certification status
 * and a new empty CompanyAbstractInfo. getCompanyInfo and the string getters return null as
 * stored.
 */
package com.pelvomex.xiaoniuandroid.model;

import java.io.Serializable;

public class UserAbstractInfo implements Serializable {

    private String userID;
    private String userName;
    private String mobile;
    private Boolean isRealname;
    private CompanyAbstractInfo companyAbstractInfo;
    private CompanyInfo companyInfo;
    private String portraitPhotoUrl;
    private String userCategory;
    private String userType;
    /**
     * A plain boolean, so it starts as false and can never read as null.
     */
    private boolean isCheck;
    /**
     * Kept nullable so that an absent status can be told apart from a sent one;
     * getCertificationStatus reports it as -1.
     */
    private Integer certificationStatus;


    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public CompanyInfo getCompanyInfo() {
        return companyInfo;
    }

    public void setCompanyInfo(CompanyInfo companyInfo) {
        this.companyInfo = companyInfo;
    }


    public void setCompanyAbstractInfo(CompanyAbstractInfo companyAbstractInfo) {
        this.companyAbstractInfo = companyAbstractInfo;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setPortraitPhotoUrl(String portraitPhotoUrl) {
        this.portraitPhotoUrl = portraitPhotoUrl;
    }

    /**
     * The setter is named setRealName while the field is isRealname; the value is read back
     * through getIsRealname.
     */
    public void setRealName(Boolean isRealname) {
        this.isRealname = isRealname;
    }

    public Boolean getIsRealname() {
        if (isRealname == null) {
            return false;
        }
        return isRealname;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public CompanyAbstractInfo getCompanyAbstractInfo() {
        // A new empty object is made each time the field is missing, so writes through it are
        // lost; store one with setCompanyAbstractInfo first.
        if (companyAbstractInfo == null) {
            return new CompanyAbstractInfo();
        }
        return companyAbstractInfo;
    }

    public String getMobile() {
        return mobile;
    }

    public String getPortraitPhotoUrl() {
        return portraitPhotoUrl;
    }

    public String getUserID() {
        return userID;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserCategory() {
        return userCategory;
    }

    public void setUserCategory(String userCategory) {
        this.userCategory = userCategory;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public Integer getCertificationStatus() {
        if (certificationStatus == null) {
            // -1 stands for a missing status, so callers must handle it as its own case.
            return -1;
        }
        return certificationStatus;
    }

    public void setCertificationStatus(Integer certificationStatus) {
        this.certificationStatus = certificationStatus;
    }

}
