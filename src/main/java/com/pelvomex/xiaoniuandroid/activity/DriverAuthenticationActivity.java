/*
 * Collects a driver's identity, licence and bank details on one form and submits them as a
 * certification request to service 800. On creation a shared request parser is seeded with the
 * logged-in user's driver ID and mobile, and service 6010 is asked which rows and pictures the
 * company shows or requires. Picture cells open NiuImager pickers, and their results come back
 * through onActivityResult, which previews the image and, for ID card, bank card and driving
 * licence pictures, runs OCR to prefill rows and the parser. Saving either runs a bank card check
 * (7060) first or goes straight to doCommit. Every server reply arrives in setResultJsonData,
 * keyed by service number.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.BankCardParams;
import com.baidu.ocr.sdk.model.BankCardResult;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;
import com.baidu.ocr.sdk.model.OcrRequestParams;
import com.baidu.ocr.sdk.model.OcrResponseResult;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.application.NiuApplication;
import com.pelvomex.xiaoniuandroid.bitmap.BitmapUtils;
import com.pelvomex.xiaoniuandroid.databridge.NiuDataParser;
import com.pelvomex.xiaoniuandroid.databridge.PicListAdapter;
import com.pelvomex.xiaoniuandroid.model.CustomDocumentInfo;
import com.pelvomex.xiaoniuandroid.model.DeskItem;
import com.pelvomex.xiaoniuandroid.model.NiuFileInfo;
import com.pelvomex.xiaoniuandroid.model.UserInfo;
import com.pelvomex.xiaoniuandroid.network.NiuAsyncHttp;
import com.pelvomex.xiaoniuandroid.utils.NiuImager;
import com.pelvomex.xiaoniuandroid.utils.SelectDateTimePopWin;
import com.pelvomex.xiaoniuandroid.utils.ToastUtils;
import com.pelvomex.xiaoniuandroid.utils.Utils;
import com.pelvomex.xiaoniuandroid.utils.ViewUtils;
import com.pelvomex.xiaoniuandroid.view.NiuItem;
import com.pelvomex.xiaoniuandroid.view.loadingDialog.LCProgressFlower;
import com.pelvomex.xiaoniuandroid.widgets.circle.GridView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the header, back, save and picker rows; picture cells in the
 * grid use the inner MOnItemClickListener instead.
 */
