/*
 * Describes one desk item: numeric ids, a display name or count, flags for showing delete and for
 * being required, and an optional sign with data. Each constructor fills only its own subset of
 * fields. The rest keep Java defaults (0 for ints, false for booleans, null for strings), so
 * readers must know which constructor built the item.
 */
package com.pelvomex.xiaoniuandroid.model;

import java.io.Serializable;

public class DeskItem implements Serializable{
    private int imgUrl,id;
    private String count;
    private String name;
    private boolean isShowDel;
    private int deskName;
    private boolean isMust;
    private String data;
    /*
    属性标识
     */
    private String sign;

    /**
     * Sets id, name and both flags; sign, data and count stay null.
     */
    public DeskItem(int id,boolean isShowDel, String name, boolean isMust) {
        this.isShowDel = isShowDel;
        this.name = name;
        this.isMust = isMust;
        this.id = id;
    }

    /**
     * Keys the item by sign instead of id, so id stays 0.
     */
    public DeskItem(String sign,boolean isShowDel, String name, boolean isMust,String data) {
        this.isShowDel = isShowDel;
        this.name = name;
        this.isMust = isMust;
        this.sign = sign;
        this.data = data;
    }

    public DeskItem(int id,String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * Sets only count and name; both flags stay false.
     */
    public DeskItem(String count,String name) {
        this.count = count;
        this.name = name;
    }

    public DeskItem() {
        super();
    }

    /**
     * Takes imgUrl and deskName as ints, leaving name and count null.
     */
    public DeskItem(int imgUrl, int id, int deskName, boolean isShowDel) {
        this.imgUrl = imgUrl;
        this.id = id;
        this.deskName = deskName;
        this.isShowDel = isShowDel;
    }

    /**
     * Same as the constructor above but with a count string in place of id, so id stays 0.
     */
    public DeskItem(int imgUrl, String count, int deskName, boolean isShowDel) {
        this.imgUrl = imgUrl;
        this.count = count;
        this.deskName = deskName;
        this.isShowDel = isShowDel;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isShowDel() {
        return isShowDel;
    }

    public void setShowDel(boolean showDel) {
        isShowDel = showDel;
    }

    public int getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(int imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public int getDeskName() {
        return deskName;
    }

    public void setDeskName(int deskName) {
        this.deskName = deskName;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isMust() {
        return isMust;
    }

    public void setMust(boolean must) {
        isMust = must;
    }
}
