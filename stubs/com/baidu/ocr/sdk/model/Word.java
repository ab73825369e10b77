/*
 * Stand-in for the Baidu cloud OCR SDK's Word: one field read from an image (see
 * com.baidu.ocr.sdk.OCR, which reads none here).
 */
package com.baidu.ocr.sdk.model;

public class Word {

    private final String words;

    public Word(String words) {
        this.words = words;
    }

    public String getWords() {
        return words;
    }

    @Override
    public String toString() {
        return words;
    }
}
