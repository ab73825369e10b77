/*
 * Shows the form for adding or editing a driver and submits it to service 800. onCreate reads an
 * optional DriverInfo and team extras, seeds the shared _niuDataParser, creates one NiuImager per
 * photo slot, fills the form in initView, and asks service 6010 for the field configuration, whose
 * reply showOrHideView uses to mark rows and photo slots as required or hidden. Photos the user
 * picks come back through onActivityResult into picList, and ID card, licence and bank card photos
 * also go through the OCR SDK, which fills name, ID number, gender, dates, licence number and card
 * number. Saving runs driverSave, the checks in doCommit and prepareSubmitData, then sends the
 * parser. Replies arrive in the two setResultJsonData overloads, which either finish the activity
 * or show the server's message.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.baidu.ocr.sdk.model.OcrRequestParams;
import com.baidu.ocr.sdk.model.OcrResponseResult;
import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.chat.EMClient;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.application.NiuApplication;
import com.pelvomex.xiaoniuandroid.bitmap.BitmapUtils;
import com.pelvomex.xiaoniuandroid.databridge.NiuDataParser;
import com.pelvomex.xiaoniuandroid.databridge.PicListAdapter;
import com.pelvomex.xiaoniuandroid.model.CustomDocumentInfo;
import com.pelvomex.xiaoniuandroid.model.DeskItem;
import com.pelvomex.xiaoniuandroid.model.DriverInfo;
import com.pelvomex.xiaoniuandroid.model.LinkmanInfo;
import com.pelvomex.xiaoniuandroid.model.NiuFileInfo;
import com.pelvomex.xiaoniuandroid.model.OtherPhotoInfo;
import com.pelvomex.xiaoniuandroid.model.UserInfo;
import com.pelvomex.xiaoniuandroid.network.NiuAsyncHttp;
import com.pelvomex.xiaoniuandroid.utils.DateUtils;
import com.pelvomex.xiaoniuandroid.utils.IDCardUtil;
import com.pelvomex.xiaoniuandroid.utils.NiuImager;
import com.pelvomex.xiaoniuandroid.utils.SelectDateTimePopWin;
import com.pelvomex.xiaoniuandroid.utils.ToastUtils;
import com.pelvomex.xiaoniuandroid.utils.Utils;
import com.pelvomex.xiaoniuandroid.utils.ViewUtils;
import com.pelvomex.xiaoniuandroid.view.NiuDialog;
import com.pelvomex.xiaoniuandroid.view.NiuItem;
import com.pelvomex.xiaoniuandroid.view.NiuItemBoolean;
import com.pelvomex.xiaoniuandroid.view.loadingDialog.LCProgressFlower;
import com.pelvomex.xiaoniuandroid.widgets.circle.GridView;

import java.io.File;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 司机资料添加\修改
 */
public class DriverAddActivity extends NiuBaseActivity implements OnClickListener {

    /**
     * Licence and certificate rows found in initView. Besides holding input, their visibility
     * decides in showOrHideView whether the section headings tv_jz and tv_cy are hidden.
     */
    private NiuItem driverLicenseAuthority;
    private NiuItem qualificationCertificateNumber;
    private NiuItem roadTransportBusinessLicenseNumber;
    private NiuItem driverLicenseNo;
    //初次领取日期
    private NiuItem niDriverQualificationFirstTime;
    //驾照类型
    private NiuItem niDriverQualificationType;
    //驾照有效期开始时间
	private NiuItem niDriverQualificationSt;
    //驾照有效期结束时间
	private NiuItem niDriverQualificationEt;

    //持卡人
    private NiuItem bankAccountName;
    //开户银行
    private NiuItem bankName;

    //预留手机号
    private NiuItem reserveMobile;



	/**
	 * Asks service 6010 for this company's field configuration, using the fixed documentType
	 * value. The reply reaches setResultJsonData(JsonObject, int), which passes the parsed list to
	 * showOrHideView. The parser here is a new local, so the shared form parser is not touched.
	 */
	private void showOrHide() {
		final NiuDataParser _niuDataParser = new NiuDataParser(6010);
		NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(6010, this);
		// The application must already hold company info, because getCompanyInfo() is dereferenced
		// directly.
		_niuDataParser.setData("companyId", NiuApplication.getInstance().getCompanyInfo().getCompanyID());
		_niuDataParser.setData("documentType", "1133210");
		niuAsyncHttp.doCommunicate(_niuDataParser.getData());
	}

