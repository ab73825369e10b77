/*
 * Holds one dispatch record as a serializable bean: identifiers, order and parties, vehicle and
 * drivers, planned and actual dates, photo URLs, status, pricing and payment, and sign-off
 * details. Each value sits behind a plain getter and setter pair. Some getters guard against null
 * in two different ways: several return a new empty object on each call without storing it, while
 * the driver and entourage getters create the object once and keep it. getDispatchAbstractInfo
 * builds a DispatchAbstractInfo2 from a subset of the fields, and toString prints most of them. No
 * method in this class reads the string constants.
 */
package com.pelvomex.xiaoniuandroid.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Because the class implements Serializable, serializing an instance succeeds only if every
 * non-null object it references is serializable too. That includes the CargoInfo elements, the
 * UserInfo, LinkmanInfo and driver members, and the ArrOtherPhotoInfo items.
 */
public class DispatchInfo2 implements Serializable {

    /**
     * 已装车
     */
    public static final String loaded   = "1141010";

    /**
     * 货已到现场
     */
    public static final String arrived = "1141020";

    /**
     * 司机已签收
     */
    public static final String signed = "1141030";

    /**
     * 已取消
     */
    public static final String canceled = "1141040";

    /**
     * 已中断
     */
    public static final String breaked = "1141050";

    /**
     * 已拒绝
     */
    public static final String refused   = "1141060";

    /**
     * 未执行
     */
    public static final String unexecuted   = "1141000";

    /**
     * 已到出发地
     */
    public static final String present = "1141005";


    /**
     * 司机接车联系人--个人
     */
    public static final String D2P = "1011010";

    /**
     * 司机交车联系人
     */
    public static final String D2D = "1011000";

    /**
     * 货主接车联系人
     */
    public static final String P2D = "1011030";

    /**
     * 货主交车联系人-个人
     */
    public static final String P2P = "1011020";

    /**
     * 货物信息 列表
     */
    private ArrayList<CargoInfo> arrCargoInfo = new ArrayList<>();

    /**
     * 业务审核
     */
    private String businessAudit;

     /**
     * 调度编号
     */

    private String dispatchID;

    /**
     * 调度单号
     */

    private String dispatchCode;

    /**
     * 调度批次编号
     */

    private String dispatchBatchID;

    /**
     * 订单编号
     */

    private String orderID;

    /**
     * 订单编号(前台显示的编号)
     */

    private String orderCode;
    /**
     * 发起托运信息
     */

    private UserInfo trustorInfo;

    /**
     * 承运商信息
     */

    private UserInfo carrierInfo;

    /**
     * 发货方信息
     */

    private LinkmanInfo consignorInfo;

    /**
     * 收货方信息
     */

    private LinkmanInfo consigneeInfo;


    /**
     * 车辆摘要信息
     */

    private VehicleAbstractInfo2 vehicleAbstractInfo;

    /**
     * 计划发货时间
     */

    private String planDeliveryDate;

    /**
     * 计划提货时间
     */

    private String planDestinationDate;

    /**
     * 发货时间
     */

    private String deliveryDate;

    /**
     * 提货时间
     */

    private String  destinationDate;

    /**
     * 车辆配额侧面照片URL
     */

    private String dptSidePhotoUrl;

    /**
     * 车辆配额背面照片URL
     */

    private String dptBackPhotoUrl;

    /**
     * 现场照片
     */

    private String recordPhotoUrl;

    /**
     * 步骤组照片
     */

    private String recordGroupPhotoUrl;

    /**
     * 司机签收时间
     */

    private String signedDate;

    /**
     * 调度状态
     */

    private String dispatchStatus;

    /**
     * 装车所需照片
     */

    private ArrayList<String> arrLoadingPhotoNeed;

    /**
     * Returns the lading bill URL exactly as stored, which is null until setLadingBillPhotoUrl is
     * called. toString does not include this field.
     */
    public String getLadingBillPhotoUrl() {
        return ladingBillPhotoUrl;
    }

    public void setLadingBillPhotoUrl(String ladingBillPhotoUrl) {
        this.ladingBillPhotoUrl = ladingBillPhotoUrl;
    }

    /**
     * 提单照片
     */
    private String ladingBillPhotoUrl;


    /**
     * 修改日期
     */

    private String updateTime;

    /**
     * 创建日期
     */

