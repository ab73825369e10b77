/*
 * Drives the company step of sign-up and company certification. The launching screen's
 * FROM_ACTIVITY extra, the showBackBtn flag and an optional CompanyInfo decide the title, the
 * buttons and whether the form is prefilled and locked by certification status. Button clicks send
 * one of three numbered requests through NiuAsyncHttp: 106 looks up a company by name, 107 asks to
 * join the company found, and 110 submits name, address and licence photo for certification. Each
 * reply comes back to setResultJsonData under the same number. Photo and city pickers return
 * through onActivityResult and fill fields that the 110 submit later reads.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.application.NiuApplication;
import com.pelvomex.xiaoniuandroid.databridge.NiuDataParser;
import com.pelvomex.xiaoniuandroid.model.AddressInfo;
import com.pelvomex.xiaoniuandroid.model.CompanyInfo;
import com.pelvomex.xiaoniuandroid.model.NiuFileInfo;
import com.pelvomex.xiaoniuandroid.model.UserInfo;
import com.pelvomex.xiaoniuandroid.network.NiuAsyncHttp;
import com.pelvomex.xiaoniuandroid.utils.DisplayUtils;
import com.pelvomex.xiaoniuandroid.utils.NiuImager;
import com.pelvomex.xiaoniuandroid.utils.Utils;
import com.pelvomex.xiaoniuandroid.utils.ViewUtils;
import com.pelvomex.xiaoniuandroid.view.NiuDialog;
import com.pelvomex.xiaoniuandroid.view.NiuImageItem;
import com.pelvomex.xiaoniuandroid.view.NiuItem;

import java.util.ArrayList;

/**
 * 完善公司信息 注册第二步
 */
