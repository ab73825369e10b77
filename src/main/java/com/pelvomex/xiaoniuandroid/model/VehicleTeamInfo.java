/*
 * A Serializable record for a vehicle team: its ID, company and manager objects, name, relation
 * type, managing department, driver and vehicle counts, description and bank details. Object
 * getters return a new empty instance when the field is null. The count and type getters return 0
 * when the field is null. String getters return the stored value, null included, so only the first
 * two groups can be read without null checks.
 */
package com.pelvomex.xiaoniuandroid.model;

import java.io.Serializable;

public class VehicleTeamInfo implements Serializable{
	private String teamID;
	
	private CompanyInfo companyInfo;
	
	private String teamName;
	
	private Integer relationType;
	
	private String manageDept;
	
	private String manageDeptID;

	private UserSimpleInfo manager;
	
	private Integer driverCount;
	
	private Integer vehicleCount;
	
	private String desc;
	
	private String bank;
	
	private String bankAccount;
	private String bankAccountName;



	public String getBankAccountName() {
		return bankAccountName;
	}

	public void setBankAccountName(String bankAccountName) {
		this.bankAccountName = bankAccountName;
	}

	public String getTeamID() {
		return teamID;
	}

	public void setTeamID(String teamID) {
		this.teamID = teamID;
	}

	/**
	 * When companyInfo is null, each call builds a new CompanyInfo that is never stored, so
	 * changes made to the returned object are lost.
	 */
	public CompanyInfo getCompanyInfo() {
		return companyInfo == null ? new CompanyInfo() : companyInfo;
	}

	public void setCompanyInfo(CompanyInfo companyInfo) {
		this.companyInfo = companyInfo;
	}

	public String getTeamName() {
		return teamName;
	}

	public void setTeamName(String teamName) {
		this.teamName = teamName;
	}

	/**
	 * A null relationType reads as 0, and passing null to the setter brings that default back.
	 */
	public Integer getRelationType() {
		return relationType == null ? 0 : relationType;
	}

	public void setRelationType(Integer relationType) {
		this.relationType = relationType;
	}

	public String getManageDept() {
		return manageDept;
	}

	public void setManageDept(String manageDept) {
		this.manageDept = manageDept;
	}

	/**
	 * getDrivercount and setDrivercount read and write the driverCount field; a null count reads
	 * as 0.
	 */
	public Integer getDrivercount() {
		return driverCount == null ? 0 : driverCount;
	}

	public void setDrivercount(Integer drivercount) {
		this.driverCount = drivercount;
	}

	public Integer getVehicleCount() {
		return vehicleCount == null ? 0 : vehicleCount;
	}

	public void setVehicleCount(Integer vehicleCount) {
		this.vehicleCount = vehicleCount;
	}

	public String getBank() {
		return bank;
	}

	public void setBank(String bank) {
		this.bank = bank;
	}

	public String getBankAccount() {
		return bankAccount;
	}

	public void setBankAccount(String bankAccount) {
		this.bankAccount = bankAccount;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getManageDeptID() {
		return manageDeptID;
	}

	public void setManageDeptID(String manageDeptID) {
		this.manageDeptID = manageDeptID;
	}

	/**
	 * Like getCompanyInfo, a null manager yields a fresh UserSimpleInfo on every call, never saved
	 * to the field.
	 */
	public UserSimpleInfo getManager() {
		return manager == null ? new UserSimpleInfo() : manager;
	}

	public void setManager(UserSimpleInfo manager) {
		this.manager = manager;
	}
}
