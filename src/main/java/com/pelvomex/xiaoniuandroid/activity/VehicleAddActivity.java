/*
 * Runs a form that adds a new vehicle or, when the launching intent carries a VehicleInfo, edits
 * that vehicle after prefilling every field from it. At startup a configuration request (service
 * 6010) returns per-field rules; showOrHideView applies them to the form's items and builds the
 * photo grid. Pickers, date pop-ups and image choosers report back through onActivityResult, which
 * is keyed by request code. The image chosen for REQUEST_CODE_RUNNING is also sent to Baidu OCR,
 * which fills fields from the recognised text. On save, doCommit validates and prepareSubmitData
 * copies the form into the shared _niuDataParser with photo attachments, then sends it as service
 * 401; the one-argument setResultJsonData closes the screen on success.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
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
import com.pelvomex.xiaoniuandroid.databridge.ListViewEditAdapter;
import com.pelvomex.xiaoniuandroid.databridge.NiuDataParser;
import com.pelvomex.xiaoniuandroid.databridge.PicListAdapter;
import com.pelvomex.xiaoniuandroid.model.CarInfo;
import com.pelvomex.xiaoniuandroid.model.CityInfo;
import com.pelvomex.xiaoniuandroid.model.CompanyInfo;
import com.pelvomex.xiaoniuandroid.model.CustomDocumentInfo;
import com.pelvomex.xiaoniuandroid.model.DeskItem;
import com.pelvomex.xiaoniuandroid.model.DriverAbstractInfo;
import com.pelvomex.xiaoniuandroid.model.DrivingLicenseInfo;
import com.pelvomex.xiaoniuandroid.model.NiuFileInfo;
import com.pelvomex.xiaoniuandroid.model.VehicleAbstractTeamInfo;
import com.pelvomex.xiaoniuandroid.model.VehicleArchivesInfo;
import com.pelvomex.xiaoniuandroid.model.VehicleInfo2;
import com.pelvomex.xiaoniuandroid.network.NiuAsyncHttp;
import com.pelvomex.xiaoniuandroid.utils.DateUtils;
import com.pelvomex.xiaoniuandroid.utils.DisplayUtils;
import com.pelvomex.xiaoniuandroid.utils.KeyboardUtil;
import com.pelvomex.xiaoniuandroid.utils.NiuImager;
import com.pelvomex.xiaoniuandroid.utils.SelectDateTimePopWin;
import com.pelvomex.xiaoniuandroid.utils.ToastUtils;
import com.pelvomex.xiaoniuandroid.utils.Utils;
import com.pelvomex.xiaoniuandroid.utils.ViewUtils;
import com.pelvomex.xiaoniuandroid.view.MiniListView;
import com.pelvomex.xiaoniuandroid.view.NiuDialog;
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
 * A single onClick handles every view registered in initView and tells them apart by view id. The
 * photo grid uses the separate MOnItemClickListener.
 */
public class VehicleAddActivity extends NiuBaseActivity implements View.OnClickListener {
    /**
     * Request codes for the NiuImager choosers and the network dictionary picker. All of them
     * share the switch in onActivityResult, so each value must differ from every other code in
     * both groups; a duplicate case label would not compile.
     */
    private static final int REQUEST_CODE_RUNNING = 100;
    private static final int REQUEST_CODE_DLF = 200;
    private static final int REQUEST_CODE_DLB = 300;
    private static final int ROAD_TRANSPORT = 400;
    private static final int REQUEST_QUALIFICATION = 500;
    private static final int REQUEST_INSPECTION = 600;
    private static final int REQUEST_TAX = 700;
    private static final int REQUEST_INVOICE = 800;
    private static final int REQUEST_CODE_GK = 900;
    private static final int REQUEST_MAN_VEHICLE = 1000;
    private static final int REQUEST_CAR_TYPE_NET = 1010;
    /**
     * Request codes 0 to 10 for the dictionary, city, team, driver and settlement pickers. They
     * are final instance fields with constant initialisers, so they are compile-time constants and
     * can still be used as case labels.
     */
    private final int REQUEST_CODE_VEHICLE_MODE = 0;
    private final int REQUEST_CODE_VEHICLE_MODE2 = 1;
    private final int REQUEST_CODE_CAR_COLOR = 2;
    private final int REQUEST_CODE_CAR_TYPE = 3;
    private final int REQUEST_CODE_CAR_LENGTH = 4;
    private final int REQUEST_CODE_CAR_WIDTH = 5;
    private final int REQUEST_CODE_SETTLE = 6;
    private final int REQUEST_CODE_TEAM = 7;
    private final int REQUEST_CODE_DRIVER = 8;
    public final int REQUEST_CODE_CAR_CITES = 9;
    private final int REQUEST_CODE_CAR_RELATION = 10;
    /**
     * Backing list for the destination-city rows shown by _editAdapter. Each map holds "CityName"
     * and "CityCode". A row added by niAddCites starts with both set to empty strings, and
     * prepareSubmitData sends only the rows whose code is non-empty.
     */
    private ArrayList<HashMap<String, String>> _toCityEditList = new ArrayList<>();

    private Context ctx;
    private Activity act;
    private ListViewEditAdapter _editAdapter;
    /**
     * These items are bound in initView. Any method that reads or fills them, such as
     * initDataView, prepareSubmitData or the OCR callback, must run after initView, or it will
     * dereference null.
     */
    private NiuItem niVehicleNumber, grossMass, vehicleType, niCarColor, niCarOwner, carSyType, niCarType,
            lengthID, widthID, tonnage, volume, fileNo, registerDate, issueDate, carSbm, niVehicleMode, brandModel, engineNo,roadTranCertCodeTime;
    private NiuItem selectSettle, bankCardNumber, bankAccName, bankName, settleCompanyReserveMobile;
    private NiuItem niTransportName;
    private NiuItem niDefaultDriver;
    private MiniListView mlvCarToCityEdit;
    private NiuItem niAddCites, roadTransportCertificateNumber, relationType;
    private NiuItem deviceCode;
    private Button btnGo;
    /**
     * Request payload for service 401, the save request. It is created in onCreate and filled by
     * initView, initDataView and prepareSubmitData, so values set early, such as vehicleID and
     * vehicleMode, stay in the request unless a later call overwrites them.
     */
    private NiuDataParser _niuDataParser = null;
    /**
     * niuDialog holds the back-key confirmation and _niuDialog holds the certification prompt.
     * They are kept as fields so that the dialogs' own click listeners can dismiss them.
     */
    private NiuDialog niuDialog = null, _niuDialog = null;
    /**
     * A null value means add mode; a non-null value means edit mode. onCreate and initView both
     * branch on this field.
     */
    private VehicleInfo2 _vehicleInfo = null;
    /**
     * Local path of the image chosen in this session for one document slot. prepareSubmitData
     * attaches only non-empty paths, so photos that came with an edited vehicle are shown in
     * picList but are not uploaded again.
     */
    String _strPhotoRunning;
    private NiuImager _niuImagerRunning = null;

    String _strPhotoDlf;
    private NiuImager _niuImagerCarGkPhotoID = null;
    private NiuImager driveringLicenseFrontUrl = null;
    private NiuImager driveringLicenseBackUrl = null;
    String _strPhotoDlb;
    String _strPhotoTransport;
    private NiuImager _niuImagerRoadTransportBusinessLicensePhotoID = null;
    String _strPhotoQualification;
    private NiuImager _niuImagerQualificationCertificateFileID = null;
    String _strPhotoInspection;
    private NiuImager niuImagerInspectionCertificateID = null;
    String _strPhotoTax;
    private NiuImager niuImagerpurchaseTaxID = null;
    String _strPhotoInvoce;
    private NiuImager niuImagerpurchaseInvoiceID = null;
    String _strPhotoGk;

    String _strPhotoManVehicle;
    private NiuImager niuImagermanVehiclePhotoID = null;

    private KeyboardUtil keyboardUtil;
    private String _teamName;
    private String settleCompanyID;//结算公司ID
    GridView picView;
    /**
     * Replaced in onCreate by Utils.getVehiclePicList(). initDataView writes to positions 0 to 9,
     * so that list must have at least ten entries in that slot order.
     */
    List<DeskItem> picList = new ArrayList<>();
    /**
     * Loading dialog, created in onCreate but not shown there. recVehicleLicense shows it and both
     * OCR callbacks dismiss it.
     */
    LCProgressFlower dialog;
    PicListAdapter picListAdapter;
    /**
     * Set by MOnItemClickListener from the tapped tile's tag. onActivityResult then uses it as the
     * picList position and as the grid child index for the returned image.
     */
    int picIndex;
    /**
     * Start as empty objects in add mode and are replaced by the vehicle's own objects in
     * initDataView. prepareSubmitData writes into whichever instance is current.
     */
    DrivingLicenseInfo driveringLicenseInfo = new DrivingLicenseInfo();
    CarInfo carInfo = new CarInfo();
    CompanyInfo companyInfo = new CompanyInfo();
    /**
     * Stays null until the 6010 response arrives. doCommit's loop checks for null, so saving
     * before that response simply skips the city requirement.
     */
    ArrayList<CustomDocumentInfo> resultListData = null;
    /**
     * Filled by the driver picker, by initDataView, or by the company-type default in initView. It
     * is sent only when non-empty.
     */
    String driverID;
    String relationTypeID;
    String strVehicleMode;
    /**
     * Set in initView to a fixed dictionary code and written into the payload as "vehicleMode" at
     * that point.
     */
    String strniVehicleMode;
    ArrayList<HashMap<String, Object>> list = new ArrayList<>();
    /**
     * Set in onCreate for edit mode. setResultJsonData reads it to choose the result code and the
     * exit animation.
     */
    private boolean _bIsUpdate = false;

