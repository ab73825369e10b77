/*
 * Stand-in for the Baidu cloud OCR SDK's OCR client. The recognition service cannot be reached
 * here, so no image is read: each call answers on the main thread through the caller's listener
 * with a result that holds no words (the user types the fields), or with an OCRError when the
 * image file is missing.
 */
package com.baidu.ocr.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.BankCardParams;
import com.baidu.ocr.sdk.model.BankCardResult;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;
import com.baidu.ocr.sdk.model.OcrRequestParams;
import com.baidu.ocr.sdk.model.OcrResponseResult;

import java.io.File;

public class OCR {

    /** The reply of the licence recognisers when no word was read. */
    private static final String EMPTY_WORDS_JSON = "{\"words_result\":{},\"words_result_num\":0}";

    private static final OCR instance = new OCR();

    private OCR() {
    }

    public static OCR getInstance(Context context) {
        return instance;
    }

    public void recognizeIDCard(IDCardParams params, OnResultListener<IDCardResult> listener) {
        answer(params.getImageFile(), listener, new IDCardResult(params.getIdCardSide()));
    }

    public void recognizeBankCard(BankCardParams params, OnResultListener<BankCardResult> listener) {
        answer(params.getImageFile(), listener, new BankCardResult(""));
    }

    public void recognizeBusinessLicense(OcrRequestParams params, OnResultListener<OcrResponseResult> listener) {
        answer(params.getImageFile(), listener, new OcrResponseResult(EMPTY_WORDS_JSON));
    }

    public void recognizeDrivingLicense(OcrRequestParams params, OnResultListener<OcrResponseResult> listener) {
        answer(params.getImageFile(), listener, new OcrResponseResult(EMPTY_WORDS_JSON));
    }

    public void recognizeVehicleLicense(OcrRequestParams params, OnResultListener<OcrResponseResult> listener) {
        answer(params.getImageFile(), listener, new OcrResponseResult(EMPTY_WORDS_JSON));
    }

    private static <T> void answer(final File image, final OnResultListener<T> listener, final T result) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (image == null || !image.isFile()) {
                    listener.onError(new OCRError("图片文件不存在"));
                } else {
                    listener.onResult(result);
                }
            }
        });
    }
}
