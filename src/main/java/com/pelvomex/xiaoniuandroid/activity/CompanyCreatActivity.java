/*
 * Collects a company's registration details, a photo of its business license and, for most company
 * types, a photo of its road transport license, then submits them as service 110. Photo picking
 * runs through two NiuImager instances and city choice through the application's getCity. Each is
 * tied to a request code that onActivityResult dispatches on, and the results are kept in fields
 * and view tags until submit. The business license photo is also sent to the Baidu OCR SDK to fill
 * in the tax code. doCommit checks the form, fills a fresh parser through prepareSubmitData and
 * sends it; setResultJsonData then shows a dialog that leads to login or closes the screen.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.OcrRequestParams;
import com.baidu.ocr.sdk.model.OcrResponseResult;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.application.NiuApplication;
import com.pelvomex.xiaoniuandroid.bitmap.BitmapUtils;
import com.pelvomex.xiaoniuandroid.databridge.NiuDataParser;
import com.pelvomex.xiaoniuandroid.model.AddressInfo;
import com.pelvomex.xiaoniuandroid.model.NiuFileInfo;
import com.pelvomex.xiaoniuandroid.network.NiuAsyncHttp;
import com.pelvomex.xiaoniuandroid.utils.DisplayUtils;
import com.pelvomex.xiaoniuandroid.utils.NiuImager;
import com.pelvomex.xiaoniuandroid.utils.ToastUtils;
import com.pelvomex.xiaoniuandroid.utils.Utils;
import com.pelvomex.xiaoniuandroid.utils.ViewUtils;
import com.pelvomex.xiaoniuandroid.view.NiuItem;
import com.pelvomex.xiaoniuandroid.view.loadingDialog.LCProgressFlower;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class CompanyCreatActivity extends NiuBaseActivity implements
        View.OnClickListener {
    /**
     * The pickers use these request codes: 100 and 200 go to the two NiuImager instances and 300
     * to the city picker, and onActivityResult routes results by them.
     */
    private final static int REQUEST_CODE_BUSINESS = 100;
    private final static int REQUEST_CODE_ROAD_TRANSPORT = 200;
    private final static int REQUEST_CODE_CITY = 300;

    private NiuImager _niuImagerBusinessLicenseRl = null;
    private NiuImager _niuImagerroadTransportRl = null;
    /**
     * Local image paths taken from the picker's IMAGE_PATH extra. doCommit needs them to be
     * non-empty, and prepareSubmitData attaches them as files.
     */
    private String _strRoadTransportUrl = null;
    private String _strBizLicensePhoto = null;

    protected ImageLoader _imageLoader = ImageLoader.getInstance();
    private NiuDataParser _niuDataParser = null;
    private NiuAsyncHttp niuAsyncHttp = null;
    /**
     * Read from the needLogin extra, true by default. It picks the confirmation text and whether
     * confirming opens login or just finishes.
     */
    boolean isNeedLogin = true;
    NiuItem tvCode;
    NiuItem openingBank;
    NiuItem bankcardNumber;
    NiuItem registerTel;
    NiuItem legalRepresentative;
    NiuItem legalRepresentativeTel;
    NiuItem roadTransportCertificateNo;
    NiuItem niuItemCompanyName;
    /**
     * Optional companyName extra, used only to prefill the name field when it is non-empty.
     */
    String companyName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_creat);
        ((TextView) findViewById(R.id.activity_title)).setText("登记公司");
        isNeedLogin =getIntent().getBooleanExtra("needLogin", true);
        companyName =getIntent().getStringExtra("companyName");
        niuItemCompanyName =(NiuItem) findViewById(R.id.companyName);;
        if(!TextUtils.isEmpty(companyName)) {
            niuItemCompanyName.setEditContent(companyName);
        }
        // Company type 2541010 hides both road-transport views. doCommit applies the same test, so
        // that type needs only the business license photo.
        if (NiuApplication.getInstance().getUserInfo().getCompanyInfo() != null && NiuApplication.getInstance().getCompanyInfo().getCompanyType().equals("2541010")) {
       //此公司类型不需要道路运输经营许可证
           findViewById(R.id.roadTransportRl).setVisibility(View.GONE);
           findViewById(R.id.roadTransportCertificateNo).setVisibility(View.GONE);
        } else {
            findViewById(R.id.roadTransportRl).setVisibility(View.VISIBLE);
            findViewById(R.id.roadTransportCertificateNo).setVisibility(View.VISIBLE);
        }

        // Built once here and shown by recBusinessLicense, so it must exist before any photo
        // result comes back.
        dialog = Utils.showLoadingDialog("正在识别图片中", this);

        findViewById(R.id.header_back_title).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_back_activity).setOnClickListener(this);
        findViewById(R.id.businessLicenseRl).setOnClickListener(this);
        findViewById(R.id.City).setOnClickListener(this);
        findViewById(R.id.roadTransportRl).setOnClickListener(this);
        findViewById(R.id.btnNext).setOnClickListener(this);
        tvCode  = (NiuItem) findViewById(R.id.code);
        openingBank = (NiuItem) findViewById(R.id.openingBank);
        bankcardNumber = (NiuItem) findViewById(R.id.bankcardNumber);
        registerTel = (NiuItem) findViewById(R.id.registerTel);
        legalRepresentative = (NiuItem) findViewById(R.id.legalRepresentative);
        legalRepresentativeTel = (NiuItem) findViewById(R.id.legalRepresentativeTel);
        roadTransportCertificateNo = (NiuItem) findViewById(R.id.roadTransportCertificateNo);
        // Each imager carries its own request code, so the two photo results arrive in separate
        // cases of onActivityResult.
        _niuImagerBusinessLicenseRl = new NiuImager(this, REQUEST_CODE_BUSINESS);
        _niuImagerroadTransportRl = new NiuImager(this, REQUEST_CODE_ROAD_TRANSPORT);
        // The range 0 to 1 covers only the leading "*" of each label.
        Utils.textViewchangeColor((TextView) findViewById(R.id.text1),
                "*营业执照", 0, 1);
        Utils.textViewchangeColor((TextView) findViewById(R.id.text2),
                "*道路运输经营许可证", 0, 1);

    }

    /**
     * One listener serves the back button, the next button, both photo areas and the city item,
     * switched on view id.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnNext:
                doCommit();
                break;
            case R.id.businessLicenseRl:
                _niuImagerBusinessLicenseRl.popImagerMenu();
                break;
            case R.id.roadTransportRl:
                _niuImagerroadTransportRl.popImagerMenu();
                break;
            case R.id.City:
                ((NiuApplication) getApplication()).getCity(this,
                        3, REQUEST_CODE_CITY);
                break;
            case R.id.btn_back_activity:
                finish();
                break;

        }
    }

    /**
     * Checks run in this order: ViewUtils.doVerify first, then the photos, matching the visible
     * sections. Type 2541010 needs only the business license, and any other type needs both, with
     * the business license checked first. Only after that are the wait dialog shown and a new
     * service 110 parser built, so attachments from an earlier attempt are not carried over.
     */
    public void doCommit() {
        if (ViewUtils.doVerify(this)) {
            if (NiuApplication.getInstance().getUserInfo().getCompanyInfo() != null && NiuApplication.getInstance().getCompanyInfo().getCompanyType().equals("2541010")) {
                if (TextUtils.isEmpty(_strBizLicensePhoto)) {
                    ToastUtils.showToast("请上传营业执照");
                    return;
                }
            } else {
                if (TextUtils.isEmpty(_strBizLicensePhoto)) {
                    ToastUtils.showToast("请上传营业执照");
                    return;
                }

                if (TextUtils.isEmpty(_strRoadTransportUrl)) {
                    ToastUtils.showToast("请上传道路许可证");
                    return;
                }
            }

            // The wait dialog is hidden again at the start of setResultJsonData.
            showWaitDialog(getString(R.string.desc_subit_wait));
            _niuDataParser = new NiuDataParser(110);
            prepareSubmitData();
            niuAsyncHttp = new NiuAsyncHttp(
                    110,
                    CompanyCreatActivity.this);
            niuAsyncHttp.doCommunicate(_niuDataParser, false);
        }
    }

    /**
     * Fills the parser in place, so doCommit must have created _niuDataParser first. Most text
     * fields are trimmed, while the company name and the road transport number are sent as typed.
     */
    private void prepareSubmitData() {
        _niuDataParser.setData("companyID",
                NiuApplication.getInstance().getUserInfo().getCompanyInfo().getCompanyID()); //公司ID

        _niuDataParser.setData("companyName", niuItemCompanyName.getEditContent().toString().toString());    //公司名称
        _niuDataParser.setData("taxCode", tvCode.getEditContent().toString().trim());    //公司纳税识别号
        _niuDataParser.setData("openingBank", openingBank.getEditContent().toString().trim());    //公司开户银行
        _niuDataParser.setData("bankAccount", bankcardNumber.getEditContent().toString().trim());    //公司银行账号
        _niuDataParser.setData("registerTel", registerTel.getEditContent().toString().trim());    //公司注册电话
        _niuDataParser.setData("legalRepresentative", legalRepresentative.getEditContent().toString().trim());    //法人代表
        _niuDataParser.setData("legalRepresentativeTel", legalRepresentativeTel.getEditContent().toString().trim());    //法人代表电话
        // Attachments are added only for photos actually picked, so a type 2541010 company with no
        // road photo sends only the business license.
        if (!TextUtils.isEmpty(_strRoadTransportUrl)) {
            _niuDataParser.addAttachmentFile(new NiuFileInfo(
                    "roadTransportBusinessLicensePhotoID",
                    _strRoadTransportUrl, 1));
        }


        if (!TextUtils.isEmpty(_strBizLicensePhoto)) {
            _niuDataParser.addAttachmentFile(new NiuFileInfo(
                    "bizLicensePhotoFileID",
                    _strBizLicensePhoto, 1));
        }
        _niuDataParser.setData("roadTransportBusinessLicenseNumber", roadTransportCertificateNo.getEditContent().toString());
        String address = ((NiuItem) findViewById(R.id.Address)).getEditContent();

        String cityName = ((NiuItem) findViewById(R.id.City)).getContentText();

        // An empty address or city text becomes null. The city code comes from the tag set by the
        // city result and is read only when the city text is non-empty, e.g. an empty city text
        // sends null for both name and code without touching the tag.
        AddressInfo _addressInfo = new AddressInfo();
        _addressInfo.setAddress(TextUtils.isEmpty(address) ? null : address);
        _addressInfo.setCityShortName(TextUtils.isEmpty(cityName) ? null
                : cityName);
        _addressInfo.setCityCode(TextUtils.isEmpty(cityName) ? null
                : ((NiuItem) findViewById(R.id.City)).getTag().toString());
        _niuDataParser.setData("addressInfo", _addressInfo);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Cancelled or failed pickers change nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_BUSINESS:
                    _strBizLicensePhoto = intent.getStringExtra("IMAGE_PATH");
                    findViewById(R.id.ivbusinessLicenseImg).setVisibility(View.VISIBLE);
                    findViewById(R.id.businessLicensell).setVisibility(View.GONE);
                    // The preview is decoded with a 600 by 600 size request rather than at full
                    // size; the view is cleared before the new bitmap is set.
                    Bitmap bmp = BitmapUtils.getBitmapBySize(_strBizLicensePhoto,
                            600, 600);
                    ((ImageView) findViewById(R.id.ivbusinessLicenseImg))
                            .setImageBitmap(null);
                    ((ImageView) findViewById(R.id.ivbusinessLicenseImg))
                            .setImageBitmap(bmp);

                    // Only the business license goes through OCR; the road-transport case below
                    // just shows a preview.
                    recBusinessLicense(_strBizLicensePhoto);
                    break;
                case REQUEST_CODE_ROAD_TRANSPORT:
                    _strRoadTransportUrl = intent.getStringExtra("IMAGE_PATH");
                    findViewById(R.id.ivroadTransportImg).setVisibility(
                            View.VISIBLE);
                    findViewById(R.id.roadTransportLl).setVisibility(
                            View.GONE);
                    Bitmap bmpRoad = BitmapUtils.getBitmapBySize(
                            _strRoadTransportUrl, 600, 600);
                    ((ImageView) findViewById(R.id.ivroadTransportImg))
                            .setImageBitmap(null);
                    ((ImageView) findViewById(R.id.ivroadTransportImg))
                            .setImageBitmap(bmpRoad);

                    break;
                case REQUEST_CODE_CITY:
                    // The city code is stored as the City item's tag, where prepareSubmitData
                    // reads it, and the item shows the short form of the CITES_NAME extra.
                    findViewById(R.id.City).setTag(
                            intent.getStringExtra("CITY_CODE"));
                    ((NiuItem) findViewById(R.id.City))
                            .setContents(DisplayUtils
                                    .getCityShortName(intent
                                            .getStringExtra("CITES_NAME")));
                    break;
            }
        }
    }

    /**
     * Created in onCreate; shown while OCR runs and dismissed in both OCR callbacks.
     */
    LCProgressFlower dialog;

    /**
     * Sends the picked file to the OCR SDK's business license recognizer, showing the dialog
     * first. From the result, only the tax code field is filled.
     */
    private void recBusinessLicense(String filePath) {
        dialog.show();
        OcrRequestParams param = new OcrRequestParams();
        param.setImageFile(new File(filePath));

        OCR.getInstance(this).recognizeBusinessLicense(param,
                new OnResultListener<OcrResponseResult>() {
                    @Override
                    public void onResult(OcrResponseResult result) {
                        dialog.dismiss();
                        try {
                            // words_result holds the recognized fields. When the credit-code
                            // entry's "words" string is non-empty, it replaces the tax code
                            // field's text.
                            JSONObject jsonObject = new JSONObject(result.getJsonRes()).optJSONObject("words_result");

                            // If the response has no "words_result" object, jsonObject is null
                            // here and the tax code is left as it is.
                            if (jsonObject != null && jsonObject.has("社会信用代码")) {
                                String  code = jsonObject.optJSONObject("社会信用代码").optString("words");

                                if (!TextUtils.isEmpty(code)) {
                                    tvCode.setEditContent(code);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(OCRError error) {
                        // On OCR failure only the dialog is dismissed, and the tax code field and
                        // the photo stay as they are.
                        dialog.dismiss();
                    }
                });
    }

    /**
     * A body with code 0 or more counts as success, and for service 110 it shows the confirmation
     * dialog, whose text depends on isNeedLogin. A missing body or a negative code goes to
     * ViewUtils.alertMessage instead.
     */
    public void setResultJsonData(JsonObject resultData, int nService) {
        hideWaitDialog();
        JsonObject jsonBody = null;
        JsonObject jsonContent = null;
        if (resultData != null)
            jsonBody = (JsonObject) resultData.get("body");

        if (jsonBody != null && jsonBody.get("code").getAsInt() >= 0) {
            if (!(jsonBody.get("content") instanceof JsonNull)) {
                jsonContent = (JsonObject) jsonBody.get("content");
            }

            switch (nService) {
                case 110:
                    if (isNeedLogin)
                        showDialog("您已提交认证请重新登录");
                    else
                        showDialog("您已提交认证,请等待审核");
                    break;
            }

        } else {
            ViewUtils.alertMessage(this, jsonBody);
        }
    }


    /**
     * Stores the dialog on NiuApplication so the button handler can reach it. Confirming dismisses
     * it and clears that reference, then either opens the login screen with
     * FLAG_ACTIVITY_CLEAR_TOP, which closes any activities above an existing login instance, or
     * finishes this screen.
     */
    private void showDialog(String text) {
        NiuApplication
                .getInstance()
                .setNiuDialog(
                        ViewUtils.showNiuDialog(
                                this,
                                "提示",
                                text,
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        NiuApplication.getInstance()
                                                .getNiuDialog().dismiss();
                                        NiuApplication.getInstance()
                                                .setNiuDialog(null);
                                        if (isNeedLogin) {
                                            Intent intent = new Intent(
                                                    CompanyCreatActivity.this,
                                                    UserCenterLoginActivity.class);

                                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            startActivity(intent);
                                        } else {
                                            finish();
                                        }
                                    }
                                }, "确定", null, null, true));
    }


}
