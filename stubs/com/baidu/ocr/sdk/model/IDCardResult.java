/*
 * Stand-in for the Baidu cloud OCR SDK's ID card result (see com.baidu.ocr.sdk.OCR). It tells which
 * side was sent; no field is read here, so each is null and the form keeps what the user typed.
 */
package com.baidu.ocr.sdk.model;

public class IDCardResult {

    private final String idCardSide;

    public IDCardResult(String idCardSide) {
        this.idCardSide = idCardSide;
    }

    public String getIdCardSide() {
        return idCardSide;
    }

    public Word getName() {
        return null;
    }

    public Word getIdNumber() {
        return null;
    }

    public Word getGender() {
        return null;
    }

    public Word getSignDate() {
        return null;
    }

    public Word getExpiryDate() {
        return null;
    }
}
