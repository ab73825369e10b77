/*
 * Holds a summary of one vehicle as a serializable bean: identity, owner, car or ship details,
 * contact and default driver, cities, location source, certification state, weights and team.
 * Callers fill it through setters and read it back through getters. Five getters turn an unset
 * wrapper field into a default (false, 0, -1 or 0.0) instead of null. getVehicleCode chooses
 * between the car and ship detail objects by vehicleMode, so vehicleMode and the matching detail
 * object must be set before it is called.
 */
package com.pelvomex.xiaoniuandroid.model;

import java.io.Serializable;
import java.util.ArrayList;

public class VehicleAbstractInfo2 implements Serializable{
	/**
	 * Values for vehicleMode; getVehicleCode tests only for CAR, so SHIP and any other string take
	 * the ship branch.
	 */
	public static final String CAR  = "1071000";
	public static final String SHIP = "1071010";

	/**
	 * Values meant for locationMode; nothing in this class compares against them, and
	 * setLocationMode stores any string it is given.
	 */
	public static final String MOBILE_PHONE_LOCATION = "1111000";
	public static final String GPS_LOCATION = "1111010";
	
	private String  vehicleID;
	private int 	serviceStar;
	private boolean isFree;
	private boolean isCertification;

	private boolean isMyVehicle;
	
	private String 	ownerID;
	private String	vehicleMode;
	private CarInfo  carInfo;
	private ShipInfo shipInfo;
	
	private String	frontPhotoUrl;
	private LinkmanInfo linkmanInfo;

	private DriverAbstractInfo defaultDriverInfo	;	
	
	/**
	 * Starts as an empty list so getArrCityInfo is non-null until setArrCityInfo replaces it, and
	 * that setter will also store null.
	 */
	private ArrayList<CityInfo> arrCityInfo  = new  ArrayList<CityInfo>();
	private CityInfo locationCityInfo;
	
	

	/**
	 * These wrappers stay null until set; getBindLink, getDispatchCount and getCertificationStatus
	 * map that null to false, 0 and -1 respectively.
	 */
	private Boolean isBindLink;
	private Boolean isNeedCertification;

	
	private Integer dispatchCount;	
	private Integer certificationStatus;
	private String 	deviceCode;
	private String 	locationMode;
	
	private Double tare;
	private Double grossWeight;
	
	private String teamID;
	private String teamName;
	
	/**
	 * Unlike getBindLink, returns null when never set, so unboxing the result can throw
	 * NullPointerException.
	 */
	public Boolean getNeedCertification() {
		return isNeedCertification;
	}
	public void setNeedCertification(Boolean isNeedCertification) {
		this.isNeedCertification = isNeedCertification;
	}
	public CityInfo getLocationCityInfo() {
		return locationCityInfo;
	}
	public void setLocationCityInfo(CityInfo locationCityInfo) {
		this.locationCityInfo = locationCityInfo;
	}
	public void setDefaultDriverInfo(
			DriverAbstractInfo defaultDriverInfo) {
		this.defaultDriverInfo = defaultDriverInfo;
	}
	public Boolean getBindLink() {
		return isBindLink==null? false: isBindLink;
	}
	public void setBindLink(Boolean isBindLink) {
		this.isBindLink = isBindLink;
	}
	public DriverAbstractInfo getDefaultDriverInfo() {
		return defaultDriverInfo;
	}

	public void setArrCityInfo(ArrayList<CityInfo> arrCityInfo){
		this.arrCityInfo = arrCityInfo;
	}
	/**
	 * Returns the stored list itself, so changes the caller makes to it change this object too.
	 */
	public ArrayList<CityInfo> getArrCityInfo(){
		return arrCityInfo;
	}
	
	public void setServiceStar(int serviceStar) {
		this.serviceStar = serviceStar;
	}
	public int getServiceStar() {
		return serviceStar;
	}
	
	public void setDispatchCount(Integer dispatchCount) {
		this.dispatchCount = dispatchCount;
	}
	public Integer getDispatchCount() {
		return dispatchCount==null? 0: dispatchCount;
	}

	

	public String getOwnerID() {
		return ownerID;
	}
	public void setOwnerID(String ownerID) {
		this.ownerID = ownerID;
	}
	

	public boolean isFree() {
		return isFree;
	}
	public void setFree(boolean isFree) {
		this.isFree = isFree;
	}

	public String getVehicleCode(){
		// Example: with vehicleMode set to CAR it returns carInfo.getVehicleCode(), with SHIP it
		// returns shipInfo.getVehicleCode(); a null vehicleMode, or a null detail object on the
		// chosen side, throws NullPointerException.
		return vehicleMode.equalsIgnoreCase(CAR) ? carInfo.getVehicleCode() : shipInfo.getVehicleCode();
	}
	
	public void setCertification(boolean isCertification) {
		this.isCertification = isCertification;
	}

	
	public boolean getIsCertification(){
		return isCertification;
	}
	
	
	public void setCarInfo(CarInfo carInfo){
		this.carInfo = carInfo;
	}
	
	public void setFrontPhotoUrl(String frontPhotoUrl) {
		this.frontPhotoUrl = frontPhotoUrl;
	}

	public void setLinkmanInfo(LinkmanInfo linkmanInfo) {
		this.linkmanInfo = linkmanInfo;
	
	}

	public void setShipInfo(ShipInfo shipInfo) {
		this.shipInfo = shipInfo;
		
	}

	

	public void setVehicleID(String vehicleID) {
		this.vehicleID = vehicleID;
	}

	public void setVehicleMode(String vehicleMode) {
		this.vehicleMode = vehicleMode;
	}

	public LinkmanInfo getLinkmanInfo() {
		return linkmanInfo;
	}

	public CarInfo getCarInfo() {
		return carInfo;
	}
	
	public ShipInfo getShipInfo() {
		return shipInfo;
	}

	public String getFrontPhotoUrl() {
		return frontPhotoUrl;
	}
	
	public String getVehicleID() {
		return vehicleID;
	}

	public String getVehicleMode() {
		return vehicleMode;
	} 

	public	boolean	getIsMyVehicle(){
		return isMyVehicle;
	}
	public void setMyVehicle(boolean isMyVehicle) {
		this.isMyVehicle = isMyVehicle;
	}
	
	public Integer getCertificationStatus() {
		return certificationStatus==null? -1: certificationStatus;
	}
	public void setCertificationStatus(Integer certificationStatus) {
		this.certificationStatus = certificationStatus;
	}
	public String getDeviceCode() {
		return deviceCode;
	}
	public void setDeviceCode(String deviceCode) {
		this.deviceCode = deviceCode;
	}
	
	public Double getTare() {
		// The conditional promotes both arms to double, so an unset tare comes back as 0.0 rather
		// than null; getGrossWeight follows the same rule.
		return tare == null ? 0:  tare;
	}
	public void setTare(Double tare) {
		this.tare = tare;
	}
	public Double getGrossWeight() {
		return grossWeight == null? 0 : grossWeight;
		
	}
	public void setGrossWeight(Double grossWeight) {
		this.grossWeight = grossWeight;
	}
	public String getLocationMode() {
		return locationMode;
	}
	public void setLocationMode(String locationMode) {
		this.locationMode = locationMode;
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

}
