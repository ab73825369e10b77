/*
 * Holds a summary of one dispatch as a serializable bean: IDs and codes for the dispatch, its
 * order and its batch, the trustor, carrier, dispatcher, chief driver, vehicle, payment mode,
 * consignor, consignee, cargo list, dates and valuation fields. Values go in through setters and
 * come back through getters, and no setter checks what it is given. The getters for the trustor,
 * carrier, dispatcher, chief driver, vehicle and payment mode return a new empty instance when
 * their field is null, so callers can chain calls on them without null checks. The string getters,
 * consignor, consignee and cargo getters return the field as stored. isNotArrived reads
 * dispatchStatus, so that field must be set before it is called.
 */
package com.pelvomex.xiaoniuandroid.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Because the class is Serializable, Java serialization of an instance also writes every non-null
 * object it references, so those types must be serializable as well or writing fails.
 */
public class DispatchAbstractInfo2 implements Serializable {

    private String dispatchID;
    private String orderID;
    private String orderCode;
    private UserInfo trustorInfo;//委托方
    private UserInfo carrierInfo;//承运方
    private UserSimpleInfo dispatcher;//调度员
    private PaymentModeInfo paymentModeInfo;

    private DriverAbstractInfo chiefDriverAbstractInfo;//主司机
    private String createTime;
    private String dispatchBatchID;
    private String settlementObject;
    /**
     * 车辆
     */
    private VehicleAbstractInfo2 vehicleAbstractInfo;

    /**
     * isNotArrived compares this field against fixed codes, and it is the only field in the class
     * that is tested that way.
     */
    private String dispatchStatus;//调度单状态
    private String dispatchCode;//调度单号
    private String deliveryDate;//出发日期
    private String destinationDate;//预计到达时间
    private LinkmanInfo consignorInfo;//发货人
    private LinkmanInfo consigneeInfo;//收货人
    /**
     * Starts as an empty list, so a new instance yields an empty list rather than null.
     * setArrCargoInfo can still replace it with null, for example when DispatchInfo copies in an
     * unset list.
     */
    private ArrayList<CargoInfo> arrCargoInfo = new ArrayList<CargoInfo>();
    private String dispatchBatchStatus;

    private String valuationMode;
    private String valuationModeDesc;
    private String dispatchBatchCode;

    public String getSettlementObject() {
        return settlementObject;
    }

    public void setSettlementObject(String settlementObject) {
        this.settlementObject = settlementObject;
    }


    public String getDispatchBatchStatus() {
        return dispatchBatchStatus;
    }

    public void setDispatchBatchStatus(String dispatchBatchStatus) {
        this.dispatchBatchStatus = dispatchBatchStatus;
    }


    public void setDestinationDate(String destinationDate) {
        this.destinationDate = destinationDate;
    }

    public String getDestinationDate() {
        return destinationDate;
    }

    /**
     * Returns true only when dispatchStatus equals "1141000" or "1141010", compared ignoring case.
     * Any other value gives false: for example "1141010" gives true and "1142000" gives false.
     * dispatchStatus must be non-null, since equalsIgnoreCase is called on it.
     */
    public boolean isNotArrived(){
        if(dispatchStatus.equalsIgnoreCase("1141000") ||
                dispatchStatus.equalsIgnoreCase("1141010")){
            return true;
        }
        return false;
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



    public void setVehicleAbstractInfo(VehicleAbstractInfo2 vehicleAbstractInfo) {
        this.vehicleAbstractInfo = vehicleAbstractInfo;
    }


    /**
     * Returns the stored list itself rather than a copy, so adding or removing cargo through the
     * result changes this object.
     */
    public ArrayList<CargoInfo> getArrCargoInfo() {
        return arrCargoInfo;
    }

    public LinkmanInfo getConsigneeInfo() {
        return consigneeInfo;
    }

    public LinkmanInfo getConsignorInfo() {
        return consignorInfo;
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
     * When the field is null this returns a new VehicleAbstractInfo2 that is not stored back. Each
     * call therefore gives a different instance, and edits made to it are lost.
     */
    public VehicleAbstractInfo2 getVehicleAbstractInfo() {
        if(vehicleAbstractInfo == null)
            return new VehicleAbstractInfo2();
        else
            return vehicleAbstractInfo;
    }



    public String getDispatchBatchID() {
        return dispatchBatchID;
    }

    public void setDispatchBatchID(String dispatchBatchID) {
        this.dispatchBatchID = dispatchBatchID;
    }

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    /**
     * Uses the same null fallback as getVehicleAbstractInfo: while trustorInfo is null, two calls
     * return two separate empty UserInfo objects.
     */
    public UserInfo getTrustorInfo() {
        if (trustorInfo == null) {
            return new UserInfo();
        } else {
            return trustorInfo;
        }
    }

    public void setTrustorInfo(UserInfo trustorInfo) {
        this.trustorInfo = trustorInfo;
    }

    public UserInfo getCarrierInfo() {
        if (carrierInfo == null) {
            return new UserInfo();
        } else {
            return carrierInfo;
        }
    }

    public void setCarrierInfo(UserInfo carrierInfo) {
        this.carrierInfo = carrierInfo;
    }

    public UserSimpleInfo getDispatcher() {
        if (dispatcher == null) {
            return new UserSimpleInfo();
        } else {
            return dispatcher;
        }
    }

    public void setDispatcher(UserSimpleInfo dispatcher) {
        this.dispatcher = dispatcher;
    }

    public DriverAbstractInfo getChiefDriverAbstractInfo() {
        if (chiefDriverAbstractInfo == null) {
            return new DriverAbstractInfo();
        } else {
            return chiefDriverAbstractInfo;
        }
    }

    public void setChiefDriverAbstractInfo(DriverAbstractInfo chiefDriverAbstractInfo) {
        this.chiefDriverAbstractInfo = chiefDriverAbstractInfo;
    }


    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    /**
     * Returns a new empty PaymentModeInfo when none is set. Setting fields on that placeholder
     * does not attach it, so call setPaymentModeInfo to keep a value.
     */
    public PaymentModeInfo getPaymentModeInfo() {
        if (paymentModeInfo == null) {
            return new PaymentModeInfo();
        } else {
            return paymentModeInfo;
        }
    }

    public void setPaymentModeInfo(PaymentModeInfo paymentModeInfo) {
        this.paymentModeInfo = paymentModeInfo;
    }

    /**
     * valuationMode and valuationModeDesc are set independently, and nothing here keeps the
     * description matching the mode.
     */
    public String getValuationMode() {
        return valuationMode;
    }

    public void setValuationMode(String valuationMode) {
        this.valuationMode = valuationMode;
    }

    // 后台 计费模式描述
    public String getValuationModeDesc() {
        return valuationModeDesc;
    }

    public void setValuationModeDesc(String valuationModeDesc) {
        this.valuationModeDesc = valuationModeDesc;
    }


    public String getDispatchBatchCode() {
        return dispatchBatchCode;
    }

    public void setDispatchBatchCode(String dispatchBatchCode) {
        this.dispatchBatchCode = dispatchBatchCode;
    }
}
