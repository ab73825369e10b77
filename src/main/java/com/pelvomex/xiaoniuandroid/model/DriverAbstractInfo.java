/*
 * Holds one driver's summary as a serializable bean: driver and user IDs, mobile, name, ID number,
 * portrait URL, relation type, company, team, serviceStar and certification status. Each value has
 * a plain getter and setter. Only getCertificationStatus supplies a default, while relationType is
 * a primitive and so reads 0 until it is set.
 */
package com.pelvomex.xiaoniuandroid.model;

import java.io.Serializable;

/**
 * 司机信息
 */
public class DriverAbstractInfo implements Serializable {

    /** 司机编号 */
    private String driverID;
    /** 司机电话号码 */
    private String mobile;
    /** 司机姓名 */
    private String name;
    /** 证件号码 */
    private String idNumber;
    /** 肖像照 */
    private String portraitPhotoUrl;
    /** 关系类型 */
    private int relationType;

    private  String userCompanyID;

    private  String userCompanyName;

    private  String serviceStar;
    /** 司机认证状态 */
    private Integer  certificationStatus;

    public String getServiceStar() {
        return serviceStar;
    }

    public void setServiceStar(String serviceStar) {
        this.serviceStar = serviceStar;
    }

    public String getUserCompanyName() {
        return userCompanyName;
    }

    public void setUserCompanyName(String userCompanyName) {
        this.userCompanyName = userCompanyName;
    }

    public String getUserCompanyID() {
        return userCompanyID;
    }

    public void setUserCompanyID(String userCompanyID) {
        this.userCompanyID = userCompanyID;
    }

    public void setDriverID(String driverID) {
        this.driverID = driverID;
    }

    public String getDriverID() {
        return driverID;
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

    /**
     * relationType is a primitive int, so an unset value reads as 0 and cannot be told apart from
     * an explicit 0.
     */
    public int getRelationType() {
        return relationType;
    }

    /**
     * The ternary mixes the int -1 with an Integer, so it evaluates as an int and is boxed back.
     * The null check runs first, so an unset status reads as -1 and the method never returns null;
     * for example, after setCertificationStatus(2) it returns 2.
     */
    public Integer getCertificationStatus() {
        return certificationStatus == null ? -1 :certificationStatus;
    }

    public void setCertificationStatus(Integer certificationStatus) {
        this.certificationStatus = certificationStatus;
    }

    /**
     * userID is stored separately from driverID, and nothing in this class links or checks the
     * two.
     */
    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    /** 用户ID*/

    private  String userID;

    /**
     * teamID and teamName have separate setters, so keeping them consistent is up to whoever sets
     * them.
     */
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

    /** 车队编号 */
    private String teamID;
    /** 车队名称 */
    private String teamName;

}