	/**
	 * Applies the server configuration to the form. Each NiuItem whose tag text equals an entry's
	 * objAttr takes its must flag from isRequired and its visibility from isShow. Rows with no
	 * tag, or with no matching entry, keep their layout defaults. When two entries share an
	 * objAttr, the later one wins, because the inner loop keeps overwriting.
	 */
	private void showOrHideView(ArrayList<CustomDocumentInfo> resultListData) {
		//文本显示隐藏及是否必填
		List<NiuItem> listNiuItems = ViewUtils.getAllNiuItem(this);
		for (int i = 0; i < listNiuItems.size(); i++) {
			for (int j = 0; j < resultListData.size(); j++) {
				// The null tag check skips rows that are not bound to a configurable attribute.
				// The match is an exact, case-sensitive string comparison.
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
		//图片显示隐藏及是否必填
		for (int i = 0; i < picList.size(); i++) {
			for (int j = 0; j < resultListData.size(); j++) {
				// Photo slots are matched by their sign, so every DeskItem in picList needs a
				// non-null sign. For photos, isShow controls setShowDel rather than the cell's
				// visibility.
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
		// The adapter is rebuilt after the flags change so the grid draws the updated must and
		// delete states. MOnItemClickListener receives taps on the cells and records which slot
		// was tapped.
		picListAdapter = new PicListAdapter(this, picList, new MOnItemClickListener());
		picView.setAdapter(picListAdapter);
		// The ID validity heading row is hidden only when both the start date row and the end date
		// row are gone.
		if (findViewById(R.id.niDriverIdNumberSt).getVisibility() == View.GONE
                && findViewById(R.id.niDriverIdNumberEt).getVisibility() == View.GONE) {
			findViewById(R.id.idNumberEff).setVisibility(View.GONE);
		}
		// With no photo slots left, both the grid (R.id.picList) and the separate picView layout
		// view are hidden.
		if (picList.size() == 0) {
			picView.setVisibility(View.GONE);
            findViewById(R.id.picView).setVisibility(View.GONE);
		}
    		// The licence heading is hidden only when all four of these rows are gone. The licence
    		// type row is not part of this check.
    		if (niDriverQualificationFirstTime.getVisibility() == View.GONE && niDriverQualificationSt.getVisibility() == View.GONE
                && niDriverQualificationEt.getVisibility() == View.GONE && driverLicenseAuthority.getVisibility() == View.GONE) {
			findViewById(R.id.tv_jz).setVisibility(View.GONE);
		}
		// The qualification heading is hidden when both the certificate number row and the road
		// transport licence row are gone.
		if (qualificationCertificateNumber.getVisibility() == View.GONE && roadTransportBusinessLicenseNumber.getVisibility() == View.GONE) {
			findViewById(R.id.tv_cy).setVisibility(View.GONE);
		}
		if (findViewById(R.id.niDriverIdNumberSt).getVisibility() == View.GONE && findViewById(R.id.niDriverIdNumberEt).getVisibility() == View.GONE) {
			findViewById(R.id.idNumberEff).setVisibility(View.GONE);
		}


	}

	/**
	 * Team name passed in the intent. It is shown in niTransportName only when adding a new
	 * driver.
	 */
	private String _teamName;
	/**
	 * Request code for VehicleTeamListActivity. Its value 3 must stay distinct from the private
	 * request codes below, because onActivityResult dispatches on all of them together.
	 */
	public final int REQUEST_CODE_TEAM = 3;


	/**
	 * 获取银行信息
	 */
	private void getBankInfo(String mobile) {
		// Sends the mobile number to service 5030. The 5030 branch of
		// setResultJsonData(JsonObject, int) copies the returned companyInfo bank name, account
		// and holder into the bank rows.
		NiuDataParser  _niuDataParser = new NiuDataParser(5030);
		_niuDataParser.setData("mobile",  mobile);
		NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(5030, this);
		niuAsyncHttp.doCommunicate(_niuDataParser.getData());
	}
	/**
	 * Last 5030 reply, parsed into a UserInfo.
	 */
	private UserInfo userInfo;
    
    /**
     * 启动其它Activity
     */
    private static final int REQUEST_CODE_LINKMAN = 0;//选择联系人
    /**
     * Each code tells onActivityResult which picker or imager produced a result, so every value
     * must be unique. The imager codes are handed to NiuImager in onCreate.
     */
    private static final int REQUEST_CODE_DRIVER_RELATION_TYPE = 1;//选择关系;
    private static final int REQUEST_CODE_DRIVING_LICENSE = 2;//驾驶证
    private static final int REQUEST_CODE_IDFONT = 4;//身份证正面
    private static final int REQUEST_CODE_IDBACK = 5;//身份证反面
    private static final int REQUEST_CODE_OTHERPHOTO = 6;//其他
    private static final int REQUEST_CODE_DRIVER_GENDER_TYPE = 7;//选择性别
    private static final int REQUEST_CODE_ID_NUMBER_EFFER = 8;//身份证是否有效
    private static final int REQUEST_CODE_DRIVER_JSZ_TYPE = 9;//准驾车型
    private static final int REQUEST_CODE_YHKPHOTO = 10;//银行卡
    private static final int REQUEST_CODE_SWZMPHOTO = 11;
    private static final int REQUEST_CODE_QUALIFICATION_CERTIFICATE = 12;//资格证
    private static final int REQUEST_CODE_DRIVING_LICENSEE = 121;
    private static final int REQUEST_CODE_CAMERA = 102;
    private static final int REQUEST_CODE_HEAD = 14;//头像
	private static final int REQUEST_CODE_DANGERPHOTO = 13;//危险品运输


   /**
    * Each imager is paired with the local path it last returned. prepareSubmitData uploads a path
    * only when it is non-empty, so a slot the user never touched sends no attachment.
    */
   private NiuImager _niuImagerIdFront = null;
    private String _strIdFront = null;

    private NiuImager _niuImagerIdBack = null;
    private String _strIdBack = null;

    private NiuImager _niuImagerQualificationCertificate = null;

    private NiuImager _niuImagerDrivingLicense=null;
    private String _strDrivingLicense = null;

    private NiuImager _niuImagerOtherPhoto=null;
    private String _strOtherPhoto = null;
	/**
	 * Portrait imager, built with two extra flags. Its picked path is stored in imageHeadUrl.
	 */
	private NiuImager _niuImagerHead;

	/**
	 * Local path of the qualification certificate photo. It is uploaded as
	 * qualificationCertificateFileID.
	 */
	private String _strQualificationCertificate = null;



    private String _strswIdZmPhoto = null;
    /**
     * Local path of the bank card photo. It is uploaded as bankCardFrontPhotoFileID and is also
     * sent to card OCR.
     */
    private String _stryhkZmPhoto = null;

    private NiuImager swIdZmPhoto = null;
	private NiuImager dangerousGoodsTransportation = null;
    private String _strDangerousGoodsTransportation = null;
	private NiuImager yhkZmPhoto = null;


    /**
     * NiuItem控件
     */
	private NiuItem niDriverName;

    private NiuItem niDriverMobile;

    private NiuItem niDriverRelationType;

    private NiuItem niDriverSexType;

    private NiuItem niDriverIdNumber;

    private NiuItem niDriverCardNumber;
    private NiuItem niDriverDesc;

    private NiuItem niTransportName;

	
	/**
	 * Photo slots shown in the grid. onCreate replaces this list with Utils.getPicList(). When
	 * editing, initView writes URLs by fixed index: 0 ID front, 1 ID back, 2 bank card, 3 licence,
	 * 4 qualification certificate, 5 other. The list must therefore have an entry at each index it
	 * writes.
	 */
	List<DeskItem> picList = new ArrayList<DeskItem>();
	
	/**
	 * Team IDs sent as arrTeamID. The list holds at most one ID: the teamID extra at start,
	 * replaced whenever a team is picked. When it is empty, arrTeamID is sent as null.
	 */
	List<String> teamList = new ArrayList<>();

	private NiuItemBoolean niDriverSaveContacts;
    private Button btnSave;
    /**
     * Local path of a newly picked portrait. doCommit accepts either this path or an existing
     * portrait URL and refuses to save when neither is present.
     */
    private String imageHeadUrl;
    /**
     * Success dialog shown after a real-name submission. It is dismissed by its own OK button.
     */
    private static NiuDialog niuDialog = null;

    /**
     * ID validity rows. The end date row is hidden while idNumberEff reads 是.
     */
    private NiuItem idNumberSt, idNumberEt, idNumberEff;
	private View _progressBar;
	private TextView progress_tv;
	
	PicListAdapter picListAdapter;
	
	/**
	 * Index of the grid cell tapped last. It is set before the imager menu opens, and
	 * onActivityResult uses it for picList.get and for picView.getChildAt. The grid's child order
	 * must therefore match picList's order.
	 */
	int picIndex;
    GridView picView;
	TextView text1;
	/**
	 * Progress dialog shown while OCR runs. dialogtwo is shown while the save request runs and is
	 * dismissed in setResultJsonData(JsonObject).
	 */
	LCProgressFlower dialog;
	
	//记录各种历史字典ID
	private ArrayList<String> arrHistoryDictIDs = new ArrayList<String>();
    private ArrayList<String> arrSexHistoyDicIDs = new ArrayList<String>();
    /**
     * Licence types from Utils.getJszType, each with an integer id and a name. They are used to
     * map the stored id to its label and OCR text to its id.
     */
    private List<DeskItem> jszList;
    /**
     * A non-empty value puts the screen in real-name mode. In that mode the title reads 实名认证, the
     * contact, team, relation and mobile rows are hidden, back and cancel ask for confirmation,
     * and the submitted mobile is the current user's.
     */
    String fromActivity;
	private LinkmanInfo linkmanInfo = null;
	/**
	 * Holds every form value sent to service 800. onCreate seeds it from DriverInfo when editing,
	 * and pickers, OCR callbacks and prepareSubmitData update it. initView reads its keys, so it
	 * must be created and seeded before initView runs.
	 */
	private NiuDataParser _niuDataParser = null;
	private DriverInfo _driverInfo = null;

	/**
	 * Relation and gender codes: relation 1 is 外协司机 and 2 is 公司同事; gender 1 is 男 and 2 is 女. They
	 * are null until loaded or chosen.
	 */
	Integer _niDriverRelationType;
	Integer _niDriverGender;
	
	/**
	 * True when a DriverInfo extra was passed. It makes initView fill the form and
	 * prepareSubmitData carry driverID.
	 */
	private boolean _bIsUpdate;
	
	private boolean _isSaveContacts = true;

	protected ImageLoader _imageLoader = ImageLoader.getInstance();
	private String teamIDStr = null;
	LCProgressFlower dialogtwo;
	/**
	 * 定义字典类型数组
	 */
	private String[] relationTypes = {"外协司机", "公司同事"};
	private String[] genderTypes = {"男", "女"};
	private String[] idNumTypes = {"是", "否"};




	/**
	 * The order here matters. The dialogs and picList exist before initView, the parser is seeded
	 * before initView reads its keys, the imagers exist before any tap can open them, and
	 * showOrHide runs last because its reply rebuilds the grid from picList.
	 */
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_add);
		dialog = Utils.showLoadingDialog("正在识别图片中",this);
        dialogtwo = Utils.showLoadingDialog("正在请求中",this);
		picView = (GridView) findViewById(R.id.picList);
		_niuDataParser = new NiuDataParser(800);
		_driverInfo = (DriverInfo) getIntent().getSerializableExtra("DriverInfo");
		fromActivity = getIntent().getStringExtra("FROMACTIVITY");
		// the team detail's 添加司机 hands its team on
		_teamName = getIntent().getStringExtra("teamName");
		teamIDStr = getIntent().getStringExtra("teamID");
		// The teamID extra comes from the team detail screen. With no extra, the list stays empty.
		if (!TextUtils.isEmpty(teamIDStr)) teamList.add(teamIDStr);

		// The empty list from the field initializer is replaced here by the configured photo
		// slots.
		picList = Utils.getPicList();//动态配置抓取本页图片列表
		if (_driverInfo != null){
			_bIsUpdate = true;
			_niuDataParser.initData(_driverInfo);
		}

		_niuImagerDrivingLicense = new NiuImager(this, REQUEST_CODE_DRIVING_LICENSE);
		_niuImagerIdFront = new NiuImager(this, REQUEST_CODE_IDFONT);
		_niuImagerIdBack = new NiuImager(this, REQUEST_CODE_IDBACK);
		_niuImagerOtherPhoto = new NiuImager(this, REQUEST_CODE_OTHERPHOTO);
		swIdZmPhoto = new NiuImager(this, REQUEST_CODE_SWZMPHOTO);
		_niuImagerHead = new NiuImager(this, REQUEST_CODE_HEAD,false,true);
		yhkZmPhoto = new NiuImager(this, REQUEST_CODE_YHKPHOTO);
		dangerousGoodsTransportation = new NiuImager(this, REQUEST_CODE_DANGERPHOTO);
		_niuImagerQualificationCertificate = new NiuImager(this, REQUEST_CODE_QUALIFICATION_CERTIFICATE);
		initView();
		showOrHide();
	}




	private NiuDialog _niuDialog;
	/**
	 * 初始化View
	 */
	private void initView() {
		_progressBar = findViewById(R.id.progress_bar);
		_progressBar.setVisibility(View.GONE);
		niDriverMobile = (NiuItem)findViewById(R.id.niDriverMobile);
		progress_tv = (TextView) _progressBar.findViewById(R.id.progress_tv);
		idNumberSt = (NiuItem) findViewById(R.id.niDriverIdNumberSt);
		idNumberEt = (NiuItem) findViewById(R.id.niDriverIdNumberEt);
		idNumberEff = (NiuItem) findViewById(R.id.idNumberEff);
		reserveMobile = (NiuItem) findViewById(R.id.reserveMobile);
		roadTransportBusinessLicenseNumber = (NiuItem) findViewById(R.id.roadTransportBusinessLicenseNumber);
		driverLicenseAuthority = (NiuItem) findViewById(R.id.driverLicenseAuthority);
		niDriverQualificationFirstTime = (NiuItem) findViewById(R.id.niDriverQualificationFirstTime);
		niDriverQualificationType = (NiuItem) findViewById(R.id.niDriverQualificationType);
        niDriverQualificationSt = (NiuItem) findViewById(R.id.niDriverQualificationSt);
		niDriverQualificationEt = (NiuItem) findViewById(R.id.niDriverQualificationEt);

		bankAccountName = (NiuItem)findViewById(R.id.bankAccountName);
		bankName = (NiuItem)findViewById(R.id.bankName);

		TextView activity_title = (TextView) findViewById(R.id.activity_title);
		 text1 = (TextView) findViewById(R.id.text1);
		// Passes the range 0 to 1 of "*头像", which covers only the leading asterisk.
		Utils.textViewchangeColor(text1, "*头像", 0, 1);
		// The title reads 修改司机 when editing and the activity label when adding. Real-name mode
		// then overrides either one.
		if(_driverInfo != null){
			activity_title.setText("修改司机");
		}else{
			activity_title.setText(getTitle());
		}
		if(fromActivity != null && !"".equals(fromActivity)){
			activity_title.setText("实名认证");
		}	
		jszList = Utils.getJszType();
		View btn_cancel_activity = findViewById(R.id.btn_cancel_activity);
        // In real-name mode, cancel asks through showDialog before leaving. Otherwise it closes
        // with the slide-down animation.
        btn_cancel_activity.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(fromActivity != null && !"".equals(fromActivity)){
					showDialog();
				}else{
					finish();
					overridePendingTransition(R.anim.slide_none, R.anim.slide_down_out);
				}
			}
		});
        