    private String createTime;

    /**
     * 调车员
     */

    private UserSimpleInfo dispatcher;

    /**
     * 货物类型
     */

    private Long goodsType;
    /**
     * 需要报价
     */

    private Boolean vehicleQuotation;

    /**
     *  主司机
     */

    private DriverAbstractInfo chiefDriverAbstractInfo;
    /**
     *  副司机
     */

    private DriverAbstractInfo deputyDriverAbstractInfo;
    /**
     *  随行人员
     */

    private LinkmanInfo entourage;

    /**
     * 计价模式
     */

    private String valuationMode;
    /**
     * 计价模式描述
     */
    private String valuationModeDesc;

    /**
     * Stores the wrapper as given, so null is accepted here. It becomes false only when read
     * through getBindLink.
     */
    public void setBindLink(Boolean bindLink) {
        isBindLink = bindLink;
    }

    /**
     * The null check runs first, so the wrapper is unboxed only when it holds a value. For
     * example, a flag that was never set reads as false, and after setBindLink(true) it reads as
     * true. The field itself stays null, so this check repeats on every call.
     */
    public Boolean getBindLink() {
        return isBindLink == null ? false : isBindLink;
    }

    /** 是否绑定联系人*/
    private Boolean isBindLink;

    /**
     * Replaces the whole list with the one passed.
     */
    public void setArrPodType(ArrayList<ArrPodType> arrPodType) {
        this.arrPodType = arrPodType;
    }

    public ArrayList<ArrPodType> getArrPodType() {
        return arrPodType;
    }

    /**
     * Unlike arrCargoInfo and arrExecResult, this list has no initializer, so getArrPodType
     * returns null until the setter is called.
     */
    private ArrayList<ArrPodType> arrPodType;

    /**
     * Also starts as null. Its elements are inner-class instances, so each one is tied to a
     * DispatchInfo2 (see ArrOtherPhotoInfo).
     */
    private List<ArrOtherPhotoInfo> arrOtherPhotoInfo;

    /**
     * 执行结果
     */
    private ArrayList<String> arrExecResult = new ArrayList<>();

    /** 付款方式 */

    private PaymentModeInfo paymentModeInfo;


    /**
     * dispatchBatchCode is stored separately from dispatchBatchID, and nothing here keeps the two
     * in step. Neither getDispatchAbstractInfo nor toString includes it.
     */
    public void setDispatchBatchCode(String dispatchBatchCode) {
        this.dispatchBatchCode = dispatchBatchCode;
    }

    public String getDispatchBatchCode() {
        return dispatchBatchCode;
    }

    /** 派车单批次号*/
    private String dispatchBatchCode;

    /** 联系人代收金额描述*/

    private String paymentCollection;

    public String getPaymentCollection() {
        return paymentCollection;
    }

    public void setPaymentCollection(String paymentCollection) {
        this.paymentCollection = paymentCollection;
    }

    /**
     * Accepts any List, unlike the other list setters, which take ArrayList, and keeps the
     * reference passed.
     */
    public void setArrOtherPhotoInfo(List<ArrOtherPhotoInfo> arrOtherPhotoInfo) {
        this.arrOtherPhotoInfo = arrOtherPhotoInfo;
    }

    public List<ArrOtherPhotoInfo> getArrOtherPhotoInfo() {
        return arrOtherPhotoInfo;
    }


    public void setDispatcher(UserSimpleInfo dispatcher) {
        this.dispatcher = dispatcher;
    }

    /**
     * When no dispatcher is set, this returns a fresh UserSimpleInfo on each call and never stores
     * it. Callers never get null, but values written to that empty object are lost; call
     * setDispatcher to keep them.
     */
    public UserSimpleInfo getDispatcher() {
        return dispatcher == null ? new UserSimpleInfo() : dispatcher;
    }