public class UserCenterJoinCompanyActivity extends NiuBaseActivity implements View.OnClickListener,
        NiuImageItem.IconClickListener {
    /* 拍照上传营业执照 */
    private static final int REQUEST_CODE_IMAGER_BIZLICE = 100;

    /* 选择城市 */
    private static final int REQUEST_CODE_CITY = 101;

    /**
     * Name of the launching screen, compared case-insensitively; null sends the exit buttons to
     * the splash screen instead.
     */
    private String _strFromActivity = null;
    /**
     * Shows the photo menu; its result comes back to onActivityResult under
     * REQUEST_CODE_IMAGER_BIZLICE.
     */
    private NiuImager _niuImagerBizLicensePhoto = null;
    /* 图片加载器 */
    protected ImageLoader _imageLoader = ImageLoader.getInstance();
    /*营业执照 */
    private String _strPhotoUrl = null;
    /* 营业执照图片路径 */
    private String _strBizLicensePhoto = null;
    /* 提交结果提示弹出框 */
    private NiuDialog niuDialog = null;
    /* 营业执照图片地址 */
    public ArrayList<String> IMAGES = new ArrayList<String>();
    /**
     * Comes from the intent, and is replaced by the company returned from a successful 106 lookup;
     * btnJoin and the 107 reply text read it.
     */
    private CompanyInfo _companyInfo;
    /* 营业执照图片组件 */
    private NiuImageItem bizLicenseImageItem;
    /* 账号认证状态 -1未提交 0未认证，1待认证，2已认证 */
    private int certifitcationStatus = -1;
    /**
     * Only shows or hides the back button for the register and main entry points, and keeps the
     * "later" button from opening the next screen when the user came from registration.
     */
    private boolean showBackBtn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Opening screens are chosen only by case-insensitive name: registration can show a back
        // button, main and company-detail switch to certification wording, and any other or
        // missing name uses the activity's own title.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uc_join_company);
        findViewById(R.id.header_back_title).setVisibility(View.GONE);
        _strFromActivity = getIntent().getStringExtra("FROM_ACTIVITY");
        showBackBtn = getIntent().getBooleanExtra("showBackBtn", false);
        _companyInfo = (CompanyInfo) getIntent().getSerializableExtra("CompanyInfo");
        if (_strFromActivity != null) {
            if (_strFromActivity.equalsIgnoreCase("UserCenterRegisterTwoActivity")) {
                if (showBackBtn) {
                    findViewById(R.id.btn_back_activity).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.btn_back_activity).setVisibility(View.GONE);
                }
                ((TextView) findViewById(R.id.activity_title)).setText(getString(R.string.title_registered_company));
            } else if (_strFromActivity.equalsIgnoreCase("MainActivity")
                    || _strFromActivity.equalsIgnoreCase("CompanyDetailActivity")) {
                if (showBackBtn) {
                    findViewById(R.id.btn_back_activity).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.btn_back_activity).setVisibility(View.GONE);
                }
                ((TextView) findViewById(R.id.activity_title)).setText(getString(R.string.title_company_certification));
                ((Button) findViewById(R.id.btnRegCompany)).setText(getString(R.string.btn_submit_certification));
            } else {
                ((TextView) findViewById(R.id.activity_title)).setText(getTitle());
            }
        } else {
            ((TextView) findViewById(R.id.activity_title)).setText(getTitle());
        }
        // Shown again for every entry path, after the title text has been chosen.
        findViewById(R.id.header_back_title).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_back_activity).setOnClickListener(this);
        // 上传营业照组件
        _niuImagerBizLicensePhoto = new NiuImager(this, REQUEST_CODE_IMAGER_BIZLICE, true);
        bizLicenseImageItem = (NiuImageItem) findViewById(R.id.bizLicensePhoto);
        // All buttons share onClick; which ones are visible depends on the entry path, the
        // certification status and the server replies.
        findViewById(R.id.City).setOnClickListener(this);
        bizLicenseImageItem.setOnClickListener(this);
        bizLicenseImageItem.setIconClickListener(this);
        findViewById(R.id.btnNext).setOnClickListener(this);
        findViewById(R.id.btnLater).setOnClickListener(this);
        findViewById(R.id.btnJoin).setOnClickListener(this);
        findViewById(R.id.btnUsing).setOnClickListener(this);
        findViewById(R.id.btnRegCompany).setOnClickListener(this);
        findViewById(R.id.btnFinish).setOnClickListener(this);
        if (_companyInfo != null) {
            String companyName = _companyInfo.getCompanyName();
            // The natural-person check reads the application's current company, not the
            // CompanyInfo passed in the intent, so a natural-person account is never prefilled
            // even when a name is given.
            boolean isNaturalPerson = NiuApplication.getInstance().getCompanyInfo().getOrgType().equalsIgnoreCase(CompanyInfo.natural_person);
            if (!TextUtils.isEmpty(companyName) && !isNaturalPerson) {
                ((NiuItem) findViewById(R.id.CompanyName)).setEditContent(companyName);
                selectCompany();
            }
        }
    }

    /**
     * 根据已有公司信息初始化界面
     */
    private void selectCompany() {
        // The list is rebuilt empty so the licence URL added below sits at index 0, which the tag
        // records for the image viewer.
        IMAGES.clear();
        IMAGES = new ArrayList<String>();
        // 账号认证状态 -1未提交 0未认证，1待认证，2已认证
        if (_companyInfo.getCertificationStatus() != null) {
            // A null status is treated as 0, so an incoming company with no status always takes
            // the editable-address path below.
            certifitcationStatus = _companyInfo.getCertificationStatus();
        } else {
            certifitcationStatus = 0;
        }
        // The city code is kept as the City view's tag, and the 110 submit reads it back from
        // there when a city name is shown.
        AddressInfo addressInfo = _companyInfo.getAddressInfo();
        if (addressInfo != null) {
            findViewById(R.id.City).setTag(addressInfo.getCityCode());
            if (!TextUtils.isEmpty(addressInfo.getCityShortName())) {
                ((NiuItem) findViewById(R.id.City))
                        .setContents(DisplayUtils.getCityShortName(addressInfo.getCityShortName()));
            }
            if (!TextUtils.isEmpty(addressInfo.getAddress())) {
                ((NiuItem) findViewById(R.id.Address)).setEditContent(addressInfo.getAddress());
            }
        }
        // Status 0 locks only the company name and leaves the certification button visible.
        // Statuses 1 and 2 also lock city, address and photo and hide that button, so nothing can
        // be resubmitted. Any other value, such as the initial -1, changes no controls here.
        switch (certifitcationStatus) {
            case 0:
                ((NiuItem) findViewById(R.id.CompanyName)).setEditEnabled(false);
                // 待验证
                findViewById(R.id.desc_layout).setVisibility(View.VISIBLE);
                findViewById(R.id.btn_back_activity).setVisibility(View.VISIBLE);
                // 认证企业
                findViewById(R.id.egistered_company_layout).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.textInfoDesc)).setText(getString(R.string.desc_registered_company));
                findViewById(R.id.btnLater).setVisibility(View.GONE);
                findViewById(R.id.btnNext).setVisibility(View.GONE);
                findViewById(R.id.btnRegCompany).setVisibility(View.VISIBLE);
                break;
            case 1:
                ((NiuItem) findViewById(R.id.CompanyName)).setEditEnabled(false);
                ((NiuItem) findViewById(R.id.City)).setClickable(false);
                ((NiuItem) findViewById(R.id.City)).hideOperationIcon();
                ((NiuItem) findViewById(R.id.Address)).setEditEnabled(false);
                bizLicenseImageItem.setEnabled(false);
                // 待验证
                findViewById(R.id.desc_layout).setVisibility(View.VISIBLE);
                findViewById(R.id.btn_back_activity).setVisibility(View.VISIBLE);
                // 认证企业
                findViewById(R.id.egistered_company_layout).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.textInfoDesc)).setText(getString(R.string.desc_registered_company_2));
                findViewById(R.id.btnLater).setVisibility(View.GONE);
                findViewById(R.id.btnNext).setVisibility(View.GONE);
                findViewById(R.id.btnRegCompany).setVisibility(View.GONE);
                break;
            case 2:
                ((NiuItem) findViewById(R.id.CompanyName)).setEditEnabled(false);
                ((NiuItem) findViewById(R.id.City)).setClickable(false);
                ((NiuItem) findViewById(R.id.City)).hideOperationIcon();
                ((NiuItem) findViewById(R.id.Address)).setEditEnabled(false);
                bizLicenseImageItem.setEnabled(false);
                // 待验证
                findViewById(R.id.desc_layout).setVisibility(View.VISIBLE);
                findViewById(R.id.btn_back_activity).setVisibility(View.VISIBLE);
                // 认证企业
                findViewById(R.id.egistered_company_layout).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.textInfoDesc)).setText(getString(R.string.desc_registered_company_1));
                findViewById(R.id.btnLater).setVisibility(View.GONE);
                findViewById(R.id.btnNext).setVisibility(View.GONE);
                findViewById(R.id.btnRegCompany).setVisibility(View.GONE);
                break;
            default:
                break;
        }
        // A non-empty server URL re-enables the photo item even after statuses 1 and 2 disabled
        // it, so the image can still be tapped. On status 2 a tap opens the viewer; on other
        // statuses it opens the photo menu.
        _strPhotoUrl = _companyInfo.getBizLicensePhotoUrl();
        if (!TextUtils.isEmpty(_strPhotoUrl)) {
            bizLicenseImageItem.setTag(IMAGES.size());
            IMAGES.add(_strPhotoUrl);
            _imageLoader.displayImage(_strPhotoUrl, bizLicenseImageItem.getImageView());
            bizLicenseImageItem.setEnabled(true);
            bizLicenseImageItem.setOnClickListener(this);
        }
    }

    /**
     * Reply handler for the requests started in onClick; nService is the number given to
     * NiuAsyncHttp, i.e. 106, 107 or 110.
     */
    public void setResultJsonData(JsonObject resultData, int nService) {
        // The wait dialog shown before each request is closed first, whatever the outcome.
        hideWaitDialog();
        JsonObject jsonBody = null;
        if (resultData != null) {
            jsonBody = (JsonObject) resultData.get("body");
        }
        // A reply counts as success only when a body exists and its code is zero or more. A
        // missing response, a missing body or a negative code takes the failure branch.
        if (jsonBody != null && jsonBody.get("code").getAsInt() >= 0) {
            JsonObject jsonContent = null;
            // content may be JSON null. jsonContent then stays null; case 106 then shows the reply
            // message instead, and case 110 assumes the server sent content.
            if (!(jsonBody.get("content") instanceof JsonNull)) {
                jsonContent = (JsonObject) jsonBody.get("content");
            }
            switch (nService) {
                case 106:
                    if (jsonContent == null) {
                        ViewUtils.alertMessage(this, jsonBody);
                        break;
                    }
                    // The lookup result replaces the current company, so a later btnJoin sends
                    // this company's ID.
                    _companyInfo = (CompanyInfo) Utils.getObjectFromJson(jsonContent.get("companyInfo"), CompanyInfo.class);
                    ((NiuItem) findViewById(R.id.CompanyName)).setEditEnabled(false);
                    // 申请加入
                    findViewById(R.id.tvMessage).setVisibility(View.VISIBLE);
                    findViewById(R.id.btnJoin).setVisibility(View.VISIBLE);
                    findViewById(R.id.btnNext).setVisibility(View.GONE);
                    ((TextView) findViewById(R.id.tvMessage)).setText("您输入的公司已经存在，要申请加入吗？");
                    break;
                // The text uses the company saved by the 106 reply, so it relies on that reply
                // having included a linkman.
                case 107:
                    ((TextView) findViewById(R.id.tvMessage)).setText("已经向 " + _companyInfo.getCompanyName()
                            + " 提交加入公司申请，请等待对方审核。如需要，您可以与该企业管理员 "
                            + _companyInfo.getLinkmanInfo().getName() + "（ " + _companyInfo.getLinkmanInfo().getMobile()
                            + " ） 取得联系。");
                    // 返回
                    findViewById(R.id.btn_back_activity).setVisibility(View.VISIBLE);
                    findViewById(R.id.btnJoin).setVisibility(View.GONE);
                    findViewById(R.id.btnLater).setVisibility(View.GONE);
                    findViewById(R.id.btnFinish).setVisibility(View.VISIBLE);
                    break;
                case 110:
                    // Stores the returned user as the application's current user before the
                    // confirmation dialog appears.
                    UserInfo userInfo = (UserInfo) Utils.getObjectFromJson(jsonContent.get("userInfo"), UserInfo.class);
                    ((NiuApplication) getApplication()).setUserInfo(userInfo);
                    // Re-enables the button that was blocked when the 110 request was sent.
                    findViewById(R.id.btnRegCompany).setClickable(true);
                    niuDialog = ViewUtils.showNiuDialog(this, getResources().getString(R.string.title_dialog),
                            getResources().getString(R.string.msg_join_company), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // When opened from the user centre, OK clears the whole
                                    // activity stack and restarts at the splash screen. From any
                                    // other screen it clicks the hidden btnUsing, which opens the
                                    // login screen and finishes this one.
                                    if (_strFromActivity != null &&
                                            _strFromActivity.equalsIgnoreCase("UserCenterActivity")) {
                                        NiuApplication.getInstance().getActivityManager().popAllActivity();
                                        Intent intent = new Intent(UserCenterJoinCompanyActivity.this, SplashScreenActivity.class);
                                        startActivity(intent);
                                        finish();
                                    } else {
                                        findViewById(R.id.btnUsing).performClick();
                                    }
                                    niuDialog.dismiss();
                                }
                            }, getResources().getString(R.string.msg_btn_ok), null, null, false);
                    break;
                default:
                    break;
            }
        } else {
            // Failure replies come here. For 106 this means no existing company can be joined, so
            // instead of an error message the registration form is shown with its certification
            // button.
            switch (nService) {
                case 106:
                    ((NiuItem) findViewById(R.id.CompanyName)).setEditEnabled(false);
                    findViewById(R.id.desc_layout).setVisibility(View.VISIBLE);
                    findViewById(R.id.btn_back_activity).setVisibility(View.VISIBLE);
                    // 认证企业
                    findViewById(R.id.egistered_company_layout).setVisibility(View.VISIBLE);
                    // 稍后认证
                    findViewById(R.id.btnLater).setVisibility(View.GONE);
                    findViewById(R.id.btnNext).setVisibility(View.GONE);
                    findViewById(R.id.btnRegCompany).setVisibility(View.VISIBLE);
                    break;
                case 110:
                    // No break here: a failed 110 re-enables the button and then falls through to
                    // the default alert.
                    findViewById(R.id.btnRegCompany).setClickable(true);
                default:
                    // jsonBody can be null here when the response itself or its body was missing.
                    ViewUtils.alertMessage(this, jsonBody);
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so a cancelled picker leaves the photo and city as they were.
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    // 拍照上传营业执照
                    case REQUEST_CODE_IMAGER_BIZLICE:
                        // Clearing the server URL marks the licence as replaced, so the 110 submit
                        // attaches this local file instead of keeping the old photo.
                        _strPhotoUrl = null;
                        _strBizLicensePhoto = data.getStringExtra("IMAGE_PATH");
                        bizLicenseImageItem.setImage(_strBizLicensePhoto);
                        break;
                    // 选择主要经营区域
                    case REQUEST_CODE_CITY:
                        // The code goes into the tag and the short name into the visible text; the
                        // submit sends both.
                        findViewById(R.id.City).setTag(data.getStringExtra("CITY_CODE"));
                        ((NiuItem) findViewById(R.id.City)).setContents(DisplayUtils.getCityShortName(data
                                .getStringExtra("CITES_NAME")));
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // The company name is read for every click, though only btnNext and btnRegCompany use it.
        Intent intent = null;
        // Never assigned, so the submit falls back to null when no city name is shown.
        String cityCode = null;
        String companyName = ((NiuItem) findViewById(R.id.CompanyName)).getEditContent();
        switch (v.getId()) {
            case R.id.City:// 选择主要经营区域
                ((NiuApplication) getApplication()).getCity(this, 3, REQUEST_CODE_CITY);
                break;
            case R.id.btn_back_activity:
            case R.id.btnLater:// 稍后认证
            case R.id.btnFinish:// 完成
                // Only the registration entry without a back button opens a new screen: the login
                // screen when the branch version is 4, otherwise the main screen. Every other
                // known entry just finishes with a slide-down animation.
                if (_strFromActivity != null) {
                    if (_strFromActivity.equalsIgnoreCase("UserCenterRegisterTwoActivity") && !showBackBtn) {
                        showWaitDialog(getString(R.string.desc_login_wait));
                        if (NiuApplication.getInstance().getBranchVersion() == 4) {
                            intent = new Intent(this, UserCenterLoginActivity.class);
                        } else {
                            intent = new Intent(this, MainActivity.class);
                        }
                        startActivity(intent);
                    }
                    hideWaitDialog();
                    finish();
                    overridePendingTransition(R.anim.slide_none, R.anim.slide_down_out);
                } else {
                    intent = new Intent(this, SplashScreenActivity.class);
                    startActivity(intent);
                    finish();
                }
                break;
            // The lookup sends the typed name with a null companyID; an empty name only shows a
            // toast.
            case R.id.btnNext:// 下一步
                // 查询公司是否已存在
                if (!TextUtils.isEmpty(companyName)) {
                    showWaitDialog();
                    NiuDataParser niuDataParser = new NiuDataParser(106);
                    niuDataParser.setData("companyID", null);
                    niuDataParser.setData("companyName", companyName);
                    NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(106, this);
                    niuAsyncHttp.doCommunicate(niuDataParser.getData());
                } else {
                    Toast.makeText(this, "请输入公司的全称", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.bizLicensePhoto:
                // Only a fully certified company opens the viewer, using the index kept in the tag
                // by selectCompany. Every other status opens the photo menu to replace the
                // licence.
                if (certifitcationStatus == 2) {
                    Intent iBigIMage = new Intent(this, ViewPagerImageShower.class);
                    iBigIMage.putExtra("BigImgUrlID", Integer.parseInt(bizLicenseImageItem.getTag().toString()));
                    iBigIMage.putStringArrayListExtra("BigImgUrlList", IMAGES);
                    startActivity(iBigIMage);
                } else
                    _niuImagerBizLicensePhoto.popImagerMenu();
                break;
            // Joins the company found by the 106 lookup; the button only appears after a
            // successful lookup.
            case R.id.btnJoin:// 申请加入
                showWaitDialog();
                NiuDataParser niuDataParser3 = new NiuDataParser(107);
                niuDataParser3.setData("companyID", _companyInfo.getCompanyID());
                NiuAsyncHttp niuAsyncHttp3 = new NiuAsyncHttp(107, this);
                niuAsyncHttp3.doCommunicate(niuDataParser3.getData());
                break;
            case R.id.btnUsing:// 开始使用
                intent = new Intent(this, UserCenterLoginActivity.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.slide_none, R.anim.slide_down_out);
                break;
            case R.id.btnRegCompany:
                // Submits only when ViewUtils.doVerify passes and there is a licence, either a
                // newly picked file or an existing server URL.
                if (ViewUtils.doVerify(this)) {
                    if (TextUtils.isEmpty(_strBizLicensePhoto) && TextUtils.isEmpty(_strPhotoUrl)) {
                        Toast.makeText(this, "营业执照不能为空!上传营业执照有利于您公司的认证", Toast.LENGTH_LONG).show();
                    } else {
                        showWaitDialog();
                        // Disabled until the 110 result arrives, to block duplicate submissions.
                        // It is re-enabled on success and on failure.
                        findViewById(R.id.btnRegCompany).setClickable(false);
                        NiuDataParser niuDataParser2 = new NiuDataParser(110);
                        niuDataParser2.setData("companyName", companyName);
                        // The company ID is sent only from the main screen, where it comes from
                        // the application's current company rather than from _companyInfo.
                        if (_strFromActivity != null && _strFromActivity.equalsIgnoreCase("MainActivity")) {
                            niuDataParser2.setData("companyID",NiuApplication.getInstance().getCompanyInfo().getCompanyID());
                        }
                        String address = ((NiuItem) findViewById(R.id.Address)).getEditContent();
                        String cityName = ((NiuItem) findViewById(R.id.City)).getContentText();
                        AddressInfo _addressInfo = new AddressInfo();
                        // Empty address or city text is sent as null rather than as an empty
                        // string.
                        _addressInfo.setAddress(TextUtils.isEmpty(address) ? null : address);
                        _addressInfo.setCityShortName(TextUtils.isEmpty(cityName) ? null : cityName);
                        _addressInfo
                                .setCityCode(!TextUtils.isEmpty(cityName) ? ((NiuItem) findViewById(R.id.City)).getTag()
                                        .toString() : cityCode);
                        niuDataParser2.setData("addressInfo", _addressInfo);
                        // 提交营业照
                        if (TextUtils.isEmpty(_strPhotoUrl) && !TextUtils.isEmpty(_strBizLicensePhoto)) {
                            niuDataParser2.addAttachmentFile(new NiuFileInfo("bizLicensePhotoFileID",
                                    _strBizLicensePhoto, 1));
                        }
                        // 需要认证
                        niuDataParser2.setData("isNeedCertification", true);
                        NiuAsyncHttp niuAsyncHttp2 = new NiuAsyncHttp(110, this);
                        // This passes the parser object itself, not getData() as the 106 and 107
                        // requests do.
                        niuAsyncHttp2.doCommunicate(niuDataParser2);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void iconClick() {
        // Only a certified company opens the viewer from the icon; on every other status the icon
        // does nothing.
        if (certifitcationStatus == 2) {
            Intent iBigIMage = new Intent(this, ViewPagerImageShower.class);
            iBigIMage.putExtra("BigImgUrlID", Integer.parseInt(bizLicenseImageItem.getTag().toString()));
            iBigIMage.putStringArrayListExtra("BigImgUrlList", IMAGES);
            startActivity(iBigIMage);
        }
    }
}
