/*
 * Serializable model of one goods listing summary: identifiers, execution and schedule times,
 * status, parties, cargo and vehicle requirement lists, and the quotations made on it. Nearly all
 * members are plain accessors with no validation or copying. curUserQuoted reads the current
 * user's company ID from the NiuApplication singleton and looks up that company's quotation status
 * in the quotation list. The getDisplay* helpers read only the first cargo entry, so they depend
 * on the cargo list being filled first. getBidType, getPublicGoods and getIsOwner turn an unset
 * value into 0 or false.
 */
package com.pelvomex.xiaoniuandroid.model;

import com.pelvomex.xiaoniuandroid.application.NiuApplication;

import java.io.Serializable;
import java.util.ArrayList;

public class GoodsAbstractInfo4 implements Serializable {
  private String goodsCode;
  private String executeStartTime;
  private String executeEndTime;
  private String parentGoodsID;
  private String parentGoodsCode;
  /**
   * Stored apart from arrQuotationAbstractInfo, so nothing keeps this count equal to that list's
   * size.
   */
  private Integer quotationCount;
  private Boolean splitPackage;
  private String updateTime;
  private String goodsID;
  private String goodsStatus;
  private String goodsStatusDesc;
  private String goodsDesc;
  private Long bidType;
  private String loadingNeeds; //装卸需求
  private String valuationMode;//计价类型，与setValuationModeDesc一起使用
  private String valuationModeDesc;
  /**
   * Held apart from arrCargoInfo; the getDisplay* helpers below read arrCargoInfo and not this
   * object.
   */
  private CargoInfo countCargoInfo;
  /**
   * Starts as an empty list, so the getter returns non-null until a setter passes in null.
   */
  private ArrayList<VehicleNeedsInfo> arrVehicleNeedsInfo = new ArrayList<VehicleNeedsInfo>();
  private Boolean publicGoods;//是否公开货源
  private UserInfo traderInfo;//成交交易员
  private Boolean isOwner;//是否群组货源
  private String quotationClosingTime;//限时报价截止时间

  private UserInfo trustorInfo;
  private LinkmanInfo consignorInfo;
  private LinkmanInfo consigneeInfo;
  /**
   * Starts empty, but getDisplay* calls get(0) on it, so at least one entry must be set before
   * those helpers run.
   */
  private ArrayList<CargoInfo> arrCargoInfo = new ArrayList<CargoInfo>();
  private ArrayList<CarTypeInfo> arrCarTypeInfo = new ArrayList<CarTypeInfo>();
  private ArrayList<CarLengthInfo> arrCarLengthInfo = new ArrayList<CarLengthInfo>();
  private ArrayList<QuotationAbstractInfo> arrQuotationAbstractInfo =
      new ArrayList<QuotationAbstractInfo>();

  private String deliveryDate;
  private String arrivalDate;
  private String createTime;
  private String vehicleMode;

  public void setGoodsCode(String sCode) { goodsCode = sCode; }

  public String getGoodsCode() { return goodsCode; }

  public void setExecuteStartTime(String sTime) { executeStartTime = sTime; }

  public String getExecuteStartTime() { return executeStartTime; }

  public void setExecuteEndTime(String sTime) { executeEndTime = sTime; }

  public String getExecuteEndTime() { return executeEndTime; }

  public void setParentGoodsID(String sID) { parentGoodsID = sID; }

  public String getParentGoodsID() { return parentGoodsID; }

  public void setParentGoodsCode(String sCode) { parentGoodsCode = sCode; }

  public String getParentGoodsCode() { return parentGoodsCode; }

