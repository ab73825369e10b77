/*
 * Holds one dispatch batch: its ID and code, chief and deputy drivers, accompanying person, fees
 * template, remark, update time, status, dispatcher, vehicle, and lists of payment modes, fees and
 * dispatch summaries, plus charge-collection data. The public constants name the batch status
 * codes, but setDispatchBatchStatus does not restrict the field to them. The getters for the
 * drivers, accompanying person, vehicle and dispatcher return a new empty instance when their
 * field is null. The list getters and getDispatchBatchChargeCollectionInfo return their fields as
 * stored. Each DispatchAbstractInfo2 in the dispatch list carries its own settlementObject, batch
 * status and batch code, and this class does not keep them in step with its own fields.
 */
package com.pelvomex.xiaoniuandroid.model;

import java.io.Serializable;
import java.util.ArrayList;

public class DispatchBatchInfo implements Serializable {
    // 调度批次状态定义
    public final static String dispatchbatch_unexecuted = "1142000"; // 未执行
    public final static String dispatchbatch_loaded = "1142020"; // 已装货
    public final static String dispatchbatch_arrived = "1142030";  // 已到达
    public final static String dispatchbatch_signed = "1142040";  // 已签收
    /**
     * The in-transit code 1142010 is declared after signed, yet its number falls between
     * unexecuted 1142000 and loaded 1142020. Do not infer an order from the declaration sequence.
     */
    public final static String dispatchbatch_run = "1142010";  // 在途
    public final static String dispatchbatch_breaked = "1142050";  // 已拔车

    private String settlementObject;
    private String dispatchBatchID;
    private String dispatchBatchCode;
    private DriverAbstractInfo chiefDriver;//主司机
    private DriverAbstractInfo deputyDriver;//副司机
    private LinkmanInfo entourage;//随车人员
    private String feesTemplateID;
    private String desc;
    private String updateTime;
    private String dispatchBatchStatus;//状态

    private UserSimpleInfo dispatcher;//调度员
    private VehicleAbstractInfo2 vehicleAbstractInfo;
    /**
     * The three lists start empty, so a new batch yields empty lists instead of null. Their
     * setters can still store null, and their getters return the stored list itself, so edits made
     * through a result change this batch.
     */
    private ArrayList<PaymentModeInfo> arrPaymentModeInfo = new ArrayList<PaymentModeInfo>();
    private ArrayList<FeesInfo> arrFeesInfo = new ArrayList<FeesInfo>();
    private ArrayList<DispatchAbstractInfo2> arrDispatchAbstractInfo = new ArrayList<DispatchAbstractInfo2>();
    /**
     * Its getter has no empty placeholder, unlike the driver and vehicle getters, so callers must
     * handle null.
     */
    private DispatchBatchChargeCollectionInfo dispatchBatchChargeCollectionInfo;//拔车状态下返回拔车数据

    public String getSettlementObject() {
        return settlementObject;
    }

    public void setSettlementObject(String settlementObject) {
        this.settlementObject = settlementObject;
    }

    public DispatchBatchChargeCollectionInfo getDispatchBatchChargeCollectionInfo() {
        return dispatchBatchChargeCollectionInfo;
    }

    public void setDispatchBatchChargeCollectionInfo(DispatchBatchChargeCollectionInfo dispatchBatchChargeCollectionInfo) {
        this.dispatchBatchChargeCollectionInfo = dispatchBatchChargeCollectionInfo;
    }

    public String getDispatchBatchStatus() {
        return dispatchBatchStatus;
    }

    public void setDispatchBatchStatus(String dispatchBatchStatus) {
        this.dispatchBatchStatus = dispatchBatchStatus;
    }

    public String getDispatchBatchID() {
        return dispatchBatchID;
    }

    public void setDispatchBatchID(String dispatchBatchID) {
        this.dispatchBatchID = dispatchBatchID;
    }

    public DriverAbstractInfo getChiefDriver() {
        // When no chief driver is set this returns a new DriverAbstractInfo that is not stored
        // back. deputyDriver, entourage, vehicle and dispatcher follow the same pattern: a missing
        // value reads as an empty object, and edits to that placeholder are lost.
        if (chiefDriver == null) {
            return new DriverAbstractInfo();
        } else {
            return chiefDriver;
        }
    }

    public void setChiefDriver(DriverAbstractInfo chiefDriver) {
        this.chiefDriver = chiefDriver;
    }

    public DriverAbstractInfo getDeputyDriver() {
        if (deputyDriver == null) {
            return new DriverAbstractInfo();
        } else {
            return deputyDriver;
        }
    }

    public void setDeputyDriver(DriverAbstractInfo deputyDriver) {
        this.deputyDriver = deputyDriver;
    }

    public LinkmanInfo getEntourage() {
        if (entourage == null) {
            return new LinkmanInfo();
        } else {
            return entourage;
        }
    }

    public void setEntourage(LinkmanInfo entourage) {
        this.entourage = entourage;
    }

    public String getFeesTemplateID() {
        return feesTemplateID;
    }

    public void setFeesTemplateID(String feesTemplateID) {
        this.feesTemplateID = feesTemplateID;
    }

    /**
     * Returns the list held by this batch, not a copy, and may return null if a caller stored null
     * through the setter.
     */
    public ArrayList<PaymentModeInfo> getArrPaymentModeInfo() {
        return arrPaymentModeInfo;
    }

    public void setArrPaymentModeInfo(
            ArrayList<PaymentModeInfo> arrPaymentModeInfo) {
        this.arrPaymentModeInfo = arrPaymentModeInfo;
    }


    public ArrayList<FeesInfo> getArrFeesInfo() {
        return arrFeesInfo;
    }

    public void setArrFeesInfo(ArrayList<FeesInfo> arrFeesInfo) {
        this.arrFeesInfo = arrFeesInfo;
    }

    /**
     * Each element is a full DispatchAbstractInfo2, so its own null-safe getters apply when
     * reading drivers or vehicles per dispatch.
     */
    public ArrayList<DispatchAbstractInfo2> getArrDispatchAbstractInfo() {
        return arrDispatchAbstractInfo;
    }

    public void setArrDispatchAbstractInfo(
            ArrayList<DispatchAbstractInfo2> arrDispatchAbstractInfo) {
        this.arrDispatchAbstractInfo = arrDispatchAbstractInfo;
    }

    public VehicleAbstractInfo2 getVehicleAbstractInfo() {
        if (vehicleAbstractInfo == null) {
            return new VehicleAbstractInfo2();
        } else {
            return vehicleAbstractInfo;
        }
    }

    public void setVehicleAbstractInfo(VehicleAbstractInfo2 vehicleAbstractInfo) {
        this.vehicleAbstractInfo = vehicleAbstractInfo;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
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

    /**
     * @return 备注
     */
    public String getDesc() {
        return desc;
    }

    /**
     * @param desc 备注
     */
    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDispatchBatchCode() {
        return dispatchBatchCode;
    }

    public void setDispatchBatchCode(String dispatchBatchCode) {
        this.dispatchBatchCode = dispatchBatchCode;
    }
}