        View btn_save_activity = findViewById(R.id.btn_save_activity);
		btn_save_activity.setOnClickListener(this);
		
        driverLicenseNo = (NiuItem)findViewById(R.id.driverLicenseNo);
		niTransportName = (NiuItem)findViewById(R.id.niTransportName);
        niDriverName = (NiuItem)findViewById(R.id.niDriverName);
		qualificationCertificateNumber = (NiuItem)findViewById(R.id.qualificationCertificateNumber);
        niDriverRelationType = (NiuItem)findViewById(R.id.niDriverRelationType);
        niDriverSexType = (NiuItem)findViewById(R.id.niDriverGender);
		niDriverIdNumber = (NiuItem)findViewById(R.id.niDriverIdNumber);
        niDriverCardNumber = (NiuItem)findViewById(R.id.niDriverCardNumber);
        niDriverDesc = (NiuItem)findViewById(R.id.niDriverDesc);
        niDriverSaveContacts = (NiuItemBoolean)findViewById(R.id.niDriverSaveContacts);
		btnSave = (Button) findViewById(R.id.btnGo);
		

		// These keys are present only when initData seeded the parser from DriverInfo. The casts
		// assume each value was stored as a String, or as an Integer for gender and relationType.
		String strIdNumberSt = (String) _niuDataParser.getDataByKey("effectiveStartDate");
		String strIdNumberEt = (String) _niuDataParser.getDataByKey("effectiveEndDate");
		String niDriverDetName = (String) _niuDataParser.getDataByKey("name");
		String niDriverDetMobile = (String) _niuDataParser.getDataByKey("mobile");
		String detailIdNumber = (String) _niuDataParser.getDataByKey("idNumber");
		_niDriverGender = (Integer) _niuDataParser.getDataByKey("gender");
		String detailCardNumber = (String) _niuDataParser.getDataByKey("bankcardNumber");
		String drivingYears = (String) _niuDataParser.getDataByKey("drivingYears");
		String qualificationCertNumber = (String) _niuDataParser.getDataByKey("qualificationCertificateNumber");
		String desc = (String) _niuDataParser.getDataByKey("desc");
		String licensePhotoUrl = (String) _niuDataParser.getDataByKey("licensePhotoUrl");
		_niDriverRelationType = (Integer) _niuDataParser.getDataByKey("relationType");
		String idNumEndless = (String) _niuDataParser.getDataByKey("isEndless");
		//初次领取日期
		String driverLicenseFirstGetDate = (String) _niuDataParser.getDataByKey("driverLicenceFirstGetDate");
		//驾照类型
		String jszId = (String) _niuDataParser.getDataByKey("driverLicenseType");
		//驾照有效期-结束时间
		String driverLicenseExpiryDate = (String) _niuDataParser.getDataByKey("driverLicenceExpiryDate");
		//驾照有效期-开始时间
		String driverLicenseStartDate = (String) _niuDataParser.getDataByKey("driverLicenceStartDate");
		//驾驶证号
		String driverLicenseNumber = (String) _niuDataParser.getDataByKey("driverLicenseNo");
		//开户银行
		String sbankName = (String) _niuDataParser.getDataByKey("openingBank");
		//持卡人
		String sbankAccName = (String) _niuDataParser.getDataByKey("bankAccName");

		// Turns the stored relation code into its label, and records code minus one as the picker
		// history. For example, code 1 gives 外协司机 and history "0".
		String relationTypeStr = null;
		if (_niDriverRelationType != null){
			switch (_niDriverRelationType){
			case 1:
				relationTypeStr = "外协司机";
				break;
			case 2:
				relationTypeStr = "公司同事";
				break;
			}
			arrHistoryDictIDs.clear();
			arrHistoryDictIDs.add(""+(_niDriverRelationType-1));
			niDriverRelationType.setContents(relationTypeStr + "");
		}

		String genderStr = null;
		if (_niDriverGender != null){
			switch (_niDriverGender){
				case 1:
					genderStr = "男";
					break;
				case 2:
					genderStr = "女";
					break;
			}
            arrSexHistoyDicIDs.clear();
            arrSexHistoyDicIDs.add(""+(_niDriverGender-1));
			niDriverSexType.setContents(genderStr + "");
		}
		// Edit mode: fills every row from the parser values and DriverInfo, and puts existing
		// photo URLs into their fixed grid slots.
		if (_bIsUpdate){
			String teamName =_driverInfo.getTeamName();
			if (!TextUtils.isEmpty(teamName)){
				niTransportName.setVisibility(View.VISIBLE);
				niTransportName.setContents(teamName);
			}

			niDriverName.setEditContent(niDriverDetName);
			niDriverMobile.setEditContent(niDriverDetMobile);
			niDriverIdNumber.setEditContent(detailIdNumber);
			bankName.setEditContent(sbankName);
			bankAccountName.setEditContent(sbankAccName);
			idNumberSt.setExtContent(strIdNumberSt);
			idNumberEt.setExtContent(strIdNumberEt);
			// A stored isEndless of "1" shows 是, and any other non-empty value shows 否.
			if (idNumEndless != null && !"".equals(idNumEndless)) {
				idNumberEff.setExtContent(idNumEndless.equals("1") ? "是" : "否");
			}
			if (!TextUtils.isEmpty(_driverInfo.getDriverLicenseAuthority())) {
				driverLicenseAuthority.setEditContent(_driverInfo.getDriverLicenseAuthority());
			}
			if (!TextUtils.isEmpty(_driverInfo.getQualificationCerrificateNumber())) {
				qualificationCertificateNumber.setEditContent(_driverInfo.getQualificationCerrificateNumber());
			}
			if (!TextUtils.isEmpty(_driverInfo.getRoadBusinessLicenseCode())) {
				roadTransportBusinessLicenseNumber.setEditContent(_driverInfo.getRoadBusinessLicenseCode());
			}
			// An existing portrait URL replaces the placeholder with the loaded image. The same
			// URL also satisfies the portrait check in doCommit.
			if (!TextUtils.isEmpty(_driverInfo.getPortraitPhotoUrl())) {
				findViewById(R.id.headImg).setVisibility(View.VISIBLE);
				findViewById(R.id.headLl).setVisibility(View.GONE);
				_imageLoader.displayImage(_driverInfo.getPortraitPhotoUrl(), (ImageView) findViewById(R.id.headImg));
			}
			// An endless ID (isEndless "1") hides the end date row. Any other value, or no value,
			// keeps it visible.
			if (idNumEndless != null && !"".equals(idNumEndless)) {
				if (idNumEndless.equals("1")) {
					idNumberEt.setVisibility(View.GONE);
			} else {
				idNumberEt.setVisibility(View.VISIBLE);
			}
		} else {
			idNumberEt.setVisibility(View.VISIBLE);
		}


		niDriverQualificationFirstTime.setExtContent(driverLicenseFirstGetDate);
		// jszId must be numeric text, because it is parsed and compared with each type's integer
		// id. For example, "3" selects the type whose getId() is 3.
		if (jszId != null) {
			for (int i = 0; i < jszList.size(); i++) {
				if (jszList.get(i).getId() == Integer.parseInt(jszId)) {
					niDriverQualificationType.setExtContent(jszList.get(i).getName());
				}
			}
		}
		niDriverQualificationSt.setExtContent(driverLicenseStartDate);
		niDriverQualificationEt.setExtContent(driverLicenseExpiryDate);
		niDriverCardNumber.setEditContent(detailCardNumber);
		niDriverDesc.setEditContent(desc);

		if (!TextUtils.isEmpty(_driverInfo.getResMobile())) {
			reserveMobile.setEditContent(_driverInfo.getResMobile());
		}
		if (!TextUtils.isEmpty(_driverInfo.getIdPhotoUrl())) {
			picList.get(0).setData(_driverInfo.getIdPhotoUrl());
		}
		if (!TextUtils.isEmpty(_driverInfo.getIdBackPhotoFileUrl())) {
			picList.get(1).setData(_driverInfo.getIdBackPhotoFileUrl());
		}
		if (!TextUtils.isEmpty(_driverInfo.getBankCardFrontPhotoUrl())) {
			picList.get(2).setData(_driverInfo.getBankCardFrontPhotoUrl());
		}
		if (!TextUtils.isEmpty(_driverInfo.getLicensePhotoUrl())) {
			picList.get(3).setData(_driverInfo.getLicensePhotoUrl());
		}
		if (!TextUtils.isEmpty(_driverInfo.getQualificationCerrificatePhotoUrl())) {
			picList.get(4).setData(_driverInfo.getQualificationCerrificatePhotoUrl());
		}
		// Only the first of the stored other photos is shown in slot 5.
		if (_driverInfo.getArrOtherPhotoInfo() != null && _driverInfo.getArrOtherPhotoInfo().size() > 0) {
			picList.get(5).setData(((OtherPhotoInfo) _driverInfo.getArrOtherPhotoInfo().get(0)).getOtherPhotoUrl());
		}
		if (! TextUtils.isEmpty(_driverInfo.getDriverLicenseNo())) {
			driverLicenseNo.setEditContent(_driverInfo.getDriverLicenseNo());
		}
		}
		else
		{
			// A new driver opened from the team detail screen shows that team's name.
			if(!TextUtils.isEmpty(_teamName))
			{
				niTransportName.setVisibility(View.VISIBLE);
				niTransportName.setContents(_teamName);
			}
		}
		
