/*
 * Holds the full detail of one dispatch: IDs and codes, carrier, driver, vehicle, status, actual
 * and planned dates, consignor, consignee, cargo, signed date, and URLs for departure, arrival and
 * record photos. Its accessors read and write fields directly with no empty placeholders, so any
 * getter can return null. getDispatchAbstractInfo builds a DispatchAbstractInfo2 from a subset of
 * these fields, and the summary then applies its own null fallbacks to what it receives.
 */
package com.pelvomex.xiaoniuandroid.model;

import java.io.Serializable;
import java.util.ArrayList;

public class DispatchInfo implements Serializable {

    private String dispatchID;
    private String orderID;
    private String orderCode;
    private UserInfo carrierInfo;//承运方

    private DriverAbstractInfo driverAbstractInfo;//司机
    private String updateTime;
    private String dispatchBatchID;
    /**
     * 车辆
     */
    private VehicleAbstractInfo2 vehicleAbstractInfo;

    private String dispatchStatus;//调度单状态
    private String dispatchCode;//调度单号
    private String deliveryDate;//出发日期
    private String destinationDate;//预计到达时间

    private LinkmanInfo consignorInfo;//发货人
    private LinkmanInfo consigneeInfo;//收货人
    /**
     * Unlike in the summary classes, this list has no initializer, so it stays null until
     * setArrCargoInfo is called.
     */
    private ArrayList<CargoInfo> arrCargoInfo;
    private String dptBackPhotoUrl;
    private String dptSidePhotoUrl;
    private String arvBackPhotoUrl;
    private String arvSidePhotoUrl;
    private String recordPhotoUrl;
    private String recordGroupPhotoUrl;
    private String signedDate;
    private String planDeliveryDate;
    private String planDestinationDate;

    /**
     * Builds a new DispatchAbstractInfo2 and copies nine fields into it: vehicle, driver (as chief
     * driver), status, delivery date, consignee, consignor, cargo list, dispatch code and dispatch
     * ID. Everything else stays null in the result, including orderID, orderCode, carrierInfo,
     * dispatchBatchID and destinationDate. Linked objects and the list are passed by reference, so
     * editing the summary's cargo list changes this object's list too.
     */
    public DispatchAbstractInfo2 getDispatchAbstractInfo() {
        DispatchAbstractInfo2 dispatchAbstractInfo = new DispatchAbstractInfo2();

        // A null vehicle or driver stays null in the summary, but its getters then return empty
        // placeholders, so readers of the summary see an empty object instead of null.
        dispatchAbstractInfo.setVehicleAbstractInfo(vehicleAbstractInfo);
        dispatchAbstractInfo.setChiefDriverAbstractInfo(driverAbstractInfo);
        // The status is copied unchanged, so isNotArrived on the summary works only if this status
        // was set.
        dispatchAbstractInfo.setDispatchStatus(dispatchStatus);
        dispatchAbstractInfo.setDeliveryDate(deliveryDate);

        dispatchAbstractInfo.setConsigneeInfo(consigneeInfo);
        dispatchAbstractInfo.setConsignorInfo(consignorInfo);
        // If arrCargoInfo is still null, this overwrites the summary's default empty list with
        // null, and the summary's getArrCargoInfo then returns null.
        dispatchAbstractInfo.setArrCargoInfo(arrCargoInfo);

        dispatchAbstractInfo.setDispatchCode(dispatchCode);
        dispatchAbstractInfo.setDispatchID(dispatchID);
        return dispatchAbstractInfo;
    }

    public void setCarrierInfo(UserInfo carrierInfo) {
        this.carrierInfo = carrierInfo;
    }

