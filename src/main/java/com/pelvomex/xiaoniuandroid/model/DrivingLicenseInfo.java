package com.pelvomex.xiaoniuandroid.model;

import java.io.Serializable;

public class DrivingLicenseInfo implements Serializable {
	private String drivingLicensePhotoUrl;// 行驶证照片
	private String driveringLicenseFrontUrl;// 行驶证正本照片
	private String driveringLicenseBackUrl;// 行驶证副本照片
	private String driveringLicenseFileNo;// 档案编号
	private String registerDate;// 注册日期
	private String issueDate;// 发证日期
	private String grossMass;// 总质量
	private String vin;// 车辆识别代号
	private String useCharacter;// 使用性质
	private String owner;// 所有人
	private String brandModel;// 品牌型号
	private String engineNo;// 发动机号

	public String getDrivingLicensePhotoUrl() {
		return drivingLicensePhotoUrl;
	}

	public String getDriveringLicenseFrontUrl() {
		return driveringLicenseFrontUrl;
	}

	public String getDriveringLicenseBackUrl() {
		return driveringLicenseBackUrl;
	}

	public String getDriveringLicenseFileNo() {
		return driveringLicenseFileNo;
	}

	public void setDriveringLicenseFileNo(String driveringLicenseFileNo) {
		this.driveringLicenseFileNo = driveringLicenseFileNo;
	}

	public String getRegisterDate() {
		return registerDate;
	}

	public void setRegisterDate(String registerDate) {
		this.registerDate = registerDate;
	}

	public String getIssueDate() {
		return issueDate;
	}

	public void setIssueDate(String issueDate) {
		this.issueDate = issueDate;
	}

	public String getGrossMass() {
		return grossMass;
	}

	public void setGrossMass(String grossMass) {
		this.grossMass = grossMass;
	}

	public String getVin() {
		return vin;
	}

	public void setVin(String vin) {
		this.vin = vin;
	}

	public String getUseCharacter() {
		return useCharacter;
	}

	public void setUseCharacter(String useCharacter) {
		this.useCharacter = useCharacter;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public String getBrandModel() {
		return brandModel;
	}

	public void setBrandModel(String brandModel) {
		this.brandModel = brandModel;
	}

	public String getEngineNo() {
		return engineNo;
	}

	public void setEngineNo(String engineNo) {
		this.engineNo = engineNo;
	}
}
