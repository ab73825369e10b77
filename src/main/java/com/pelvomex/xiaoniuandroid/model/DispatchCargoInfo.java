/*
 * Holds the cargo side of one dispatch: dispatch and order IDs and code, consignor and consignee,
 * actual arrival date, delivery and destination centre IDs with their flags, the cargo list, an
 * execution percentage and the valuation mode. Its accessors read and write fields directly, with
 * no checks and no defaults beyond the empty cargo list and false flags.
 */
package com.pelvomex.xiaoniuandroid.model;

import java.io.Serializable;
import java.util.ArrayList;

public class DispatchCargoInfo implements Serializable {
	private String dispatchID;
	private String orderID;
	private String orderCode;
	private LinkmanInfo consigneeInfo;//收货人
	private LinkmanInfo consignorInfo;//发货人
    private String arrivalDate;//实际到达时间
	private String deliveryCentreID;
	private String destinationCentreID;
	/**
	 * Because the boolean fields carry the is prefix, the accessors are
	 * isDeliveryCentre/setDeliveryCentre and isDestinationCentre/setDestinationCentre. JavaBeans
	 * introspection therefore names the properties deliveryCentre and destinationCentre.
	 */
	private boolean isDeliveryCentre;
	private boolean isDestinationCentre;
    /**
     * Starts empty, and its getter returns the list itself, so callers can add cargo directly. The
     * setter may replace it with null.
     */
    private ArrayList<CargoInfo> arrCargoInfo = new ArrayList<CargoInfo>();
	/**
	 * This is a boxed Double, so it stays null until set. Unboxing getExecutePercent() into a
	 * double while it is unset throws NullPointerException.
	 */
	private Double executePercent;
    private String valuationMode;

	public boolean isDeliveryCentre() {
		return isDeliveryCentre;
	}
	public boolean isDestinationCentre() {
		return isDestinationCentre;
	}
	public LinkmanInfo getConsigneeInfo() {
		return consigneeInfo;
	}
	public LinkmanInfo getConsignorInfo() {
		return consignorInfo;
	}
	public String getDeliveryCentreID() {
		return deliveryCentreID;
	}
	public String getDestinationCentreID() {
		return destinationCentreID;
	}
	public void setConsigneeInfo(LinkmanInfo consigneeInfo) {
		this.consigneeInfo = consigneeInfo;
	}
	public void setConsignorInfo(LinkmanInfo consignorInfo) {
		this.consignorInfo = consignorInfo;
	}
	public void setDeliveryCentre(boolean isDeliveryCentre) {
		this.isDeliveryCentre = isDeliveryCentre;
	}
	public void setDeliveryCentreID(String deliveryCentreID) {
		this.deliveryCentreID = deliveryCentreID;
	}
	public void setDestinationCentre(boolean isDestinationCentre) {
		this.isDestinationCentre = isDestinationCentre;
	}
	public void setDestinationCentreID(String destinationCentreID) {
		this.destinationCentreID = destinationCentreID;
	}
	public String getDispatchID() {
		return dispatchID;
	}
	public void setDispatchID(String dispatchID) {
		this.dispatchID = dispatchID;
	}

	public void setOrderCode(String orderCode) {
		this.orderCode = orderCode;
	}
	public String getOrderCode() {
		return orderCode;
	}
	public void setArrCargoInfo(ArrayList<CargoInfo> arrCargoInfo) {
		this.arrCargoInfo = arrCargoInfo;
	}
	
	public void setExecutePercent(Double executePercent) {
		this.executePercent = executePercent;
	}
	public void setOrderID(String orderID) {
		this.orderID = orderID;
	}
	public ArrayList<CargoInfo> getArrCargoInfo() {
		return arrCargoInfo;
	}
	public Double getExecutePercent() {
		return executePercent;
	}
	public String getOrderID() {
		return orderID;
	}

    public String getArrivalDate() {
        return arrivalDate;
    }

    public void setArrivalDate(String arrivalDate) {
        this.arrivalDate = arrivalDate;
    }

    public String getValuationMode() {
        return valuationMode;
    }

    public void setValuationMode(String valuationMode) {
        this.valuationMode = valuationMode;
    }
}
