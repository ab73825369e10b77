/*
 * Holds the archive record of one vehicle: manufacture and purchase details, registration details,
 * and four supporting documents, each kept as a photo URL plus an ID. Every field is a String,
 * dates and price included, and the class neither parses nor checks them. Values go in through the
 * full constructor or the setters and come back unchanged from the getters.
 */
package com.pelvomex.xiaoniuandroid.model;

import java.io.Serializable;

public class VehicleArchivesInfo implements Serializable{
	private String vehicleArchivesID;
	private String manufactureDate;
	private String salesUnit;
	private String purchaseDate;
	/**
	 * Kept as text, so any number format or currency handling belongs to the code that reads it.
	 */
	private String purchasePrice;
	private String registraterDate; 
	private String registraterOrgans;
	/**
	 * Each of the four documents appears twice, as one of these URL fields and as the matching ID
	 * field below, and the two are set independently of each other.
	 */
	private String purchaseInvoiceUrl;
	private String purchaseTaxUrl;
	private String inspectionCertificateUrl;
	private String registraterCertificateUrl;
	private String purchaseInvoiceID;
	private String purchaseTaxID;
	private String inspectionCertificateID;
	private String registraterCertificateID;
	
	/**
	 * Leaves every field null; callers then fill the record one field at a time with the setters.
	 */
	public VehicleArchivesInfo(){
		
	}
	
	/**
	 * Takes all fifteen values as Strings in declaration order; because every parameter has the
	 * same type, swapping two arguments still compiles and quietly puts a value into the wrong
	 * field.
	 */
	public VehicleArchivesInfo(String vehicleArchivesID,
	String manufactureDate,
	String salesUnit,
	String purchaseDate,
	String purchasePrice,
	String registraterDate, 
	String registraterOrgans,
	String purchaseInvoiceUrl,
	String purchaseTaxUrl, 
	String inspectionCertificateUrl,
	String registraterCertificateUrl,
	String purchaseInvoiceID,
	String purchaseTaxID,
	String inspectionCertificateID,
	String registraterCertificateID){
		// Plain assignments with no null or format checks, so null and empty strings are stored
		// exactly as passed.
		this.vehicleArchivesID = vehicleArchivesID;
		this.manufactureDate = manufactureDate;
		this.salesUnit = salesUnit;
		this.purchaseDate = purchaseDate;
		this.purchasePrice = purchasePrice;
		this.registraterDate = registraterDate;
		this.registraterOrgans = registraterOrgans;
		this.purchaseInvoiceUrl = purchaseInvoiceUrl;
		this.purchaseTaxUrl = purchaseTaxUrl;
		this.inspectionCertificateUrl = inspectionCertificateUrl;
		this.registraterCertificateUrl = registraterCertificateUrl;
		this.purchaseInvoiceID = purchaseInvoiceID;
		this.purchaseTaxID = purchaseTaxID;
		this.inspectionCertificateID = inspectionCertificateID;
		this.registraterCertificateID = registraterCertificateID;
	}

	/**
	 * Each getter below returns its field as stored, null included, and each setter overwrites it
	 * with no defaulting or validation.
	 */
	public String getVehicleArchivesID() {
		return vehicleArchivesID;
	}

	public void setVehicleArchivesID(String vehicleArchivesID) {
		this.vehicleArchivesID = vehicleArchivesID;
	}

	public String getManufactureDate() {
		return manufactureDate;
	}

	public void setManufactureDate(String manufactureDate) {
		this.manufactureDate = manufactureDate;
	}

	public String getSalesUnit() {
		return salesUnit;
	}

	public void setSalesUnit(String salesUnit) {
		this.salesUnit = salesUnit;
	}

	public String getPurchaseDate() {
		return purchaseDate;
	}

	public void setPurchaseDate(String purchaseDate) {
		this.purchaseDate = purchaseDate;
	}

	public String getPurchasePrice() {
		return purchasePrice;
	}

	public void setPurchasePrice(String purchasePrice) {
		this.purchasePrice = purchasePrice;
	}

	public String getRegistraterDate() {
		return registraterDate;
	}

	public void setRegistraterDate(String registraterDate) {
		this.registraterDate = registraterDate;
	}

	public String getRegistraterOrgans() {
		return registraterOrgans;
	}

	public void setRegistraterOrgans(String registraterOrgans) {
		this.registraterOrgans = registraterOrgans;
	}

	public String getPurchaseInvoiceUrl() {
		return purchaseInvoiceUrl;
	}

	public void setPurchaseInvoiceUrl(String purchaseInvoiceUrl) {
		this.purchaseInvoiceUrl = purchaseInvoiceUrl;
	}

	public String getPurchaseTaxUrl() {
		return purchaseTaxUrl;
	}

	public void setPurchaseTaxUrl(String purchaseTaxUrl) {
		this.purchaseTaxUrl = purchaseTaxUrl;
	}

	public String getInspectionCertificateUrl() {
		return inspectionCertificateUrl;
	}

	public void setInspectionCertificateUrl(String inspectionCertificateUrl) {
		this.inspectionCertificateUrl = inspectionCertificateUrl;
	}

	public String getRegistraterCertificateUrl() {
		return registraterCertificateUrl;
	}

	public void setRegistraterCertificateUrl(String registraterCertificateUrl) {
		this.registraterCertificateUrl = registraterCertificateUrl;
	}

	public String getPurchaseInvoiceID() {
		return purchaseInvoiceID;
	}

	public void setPurchaseInvoiceID(String purchaseInvoiceID) {
		this.purchaseInvoiceID = purchaseInvoiceID;
	}

	public String getPurchaseTaxID() {
		return purchaseTaxID;
	}

	public void setPurchaseTaxID(String purchaseTaxID) {
		this.purchaseTaxID = purchaseTaxID;
	}

	public String getInspectionCertificateID() {
		return inspectionCertificateID;
	}

	public void setInspectionCertificateID(String inspectionCertificateID) {
		this.inspectionCertificateID = inspectionCertificateID;
	}

	public String getRegistraterCertificateID() {
		return registraterCertificateID;
	}

	public void setRegistraterCertificateID(String registraterCertificateID) {
		this.registraterCertificateID = registraterCertificateID;
	}

	
}