    /**
     * Order matters here: picList must exist before initDataView writes into it, and initView must
     * bind the views before initDataView fills them. showOrHide's reply later rebuilds the grid
     * from picList.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicle_add);
        ctx = this;
        act = this;
        picView = (GridView) findViewById(R.id.picList);
        picList = Utils.getVehiclePicList();
        dialog = Utils.showLoadingDialog("正在识别图片中",this);
        // Service number 401 matches the NiuAsyncHttp created in doCommit, so this parser's data
        // forms the save request.
        _niuDataParser = new NiuDataParser(401);
        _vehicleInfo = (VehicleInfo2) getIntent().getSerializableExtra("VehicleInfo");
        _teamName = getIntent().getStringExtra("teamName");
        // May be null when the caller passes no team. prepareSubmitData then leaves "arrTeamID" as
        // initDataView set it.
        teamID = getIntent().getStringExtra("teamID");
        initView();
        if (_vehicleInfo != null) {
            _bIsUpdate = true;
            // Only edit mode puts vehicleID into the payload; an add request goes out without it.
            _niuDataParser.setData("vehicleID", _vehicleInfo.getVehicleID());
            initDataView();
        }
        // The 6010 request is sent after the views are bound, because its response hides and shows
        // them and creates the picture adapter.
        showOrHide();

        // One parameter map with "type" set to "car_type" is added to arrPara. The niCarType
        // picker sends arrPara to the network dictionary lookup.
        HashMap<String, Object> para = new HashMap<>();
        para.put("type", "car_type");
        arrPara.add(para);
    }

    /**
     * Copies _vehicleInfo into the form, so it needs a non-null _vehicleInfo and views already
     * bound by initView. Only non-empty values are written, so empty fields keep their layout
     * defaults.
     */
    private void initDataView() {
        if (_vehicleInfo.getDrivingLicenseInfo() != null) {
            driveringLicenseInfo = _vehicleInfo.getDrivingLicenseInfo();
            // Positions 0 to 2 of picList receive the three licence image URLs. Any slot that gets
            // data here passes doCommit's required-image check without a new upload.
            if (!TextUtils.isEmpty(driveringLicenseInfo.getDrivingLicensePhotoUrl())) picList.get(0).setData(driveringLicenseInfo.getDrivingLicensePhotoUrl());
            if (!TextUtils.isEmpty(driveringLicenseInfo.getDriveringLicenseFrontUrl())) picList.get(1).setData(driveringLicenseInfo.getDriveringLicenseFrontUrl());
            if (!TextUtils.isEmpty(driveringLicenseInfo.getDriveringLicenseBackUrl())) picList.get(2).setData(driveringLicenseInfo.getDriveringLicenseBackUrl());
            if (!TextUtils.isEmpty(driveringLicenseInfo.getDriveringLicenseFileNo())) fileNo.setEditContent(driveringLicenseInfo.getDriveringLicenseFileNo());
            if (!TextUtils.isEmpty(driveringLicenseInfo.getDriveringLicenseFileNo())) fileNo.setEditContent(driveringLicenseInfo.getDriveringLicenseFileNo());
            // Date items take their value through setExtContent, the same slot the date pop-ups
            // write to and prepareSubmitData reads back through getExtContentText.
            if (!TextUtils.isEmpty(driveringLicenseInfo.getRegisterDate())) registerDate.setExtContent(driveringLicenseInfo.getRegisterDate());
            if (!TextUtils.isEmpty(driveringLicenseInfo.getIssueDate())) issueDate.setExtContent(driveringLicenseInfo.getIssueDate());
            if (!TextUtils.isEmpty(driveringLicenseInfo.getGrossMass())) grossMass.setEditContent(driveringLicenseInfo.getGrossMass());
            if (!TextUtils.isEmpty(driveringLicenseInfo.getVin())) carSbm.setEditContent(driveringLicenseInfo.getVin());
            if (!TextUtils.isEmpty(driveringLicenseInfo.getUseCharacter())) carSyType.setEditContent(driveringLicenseInfo.getUseCharacter());
            if (!TextUtils.isEmpty(driveringLicenseInfo.getOwner())) niCarOwner.setEditContent(driveringLicenseInfo.getOwner());
            if (!TextUtils.isEmpty(driveringLicenseInfo.getBrandModel())) brandModel.setEditContent(driveringLicenseInfo.getBrandModel());
            if (!TextUtils.isEmpty(driveringLicenseInfo.getEngineNo())) engineNo.setEditContent(driveringLicenseInfo.getEngineNo());
        }
        // The remaining slot positions are fixed: 3 for the road transport photo, 4 to 7 for the
        // archive documents, 8 for the alignment protocol and 9 for the person-and-vehicle photo.
        if (!TextUtils.isEmpty(_vehicleInfo.getRoadTransportBusinessLicensePhotoUrl())) picList.get(3).setData(_vehicleInfo.getRoadTransportBusinessLicensePhotoUrl());
        if (_vehicleInfo.getVehicleArchivesInfo() != null) {
            // The field is replaced by the vehicle's own archive object and, at the end of this
            // method, put into the payload.
            vehicleArchivesInfo = _vehicleInfo.getVehicleArchivesInfo();
            if (!TextUtils.isEmpty(vehicleArchivesInfo.getRegistraterCertificateUrl())) picList.get(4).setData(vehicleArchivesInfo.getRegistraterCertificateUrl());
            if (!TextUtils.isEmpty(vehicleArchivesInfo.getInspectionCertificateUrl())) picList.get(5).setData(vehicleArchivesInfo.getInspectionCertificateUrl());
            if (!TextUtils.isEmpty(vehicleArchivesInfo.getPurchaseTaxUrl())) picList.get(6).setData(vehicleArchivesInfo.getPurchaseTaxUrl());
            if (!TextUtils.isEmpty(vehicleArchivesInfo.getPurchaseInvoiceUrl())) picList.get(7).setData(vehicleArchivesInfo.getPurchaseInvoiceUrl());
        }
        if (!TextUtils.isEmpty(_vehicleInfo.getAlignmentProtocolPhotoUrl())) picList.get(8).setData(_vehicleInfo.getAlignmentProtocolPhotoUrl());
        if (!TextUtils.isEmpty(_vehicleInfo.getManVehiclePhotoUrl())) picList.get(9).setData(_vehicleInfo.getManVehiclePhotoUrl());
        // The vehicle's CarInfo replaces the default, so dictionary ids already stored in it are
        // kept unless a picker result overwrites them.
        if (_vehicleInfo.getCarInfo2() != null) {
            carInfo = _vehicleInfo.getCarInfo2();
            if (!TextUtils.isEmpty(carInfo.getVehicleCode())) niVehicleNumber.setEditContent(carInfo.getVehicleCode());
            if (!TextUtils.isEmpty(carInfo.getVehicleCodeColorDesc())) niCarColor.setContents(carInfo.getVehicleCodeColorDesc());
            if (!TextUtils.isEmpty(carInfo.getType())) niCarType.setContents(carInfo.getType());
            if (!TextUtils.isEmpty(carInfo.getLength())) lengthID.setContents(carInfo.getLength());
            if (!TextUtils.isEmpty(carInfo.getWidth())) widthID.setContents(carInfo.getWidth());
            if (!TextUtils.isEmpty(carInfo.getTonnage())) tonnage.setEditContent(carInfo.getTonnage());
            if (!TextUtils.isEmpty(carInfo.getVolume())) volume.setEditContent(carInfo.getVolume());
            if (!TextUtils.isEmpty(carInfo.getVehicleEnergyTypeDesc())) vehicleType.setContents(carInfo.getVehicleEnergyTypeDesc());
        }
        // The settlement fields are filled for display only. Their payload keys are set later from
        // these items' text by prepareSubmitData, and settleCompanyID is set at the end of this
        // method.
        if (!TextUtils.isEmpty(_vehicleInfo.getSettleCompanyName())) selectSettle.setContents(_vehicleInfo.getSettleCompanyName()); //结算公司
        if (!TextUtils.isEmpty(_vehicleInfo.getSettleCompanyBankAccount())) bankCardNumber.setContents(_vehicleInfo.getSettleCompanyBankAccount()); //银行账号
        if (!TextUtils.isEmpty(_vehicleInfo.getSettleCompanyBankAccountName())) bankAccName.setContents(_vehicleInfo.getSettleCompanyBankAccountName()); //银行户名
        if (!TextUtils.isEmpty(_vehicleInfo.getSettleCompanyOpeningBank())) bankName.setContents(_vehicleInfo.getSettleCompanyOpeningBank());// 开户银行
        if (!TextUtils.isEmpty(_vehicleInfo.getSettleCompanyReserveMobile())) settleCompanyReserveMobile.setContents(_vehicleInfo.getSettleCompanyReserveMobile());// 预留电话
        if (!TextUtils.isEmpty(_vehicleInfo.getRoadTranCertCode())) roadTransportCertificateNumber.setEditContent(_vehicleInfo.getRoadTranCertCode()); //道路运输证
        if (!TextUtils.isEmpty(_vehicleInfo.getRoadTranCertAvailableDate())) roadTranCertCodeTime.setExtContent(_vehicleInfo.getRoadTranCertAvailableDate()); //道路运输证有效时间
        if (!TextUtils.isEmpty(_vehicleInfo.getDeviceCode())) deviceCode.setEditContent(_vehicleInfo.getDeviceCode());//记录仪编号

        //显示运输队列表
        if (_vehicleInfo.getArrVehicleAbstractTeamInfo() != null && _vehicleInfo.getArrVehicleAbstractTeamInfo().size() > 0) {
            String teamName = "";
            // Every team id goes into arrTeamID, and the names are joined with commas. For
            // example, teams named A and B give "A,B": the first pass sees an empty teamName and
            // assigns "A", the second appends ",B".
            for (int i = 0; i < _vehicleInfo.getArrVehicleAbstractTeamInfo().size(); i++) {
                arrTeamID.add(((VehicleAbstractTeamInfo) _vehicleInfo.getArrVehicleAbstractTeamInfo().get(i)).getTeamID());
                if (!teamName.equals("")) {
                    teamName = teamName + "," + ((VehicleAbstractTeamInfo) _vehicleInfo.getArrVehicleAbstractTeamInfo().get(i)).getTeamName();
                } else {
                    teamName = ((VehicleAbstractTeamInfo) _vehicleInfo.getArrVehicleAbstractTeamInfo().get(i)).getTeamName();
                }
            }
            niTransportName.setContents(teamName);
        }

        if (_vehicleInfo.getDefaultDriverInfo() != null && !TextUtils.isEmpty(_vehicleInfo.getDefaultDriverInfo().getName()))
            niDefaultDriver.setContents(_vehicleInfo.getDefaultDriverInfo().getName());
        if (!TextUtils.isEmpty(_vehicleInfo.getRelationType())){
            // A relation type equal to the literal code shows the first label. Any other non-empty
            // value shows the second label; relationTypeID keeps the raw code.
            relationType.setContents(_vehicleInfo.getRelationType().equals("2711010")?"外协载具":"自有载具");
        }
        //显示城市列表
        if (_vehicleInfo.getArrCityInfo() != null && _vehicleInfo.getArrCityInfo().size() > 0) {
            ArrayList<CityInfo> arrCityInfo = _vehicleInfo.getArrCityInfo();
            // Only cities with a non-empty name become rows, and their names are shortened by
            // DisplayUtils.getCityShortName before display.
            mlvCarToCityEdit.setVisibility(View.VISIBLE);
            for (int i = 0; i < arrCityInfo.size(); i++) {
                CityInfo cityInfo = arrCityInfo.get(i);
                if (!TextUtils.isEmpty(cityInfo.getCityName())) {
                    HashMap<String, String> hmFeesInfo = new HashMap<>();
                    hmFeesInfo.put("CityName", DisplayUtils.getCityShortName(cityInfo.getCityName()));
                    hmFeesInfo.put("CityCode", cityInfo.getCityCode());
                    _toCityEditList.add(hmFeesInfo);
                }
            }
            // The adapter holds the same _toCityEditList instance, so notifying it is enough to
            // show the rows just added.
            _editAdapter.notifyDataSetChanged();
        }
        if (!TextUtils.isEmpty(_vehicleInfo.getSettleCompanyID())) //结算公司
            settleCompanyID = _vehicleInfo.getSettleCompanyID();

        if (_vehicleInfo.getDefaultDriverInfo()!=null&&!TextUtils.isEmpty(_vehicleInfo.getDefaultDriverInfo().getDriverID()))
            driverID = _vehicleInfo.getDefaultDriverInfo().getDriverID();

        if (!TextUtils.isEmpty(_vehicleInfo.getRelationType()))
            relationTypeID = _vehicleInfo.getRelationType();

        // The same arrTeamID list object is stored in the payload. Later clear and add calls in
        // prepareSubmitData or onActivityResult therefore change what this key holds, as long as
        // the parser keeps the reference.
        _niuDataParser.setData("arrTeamID", arrTeamID);
        _niuDataParser.setData("vehicleArchivesInfo", vehicleArchivesInfo);

    }

