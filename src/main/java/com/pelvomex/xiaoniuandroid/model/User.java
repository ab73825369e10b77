/*
 * Chat contact that extends the Hyphenate SDK's EMContact with an avatar, an unread count, a
 * header, pinyin, a checkbox flag and app-side name, mobile, type and ID. Identity rests only on
 * the inherited username: equals and hashCode both use it. Two User objects with the same username
 * therefore count as one in sets and maps, whatever their other fields hold.
 */
package com.pelvomex.xiaoniuandroid.model;

import com.hyphenate.chat.EMContact;

public class User extends EMContact {

    private String avatar;
    private int unreadMsgCount = 0;

    private String header;
    private String pinyin;
    private boolean isShowCheckBox;
    private String niuName;
    private String typeID;
    private String niuMobile;
    private String niuID;

    public User() {
    }

    /**
     * Sets the inherited username field directly; nick stays unset, so toString returns this name.
     */
    public User(String username) {
        this.username = username;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public int getUnreadMsgCount() {
        return unreadMsgCount;
    }

    public void setUnreadMsgCount(int unreadMsgCount) {
        this.unreadMsgCount = unreadMsgCount;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    @Override
    public int hashCode() {
        // Hashing on the username alone matches equals, so equal users land in the same bucket;
        // getUsername must return non-null for both methods.
        return getUsername().hashCode() * 17;
    }

    @Override
    public boolean equals(Object o) {

        // The instanceof check already fails on null, so the explicit null test adds nothing;
        // subclasses of User with the same username also compare equal.
        return o != null && (o instanceof User) && getUsername().equals(((User) o).getUsername());

    }

    /**
     * nick：用户昵称
     * 若为null 则无昵称 使用username
     */
    @Override
    public String toString() {
        return nick == null ? username : nick;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public boolean isShowCheckBox() {
        return isShowCheckBox;
    }

    public void setIsShowCheckBox(boolean isShowCheckBox) {
        this.isShowCheckBox = isShowCheckBox;
    }

    public String getNiuName() {
        return niuName;
    }

    public void setNiuName(String niuName) {
        this.niuName = niuName;
    }

    public String getTypeID() {
        return typeID;
    }

    public void setTypeID(String typeID) {
        this.typeID = typeID;
    }

    public String getNiuMobile() {
        return niuMobile;
    }

    public void setNiuMobile(String niuMobile) {
        this.niuMobile = niuMobile;
    }

    public String getNiuID() {
        return niuID;
    }

    public void setNiuID(String niuID) {
        this.niuID = niuID;
    }
}