  /**
   * Walks the quotations in list order and compares each quotation's company ID with the current
   * user's company ID, ignoring case. It returns the status of the first match and 0 otherwise.
   * Example: with two quotations whose companies are "X1" and "ab12", and a current company of
   * "AB12", the second quotation's status is returned.
   */
  public int curUserQuoted() {
    int nValue = 0;

    // setArrQuotationAbstractInfo may store null, so a null list counts as no quotation and gives
    // 0.
    if (arrQuotationAbstractInfo != null) {
      for (int i = 0; i < arrQuotationAbstractInfo.size(); i++) {
        if (arrQuotationAbstractInfo.get(i).getUserAbstractInfo().getCompanyAbstractInfo()
                .getCompanyID()
                .equalsIgnoreCase(NiuApplication.getInstance().getCurrentUserCompanyID())) {
          return arrQuotationAbstractInfo.get(i).getStatus();
        }
      }
    }

    // Reached only when the list is null or empty or no company matches, so 0 also stands for "not
    // quoted".
    return nValue;
  }

  /**
   * Keeps the caller's list reference without copying it, so later changes to that list show up in
   * curUserQuoted.
   */
  public void setArrQuotationAbstractInfo(
      ArrayList<QuotationAbstractInfo> aryQuotationAbstractInfo) {
    arrQuotationAbstractInfo = aryQuotationAbstractInfo;
  }

  public ArrayList<QuotationAbstractInfo> getArrQuotationAbstractInfo() {
    return arrQuotationAbstractInfo;
  }

  public String getDeliveryDate() { return deliveryDate; }

  public void setDeliveryDate(String sDeliveryDate) { deliveryDate = sDeliveryDate; }

  public void setGoodsStatus(String sStatus) { goodsStatus = sStatus; }

  public String getGoodsStatus() { return goodsStatus; }

  public String getValuationMode() {
    return valuationMode;
  }
  public String getValuationModeDesc() {
    return valuationModeDesc;
  }
  public void setValuationMode(String valuationMode) {
    this.valuationMode = valuationMode;
  }
  public void setValuationModeDesc(String valuationModeDesc) {
    this.valuationModeDesc = valuationModeDesc;
  }

  /**
   * Passes nAmountBizType unchanged to the first CargoInfo and ignores any further entries. If the
   * list is empty, get(0) throws IndexOutOfBoundsException. The five helpers below follow the same
   * pattern.
   */
  public String getDisplayQuantity(int nAmountBizType) {
    CargoInfo tmpCargoInfo = arrCargoInfo.get(0);
    return tmpCargoInfo.getDisplayQuantity(nAmountBizType);
  }

  public String getDisplayQuantityUnit(int nAmountBizType) {
    CargoInfo tmpCargoInfo = arrCargoInfo.get(0);
    return tmpCargoInfo.getDisplayQuantityUnit(nAmountBizType);
  }

  public String getDisplayWeight(int nAmountBizType) {
    CargoInfo tmpCargoInfo = arrCargoInfo.get(0);
    return tmpCargoInfo.getDisplayWeight(nAmountBizType);
  }

  public String getDisplayWeightUnit(int nAmountBizType) {
    CargoInfo tmpCargoInfo = arrCargoInfo.get(0);
    return tmpCargoInfo.getDisplayWeightUnit(nAmountBizType);
  }

  public String getDisplayVolume(int nAmountBizType) {
    CargoInfo tmpCargoInfo = arrCargoInfo.get(0);
    return tmpCargoInfo.getDisplayVolume(nAmountBizType);
  }

  public String getDisplayVolumeUnit(int nAmountBizType) {
    CargoInfo tmpCargoInfo = arrCargoInfo.get(0);
    return tmpCargoInfo.getDisplayVolumeUnit(nAmountBizType);
  }

  public UserInfo getTrustorInfo() { return trustorInfo; }

  public void setTrustorInfo(UserInfo sUserInfo) { trustorInfo = sUserInfo; }

  public LinkmanInfo getConsignorInfo() { return consignorInfo; }

  public void setConsignorInfo(LinkmanInfo sUserInfo) { consignorInfo = sUserInfo; }

  public LinkmanInfo getConsigneeInfo() { return consigneeInfo; }

  public void setConsigneeInfo(LinkmanInfo sUserInfo) { consigneeInfo = sUserInfo; }

  /**
   * Returns the live list, so a caller that adds or removes entries changes what the getDisplay*
   * helpers read.
   */
  public ArrayList<CargoInfo> getArrCargoInfo() { return arrCargoInfo; }