public class DriverAuthenticationActivity extends NiuBaseActivity implements View.OnClickListener {
    private Button btnSave;
    private NiuImager _niuImagerIdFront; // 身份证正面图片修改
    private NiuImager _niuImagerIdBack; // 身份证反面图片修改
    private NiuImager _niuImagerOtherPhoto; // 其他图片上传
    private NiuImager _niuImagerHead; // 头像
    /**
     * Picker for the bank card picture; its path is kept in _stryhkZmPhoto and attached as
     * bankCardFrontPhotoFileID.
     */
    private NiuImager yhkZmPhoto;
    private String _stryhkZmPhoto;
    /**
     * Local file paths returned by the pickers; prepareSubmitData attaches each one that is
     * non-empty, so an empty path means that picture is simply not sent.
     */
    private String _strIdFront;
    private String _strIdBack;
    private String _strOtherPhoto;
    private NiuImager _niuImagerDrivingLicense; // 驾驶证
    private NiuImager _niuImagerQualificationCertificate; //驾驶资格证
    private String _strDrivingLicense;
    private String _strQualificationCertificate;
    NiuItem niDriverName;// 司机姓名
    NiuItem niDriverIdNumber; // 身份证号
    NiuItem ylMoile;
    NiuItem niDriverSexType;// 性别
    NiuItem qualificationCertificateNumber;// 从业资格证号
    NiuItem idNumberSt;//证件有效期限开始
    NiuItem idNumberEt;//证件有效期限结束
    NiuItem idNumberEff;//证件是否长期有效
    NiuItem niDriverQualificationFirstTime; //<!-- 初次领证日期 -->
    NiuItem niDriverQualificationType;// 准驾车型
    NiuItem niDriverQualificationSt;// 有效起始日期
    NiuItem niDriverQualificationEt;// 有效期限
    NiuItem driverLicenseNo;//证号
    NiuItem roadTransportBusinessLicenseNumber;//道路运输从业资格证号
    NiuItem driverQualificationGear;//驾驶证发证机关
    NiuItem niDriverCardNumber;//银行卡号
    NiuItem bankName;//开户行
    NiuItem bankAccountName;//开户名
    /**
     * Loading dialog for OCR calls; every recogniser shows it before the call and dismisses it in
     * both the result and the error callback.
     */
    LCProgressFlower dialog;
    @SuppressWarnings("deprecation")
    LCProgressFlower dialogtwo;
    /**
     * Built in showOrHideView from picList, so the grid is empty until the 6010 reply has been
     * handled.
     */
    PicListAdapter picListAdapter;
    GridView picView;
    /**
     * Grid position of the picture cell tapped last; MOnItemClickListener sets it before a picker
     * opens, and onActivityResult writes the result into that cell, so a result always lands in
     * the most recently tapped cell.
     */
    int picIndex;
    /**
     * Licence type entries from Utils.getJszType; their id and name pairs feed the type picker and
     * are matched against the OCR text.
     */
    private List<DeskItem> jszList;
    TextView text1;
    /**
     * Picker codes are the 1-based positions, so 男 is sent as "1" and 女 as "2", the same codes
     * that the ID card OCR writes.
     */
    private String[] genderTypes = new String[]{"男", "女"};
    /**
     * Choosing 是 hides the ID end-date row and makes prepareSubmitData send isEndless as true.
     */
    private String[] idNumTypes = new String[]{"是", "否"};
    private UserInfo userInfo;
    boolean isNeedLogin = true;
    /**
     * Picture cells; replaced by Utils.getPicList() when the 6010 reply arrives. Until then it is
     * empty, so the required-picture check in doCommit finds nothing to reject.
     */
    List<DeskItem> picList = new ArrayList<>();
    /**
     * Request body for service 800 shared across the activity: date pickers, dictionary pickers
     * and OCR callbacks write into it while the user edits, and prepareSubmitData adds the
     * remaining rows just before sending. Gender, licence type and the licence dates reach the
     * request only through those earlier writes, not through prepareSubmitData.
     */
    private NiuDataParser _niuDataParser = null;
    String strDriverSexType;
    /**
     * Local path of the chosen portrait rather than a remote URL; doCommit refuses to submit while
     * it is empty.
     */
    private String imageHeadUrl;  //上传的头像url
    /**
     * Request codes passed to NiuImager and the dictionary picker; onActivityResult routes each
     * result by them, so every code must stay distinct.
     */
    private static final int REQUEST_CODE_IDFONT = 0x001; // 身份证正面
    private static final int REQUEST_CODE_IDBACK = 0x002; // 身份证反面
    private static final int REQUEST_CODE_HEAD = 0x003; // 头像
    private static final int REQUEST_CODE_YHKPHOTO = 0x004; // 银行卡正面
    private static final int REQUEST_CODE_DRIVING_LICENSE = 0x005; // 驾驶证
    private static final int REQUEST_CODE_QUALIFICATION_CERTIFICATE = 0x006; // 从业资格证
    private static final int REQUEST_CODE_OTHERPHOTO = 0x007; // 其他照片
    private static final int REQUEST_CODE_DRIVER_GENDER_TYPE = 0x008;//性别
    private static final int REQUEST_CODE_ID_NUMBER_EFFER = 0x009;//证件有效期限
    private static final int REQUEST_CODE_DRIVER_JSZ_TYPE = 0x00A;//驾驶证类型


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_authentication);
        ((TextView) findViewById(R.id.activity_title)).setText("司机认证");
        isNeedLogin = this.getIntent().getBooleanExtra("needLogin", true);
        dialog = Utils.showLoadingDialog("正在识别图片中", this);
        dialogtwo = Utils.showLoadingDialog("正在请求中", this);
        picView = (GridView) findViewById(R.id.picList);
        // Loaded before any picker or OCR callback can read it.
        jszList = Utils.getJszType();
        findViewById(R.id.headerRl).setOnClickListener(this);
        // Created once with service 800, so later steps only add fields to it; relationType is
        // fixed to "2".
        _niuDataParser = new NiuDataParser(800);
        // Requires a logged-in user, since getUserInfo() is dereferenced without a null check.
        _niuDataParser.setData("driverID", NiuApplication.getInstance().getUserInfo().getDriverID());
        _niuDataParser.setData("relationType", "2");
        _niuDataParser.setData("mobile", NiuApplication.getInstance().getUserInfo().getMobile());
        init();
    }

    /**
     * Binds the form rows, creates one NiuImager per picture kind with its own request code, wires
     * the click listeners, and lastly asks the server which rows to show.
     */
    private void init() {
        niDriverCardNumber = (NiuItem) findViewById(R.id.niDriverCardNumber);
        ylMoile = (NiuItem) findViewById(R.id.ylMoile);
        niDriverIdNumber = (NiuItem) findViewById(R.id.niDriverIdNumber);
        niDriverName = (NiuItem) findViewById(R.id.niDriverName);
        niDriverSexType = (NiuItem) findViewById(R.id.niDriverGender);
        qualificationCertificateNumber = (NiuItem) findViewById(R.id.qualificationCertificateNumber);
        idNumberSt = (NiuItem) findViewById(R.id.niDriverIdNumberSt);
        idNumberEt = (NiuItem) findViewById(R.id.niDriverIdNumberEt);
        niDriverQualificationFirstTime = (NiuItem) findViewById(R.id.niDriverQualificationFirstTime);
        niDriverQualificationType = (NiuItem) findViewById(R.id.niDriverQualificationType);
        niDriverQualificationSt = (NiuItem) findViewById(R.id.niDriverQualificationSt);
        niDriverQualificationEt = (NiuItem) findViewById(R.id.niDriverQualificationEt);
        idNumberEff = (NiuItem) findViewById(R.id.idNumberEff);
        niDriverQualificationFirstTime = (NiuItem) findViewById(R.id.niDriverQualificationFirstTime);
        niDriverQualificationSt = (NiuItem) findViewById(R.id.niDriverQualificationSt);
        niDriverQualificationEt = (NiuItem) findViewById(R.id.niDriverQualificationEt);
        bankAccountName = (NiuItem) findViewById(R.id.bankAccountName);
        bankName = (NiuItem) findViewById(R.id.bankName);
        btnSave = (Button) findViewById(R.id.btnGo);

        //司机识别
        driverLicenseNo = (NiuItem) findViewById(R.id.driverLicenseNo);
        roadTransportBusinessLicenseNumber = (NiuItem) findViewById(R.id.roadTransportBusinessLicenseNumber);
        driverQualificationGear = (NiuItem) findViewById(R.id.driverQualificationGear);
        text1 = (TextView) findViewById(R.id.text1);
        _niuImagerOtherPhoto = new NiuImager(this, REQUEST_CODE_OTHERPHOTO);
        _niuImagerIdFront = new NiuImager(this, REQUEST_CODE_IDFONT); // 身份证正面
        _niuImagerIdBack = new NiuImager(this, REQUEST_CODE_IDBACK);// 身份证反面

        // The portrait picker is the only one built with the two extra boolean arguments false and
        // true.
        _niuImagerHead = new NiuImager(this, REQUEST_CODE_HEAD, false, true);
        yhkZmPhoto = new NiuImager(this, REQUEST_CODE_YHKPHOTO);
        _niuImagerDrivingLicense = new NiuImager(this, REQUEST_CODE_DRIVING_LICENSE);
        _niuImagerQualificationCertificate = new NiuImager(this, REQUEST_CODE_QUALIFICATION_CERTIFICATE);

        findViewById(R.id.btn_back_activity).setOnClickListener(this);
        niDriverSexType.setOnClickListener(this);
        idNumberEt.setOnClickListener(this);
        idNumberSt.setOnClickListener(this);
        idNumberEff.setOnClickListener(this);
        niDriverQualificationSt.setOnClickListener(this);
        niDriverQualificationEt.setOnClickListener(this);
        niDriverQualificationType.setOnClickListener(this);
        niDriverQualificationFirstTime.setOnClickListener(this);
        btnSave.setOnClickListener(this);
        // Passes the range 0 to 1, so only the leading asterisk of the label is targeted.
        Utils.textViewchangeColor(text1, "*头像", 0, 1);
        // Runs after every row is bound, so that the reply handler can show or hide any of them.
        showOrHide();

    }

    /**
     * Requests the company's field configuration from service 6010 with a local parser, which
     * leaves the shared 800 parser untouched. The reply is handled asynchronously in
     * setResultJsonData, which passes the list to showOrHideView.
     */
    private void showOrHide() {
        NiuDataParser _niuDataParser = new NiuDataParser(6010);
        NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(6010, this);
        // Requires company info to be loaded, since getCompanyInfo() is dereferenced directly.
        _niuDataParser.setData("companyId", NiuApplication.getInstance().getCompanyInfo().getCompanyID());
        _niuDataParser.setData("documentType", "1133210");
        niuAsyncHttp.doCommunicate(_niuDataParser.getData());

    }

    /**
     * Dispatches by view id. Date rows open a yyyy-MM-dd picker seeded with the row's current
     * text, and dictionary rows open the shared picker, whose choice comes back through
     * onActivityResult.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnGo:
                // Save does not submit directly; checkBankCard decides whether the bank card check
                // runs first.
                checkBankCard();
                break;
            case R.id.btn_back_activity:
                finish();
                break;
            case R.id.headerRl:
                _niuImagerHead.popImagerMenu();
                break;
            case R.id.niDriverGender:
                //性别选择
                ArrayList<HashMap> genderList = new ArrayList<HashMap>();
                for (int i = 0; i < genderTypes.length; i++) {
                    HashMap hash = new HashMap();
                    hash.put("dict_code", "" + (i + 1));
                    hash.put("dict_name", genderTypes[i]);
                    genderList.add(hash);
                }
                ((NiuApplication) getApplication()).getDictSelectedItemByData(this, true, "gender", genderList
                        , null, REQUEST_CODE_DRIVER_GENDER_TYPE);
                break;
            case R.id.niDriverIdNumberSt:
                // The ID start date is only displayed here; prepareSubmitData later reads it from
                // the row text.
                new SelectDateTimePopWin(this, idNumberSt.getContentText(), findViewById(R.id.container), "yyyy-MM-dd") {
                    @Override
                    public void returnDate(String date) {
                        idNumberSt.setExtContent(date);
                    }
                };

                break;
            case R.id.idNumberEff:
                //证件有效期限
                ArrayList<HashMap> idEfferList = new ArrayList<HashMap>();
                for (int i = 0; i < idNumTypes.length; i++) {
                    HashMap hash = new HashMap();
                    hash.put("dict_code", "" + (i + 1));
                    hash.put("dict_name", idNumTypes[i]);
                    idEfferList.add(hash);
                }
                ((NiuApplication) getApplication()).getDictSelectedItemByData(this, true, "idNumType", idEfferList
                        , null, REQUEST_CODE_ID_NUMBER_EFFER);
                break;
            case R.id.niDriverIdNumberEt:
                //证件有效期限结束

                new SelectDateTimePopWin(this, idNumberEt.getContentText(), findViewById(R.id.container), "yyyy-MM-dd") {
                    @Override
                    public void returnDate(String date) {
                        idNumberEt.setExtContent(date);
                    }
                };


                break;
            case R.id.niDriverQualificationFirstTime://初次领证日期
                // Licence dates go into the parser as soon as they are picked, because
                // prepareSubmitData does not read these rows.
                new SelectDateTimePopWin(this, niDriverQualificationFirstTime.getContentText(), findViewById(R.id.container), "yyyy-MM-dd") {
                    @Override
                    public void returnDate(String date) {
                        niDriverQualificationFirstTime.setExtContent(date);
                        _niuDataParser.setData("driverLicenseFirstGetDate", date);
                    }
                };


                break;
            case R.id.niDriverQualificationType://准驾车型
                // The codes are jszList ids, so driverLicenseType is sent as the id, not as the
                // displayed name.
                ArrayList<HashMap> niDriverRelationTypeList = new ArrayList<HashMap>();
                for (int i = 0; i < jszList.size(); i++) {
                    HashMap hash = new HashMap();
                    hash.put("dict_code", jszList.get(i).getId());
                    hash.put("dict_name", jszList.get(i).getName());
                    niDriverRelationTypeList.add(hash);
                }
                ((NiuApplication) getApplication()).getDictSelectedItemByData(this, true, "gsrelationType", niDriverRelationTypeList
                        , null, REQUEST_CODE_DRIVER_JSZ_TYPE);
                break;
            case R.id.niDriverQualificationSt:
                new SelectDateTimePopWin(this, niDriverQualificationSt.getContentText(), findViewById(R.id.container), "yyyy-MM-dd") {
                    @Override
                    public void returnDate(String date) {
                        niDriverQualificationSt.setExtContent(date);
                        _niuDataParser.setData("driverLicenseStartDate", date);
                    }
                };
                break;
            case R.id.niDriverQualificationEt:
                new SelectDateTimePopWin(this, niDriverQualificationEt.getContentText(), findViewById(R.id.container), "yyyy-MM-dd") {
                    @Override
                    public void returnDate(String date) {
                        niDriverQualificationEt.setExtContent(date);
                        _niuDataParser.setData("driverLicenseExpiryDate", date);
                    }
                };
                break;
        }
    }


    @SuppressWarnings("deprecation")
    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_IDFONT:
                    // 身份证正面
                    _strIdFront = data.getStringExtra("IMAGE_PATH");
                    // picIndex must still point at the cell that was tapped before the picker
                    // opened.
                    picList.get(picIndex).setData(_strIdFront);
                    showImageView(picView.getChildAt(picIndex).findViewById(R.id.iv), picView.getChildAt(picIndex).findViewById(R.id.ll), _strIdFront);
                    // Front-side recognition fills the name, ID number and gender rows.
                    recIDCard("front", _strIdFront);
                    break;
                case REQUEST_CODE_IDBACK:
                    // 身份证反面
                    _strIdBack = data.getStringExtra("IMAGE_PATH");
                    picList.get(picIndex).setData(_strIdBack);
                    showImageView(picView.getChildAt(picIndex).findViewById(R.id.iv), picView.getChildAt(picIndex).findViewById(R.id.ll), _strIdBack);
                    // Back-side recognition fills the two ID validity dates.
                    recIDCard("back", _strIdBack);
                    break;
                case REQUEST_CODE_YHKPHOTO:
                    // 银行卡正面
                    _stryhkZmPhoto = data.getStringExtra("IMAGE_PATH");
                    picList.get(picIndex).setData(_stryhkZmPhoto);
                    showImageView(picView.getChildAt(picIndex).findViewById(R.id.iv), picView.getChildAt(picIndex).findViewById(R.id.ll), _stryhkZmPhoto);
                    recognizeBankCard(DriverAuthenticationActivity.this, _stryhkZmPhoto);
                    break;
                case REQUEST_CODE_HEAD:
                    // The portrait is not part of picList; it uses its own image and placeholder
                    // views.
                    imageHeadUrl = data.getStringExtra("IMAGE_PATH");
                    showImageView(findViewById(R.id.headImg), findViewById(R.id.headLl), imageHeadUrl);
                    break;
                case REQUEST_CODE_DRIVING_LICENSE:
                    _strDrivingLicense = data.getStringExtra("IMAGE_PATH");
                    picList.get(picIndex).setData(_strDrivingLicense);
                    showImageView(picView.getChildAt(picIndex).findViewById(R.id.iv), picView.getChildAt(picIndex).findViewById(R.id.ll), _strDrivingLicense);
                    recDrivingLicense(DriverAuthenticationActivity.this, _strDrivingLicense);
                    break;
                case REQUEST_CODE_QUALIFICATION_CERTIFICATE:
                    _strQualificationCertificate = data.getStringExtra("IMAGE_PATH");
                    picList.get(picIndex).setData(_strQualificationCertificate);
                    showImageView(picView.getChildAt(picIndex).findViewById(R.id.iv), picView.getChildAt(picIndex).findViewById(R.id.ll), _strQualificationCertificate);
                    // Qualification certificate and other photos are only previewed; no OCR runs
                    // for them.
                    break;
                case REQUEST_CODE_OTHERPHOTO:
                    _strOtherPhoto = data.getStringExtra("IMAGE_PATH");
                    picList.get(picIndex).setData(_strOtherPhoto);
                    showImageView(picView.getChildAt(picIndex).findViewById(R.id.iv), picView.getChildAt(picIndex).findViewById(R.id.ll), _strOtherPhoto);
                    break;
                case REQUEST_CODE_DRIVER_GENDER_TYPE://司机性别
                    // The picker returns the chosen map; its dict_name is shown and its dict_code
                    // is sent as gender.
                    HashMap<String, Object> genderInfo = (HashMap<String, Object>) data.getSerializableExtra("DICT_CHECKED_ITEM");
                    niDriverSexType.setContents((String) genderInfo.get("dict_name"));
                    _niuDataParser.setData("gender", genderInfo.get("dict_code"));
                    break;
                case REQUEST_CODE_DRIVER_JSZ_TYPE:
                    HashMap<String, Object> jszTypeinfo = (HashMap<String, Object>) data.getSerializableExtra("DICT_CHECKED_ITEM");
                    niDriverQualificationType.setExtContent((String) jszTypeinfo.get("dict_name"));
                    _niuDataParser.setData("driverLicenseType", jszTypeinfo.get("dict_code"));
                    break;
                case REQUEST_CODE_ID_NUMBER_EFFER:
                    HashMap<String, Object> effInfo = (HashMap<String, Object>) data.getSerializableExtra("DICT_CHECKED_ITEM");
                    idNumberEff.setExtContent((String) effInfo.get("dict_name"));
                    // Only the end-date row's visibility changes; prepareSubmitData still sends
                    // its text as effectiveEndDate.
                    if (effInfo.get("dict_name").toString().equals("是")) {
                        idNumberEt.setVisibility(View.GONE);
                    } else {
                        idNumberEt.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }

    }

    /**
     * Runs the bank card check only when the company setting requests it and the ID number,
     * account holder name and card number are all filled. Otherwise, or when any link of the
     * settings chain is null, it goes straight to doCommit. For example, with the check enabled
     * but the card number empty, no 7060 request is sent and doCommit runs at once.
     */
    private void checkBankCard() {
            if(NiuApplication.getInstance().getUserInfo().getCompanyInfo() != null
                    && NiuApplication.getInstance().getUserInfo().getCompanyInfo().getCompanySettingInfo() != null
                    && NiuApplication.getInstance().getUserInfo().getCompanyInfo().getCompanySettingInfo().getCheckBankNo() != null
                    && NiuApplication.getInstance().getUserInfo().getCompanyInfo().getCompanySettingInfo().getCheckBankNo()){

            if(!TextUtils.isEmpty(niDriverIdNumber.getEditContent().trim())
                    && !TextUtils.isEmpty(bankAccountName.getEditContent().trim())
                    && !TextUtils.isEmpty(niDriverCardNumber.getEditContent().trim())){
                // A true match in the 7060 reply brings control back to doCommit through
                // setResultJsonData.
                doBankCardService();
            } else {
                doCommit();
            }
        } else {
            doCommit();
        }
    }

    /**
     * Sends the trimmed holder name, ID number and card number to service 7060 in a separate
     * parser; the reply decides in setResultJsonData whether doCommit follows.
     */
    private void doBankCardService(){
        NiuDataParser _niuDataParser = new NiuDataParser(7060);

        _niuDataParser.setData("accountName", bankAccountName.getEditContent().trim());
        _niuDataParser.setData("idcardNo", niDriverIdNumber.getEditContent().trim());
        _niuDataParser.setData("cardNo", niDriverCardNumber.getEditContent().trim());

        NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(7060, this);
        niuAsyncHttp.doCommunicate(_niuDataParser.getData());
    }

    /**
     * Sends the portrait and ID front file IDs to service 7070 in a separate parser; the reply is
     * handled in setResultJsonData.
     */
    public void  doFaceMatchService(String portraitPhotoFileID ,String idFrontPhotoFileID){
        NiuDataParser _niuDataParser = new NiuDataParser(7070);

        _niuDataParser.setData("portraitPhotoFileID", portraitPhotoFileID);
        _niuDataParser.setData("idFrontPhotoFileID", idFrontPhotoFileID);

        NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(7070, this);
        niuAsyncHttp.doCommunicate(_niuDataParser.getData());
    }

    /**
     * Validates in a fixed order: ViewUtils.doVerify first, then the portrait, then each required
     * picture cell. The first failure shows a toast and stops, and only after all checks pass does
     * the 800 request go out.
     */
    public void doCommit() {
        if (ViewUtils.doVerify(this)) {
            if (TextUtils.isEmpty(imageHeadUrl)) {
                ToastUtils.showToast("请上传头像");
                return;
            } else if ("wtwl".equals("hjc") && View.VISIBLE == niDriverName.getVisibility() && View.VISIBLE == bankAccountName.getVisibility() && !TextUtils.isEmpty(niDriverName.getEditContent().trim()) && !TextUtils.isEmpty(bankAccountName.getEditContent().trim()) && !niDriverName.getEditContent().trim().equals(bankAccountName.getEditContent().trim())) {
                // 银行卡户名须与司机姓名一致
                ToastUtils.showToast("请绑定本人银行卡！");
                return;
            } else {
                // A required cell fails when its data equals the empty string; getData() is called
                // on each required cell, so it must hold a non-null value.
                for (int i = 0; i < picList.size(); i++) {
                    if (picList.get(i).isMust() && picList.get(i).getData().equals("")) {
                        ToastUtils.showToast("请检查必填图片是否选择");
                        return;
                    }
                }
                // Guarded so that a repeated save does not call show on a dialog that is already
                // showing.
                if (!dialogtwo.isShowing()) {
                    dialogtwo.show();
                }
                // Rows are copied into the shared parser only at this point, so any edits made up
                // to the moment of saving are sent.
                prepareSubmitData();
                NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(800, this);
                niuAsyncHttp.doCommunicate(_niuDataParser);
            }
        }
    }

    /**
     * Copies the text rows into the shared parser and attaches each picture path that is set. The
     * licence number, issuing authority and qualification number are added only when non-empty,
     * while the road transport number is always sent, even empty.
     */
    public void prepareSubmitData() {
        _niuDataParser.setData("name", niDriverName.getEditContent().toString().trim());
        _niuDataParser.setData("idNumber", niDriverIdNumber.getEditContent().toString().trim());
        _niuDataParser.setData("effectiveStartDate", idNumberSt.getExtContentText());
        _niuDataParser.setData("effectiveEndDate", idNumberEt.getExtContentText());
        // True only when the row text is exactly 是; a row that was never chosen gives false.
        _niuDataParser.setData("isEndless", idNumberEff.getExtContentText().toString().equals("是"));
        _niuDataParser.setData("openingBank", bankName.getEditContent().toString().trim());
        _niuDataParser.setData("bankAccName", bankAccountName.getEditContent().toString().trim());
        _niuDataParser.setData("resMobile", ylMoile.getEditContent().toString().trim());
        _niuDataParser.setData("bankcardNumber", niDriverCardNumber.getEditContent().toString().trim());

        if (!TextUtils.isEmpty(driverLicenseNo.getEditContent())) {
            _niuDataParser.setData("driverLicenseNo", driverLicenseNo.getEditContent().toString().trim());
        }
        _niuDataParser.setData("roadTransportBusinessLicenseNumber", roadTransportBusinessLicenseNumber.getEditContent().toString().trim());
        if (!TextUtils.isEmpty(driverQualificationGear.getEditContent())) {
            _niuDataParser.setData("driverLicenseAuthority", driverQualificationGear.getEditContent().toString().trim());
        }
        if (!TextUtils.isEmpty(qualificationCertificateNumber.getEditContent())) {
            _niuDataParser.setData("qualificationCertificateNumber", qualificationCertificateNumber.getEditContent().toString().trim());
        }
        if (!TextUtils.isEmpty(_strIdFront)) {
            // Each NiuFileInfo pairs a server field name with a local path and a numeric third
            // argument: 2 for the ID front, 9 for the bank card, and 1 for the others.
            _niuDataParser.addAttachmentFile(new NiuFileInfo("idFrontPhotoFileID", _strIdFront, 2));
        }
        if (!TextUtils.isEmpty(_strIdBack)) {//身份证反面
            _niuDataParser.addAttachmentFile(new NiuFileInfo("idBackPhotoFileID", _strIdBack, 1));
        }

        if (!TextUtils.isEmpty(_strOtherPhoto)) {//其他照片
            _niuDataParser.addAttachmentFile(new NiuFileInfo("arrOtherPhotoInfo", _strOtherPhoto, 1));
        }

        if (!TextUtils.isEmpty(_strDrivingLicense)) {//驾驶证
            _niuDataParser.addAttachmentFile(new NiuFileInfo("licensePhotoFileID", _strDrivingLicense, 1));
        }
        if (!TextUtils.isEmpty(_strQualificationCertificate)) {//资格证
            _niuDataParser.addAttachmentFile(new NiuFileInfo("qualificationCertificateFileID", _strQualificationCertificate, 1));
        }
        if (!TextUtils.isEmpty(imageHeadUrl)) {//头像
            _niuDataParser.addAttachmentFile(new NiuFileInfo("portraitPhotoFileID", imageHeadUrl, 1));
        }

        if (!TextUtils.isEmpty(_stryhkZmPhoto)) {//银行卡正面照片
            _niuDataParser.addAttachmentFile(new NiuFileInfo("bankCardFrontPhotoFileID", _stryhkZmPhoto, 9));
        }

        _niuDataParser.setData("isNeedCertification", true);

    }

    /**
     * Receives every server reply for this screen and branches on the service number. It hides the
     * request dialog first, then acts only when the body code is zero or above and content is not
     * JSON null: 800 restarts at the splash screen, 6010 applies the field configuration, and 7060
     * commits on a true matchResult. A code of -99 shows the server message; other negative codes
     * are ignored.
     */
    public void setResultJsonData(JsonObject resultData, int _nService) {
        if (dialogtwo.isShowing()) {
            dialogtwo.dismiss();
        }
        JsonObject jsonBody = null;
        // A null resultData leaves jsonBody null, and that skips both outer branches.
        if (resultData != null) {
            jsonBody = (JsonObject) resultData.get("body");
        }
        // Whenever a body is present it must carry code, since getAsInt is called on it.
        if (jsonBody != null && jsonBody.get("code").getAsInt() >= 0) {
            try {
                if (!(jsonBody.get("content") instanceof JsonNull)) {
                    JsonObject jsonContent = (jsonBody.get("content") instanceof JsonNull) ? null : (JsonObject) jsonBody.get("content");
                    if (_nService == 800) {
                        // These flags start a new task and clear the old one, so this screen and
                        // everything under it close and the app starts again from the splash
                        // screen.
                        Intent intent = new Intent(this, SplashScreenActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    } else if (_nService == 6010) {
                        // arrCustomDocumentInfo is converted with Gson into the list that drives
                        // visibility.
                        JsonArray jsonArray = (JsonArray) jsonContent.get("arrCustomDocumentInfo");
                        ArrayList<CustomDocumentInfo> resultListData = (ArrayList<CustomDocumentInfo>) Utils.getListFromJson(jsonArray, new TypeToken<ArrayList<CustomDocumentInfo>>() {
                        }.getType());
                        showOrHideView(resultListData);
                    } else if (_nService == 7060) {
                        JsonElement resultResultData = null;
                        // A JSON null matchResult counts as a failed match, the same as false.
                        if(jsonContent.get("matchResult") instanceof JsonNull){
                            resultResultData = null;
                        } else {
                            resultResultData = jsonContent.get("matchResult");
                        }

                        if(resultResultData!=null && resultResultData.getAsBoolean()){
                            doCommit();
                        } else {
                            // On a failed check the body is shown as an alert and nothing is
                            // submitted.
                            ViewUtils.alertMessage(this, jsonBody);
                        }
                    } else if(_nService == 7070){
                        JsonObject resultResultData = null;
                        if(jsonContent.get("matchResult") instanceof JsonNull){
                            resultResultData = null;
                        } else {
                            resultResultData = (JsonObject) jsonContent.get("matchResult");
                        }
                        if(resultResultData!=null && resultResultData.getAsBoolean()){
                            NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(800, this);
                            niuAsyncHttp.doCommunicate(_niuDataParser.getData());
                        } else {
                            ViewUtils.alertMessage(this, jsonBody);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (jsonBody != null && jsonBody.get("code").getAsInt() != 0) {
                    ViewUtils.alertMessage(this, jsonBody);
                }
            }
        } else if (jsonBody != null && jsonBody.get("code").getAsInt() == -99) {
            ViewUtils.alertMessage(this, jsonBody);
        }
    }

    /**
     * Applies the 6010 configuration. Each NiuItem whose tag equals an objAttr, and each picture
     * cell whose sign equals one, takes its required flag and show flag from that entry, while
     * unmatched ones keep their defaults. The grid is then rebuilt, and section headers left with
     * no visible rows are hidden.
     */
    private void showOrHideView(ArrayList<CustomDocumentInfo> resultListData) {
        // picList is replaced here, so any paths already stored in the old cells are discarded.
        picList = Utils.getPicList();
        List<NiuItem> listNiuItems = ViewUtils.getAllNiuItem(this);
        for (int i = 0; i < listNiuItems.size(); i++) {
            for (int j = 0; j < resultListData.size(); j++) {
                // Rows without a tag are skipped; a matching entry sets both the required flag and
                // the visibility.
                if (listNiuItems.get(i).getTag() != null && listNiuItems.get(i).getTag().toString().equals(resultListData.get(j).getObjAttr())) {
                    if (resultListData.get(j).isRequired()) {
                        listNiuItems.get(i).setMust(true);
                    } else {
                        listNiuItems.get(i).setMust(false);
                    }
                    if (resultListData.get(j).isShow()) {
                        listNiuItems.get(i).setVisibility(View.VISIBLE);
                    } else {
                        listNiuItems.get(i).setVisibility(View.GONE);
                    }

                }
            }
        }
        for (int i = 0; i < picList.size(); i++) {
            for (int j = 0; j < resultListData.size(); j++) {
                // getSign() is dereferenced, so every cell needs a sign. For cells the show flag
                // goes to setShowDel rather than to a visibility change.
                if (picList.get(i).getSign().toString().equals(resultListData.get(j).getObjAttr())) {
                    if (resultListData.get(j).isRequired()) {
                        picList.get(i).setMust(true);
                    } else {
                        picList.get(i).setMust(false);
                    }
                    if (resultListData.get(j).isShow()) {
                        picList.get(i).setShowDel(true);
                    } else {
                        picList.get(i).setShowDel(false);
                    }

                }
            }
        }
        Utils.removeDate(picList);
        // The adapter receives MOnItemClickListener, which relies on each cell's "sign,index" tag.
        picListAdapter = new PicListAdapter(this, picList, new MOnItemClickListener());
        picView.setAdapter(picListAdapter);
        // When no cells remain, the grid and its container are both hidden.
        if (picList.size() == 0) {
            picView.setVisibility(View.GONE);
            findViewById(R.id.picView).setVisibility(View.GONE);
        }

        // Hidden only when all four rows are gone; the licence type and number rows are not part
        // of this test.
        if (niDriverQualificationFirstTime.getVisibility() == View.GONE && niDriverQualificationSt.getVisibility() == View.GONE && niDriverQualificationEt.getVisibility() == View.GONE && driverQualificationGear.getVisibility() == View.GONE) {
            findViewById(R.id.tv_jz).setVisibility(View.GONE);
        }

        if (qualificationCertificateNumber.getVisibility() == View.GONE && roadTransportBusinessLicenseNumber.getVisibility() == View.GONE) {
            findViewById(R.id.tv_cy).setVisibility(View.GONE);
        }

        // The long-term choice is hidden when both ID date rows are hidden, because all it does is
        // toggle the end-date row.
        if (findViewById(R.id.niDriverIdNumberSt).getVisibility() == View.GONE && findViewById(R.id.niDriverIdNumberEt).getVisibility() == View.GONE) {
            findViewById(R.id.idNumberEff).setVisibility(View.GONE);
        }
    }

    /**
     * Reads each grid cell's tag as "sign,index": the sign picks the picker and the index goes
     * into picIndex for onActivityResult. For example, the tag "licensePhotoFileID,2" sets
     * picIndex to 2 and opens the driving licence picker. An unknown sign opens nothing but still
     * updates picIndex.
     */
    private class MOnItemClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            String item = (String) v.getTag();
            // parseInt throws if the tag has no numeric part after the comma.
            picIndex = Integer.parseInt(item.split(",")[1]);
            String sign = item.split(",")[0];
            if(sign.equals("idFrontPhotoFileID")){
                _niuImagerIdFront.popImagerMenu();
            } else if(sign.equals("idBackPhotoFileID")){
                _niuImagerIdBack.popImagerMenu();
            } else if(sign.equals("bankCardFrontPhotoFileID")){
                yhkZmPhoto.popImagerMenu();
            } else if(sign.equals("licensePhotoFileID")){
                _niuImagerDrivingLicense.popImagerMenu();
            } else if(sign.equals("qualificationCertificateFileID")){
                _niuImagerQualificationCertificate.popImagerMenu();
            } else if(sign.equals("arrOtherPhotoInfo")){
                _niuImagerOtherPhoto.popImagerMenu();
            }
        }
    }

    /**
     * Shows the image view, hides its placeholder, and sets a bitmap that BitmapUtils decodes from
     * the file at up to 600 by 600.
     */
    private void showImageView(View showView, View hideView, String imgUrl) {
        showView.setVisibility(View.VISIBLE);
        hideView.setVisibility(View.GONE);
        Bitmap bmp1 = BitmapUtils.getBitmapBySize(imgUrl, 600, 600);
        // 显示图片
        ((ImageView) showView).setImageBitmap(null);
        ((ImageView) showView).setImageBitmap(bmp1);
    }

    /**
     * Sends one side of an ID card to the OCR SDK and fills the form in the callback. Wherever the
     * result lacks a field, the row keeps its current text. The front fills name, ID number and
     * gender, where a gender other than 男 or 女 leaves gender unchanged; the back fills the
     * validity dates converted by Utils.getCurrentTime.
     */
    private void recIDCard(String idCardSide, String filePath) {
        dialog.show();
        IDCardParams param = new IDCardParams();
        param.setImageFile(new File(filePath));
        // 设置身份证正反面
        param.setIdCardSide(idCardSide);
        // 设置方向检测
        param.setDetectDirection(true);
        // 设置图像参数压缩质量0-100, 越大图像质量越好但是请求时间越长。
        param.setImageQuality(20);
        OCR.getInstance(this).recognizeIDCard(param, new OnResultListener<IDCardResult>() {
            @Override
            public void onResult(IDCardResult result) {
                dialog.dismiss();
                if (result != null) {
                    // Branches on the side reported in the result, not on the idCardSide argument.
                    if (result.getIdCardSide().equals("front")) {
                        niDriverName.setEditContent(result.getName() == null ? niDriverName.getEditContent().trim() : result.getName().toString());
                        niDriverIdNumber.setEditContent(result.getIdNumber() == null ? niDriverIdNumber.getEditContent().trim() : result.getIdNumber().toString());
                        if (result.getGender() != null) {
                            if (result.getGender().getWords().equals("男")) {
                                // Uses the same codes as the gender picker, so OCR and manual
                                // choice send identical values.
                                _niuDataParser.setData("gender", "1");
                                niDriverSexType.setContents("男");
                            } else if (result.getGender().getWords().equals("女")) {
                                _niuDataParser.setData("gender", "2");
                                niDriverSexType.setContents("女");
                            }
                        }
                    } else if (result.getIdCardSide().equals("back")) {
                        idNumberSt.setExtContent(result.getSignDate() == null ? idNumberSt.getExtContentText().trim() : Utils.getCurrentTime(result.getSignDate().getWords()));
                        idNumberEt.setExtContent(result.getExpiryDate() == null ? idNumberEt.getExtContentText().trim() : Utils.getCurrentTime(result.getExpiryDate().getWords()));
                    }
                }
            }

            @Override
            public void onError(OCRError error) {
                // On failure only the dialog closes, and the rows keep whatever they held.
                dialog.dismiss();
            }
        });

    }

    /**
     * Recognises a bank card image and fills the card number with spaces removed, so "1234 5678"
     * becomes "12345678". An empty number leaves the row unchanged.
     */
    private void recognizeBankCard(Context ctx, String filePath) {
        dialog.show();
        // 银行卡识别
        BankCardParams param = new BankCardParams();
        param.setImageFile(new File(filePath));
        OCR.getInstance(ctx).recognizeBankCard(param, new OnResultListener<BankCardResult>() {
            @Override
            public void onResult(BankCardResult result) {
                dialog.dismiss();
                if (!TextUtils.isEmpty(result.getBankCardNumber())) {
                    niDriverCardNumber.setEditContent(result.getBankCardNumber().replace(" ", ""));
                }
            }

            @Override
            public void onError(OCRError error) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Recognises a driving licence by parsing the raw JSON words_result object, keyed by Chinese
     * field labels. Each field that is present and non-empty fills its row; the dates, the number
     * and a matched type are also written to the shared parser.
     */
    private void recDrivingLicense(Context ctx, String filePath) {
        dialog.show();
        // 驾驶证识别
        OcrRequestParams param = new OcrRequestParams();
        param.setImageFile(new File(filePath));
        OCR.getInstance(ctx).recognizeDrivingLicense(param, new OnResultListener<OcrResponseResult>() {
            @Override
            public void onResult(OcrResponseResult result) {
                dialog.dismiss();
                if (result != null && !TextUtils.isEmpty(result.getJsonRes())) {
                    try {
                        // optJSONObject gives null when words_result is absent, and the check
                        // below then skips every field.
                        JSONObject jsonObject = new JSONObject(result.getJsonRes()).optJSONObject("words_result");
                        if (jsonObject != null) {
                            if (jsonObject.has("初次领证日期")) {//初次领证日期
                                final String firstTime = jsonObject.optJSONObject("初次领证日期").optString("words");
                                if (!"".equals(firstTime)) {
                                    niDriverQualificationFirstTime.setExtContent(Utils.getCurrentTime(firstTime));
                                    _niuDataParser.setData("driverLicenseFirstGetDate", niDriverQualificationFirstTime.getExtContentText());
                                }

                            }
                            if (jsonObject.has("准驾车型")) {
                                final String type = jsonObject.optJSONObject("准驾车型").optString("words");
                                if (!"".equals(type)) {
                                    niDriverQualificationType.setExtContent(type);
                                    // driverLicenseType is set only when some jszList name equals
                                    // the recognised text exactly; otherwise the row shows the
                                    // text but no type code is written here.
                                    for (int i = 0; i < jszList.size(); i++) {
                                        if (jszList.get(i).getName().equals(type)) {
                                            _niuDataParser.setData("driverLicenseType", jszList.get(i).getId());
                                        }
                                    }
                                }
                            }
                            if (jsonObject.has("有效起始日期")) {
                                final String startTime = jsonObject.optJSONObject("有效起始日期").optString("words");
                                if (!"".equals(startTime)) {
                                    niDriverQualificationSt.setExtContent(Utils.getCurrentTime(startTime));
                                    _niuDataParser.setData("driverLicenseStartDate", niDriverQualificationSt.getExtContentText());
                                }

                            }
                            if (jsonObject.has("证号")) {
                                final String num = jsonObject.optJSONObject("证号").optString("words");
                                if (!"".equals(num)) {
                                    driverLicenseNo.setEditContent(num);
                                    _niuDataParser.setData("driverLicenseNo", driverLicenseNo.getEditContent());
                                }
                            }
                            // Must run after the start-date step, since the end date is computed
                            // from the start row. For example, a validity of "6年" passes "6" to
                            // Utils.getAddYearTime together with the start row text; text without
                            // 年, or an empty start row, leaves the end date unchanged.
                            if (jsonObject.has("有效期限")) {
                                final String timeSamp = jsonObject.optJSONObject("有效期限").optString("words");
                                if (!"".equals(timeSamp) && !"".equals(niDriverQualificationSt.getExtContentText()) && timeSamp.contains("年")) {
                                    //去掉末尾的“年”字，按年数从起始日期推算结束日期
                                    niDriverQualificationEt.setExtContent(Utils.getAddYearTime(niDriverQualificationSt.getExtContentText(), timeSamp.substring(0, timeSamp.length() - 1)));
                                    _niuDataParser.setData("driverLicenseExpiryDate", niDriverQualificationEt.getExtContentText());
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(OCRError error) {
                dialog.dismiss();
            }
        });
    }
}
