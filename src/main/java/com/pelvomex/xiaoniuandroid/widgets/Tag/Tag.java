/*
 * Holds one selectable tag as a plain serializable value: an int id, a title, a checked flag and
 * three int fields whose names mark them as resource IDs for a background and left and right
 * drawables. Every field has a getter and a setter that store or return it as given, with no
 * checks.
 */
package com.pelvomex.xiaoniuandroid.widgets.Tag;

import java.io.Serializable;

public class Tag implements Serializable {
    /**
     * Fixed stream version for Java serialization; changing it makes tags serialized before the
     * change fail to deserialize.
     */
    private static final long serialVersionUID = 2684657309332033242L;
    private int backgroundResId;
    private boolean isChecked;
    private int leftDrawableResId;
    private int rightDrawableResId;
    private int id;
    private String title;

    public Tag() {
    }

    /**
     * Leaves the checked flag false and all three resource ints 0 until their setters are called.
     */
    public Tag(int id, String title) {
        this.id = id;
        this.title = title;
    }

    public int getBackgroundResId() {
        return this.backgroundResId;
    }

    public int getId() {
        return this.id;
    }

    public  int getLeftDrawableResId() {
        return this.leftDrawableResId;
    }

    public  int getRightDrawableResId() {
        return this.rightDrawableResId;
    }

    public  String getTitle() {
        return this.title;
    }

    public boolean isChecked() {
        return this.isChecked;
    }

    public  void setBackgroundResId(int resId) {
        this.backgroundResId = resId;
    }

    public  void setChecked(boolean checked) {
        this.isChecked = checked;
    }

    public  void setId(int id) {
        this.id = id;
    }

    public  void setLeftDrawableResId(int resId) {
        this.leftDrawableResId = resId;
    }

    public  void setRightDrawableResId(int resId) {
        this.rightDrawableResId = resId;
    }

    public  void setTitle(String title) {
        this.title = title;
    }
}