		niDriverRelationType.setOnClickListener(this);
        niDriverSexType.setOnClickListener(this);
		idNumberEt.setOnClickListener(this);
		idNumberSt.setOnClickListener(this);
		idNumberEff.setOnClickListener(this);
        findViewById(R.id.headerRl).setOnClickListener(this);
        niDriverQualificationSt.setOnClickListener(this);
        niDriverQualificationEt.setOnClickListener(this);
		niDriverQualificationType.setOnClickListener(this);
		niDriverQualificationFirstTime.setOnClickListener(this);
		
		findViewById(R.id.to_contacts_add).setOnClickListener(this);
        findViewById(R.id.to_friend_add).setOnClickListener(this);
		niTransportName.setOnClickListener(this);
		btnSave.setOnClickListener(this);
		
		// Real-name mode hides the contact import, team, relation and mobile rows. The mobile
		// value is supplied in prepareSubmitData instead.
		if(fromActivity != null && !"".equals(fromActivity)){
			findViewById(R.id.to_contacts_add).setVisibility(View.GONE);
			findViewById(R.id.to_friend_add).setVisibility(View.GONE);
			findViewById(R.id.niTransportName).setVisibility(View.GONE);
			findViewById(R.id.niDriverRelationType).setVisibility(View.GONE);
            findViewById(R.id.niDriverMobile).setVisibility(View.GONE);
		}
		// Each time the mobile text reaches exactly 11 characters after trimming, a 5030 bank
		// lookup is sent. Deleting a digit and typing it again sends another lookup. Setting the
		// text from a picked contact also fires this watcher.
		niDriverMobile.getEditText().addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (niDriverMobile.getEditContent().trim().length() == 11) {
					getBankInfo(niDriverMobile.getEditContent().trim()
                    );
				}
			}
		});
	}




	/**
	 * Both save buttons come here, and it goes straight on to driverSave.
	 */
	private void checkBankCard() {
		driverSave();
	}

	/**
	 * 接口7060 银行卡验证
	 */
	private void doBankCardService(){
		// Sends the typed identity fields and the card number to service 7060. The 7060 branch of
		// setResultJsonData(JsonObject, int) calls driverSave when matchResult is true, and shows
		// the server message otherwise.
		NiuDataParser _niuDataParser = new NiuDataParser(7060);
		_niuDataParser.setData("accountName", niDriverIdNumber.getEditContent().trim());
		_niuDataParser.setData("idcardNo", bankAccountName.getEditContent().trim());
		_niuDataParser.setData("cardNo", niDriverCardNumber.getEditContent().trim());
		NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(7060, this);
		niuAsyncHttp.doCommunicate(_niuDataParser.getData());
	}

	/**
	 * 人脸识别匹配结果
	 */
	public void doFaceMatchService(String portraitPhotoFileID,String idFrontPhotoFileID){
		// Sends the two uploaded file IDs to service 7070. When matchResult is true, the 7070
		// branch sends the form data to service 800.
		NiuDataParser _niuDataParser = new NiuDataParser(7070);
		_niuDataParser.setData("portraitPhotoFileID", portraitPhotoFileID);
		_niuDataParser.setData("idFrontPhotoFileID", idFrontPhotoFileID);
		NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(7070, this);
		niuAsyncHttp.doCommunicate(_niuDataParser.getData());
	}
	/**
	 * Grid cells carry a tag of the form "sign,index". For example, "idBackPhotoFileID,1" sets
	 * picIndex to 1 and opens the ID back imager. The tag must contain a comma followed by an
	 * integer. A sign not listed here opens nothing.
	 */
	private class MOnItemClickListener implements android.view.View.OnClickListener
	{

		@Override
		public void onClick(View v) {
			String item = (String) v.getTag();
			picIndex = Integer.parseInt(item.split(",")[1]);
			String sign = item.split(",")[0];
			if (sign.equals("idFrontPhotoFileID")) {
				_niuImagerIdFront.popImagerMenu();
			} else if (sign.equals("idBackPhotoFileID")) {
				_niuImagerIdBack.popImagerMenu();
			} else if (sign.equals("bankCardFrontPhotoFileID")) {
				yhkZmPhoto.popImagerMenu();
			} else if (sign.equals("licensePhotoFileID")) {
				_niuImagerDrivingLicense.popImagerMenu();
			} else if (sign.equals("qualificationCertificateFileID")) {
				_niuImagerQualificationCertificate.popImagerMenu();
			} else if (sign.equals("arrOtherPhotoInfo")) {
				_niuImagerOtherPhoto.popImagerMenu();
			}
		}
		
	}

	/**
	 * Only RESULT_OK results are handled, so a cancelled picker leaves the form unchanged.
	 */
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_LINKMAN:
					// Filling the mobile from the chosen contact fires the mobile TextWatcher, so
					// an 11-character number also starts the 5030 bank lookup.
					linkmanInfo = (LinkmanInfo) data.getSerializableExtra("LINKMAN");

					_niuDataParser.setData("consignorInfo", linkmanInfo);
                    
                    niDriverName.setEditContent(linkmanInfo.getName());
                    niDriverMobile.setEditContent(linkmanInfo.getMobile());
                    break;
                case REQUEST_CODE_DRIVER_RELATION_TYPE:
                    // The picked dict_code goes into the parser and into the Integer field, and
                    // dict_id becomes the new picker history.
                    HashMap<String,Object> info = (HashMap<String, Object>) data.getSerializableExtra("DICT_CHECKED_ITEM");
					arrHistoryDictIDs.clear();
					arrHistoryDictIDs.add((String) info.get("dict_id"));
					_niuDataParser.setData("relationType", info.get("dict_code"));
                    _niDriverRelationType = Integer.parseInt(info.get("dict_code").toString());
                    niDriverRelationType.setContents((String) info.get("dict_name"));
                    break;
                case REQUEST_CODE_DRIVING_LICENSE:
                    // Each photo result follows the same steps: store the path, put it in the
                    // tapped slot, show its thumbnail in that grid cell, then run OCR where the
                    // photo type has it.
                    _strDrivingLicense = data.getStringExtra("IMAGE_PATH");
					picList.get(picIndex).setData(_strDrivingLicense);
					showImageView(picView.getChildAt(picIndex).findViewById(R.id.iv),
							picView.getChildAt(picIndex).findViewById(R.id.ll),
							_strDrivingLicense);
                    recDrivingLicense(this,_strDrivingLicense);
                    break;
                case REQUEST_CODE_TEAM:
					// The list is cleared first, so the picked team ID becomes its only entry.
					teamList.clear();
					String teamName = data.getStringExtra("CHECKED_TEAM_NAME");
					String teamID = data.getStringExtra("CHECKED_TEAM_ID");
					niTransportName.setContents(teamName);
					if (teamList.size() == 0) {
						teamList.add(teamID);
					} else {
						teamList.set(0, teamID);
					}
                    break;
                case REQUEST_CODE_IDFONT:
					_strIdFront = data.getStringExtra("IMAGE_PATH");

					picList.get(picIndex).setData(_strIdFront);
					showImageView(picView.getChildAt(picIndex).findViewById(R.id.iv),
							picView.getChildAt(picIndex).findViewById(R.id.ll),
							_strIdFront);
                    recIDCard("front", _strIdFront);

                    break;
                case REQUEST_CODE_IDBACK:
					_strIdBack = data.getStringExtra("IMAGE_PATH");
					picList.get(picIndex).setData(_strIdBack);
					showImageView(picView.getChildAt(picIndex).findViewById(R.id.iv),
							picView.getChildAt(picIndex).findViewById(R.id.ll),
							_strIdBack);
                    recIDCard("back", _strIdBack);
                    break;
                case REQUEST_CODE_OTHERPHOTO:
					_strOtherPhoto = data.getStringExtra("IMAGE_PATH");
					picList.get(picIndex).setData(_strOtherPhoto);
					showImageView(picView.getChildAt(picIndex).findViewById(R.id.iv),
							picView.getChildAt(picIndex).findViewById(R.id.ll),
							_strOtherPhoto);
                    break;
                case REQUEST_CODE_DRIVER_GENDER_TYPE:
                    HashMap<String,Object> info3 = (HashMap<String, Object>) data.getSerializableExtra("DICT_CHECKED_ITEM");
					arrSexHistoyDicIDs.clear();
					arrSexHistoyDicIDs.add((String) info3.get("dict_id"));
					_niuDataParser.setData("gender", info3.get("dict_code"));
                    _niDriverGender = Integer.parseInt(info3.get("dict_code").toString());
                    niDriverSexType.setContents((String) info3.get("dict_name"));
                    break;
                case REQUEST_CODE_ID_NUMBER_EFFER:
                    HashMap<String,Object> info4 = (HashMap<String, Object>) data.getSerializableExtra("DICT_CHECKED_ITEM");
					// isEndless is stored as a Boolean that is true only for 是. 是 also hides the
					// end date row, and 否 shows it again.
					_niuDataParser.setData("isEndless", info4.get("dict_name").toString().equals("是"));
                    idNumberEff.setExtContent((String) info4.get("dict_name"));
                    if (info4.get("dict_name").toString().equals("是")) {
						idNumberEt.setVisibility(View.GONE);
					} else {
						idNumberEt.setVisibility(View.VISIBLE);
					}
                	break;
				case REQUEST_CODE_DRIVER_JSZ_TYPE:
					HashMap<String,Object> jszTypeinfo = (HashMap<String, Object>) data.getSerializableExtra("DICT_CHECKED_ITEM");
					niDriverQualificationType.setExtContent((String) jszTypeinfo.get("dict_name"));
					// The stored value is the jszList id chosen in the picker, not the list
					// position.
					_niuDataParser.setData("driverLicenseType", jszTypeinfo.get("dict_code"));
					break;
				case REQUEST_CODE_YHKPHOTO:
					_stryhkZmPhoto = data.getStringExtra("IMAGE_PATH");
					picList.get(picIndex).setData(_stryhkZmPhoto);
					showImageView(picView.getChildAt(picIndex).findViewById(R.id.iv),
							picView.getChildAt(picIndex).findViewById(R.id.ll),
							_stryhkZmPhoto);
					recognizeBankCard(this,_stryhkZmPhoto);
					break;
				case REQUEST_CODE_QUALIFICATION_CERTIFICATE:
					_strQualificationCertificate = data.getStringExtra("IMAGE_PATH");
					picList.get(picIndex).setData(_strQualificationCertificate);
					showImageView(picView.getChildAt(picIndex).findViewById(R.id.iv),
							picView.getChildAt(picIndex).findViewById(R.id.ll),
							_strQualificationCertificate);
					break;

				case REQUEST_CODE_HEAD:
					// The portrait path is only displayed here. prepareSubmitData attaches it as
					// portraitPhotoFileID.
					imageHeadUrl = data.getStringExtra("IMAGE_PATH");
					showImageView(findViewById(R.id.headImg),
							findViewById(R.id.headLl),
							imageHeadUrl);
					break;
				default:
					break;
            }
        }
    }

	/**
	 * 显示图片
	 * @param showView
	 * @param hideView
	 * @param imgUrl
	 */
	private void showImageView(View showView,View hideView,String imgUrl){
		// Shows the image view and hides the placeholder, then decodes imgUrl through
		// BitmapUtils.getBitmapBySize with a 600 by 600 bound. The image is cleared to null before
		// the new bitmap is set.
		showView.setVisibility(View.VISIBLE);
		hideView.setVisibility(View.GONE);
		Bitmap bitmap = BitmapUtils.getBitmapBySize(imgUrl, 600, 600);
		((ImageView) showView).setImageBitmap(null);
		((ImageView) showView).setImageBitmap(bitmap);
	}
    /**
     * Dispatches clicks by view id. btnGo and btn_save_activity both start a save. The dictionary
     * pickers return through onActivityResult, and the date pop-ups write both the row and the
     * parser key in returnDate.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
			case R.id.btnGo:
			case R.id.btn_save_activity:
				checkBankCard();
				break;
			case R.id.headerRl:
                _niuImagerHead.popImagerMenu();
				break;
        	case R.id.to_contacts_add:
        		((NiuApplication) getApplication()).getLinkman(DriverAddActivity.this, REQUEST_CODE_LINKMAN);
        		break;
        	case R.id.to_friend_add:
        		Intent intent = new Intent(DriverAddActivity.this, PickContactsActivity.class);
        		intent.putExtra("is_share", false);
    	        startActivityForResult(intent, REQUEST_CODE_LINKMAN);
    	        overridePendingTransition(R.anim.slide_down_in, R.anim.slide_none);
        		break;
			case R.id.niTransportName:
				intent = new Intent(this, VehicleTeamListActivity.class);
				intent.putExtra("isPublic",true);
				startActivityForResult(intent, REQUEST_CODE_TEAM);
				break;
        	case R.id.niDriverRelationType:
        		// Builds the picker items with 1-based codes. For example, i = 1 gives dict_code
        		// "2" and 公司同事.
        		ArrayList<HashMap> list = new ArrayList<HashMap>();
    			for(int i = 0; i<relationTypes.length; i++){
    				HashMap hash = new HashMap();
    				hash.put("dict_code", ""+(i+1));
    				hash.put("dict_name", relationTypes[i]);
    				list.add(hash);
    			}
        		((NiuApplication) getApplication()).getDictSelectedItemByData(DriverAddActivity.this, true, "relationType", list, arrHistoryDictIDs, REQUEST_CODE_DRIVER_RELATION_TYPE);
        		break;
            case R.id.niDriverGender:
                ArrayList<HashMap> genderList = new ArrayList<HashMap>();
                for (int i = 0; i < genderTypes.length; i++) {
                    HashMap hash = new HashMap();
                    hash.put("dict_code", ""+(i+1));
                    hash.put("dict_name", genderTypes[i]);
                    genderList.add(hash);
                }
                ((NiuApplication) getApplication()).getDictSelectedItemByData(DriverAddActivity.this, true, "gender", genderList, arrSexHistoyDicIDs, REQUEST_CODE_DRIVER_GENDER_TYPE);
                break;
            case R.id.niDriverIdNumberSt:
				// The anonymous SelectDateTimePopWin starts from the row's current text and
				// returns a yyyy-MM-dd string. The callback puts the same string into the row and
				// the parser, so both stay equal.
				new SelectDateTimePopWin(this, idNumberSt.getContentText(), findViewById(R.id.container), "yyyy-MM-dd") {
					public void returnDate(String date) {
						idNumberSt.setExtContent(date);
						_niuDataParser.setData("effectiveStartDate", date);
					}
				};
               break;
			case R.id.idNumberEff:
                ArrayList<HashMap> idEfferList = new ArrayList<HashMap>();
                for (int i = 0; i < idNumTypes.length; i++) {
                    HashMap hash = new HashMap();
                    hash.put("dict_code", ""+(i+1));
                    hash.put("dict_name", idNumTypes[i]);
                    idEfferList.add(hash);
                }
                ((NiuApplication) getApplication()).getDictSelectedItemByData(DriverAddActivity.this, true, "idNumType", idEfferList, null, REQUEST_CODE_ID_NUMBER_EFFER);
                break;
			case R.id.niDriverIdNumberEt:
				new SelectDateTimePopWin(this, idNumberEt.getContentText(), findViewById(R.id.container), "yyyy-MM-dd") {
					public void returnDate(String date) {
						idNumberEt.setExtContent(date);
						_niuDataParser.setData("effectiveEndDate", date);
					}
				};
               break;
			case R.id.niDriverQualificationFirstTime:
				new SelectDateTimePopWin(this, niDriverQualificationFirstTime.getContentText(), findViewById(R.id.container), "yyyy-MM-dd") {
					public void returnDate(String date) {
						niDriverQualificationFirstTime.setExtContent(date);
						_niuDataParser.setData("driverLicenseFirstGetDate", date);
					}
				};
				break;
			case R.id.niDriverQualificationType:
				// Licence type items use jszList ids as codes, so the selected code can be stored
				// directly as driverLicenseType.
				ArrayList<HashMap> niDriverRelationTypeList = new ArrayList<HashMap>();
				for (int i = 0; i < jszList.size(); i++) {
					HashMap hash = new HashMap();
					hash.put("dict_code", jszList.get(i).getId());
					hash.put("dict_name", jszList.get(i).getName());
					niDriverRelationTypeList.add(hash);
				}
				((NiuApplication) getApplication()).getDictSelectedItemByData(DriverAddActivity.this, true, "gsrelationType", niDriverRelationTypeList, null, REQUEST_CODE_DRIVER_JSZ_TYPE);
				break;
            case R.id.niDriverQualificationSt:
				new SelectDateTimePopWin(this, niDriverQualificationSt.getContentText(), findViewById(R.id.container), "yyyy-MM-dd") {
					public void returnDate(String date) {
						niDriverQualificationSt.setExtContent(date);
						_niuDataParser.setData("driverLicenseStartDate", date);
					}
				};
            	break;
            case R.id.niDriverQualificationEt:
				new SelectDateTimePopWin(this, niDriverQualificationEt.getContentText(), findViewById(R.id.container), "yyyy-MM-dd") {
					public void returnDate(String date) {
						niDriverQualificationEt.setExtContent(date);
						_niuDataParser.setData("driverLicenseExpiryDate", date);
					}
				};
                break;
            case R.id.idFrontPhoto:
                _niuImagerIdFront.popImagerMenu();
                break;
            case R.id.idBackPhoto:
                _niuImagerIdBack.popImagerMenu();
                break;
			case R.id.yhkZmPhoto:
                yhkZmPhoto.popImagerMenu();
                break;
			case R.id.DrivingLicense:
                _niuImagerDrivingLicense.popImagerMenu();
                break;
			case R.id.swIdZmPhoto:
                swIdZmPhoto.popImagerMenu();
                break;
            // Flips the save-to-contacts flag and keeps the check box in step with it.
            case R.id.niDriverSaveContacts:
                if(_isSaveContacts) {
                    _isSaveContacts = false;
                    niDriverSaveContacts.setChecked(false);
                } else {
                    _isSaveContacts = true;
                    niDriverSaveContacts.setChecked(true);
                }
                break;

        }
    }
	/**
	 * An existing driver whose certificationStatus is 1 needs confirmation through
	 * showCertificationDialog first. Other drivers go straight to doCommit. A ParseException is
	 * only printed, so the form stays open.
	 */
	private void driverSave(){
		if(_driverInfo!=null)
		{
			if (_driverInfo.getCertificationStatus() == 1){
				showCertificationDialog();
			} else {
                try {
                    doCommit();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
		}else{
            try {
                doCommit();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
	}
    /**
     * 保存数据
     */
    public void doCommit() throws ParseException {
		// Attachments are cleared before each attempt because prepareSubmitData adds them again.
		// Without this, a second save would upload each photo twice.
		_niuDataParser.getAttachmentFiles().clear();
		// Required-row validation is done by ViewUtils.doVerify. Only when it passes do the checks
		// below run.
		if(ViewUtils.doVerify(this)){
			// The ID number is checked only when its row is visible and non-empty. A wrong number
			// shows a toast and stops the save.
			if(niDriverIdNumber.getVisibility()==View.VISIBLE){
				String idNumber = niDriverIdNumber.getEditContent();
				if (!TextUtils.isEmpty(idNumber)){
					boolean result = doverifyIdNumber(idNumber);
					if(!result){
						Toast.makeText(this, "您的身份证号有误,请确认输入信息的正确性！", Toast.LENGTH_LONG).show();
						return;
					}
				}
			}
			// When both ID dates are visible and filled, Utils.compare must return true for the
			// start and end pair. Otherwise the save stops with a toast.
			if (idNumberEt.getVisibility()== View.VISIBLE && idNumberSt.getVisibility() == View.VISIBLE){
               if(!TextUtils.isEmpty(idNumberSt.getExtContentText().trim()) && !TextUtils.isEmpty( idNumberEt.getExtContentText().trim())){
                   if(!Utils.compare(idNumberSt.getExtContentText().trim(), idNumberEt.getExtContentText().trim())){
                       Toast.makeText(this, "请检查你的身份证有效日期是否正确", Toast.LENGTH_LONG).show();
                       return;
                  }
               }
			}

			if("wtwl".equals("hjc")) {
				//持卡人须与司机本人一致
				if (niDriverName.getVisibility() == View.VISIBLE && bankAccountName.getVisibility() == View.VISIBLE) {
					if (!TextUtils.isEmpty(niDriverName.getEditContent().trim()) && !TextUtils.isEmpty(bankAccountName.getEditContent().trim())) {
						if (!niDriverName.getEditContent().trim().equals(bankAccountName.getEditContent().trim())) {
							ToastUtils.showToast("请绑定本人银行卡！");
							return;
						}
					}
				}
			}
			// Saving needs either a newly picked portrait or an existing portrait URL. Any
			// required photo slot whose data is still the empty string blocks the save.
			if (!TextUtils.isEmpty(imageHeadUrl) || (_driverInfo != null && !TextUtils.isEmpty(_driverInfo.getPortraitPhotoUrl()))) {
				for (int i = 0; i < picList.size(); i++){
					if (picList.get(i).isMust() && picList.get(i).getData().equals("")){
						ToastUtils.showToast("请检查必填图片是否选择");
						return;
					}
				}
				//验证驾驶证有效日期
				if (niDriverQualificationSt.getVisibility() == View.VISIBLE && niDriverQualificationEt.getVisibility() == View.VISIBLE) {
					if (!TextUtils.isEmpty(niDriverQualificationSt.getExtContentText().trim()) && !TextUtils.isEmpty(niDriverQualificationEt.getExtContentText().trim())) {
						if(!Utils.compare(niDriverQualificationSt.getExtContentText().trim(), niDriverQualificationEt.getExtContentText().trim())){
							Toast.makeText(this, "请检查你的驾驶证有效日期是否正确", Toast.LENGTH_LONG).show();
							return;
						}
					}
				}
				//验证完成显示原来颜色
				((EditText) niDriverIdNumber._edit).setTextColor(getResources().getColor(R.color.g3));
				if (!dialogtwo.isShowing()) {
					dialogtwo.show();
				}
				// The parser is filled just before sending. It is passed as a whole, so its
				// attachment files go with the request.
				prepareSubmitData();
				NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(800, this);
				niuAsyncHttp.doCommunicate(_niuDataParser);
				// Adds the current user as a chat contact on a background thread. Any exception is
				// swallowed, so this never affects the save.
				new Thread(new Runnable() {
					public void run() {
						try {
							String s = NiuApplication.getInstance().getUserInfo().getUserName();
							String toAddUsername = NiuApplication.getInstance().getCurrentUserID().toLowerCase();
							EMClient.getInstance().contactManager().addContact(toAddUsername, s);
						} catch (Exception e) {
						}
					}
				}).start();
			}else{
				ToastUtils.showToast("请上传头像");
			}

		}
	}

	/**
	 * Checks the number with IDCardUtil.isIDCard. On failure it colours the hint red when the text
	 * is empty and the text red otherwise. On success the row shows its OK state.
	 */
	private boolean doverifyIdNumber(String idNumber){
		boolean result = true;
		if (!IDCardUtil.isIDCard(idNumber)) {
			result = false;
			if (TextUtils.isEmpty(idNumber)) {
				((EditText) ((NiuItem) findViewById(R.id.niDriverIdNumber))._edit).setHintTextColor(getResources().getColor(R.color.flag_red));
			} else {
				((EditText) ((NiuItem) findViewById(R.id.niDriverIdNumber))._edit).setTextColor(getResources().getColor(R.color.flag_red));
			}
		} else {
			((NiuItem) findViewById(R.id.niDriverIdNumber)).showInputOK();
		}
		return result;
	}
	
	/**
	 * Reply to the save request. dismisses dialogtwo first. A body code of zero or more counts as
	 * success. In real-name mode, a caller of NiuListFragment gets RESULT_OK, while any other
	 * caller sees a notice that leads to UserCenterLoginActivity. On failure the save buttons and
	 * container are enabled again and the server message is shown.
	 */
	public void setResultJsonData(JsonObject resultData) {
		if(dialogtwo.isShowing()) {
			dialogtwo.dismiss();
		}
		JsonObject jsonBody = null;
		if (resultData != null){
			jsonBody = (JsonObject) resultData.get("body");
		}
		if (jsonBody != null && jsonBody.get("code").getAsInt() >= 0) {
			if(fromActivity != null && !"".equals(fromActivity)){
				if ("NiuListFragment".equals(fromActivity)) {
					setResult(RESULT_OK, getIntent());
					finish();
					overridePendingTransition(R.anim.slide_none, R.anim.slide_down_out);
				}else{
					niuDialog = ViewUtils.showNiuDialog(this, getResources().getString(R.string.title_dialog),"您的实名认证信息已提交成功，我们将在1工作日内完成审核。",
							new OnClickListener() {
								
								@Override
								public void onClick(View v) {
										startActivity(new Intent(DriverAddActivity.this, UserCenterLoginActivity.class));
										finish();
										overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
										niuDialog.dismiss();
								}
							}, getResources().getString(R.string.msg_btn_ok), null, null, false);
				}
			}else{
				setResult(RESULT_OK, getIntent());
				finish();
				overridePendingTransition(R.anim.slide_none, R.anim.slide_down_out);
			}
		} else {
			findViewById(R.id.btn_save_activity).setEnabled(true);
			findViewById(R.id.btnGo).setEnabled(true);
			findViewById(R.id.container).setVisibility(View.VISIBLE);
			ViewUtils.alertMessage(this, jsonBody);
		}
	}

	/**
	 * Passes on only numbers of exactly 18 characters. A 15-character entry, or null, is sent as
	 * null.
	 */
	private String getIdNmumber(String strIDNumber){
		if (strIDNumber == null){
			return null;
		}
		if (strIDNumber.length() != 18){
			return null;
		}
		return strIDNumber;
	}

	/**
	 * Copies the form into the parser. Empty text becomes null for most keys, but bankcardNumber
	 * and the date rows are sent as displayed. isEndless is true only when the row reads 是. Each
	 * changed photo is attached with its field key, its local path and a numeric type.
	 */
	public void prepareSubmitData() {
		String name = niDriverName.getEditContent().toString();		
		String mobile = niDriverMobile.getEditContent().toString();
		String relationType = String.valueOf(_niDriverRelationType);
		String idNumber = niDriverIdNumber.getEditContent().toString();
		String cardNumber = niDriverCardNumber.getEditContent().toString();
		String driverLicenseNo = this.driverLicenseNo.getEditContent().toString();
		String desc = niDriverDesc.getEditContent().toString();
		LinkmanInfo linkmanInfo = new LinkmanInfo();
		linkmanInfo.setName(name);
		linkmanInfo.setMobile(mobile);
		String sbankName = bankName.getEditContent().trim();
		String sbankAccName = bankAccountName.getEditContent().trim();
		String roadLicenseNumber = roadTransportBusinessLicenseNumber.getEditContent().trim();
		_niuDataParser.setData("roadTransportBusinessLicenseNumber", TextUtils.isEmpty(roadLicenseNumber)?null:roadLicenseNumber);
		_niuDataParser.setData("openingBank", TextUtils.isEmpty(sbankName)?null:sbankName);
		_niuDataParser.setData("bankAccName", TextUtils.isEmpty(sbankAccName)?null:sbankAccName);
		_niuDataParser.setData("resMobile", TextUtils.isEmpty(reserveMobile.getEditContent().trim())?null:reserveMobile.getEditContent().trim());
		_niuDataParser.setData("driverLicenseAuthority", TextUtils.isEmpty(driverLicenseAuthority.getEditContent().trim())?null:driverLicenseAuthority.getEditContent().trim());
		_niuDataParser.setData("qualificationCertificateNumber", TextUtils.isEmpty(qualificationCertificateNumber.getEditContent().trim())?null:qualificationCertificateNumber.getEditContent().trim());
		_niuDataParser.setData("driverLicenseFirstGetDate", niDriverQualificationFirstTime.getExtContentText());
		_niuDataParser.setData("driverLicenseStartDate", niDriverQualificationSt.getExtContentText());
		_niuDataParser.setData("driverLicenseExpiryDate", niDriverQualificationEt.getExtContentText());
		_niuDataParser.setData("isEndless", idNumberEff.getExtContentText().toString().equals("是"));

		if (_bIsUpdate){
			// Re-puts the driverID loaded by initData, so an update request names the existing
			// record.
			_niuDataParser.setData("driverID", _niuDataParser.getDataByKey("driverID"));
		}
		_niuDataParser.setData("name", TextUtils.isEmpty(name)?null:name);
		_niuDataParser.setData("mobile", TextUtils.isEmpty(mobile)?null:mobile);
		_niuDataParser.setData("relationType", TextUtils.isEmpty(relationType)?null:relationType);
		_niuDataParser.setData("idNumber", getIdNmumber(idNumber));

		_niuDataParser.setData("bankcardNumber", cardNumber);
		_niuDataParser.setData("driverLicenseNo", TextUtils.isEmpty(driverLicenseNo)?null:driverLicenseNo);
		_niuDataParser.setData("desc", TextUtils.isEmpty(desc)?null:desc);
		// The portrait ID key is reset to null here. A new portrait travels as an attachment under
		// the same key.
		_niuDataParser.setData("portraitPhotoFileID", null);
		_niuDataParser.setData("arrTeamID", (teamList.size() == 0)?null:teamList);
		if(!TextUtils.isEmpty(imageHeadUrl)){
			_niuDataParser.addAttachmentFile(new NiuFileInfo("portraitPhotoFileID", imageHeadUrl, 1));
		}
		if(!TextUtils.isEmpty(_strDrivingLicense)){
			_niuDataParser.addAttachmentFile(new NiuFileInfo("licensePhotoFileID", _strDrivingLicense, 3));
		}
		if(!TextUtils.isEmpty(_strIdFront)){
			_niuDataParser.addAttachmentFile(new NiuFileInfo("idFrontPhotoFileID", _strIdFront, 2));
		}
		if(!TextUtils.isEmpty(_strIdBack)){
			_niuDataParser.addAttachmentFile(new NiuFileInfo("idBackPhotoFileID", _strIdBack, 2));
		}
		if(!TextUtils.isEmpty(_strQualificationCertificate)) {
			_niuDataParser.addAttachmentFile(new NiuFileInfo("qualificationCertificateFileID", _strQualificationCertificate, 2));
		}
		if(!TextUtils.isEmpty(_strOtherPhoto)) {
			_niuDataParser.addAttachmentFile(new NiuFileInfo("arrOtherPhotoInfo", _strOtherPhoto, 9));
		}
		if(!TextUtils.isEmpty(_stryhkZmPhoto)){
			_niuDataParser.addAttachmentFile(new NiuFileInfo("bankCardFrontPhotoFileID", _stryhkZmPhoto, 9));
		}
		// This block runs last on purpose: in real-name mode it overrides the generic mobile and
		// relation values with the current user's mobile and relation code 2 (公司同事).
		if(fromActivity != null && !"".equals(fromActivity)){
			_niuDataParser.setData("mobile", NiuApplication.getInstance().getCurrentUserMobile());
			_niuDataParser.setData("relationType", 2);
		}
	}
    
	/**
	 * Replies to services 5030, 6010, 7060 and 7070, chosen by the service argument. A null
	 * content does nothing. Any exception while parsing is printed, and the server message is
	 * shown when the code is not zero. A failed code also shows the message.
	 */
	public void setResultJsonData(JsonObject resultData, int service) {
		JsonObject jsonBody = null;
		if (resultData != null) {
			jsonBody = (JsonObject) resultData.get("body");
		}
		if (jsonBody != null && jsonBody.get("code").getAsInt() >= 0) {
			try {
				if(!(jsonBody.get("content") instanceof JsonNull))
				{
					JsonObject jsonContent = jsonBody.get("content") instanceof JsonNull ? null : (JsonObject) jsonBody.get("content");
					if(service == 5030){
						userInfo = (UserInfo) Utils.getObjectFromJson(jsonContent, UserInfo.class);
						if(userInfo != null && userInfo.getCompanyInfo()!=null){
							// Each empty companyInfo value becomes "", so the rows are cleared
							// rather than left with older text.
							bankName.setEditContent(
									TextUtils.isEmpty(userInfo.getCompanyInfo().getOpeningBank()) ? "" : userInfo.getCompanyInfo().getOpeningBank()
							);
							niDriverCardNumber.setEditContent(
									TextUtils.isEmpty(userInfo.getCompanyInfo().getBankAccount()) ? "" : userInfo.getCompanyInfo().getBankAccount()
							);

							bankAccountName.setEditContent(
									TextUtils.isEmpty(userInfo.getCompanyInfo().getBankAccountName()) ? "" :
											userInfo.getCompanyInfo().getBankAccountName()
							);
						}
					} else if (service == 6010) {
						// The arrCustomDocumentInfo array is turned into CustomDocumentInfo
						// objects and applied to the form's rows and photo slots.
						JsonArray jsonArray = (JsonArray) jsonContent.get("arrCustomDocumentInfo");
						ArrayList<CustomDocumentInfo> resultListData = (ArrayList<CustomDocumentInfo>) Utils.getListFromJson(jsonArray, new TypeToken<ArrayList<CustomDocumentInfo>>(){}.getType());
						showOrHideView(resultListData);
					} else if(service == 7060) {
						JsonObject matchJson = jsonContent.get("matchResult") instanceof JsonNull ? null : (JsonObject)jsonContent.get("matchResult");
						if (matchJson != null && matchJson.getAsBoolean()){
							driverSave();
						} else {
							ViewUtils.alertMessage(this, jsonBody);
						}

					} else if(service == 7070) {
						JsonObject matchJson = jsonContent.get("matchResult") instanceof JsonNull ? null : (JsonObject)jsonContent.get("matchResult");
						if (matchJson != null && matchJson.getAsBoolean()){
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

		} else {
			if (jsonBody != null) {
				ViewUtils.alertMessage(this, jsonBody);
			}
		}
	}

	/**
	 * Confirmation for leaving real-name mode. OK opens SplashScreenActivity and finishes this
	 * screen, and cancel only closes the dialog.
	 */
	private void showDialog(){
		_niuDialog = ViewUtils.showNiuDialog(this, getResources().getString(R.string.title_dialog),getResources().getString(R.string.msg_not_realname),
				new OnClickListener() {

					@Override
					public void onClick(View v) {
							Intent intent = new Intent(DriverAddActivity.this, SplashScreenActivity.class);
							startActivity(intent);
							finish();
							_niuDialog.dismiss();
					}
				}, getResources().getString(R.string.msg_btn_ok),
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						_niuDialog.dismiss();
					}
				}, getResources().getString(R.string.msg_btn_cancel), true);
	}

	/**
	 * In real-name mode, the back key shows the confirmation and returns true, which consumes the
	 * key. Every other key, and back outside real-name mode, goes to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(fromActivity != null && !"".equals(fromActivity)){
					showDialog();
					flag = true;
			}else{
					flag = super.onKeyDown(keyCode, event);
			}
		}else{
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}






	//识别身份证
	private void recIDCard(String idCardSide, String filePath) {
		// OCR on an ID photo, with direction detection and image quality 20. Both callbacks
		// dismiss the progress dialog. Any field the SDK leaves null keeps the row's current text.
		dialog.show();
		IDCardParams param = new IDCardParams();
		param.setImageFile(new File(filePath));
		param.setIdCardSide(idCardSide);
		param.setDetectDirection(true);
		param.setImageQuality(20);
		OCR.getInstance(this).recognizeIDCard(param, new OnResultListener<IDCardResult>() {
			@Override
			public void onResult(IDCardResult result) {
				dialog.dismiss();
				if (result != null) {
					// The front side fills name and ID number. The gender words 男 or 女 become code
					// "1" or "2" in the parser, the Integer field and the row. Any other value
					// leaves gender unchanged.
					if (result.getIdCardSide().equals("front")) {
						niDriverName.setEditContent(result.getName() == null ? niDriverName.getEditContent() .trim() : result.getName().toString());
						niDriverIdNumber.setEditContent(result.getIdNumber() == null ? niDriverIdNumber.getEditContent().trim() : result.getIdNumber().toString());
						if (result.getGender() != null) {
							if (result.getGender().getWords().equals("男")) {
								_niuDataParser.setData("gender", "1");
								_niDriverGender = 1;
								niDriverSexType.setContents("男");
							} else if (result.getGender().getWords().equals("女")) {
								_niuDataParser.setData("gender", "2");
								_niDriverGender = 2;
								niDriverSexType.setContents("女");
							}
						}
					} else if (result.getIdCardSide().equals("back")) {
						// The back side's date words go through Utils.getCurrentTime before
						// display. The parser then copies the displayed text, so both hold the
						// same value.
						idNumberSt.setExtContent(result.getSignDate() == null ? idNumberSt.getExtContentText().trim() : Utils.getCurrentTime(result.getSignDate().getWords()));
						_niuDataParser.setData("effectiveStartDate", idNumberSt.getExtContentText());
						idNumberEt.setExtContent(result.getExpiryDate() == null ? idNumberEt.getExtContentText().trim() : Utils.getCurrentTime(result.getExpiryDate().getWords()));
						_niuDataParser.setData("effectiveEndDate", idNumberEt.getExtContentText());
					}
				}
			}
			@Override
			public void onError(OCRError error) {
				dialog.dismiss();
			}
		});
	}
	/**
	 * 识别驾驶证
	 * @param ctx
	 * @param filePath
	 */
	private void recDrivingLicense(final Context ctx, String filePath) {
		// OCR on a licence photo. Entries are read from words_result by their printed labels. A
		// label whose words are empty, or whose date DateUtils.getCorrectDate returns as "",
		// leaves that row unchanged. A JSONException is only printed.
		dialog.show();
		OcrRequestParams param = new OcrRequestParams();
		param.setImageFile(new File(filePath));
		OCR.getInstance(ctx).recognizeDrivingLicense(param, new OnResultListener<OcrResponseResult >() {
			@Override
			public void onResult(OcrResponseResult result) {
				dialog.dismiss();
				if (result != null && !TextUtils.isEmpty(result.getJsonRes())) {
					try {
						String currentTime;
						JSONObject jsonObject = new JSONObject(result.getJsonRes()).optJSONObject("words_result");
						if (jsonObject != null) {
							if (jsonObject.has("初次领证日期")) {
								String firstTime = jsonObject.optJSONObject("初次领证日期").optString("words");
								if (!"".equals(firstTime)) {
									currentTime = DateUtils.getCorrectDate(firstTime);
									if (!"".equals(currentTime)) {
										niDriverQualificationFirstTime.setExtContent(currentTime);
										_niuDataParser.setData("driverLicenseFirstGetDate", niDriverQualificationFirstTime.getExtContentText());
									}
								}

							}
							if (jsonObject.has("准驾车型")) {
								String type = jsonObject.optJSONObject("准驾车型").optString("words");
								if (!"".equals(type)) {
									niDriverQualificationType.setExtContent(type);
									// The OCR type text is shown even when no jszList name matches
									// it. The parser gets an id only for an exact name match.
									for (int i = 0; i < jszList.size(); i++) {
										if (jszList.get(i).getName().equals(type)) {
											_niuDataParser.setData("driverLicenseType", jszList.get(i).getId());
										}
									}
								}
							}
							if (jsonObject.has("有效起始日期")) {
								String startTime = jsonObject.optJSONObject("有效起始日期").optString("words");
								if (!"".equals(startTime)) {
									currentTime = DateUtils.getCorrectDate(startTime);
									if (!"".equals(currentTime)) {
										niDriverQualificationSt.setExtContent(currentTime);
										_niuDataParser.setData("driverLicenseStartDate", niDriverQualificationSt.getExtContentText());
									}
								}
							}
							if (jsonObject.has("证号")) {
								String num = jsonObject.optJSONObject("证号").optString("words");
								if (!"".equals(num)) {
									driverLicenseNo.setEditContent(num);
									_niuDataParser.setData("driverLicenseNo", driverLicenseNo.getEditContent());
								}
							}
							// Relies on the start date block above having already filled the start
							// date row. For example, words of "6年" lose the final character, so
							// Utils.getAddYearTime gets the start date and "6". A period without
							// 年, or an empty start date, leaves the end date untouched.
							if (jsonObject.has("有效期限")) {
								String timeSamp = jsonObject.optJSONObject("有效期限").optString("words");
								if (!"".equals(timeSamp) && !"".equals(niDriverQualificationSt.getExtContentText()) && timeSamp.contains("年")) {
									niDriverQualificationEt.setExtContent(Utils.getAddYearTime(niDriverQualificationSt.getExtContentText(),
											timeSamp.substring(0, timeSamp.length() - 1)));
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

	//识别银行卡
	private void recognizeBankCard(final Context ctx, String filePath) {
		// OCR on a bank card photo. Spaces in the recognised number are removed, so "1234 5678"
		// becomes "12345678". An empty result leaves the card number row as it was.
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


	/**
	 * 显示认证提示框
	 */
	private void showCertificationDialog() {
		// Asks before editing an already certified driver. OK runs doCommit and then closes the
		// dialog, and cancel closes it without saving.
		_niuDialog = ViewUtils.showNiuDialog(this, getResources().getString(R.string.title_dialog), getResources().getString(R.string.msg_not_certification), new OnClickListener() {

			@Override
			public void onClick(View v) {
                try {
                    doCommit();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                _niuDialog.dismiss();
			}
			}, getResources().getString(R.string.msg_btn_ok), new OnClickListener() {

				@Override
				public void onClick(View v) {
					_niuDialog.dismiss();
				}
		}, getResources().getString(R.string.msg_btn_cancel), true);
	}
}