    /**
     * Returns null when unset, whereas DispatchAbstractInfo2.getCarrierInfo substitutes an empty
     * UserInfo, so code reading this class must check for null.
     */
    public UserInfo getCarrierInfo() {
        return carrierInfo ;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getOrderCode() {
        return orderCode ;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public String getOrderID() {
        return orderID ;
    }

    public void setDispatchBatchID(String dispatchBatchID) {
        this.dispatchBatchID = dispatchBatchID;
    }

    public String getDispatchBatchID() {
        return dispatchBatchID ;
    }

    public void setArvBackPhotoUrl(String arvBackPhotoUrl) {
        this.arvBackPhotoUrl = arvBackPhotoUrl;
    }

    public void setArvSidePhotoUrl(String arvSidePhotoUrl) {
        this.arvSidePhotoUrl = arvSidePhotoUrl;
    }

    public void setDestinationDate(String destinationDate) {
        this.destinationDate = destinationDate;
    }

    public void setDptBackPhotoUrl(String dptBackPhotoUrl) {
        this.dptBackPhotoUrl = dptBackPhotoUrl;
    }

    public void setDptSidePhotoUrl(String dptSidePhotoUrl) {
        this.dptSidePhotoUrl = dptSidePhotoUrl;
    }

    public void setPlanDeliveryDate(String planDeliveryDate) {
        this.planDeliveryDate = planDeliveryDate;
    }

    public void setPlanDestinationDate(String planDestinationDate) {
        this.planDestinationDate = planDestinationDate;
    }

    public void setRecordGroupPhotoUrl(String recordGroupPhotoUrl) {
        this.recordGroupPhotoUrl = recordGroupPhotoUrl;
    }

    public void setRecordPhotoUrl(String recordPhotoUrl) {
        this.recordPhotoUrl = recordPhotoUrl;
    }

    public void setSignedDate(String signedDate) {
        this.signedDate = signedDate;
    }


    public String getArvBackPhotoUrl() {
        return arvBackPhotoUrl;
    }

    public String getArvSidePhotoUrl() {
        return arvSidePhotoUrl;
    }

    public String getDestinationDate() {
        return destinationDate;
    }

    public String getDptBackPhotoUrl() {
        return dptBackPhotoUrl;
    }

    public String getDptSidePhotoUrl() {
        return dptSidePhotoUrl;
    }

    public String getPlanDeliveryDate() {
        return planDeliveryDate;
    }

    public String getPlanDestinationDate() {
        return planDestinationDate;
    }

    public String getRecordGroupPhotoUrl() {
        return recordGroupPhotoUrl;
    }

    public String getRecordPhotoUrl() {
        return recordPhotoUrl;
    }

    public String getSignedDate() {
        return signedDate;
    }

    public void setArrCargoInfo(ArrayList<CargoInfo> arrCargoInfo) {
        this.arrCargoInfo = arrCargoInfo;
    }

    public void setConsigneeInfo(LinkmanInfo consigneeInfo) {
        this.consigneeInfo = consigneeInfo;
    }

    public void setConsignorInfo(LinkmanInfo consignorInfo) {
        this.consignorInfo = consignorInfo;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setDeliveryDate(String deliveryDate) {
        this.deliveryDate = deliveryDate;
    }

    public void setDispatchCode(String dispatchCode) {
        this.dispatchCode = dispatchCode;
    }

    public void setDispatchID(String dispatchID) {
        this.dispatchID = dispatchID;
    }

    public void setDispatchStatus(String dispatchStatus) {
        this.dispatchStatus = dispatchStatus;
    }

    public void setDriverAbstractInfo(DriverAbstractInfo driverAbstractInfo) {
        this.driverAbstractInfo = driverAbstractInfo;
    }


    public void setVehicleAbstractInfo(VehicleAbstractInfo2 vehicleAbstractInfo) {
        this.vehicleAbstractInfo = vehicleAbstractInfo;
    }


    public ArrayList<CargoInfo> getArrCargoInfo() {
        return arrCargoInfo;
    }

    /**
     * Returns the driver as stored, and it may be null, because no placeholder is used here. The
     * summary exposes the same object through getChiefDriverAbstractInfo.
     */
    public DriverAbstractInfo getDriverAbstractInfo() {
        return driverAbstractInfo;
    }

    public LinkmanInfo getConsigneeInfo() {
        return consigneeInfo;
    }

    public LinkmanInfo getConsignorInfo() {
        return consignorInfo;
    }


    public String getUpdateTime() {
        return updateTime;
    }

    public String getDeliveryDate() {
        return deliveryDate;
    }
    public String getDispatchCode() {
        return dispatchCode;
    }

    public String getDispatchID() {
        return dispatchID;
    }

    public String getDispatchStatus() {
        return dispatchStatus;
    }

    /**
     * Returns the vehicle as stored, and it may be null. The summary built by
     * getDispatchAbstractInfo returns an empty VehicleAbstractInfo2 in that case instead.
     */
    public VehicleAbstractInfo2 getVehicleAbstractInfo() {
        return vehicleAbstractInfo;
    }


}
