/*
 * Holds the full record of one vehicle as a serializable bean. It carries the same identity,
 * owner, car or ship, contact, driver, city and location data as the summary type. It adds
 * document photos, road transport certificate data, the archive record, settlement company and
 * bank details, and the teams the vehicle is attached to. Callers fill it with setters and read it
 * with getters. getVehicleCode chooses carInfo2 or shipInfo by vehicleMode, and a few getters
 * replace null with a default number or a new empty object. Some fields are declared between the
 * methods, which Java allows; they behave like the ones at the top.
 */
package com.pelvomex.xiaoniuandroid.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VehicleInfo2 implements Serializable{
	/**
	 * Values for vehicleMode; only CAR is tested in getVehicleCode, so SHIP and every other string
	 * fall to the ship branch.
	 */
	public static final String CAR  = "1071000";
	public static final String SHIP = "1071010";
	private String  vehicleID;//车辆ID
	private int 	serviceStar;//客户满意度
	private boolean isFree;//车辆是否可用
	private VehicleArchivesInfo vehicleArchivesInfo;//车辆档案认证信息
	
	private boolean isMyVehicle;
	
	private String 	ownerID ;//所有者ID
	private String	vehicleMode; //车辆类型
	private String vehicleOwnerType;//是否认证车主 1072000:认证车主 1072010:非认证车主
	/**
	 * Accessed through getCarInfo2 and setCarInfo2, and it is the object getVehicleCode reads when
	 * vehicleMode is CAR.
	 */
	private CarInfo  carInfo2;//车辆(汽车)详细信息
	private ShipInfo shipInfo;//车辆(船)详细信息
	
	/**
	 * Read through getUserAbstractInfo, which substitutes an empty object while this is null.
	 */
	private UserAbstractInfo userAbstractInfo;
	private String	drivingLicensePhotoUrl;//行驶证
	private String	frontPhotoUrl;//车头照片
	private String	roadTranCertCode;//道路运输证
	private String	roadTranCertAvailableDate;//到期日期
	private String  roadTransportBusinessLicensePhotoUrl;//营运证照片
	private String 	alignmentProtocolPhotoUrl;//挂靠协议照片
	private DrivingLicenseInfo drivingLicenseInfo;//行驶证(详细信息)
	
	private String 	alignmentProtocolPhotoID;
	
	
	private LinkmanInfo linkmanInfo;

	private DriverAbstractInfo defaultDriverInfo	;	
	
	/**
	 * Initialised empty so getArrCityInfo is non-null until setArrCityInfo stores another list or
	 * null; the getter hands back the stored list itself, not a copy.
	 */
	private ArrayList<CityInfo> arrCityInfo  = new  ArrayList<CityInfo>();
	private CityInfo locationCityInfo;//定位城市信息
	
	private String  owner ;	//	拥有者姓名
	/**
	 * Primitive int, unlike the summary type's Integer, so it starts at 0 and getDispatchCount can
	 * never return null; 0 covers both never set and no dispatches.
	 */
	private int  dispatchCount ; //  被调度次数
	
	/**
	 * Wrapper Boolean that is null until setCertification runs; that setter takes a primitive, so
	 * once called the field is never null again.
	 */
	private Boolean isCertification; //是否认证

	private String teamName;
	private String 	deviceCode;//设备号

	private Double tare;//皮重
	private String relationType;//所属关系 1074000:自有车辆 1074010:挂靠车辆
	
	private String  manVehiclePhotoUrl;//车辆正面照
	private String settleCompanyReserveMobile;//所属关系为挂靠车辆是 结算公司预留电话
	private String roadTransportCertificateNumber;//道路运输证号
	private String roadTransportCertificateAvailableDate;//道路运输证到期日期
	private String roadTransportCertificatePhotoUrl;//道路运输证照片
	private String settleCompanyID;//结算公司ID
	private String settleCompanyName;//结算方名称
	private String settleCompanyOpeningBank;//结算公司开户行（支行）
	private String settleCompanyBankAccountName;//结算公司银行开户名
	private String settleCompanyBankAccount;//结算公司银行账号
	private String locationMode;
	
	private String teamID;	//车队ID
	/**
	 * Stored and returned by reference with no default, so it stays null until
	 * setArrVehicleAbstractTeamInfo is called.
	 */
	private List<VehicleAbstractTeamInfo> arrVehicleAbstractTeamInfo;//挂靠车队
	
	
	public List<VehicleAbstractTeamInfo> getArrVehicleAbstractTeamInfo() {
		return arrVehicleAbstractTeamInfo;
	}
	public void setArrVehicleAbstractTeamInfo(
			List<VehicleAbstractTeamInfo> arrVehicleAbstractTeamInfo) {
		this.arrVehicleAbstractTeamInfo = arrVehicleAbstractTeamInfo;
	}
	public String getRelationType() {
		return relationType;
	}
	public void setRelationType(String relationType) {
		this.relationType = relationType;
	}
	public String getManVehiclePhotoUrl() {
		return manVehiclePhotoUrl;
	}
	public void setManVehiclePhotoUrl(String manVehiclePhotoUrl) {
		this.manVehiclePhotoUrl = manVehiclePhotoUrl;
	}
	public String getSettleCompanyReserveMobile() {
		return settleCompanyReserveMobile;
	}
	public void setSettleCompanyReserveMobile(String settleCompanyReserveMobile) {
		this.settleCompanyReserveMobile = settleCompanyReserveMobile;
	}
	public String getRoadTransportCertificateNumber() {
		return roadTransportCertificateNumber;
	}
	public void setRoadTransportCertificateNumber(
			String roadTransportCertificateNumber) {
		this.roadTransportCertificateNumber = roadTransportCertificateNumber;
	}
	public String getRoadTransportCertificateAvailableDate() {
		return roadTransportCertificateAvailableDate;
	}
	public void setRoadTransportCertificateAvailableDate(
			String roadTransportCertificateAvailableDate) {
		this.roadTransportCertificateAvailableDate = roadTransportCertificateAvailableDate;
	}
	public String getRoadTransportCertificatePhotoUrl() {
		return roadTransportCertificatePhotoUrl;
	}
	public void setRoadTransportCertificatePhotoUrl(
			String roadTransportCertificatePhotoUrl) {
		this.roadTransportCertificatePhotoUrl = roadTransportCertificatePhotoUrl;
	}
	public String getSettleCompanyID() {
		return settleCompanyID;
	}
	public void setSettleCompanyID(String settleCompanyID) {
		this.settleCompanyID = settleCompanyID;
	}
	public String getSettleCompanyName() {
		return settleCompanyName;
	}
	public void setSettleCompanyName(String settleCompanyName) {
		this.settleCompanyName = settleCompanyName;
	}
	public String getSettleCompanyOpeningBank() {
		return settleCompanyOpeningBank;
	}
	public void setSettleCompanyOpeningBank(String settleCompanyOpeningBank) {
		this.settleCompanyOpeningBank = settleCompanyOpeningBank;
	}
	public String getSettleCompanyBankAccountName() {
		return settleCompanyBankAccountName;
	}
	public void setSettleCompanyBankAccountName(String settleCompanyBankAccountName) {
		this.settleCompanyBankAccountName = settleCompanyBankAccountName;
	}
	public String getSettleCompanyBankAccount() {
		return settleCompanyBankAccount;
	}
	public void setSettleCompanyBankAccount(String settleCompanyBankAccount) {
		this.settleCompanyBankAccount = settleCompanyBankAccount;
	}
	public VehicleArchivesInfo getVehicleArchivesInfo() {
		return vehicleArchivesInfo;
	}
	public void setVehicleArchivesInfo(VehicleArchivesInfo vehicleArchivesInfo) {
		// Stores the archive record by reference, so the caller and this object share later edits
		// to it.
		this.vehicleArchivesInfo = vehicleArchivesInfo;
	}
	
	public String getVehicleOwnerType() {
		return vehicleOwnerType;
	}
	public void setVehicleOwnerType(String vehicleOwnerType) {
		this.vehicleOwnerType = vehicleOwnerType;
	}
	public String getRoadTranCertAvailableDate() {
		return roadTranCertAvailableDate;
	}
	public void setRoadTranCertAvailableDate(String roadTranCertAvailableDate) {
		this.roadTranCertAvailableDate = roadTranCertAvailableDate;
	}
	public String getAlignmentProtocolPhotoUrl() {
		return alignmentProtocolPhotoUrl;
	}
	public void setAlignmentProtocolPhotoUrl(String alignmentProtocolPhotoUrl) {
		this.alignmentProtocolPhotoUrl = alignmentProtocolPhotoUrl;
	}
	
	public String getTrailerDrivingLicensePhotoUrl() {
		return trailerDrivingLicensePhotoUrl;
	}
	public void setTrailerDrivingLicensePhotoUrl(
			String trailerDrivingLicensePhotoUrl) {
		this.trailerDrivingLicensePhotoUrl = trailerDrivingLicensePhotoUrl;
	}
	public String getAlignmentProtocolPhotoID() {
		return alignmentProtocolPhotoID;
	}
	public void setAlignmentProtocolPhotoID(String alignmentProtocolPhotoID) {
		this.alignmentProtocolPhotoID = alignmentProtocolPhotoID;
	}
	public String getTrailerDrivingLicensePhotoID() {
		return trailerDrivingLicensePhotoID;
	}
	public void setTrailerDrivingLicensePhotoID(String trailerDrivingLicensePhotoID) {
		this.trailerDrivingLicensePhotoID = trailerDrivingLicensePhotoID;
	}
	/**
	 * Declared after their accessors, which Java permits; the photo ID and URL are set separately
	 * and nothing ties one to the other.
	 */
	private String trailerDrivingLicensePhotoID;//允许挂靠半挂车行驶证照片
	private String trailerDrivingLicensePhotoUrl;//允许挂靠半挂车行驶证照片
	public DrivingLicenseInfo getDrivingLicenseInfo() {
		return drivingLicenseInfo;
	}
	public void setDrivingLicenseInfo(DrivingLicenseInfo drivingLicenseInfo) {
		this.drivingLicenseInfo = drivingLicenseInfo;
	}
	public String getRoadTransportBusinessLicensePhotoUrl() {
		return roadTransportBusinessLicensePhotoUrl;
	}
	public void setRoadTransportBusinessLicensePhotoUrl(
			String roadTransportBusinessLicensePhotoUrl) {
		this.roadTransportBusinessLicensePhotoUrl = roadTransportBusinessLicensePhotoUrl;
	}
	public String getRoadTranCertCode() {
		return roadTranCertCode;
	}
	public void setRoadTranCertCode(String roadTranCertCode) {
		this.roadTranCertCode = roadTranCertCode;
	}
	public void setServiceStar(int serviceStar) {
		this.serviceStar = serviceStar;
	}
	public int getServiceStar() {
		return serviceStar;
	}
	
	public void setDispatchCount(int dispatchCount) {
		this.dispatchCount = dispatchCount;
	}
	public int getDispatchCount() {
		return dispatchCount;
	}
	
	public void setOwner(String owner) {
		this.owner = owner;
	}
	public String getOwner() {
		return owner;
	}
	
	public void setOwnerID(String ownerID) {
		this.ownerID = ownerID;
	}
	public String getOwnerID() {
		return ownerID;
	}
	
	/**
	 * Getter is named getIsFree while the setter is setFree; the primitive field starts false.
	 */
	public boolean getIsFree() {
		return isFree;
	}
	public void setFree(boolean isFree) {
		this.isFree = isFree;
	}
	public boolean isMyVehicle() {
		return isMyVehicle;
	}
	
	public void setArrCityInfo(ArrayList<CityInfo> arrCityInfo){
		this.arrCityInfo = arrCityInfo;
	}
	public ArrayList<CityInfo> getArrCityInfo(){
		return arrCityInfo;
	}
	
	public String getVehicleCode(){
		// Example: vehicleMode CAR returns carInfo2.getVehicleCode() and SHIP returns
		// shipInfo.getVehicleCode(); a null vehicleMode, or a null detail object on the chosen
		// side, throws NullPointerException, so set both before calling.
		return vehicleMode.equalsIgnoreCase(CAR) ? carInfo2.getVehicleCode() : shipInfo.getVehicleCode();
	}
	
	public void setLocationCityInfo(CityInfo locationCityInfo) {
		this.locationCityInfo = locationCityInfo;
	}
	public CityInfo getLocationCityInfo() {
		return locationCityInfo;
	}
	
	public void setCertification(boolean isCertification) {
		this.isCertification = isCertification;
	}

	
	/**
	 * Returns the wrapper as stored, so it is null before setCertification has run and unboxing it
	 * then throws NullPointerException.
	 */
	public Boolean getIsCertification(){
		return isCertification;
	}
	
	public void setDeviceCode(String deviceCode) {
		this.deviceCode = deviceCode;
	}
	public void setLocationMode(String locationMode) {
		this.locationMode = locationMode;
	}
	public String getDeviceCode() {
		return deviceCode;
	}
	public String getLocationMode() {
		return locationMode;
	}
	
	public void setDefaultDriverInfo(DriverAbstractInfo defaultDriverInfo){
		this.defaultDriverInfo = defaultDriverInfo;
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

	public CarInfo getCarInfo2() {
		return carInfo2;
	}
	
	public void setCarInfo2(CarInfo carInfo) {
		this.carInfo2 = carInfo;
	}
	
	public ShipInfo getShipInfo() {
		return shipInfo;
	}

	
	
	public String getVehicleID() {
		return vehicleID;
	}

	public String getVehicleMode() {
		return vehicleMode;
	} 

	public	String	getDrivingLicensePhotoUrl(){
		return drivingLicensePhotoUrl;
	}	
	public	void	setDrivingLicensePhotoUrl(String drivingLicensePhotoUrl){
		this.drivingLicensePhotoUrl = drivingLicensePhotoUrl;
	}

	public String getFrontPhotoUrl() {
		return frontPhotoUrl;
	}
	public void setFrontPhotoUrl(String frontPhotoUrl) {
		this.frontPhotoUrl = frontPhotoUrl;
	}
	public DriverAbstractInfo getDefaultDriverInfo() {
		// While unset, returns a new empty DriverAbstractInfo that is not stored, so each call
		// yields a different object and changes made to it are lost; callers never get null here.
		return defaultDriverInfo == null? new DriverAbstractInfo():defaultDriverInfo;
	}
	
	public UserAbstractInfo getUserAbstractInfo() {
		// Same rule as getDefaultDriverInfo: while the field is null, each call builds a new
		// UserAbstractInfo that is not kept.
		return userAbstractInfo == null ? new UserAbstractInfo():userAbstractInfo;
	}
	public void setUserAbstractInfo(UserAbstractInfo userAbstractInfo) {
		this.userAbstractInfo = userAbstractInfo;
	}
	public Integer getCertificationStatus() {
		// An unset status reads as -1, the same value the field's note gives for no certification,
		// so callers cannot tell an explicit -1 from one that was never set.
		return certificationStatus == null ? -1 : certificationStatus;
	}
	public void setCertificationStatus(Integer certificationStatus) {
		this.certificationStatus = certificationStatus;
	}
	private Integer certificationStatus;//认证状态 -1：没有认证 0:未审核 1 : 审核通过 2 ：审核未通过
	
	public Double getTare() {
		// Both arms are promoted to double, so an unset tare reads as 0.0 instead of null.
		return tare == null ? 0 : tare;
	}
	public void setTare(Double tare) {
		this.tare = tare;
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