    /**
     * Builds a new DispatchAbstractInfo2 on each call by passing 17 fields to its setters. It
     * reads the fields directly rather than through the getters, so none of the empty defaults
     * those getters would supply is applied. The deputy driver, entourage, trustor, carrier, photo
     * URLs, planned dates and sign-off fields are not carried over.
     */
    public DispatchAbstractInfo2 getDispatchAbstractInfo()
    {
        DispatchAbstractInfo2 abstractInfo = new DispatchAbstractInfo2();
        abstractInfo.setDispatchID(dispatchID);
        abstractInfo.setDispatchCode(dispatchCode);
        abstractInfo.setDispatchBatchID(dispatchBatchID);
        abstractInfo.setOrderID(orderID);
        abstractInfo.setOrderCode(orderCode);
        abstractInfo.setDispatchStatus(dispatchStatus);
        abstractInfo.setDeliveryDate(deliveryDate);
        abstractInfo.setDestinationDate(destinationDate);
        abstractInfo.setConsigneeInfo(consigneeInfo);
        abstractInfo.setConsignorInfo(consignorInfo);
        abstractInfo.setArrCargoInfo(arrCargoInfo);
        abstractInfo.setVehicleAbstractInfo(vehicleAbstractInfo);
        // Reads the field directly. Unlike getChiefDriverAbstractInfo, this does not create an
        // empty driver when none is set.
        abstractInfo.setChiefDriverAbstractInfo(chiefDriverAbstractInfo);
        abstractInfo.setValuationMode(valuationMode);
        abstractInfo.setValuationModeDesc(valuationModeDesc);
        // Passes the raw dispatcher and, on the next line, the raw payment mode. Either may be
        // null here, where the matching getters would return empty objects instead.
        abstractInfo.setDispatcher(dispatcher);
        abstractInfo.setPaymentModeInfo(paymentModeInfo);
        return abstractInfo;

    }


    public void setCarrierInfo(UserInfo carrierInfo) {
        this.carrierInfo = carrierInfo;
    }

