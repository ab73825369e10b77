/*
 * Stand-in for the Baidu cloud OCR SDK's OCRError: why a recognition failed (see OCR).
 */
package com.baidu.ocr.sdk.exception;

public class OCRError extends Exception {

    public OCRError(String message) {
        super(message);
    }
}