    /**
     * 从网络获取是否显示与是否是必填参数
     */
    private void showOrHide(){
        // This local parser shadows the field, so the configuration request never touches the save
        // payload. It needs NiuApplication to already hold company info, because getCompanyID is
        // called on it without a check.
        NiuDataParser _niuDataParser = new NiuDataParser(6010);
        NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(6010, this);
        _niuDataParser.setData("companyId",NiuApplication.getInstance().getCompanyInfo().getCompanyID());
        _niuDataParser.setData("documentType","1133200");
        niuAsyncHttp.doCommunicate(_niuDataParser.getData());
    }

    private void initView() {
        // Each chooser carries its own request code, which is how onActivityResult knows which
        // document slot a returned image belongs to.
        _niuImagerRunning = new NiuImager(this, REQUEST_CODE_RUNNING);
        // Only this chooser gets crop type 10 and a drivers_license hint image; its result also
        // triggers OCR.
        _niuImagerRunning.setCropType(10);
        _niuImagerRunning.setImgInfo(true, R.drawable.drivers_license);
        driveringLicenseFrontUrl = new NiuImager(this, REQUEST_CODE_DLF);
        driveringLicenseBackUrl = new NiuImager(this, REQUEST_CODE_DLB);
        _niuImagerRoadTransportBusinessLicensePhotoID = new NiuImager(this, ROAD_TRANSPORT);
        _niuImagerQualificationCertificateFileID = new NiuImager(this, REQUEST_QUALIFICATION);
        niuImagerInspectionCertificateID = new NiuImager(this, REQUEST_INSPECTION);
        niuImagerpurchaseTaxID = new NiuImager(this, REQUEST_TAX);
        niuImagerpurchaseInvoiceID = new NiuImager(this, REQUEST_INVOICE);
        _niuImagerCarGkPhotoID = new NiuImager(this, REQUEST_CODE_GK);
        niuImagermanVehiclePhotoID = new NiuImager(this, REQUEST_MAN_VEHICLE);

        // Edit mode shows a fixed edit title; add mode uses the activity's own title.
        if (_vehicleInfo != null) ((TextView) findViewById(R.id.activity_title)).setText("修改车船");
        else ((TextView) findViewById(R.id.activity_title)).setText(getTitle());
        View btn_cancel_activity = findViewById(R.id.btn_cancel_activity);
        View btn_save_activity = findViewById(R.id.btn_save_activity);

        niVehicleMode = (NiuItem) findViewById(R.id.niVehicleMode);
        fileNo = (NiuItem) findViewById(R.id.fileNo);
        niVehicleNumber = (NiuItem) findViewById(R.id.niVehicleNumber);
        registerDate = (NiuItem) findViewById(R.id.registerDate);
        issueDate = (NiuItem) findViewById(R.id.issueDate);
        carSbm = (NiuItem) findViewById(R.id.carSbm);
        grossMass = (NiuItem) findViewById(R.id.grossMass);


        vehicleType = (NiuItem) findViewById(R.id.vehicleType);

        niCarColor = (NiuItem) findViewById(R.id.niCarColor);
        niCarOwner = (NiuItem) findViewById(R.id.niCarOwner);

        carSyType = (NiuItem) findViewById(R.id.carSyType);
        niCarType = (NiuItem) findViewById(R.id.niCarType);
        lengthID = (NiuItem) findViewById(R.id.lengthID);
        widthID = (NiuItem) findViewById(R.id.widthID);

        tonnage = (NiuItem) findViewById(R.id.tonnage);
        volume = (NiuItem) findViewById(R.id.volume);
        deviceCode = (NiuItem) findViewById(R.id.deviceCode);
        brandModel = (NiuItem) findViewById(R.id.brandModel);
        engineNo = (NiuItem) findViewById(R.id.engineNo);
        //结算公司
        selectSettle = (NiuItem) findViewById(R.id.selectSettle);
        bankCardNumber = (NiuItem) findViewById(R.id.bankCardNumber);
        bankAccName = (NiuItem) findViewById(R.id.bankAccName);
        bankName = (NiuItem) findViewById(R.id.bankName);
        settleCompanyReserveMobile = (NiuItem) findViewById(R.id.settleCompanyReserveMobile);


        roadTransportCertificateNumber = (NiuItem) findViewById(R.id.roadTransportCertificateNumber);
        roadTranCertCodeTime = (NiuItem) findViewById(R.id.roadTranCertCodeTime);

        niTransportName = (NiuItem) findViewById(R.id.niTransportName);
        niDefaultDriver = (NiuItem) findViewById(R.id.niVehicleDefaultDriver);

        niAddCites = (NiuItem) findViewById(R.id.niAddCites);
        mlvCarToCityEdit = (MiniListView) findViewById(R.id.mlvCarToCityEdit);
        btnGo = (Button) findViewById(R.id.btnGo);

        relationType = (NiuItem) findViewById(R.id.relationType);

        // The bank and reserve-mobile fields cannot be typed into. They are filled only from the
        // chosen settlement company in onActivityResult or from the edited vehicle.
        settleCompanyReserveMobile.getEditText().setEnabled(false);
        bankCardNumber.getEditText().setEnabled(false);
        bankAccName.getEditText().setEnabled(false);
        bankName.getEditText().setEnabled(false);


        // Each of these views routes through onClick. The text-only items such as tonnage or
        // engineNo are not registered, so tapping them does not go through onClick.
        relationType.setOnClickListener(this);
        niTransportName.setOnClickListener(this);
        niAddCites.setOnClickListener(this);
        btn_cancel_activity.setOnClickListener(this);
        btn_save_activity.setOnClickListener(this);
        selectSettle.setOnClickListener(this);
        widthID.setOnClickListener(this);
        niCarColor.setOnClickListener(this);
        vehicleType.setOnClickListener(this);
        issueDate.setOnClickListener(this);
        registerDate.setOnClickListener(this);
        niVehicleMode.setOnClickListener(this);
        niCarType.setOnClickListener(this);
        lengthID.setOnClickListener(this);
        roadTranCertCodeTime.setOnClickListener(this);
        niDefaultDriver.setOnClickListener(this);
        btnGo.setOnClickListener(this);

        // Add mode starts with a default label and a fixed vehicle mode code in the payload. A
        // later pick from the vehicle-mode dictionary changes only the label.
        niVehicleMode.setContents("车辆");
        strniVehicleMode = "1071000";
        _niuDataParser.setData("vehicleMode", strniVehicleMode);

        // The custom plate keyboard is bound to the plate EditText; onClick and onKeyDown hide it
        // through this same instance.
        keyboardUtil = new KeyboardUtil(act, ctx, (EditText) niVehicleNumber._edit);
        niVehicleNumber._edit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // cancelDel is set after a vehicle-mode pick, so the first touch after that clears
                // the plate text once and then resets the flag.
                if (cancelDel) {
                    ((EditText) niVehicleNumber._edit).setText("");
                    cancelDel = false;
                }
                ((EditText) niVehicleNumber._edit).setTextColor(getResources().getColor(R.color.g1));
                // The keyboard variant depends on whether the plate already has at least one
                // character: showKeyboard2 when it does, showKeyboard when the field is empty.
                if (niVehicleNumber.getEditContent().length() >= 1) {
                    keyboardUtil.showKeyboard2();
                } else {
                    keyboardUtil.showKeyboard();
                }
                // Returning false leaves the touch unconsumed, so the EditText still handles it as
                // usual.
                return false;
            }
        });

        // The adapter shares the _toCityEditList instance, so edits made by initDataView,
        // niAddCites and the city picker all reach the list view.
        _editAdapter = new ListViewEditAdapter(this, _toCityEditList);
        mlvCarToCityEdit.setAdapter(_editAdapter);

        // 该公司类型下默认司机取当前用户
        if (NiuApplication.getInstance().getCompanyInfo() != null && !TextUtils.isEmpty(NiuApplication.getInstance().getCompanyInfo().getCompanyType())
                && NiuApplication.getInstance().getCompanyInfo().getCompanyType().equals("2541030")) {
            // Only for the literal company type compared here, the current user's driver id and
            // user name become the default driver. The name is shown only if the driver item is
            // visible.
            if (!TextUtils.isEmpty(NiuApplication.getInstance().getUserInfo().getDriverID())) driverID = NiuApplication.getInstance().getUserInfo().getDriverID();

            if (!TextUtils.isEmpty(NiuApplication.getInstance().getUserInfo().getUserName()) && findViewById(R.id.niVehicleDefaultDriver).getVisibility() == View.VISIBLE)
                ((NiuItem) findViewById(R.id.niVehicleDefaultDriver)).setContents(NiuApplication.getInstance().getUserInfo().getUserName());
        }
    }

    /**
     * Team ids for the payload. initDataView fills it from the edited vehicle, REQUEST_CODE_TEAM
     * clears it, and prepareSubmitData replaces it with teamID when one is set.
     */
    private List<String> arrTeamID = new ArrayList<>();

    /**
     * Starts as an empty object. Only initDataView replaces it and puts it into the payload;
     * otherwise prepareSubmitData adds an empty one.
     */
    private VehicleArchivesInfo vehicleArchivesInfo = new VehicleArchivesInfo();

    private int clickItemPosition = 0;

    /**
     * Public setter for the city row whose picker is open. It must be called before the
     * REQUEST_CODE_CAR_CITES result arrives, because that result is written to this row.
     */
    public void setClickItemPosition(int position) {
        clickItemPosition = position;
    }

    /**
     * A body code of zero or more counts as success and finishes the activity. Any other body,
     * including a null response, re-enables both save buttons, shows the server message and makes
     * the form container visible again.
     */
    public void setResultJsonData(JsonObject resultData) {

        JsonObject jsonBody = null;
        if (resultData != null) jsonBody = (JsonObject) resultData.get("body");
        if (jsonBody != null && jsonBody.get("code").getAsInt() >= 0) {
            // Edit mode returns result code 1 with an empty intent. Add mode returns RESULT_OK
            // with the launching intent and uses a slide-down exit animation.
            if (_bIsUpdate) {
                Intent intent = new Intent();
                this.setResult(1, intent);
                finish();
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
            } else {
                setResult(RESULT_OK, getIntent());
                finish();
                overridePendingTransition(R.anim.slide_none, R.anim.slide_down_out);
            }
        } else {
            findViewById(R.id.btn_save_activity).setEnabled(true);
            findViewById(R.id.btnGo).setEnabled(true);
            ViewUtils.alertMessage(this, jsonBody);
            findViewById(R.id.container).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Grid tile click handler, passed to PicListAdapter in showOrHideView. It reads the tile's tag
     * as "sign,index", stores the index in picIndex and opens the chooser that matches the sign.
     */
    private class MOnItemClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            String item = (String) v.getTag();
            // For example, the tag "purchaseTaxID,6" gives picIndex 6 and opens
            // niuImagerpurchaseTaxID. A sign that matches no branch only updates picIndex.
            picIndex = Integer.parseInt(item.split(",")[1]);
            String sign = item.split(",")[0];
            if (sign.equals("driveringLicensePhotoID")) {
                _niuImagerRunning.popImagerMenu();
            } else if (sign.equals("driveringLicenseFrontID")) {
                driveringLicenseFrontUrl.popImagerMenu();
            } else if (sign.equals("driveringLicenseBackID")) {
                driveringLicenseBackUrl.popImagerMenu();
            } else if (sign.equals("roadTransportCertificatePhotoID")) {
                _niuImagerRoadTransportBusinessLicensePhotoID.popImagerMenu();
            } else if (sign.equals("registraterCertificateID")) {
                _niuImagerQualificationCertificateFileID.popImagerMenu();
            } else if (sign.equals("inspectionCertificateID")) {
                niuImagerInspectionCertificateID.popImagerMenu();
            } else if (sign.equals("purchaseTaxID")) {
                niuImagerpurchaseTaxID.popImagerMenu();
            } else if (sign.equals("purchaseInvoiceID")) {
                niuImagerpurchaseInvoiceID.popImagerMenu();
            } else if (sign.equals("alignmentProtocolPhotoID")) {
                _niuImagerCarGkPhotoID.popImagerMenu();
            }else if(sign.equals("manVehiclePhotoID")) {
                niuImagermanVehiclePhotoID.popImagerMenu();
            }
        }
    }


    /**
     * The driver picker is handled whatever its result code; every other request is handled only
     * on RESULT_OK. That is why the driver case checks data for null and the others do not.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_DRIVER || resultCode == RESULT_OK) {
            // The plate keyboard is hidden before any result is applied, so it does not stay over
            // the updated form.
            if (keyboardUtil != null && keyboardUtil.isShow()) keyboardUtil.hideKeyboard();
            HashMap<String, Object> hashMap;
            switch (requestCode) {
                // A team pick replaces the previous teams: arrTeamID is emptied and
                // prepareSubmitData later refills it with only the new teamID.
                case REQUEST_CODE_TEAM:
                    arrTeamID.clear();
                    String teamName = data.getStringExtra("CHECKED_TEAM_NAME");
                    teamID = data.getStringExtra("CHECKED_TEAM_ID");
                    niTransportName.setContents(teamName);
                    break;
                case REQUEST_CODE_DRIVER:
                    if (data != null) {
                        DriverAbstractInfo _driverAbstractInfo = (DriverAbstractInfo) data.getSerializableExtra("DRIVER");
                        ((NiuItem) findViewById(R.id.niVehicleDefaultDriver)).setContents(_driverAbstractInfo.getName());
                        driverID = _driverAbstractInfo.getDriverID();
                    }
                    break;
                // Only the label and cancelDel change here, so the next touch on the plate field
                // clears the old plate text.
                case REQUEST_CODE_VEHICLE_MODE:
                    hashMap = (HashMap<String, Object>) data.getSerializableExtra("DICT_CHECKED_ITEM");
                    niVehicleMode.setContents((String) hashMap.get("dict_name"));
                    cancelDel = true;
                    break;
                case REQUEST_CODE_VEHICLE_MODE2:
                    hashMap = (HashMap<String, Object>) data.getSerializableExtra("DICT_CHECKED_ITEM");
                    vehicleType.setContents((String) hashMap.get("dict_name"));
                    carInfo.setVehicleEnergyType((String) hashMap.get("dict_id"));
                    break;
                case REQUEST_CODE_CAR_COLOR:
                    hashMap = (HashMap<String, Object>) data.getSerializableExtra("DICT_CHECKED_ITEM");
                    niCarColor.setContents((String) hashMap.get("dict_name"));
                    carInfo.setVehicleCodeColor((String) hashMap.get("dict_id"));
                    break;
                // Ids from the network dictionary are read with toString() rather than a String
                // cast, so a non-String id value still converts.
                case REQUEST_CAR_TYPE_NET:
                    hashMap = (HashMap<String, Object>) data.getSerializableExtra("DICT_CHECKED_ITEM");
                    niCarType.setContents((String) hashMap.get("dict_name"));
                    carInfo.setTypeID(hashMap.get("dict_id").toString());
                    break;
                case REQUEST_CODE_CAR_LENGTH:
                    //在字典选择器中的选择返回值为所选数据项，格式为map，key为数据库表中的字段名，例如现在定义变量hashMap = {col_name:数据名称,col_code:数据值}
                    hashMap = (HashMap<String, Object>) data.getSerializableExtra("DICT_CHECKED_ITEM");
                    lengthID.setContents((String) hashMap.get("dict_name"));
                    carInfo.setLengthID(hashMap.get("dict_id").toString());
                    break;
                case REQUEST_CODE_CAR_WIDTH:
                    hashMap = (HashMap<String, Object>) data.getSerializableExtra("DICT_CHECKED_ITEM");
                    widthID.setContents((String) hashMap.get("dict_name"));
                    carInfo.setWidthID(hashMap.get("dict_id").toString());
                    break;
                // Updates the row chosen through setClickItemPosition in place, storing the
                // returned code and a shortened city name, then refreshes the list.
                case REQUEST_CODE_CAR_CITES:
                    HashMap<String, String> hmFeesInfo = _toCityEditList.get(clickItemPosition);
                    hmFeesInfo.put("CityCode", data.getStringExtra("CITY_CODE"));
                    hmFeesInfo.put("CityName", DisplayUtils.getCityShortName(data.getStringExtra("CITES_NAME")));
                    _editAdapter.notifyDataSetChanged();
                    break;
                // Each empty company value clears its field and restores the field's hint text, so
                // no value from a previously chosen company stays on screen.
                case REQUEST_CODE_SETTLE:// 结算公司
                    companyInfo = (CompanyInfo) data.getSerializableExtra("companyInfo");
                    selectSettle.setContents(TextUtils.isEmpty(companyInfo.getCompanyName()) ? "" : companyInfo.getCompanyName());

                    if (!TextUtils.isEmpty(companyInfo.getBankAccount())) {
                        bankCardNumber.setContents(companyInfo.getBankAccount());
                    } else {
                        bankCardNumber.setContents("");
                        bankCardNumber.setDesc("银行账号");
                    }

                    if (!TextUtils.isEmpty(companyInfo.getBankAccountName())) {
                        bankAccName.setContents(companyInfo.getBankAccountName());
                    } else {
                        bankAccName.setContents("");
                        bankAccName.setDesc("银行户名");
                    }

                    if (!TextUtils.isEmpty(companyInfo.getOpeningBank())) {
                        bankName.setContents(companyInfo.getOpeningBank());
                    } else {
                        bankName.setContents("");
                        bankName.setDesc("开户银行");
                    }

                    if (!TextUtils.isEmpty(companyInfo.getResMobile())) {
                        settleCompanyReserveMobile.setContents(companyInfo.getResMobile());
                    } else {
                        settleCompanyReserveMobile.setContents("");
                        settleCompanyReserveMobile.setDesc("预留手机号");
                    }

                    // settleCompanyID is updated from this company even when the name is empty;
                    // prepareSubmitData sends it as is.
                    settleCompanyID = companyInfo.getCompanyID();

                    break;
                // Saves the path for upload, records it in the tapped slot, draws it in that grid
                // cell, then sends the same file to OCR to fill the licence fields.
                case REQUEST_CODE_RUNNING:
                    _strPhotoRunning = data.getStringExtra("IMAGE_PATH");
                    picList.get(picIndex).setData(data.getStringExtra("IMAGE_PATH"));
                    showImageView(picView.getChildAt(picIndex).findViewById(R.id.iv), picView.getChildAt(picIndex).findViewById(R.id.ll), data.getStringExtra("IMAGE_PATH"));
                    recVehicleLicense(this, _strPhotoRunning);
                    break;
                // The other image results follow one pattern: keep the path for the attachment,
                // store it in picList at picIndex, and draw it into the grid child at the same
                // index.
                case REQUEST_CODE_DLF:
                    _strPhotoDlf = data.getStringExtra("IMAGE_PATH");
                    picList.get(picIndex).setData(data.getStringExtra("IMAGE_PATH"));
                    showImageView(picView.getChildAt(picIndex).findViewById(R.id.iv), picView.getChildAt(picIndex).findViewById(R.id.ll), data.getStringExtra("IMAGE_PATH"));
                    break;
                case REQUEST_CODE_DLB:
                    _strPhotoDlb = data.getStringExtra("IMAGE_PATH");
                    picList.get(picIndex).setData(data.getStringExtra("IMAGE_PATH"));
                    showImageView(picView.getChildAt(picIndex).findViewById(R.id.iv), picView.getChildAt(picIndex).findViewById(R.id.ll), data.getStringExtra("IMAGE_PATH"));
                    break;
                case ROAD_TRANSPORT:
                    _strPhotoTransport = data.getStringExtra("IMAGE_PATH");
                    picList.get(picIndex).setData(data.getStringExtra("IMAGE_PATH"));
                    showImageView(picView.getChildAt(picIndex).findViewById(R.id.iv), picView.getChildAt(picIndex).findViewById(R.id.ll), data.getStringExtra("IMAGE_PATH"));
                    break;
                case REQUEST_QUALIFICATION:
                    _strPhotoQualification = data.getStringExtra("IMAGE_PATH");
                    picList.get(picIndex).setData(data.getStringExtra("IMAGE_PATH"));
                    showImageView(picView.getChildAt(picIndex).findViewById(R.id.iv), picView.getChildAt(picIndex).findViewById(R.id.ll), data.getStringExtra("IMAGE_PATH"));
                    break;
                case REQUEST_INSPECTION:
                    _strPhotoInspection = data.getStringExtra("IMAGE_PATH");
                    picList.get(picIndex).setData(data.getStringExtra("IMAGE_PATH"));
                    showImageView(picView.getChildAt(picIndex).findViewById(R.id.iv), picView.getChildAt(picIndex).findViewById(R.id.ll), data.getStringExtra("IMAGE_PATH"));
                    break;
                case REQUEST_TAX:
                    _strPhotoTax = data.getStringExtra("IMAGE_PATH");
                    picList.get(picIndex).setData(data.getStringExtra("IMAGE_PATH"));
                    showImageView(picView.getChildAt(picIndex).findViewById(R.id.iv), picView.getChildAt(picIndex).findViewById(R.id.ll), data.getStringExtra("IMAGE_PATH"));
                    break;
                case REQUEST_INVOICE:
                    _strPhotoInvoce = data.getStringExtra("IMAGE_PATH");
                    picList.get(picIndex).setData(data.getStringExtra("IMAGE_PATH"));
                    showImageView(picView.getChildAt(picIndex).findViewById(R.id.iv), picView.getChildAt(picIndex).findViewById(R.id.ll), data.getStringExtra("IMAGE_PATH"));
                    break;
                case REQUEST_CODE_GK:
                    _strPhotoGk = data.getStringExtra("IMAGE_PATH");
                    picList.get(picIndex).setData(data.getStringExtra("IMAGE_PATH"));
                    showImageView(picView.getChildAt(picIndex).findViewById(R.id.iv), picView.getChildAt(picIndex).findViewById(R.id.ll), data.getStringExtra("IMAGE_PATH"));
                    break;
                case REQUEST_MAN_VEHICLE:
                    _strPhotoManVehicle = data.getStringExtra("IMAGE_PATH");
                    picList.get(picIndex).setData(data.getStringExtra("IMAGE_PATH"));
                    showImageView(picView.getChildAt(picIndex).findViewById(R.id.iv), picView.getChildAt(picIndex).findViewById(R.id.ll), data.getStringExtra("IMAGE_PATH"));
                    break;
                case REQUEST_CODE_CAR_RELATION:
                    hashMap = (HashMap<String, Object>) data.getSerializableExtra("DICT_CHECKED_ITEM");
                    relationType.setContents((String) hashMap.get("dict_name"));
                    relationTypeID = hashMap.get("dict_id").toString();
                    break;
                default:
                    break;
            }
        }
    }

    String teamID;

    /**
     * The custom keyboard is hidden on every click, before the switch picks the action.
     */
    @Override
    public void onClick(View v) {
        if (keyboardUtil != null) keyboardUtil.hideKeyboard();
        switch (v.getId()) {
            //	运输队
            case R.id.niTransportName:
                Intent intent2 = new Intent(this, VehicleTeamListActivity.class);
                intent2.putExtra("isPublic", true);
                startActivityForResult(intent2, REQUEST_CODE_TEAM);
                break;
            case R.id.niVehicleMode:
                NiuApplication.getInstance().getDictSelectedItem(this, true, "carrier_mode", "", REQUEST_CODE_VEHICLE_MODE);
                break;
            case R.id.registerDate:
                // Creating the pop-up is enough to show it; the overridden returnDate writes the
                // chosen date back into the item it was opened from.
                new SelectDateTimePopWin(this, registerDate.getExtContentText(), findViewById(R.id.container), "yyyy-MM-dd") {
                    @Override
                    public void returnDate(String date) {
                        registerDate.setExtContent(date);
                    }
                };
                break;
            case R.id.issueDate:
                new SelectDateTimePopWin(this, issueDate.getExtContentText(), findViewById(R.id.container), "yyyy-MM-dd") {
                    @Override
                    public void returnDate(String date) {
                        issueDate.setExtContent(date);
                    }
                };
                break;
            case R.id.niCarColor:
                NiuApplication.getInstance().getDictSelectedItem(this, true, "vehicle_code_color", "", REQUEST_CODE_CAR_COLOR);
                break;
            case R.id.niCarType:
                // The car type list comes from the network lookup with arrPara, filled in
                // onCreate, rather than from the local dictionary.
                NiuApplication.getInstance().getDictSelectedItemByNetwork(this, true, "car_type_net", arrPara, "",REQUEST_CAR_TYPE_NET);
                break;
            case R.id.lengthID:
                NiuApplication.getInstance().getDictSelectedItem(this, true, "car_length", "", REQUEST_CODE_CAR_LENGTH);
                break;
            case R.id.widthID:
                NiuApplication.getInstance().getDictSelectedItem(this, true, "car_width", "", REQUEST_CODE_CAR_WIDTH);
                break;
            case R.id.vehicleType:
                NiuApplication.getInstance().getDictSelectedItem(this, true, "vehicle_mode", "", REQUEST_CODE_VEHICLE_MODE2);
                break;
            case R.id.selectSettle:// 结算公司
                Intent intent4 = new Intent(this, SettleSelectorActiviy.class);
                startActivityForResult(intent4, REQUEST_CODE_SETTLE);
                break;
            case R.id.roadTranCertCodeTime:// 运输证有效期
                new SelectDateTimePopWin(this, roadTranCertCodeTime.getExtContentText(), findViewById(R.id.container), "yyyy-MM-dd") {
                    @Override
                    public void returnDate(String date) {
                        roadTranCertCodeTime.setExtContent(date);
                    }
                };
                break;
            case R.id.niVehicleDefaultDriver:
                // The selector opens with an empty HIS_ID and a fixed fromActivity value; its
                // result is the only one onActivityResult accepts regardless of result code.
                Intent intent_driver = new Intent(this, DriverSelectorActivity.class);
                intent_driver.putExtra("HIS_ID", "");
                intent_driver.putExtra("fromActivity", "DispatchCreatorActivity");
                startActivityForResult(intent_driver, REQUEST_CODE_DRIVER);
                break;
            case R.id.relationType:
                NiuApplication.getInstance().getDictSelectedItem(this, true, "relation_type_vehicle", "", REQUEST_CODE_CAR_RELATION);
                break;
            // Adds an empty row and makes the list visible if it was gone; the user fills the city
            // later through the row's picker.
            case R.id.niAddCites:
                if ((mlvCarToCityEdit.getVisibility() == View.GONE)) mlvCarToCityEdit.setVisibility(View.VISIBLE);
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("CityCode", "");
                hashMap.put("CityName", "");
                _toCityEditList.add(hashMap);
                _editAdapter.notifyDataSetChanged();
                break;
            // Both buttons save. An edited vehicle whose certification flag is TRUE must be
            // confirmed in a dialog first; a null flag counts as not certified.
            case R.id.btnGo:
            case R.id.btn_save_activity:
                if (_vehicleInfo != null) {
                    if (_vehicleInfo.getIsCertification() != null && _vehicleInfo.getIsCertification()) {
                        showCertificationDialog();
                    } else {
                        doCommit();
                    }
                } else {
                    doCommit();
                }
                break;
            case R.id.btn_cancel_activity:
                // When launched with Show_Vehicle_Add true, cancelling still returns RESULT_OK
                // with that flag set, so the caller can tell this exit apart.
                if (getIntent().getBooleanExtra("Show_Vehicle_Add", false)) {
                    Intent it = new Intent();
                    it.putExtra("Show_Vehicle_Add", true);
                    setResult(RESULT_OK, it);
                }
                finish();
                overridePendingTransition(R.anim.slide_none, R.anim.slide_down_out);
                break;
            default:
                break;
        }
    }

    /**
     * Validates in order: form items through ViewUtils.doVerify, then the city rows when the
     * configuration requires them, then the required images, then the plate length. Only after
     * every check passes does it show progress and send service 401.
     */
    private void doCommit() {
        // prepareSubmitData adds the attachments again on every call, so the list is cleared first
        // to start each attempt afresh after a failed save.
        _niuDataParser.getAttachmentFiles().clear();
        boolean isNeedArrCity=false;
        // Cities count as required only when the "cityCode" entry is both shown and required.
        // Before the configuration arrives resultListData is null and the loop does not run.
        for (int i = 0; resultListData != null && i < resultListData.size(); i++) {
            if(resultListData.get(i).getObjAttr().equals("cityCode")&&resultListData.get(i).isShow()&&resultListData.get(i).isRequired()){
                isNeedArrCity = true;
            }
        }
        if(ViewUtils.doVerify(this)){
            if(isNeedArrCity){
                if(!doVerifyListItem()){
                    return;
                }
            }
            // A slot counts as filled when its data is non-null and non-empty, whether that is a
            // URL from the edited vehicle or a path chosen now.
            for (int i = 0; i < picList.size(); i++) {
                if (picList.get(i).isMust() && (picList.get(i).getData() == null || picList.get(i).getData().equals(""))) {
                    ToastUtils.showToast("请检查必填图片是否选择");
                    return;
                }
            }
            // The trimmed plate must be exactly 7 or 8 characters long. For example, a 7-character
            // plate passes, while a 6- or 9-character one shows the toast and stops the save.
            if (niVehicleNumber.getEditContent().toString().trim().length() != 8 && niVehicleNumber.getEditContent().toString().trim().length() != 7) {
                Toast.makeText(this, "请检查输入的车牌是否正确", Toast.LENGTH_LONG).show();
                return;
            }
        } else {
            return;
        }

        // The progress bar is shown before the request starts. The failure branch of
        // setResultJsonData makes the container visible and re-enables the save buttons.
        findViewById(R.id.progress_bar).setVisibility(View.VISIBLE);

        prepareSubmitData();
        NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(401, this);
        niuAsyncHttp.doCommunicate(_niuDataParser);
    }

    /**
     * Copies the form into the payload objects. A field whose trimmed text is empty is skipped, so
     * in edit mode clearing a field leaves the value already held in carInfo or
     * driveringLicenseInfo.
     */
    private void prepareSubmitData() {

        if (!TextUtils.isEmpty(fileNo.getEditContent().toString().trim()))
            driveringLicenseInfo.setDriveringLicenseFileNo(fileNo.getEditContent().toString().trim());//档案编号

        if (!TextUtils.isEmpty(niVehicleNumber.getEditContent().toString().trim()))
            carInfo.setVehicleCode(niVehicleNumber.getEditContent().toString().trim());//车牌号

        if (!TextUtils.isEmpty(registerDate.getExtContentText().toString().trim()))
            driveringLicenseInfo.setRegisterDate(registerDate.getExtContentText().toString().trim());//注册日期

        if (!TextUtils.isEmpty(issueDate.getExtContentText().toString().trim()))
            driveringLicenseInfo.setIssueDate(issueDate.getExtContentText().toString().trim());//发证日期

        if (!TextUtils.isEmpty(grossMass.getEditContent().toString().trim()))
            driveringLicenseInfo.setGrossMass(grossMass.getEditContent().toString().trim());//总质量

        if (!TextUtils.isEmpty(carSbm.getEditContent().toString().trim()))
            driveringLicenseInfo.setVin(carSbm.getEditContent().toString().trim());//识别代码
        if (!TextUtils.isEmpty(carSyType.getEditContent().toString().trim()))
            driveringLicenseInfo.setUseCharacter(carSyType.getEditContent().toString().trim());//使用性质
        if (!TextUtils.isEmpty(niCarOwner.getEditContent().toString().trim()))
            driveringLicenseInfo.setOwner(niCarOwner.getEditContent().toString().trim());//所有人
        if (!TextUtils.isEmpty(tonnage.getEditContent().toString().trim()))
            carInfo.setTonnage(tonnage.getEditContent().toString().trim());//承载吨位
        if (!TextUtils.isEmpty(volume.getEditContent().toString().trim()))
            carInfo.setVolume(volume.getEditContent().toString().trim());//货厢容积
        if (!TextUtils.isEmpty(brandModel.getEditContent().toString().trim()))
            driveringLicenseInfo.setBrandModel(brandModel.getEditContent().toString().trim());//品牌型号
        if (!TextUtils.isEmpty(engineNo.getEditContent().toString().trim()))
            driveringLicenseInfo.setEngineNo(engineNo.getEditContent().toString().trim());//发动机号

        //结算公司
        _niuDataParser.setData("settleCompanyID", settleCompanyID);

        //非必填
        if (!TextUtils.isEmpty(bankCardNumber.getContentText().toString().trim()))
            _niuDataParser.setData("settleCompanyBankAccount", bankCardNumber.getContentText().toString().trim());//银行账号
        if (!TextUtils.isEmpty(bankAccName.getContentText().toString().trim()))
            _niuDataParser.setData("settleCompanyBankAccountName", bankAccName.getContentText().toString().trim());//银行户名
        if (!TextUtils.isEmpty(bankName.getContentText().toString().trim()))
            _niuDataParser.setData("settleCompanyOpeningBank", bankName.getContentText().toString().trim());//开户银行
        if (!TextUtils.isEmpty(settleCompanyReserveMobile.getContentText().toString().trim()))
            _niuDataParser.setData("settleCompanyReserveMobile", settleCompanyReserveMobile.getContentText().toString().trim());//预留手机号

        if (!TextUtils.isEmpty(roadTransportCertificateNumber.getEditContent().toString().trim()))
            _niuDataParser.setData("roadTransportCertificateNumber", roadTransportCertificateNumber.getEditContent().toString().trim());//道路运输证
        if (!TextUtils.isEmpty(roadTranCertCodeTime.getExtContentText().toString().trim()))
            _niuDataParser.setData("roadTransportCertificateExpireDate", roadTranCertCodeTime.getExtContentText().toString().trim());//道路运输证有效期

        if (!TextUtils.isEmpty(deviceCode.getEditContent().toString().trim()))
            _niuDataParser.setData("deviceCode", deviceCode.getEditContent().toString().trim());//记录仪编号

        //提交运输队ID
        if (!TextUtils.isEmpty(teamID)) {
            arrTeamID.clear();
            arrTeamID.add(teamID);
            _niuDataParser.setData("arrTeamID", arrTeamID);
        }
        if (!TextUtils.isEmpty(driverID))
            _niuDataParser.setData("driverID", driverID);
        if (!TextUtils.isEmpty(relationTypeID))
            _niuDataParser.setData("relationType", relationTypeID);


        //添加下发地到数据集中
        ArrayList<CityInfo> arrCityInfo = new ArrayList<>();
        for (int i = 0; i < _toCityEditList.size(); i++) {
            HashMap hashMap = _toCityEditList.get(i);
            if (!TextUtils.isEmpty(hashMap.get("CityCode").toString())) {
                String cityCode = hashMap.get("CityCode").toString();
                CityInfo cityInfos = new CityInfo();
                cityInfos.setCityCode(cityCode);
                arrCityInfo.add(cityInfos);
            }
        }
        _niuDataParser.setData("arrCityInfo", arrCityInfo);

        // Set after all the field copies above, so the payload carries the objects as just
        // updated.
        _niuDataParser.setData("drivingLicenseInfo", driveringLicenseInfo);
        _niuDataParser.setData("carInfo", carInfo);

        // Each attachment names the server field it belongs to and uses file type 4. Slots without
        // a new path this session send nothing.
        if (!TextUtils.isEmpty(_strPhotoRunning))
            _niuDataParser.addAttachmentFile(new NiuFileInfo("driveringLicensePhotoID", _strPhotoRunning, 4));//行驶证
        if (!TextUtils.isEmpty(_strPhotoDlf))
            _niuDataParser.addAttachmentFile(new NiuFileInfo("driveringLicenseFrontID", _strPhotoDlf, 4));//行驶证
        if (!TextUtils.isEmpty(_strPhotoDlb))
            _niuDataParser.addAttachmentFile(new NiuFileInfo("driveringLicenseBackID", _strPhotoDlb, 4));
        if (!TextUtils.isEmpty(_strPhotoTransport))
            _niuDataParser.addAttachmentFile(new NiuFileInfo("roadTransportCertificatePhotoID", _strPhotoTransport, 4));//道路运输
        if (!TextUtils.isEmpty(_strPhotoQualification))
            _niuDataParser.addAttachmentFile(new NiuFileInfo("registraterCertificateID", _strPhotoQualification, 4));
        if (!TextUtils.isEmpty(_strPhotoInspection))
            _niuDataParser.addAttachmentFile(new NiuFileInfo("inspectionCertificateID", _strPhotoInspection, 4));
        if (!TextUtils.isEmpty(_strPhotoInvoce))
            _niuDataParser.addAttachmentFile(new NiuFileInfo("purchaseInvoiceID", _strPhotoInvoce, 4));
        if (!TextUtils.isEmpty(_strPhotoTax))
            _niuDataParser.addAttachmentFile(new NiuFileInfo("purchaseTaxID", _strPhotoTax, 4));
        if (!TextUtils.isEmpty(_strPhotoGk))
            _niuDataParser.addAttachmentFile(new NiuFileInfo("alignmentProtocolPhotoID", _strPhotoGk, 4));
        if (!TextUtils.isEmpty(_strPhotoManVehicle))
            _niuDataParser.addAttachmentFile(new NiuFileInfo("manVehiclePhotoID", _strPhotoManVehicle, 4));

        // If no archives object has been put into the payload, as in add mode where initDataView
        // never runs, an empty one is added.
        if (_niuDataParser.getDataByKey("vehicleArchivesInfo") == null) {
            VehicleArchivesInfo vehicleArchivesInfo = new VehicleArchivesInfo();
            _niuDataParser.setData("vehicleArchivesInfo", vehicleArchivesInfo);
        }
    }

    /**
     * Returns false if any row has an empty city name; a list with no rows returns true. The toast
     * is shown once for each empty row, and the adapter is refreshed so the row is redrawn.
     */
    private boolean doVerifyListItem() {
        boolean result = true;
        for (int i = 0; i < _toCityEditList.size(); i++) {
            if (TextUtils.isEmpty(_toCityEditList.get(i).get("CityName").toString())) {
                result = false;
                if (_editAdapter != null) _editAdapter.notifyDataSetChanged();
                if (!result) {
                    Toast.makeText(this, "请输入必要的信息，并确保内容格式的正确性", Toast.LENGTH_LONG).show();
                }
            }
        }
        return result;
    }

    /**
     * Set when a vehicle mode is picked, and read and cleared by the plate field's touch listener.
     */
    private boolean cancelDel = false;

    /**
     * Extra parameters for the network car type lookup, filled once in onCreate.
     */
    ArrayList<HashMap<String, Object>> arrPara  = new ArrayList<>();
    /**
     * For the back key with the plate keyboard open, only the keyboard closes. Otherwise a
     * confirmation dialog opens, and only its OK button finishes the activity. The back key never
     * reaches super.onKeyDown and returns false; every other key goes to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean flag = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (keyboardUtil != null && keyboardUtil.isShow()) {
                keyboardUtil.hideKeyboard();
            } else {
                niuDialog = ViewUtils.showNiuDialog(this, getResources().getString(R.string.title_dialog), getResources().getString(R.string.msg_vehicle_add_finish), new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        finish();
                        niuDialog.dismiss();
                    }
                }, getResources().getString(R.string.msg_btn_ok), null, getResources().getString(R.string.msg_btn_cancel), false);

            }
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    /**
     * 行驶证利用百度识别
     */
    public void recVehicleLicense(Context ctx,String filePath) {
        // The loading dialog is shown before the asynchronous call; both onResult and onError
        // dismiss it.
        dialog.show();
        OcrRequestParams param = new OcrRequestParams();
        param.setImageFile(new File(filePath));
        // Baidu OCR's vehicle licence recogniser runs on the file at filePath, and its JSON reply
        // is parsed in onResult.
        OCR.getInstance(ctx).recognizeVehicleLicense(param, new OnResultListener<OcrResponseResult>() {
            @Override
            public void onResult(OcrResponseResult result) {
                dialog.dismiss();

                if (result != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(result.getJsonRes());
                        jsonObject = jsonObject.optJSONObject("words_result");
                        // With no "words_result" object the reply is ignored and the form is left
                        // as it was.
                        if (jsonObject == null) {
                            return;
                        }
                        // Each label key that is present and has a non-empty "words" value
                        // overwrites its form field. Fields whose label is missing or empty keep
                        // what the user typed.
                        if (jsonObject.has("号牌号码")) {
                            String vehicleNumber = jsonObject.optJSONObject("号牌号码").optString("words");
                            if (!"".equals(vehicleNumber)) {
                                niVehicleNumber.setEditContent(vehicleNumber);
                            }
                        }
                        if (jsonObject.has("车辆识别代号")) {
                            String strCarSbm = jsonObject.optJSONObject("车辆识别代号").optString("words");
                            if (!"".equals(strCarSbm)) {
                                carSbm.setEditContent(strCarSbm);
                            }
                        }
                        if (jsonObject.has("所有人")) {
                            String strOwner = jsonObject.optJSONObject("所有人").optString("words");
                            if (!"".equals(strOwner)) {
                                niCarOwner.setEditContent(strOwner);
                            }
                        }
                        if (jsonObject.has("使用性质")) {
                            String strCarSyType = jsonObject.optJSONObject("使用性质").optString("words");
                            if (!"".equals(strCarSyType)) {
                                carSyType.setEditContent(strCarSyType);
                            }
                        }
                        if (jsonObject.has("发动机号码")) {
                            String strCarfdjNum = jsonObject.optJSONObject("发动机号码").optString("words");
                            if (!"".equals(strCarfdjNum)) {
                                engineNo.setEditContent(strCarfdjNum);
                            }
                        }

                        if (jsonObject.has("档案编号")) {
                            String value = jsonObject.optJSONObject("档案编号").optString("words");
                            if (!"".equals(value)) {
                                fileNo.setEditContent(value);
                            }
                        }

                        if (jsonObject.has("总质量")) {
                            String value = jsonObject.optJSONObject("总质量").optString("words");
                            if (!"".equals(value)) {
                                grossMass.setEditContent(value);
                            }
                        }
                        if (jsonObject.has("注册日期")) {
                            String value = jsonObject.optJSONObject("注册日期").optString("words");
                            if (!"".equals(value)) {
                                // Recognised dates go through DateUtils.getCorrectDate, and the
                                // date item is set only when that returns a non-empty string.
                                String currentTime = DateUtils.getCorrectDate(value);
                                if(!"".equals(currentTime)){
                                    registerDate.setExtContent(currentTime);
                                }

                            }
                        }

                        if (jsonObject.has("发证日期")) {
                            String value = jsonObject.optJSONObject("发证日期").optString("words");
                            if (!"".equals(value)) {
                                String currentTime = DateUtils.getCorrectDate(value);
                                if(!"".equals(currentTime)){
                                    issueDate.setExtContent(currentTime);
                                }

                            }
                        }
                        if(jsonObject.has("品牌型号")) {
                            String value = jsonObject.optJSONObject("品牌型号").optString("words");
                            if (!"".equals(value)) {
                                brandModel.setEditContent(value);
                            }
                        }

                    } catch (JSONException e) {
                        // A malformed reply only logs the stack trace; fields already filled
                        // before the failing key keep their new values.
                        e.printStackTrace();
                    }
                }
            }

            // On failure only the dialog is closed and nothing is reported to the user.
            @Override
            public void onError(OCRError error) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Handles responses by service number; only 6010 is acted on. A null content element is
     * skipped.
     */
    public void setResultJsonData(JsonObject resultData, int _nService) {
        JsonObject jsonBody = null;
        JsonObject jsonContent = null;
        if (resultData != null)
            jsonBody = (JsonObject) resultData.get("body");

        if (jsonBody != null && jsonBody.get("code").getAsInt() >= 0) {
            try {

                JsonElement jsonElementContent = jsonBody.get("content");
                if (!(jsonElementContent instanceof JsonNull)) {

                    if (!(jsonBody.get("content") instanceof JsonNull)) {
                        jsonContent = (JsonObject) jsonBody.get("content");
                    }

                    // The configuration list comes from "arrCustomDocumentInfo"; it is stored in
                    // resultListData for doCommit and then applied to the views.
                    if (_nService == 6010) {

                        JsonArray jsonArray = (JsonArray) jsonContent.get("arrCustomDocumentInfo");
                        resultListData = Utils.getListFromJson(jsonArray, new TypeToken<ArrayList<CustomDocumentInfo>>() {
                        }.getType());
                        showOrHideView(resultListData);
                    }
                }
            } catch (Exception e) {
                // After an exception the server message is shown only for a non-zero code. A
                // failure in an otherwise successful reply is just logged.
                e.printStackTrace();
                if (jsonBody != null && jsonBody.get("code").getAsInt() != 0)
                    ViewUtils.alertMessage(this, jsonBody);
            }
        } else if (jsonBody != null && jsonBody.get("code").getAsInt() == -99)
            ViewUtils.alertMessage(this, jsonBody);

    }

    /**
     * 控制页面控件是否必填是否可见
     */
    private void showOrHideView(ArrayList<CustomDocumentInfo> resultListData) {
        // Matches each form item's tag, and each picture slot's sign, against the configuration's
        // objAttr values. A match sets required from isRequired and visibility from isShow; items
        // with no matching entry keep their layout defaults.
        List<NiuItem> listNiuItems = ViewUtils.getAllNiuItem(this);
        for (int i = 0; i < listNiuItems.size(); i++) {
            for (int j = 0; j < resultListData.size(); j++) {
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
                if (picList.get(i).getSign().toString().equals(resultListData.get(j).getObjAttr())) {
                    if (resultListData.get(j).isRequired()) {
                        picList.get(i).setMust(true);
                    } else {
                        picList.get(i).setMust(false);
                    }
                    if (resultListData.get(j).isShow()) {
                        // For picture slots isShow sets setShowDel, and Utils.removeDate is then
                        // called on picList before the adapter is built, so the grid shows the
                        // list as it stands after that call.
                        picList.get(i).setShowDel(true);
                    } else {
                        picList.get(i).setShowDel(false);
                    }
                }
            }
        }
        Utils.removeDate(picList);
        // The grid adapter is created only here, so the photo grid stays empty until the
        // configuration reply arrives; onActivityResult's getChildAt calls rely on this grid.
        picListAdapter = new PicListAdapter(this, picList,new VehicleAddActivity.MOnItemClickListener());
        picView.setAdapter(picListAdapter);
        // An empty list hides the grid entirely.
        if (picList.size() == 0) {
            picView.setVisibility(View.GONE);
        }

        // A section header is hidden only when every item under it is gone. For example, the
        // settlement header needs all five settlement items hidden, while one visible item keeps
        // it.
        if (selectSettle.getVisibility() == View.GONE && bankCardNumber.getVisibility() == View.GONE && bankAccName.getVisibility() == View.GONE && bankName.getVisibility() == View.GONE
                && settleCompanyReserveMobile.getVisibility() == View.GONE) {
            findViewById(R.id.tv_js).setVisibility(View.GONE);
        }

        if (roadTransportCertificateNumber.getVisibility() == View.GONE && roadTranCertCodeTime.getVisibility() == View.GONE) {
            findViewById(R.id.tv_ysz).setVisibility(View.GONE);
        }

        if (deviceCode.getVisibility() == View.GONE) {
            findViewById(R.id.tv_gps).setVisibility(View.GONE);
        }
    }

    /**
     * 显示图片
     */
    private void showImageView(View showView, View hideView, String imgUrl) {
        // Shows the image view and hides the placeholder in the same grid cell. The bitmap is
        // loaded through BitmapUtils.getBitmapBySize with a 600 by 600 bound; the image is first
        // cleared to null and then set.
        showView.setVisibility(View.VISIBLE);
        hideView.setVisibility(View.GONE);
        Bitmap bmp1 = BitmapUtils.getBitmapBySize(imgUrl, 600, 600);
        ((ImageView) showView).setImageBitmap(null);
        ((ImageView) showView).setImageBitmap(bmp1);
    }

    /**
     * 判断控件数据是否在可选范围内
     *
     * @param arrRange 范围集
     * @param strID    代码
     * @return boolean 返回
     */
    private boolean choiceItemInRange(ArrayList<String> arrRange, String strID) {
        // True when there is no range or the range is empty, so an unrestricted choice always
        // passes; otherwise the id must be in the list. For example, range ["a","b"] with "c"
        // gives false.
        return arrRange == null || arrRange.size() == 0 || arrRange.contains(strID);
    }

    /**
     * 认证弹窗
     */
    private void showCertificationDialog() {
        // Confirming runs doCommit and closes the dialog; cancelling only closes it, and nothing
        // is sent.
        _niuDialog = ViewUtils.showNiuDialog(this, getResources().getString(R.string.title_dialog), getResources().getString(R.string.msg_not_certification), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                doCommit();
                _niuDialog.dismiss();
            }
        }, getResources().getString(R.string.msg_btn_ok), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                _niuDialog.dismiss();
            }
        }, getResources().getString(R.string.msg_btn_cancel), true);
    }
}
