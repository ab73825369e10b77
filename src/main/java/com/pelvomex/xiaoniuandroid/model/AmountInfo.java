/*
 * Holds one goods amount as three measures (a count, a weight and a volume), each with its own
 * unit ID and unit label. An integer business type from the BIZ_TYPE constants tags the amount and
 * defaults to goods. Setters store values exactly as given, including null. The three measure
 * getters turn null into zero, so callers always get a number back but cannot tell an unset
 * measure from a real zero. clone makes a field-by-field copy of the object, and toString prints
 * the raw stored values.
 */
package com.pelvomex.xiaoniuandroid.model;

import java.io.Serializable;

/**
 * 货物的数量、重量、体积信息
 */
public class AmountInfo implements Serializable,Cloneable {
    /**
     * 1：货源
     */
    public static final int BIZ_TYPE_GOODS=1;
    /**
     * 3：无货车单
     * */
    public static final int BIZ_TYPE_NON_ORDER=3;
    /**
     * 2：有货车单
     * */
    public static final int BIZ_TYPE_ORDER=2;
    /**
     * 4：待运
     * */
    public static final int BIZ_TYPE_WILL_TRANS=4;
    /**
     * 5：最大分派量
     * */
    public static final int BIZ_TYPE_MAX_DISPATCH=5;
    /**
     * 6：已分派量
     * */
    public static final int BIZ_TYPE_DISPATCH=6;
    /**
     * 7：在途量
     * */
    public static final int BIZ_TYPE_TRANS=7;
    /**
     * 8：已签收量
     * */
    public static final int BIZ_TYPE_SIGNED=8;
    /**
     * 9：上架量
     * */
    public static final int BIZ_TYPE_PS=9;
    /**
     * 10：取消量
     * */
    public static final int BIZ_TYPE_QS=10;

    /**
     * 1：货源量（编辑）
     * 2:有货车单
     * 3：无货车单
     * 4：待运
     * 5：最大分派量
     * 6：已分派量
     * 7：在途量
     * 8：已签收量
     * 9：上架量
     * 10：取消量
     * */
    private int amountBizType=BIZ_TYPE_GOODS;
    /**
     * Left null until set. getQuantity reports null as 0, so a missing count and a zero count look
     * the same to callers.
     */
    private Long quantity;
    /**
     * The unit ID and the unit label are stored separately, and no setter keeps them in step; the
     * weight and volume unit pairs below work the same way.
     */
    private String quantityUnitID;
    private String quantityUnit;

    private Double weight;
    private String weightUnitID;
    private String weightUnit;

    private Double volume;
    private String volumeUnitID;
    private String volumeUnit;


    public int getAmountBizType() {
        return amountBizType;
    }

    /**
     * The value is stored without any check, so a number outside the 1 to 10 range of the
     * constants is kept as given.
     */
    public void setAmountBizType(int amountBizType) {
        this.amountBizType = amountBizType;
    }

    public Long getQuantity() {
        // The int literal 0 is widened to long and then boxed, so a null quantity comes back as 0L
        // rather than null.
        return quantity==null?0:quantity;
    }

    public void setQuantity(Long quantity) {
        this.quantity = quantity;
    }

    public String getQuantityUnitID() {
        return quantityUnitID;
    }

    public void setQuantityUnitID(String quantityUnitID) {
        this.quantityUnitID = quantityUnitID;
    }

    public String getQuantityUnit() {
        return quantityUnit;
    }

    public void setQuantityUnit(String quantityUnit) {
        this.quantityUnit = quantityUnit;
    }

    public Double getWeight() {
        // The literal 0 is promoted to double, so a null weight reads as 0.0; getVolume below does
        // the same for volume.
        return weight==null?0:weight;
    }

    public void setWeight(Double weight) {
        this.weight = weight;
    }

    public String getWeightUnitID() {
        return weightUnitID;
    }

    public void setWeightUnitID(String weightUnitID) {
        this.weightUnitID = weightUnitID;
    }

    public String getWeightUnit() {
        return weightUnit;
    }

    public void setWeightUnit(String weightUnit) {
        this.weightUnit = weightUnit;
    }

    public Double getVolume() {
        return volume==null?0:volume;
    }

    public void setVolume(Double volume) {
        this.volume = volume;
    }

    public String getVolumeUnitID() {
        return volumeUnitID;
    }

    public void setVolumeUnitID(String volumeUnitID) {
        this.volumeUnitID = volumeUnitID;
    }

    public String getVolumeUnit() {
        return volumeUnit;
    }

    public void setVolumeUnit(String volumeUnit) {
        this.volumeUnit = volumeUnit;
    }

    @Override
    public AmountInfo clone(){
        AmountInfo amountInfo=null;
        try {
            // super.clone copies every field into the new object. The fields here are int, Long,
            // Double and String, which are immutable, so the copy shares no state with the
            // original that either one could change.
            amountInfo = (AmountInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        // This returns null only if the catch branch ran.
        return amountInfo;
    }

    @Override
    public String toString() {
        // This uses the fields directly, not the getters, so an unset measure prints as "null"
        // here while its getter would report 0.
        return "AmountInfo{" +
                "amountBizType=" + amountBizType +
                ", quantity=" + quantity +
                ", quantityUnitID='" + quantityUnitID + '\'' +
                ", quantityUnit='" + quantityUnit + '\'' +
                ", weight=" + weight +
                ", weightUnitID='" + weightUnitID + '\'' +
                ", weightUnit='" + weightUnit + '\'' +
                ", volume=" + volume +
                ", volumeUnitID='" + volumeUnitID + '\'' +
                ", volumeUnit='" + volumeUnit + '\'' +
                '}';
    }
}