  public void setArrCargoInfo(ArrayList<CargoInfo> aryCargoInfo) { arrCargoInfo = aryCargoInfo; }

  public Integer getQuotationCount() { return quotationCount; }

  public void setQuotationCount(Integer nCount) { quotationCount = nCount; }

  public Boolean getSplitPackage() { return splitPackage; }

  public void setSplitPackage(Boolean sSplitPackage) { splitPackage = sSplitPackage; }

  public String getUpdateTime() { return updateTime; }

  public void setUpdateTime(String sTime) { updateTime = sTime; }

  public String getGoodsID() { return goodsID; }

  public void setGoodsID(String sID) { goodsID = sID; }

  public String getGoodsStatusDesc() { return goodsStatusDesc; }

  public void setGoodsStatusDesc(String sDesc) { goodsStatusDesc = sDesc; }
  public ArrayList<CarTypeInfo> getArrCarTypeInfo() {
    return arrCarTypeInfo;
  }

  public void setArrCarTypeInfo(ArrayList<CarTypeInfo> arrCarTypeInfo) {
    this.arrCarTypeInfo = arrCarTypeInfo;
  }
  public ArrayList<CarLengthInfo> getArrCarLengthInfo() {
    return arrCarLengthInfo;
  }

  public void setArrCarLengthInfo(ArrayList<CarLengthInfo> arrCarLengthInfo) {
    this.arrCarLengthInfo = arrCarLengthInfo;
  }
  public String getVehicleMode() {
    return vehicleMode;
  }
  public void setVehicleMode(String vehicleMode) {
    this.vehicleMode = vehicleMode;
  }
  public String getGoodsDesc() {
    return goodsDesc;
  }

  public void setGoodsDesc(String goodsDesc) {
    this.goodsDesc = goodsDesc;
  }
  public Long getBidType() {
    // An unset bid type reads as 0. The null test runs first, so a null Long is never unboxed.
    return bidType==null?0:bidType;
  }

  public void setBidType(Long bidType) {
    this.bidType = bidType;
  }
  public String getLoadingNeeds() {
    return loadingNeeds;
  }

  public void setLoadingNeeds(String loadingNeeds) {
    this.loadingNeeds = loadingNeeds;
  }

  public CargoInfo getCountCargoInfo() {
    return countCargoInfo;
  }

  public void setCountCargoInfo(CargoInfo countCargoInfo) {
    this.countCargoInfo = countCargoInfo;
  }
  public ArrayList<VehicleNeedsInfo> getArrVehicleNeedsInfo() {
    return arrVehicleNeedsInfo;
  }

  public void setArrVehicleNeedsInfo(ArrayList<VehicleNeedsInfo> arrVehicleNeedsInfo) {
    this.arrVehicleNeedsInfo = arrVehicleNeedsInfo;
  }
  public Boolean getPublicGoods() {
    // Maps null to false, so callers can unbox the result without a null check.
    return publicGoods==null?false:publicGoods;
  }

  public void setPublicGoods(Boolean publicGoods) {
    this.publicGoods = publicGoods;
  }

  public UserInfo getTraderInfo() {
    return traderInfo;
  }

  public void setTraderInfo(UserInfo traderInfo) {
    this.traderInfo = traderInfo;
  }

  public Boolean getIsOwner() {
    // Same null-to-false default as getPublicGoods, for the group-goods flag.
    return isOwner==null?false:isOwner;
  }

  public void setIsOwner(Boolean isOwner) {
    this.isOwner = isOwner;
  }

  public String getQuotationClosingTime() {
    return quotationClosingTime;
  }

  public void setQuotationClosingTime(String quotationClosingTime) {
    this.quotationClosingTime = quotationClosingTime;
  }

  public String getArrivalDate() { return arrivalDate; }

  public void setArrivalDate(String arrivalDate) { this.arrivalDate = arrivalDate; }

  public String getCreateTime() {
    return createTime;
  }

  public void setCreateTime(String createTime) {
    this.createTime = createTime;
  }
}
