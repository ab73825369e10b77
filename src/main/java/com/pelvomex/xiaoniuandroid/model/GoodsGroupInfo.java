/*
 * Serializable model of one goods group. It holds consignor and consignee, delivery and
 * destination centre IDs with a flag for each, dates, a cargo list, and the linked quotation and
 * goods IDs. Every member is a plain getter or setter without defaults or validation.
 */
package com.pelvomex.xiaoniuandroid.model;

import java.io.Serializable;
import java.util.ArrayList;

public class GoodsGroupInfo implements Serializable {
    private LinkmanInfo consignorInfo;
    private LinkmanInfo consigneeInfo;
    /**
     * This ID and the isDeliveryCentre flag are set separately, and nothing here keeps them
     * consistent.
     */
    private String deliveryCentreID;
    private String destinationCentreID;


    private String deliveryDate;
    private String arrivalDate;
    /**
     * Starts empty, so getArrCargoInfo returns non-null unless setArrCargoInfo stores null.
     */
    private ArrayList<CargoInfo> arrCargoInfo = new ArrayList<CargoInfo>();
    private String quotationID;
    private String goodsID;

    /**
     * These Boolean flags start as null, and their getters return them unchanged with no false
     * default. Unboxing them therefore needs a null check first.
     */
    private Boolean isDeliveryCentre;
    private Boolean isDestinationCentre;

    public LinkmanInfo getConsignorInfo() {
        return consignorInfo;
    }

    public void setConsignorInfo(LinkmanInfo consignorInfo) {
        this.consignorInfo = consignorInfo;
    }

    /**
     * The accessor name drops the "is" prefix of the field it reads.
     */
    public Boolean getDeliveryCentre() {
        return isDeliveryCentre;
    }

    public void setDeliveryCentre(Boolean deliveryCentre) {
        isDeliveryCentre = deliveryCentre;
    }

    public String getDeliveryCentreID() {
        return deliveryCentreID;
    }

    public void setDeliveryCentreID(String deliveryCentreID) {
        this.deliveryCentreID = deliveryCentreID;
    }

    public LinkmanInfo getConsigneeInfo() {
        return consigneeInfo;
    }

    public void setConsigneeInfo(LinkmanInfo consigneeInfo) {
        this.consigneeInfo = consigneeInfo;
    }

    public Boolean getDestinationCentre() {
        return isDestinationCentre;
    }

    public void setDestinationCentre(Boolean destinationCentre) {
        isDestinationCentre = destinationCentre;
    }

    public String getDestinationCentreID() {
        return destinationCentreID;
    }

    public void setDestinationCentreID(String destinationCentreID) {
        this.destinationCentreID = destinationCentreID;
    }

    public String getDeliveryDate() { return deliveryDate; }

    public void setDeliveryDate(String sDeliveryDate) { deliveryDate = sDeliveryDate; }

    public String getArrivalDate() { return arrivalDate; }

    public void setArrivalDate(String arrivalDate) { this.arrivalDate = arrivalDate; }

    public ArrayList<CargoInfo> getArrCargoInfo() { return arrCargoInfo; }

    /**
     * Stores the given list reference as it is, so a caller can later change the group's cargo
     * through its own reference.
     */
    public void setArrCargoInfo(ArrayList<CargoInfo> aryCargoInfo) { arrCargoInfo = aryCargoInfo; }

    public String getQuotationID() {
        return quotationID;
    }

    public void setQuotationID(String quotationID) {
        this.quotationID = quotationID;
    }

    public String getGoodsID() {
        return goodsID;
    }

    public void setGoodsID(String goodsID) {
        this.goodsID = goodsID;
    }
}
