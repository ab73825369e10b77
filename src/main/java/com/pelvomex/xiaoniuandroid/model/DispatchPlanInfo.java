/*
 * Carries one dispatch plan as a serializable bean. It holds the dispatch, order, driver and
 * vehicle IDs, delivery and destination centre IDs with their boolean flags, dates, consignor and
 * consignee, a cargo list, a payment mode and a valuation mode. Every field has a plain setter,
 * and every field except the two boolean flags has a getter. Only getPaymentModeInfo supplies a
 * default: a new PaymentModeInfo on each call when none is set, which is never stored.
 */
package com.pelvomex.xiaoniuandroid.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 调度计划信息
 */
public class DispatchPlanInfo implements Serializable {

    /**
     * 调度编号
     */
    private String dispatchID;

    /**
     * 订单编号
     */
    private String orderID;

    /**
     * 司机编号
     */
    private String driverID;

    /**
     * 车辆编号
     */
    private String vehicleID;

    /**
     * 是否集散地
     */
    private boolean isDeliveryCentre;

    /**
     * 集散地编号
     */
    private String deliveryCentreID;

    /** 发货时间 */
    private String deliveryDate;
    /** 提货时间 */
    private String destinationDate;


    /**
     * 是否目的地
     */
    private boolean isDestinationCentre;

    /**
     * 目的地编号
     */
    private String destinationCentreID;

    /**
     * 发货方信息
     */
    private LinkmanInfo consignorInfo;

    /**
     * 收货方信息
     */
    private LinkmanInfo consigneeInfo;

    /**
     * 货物信息 列表
     */
    private ArrayList<CargoInfo> arrCargoInfo =new ArrayList<CargoInfo>();


    /**付款方式*/
    private PaymentModeInfo paymentModeInfo;


    /**计价模式*/
    private String valuationMode;

    public void setDriverID(String driverID) {
        this.driverID = driverID;
    }

    public void setDestinationCentreID(String destinationCentreID) {
        this.destinationCentreID = destinationCentreID;
    }

    /**
     * Writes the isDestinationCentre flag, which no method in this class reads back. Setting the
     * flag does not touch destinationCentreID, nor the reverse.
     */
    public void setDestinationCentre(boolean destinationCentre) {
        isDestinationCentre = destinationCentre;
    }


    public void setDeliveryCentreID(String deliveryCentreID) {
        this.deliveryCentreID = deliveryCentreID;
    }

    /**
     * Replaces the list that starts out empty. Passing null makes getArrCargoInfo return null.
     */
    public void setArrCargoInfo(ArrayList<CargoInfo> arrCargoInfo) {
        this.arrCargoInfo = arrCargoInfo;
    }

    public void setConsigneeInfo(LinkmanInfo consigneeInfo) {
        this.consigneeInfo = consigneeInfo;
    }

    public void setConsignorInfo(LinkmanInfo consignorInfo) {
        this.consignorInfo = consignorInfo;
    }

    /**
     * Writes the isDeliveryCentre flag independently of deliveryCentreID. No getter in this class
     * exposes it.
     */
    public void setDeliveryCentre(boolean deliveryCentre) {
        isDeliveryCentre = deliveryCentre;
    }

    public void setDeliveryDate(String deliveryDate) {
        this.deliveryDate = deliveryDate;
    }

    public void setDestinationDate(String destinationDate) {
        this.destinationDate = destinationDate;
    }

    public void setDispatchID(String dispatchID) {
        this.dispatchID = dispatchID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public void setVehicleID(String vehicleID) {
        this.vehicleID = vehicleID;
    }

    public String getDriverID() {
        return driverID;
    }

    public String getDestinationCentreID() {
        return destinationCentreID;
    }

    public String getDeliveryCentreID() {
        return deliveryCentreID;
    }

    /**
     * Returns null when unset. This differs from DispatchInfo2.getConsignorInfo, which falls back
     * to an empty LinkmanInfo.
     */
    public LinkmanInfo getConsignorInfo() {
        return consignorInfo;
    }

    /**
     * Returns the stored list itself, so edits to it change this plan.
     */
    public ArrayList<CargoInfo> getArrCargoInfo() {
        return arrCargoInfo;
    }

    public LinkmanInfo getConsigneeInfo() {
        return consigneeInfo;
    }

    public String getDeliveryDate() {
        return deliveryDate;
    }

    public String getDestinationDate() {
        return destinationDate;
    }

    public String getDispatchID() {
        return dispatchID;
    }

    public String getOrderID() {
        return orderID;
    }

    public String getVehicleID() {
        return vehicleID;
    }

    /**
     * If unset, returns a new PaymentModeInfo on each call without storing it, so edits made to
     * that object are lost.
     */
    public PaymentModeInfo getPaymentModeInfo() {
        return paymentModeInfo == null ? new PaymentModeInfo() : paymentModeInfo;
    }

    public void setPaymentModeInfo(PaymentModeInfo paymentModeInfo) {
        this.paymentModeInfo = paymentModeInfo;
    }

    public String getValuationMode() {
        return valuationMode;
    }

    public void setValuationMode(String valuationMode) {
        this.valuationMode = valuationMode;
    }

}
