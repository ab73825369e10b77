/*
 * Collects a user's personal verification data: a head portrait, both ID card sides, optional bank
 * card and other photos, and form fields for name, ID number, gender, ID validity dates and bank
 * details. It then submits everything as one request. Each photo slot has its own NiuImager with a
 * distinct request code, so onActivityResult can route the picked file back, show it in the tapped
 * cell and, for ID and bank card photos, run OCR that prefills the form. Date pickers and OCR
 * write some values into the shared NiuDataParser early, and prepareSubmitData writes every field
 * again just before doCommit sends the parser. setResultJsonData handles the reply and ends with a
 * dialog that leads either to login or back.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.BankCardParams;
import com.baidu.ocr.sdk.model.BankCardResult;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.application.NiuApplication;
import com.pelvomex.xiaoniuandroid.bitmap.BitmapUtils;
import com.pelvomex.xiaoniuandroid.databridge.NiuDataParser;
import com.pelvomex.xiaoniuandroid.databridge.PicListAdapter;
import com.pelvomex.xiaoniuandroid.model.DeskItem;
import com.pelvomex.xiaoniuandroid.model.NiuFileInfo;
import com.pelvomex.xiaoniuandroid.model.UserInfo;
import com.pelvomex.xiaoniuandroid.network.NiuAsyncHttp;
import com.pelvomex.xiaoniuandroid.utils.IDCardUtil;
import com.pelvomex.xiaoniuandroid.utils.NiuImager;
import com.pelvomex.xiaoniuandroid.utils.SelectDateTimePopWin;
import com.pelvomex.xiaoniuandroid.utils.Utils;
import com.pelvomex.xiaoniuandroid.utils.ViewUtils;
import com.pelvomex.xiaoniuandroid.view.NiuItem;
import com.pelvomex.xiaoniuandroid.view.loadingDialog.LCProgressFlower;
import com.pelvomex.xiaoniuandroid.widgets.circle.GridView;

import java.io.File;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PersonAuthenticationActivity extends NiuBaseActivity implements View.OnClickListener {
    GridView picView;
    PicListAdapter picListAdapter;

    List<DeskItem> picList = new ArrayList<DeskItem>();
    /**
     * Grid position of the most recently tapped photo cell, set by MOnItemClickListener.
     * onActivityResult reads it to find which child view should display the picked image, so it
     * must reflect the tap that opened the picker.
     */
    int picIndex;

    /**
     * One imager per photo slot, each created with its own request code so results for different
     * slots never mix.
     */
    private NiuImager _niuImagerHead, _niuImagerIdFront, _niuImagerIdBack, _niuImagerOtherPhoto, yhkZmPhoto;
    private NiuDataParser _niuDataParser = null;
    /**
     * Local paths of picked images; null until picked. prepareSubmitData attaches only the
     * non-empty ones.
     */
    private String _strIdFront, _strIdBack, _strOtherPhoto, _stryhkZmPhoto;
    private Button btnSave;
    NiuItem ylMoile, niDriverCardNumber, niDriverIdNumber, niDriverName, niDriverSexType, idNumberSt, idNumberEt, idNumberEff, bankName, bankAccountName;
    /**
     * Option at position i is offered with dict_code i+1, so the first entry is "1" and the second
     * "2". These are the same codes recIDCard sets from OCR.
     */
    private String[] genderTypes = {"男", "女"};
    /**
     * Answers to whether the ID never expires; choosing the first entry hides the end date field
     * and makes prepareSubmitData send isEndless as true.
     */
    private String[] idNumTypes = {"是", "否"};
    private String imageHeadUrl;
    private UserInfo userInfo;
    /**
     * The request codes must stay distinct, because onActivityResult tells the results apart only
     * by switching on them.
     */
    private static final int REQUEST_CODE_HEAD = 3;
    private static final int REQUEST_CODE_IDFONT = 1;
    private static final int REQUEST_CODE_IDBACK = 2;
    private static final int REQUEST_CODE_YHKPHOTO = 4;
    private static final int REQUEST_CODE_OTHERPHOTO = 7;
    private static final int REQUEST_CODE_DRIVER_GENDER_TYPE = 8;
    private static final int REQUEST_CODE_ID_NUMBER_EFFER = 9;
    /**
     * dialog covers OCR recognition and dialogtwo covers the submit request; both are created once
     * in onCreate and reused.
     */
    LCProgressFlower dialog, dialogtwo;
    TextView tv1;
    /**
     * Read from the "needLogin" extra, defaulting to true when absent. It decides whether the
     * final dialog opens the login screen or just closes this activity.
     */
    boolean isNeedLogin = true;
    /**
     * dict_code of the chosen gender; it stays null until the user picks one or ID OCR recognizes
     * one, and is submitted as "gender".
     */
    private String strSexType = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_authentication);
        ((TextView) findViewById(R.id.activity_title)).setText("个人认证");
        dialog = Utils.showLoadingDialog("正在识别图片中", this);
        dialogtwo = Utils.showLoadingDialog("正在请求中", this);
        isNeedLogin = getIntent().getBooleanExtra("needLogin", true);
        picView = (GridView) findViewById(R.id.picList);
        // picList must be filled before the adapter is built, because the adapter is handed this
        // list.
        addPicList();
        picListAdapter = new PicListAdapter(this, picList, new MOnItemClickListener());
        picView.setAdapter(picListAdapter);
        findViewById(R.id.headerRl).setOnClickListener(this);

        /**
         * 创建数据解析器
         *
         **/
        this._niuDataParser = new NiuDataParser(105);

        this.init();
    }

    private void init() {
        tv1 = (TextView) findViewById(R.id.text1);
        niDriverCardNumber = (NiuItem) findViewById(R.id.niDriverCardNumber);
        ylMoile = (NiuItem) findViewById(R.id.ylMoile);
        niDriverIdNumber = (NiuItem) findViewById(R.id.niDriverIdNumber);
        niDriverName = (NiuItem) findViewById(R.id.niDriverName);
        niDriverSexType = (NiuItem) findViewById(R.id.niDriverGender);
        idNumberSt = (NiuItem) findViewById(R.id.niDriverIdNumberSt);
        idNumberEt = (NiuItem) findViewById(R.id.niDriverIdNumberEt);
        idNumberEff = (NiuItem) findViewById(R.id.idNumberEff);
        bankAccountName = (NiuItem) findViewById(R.id.bankAccountName);
        bankName = (NiuItem) findViewById(R.id.bankName);
        btnSave = (Button) findViewById(R.id.btnGo);
        this._niuImagerOtherPhoto = new NiuImager(this, REQUEST_CODE_OTHERPHOTO);
        this._niuImagerIdFront = new NiuImager(this, REQUEST_CODE_IDFONT);
        this._niuImagerIdBack = new NiuImager(this, REQUEST_CODE_IDBACK);
        this._niuImagerHead = new NiuImager(this, REQUEST_CODE_HEAD, false, true);
        this.yhkZmPhoto = new NiuImager(this, REQUEST_CODE_YHKPHOTO);


        this.niDriverSexType.setOnClickListener(this);
        this.niDriverSexType.setOnClickListener(this);
        this.idNumberEt.setOnClickListener(this);
        this.idNumberSt.setOnClickListener(this);
        this.idNumberEff.setOnClickListener(this);
        this.btnSave.setOnClickListener(this);
        this.findViewById(R.id.btn_back_activity).setOnClickListener(this);
        Utils.textViewchangeColor(tv1, "*头像", 0, 1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnGo:
                this.doCommit();
                break;
            case R.id.headerRl:
                this._niuImagerHead.popImagerMenu();
                break;
            // Builds the option list fresh on each tap, giving codes "1" and "2" in genderTypes
            // order; the choice returns through onActivityResult with
            // REQUEST_CODE_DRIVER_GENDER_TYPE.
            case R.id.niDriverGender: {
                ArrayList<HashMap> genderList = new ArrayList<HashMap>();
                for (int i = 0; i < this.genderTypes.length; i++) {
                    HashMap hash = new HashMap();
                    hash.put("dict_code", (i + 1) + "");
                    hash.put("dict_name", this.genderTypes[i]);
                    genderList.add(hash);
                }
                ((NiuApplication) this.getApplication()).getDictSelectedItemByData(this, true, "gender",
                        genderList, null, REQUEST_CODE_DRIVER_GENDER_TYPE);
                break;
            }
            case R.id.niDriverIdNumberSt:
                // The picker opens with the field's current text and formats dates as yyyy-MM-dd.
                // Its returnDate override shows the date and also stores it in the parser at once;
                // prepareSubmitData later sets the same key again from the field text.
                SelectDateTimePopWin selectTime = new SelectDateTimePopWin(this, this.idNumberSt.getContentText(),
                        this.findViewById(R.id.container), "yyyy-MM-dd") {
                    @Override
                    public void returnDate(String date) {
                        idNumberSt.setExtContent(date);
                        PersonAuthenticationActivity.this._niuDataParser.setData("effectiveStartDate", date);
                    }
                };
                break;
            // Same pattern as gender: codes "1" and "2" for the two answers, handled in
            // onActivityResult under REQUEST_CODE_ID_NUMBER_EFFER.
            case R.id.idNumberEff: {
                ArrayList<HashMap> idEfferList = new ArrayList<HashMap>();
                for (int i = 0; i < idNumTypes.length; i++) {
                    HashMap hash = new HashMap();
                    hash.put("dict_code", (i + 1) + "");
                    hash.put("dict_name", idNumTypes[i]);
                    idEfferList.add(hash);
                }
                ((NiuApplication) this.getApplication()).getDictSelectedItemByData(this, true, "idNumType",
                        idEfferList, null, REQUEST_CODE_ID_NUMBER_EFFER);
                break;
            }
            case R.id.niDriverIdNumberEt:
                SelectDateTimePopWin select = new SelectDateTimePopWin(this, this.idNumberEt.getContentText(),
                        this.findViewById(R.id.container), "yyyy-MM-dd") {
                    @Override
                    public void returnDate(String date) {
                        idNumberEt.setExtContent(date);
                        PersonAuthenticationActivity.this._niuDataParser.setData("effectiveEndDate", date);
                    }
                };
                break;
            case R.id.btn_back_activity:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * The ids "0", "1", "2" and "5" are the keys MOnItemClickListener matches to choose an imager.
     * List order gives the grid positions 0 to 3.
     */
    private void addPicList() {
        picList.add(new DeskItem("0", true, "*身份证正面", true, ""));
        picList.add(new DeskItem("1", true, "*身份证反面", true, ""));
        picList.add(new DeskItem("2", true, "银行卡正面", false, ""));
        picList.add(new DeskItem("5", true, "其他照片", false, ""));
    }

    /**
     * Maps a tapped grid cell to its photo slot. For example, tag "5,3" sets picIndex to 3 and
     * opens the other-photo picker. A tag with an unknown id still updates picIndex but opens
     * nothing.
     */
    private class MOnItemClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // tag format: "<item id>,<position>"
            String item = (String) v.getTag();
            picIndex = Integer.parseInt(item.split(",")[1]);
            String id = item.split(",")[0];
            if (id.equals("0")) {
                _niuImagerIdFront.popImagerMenu();
            } else if (id.equals("1")) {
                _niuImagerIdBack.popImagerMenu();
            } else if (id.equals("2")) {
                yhkZmPhoto.popImagerMenu();
            } else if (id.equals("5")) {
                _niuImagerOtherPhoto.popImagerMenu();
            }
        }
    }

    /**
     * Only RESULT_OK is handled, so a cancelled pick leaves the previously stored path and image
     * unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            HashMap<String, Object> item;
            switch (requestCode) {
                case REQUEST_CODE_IDFONT: {
                    this._strIdFront = data.getStringExtra("IMAGE_PATH");
                    // Displays the photo in the cell at picIndex and then sends the same file to
                    // ID OCR as the front side.
                    showImageView(picView.getChildAt(picIndex).findViewById(R.id.iv), picView.getChildAt(picIndex).findViewById(R.id.ll), this._strIdFront);
                    recIDCard("front", _strIdFront);
                }
                break;
                case REQUEST_CODE_IDBACK: {
                    this._strIdBack = data.getStringExtra("IMAGE_PATH");
                    showImageView(picView.getChildAt(picIndex).findViewById(R.id.iv), picView.getChildAt(picIndex).findViewById(R.id.ll), this._strIdBack);
                    // The back side is recognized with "back", which makes recIDCard fill the
                    // validity dates instead of name and number.
                    recIDCard("back", _strIdBack);
                }
                break;
                case REQUEST_CODE_HEAD: {
                    this.imageHeadUrl = data.getStringExtra("IMAGE_PATH");
                    showImageView(findViewById(R.id.headImg), findViewById(R.id.headLl), imageHeadUrl);
                }
                break;
                case REQUEST_CODE_DRIVER_GENDER_TYPE:
                    // The selected item carries both a code and a name: the code is kept for
                    // submission and the name is displayed.
                    item = (HashMap<String, Object>) data.getSerializableExtra("DICT_CHECKED_ITEM");
                    this.strSexType = (String) item.get("dict_code");
                    this.niDriverSexType.setContents((String) item.get("dict_name"));
                    break;
                case REQUEST_CODE_YHKPHOTO: {
                    this._stryhkZmPhoto = data.getStringExtra("IMAGE_PATH");
                    showImageView(picView.getChildAt(picIndex).findViewById(R.id.iv), picView.getChildAt(picIndex).findViewById(R.id.ll), _stryhkZmPhoto);
                    recognizeBankCard(this, _stryhkZmPhoto);
                }
                break;
                case REQUEST_CODE_ID_NUMBER_EFFER: {
                    item = (HashMap<String, Object>) data.getSerializableExtra("DICT_CHECKED_ITEM");
                    this.idNumberEff.setExtContent((String) item.get("dict_name"));
                    // An endless ID has no end date, so the field is hidden. doCommit skips the
                    // date order check while it is hidden.
                    if (item.get("dict_name").toString().equals("是")) {
                        idNumberEt.setVisibility(View.GONE);
                    } else {
                        idNumberEt.setVisibility(View.VISIBLE);
                    }
                }
                break;
                // Other photos are only displayed and stored for upload; no OCR runs on them.
                case REQUEST_CODE_OTHERPHOTO: {
                    this._strOtherPhoto = data.getStringExtra("IMAGE_PATH");
                    showImageView(picView.getChildAt(picIndex).findViewById(R.id.iv), picView.getChildAt(picIndex).findViewById(R.id.ll), this._strOtherPhoto);
                }
                default:
                    break;
            }
        }
    }

    /**
     * Runs checks in order, and the first failure shows a toast and stops: the generic view check,
     * then head photo, ID front, ID back, the ID number format when one is entered, and the
     * start-before-end date rule when the end date is visible. Only after all pass is the parser
     * filled and sent.
     */
    public void doCommit() {
        if (ViewUtils.doVerify(this)) {
            if (TextUtils.isEmpty(imageHeadUrl)) {
                Toast.makeText(this, "请上传你的头像", Toast.LENGTH_LONG).show();
                return;
            }
            if (TextUtils.isEmpty(this._strIdFront)) {
                Toast.makeText(this, "请上传你的身份证正面", Toast.LENGTH_LONG).show();
                return;
            }
            if (TextUtils.isEmpty(this._strIdBack)) {
                Toast.makeText(this, "请上传你的身份证背面", Toast.LENGTH_LONG).show();
                return;
            }
            String idNumber = niDriverIdNumber.getEditContent();
            if (!TextUtils.isEmpty(idNumber)) {
                boolean result = doverifyIdNumber(idNumber);
                if (!result) {
                    Toast.makeText(this, "您的身份证号有误,请确认输入信息的正确性！", Toast.LENGTH_LONG).show();
                    return;
                }
            }

            if (idNumberEt.getVisibility() == View.VISIBLE) {
                try {
                    // Submission is blocked when Utils.compare returns false for the start and end
                    // texts. If the dates cannot be parsed, the exception is only printed and
                    // submission goes on.
                    if (!Utils.compare(idNumberSt.getExtContentText().trim(), idNumberEt.getExtContentText().trim())) {
                        Toast.makeText(this, "请检查你的身份证有效日期是否正确", Toast.LENGTH_LONG).show();
                        return;
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            // Showing only when not already visible avoids calling show twice on a dialog that is
            // still up from an earlier tap.
            if (!dialogtwo.isShowing()) dialogtwo.show();
            // Must run before doCommunicate so the parser holds the current field values and
            // attachments when it is sent.
            this.prepareSubmitData();
            NiuAsyncHttp asynchttp = new NiuAsyncHttp(105, this);
            asynchttp.doCommunicate(this._niuDataParser, false
            );
        }
    }

    /**
     * Returns IDCardUtil's verdict and marks the field. On failure an empty input turns the hint
     * red and a non-empty one turns the text red; on success the field shows its OK state.
     * doCommit calls it only with non-empty input.
     */
    private boolean doverifyIdNumber(String idNumber) {
        boolean result = true;
        if (!IDCardUtil.isIDCard(idNumber)) {
            result = false;
            if (TextUtils.isEmpty(idNumber)) {
                ((EditText) this.niDriverIdNumber._edit).setHintTextColor(
                        this.getResources().getColor(R.color.flag_red));
            } else {
                ((EditText) this.niDriverIdNumber._edit).setTextColor(
                        this.getResources().getColor(R.color.flag_red));
            }
        } else {
            this.niDriverIdNumber.showInputOK();
        }
        return result;
    }

    public void prepareSubmitData() {
        // The mobile number comes from the logged-in user's info, not from this form.
        this._niuDataParser.setData("mobile", NiuApplication.getInstance().getUserInfo().getMobile());
        this._niuDataParser.setData("name", this.niDriverName.getEditContent().toString().trim());
        this._niuDataParser.setData("idNumber", this.niDriverIdNumber.getEditContent().toString().trim());
        this._niuDataParser.setData("gender", this.strSexType);
        this._niuDataParser.setData("effectiveStartDate", this.idNumberSt.getExtContentText());
        this._niuDataParser.setData("effectiveEndDate", this.idNumberEt.getExtContentText());
        // isEndless is a boolean that is true only when the field text is exactly the first
        // idNumTypes entry.
        this._niuDataParser.setData("isEndless", this.idNumberEff.getExtContentText().toString().equals("是"));
        this._niuDataParser.setData("openingBank", this.bankName.getEditContent().toString().trim());
        this._niuDataParser.setData("bankAccName", this.bankAccountName.getEditContent().toString().trim());
        this._niuDataParser.setData("resMobile", this.ylMoile.getEditContent().toString().trim());
        this._niuDataParser.setData("bankcardNumber", this.niDriverCardNumber.getEditContent().toString().trim());

        // Attachments are added only for photos actually taken. The head and both ID sides are
        // already required by doCommit, while the bank card and other photos are optional.
        if (!TextUtils.isEmpty(_strIdFront)) {
            this._niuDataParser.addAttachmentFile(new NiuFileInfo("idFrontPhotoFileID", this._strIdFront, 1));
        }
        if (!TextUtils.isEmpty(_strIdBack)) {
            this._niuDataParser.addAttachmentFile(new NiuFileInfo("idBackPhotoFileID", this._strIdBack, 1));
        }
        if (!TextUtils.isEmpty(_stryhkZmPhoto)) {
            this._niuDataParser.addAttachmentFile(new NiuFileInfo("bankCardFrontPhotoFileID", this._stryhkZmPhoto, 9));
        }
        if (!TextUtils.isEmpty(_strOtherPhoto)) {
            this._niuDataParser.addAttachmentFile(new NiuFileInfo("arrOtherPhotoInfo", this._strOtherPhoto, 1));
        }
        if (!TextUtils.isEmpty(imageHeadUrl)) {
            this._niuDataParser.addAttachmentFile(new NiuFileInfo("portraitPhotoFileID", this.imageHeadUrl, 1));
        }
    }

    /**
     * Dismisses the request dialog first, whatever the outcome. Success needs a body with code of
     * at least 0 and non-null content, and for service 105 it shows the confirmation dialog. A
     * negative code shows the server's message through ViewUtils.alertMessage, and a null body
     * shows nothing.
     */
    public void setResultJsonData(JsonObject resultData, int _nService) {
        if (dialogtwo.isShowing()) dialogtwo.dismiss();
        JsonObject jsonBody = null;
        if (resultData != null) {
            jsonBody = resultData.getAsJsonObject("body");
        }
        if (jsonBody != null && jsonBody.get("code").getAsInt() >= 0) {
            try {
                if (!(jsonBody.get("content") instanceof JsonNull)) {
                    JsonObject content = null;
                    if (!(jsonBody.get("content") instanceof JsonNull)) {
                        content = jsonBody.getAsJsonObject("content");
                    }
                    if (_nService == 105) {
                        if (isNeedLogin) {
                            showDialog("您已提交认证请重新登录");
                        } else {
                            showDialog("您已提交认证,请等待审核");
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                if (jsonBody != null && jsonBody.get("code").getAsInt() != 0) {
                    ViewUtils.alertMessage(this, jsonBody);
                }
            }
        } else {
            if (jsonBody != null) {
                ViewUtils.alertMessage(this, jsonBody);// 自定义错误信息
            }
        }
    }

    /**
     * The dialog is stored on the application so the button handler can reach it, dismiss it and
     * clear the reference. Confirming either opens the login screen with FLAG_ACTIVITY_CLEAR_TOP
     * or, when login is not needed, finishes this activity.
     */
    private void showDialog(String text) {
        NiuApplication.getInstance().setNiuDialog(ViewUtils.showNiuDialog(PersonAuthenticationActivity.this,
                "提示", text,
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        NiuApplication.getInstance().getNiuDialog().dismiss();
                        NiuApplication.getInstance().setNiuDialog(null);
                        if (isNeedLogin) {
                            Intent intent = new Intent(PersonAuthenticationActivity.this, UserCenterLoginActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        } else {
                            finish();
                        }
                    }
                }, "确定", null, null, true));
    }

    /**
     * Swaps the placeholder view for the image view and loads the file through BitmapUtils with a
     * 600 by 600 size request. The view's bitmap is cleared before the new one is set.
     */
    private void showImageView(View showView, View hideView, String imgUrl) {
        showView.setVisibility(View.VISIBLE);
        hideView.setVisibility(View.GONE);
        Bitmap bmp = BitmapUtils.getBitmapBySize(imgUrl, 600, 600);
        ((ImageView) showView).setImageBitmap(null);
        ((ImageView) showView).setImageBitmap(bmp);
    }

    /**
     * 识别身份证图片并填入识别结果
     */
    private void recIDCard(String idCardSide, String filePath) {
        // Shown before the request and dismissed in both callbacks, so it covers exactly one
        // recognition.
        dialog.show();
        IDCardParams param = new IDCardParams();
        param.setImageFile(new File(filePath));
        // 设置身份证正反面
        param.setIdCardSide(idCardSide);
        // 设置方向检测
        param.setDetectDirection(true);
        // 设置图像压缩质量
        param.setImageQuality(20);


        // The result's side decides what is filled. Front fills name and ID number, keeping the
        // current trimmed text when a value is missing. Back fills the sign and expiry dates
        // through Utils.getCurrentTime, changing only the field text, which prepareSubmitData
        // reads later.
        OCR.getInstance(this).recognizeIDCard(param, new OnResultListener<IDCardResult>() {
            @Override
            public void onResult(IDCardResult result) {
                dialog.dismiss();
                if (result != null) {
                    if (result.getIdCardSide().equals("front")) {
                        niDriverName.setEditContent(result.getName() == null ? niDriverName.getEditContent().trim() : result.getName().toString());
                        niDriverIdNumber.setEditContent(result.getIdNumber() == null ? niDriverIdNumber.getEditContent().trim() : result.getIdNumber().toString());
                        if (result.getGender() != null) {
                            // Recognized gender text is mapped to the same codes the picker uses,
                            // so the first genderTypes entry gives "1" and the second gives "2".
                            // Any other text leaves the current gender as it was.
                            if (result.getGender().getWords().equals("男")) {
                                PersonAuthenticationActivity.this._niuDataParser.setData("gender", "1");
                                PersonAuthenticationActivity.this.strSexType = "1";
                                niDriverSexType.setContents("男");
                            } else if (result.getGender().getWords().equals("女")) {
                                PersonAuthenticationActivity.this._niuDataParser.setData("gender", "2");
                                PersonAuthenticationActivity.this.strSexType = "2";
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
                // A failed recognition only closes the dialog and leaves every field as it was, so
                // the user can fill them in by hand.
                dialog.dismiss();
            }
        });
    }


    /**
     * Recognizes the bank card photo and fills the card number field. Spaces are removed from the
     * number, so "1234 5678" becomes "12345678", and an empty result leaves the field unchanged.
     */
    private void recognizeBankCard(Context ctx, String filePath) {
        dialog.show();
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

}
