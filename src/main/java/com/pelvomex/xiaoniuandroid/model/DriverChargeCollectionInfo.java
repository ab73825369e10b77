/*
 * Carries one driver's payment-collection setup as plain serializable state: the collection type
 * and its display name, the receiving account type, the collecting company or user, and the linked
 * company, contact and vehicle. Every accessor stores or returns its field unchanged, with no
 * parsing, validation or defaults, so a field never set reads back as null. The fields have no
 * access modifier, so other classes in this package can also read and write them without going
 * through the accessors. The four class-level strings are collection codes, but nothing in this
 * class compares them with chargeCollectionType, so that matching is left to callers.
 */
package com.pelvomex.xiaoniuandroid.model;

import java.io.Serializable;

public class DriverChargeCollectionInfo implements Serializable {
    
    /**
     * These are plain string codes. A value read back from parsed or serialized data is a separate
     * String object, so match it against them with equals, not ==.
     */
    public static String no_charge_collectioninfo = "0";  //未设置收款账号
    public static String ower_charge_collectioninfo = "4380010"; //自有车收款账号
    public static String car_charge_collectioninfo = "4380020"; //车益收款账号
    public static String order_charge_collectioninfo = "4380030"; //按单收款账号
    
    String collectionID;
    String driverID;
    /**
     * The type code and its display name are set independently. Changing one through its setter
     * leaves the other as it was, so callers must update both together.
     */
    String chargeCollectionType;
    String chargeCollectionTypeName;
    String collectionAccountType;
    String collectionAccountTypeName;
    /**
     * The collecting company and collecting user identifiers are independent fields. Nothing here
     * requires either one to be set, or forbids setting both.
     */
    String collectionCompanyID;
    String collectionUserID;
    /**
     * companyID and vehicleID sit beside the collection fields. Each pairs with a name or code
     * field further down, and that field is also set separately.
     */
    String companyID;
    String vehicleID;
    String companyName;
    String companyLinkmanName;
    String companyLinkmanMobile;
    String collectionCompanyName;
    String collectionUserName;
    String collectionMobile;
    String vehicleCode;
    /**
     * Certification state is kept as text, so any check against it is a string comparison, and
     * null means it was never supplied.
     */
    String vehicleCertificationState;

    public String getCollectionID() {
        return collectionID;
    }
    public void setCollectionID(String collectionID) {
        this.collectionID = collectionID;
    }
    public String getDriverID() {
        return driverID;
    }
    public void setDriverID(String driverID) {
        this.driverID = driverID;
    }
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
    public String getCollectionAccountType() {
        return collectionAccountType;
    }
    public void setCollectionAccountType(String collectionAccountType) {
        this.collectionAccountType = collectionAccountType;
    }
    public String getCollectionAccountTypeName() {
        return collectionAccountTypeName;
    }
    public void setCollectionAccountTypeName(String collectionAccountTypeName) {
        this.collectionAccountTypeName = collectionAccountTypeName;
    }
    public String getCollectionCompanyID() {
        return collectionCompanyID;
    }
    public void setCollectionCompanyID(String collectionCompanyID) {
        this.collectionCompanyID = collectionCompanyID;
    }
    public String getCollectionUserID() {
        return collectionUserID;
    }
    public void setCollectionUserID(String collectionUserID) {
        this.collectionUserID = collectionUserID;
    }
    public String getCompanyID() {
        return companyID;
    }
    public void setCompanyID(String companyID) {
        this.companyID = companyID;
    }
    public String getVehicleID() {
        return vehicleID;
    }
    public void setVehicleID(String vehicleID) {
        this.vehicleID = vehicleID;
    }
    
    public String getCompanyName() {
        return companyName;
    }
    
    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }
    
    public String getCompanyLinkmanName() {
        return companyLinkmanName;
    }
    
    public void setCompanyLinkmanName(String companyLinkmanName) {
        this.companyLinkmanName = companyLinkmanName;
    }
    
    public String getCompanyLinkmanMobile() {
        return companyLinkmanMobile;
    }
    
    public void setCompanyLinkmanMobile(String companyLinkmanMobile) {
        this.companyLinkmanMobile = companyLinkmanMobile;
    }
    
    public String getCollectionCompanyName() {
        return collectionCompanyName;
    }
    
    public void setCollectionCompanyName(String collectionCompanyName) {
        this.collectionCompanyName = collectionCompanyName;
    }
    
    public String getCollectionUserName() {
        return collectionUserName;
    }
    
    public void setCollectionUserName(String collectionUserName) {
        this.collectionUserName = collectionUserName;
    }
    
    public String getCollectionMobile() {
        return collectionMobile;
    }
    
    public void setCollectionMobile(String collectionMobile) {
        this.collectionMobile = collectionMobile;
    }
    
    public String getVehicleCode() {
        return vehicleCode;
    }
    
    public void setVehicleCode(String vehicleCode) {
        this.vehicleCode = vehicleCode;
    }
	public String getVehicleCertificationState() {
		return vehicleCertificationState;
	}
	public void setVehicleCertificationState(String vehicleCertificationState) {
		this.vehicleCertificationState = vehicleCertificationState;
	}
    
}