    /**
     * Uses the same fallback as getDispatcher: if no carrier is set, it returns a new empty
     * UserInfo on each call and never stores it.
     */
    public UserInfo getCarrierInfo() {
        return carrierInfo == null ? new UserInfo() : carrierInfo;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public String getOrderID() {
        return orderID;
    }

    public void setDispatchBatchID(String dispatchBatchID) {
        this.dispatchBatchID = dispatchBatchID;
    }

    public String getDeliveryModeDesc() {
        return deliveryModeDesc;
    }

    public void setDeliveryModeDesc(String deliveryModeDesc) {
        this.deliveryModeDesc = deliveryModeDesc;
    }

    /**
     * deliveryMode and deliveryModeDesc have separate setters, and nothing in this class keeps the
     * code and its description consistent.
     */
    public String getDeliveryMode() {
        return deliveryMode;
    }

    public String getSignedUserName() {
        return signedUserName;
    }

    public String getSignedMobile() {
        return signedMobile;
    }

    public String getSignedDesc() {
        return signedDesc;
    }

    public void setDeliveryMode(String deliveryMode) {
        this.deliveryMode = deliveryMode;
    }

    public void setSignedUserName(String signedUserName) {
        this.signedUserName = signedUserName;
    }

    public void setSignedMobile(String signedMobile) {
        this.signedMobile = signedMobile;
    }

    public void setSignedDesc(String signedDesc) {
        this.signedDesc = signedDesc;
    }

    /** 交货方式描述*/
    private String deliveryModeDesc;

    /** 交货方式*/
    private String deliveryMode;

    /** 签收人信息*/
    private String signedUserName;
    /**
     * Together with signedUserName, these sign-off fields are written only through their setters
     * and are left out of getDispatchAbstractInfo.
     */
    private String signedMobile;
    private String signedDesc;

    public String getDispatchBatchID() {
        return dispatchBatchID;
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

    /**
     * Replaces the list that starts out empty. Passing null makes getArrCargoInfo return null,
     * because that getter has no fallback.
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

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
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
     * Returns the stored list itself, so adding to or removing from it changes this record. On a
     * fresh instance it is an empty list, not null.
     */
    public ArrayList<CargoInfo> getArrCargoInfo() {
        return arrCargoInfo;
    }

    /**
     * If no consignee is set, returns a new LinkmanInfo on each call without storing it, so edits
     * made to that object do not persist.
     */
    public LinkmanInfo getConsigneeInfo() {
        return consigneeInfo == null ? new LinkmanInfo() : consigneeInfo;
    }

    /**
     * Same non-storing fallback as getConsigneeInfo, applied to the consignor.
     */
    public LinkmanInfo getConsignorInfo() {
        return consignorInfo == null ? new LinkmanInfo() : consignorInfo;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getCreateTime() {
        return createTime;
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

    public VehicleAbstractInfo2 getVehicleAbstractInfo() {
        return vehicleAbstractInfo;
    }

    /**
     * Same non-storing fallback as getCarrierInfo: if unset, it returns a new UserInfo on each
     * call.
     */
    public UserInfo getTrustorInfo() {
        return trustorInfo == null ? new UserInfo() : trustorInfo;
    }

    public void setTrustorInfo(UserInfo trustorInfo) {
        this.trustorInfo = trustorInfo;
    }

    /**
     * The ternary mixes the int 0 with a Long, so it evaluates as a long and is boxed back into a
     * Long. An unset type reads as 0. The null check comes first, so the field is never unboxed
     * while null.
     */
    public Long getGoodsType() {
        return goodsType == null ? 0 : goodsType;
    }

    public void setGoodsType(Long goodsType) {
        this.goodsType = goodsType;
    }
    /**
     * A null flag reads as false. The field is unboxed only when it is non-null.
     */
    public Boolean getVehicleQuotation() {
        return vehicleQuotation == null ? false : vehicleQuotation;
    }

    public void setVehicleQuotation(Boolean vehicleQuotation) {
        this.vehicleQuotation = vehicleQuotation;
    }

    /**
     * Unlike the fallbacks above, this creates the empty DriverAbstractInfo once and stores it, so
     * repeated calls return the same object and edits to it persist. After the first call the
     * field is no longer null, which changes what toString prints and what getDispatchAbstractInfo
     * passes on.
     */
    public DriverAbstractInfo getChiefDriverAbstractInfo() {
        if (chiefDriverAbstractInfo == null) {
            chiefDriverAbstractInfo = new DriverAbstractInfo();
        }
        return chiefDriverAbstractInfo;
    }

    public void setChiefDriverAbstractInfo(DriverAbstractInfo chiefDriverAbstractInfo) {
        this.chiefDriverAbstractInfo = chiefDriverAbstractInfo;
    }

    /**
     * Uses the same create-once-and-store pattern as getChiefDriverAbstractInfo, applied to the
     * deputy driver.
     */
    public DriverAbstractInfo getDeputyDriverAbstractInfo() {
        if (deputyDriverAbstractInfo == null) {
            deputyDriverAbstractInfo = new DriverAbstractInfo();
        }
        return deputyDriverAbstractInfo;
    }

    public void setDeputyDriverAbstractInfo(DriverAbstractInfo deputyDriverAbstractInfo) {
        this.deputyDriverAbstractInfo = deputyDriverAbstractInfo;
    }

    /**
     * Creates the empty LinkmanInfo once and keeps it. getConsigneeInfo, by contrast, returns a
     * new one on every call.
     */
    public LinkmanInfo getEntourage() {
        if (entourage == null) {
            entourage = new LinkmanInfo();
        }
        return entourage;
    }

    public void setEntourage(LinkmanInfo entourage) {
        this.entourage = entourage;
    }

    /**
     * valuationMode and valuationModeDesc are set independently, so a caller that changes one must
     * update the other.
     */
    public String getValuationMode() {
        return valuationMode;
    }

    public void setValuationMode(String valuationMode) {
        this.valuationMode = valuationMode;
    }

    public String getValuationModeDesc() {
        return valuationModeDesc;
    }

    public void setValuationModeDesc(String valuationModeDesc) {
        this.valuationModeDesc = valuationModeDesc;
    }

    /**
     * Starts as an empty list, so this returns null only after setArrExecResult(null) has been
     * called.
     */
    public ArrayList<String> getArrExecResult() {
        return arrExecResult;
    }

    public void setArrExecResult(ArrayList<String> arrExecResult) {
        this.arrExecResult = arrExecResult;
    }

    /**
     * If unset, returns a new PaymentModeInfo on each call without storing it. Call
     * setPaymentModeInfo first to keep any edits.
     */
    public PaymentModeInfo getPaymentModeInfo() {
        return paymentModeInfo == null ? new PaymentModeInfo() : paymentModeInfo;
    }

    public void setPaymentModeInfo(PaymentModeInfo paymentModeInfo) {
        this.paymentModeInfo = paymentModeInfo;
    }


    /**
     * Has no initializer, so this returns null until setArrLoadingPhotoNeed is called.
     */
    public ArrayList<String> getArrLoadingPhotoNeed() {
        return arrLoadingPhotoNeed;
    }

    public void setArrLoadingPhotoNeed(ArrayList<String> arrLoadingPhotoNeed) {
        this.arrLoadingPhotoNeed = arrLoadingPhotoNeed;
    }

    public String getBusinessAudit() {
        return businessAudit;
    }

    public void setBusinessAudit(String businessAudit) {
        this.businessAudit = businessAudit;
    }


    /**
     * Declared as a non-static inner class, so every instance holds a reference to an enclosing
     * DispatchInfo2. It can only be created through one, as in outer.new ArrOtherPhotoInfo(), and
     * serializing it also serializes that enclosing record.
     */
    public class ArrOtherPhotoInfo implements Serializable{

    /**
     * fileSeqNo and bizType are primitive ints, so an unset value reads as 0 rather than null.
     */
    private int fileSeqNo;
    private String otherPhotoUrl;
    private String id;
    private int bizType;

        public void setFileSeqNo(int fileSeqNo) {
            this.fileSeqNo = fileSeqNo;
        }

        public int getFileSeqNo() {
            return fileSeqNo;
        }

        public void setOtherPhotoUrl(String otherPhotoUrl) {
            this.otherPhotoUrl = otherPhotoUrl;
        }

        public String getOtherPhotoUrl() {
            return otherPhotoUrl;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }

        public void setBizType(int bizType) {
            this.bizType = bizType;
        }

        public int getBizType() {
            return bizType;
        }

    }


    /**
     * Reads the fields directly, so members that the getters would default, such as dispatcher,
     * carrier, payment mode, goodsType and vehicleQuotation, print as null when unset. The chief
     * driver, deputy driver and entourage print as null before their getters first run and as
     * empty objects afterwards. Lists print through their own toString, so a fresh arrCargoInfo
     * appears as [].
     */
    @Override
    public String toString() {
        return "DispatchInfo2{" +
                "dispatchID='" + dispatchID + '\'' +
                ", dispatchCode='" + dispatchCode + '\'' +
                ", dispatchBatchID='" + dispatchBatchID + '\'' +
                ", orderID='" + orderID + '\'' +
                ", orderCode='" + orderCode + '\'' +
                ", trustorInfo=" + trustorInfo +
                ", carrierInfo=" + carrierInfo +
                ", consignorInfo=" + consignorInfo +
                ", consigneeInfo=" + consigneeInfo +
                ", arrCargoInfo=" + arrCargoInfo +
                ", chiefDriverAbstractInfo=" + chiefDriverAbstractInfo +
                ", deputyDriverAbstractInfo=" + deputyDriverAbstractInfo +
                ", entourage=" + entourage +
                ", vehicleAbstractInfo=" + vehicleAbstractInfo +
                ", planDeliveryDate='" + planDeliveryDate + '\'' +
                ", planDestinationDate='" + planDestinationDate + '\'' +
                ", deliveryDate='" + deliveryDate + '\'' +
                ", destinationDate='" + destinationDate + '\'' +
                ", dptSidePhotoUrl='" + dptSidePhotoUrl + '\'' +
                ", dptBackPhotoUrl='" + dptBackPhotoUrl + '\'' +
                ", recordPhotoUrl='" + recordPhotoUrl + '\'' +
                ", recordGroupPhotoUrl='" + recordGroupPhotoUrl + '\'' +
                ", signedDate='" + signedDate + '\'' +
                ", dispatchStatus='" + dispatchStatus + '\'' +
                ", updateTime='" + updateTime + '\'' +
                ", createTime='" + createTime + '\'' +
                ", dispatcher=" + dispatcher +
                ", goodsType=" + goodsType +
                ", vehicleQuotation=" + vehicleQuotation +
                ", valuationMode='" + valuationMode + '\'' +
                ", valuationModeDesc='" + valuationModeDesc + '\'' +
                ", arrExecResult=" + arrExecResult +
                ", paymentModeInfo=" + paymentModeInfo +
                ", paymentCollection='" + paymentCollection + '\'' +
                ", deliveryModeDesc='" + deliveryModeDesc + '\'' +
                ", deliveryMode='" + deliveryMode + '\'' +
                ", signedUserName='" + signedUserName + '\'' +
                ", signedMobile='" + signedMobile + '\'' +
                ", signedDesc='" + signedDesc + '\'' +
                '}';
    }
}
