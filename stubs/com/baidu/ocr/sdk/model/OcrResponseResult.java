/*
 * Stand-in for the Baidu cloud OCR SDK's licence result: the service's JSON reply, whose
 * "words_result" object maps each field read to {"words": ...} (see com.baidu.ocr.sdk.OCR).
 */
package com.baidu.ocr.sdk.model;

public class OcrResponseResult {

    private final String jsonRes;

    public OcrResponseResult(String jsonRes) {
        this.jsonRes = jsonRes;
    }

    public String getJsonRes() {
        return jsonRes;
    }
}
