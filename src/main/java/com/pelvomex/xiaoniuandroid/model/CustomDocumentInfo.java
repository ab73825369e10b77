/*
 * Describes one configurable field of a custom document: its order, the object attribute and field
 * it binds, and whether it is shown, required and configurable.
 */
package com.pelvomex.xiaoniuandroid.model;

import java.io.Serializable;

public class CustomDocumentInfo implements Serializable {

    /**
     * These fields are package-private. The three flags default to false until their setters run,
     * and the setters drop the is prefix (setShow writes isShow).
     */
    String seq;
    String objAttr;
    String field;
    boolean isShow;
    boolean isRequired,isConfigurable;

    public String getSeq() {
        return seq;
    }

    public void setSeq(String seq) {
        this.seq = seq;
    }

    public String getObjAttr() {
        return objAttr;
    }

    public void setObjAttr(String objAttr) {
        this.objAttr = objAttr;
    }

    public String getField() {
        return field;
    }

    public void setField(String field) {
        this.field = field;
    }

    public boolean isShow() {
        return isShow;
    }

    public void setShow(boolean show) {
        isShow = show;
    }

    public boolean isRequired() {
        return isRequired;
    }

    public void setRequired(boolean required) {
        isRequired = required;
    }

    public boolean isConfigurable() {
        return isConfigurable;
    }

    public void setConfigurable(boolean configurable) {
        isConfigurable = configurable;
    }
}
