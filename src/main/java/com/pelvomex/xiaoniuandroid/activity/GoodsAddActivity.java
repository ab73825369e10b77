/*
 * Drives a form for publishing a goods listing, either new or editing an existing one, with every
 * value kept in one NiuDataParser map under string keys. onCreate picks that map from one of three
 * sources: the GoodsInfo passed in the intent, a draft cached per user, or fresh defaults. It also
 * asks the server for extra field definitions, and initView then copies the map into the widgets.
 * Picker screens report back through onActivityResult, which writes into the same map. doCommit
 * validates, copies widget values back, and sends the map. setResultJsonData routes each async
 * reply by service ID, and onDestroy caches unfinished new forms as drafts.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.application.NiuApplication;
import com.pelvomex.xiaoniuandroid.bitmap.BitmapUtils;
import com.pelvomex.xiaoniuandroid.databridge.ListViewNeedsEditAdapter;
import com.pelvomex.xiaoniuandroid.databridge.NiuDataParser;
import com.pelvomex.xiaoniuandroid.model.AddressInfo;
import com.pelvomex.xiaoniuandroid.model.AmountInfo;
import com.pelvomex.xiaoniuandroid.model.CarAbstractInfo;
import com.pelvomex.xiaoniuandroid.model.CargoInfo;
import com.pelvomex.xiaoniuandroid.model.CompanyInfo;
import com.pelvomex.xiaoniuandroid.model.CompanySettingInfo;
import com.pelvomex.xiaoniuandroid.model.DeskItem;
import com.pelvomex.xiaoniuandroid.model.ExpansionFieldColumn;
import com.pelvomex.xiaoniuandroid.model.ExpansionFieldInfo;
import com.pelvomex.xiaoniuandroid.model.FieldEnumInfo;
import com.pelvomex.xiaoniuandroid.model.GoodsInfo;
import com.pelvomex.xiaoniuandroid.model.LinkmanInfo;
import com.pelvomex.xiaoniuandroid.model.NiuFileInfo;
import com.pelvomex.xiaoniuandroid.model.PaymentModeInfo;
import com.pelvomex.xiaoniuandroid.model.PriceModeInfo;
import com.pelvomex.xiaoniuandroid.model.QuotationInfo3;
import com.pelvomex.xiaoniuandroid.model.UserInfo;
import com.pelvomex.xiaoniuandroid.model.VehicleNeedsInfo;
import com.pelvomex.xiaoniuandroid.network.NiuAsyncHttp;
import com.pelvomex.xiaoniuandroid.utils.ACache;
import com.pelvomex.xiaoniuandroid.utils.DateUtils;
import com.pelvomex.xiaoniuandroid.utils.DisplayUtils;
import com.pelvomex.xiaoniuandroid.utils.KeyboardBuilder;
import com.pelvomex.xiaoniuandroid.utils.NiuImager;
import com.pelvomex.xiaoniuandroid.utils.SelectDateTimePopWin;
import com.pelvomex.xiaoniuandroid.utils.SelectTypePopWin;
import com.pelvomex.xiaoniuandroid.utils.ToastUtils;
import com.pelvomex.xiaoniuandroid.utils.Utils;
import com.pelvomex.xiaoniuandroid.utils.ViewUtils;
import com.pelvomex.xiaoniuandroid.view.MiniListView;
import com.pelvomex.xiaoniuandroid.view.NiuImageItem;
import com.pelvomex.xiaoniuandroid.view.NiuItem;
import com.pelvomex.xiaoniuandroid.view.NiuItemBoolean;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;

public class GoodsAddActivity extends NiuBaseActivity implements
		OnClickListener { // 物流商--推货页面
	/**
	 * Request codes passed to pickers and matched in onActivityResult; every code in this class
	 * must stay distinct, or one picker's result would land in another's case.
	 */
	final int REQUEST_CODE_CITY_FAHUOREN = 0;// 发货人城市
	final int REQUEST_CODE_CITY_SHOUHUOREN = 1;// 收货人城市
	final int REQUEST_CODE_PAYMENTMODE = 3;// 付款方式
	final int REQUEST_CODE_INVOICE = 4;// 发票要求
	final int REQUEST_CODE_VALUATIONMODE = 5;// 计费模式
	final int REQUEST_CODE_APPOINT_TO = 6;// 指定给
	final int REQUEST_CODE_PRICETYPE = 7;// 推货类型
	final int REQUEST_CODE_PLATFORMCOMPANYINFO = 8;// 平台公司设置信息
	final int REQUEST_CODE_DING_PRICE = 9;// 定价方式
	private static final int REQUEST_CODE_EXANPAND_FIELD = 21;
	private static final int REQUEST_CODE_EXPANSION_PHOTO = 22;
	private static final int REQUEST_CODE_EXANPAND_FIELD_MULTISELECT = 23;
	/**
	 * Single source of truth for the form: initView reads from it, pickers and prepareSubmitData
	 * write to it, the save request sends it, and saveAcahe caches the whole object as the draft.
	 */
	private NiuDataParser _niuDataParser = null;
	/**
	 * True only when an existing GoodsInfo arrived in the intent; it makes initView rebuild the
	 * appointed-company IDs and stops onDestroy from writing a draft.
	 */
	private boolean _bIsUpdate = false;
	/**
	 * Holds only the most recently created photo picker, because creatLayout builds one NiuImager
	 * per photo row and overwrites this field each time.
	 */
	NiuImager _niuImagerExpansionPhoto = null;
	private NiuItem vConsignorCity = null; // 发货地
	private NiuItem vDeliveryDate = null; // 发货时间
	private NiuItem vArrivalDate = null; // 预计到货日期
	private NiuItem vConsigneeCity = null; // 目的地
	protected ImageLoader _imageLoader = ImageLoader.getInstance();
	private NiuItem vValuationMode = null; // 计费模式
	private NiuItem vCargoName = null; // 货物名称
	private NiuItem vWeightOrVolume = null; // 计量货物重量
	private NiuItem volume = null; // 计量货物体积
	private NiuItem vQuantity = null; //计件货物数量
	private NiuItem vPaymentMode = null; // 付款方式
	private NiuItem vInvoiceRequest = null; // 发票要求
	private NiuItem vPriceMode = null; // 定价方式
	private NiuItem vPriceType = null;// 报价类型
	private NiuItem vGoodsValue = null; // 货物价值
	private NiuItem vConsignorPrice = null; // 总价
	private NiuItem vUnitPrice = null; // 单价
	private NiuItemBoolean vPublicGoods = null; // 是否发布到公货报价大厅
	private NiuItem vAppointTo = null; // 指定给
	private NiuItem endTime = null;// 截止时间
	private EditText vDesc = null; // 备注
	private NiuItem niAddVehicleNeeds = null;
	private MiniListView mlvVehicleNeedEdit = null; // 车辆需求
	private boolean isFirstIn=true;
	/**
	 * The listing being edited; null for a new form. creatLayout also reads it to refill saved
	 * extra-field values.
	 */
	private GoodsInfo goodsInfo = null;// 传递过来的订单详情
	private GoodsInfo _goodsInfo = null;
	private QuotationInfo3 _quotationInfo = null;
	private	ArrayList<CompanyInfo>  arrCompanyInfo=null;
	/**
	 * Backing list of the vehicle-needs adapter; rows are edited in place and filtered in
	 * prepareSubmitData before they are sent.
	 */
	private ArrayList<VehicleNeedsInfo> _toVehicleNeedEditList = new ArrayList<VehicleNeedsInfo>();
	private ListViewNeedsEditAdapter _editAdapter = null;
	/**
	 * Set only by the reply to service 215, when the company setting's forceToOpt equals 2.
	 */
	private boolean allowPublishPublicGoods = false;
	private KeyboardBuilder builder;
	private KeyboardBuilder weightOrVolumeBuilder;
	private KeyboardBuilder volumeBuilder;
	private String companyName;
	private int arrCompanys; 

	/**
	 * Price-mode options in the dict_code/dict_name map shape the dictionary picker expects;
	 * filled from payModeList by getHashInsuranceInvoiceTypeList.
	 */
	ArrayList<HashMap> hashPayModeList = new ArrayList<HashMap>();
	private List<DeskItem> payModeList;
	/**
	 * Container of extra-field rows; child i always belongs to resultListData entry i, because
	 * creatLayout adds exactly one view per field, in order.
	 */
	private LinearLayout expandLl;

	ArrayList<ExpansionFieldInfo> resultListData;
	LayoutInflater inflater;
	/**
	 * Shared option buffers for the single- and multi-select extra-field pickers; each row's click
	 * clears them and refills them with that row's own options before opening the picker.
	 */
	ArrayList<HashMap<String, Object>> hmResultArray = new ArrayList<HashMap<String, Object>>();
	ArrayList<HashMap<String, Object>> hmResultArray2 = new ArrayList<HashMap<String,Object>>();
	ACache  aCache;
	/**
	 * Set just before finish on a successful save so that onDestroy does not cache the submitted
	 * form as a draft again.
	 */
	private boolean isCreatSuccess = false;
	
	@Override // 新建
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be inflated before any findViewById below, including the ones onCreate
		// uses to set default labels.
		setContentView(R.layout.activity_goods_add);

		((TextView) findViewById(R.id.activity_title)).setText(getTitle());

		findViewById(R.id.btn_cancel_activity).setOnClickListener(this);
		findViewById(R.id.btn_save_activity).setOnClickListener(this);
		expandLl = (LinearLayout) findViewById(R.id.expandLl);
		// payModeList must be loaded before getHashInsuranceInvoiceTypeList, which iterates it.
		payModeList = Utils.getPayModeList();
		getHashInsuranceInvoiceTypeList();
		// The cache must exist before the draft lookup below.
		aCache = ACache.get(this);
		// The inflater must be ready before the expansion-field reply arrives, since creatLayout
		// inflates rows with it.
		inflater = LayoutInflater.from(this);
		goodsInfo = (GoodsInfo) getIntent().getSerializableExtra("goodsInfo");
		// The request is async, and goodsInfo is already assigned at this point, so creatLayout
		// can refill saved values whenever the reply comes.
		getExpansionField();
		if (goodsInfo != null) {
			// Edit path: the parser is filled from the passed listing, and the save later goes out
			// under the same service ID, 201.
			_niuDataParser = new NiuDataParser(201); // 有数据是修改订单信息
			_bIsUpdate = true;			
			_niuDataParser.initData(goodsInfo);
		} else {
			// 有缓存的草稿则直接使用
			if (aCache.getAsObject(NiuApplication.getInstance().getCurrentUserMobile() + ",good") != null) {
				// A draft under "<mobile>,good" is reused as a whole, including valuationModeDesc,
				// which saveAcahe stores for initView to show.
				_niuDataParser = (NiuDataParser) aCache.getAsObject(NiuApplication.getInstance().getCurrentUserMobile() + ",good");
			} else {
				// New form with no draft: the consignor starts from the user's profile, and
				// everything else gets defaults.
				_niuDataParser = new NiuDataParser(201); // 添加数据
				UserInfo userInfo = NiuApplication.getInstance().getUserInfo();
				LinkmanInfo consignorInfo = new LinkmanInfo();
				if (userInfo != null) {
					consignorInfo
					        .setName(TextUtils.isEmpty(userInfo.getUserName()) ? null : userInfo.getUserName());
					consignorInfo.setMobile(TextUtils.isEmpty(userInfo.getMobile()) ? null : userInfo.getMobile());
					// When the profile has no address, a new empty AddressInfo is used instead, so
					// later getAddressInfo() calls in initView and onActivityResult never get null
					// on this path.
					consignorInfo.setAddressInfo(userInfo.getAddressInfo() != null ? userInfo.getAddressInfo()
					        : new AddressInfo());
					// 详细地址不沿用,设置为空
					consignorInfo.getAddressInfo().setAddress(null);
					consignorInfo.getAddressInfo().setAddressID(null);
				} else {
					// No logged-in profile: the consignor still gets an empty AddressInfo for the
					// same reason.
					consignorInfo.setAddressInfo(new AddressInfo());
				}
				LinkmanInfo consigneeInfo = new LinkmanInfo();
				consigneeInfo.setAddressInfo(new AddressInfo());
				_niuDataParser.setData("consignorInfo", consignorInfo);
				_niuDataParser.setData("consigneeInfo", consigneeInfo);
				// Exactly one cargo holding one amount entry; initView, prepareSubmitData and
				// setResultJsonData all read index 0 of these lists.
				ArrayList<CargoInfo> arrCargoInfo = new ArrayList<CargoInfo>();
				ArrayList<AmountInfo> arrAmountInfo = new ArrayList<AmountInfo>();
				AmountInfo amountInfo = new AmountInfo();
				arrAmountInfo.add(amountInfo);
				CargoInfo cargoInfo = new CargoInfo();
				cargoInfo.setArrAmountInfo(arrAmountInfo);
				arrCargoInfo.add(cargoInfo);
				// 如果这个字段,设置为: null. 将为未来的修改和逻辑判断带来一定的麻烦. 不如,直接设置为空袋子.
				_niuDataParser.setData("arrCargoInfo", arrCargoInfo);
				_niuDataParser.setData("valuationMode", CargoInfo.VALUATION_MODE_HEAVY);
				// 由于第一次是隐藏了, 所以,需要第一次"描绘"一次字段
				_niuDataParser
				        .setData("valuationModeDesc", getResources().getString(R.string.desc_heavy_cargo_type));
				_niuDataParser.setData("priceMode", PriceModeInfo.logistics_provider_price);
				_niuDataParser.setData("publicGoods", false);
				((NiuItem) findViewById(R.id.PriceMode)).setExtContent("物流商竞价");
				((NiuItem) findViewById(R.id.PriceType)).setExtContent("按整单");
				_niuDataParser.setData("priceType", "1181000");
			}
		}

		// Runs on every path, after _niuDataParser has been chosen, because it reads the parser's
		// values unconditionally.
		initView();
	}


	/**
	 * Requests the extra field definitions for document type "1133090" through service 4080; the
	 * local parser shadows the field, so the form's own data is untouched. The reply builds the
	 * rows in creatLayout.
	 */
	private void getExpansionField(){//获取扩展信息
		NiuDataParser _niuDataParser = new NiuDataParser(4080);
		_niuDataParser.setData("documentType", "1133090");
		_niuDataParser.setData("companyID", NiuApplication.getInstance().getCurrentUserCompanyID());
		NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(4080,this);
		niuAsyncHttp.doCommunicate(_niuDataParser.getData());
	}
	/**
	 * Requests the company settings for the user's company through service 215; the reply only
	 * sets allowPublishPublicGoods and the public-goods row's visibility.
	 */
	private void getPlatformCompanySettingInfo() { // 获取平台公司设置....
		UserInfo userInfo = NiuApplication.getInstance().getUserInfo();
		NiuDataParser _settingDataParser = new NiuDataParser(215);
		_settingDataParser.setData("companyId", userInfo.getCompanyInfo().getCompanyID());
		NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(215, this);
		niuAsyncHttp.doCommunicate(_settingDataParser.getData());
	}
	
	private void  initView() {
		vConsignorCity = (NiuItem) findViewById(R.id.ConsignorCity);
		vConsigneeCity = (NiuItem) findViewById(R.id.ConsigneeCity);
		vDeliveryDate = (NiuItem) findViewById(R.id.DeliveryDate);
		vArrivalDate = (NiuItem) findViewById(R.id.arrivalDate);
		endTime = (NiuItem) findViewById(R.id.endTime);
		// The closing-time row appears only when the company setting enables it; each step of the
		// chain is null-checked, so a missing company or setting keeps the row hidden.
		if( NiuApplication.getInstance().getUserInfo().getCompanyInfo()!=null && NiuApplication.getInstance().getUserInfo().getCompanyInfo().getCompanySettingInfo() != null && 
				NiuApplication.getInstance().getUserInfo().getCompanyInfo().getCompanySettingInfo().getQuotationClosingTime() ){
				endTime.setVisibility(View.VISIBLE);
		}

		vValuationMode = (NiuItem) findViewById(R.id.ValuationMode);
		vCargoName = (NiuItem) findViewById(R.id.CargoName);
		((EditText) vCargoName._edit).setImeOptions(EditorInfo.IME_ACTION_DONE);
		vWeightOrVolume = (NiuItem) findViewById(R.id.WeightOrVolume);
		volume = (NiuItem) findViewById(R.id.volume);
        vQuantity = (NiuItem) findViewById(R.id.Quantity);
		niAddVehicleNeeds = (NiuItem) findViewById(R.id.niAddVehicleNeeds);
		mlvVehicleNeedEdit = (MiniListView) findViewById(R.id.mlvVehicleNeedEdit);

		vPaymentMode = (NiuItem) findViewById(R.id.PaymentMode);
		vInvoiceRequest = (NiuItem) findViewById(R.id.InvoiceRequest);
		vGoodsValue = (NiuItem) findViewById(R.id.goodsValue);
		vPriceMode = (NiuItem) findViewById(R.id.PriceMode);
		vPriceType = (NiuItem) findViewById(R.id.PriceType);
		vConsignorPrice = (NiuItem) findViewById(R.id.consignorPrice);
		vUnitPrice = (NiuItem) findViewById(R.id.unitPrice);
		vAppointTo = (NiuItem) findViewById(R.id.AppointTo);
		vDesc = (EditText) findViewById(R.id.Desc);
		vPublicGoods = (NiuItemBoolean) findViewById(R.id.publicGoods);
		// 获取所有的需要展现到页面的数据
		LinkmanInfo consignorInfo = (LinkmanInfo) _niuDataParser
		        .getDataByKey("consignorInfo");
		LinkmanInfo consigneeInfo = (LinkmanInfo) _niuDataParser
		        .getDataByKey("consigneeInfo");
		String deliveryDate = (String) _niuDataParser
		        .getDataByKey("deliveryDate");
		String arrivalDate = (String) _niuDataParser.getDataByKey("arrivalDate");
		String valuationModeDesc = (String) _niuDataParser
		        .getDataByKey("valuationModeDesc");
		ArrayList<CargoInfo> arrCargoInfo = (ArrayList<CargoInfo>) _niuDataParser
		        .getDataByKey("arrCargoInfo");
		// Only the first cargo is shown and edited; a multi-cargo listing is locked further down.
		CargoInfo cargoInfo;
		if (arrCargoInfo != null)
			cargoInfo = arrCargoInfo.get(0);
		else
			cargoInfo = null;
		String consignorTotalPrice = (String) _niuDataParser
		        .getDataByKey("consignorTotalPrice");
		String paymentMode = (String) _niuDataParser.getDataByKey("paymentMode");
		String invoiceRequest = (String) _niuDataParser
		        .getDataByKey("invoiceRequest");
		String goodsValue = (String) _niuDataParser.getDataByKey("goodsValue");

		String priceMode = (String) _niuDataParser.getDataByKey("priceMode");

		String consignorPrice = (String) _niuDataParser.getDataByKey("consignorPrice");
		String unitPrice = (String) _niuDataParser.getDataByKey("unitPrice");

		String strEndTime = (String) _niuDataParser.getDataByKey("quotationClosingTime");

		String desc = (String) _niuDataParser.getDataByKey("desc");

		ArrayList<VehicleNeedsInfo> arrVehicleNeedsInfo = (ArrayList<VehicleNeedsInfo>) _niuDataParser
		        .getDataByKey("arrVehicleNeedsInfo");
		// 设置发货地显示
		String cityShortName = consignorInfo.getAddressInfo()
		        .getCityShortName();
		vConsignorCity
		        .setExtContent(!TextUtils.isEmpty(cityShortName) ? DisplayUtils
		                .getCityShortName(cityShortName) : null); // 如果为空字符串
																					    // 设置为空字段

		mlvVehicleNeedEdit.setVisibility(View.VISIBLE);
		// The adapter is bound on every path, so the add-vehicle button can append rows even on a
		// new form.
		_editAdapter = new ListViewNeedsEditAdapter(this, _toVehicleNeedEditList);
		mlvVehicleNeedEdit.setAdapter(_editAdapter);
		// Only edits and restored drafts fill the widgets from the parser; a fresh form keeps the
		// defaults set in onCreate.
		if (_bIsUpdate || aCache.getAsObject(NiuApplication.getInstance().getCurrentUserMobile() + ",good") != null) {
			ArrayList<CompanyInfo>  arrAppointCompanyInfo = null;
			String strAppointToCompanies = null;
			if(this._bIsUpdate){
				// A listing with no appointed companies gets an empty list, so the size check
				// further down is never made on null.
				if (goodsInfo.getArrCompanyInfo() != null){
					arrAppointCompanyInfo = goodsInfo.getArrCompanyInfo();
				}else{
					arrAppointCompanyInfo = new ArrayList<CompanyInfo>();
				}
			}
           // In a draft the appointed companies exist only as a comma-joined ID string.
           if(aCache.getAsObject(NiuApplication.getInstance().getCurrentUserMobile() + ",good") != null){
        	   strAppointToCompanies = (String) _niuDataParser.getDataByKey("appointToCompanies");
           } 
			if (!TextUtils.isEmpty(deliveryDate)) { // 设置发货日期
				// Stored dates carry seconds; the display form drops them, matching the yyyy-MM-dd
				// HH:mm pickers in onClick.
				vDeliveryDate.setExtContent(DateUtils
				        .getStringByDateYYMMDDHHMM(deliveryDate));
			}
			
			if (!TextUtils.isEmpty(arrivalDate)) { // 设置预计到货日期
				vArrivalDate.setExtContent(DateUtils
				        .getStringByDateYYMMDDHHMM(arrivalDate));
			}
			endTime.setExtContent(strEndTime);
			// Vehicle needs are editable only when the first entry has mode "1071000", the mode
			// the add button assigns. Otherwise both the list and the add button are hidden, and
			// _toVehicleNeedEditList stays empty.
			if (arrVehicleNeedsInfo != null && arrVehicleNeedsInfo.size() > 0) { // 设置车辆需求
				if (arrVehicleNeedsInfo.get(0).getVehicleMode().equalsIgnoreCase("1071000")) {
					mlvVehicleNeedEdit.setVisibility(View.VISIBLE);

					for (int i = 0; i < arrVehicleNeedsInfo.size(); i++) {
						VehicleNeedsInfo vehicleNeedsInfo = arrVehicleNeedsInfo.get(i);
						if (vehicleNeedsInfo != null) {
							_toVehicleNeedEditList.add(vehicleNeedsInfo);
						}
					}
					_editAdapter.notifyDataSetChanged();

				} else {
					mlvVehicleNeedEdit.setVisibility(View.GONE);
					niAddVehicleNeeds.setVisibility(View.GONE);
				}
			}

			vConsigneeCity.setExtContent(DisplayUtils
			        .getCityShortName(consigneeInfo.getAddressInfo()
			                .getCityShortName())); // 设置收货地

			String cargoName = DisplayUtils.getCountDesc(cargoInfo, -1,
			        1, false);
			String weightOrVolume = DisplayUtils.getCountDesc(cargoInfo,
			        1,
			        3, false);
			String quantity = DisplayUtils.getCountDesc(cargoInfo,
			        1, 4,
			        false);
			vCargoName.setEditContent(cargoName);
			vWeightOrVolume.setEditContent(weightOrVolume);

			vWeightOrVolume.setExtContent(cargoInfo
			        .getDisplayWeightUnit(1));
			vQuantity.setEditContent(quantity);
			if(!TextUtils.isEmpty(cargoInfo.getDisplayQuantityUnit(1))){
				vQuantity.setExtContent(cargoInfo.getDisplayQuantityUnit(1));
			}
			// A zero volume leaves the field empty, so the user does not see "0.0"; the volume
			// unit is set only alongside a non-zero value.
			if (0.0 != cargoInfo.getDisplayDoubleVolume(1)) {
				volume.setEditContent(cargoInfo.getDisplayDoubleVolume(1)+"");
				if(!TextUtils.isEmpty(cargoInfo.getDisplayVolumeUnit(1)))
					volume.setExtContent(cargoInfo
			        .getDisplayVolumeUnit(1));
			}

			// With several cargos the name, weight and quantity fields become read-only, matching
			// prepareSubmitData, which writes them back only when there is one cargo.
			if (arrCargoInfo != null && arrCargoInfo.size() > 1) { //多个贷为一张单子，不可修改
				vCargoName._edit.setFocusable(false);
				vCargoName._edit.setFocusableInTouchMode(false);

				vWeightOrVolume._edit.setFocusable(false);
				vWeightOrVolume._edit.setFocusableInTouchMode(false);
				
				vQuantity._edit.setFocusable(false);
				vQuantity._edit.setFocusableInTouchMode(false);
			}

			// Only the two invoice codes have labels; any other code leaves the row blank, while
			// the code stays in the parser.
			if (!TextUtils.isEmpty(invoiceRequest)) { // 发票要求
				switch (invoiceRequest) {
				case "1031000":
					vInvoiceRequest
					        .setExtContent(getResources().getString(R.string.desc_no_invoice));
					break;
				case "1031010":
					vInvoiceRequest.setExtContent(getResources().getString(
					        R.string.desc_open_invoice));
					break;
				default:
					break;
				}
			}
			// Goods value is shown only when insurance is enabled; a null setting counts as
			// disabled.
			if(NiuApplication.getInstance().getCompanyInfo().getCompanySettingInfo().getGoodsInsureEnable() != null && NiuApplication.getInstance().getCompanyInfo().getCompanySettingInfo().getGoodsInsureEnable()){ //是否启动货物保险
				vGoodsValue.setEditContent(DisplayUtils.getDecimalFormatStr(goodsValue, 2)); // 货物价值
			}
			// 如果是修改,直接显示指定公司数量并重新拼接公司编码.
			if (_bIsUpdate && arrAppointCompanyInfo.size() > 0){
				vAppointTo.setContents("指定了" + arrAppointCompanyInfo.size()
						+ "家物流公司可见");
				StringBuffer appointToCompanies = new StringBuffer();
				for (int i = 0; i < arrAppointCompanyInfo.size(); i++) {
					if (i > 0)
						appointToCompanies.append(",");
					appointToCompanies.append(arrAppointCompanyInfo.get(i).getCompanyID());
				}
				_niuDataParser.setData("appointToCompanies", appointToCompanies.toString());
			}
			// A draft's count comes from splitting the ID string: "12,34,56" gives 3, and a string
			// without a comma counts as 1.
			if(aCache.getAsObject(NiuApplication.getInstance().getCurrentUserMobile() + ",good") != null && !TextUtils.isEmpty(strAppointToCompanies)){
				if(strAppointToCompanies.contains(",")){
					vAppointTo.setContents("指定了" + strAppointToCompanies .split(",").length +"家物流公司可见");
				}else{
					vAppointTo.setContents("指定了1家物流公司可见");
				}
				
			}
			String strPriceType = (String) _niuDataParser
					.getDataByKey("priceType");
			// Owner pricing shows exactly one price field according to priceType: "1181010" shows
			// the unit price and "1181000" the total. Any other pricing hides both. priceMode and
			// priceType are written back so that only these normalised values remain.
			if (priceMode.equals(PriceModeInfo.owner_price)) { // 定价方式
				_niuDataParser.setData("priceMode", PriceModeInfo.owner_price);
				((NiuItem) findViewById(R.id.PriceMode))
						.setExtContent("货主定价");
				if (strPriceType.equalsIgnoreCase("1181010")) {
					vPriceType.setExtContent("按单价");
					vUnitPrice.setVisibility(View.VISIBLE);
					if(!TextUtils.isEmpty(consignorPrice))
					vUnitPrice.setEditContent(DisplayUtils.getDecimalFormatStr(consignorPrice, 2));
					_niuDataParser.setData("priceType", "1181010");
				} else if (strPriceType.equalsIgnoreCase("1181000")) {
					vPriceType.setExtContent("按整单");
					vConsignorPrice.setVisibility(View.VISIBLE);
					if(!TextUtils.isEmpty(consignorTotalPrice))
					vConsignorPrice.setEditContent(DisplayUtils.getDecimalFormatStr(consignorTotalPrice, 2));
					_niuDataParser.setData("priceType", "1181000");
				}
			} else {
				_niuDataParser.setData("priceMode",PriceModeInfo.logistics_provider_price);
				((NiuItem) findViewById(R.id.PriceMode)).setExtContent("物流商竞价");
				if (strPriceType.equalsIgnoreCase("1181010")) {
					vPriceType.setExtContent("按单价");
					_niuDataParser.setData("priceType", "1181010");
				} else if (strPriceType.equalsIgnoreCase("1181000")) {
					vPriceType.setExtContent("按整单");
					_niuDataParser.setData("priceType", "1181000");
				}
				vUnitPrice.setVisibility(View.GONE);
				vConsignorPrice.setVisibility(View.GONE);
			}
			// Required-field table per valuation mode: HEAVY needs weight, LIGHT needs weight and
			// volume, DEADWEIGHT needs weight and quantity. onActivityResult repeats the same
			// table when the mode changes.
			if(_niuDataParser.getDataByKey("valuationMode").equals(CargoInfo.VALUATION_MODE_HEAVY)){
				vWeightOrVolume.setMust(true);
				vQuantity.setMust(false);
                volume.setMust(false);
			}else if(_niuDataParser.getDataByKey("valuationMode").equals(CargoInfo.VALUATION_MODE_LIGHT)){
	            vWeightOrVolume.setMust(true);
				vQuantity.setMust(false);
                volume.setMust(true);
			}else if(_niuDataParser.getDataByKey("valuationMode").equals(CargoInfo.VALUATION_MODE_DEADWEIGHT)){
				vWeightOrVolume.setMust(true);
				vQuantity.setMust(true);
                volume.setMust(false);
			}
		}
		// The custom keyboards are attached on every path; hideniuKeyboard and onBackPressed close
		// only the quantity and weight keyboards.
		weightOrVolumeBuilder = new KeyboardBuilder(this, vWeightOrVolume, R.xml.niuheavykeyboard);
        volumeBuilder=new KeyboardBuilder(this, volume, R.xml.niuvolumekeyboard);
        weightOrVolumeBuilder.registerEditText((EditText) vWeightOrVolume._edit);
        volumeBuilder.registerEditText((EditText)volume._edit);
        if( NiuApplication.getInstance().getCompanyInfo().getCompanySettingInfo().getGoodsInsureEnable() != null && 
				NiuApplication.getInstance().getCompanyInfo().getCompanySettingInfo().getGoodsInsureEnable() ){
        	vGoodsValue.setVisibility(View.VISIBLE);
		}

		// On a new form this shows the valuationModeDesc default written in onCreate.
		vValuationMode.setExtContent(valuationModeDesc); // 计费模式

		if (!TextUtils.isEmpty(paymentMode)) {
			vPaymentMode.setExtContent(PaymentModeInfo // 付款方式..
			        .getPaymentModeDesc(paymentMode));
			// The tag keeps the payment-mode code beside its display text.
			vPaymentMode.setTag(paymentMode);
		}
		// 备注
		((EditText) findViewById(R.id.Desc)).setText(desc);
		// 导航到选择页面
		vConsignorCity.setOnClickListener(this);
		vConsigneeCity.setOnClickListener(this);
		vValuationMode.setOnClickListener(this);
		vCargoName.setOnClickListener(this);
		niAddVehicleNeeds.setOnClickListener(this);
		vPublicGoods.setOnClickListener(this);
		findViewById(R.id.endTime).setOnClickListener(this);
		findViewById(R.id.DeliveryDate).setOnClickListener(this);
		findViewById(R.id.arrivalDate).setOnClickListener(this);
		findViewById(R.id.PaymentMode).setOnClickListener(this);
		findViewById(R.id.InvoiceRequest).setOnClickListener(this);
		findViewById(R.id.PriceMode).setOnClickListener(this);
		findViewById(R.id.PriceType).setOnClickListener(this);
		// 获取公司设置,看下上不让发布公货. 如果不让发布, 直接显示'指定公司'
		CompanySettingInfo companySettingInfo = null;
		companySettingInfo = NiuApplication.getInstance().getCompanyInfo().getCompanySettingInfo();
		// When the company must route through an operating company (freight broker with forceToOpt
		// 1), appointToCompanies is forced to that company's ID, overriding any value rebuilt
		// above. Company type "2541010" hides the row entirely; other types show the operating
		// company's name and still allow changing it.
		if(companySettingInfo.getIsFregihtBroker() != null && companySettingInfo.getIsFregihtBroker() && companySettingInfo.getForceToOpt() == 1 ){ // 必须指定运营公司
			if(NiuApplication.getInstance().getCompanyInfo().getCompanyType().equalsIgnoreCase("2541010")){ // 是不是运营公司
				vAppointTo.setVisibility(View.GONE);
				_niuDataParser.setData("appointToCompanies", NiuApplication.getInstance().getCompanyInfo().getCompanySettingInfo().getOptCompanyID());
			} else {
				vAppointTo.setVisibility(View.VISIBLE);
				vAppointTo.setContents("指定了"
						   + NiuApplication.getInstance().getCompanyInfo().getCompanySettingInfo().getOptCompanyName()
						   + "物流公司");
				_niuDataParser.setData("appointToCompanies", NiuApplication.getInstance().getCompanyInfo().getCompanySettingInfo().getOptCompanyID());
			   	vAppointTo.setOnClickListener(this);
			}
		}else{ // 普通选择吧
			vAppointTo.setOnClickListener(this);
		}
		
		findViewById(R.id.btnGo).setOnClickListener(this);
		
		// Quantity gets its own numeric keyboard; hideniuKeyboard, onBackPressed and
		// dispatchTouchEvent check this builder first.
		builder = new KeyboardBuilder(this, vQuantity,
                R.xml.niuquantitykeyboard);
        builder.registerEditText((EditText) vQuantity._edit);
	}

	
	protected void onStart() {
		super.onStart();
		if(isFirstIn) {
			isFirstIn=false;
		}
	}

	private int clickItemPosition = 0;
	/**
	 * Opens the vehicle-type popup for the row at position, which must be inside
	 * _toVehicleNeedEditList. The returned choice is copied into the existing list object, so the
	 * adapter shows it after notifyDataSetChanged, and prepareSubmitData sends it without a
	 * separate update. A null result leaves the row unchanged.
	 */
	public void setClickItemPosition(int position) {
		clickItemPosition = position;
		final VehicleNeedsInfo vehicleNeedsInfo = _toVehicleNeedEditList
				.get(clickItemPosition);
		new SelectTypePopWin(GoodsAddActivity.this,
				findViewById(R.id.container), vehicleNeedsInfo) { // container
			@Override
			public void returnData(Object data) {
				if (data != null) {
					VehicleNeedsInfo needsInfodata = (VehicleNeedsInfo) data;
					vehicleNeedsInfo.setCarAbstractInfo(needsInfodata
							.getCarAbstractInfo());
					vehicleNeedsInfo.setVehicleMode(needsInfodata
							.getVehicleMode());
					vehicleNeedsInfo.setShipAbstractInfo(needsInfodata
							.getShipAbstractInfo());
					_editAdapter.notifyDataSetChanged();
				}
			}
		};
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Custom keyboards are closed first; a result with no Intent is ignored whatever its
		// resultCode is.
		hideniuKeyboard();
		if(data != null){
			switch (requestCode) {

			case REQUEST_CODE_CITY_FAHUOREN: // 发货人城市
				LinkmanInfo linkmanInfo1 = (LinkmanInfo) _niuDataParser
						.getDataByKey("consignorInfo");
				// 说明: 此处的值,只设置了区号和城市,其他的都设置null了
				AddressInfo addressInfo = new AddressInfo();
				// The extra "CITES_NAME" fills both the full and the short city name.
				addressInfo.setCityCode(data.getStringExtra("CITY_CODE"));
				addressInfo.setCityName(data.getStringExtra("CITES_NAME"));
				addressInfo.setCityShortName(data.getStringExtra("CITES_NAME"));
				// 注意: 此处是将addressInfo整个覆盖过去的!
				linkmanInfo1.setAddressInfo(addressInfo);
				_niuDataParser.setData("consignorInfo", linkmanInfo1);
				vConsignorCity.setExtContent(DisplayUtils.getCityShortName(data
						.getStringExtra("CITES_NAME")));
				break;

			case REQUEST_CODE_CITY_SHOUHUOREN: // 收货人城市
				LinkmanInfo linkmanInfo2 = (LinkmanInfo) _niuDataParser
						.getDataByKey("consigneeInfo");
				AddressInfo addressInfo2 = new AddressInfo();
				addressInfo2.setCityCode(data.getStringExtra("CITY_CODE"));
				addressInfo2.setCityName(data.getStringExtra("CITES_NAME"));
				addressInfo2.setCityShortName(data.getStringExtra("CITES_NAME"));
				// 注意: 此处是将addressInfo整个覆盖过去的!
				linkmanInfo2.setAddressInfo(addressInfo2);
				_niuDataParser.setData("consigneeInfo", linkmanInfo2);
				vConsigneeCity.setExtContent(DisplayUtils.getCityShortName(data
						.getStringExtra("CITES_NAME")));
				break;

			case REQUEST_CODE_PAYMENTMODE: // 付款方式
				// Dictionary pickers return the chosen entry as a map; dict_id is stored as the
				// code and dict_name is shown.
				final HashMap<String, Object> hmPaymentModeInfo = (HashMap<String, Object>) data
						.getSerializableExtra("DICT_CHECKED_ITEM");
				String paymentMode = (String) hmPaymentModeInfo.get("dict_id");
				String paymentModeDesc = (String) hmPaymentModeInfo
						.get("dict_name");
				_niuDataParser.setData("paymentMode", paymentMode);
				vPaymentMode.setTag(paymentMode);
				vPaymentMode.setExtContent(paymentModeDesc);
				break;

			case REQUEST_CODE_INVOICE: // 发票要求
				HashMap<String, Object> hmInvoice = (HashMap<String, Object>) data
						.getSerializableExtra("DICT_CHECKED_ITEM");
				String dict_id = (String) hmInvoice.get("dict_id");
				switch (dict_id) {
				case "1031000":
					vInvoiceRequest
							.setExtContent(getResources().getString(R.string.desc_no_invoice));
					break;
				case "1031010":
					vInvoiceRequest
							.setExtContent(getResources().getString(R.string.desc_open_invoice));
					break;
				default:
					break;
				}
				// The code is stored even when it matches neither label case.
				_niuDataParser.setData("invoiceRequest", dict_id);
				break;

			case REQUEST_CODE_VALUATIONMODE: // 计费模式
				HashMap<String, Object> hmValuationMode = (HashMap<String, Object>) data
						.getSerializableExtra("DICT_CHECKED_ITEM");
				_niuDataParser.setData("valuationMode",
						hmValuationMode.get("dict_id"));
				vValuationMode
						.setExtContent((String) hmValuationMode.get("dict_name"));
				// Re-applies the same required-field table as initView, so the must markers follow
				// the newly chosen mode at once.
				if(_niuDataParser.getDataByKey("valuationMode").equals(CargoInfo.VALUATION_MODE_HEAVY)){
					vWeightOrVolume.setMust(true);
					vQuantity.setMust(false);
	                volume.setMust(false);
				}else if(_niuDataParser.getDataByKey("valuationMode").equals(CargoInfo.VALUATION_MODE_LIGHT)){
		            vWeightOrVolume.setMust(true);
					vQuantity.setMust(false);
	                volume.setMust(true);
				}else if(_niuDataParser.getDataByKey("valuationMode").equals(CargoInfo.VALUATION_MODE_DEADWEIGHT)){
					vWeightOrVolume.setMust(true);
					vQuantity.setMust(true);
	                volume.setMust(false);
				}
			
				break;

			case REQUEST_CODE_APPOINT_TO: // 指定给谁
				ArrayList<String> arrCompanyID = (ArrayList<String>) data
						.getSerializableExtra("DICT_CHECKED_ITEM");
                ArrayList<String> arrCompanyName=(ArrayList<String>)data.getSerializableExtra("DICT_CHECKED_ITEM_COMPANY_NAME");
				// Duplicates are removed while order is kept; for example, IDs [7, 9, 7] become
				// "7,9" with the label "指定了2家物流公司可见".
				if(arrCompanyID.size()>0){
					arrCompanyID=removeDuplicate(arrCompanyID);
				}
				String appointToCompanies = "";
				for (int i = 0; i < arrCompanyID.size(); i++) {
					appointToCompanies += (i == 0 ? "" : ",")
							+ arrCompanyID.get(i);
				}
				if (appointToCompanies.length() > 0) {
					_niuDataParser.setData("appointToCompanies",
							appointToCompanies);
					vAppointTo.setContents("指定了" + arrCompanyID.size() + "家物流公司可见");
					// Only the first selected company's name is recorded, along with the total
					// count.
					companyName=arrCompanyName.get(0);
					arrCompanys=arrCompanyID.size();
				} else {
					// An empty selection stores null, which makes doCommit ask for a publishing
					// scope unless the goods are public.
					vAppointTo.setContents("", false);
					_niuDataParser.setData("appointToCompanies", null);
				}
				break;

			case REQUEST_CODE_PRICETYPE: // 报价类型
				final HashMap<String, Object> hmPriceType = (HashMap<String, Object>) data
				        .getSerializableExtra("DICT_CHECKED_ITEM");
				String priceTypeID = (String) hmPriceType.get("dict_id");
				switch (priceTypeID) {
				case "1181000":
					vPriceType.setExtContent("按整单");
					break;
				case "1181010":
					vPriceType.setExtContent("按单价");
					break;
				default:
					break;
				}
				_niuDataParser.setData("priceType", priceTypeID);
				// checkShowOrGone must run after priceType is stored, because it reads the value
				// back from the parser.
				checkShowOrGone();
				break;

			case REQUEST_CODE_DING_PRICE:
				final HashMap<String, Object> hmPayMode = (HashMap<String, Object>) data
				        .getSerializableExtra("DICT_CHECKED_ITEM");
				// The price-mode options come from hashPayModeList, which has dict_code but no
				// dict_id, so dict_code is read here.
				_niuDataParser.setData("priceMode", hmPayMode.get("dict_code"));
				vPriceMode.setExtContent((String) hmPayMode.get("dict_name"));
				checkShowOrGone();
				break;
			case REQUEST_CODE_EXANPAND_FIELD:
				HashMap<String, Object> info = (HashMap<String, Object>) data.getSerializableExtra("DICT_CHECKED_ITEM");
				// dict_id carries the extra-field row index, not an option ID; the option's code
				// goes into the row's tag and its name into the label.
				NiuItem niuItem = (NiuItem) expandLl.getChildAt(Integer.parseInt(String.valueOf(info.get("dict_id")))).findViewById(R.id.textClickItem);
				niuItem.setExtContent(String.valueOf(info.get("dict_name")));
				niuItem.setTag(String.valueOf(info.get("dict_code")));
				break;

			case REQUEST_CODE_EXPANSION_PHOTO:
				 ((NiuImageItem) expandLl.getChildAt(data.getIntExtra("takePhotoCount", 0)).findViewById(R.id.imgItem))
		           .setImage(BitmapUtils.getBitmapBySize(data.getStringExtra("IMAGE_PATH"),200,200));
		         ((NiuImageItem) expandLl.getChildAt(data.getIntExtra("takePhotoCount", 0)).findViewById(R.id.imgItem))
		        		   .setTag(data.getStringExtra("IMAGE_PATH")); 
				
				break;
			case REQUEST_CODE_EXANPAND_FIELD_MULTISELECT:
				ArrayList<HashMap<String, String>> arrPodType = (ArrayList<HashMap<String, String>>) data.getSerializableExtra("DICT_CHECKED_ITEM");
				StringBuffer sbBuilder = new StringBuffer();
				// Selected names are joined with "、" and the trailing separator is cut off, so [A,
				// B] gives "A、B"; addExpansionFieldColumn later splits on the same separator.
				for (int i = 0; i < arrPodType.size(); i++) {
					HashMap<String, String> hashMap2 = arrPodType.get(i);
					String podTypeCode = hashMap2.get("dict_code");
					String podTypeDesc = hashMap2.get("dict_name");
					sbBuilder.append(podTypeDesc);
					sbBuilder.append("、");
				}
				if (!TextUtils.isEmpty(sbBuilder.toString())) {
					 String podTypeDesc = sbBuilder.substring(0,sbBuilder.lastIndexOf("、")).toString();
					// The row index is taken from the first selected entry; an empty selection
					// leaves the label untouched.
					NiuItem niuItem2 = (NiuItem) expandLl.getChildAt(Integer.parseInt(String.valueOf(arrPodType.get(0).get("dict_id"))))
							.findViewById(R.id.textClickItem);
					niuItem2.setExtContent(podTypeDesc);
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Handles every async reply, routed by service ID: 215 sets the public-goods option, 4080
	 * builds the extra-field rows, and anything else is treated as the save reply. A body code of
	 * 0 or more counts as success.
	 */
	public void setResultJsonData(JsonObject resultData, int NIU_SERVICE_ID) {
		JsonObject jsonBody = null;
		JsonObject jsonITEM = null;
		Log.e("Data----->", ((AmountInfo)((CargoInfo)((List<CargoInfo>) _niuDataParser.getData().get("arrCargoInfo"))
				.get(0)).getArrAmountInfo().get(0)).toString());
		if (resultData != null) {
			jsonBody = (JsonObject) resultData.get("body");
		}
		if (NIU_SERVICE_ID == 215) { // 取平台公司设置信息
			// A null or JsonNull content ends the handling silently, before the visibility step
			// below.
			if (jsonBody != null && jsonBody.get("code").getAsInt() >= 0) {
				if (!(jsonBody.get("content") instanceof JsonNull))
					jsonITEM = (JsonObject) jsonBody.get("content");
				if (jsonITEM == null)
					return;
				CompanySettingInfo companySettingInfo = Utils.getObjectFromJson(
						jsonITEM.get("companySettingInfo"), CompanySettingInfo.class);
				if( companySettingInfo.getForceToOpt()== 2 )
					allowPublishPublicGoods = true; // 说明,是2,可公货.
			} else { // 此处需要 错误显示,并且 订单信息,无错误显示,也无反应.
				// On failure, the buttons disabled by doCommit are re-enabled so the user can
				// retry.
				findViewById(R.id.btn_save_activity).setEnabled(true);
				findViewById(R.id.btnGo).setEnabled(true);
				ViewUtils.alertMessage(GoodsAddActivity.this, jsonBody);
			}
			if(allowPublishPublicGoods){
				vPublicGoods.setVisibility(View.VISIBLE);
			}else{
				vPublicGoods.setVisibility(View.VISIBLE);
			}
		}else if(NIU_SERVICE_ID == 4080){
			if (jsonBody != null && jsonBody.get("code").getAsInt() >= 0) {
				if (!(jsonBody.get("content") instanceof JsonNull))
					jsonITEM = (JsonObject) jsonBody.get("content");
				if (jsonITEM != null) {
					JsonArray jsonArray = (JsonArray) jsonITEM.get("arrExpansionFieldInfo");
				    Type type = new TypeToken<ArrayList<ExpansionFieldInfo>>(){}.getType();
				    // Rows are built only when at least one field definition comes back;
				    // afterwards resultListData and expandLl stay index-aligned.
				    resultListData = (ArrayList<ExpansionFieldInfo>)Utils.getListFromJson(jsonArray,type);
				    if(resultListData!=null && resultListData.size()>0){
				    	creatLayout(resultListData);
				    }
				}
			} else { // 此处需要 错误显示,并且 订单信息,无错误显示,也无反应.
				findViewById(R.id.btn_save_activity).setEnabled(true);
				findViewById(R.id.btnGo).setEnabled(true);
				ViewUtils.alertMessage(GoodsAddActivity.this, jsonBody);
			}
		} else { // 添加或者修改
			if (jsonBody != null && jsonBody.get("code").getAsInt() >= 0) {
				// The flag is set before finish so onDestroy, which runs later, skips the draft
				// save; the draft key is removed as well.
				isCreatSuccess = true;
				aCache.remove(NiuApplication.getInstance().getCurrentUserMobile() + ",good");
				setResult(RESULT_OK, getIntent());
				this.finish();
				overridePendingTransition(R.anim.slide_left_in,
						R.anim.slide_right_out);
			} else { // 此处需要 错误显示,并且 订单信息,无错误显示,也无反应.
				findViewById(R.id.btn_save_activity).setEnabled(true);
				findViewById(R.id.btnGo).setEnabled(true);
				ViewUtils.alertMessage(GoodsAddActivity.this, jsonBody);
			}
		}
	}
	
	/**
	 * Hides whichever of the quantity and weight keyboards is showing.
	 */
	protected void hideniuKeyboard(){
		if (builder != null && builder.isCustomKeyboardVisible())
            builder.hideCustomKeyboard();
		if (weightOrVolumeBuilder != null && weightOrVolumeBuilder.isCustomKeyboardVisible())
            weightOrVolumeBuilder.hideCustomKeyboard();
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnGo:
			doCommit();
			break;
		case R.id.DeliveryDate:
			// The picker returns yyyy-MM-dd HH:mm, and ":00" is appended so the stored value
			// carries seconds, as initView's display conversion expects.
			new SelectDateTimePopWin(GoodsAddActivity.this,
			        vDeliveryDate.getContentText(), findViewById(R.id.container),
			        "yyyy-MM-dd HH:mm") {
				@Override
				public void returnDate(String date) {
					vDeliveryDate.setExtContent(date);
					_niuDataParser.setData("deliveryDate", date + ":00");
				}
			};
			break;
		case R.id.endTime:
			// The quotation closing time is stored with the same ":00" suffix but displayed raw in
			// initView.
			new SelectDateTimePopWin(GoodsAddActivity.this,
					endTime.getContentText(),findViewById(R.id.container),
					"yyyy-MM-dd HH:mm"){
                   public void returnDate(String date){
                	   endTime.setExtContent(date);
                	   _niuDataParser.setData("quotationClosingTime", date+":00");
                   }
			};
			break;

		case R.id.ConsignorCity: // 发货地
			((NiuApplication) getApplication()).getCity(
			        GoodsAddActivity.this, 3,
			        REQUEST_CODE_CITY_FAHUOREN);
			break;

		case R.id.ConsigneeCity: // 收货地
			((NiuApplication) getApplication()).getCity(
			        GoodsAddActivity.this, 3,
			        REQUEST_CODE_CITY_SHOUHUOREN);
			break;

		case R.id.arrivalDate: // 预计到货时间
			new SelectDateTimePopWin(GoodsAddActivity.this,
			        vArrivalDate.getContentText(), findViewById(R.id.container),
			        "yyyy-MM-dd HH:mm") { // container 是当前setContentView()的根节点Id 传入弹出层,则充满整个页面
				@Override
				public void returnDate(String date) {
					vArrivalDate.setExtContent(date);
					_niuDataParser.setData("arrivalDate", date + ":00");
				}
			};
			break;

		case R.id.ValuationMode: // 计费模式
			ArrayList<CargoInfo> arrCargoInfo = (ArrayList<CargoInfo>) _niuDataParser
			        .getDataByKey("arrCargoInfo");

			// Valuation mode is locked for multi-cargo listings, like the cargo fields in
			// initView; the current code is passed to the picker as the preselection.
			if (arrCargoInfo != null && arrCargoInfo.size() > 1) {
				Toast.makeText(GoodsAddActivity.this,
				        "当前状态下不可修改货物类型!", Toast.LENGTH_LONG).show();

			} else {
				((NiuApplication) getApplication()).getDictSelectedItem(
						GoodsAddActivity.this, true,
						"valuation_mode", _niuDataParser.getDataByKey(
								"valuationMode").toString(),
						REQUEST_CODE_VALUATIONMODE); // 单选
			}
			break;

		case R.id.niAddVehicleNeeds:
			if (mlvVehicleNeedEdit.getVisibility() == View.GONE) {
				mlvVehicleNeedEdit.setVisibility(View.VISIBLE);
			}
			// New rows start with mode "1071000" and an empty CarAbstractInfo; rows left empty are
			// dropped in prepareSubmitData, because their description is empty.
			VehicleNeedsInfo vehicleNeedsInfo = new VehicleNeedsInfo();
			vehicleNeedsInfo.setVehicleMode("1071000");
			CarAbstractInfo carAbstractInfo = new CarAbstractInfo();
			vehicleNeedsInfo.setCarAbstractInfo(carAbstractInfo);
			_toVehicleNeedEditList.add(vehicleNeedsInfo);
			_editAdapter.notifyDataSetChanged();

			break;

		case R.id.PaymentMode: // 付款方式
			String paymentMode = (String) _niuDataParser
			        .getDataByKey("paymentMode");
			((NiuApplication) getApplication()).getDictSelectedItem(
					GoodsAddActivity.this, true,
					"payment_mode", paymentMode, REQUEST_CODE_PAYMENTMODE); // 单选
			break;

		case R.id.InvoiceRequest: // 发票要求
			String invoiceRequest = (String) _niuDataParser
			        .getDataByKey("invoiceRequest");
			((NiuApplication) getApplication()).getDictSelectedItem(
					GoodsAddActivity.this, true,
					"invoice_request", invoiceRequest,
					REQUEST_CODE_INVOICE); // 单选
			break;

		case R.id.PriceMode: // 定价方式
			((NiuApplication) getApplication()).getDictSelectedItemByData(
					GoodsAddActivity.this, true,
					"price_mode", hashPayModeList, null, REQUEST_CODE_DING_PRICE); // 单选
			break;

		case R.id.PriceType: // 报价类型
			String priceType = (String) _niuDataParser
			        .getDataByKey("priceType");
			((NiuApplication) getApplication()).getDictSelectedItem(
					GoodsAddActivity.this, true,
					"price_type", priceType, REQUEST_CODE_PRICETYPE);
			break;

		case R.id.publicGoods: // 是否发布公货
			// The checked state is read after the click has toggled it. Unchecked means appointed
			// companies are required, so the row is shown and marked as required; checked hides
			// it.
			if (!vPublicGoods.isChecked()) {
				_niuDataParser.setData("publicGoods", false);
				vAppointTo.setVisibility(View.VISIBLE);
				vAppointTo.setMust(true);
			} else {
				_niuDataParser.setData("publicGoods", true);
				vAppointTo.setVisibility(View.GONE);
				vAppointTo.setMust(false);
			}
			break;

		case R.id.AppointTo: // 指定给
			Intent intent = new Intent(this, CompanySelectorActivity.class);
			// The current comma-joined IDs are passed in so the selector can preselect them.
			intent.putExtra("HIS_IDS",(String) _niuDataParser.getDataByKey("appointToCompanies"));
			startActivityForResult(intent, REQUEST_CODE_APPOINT_TO);
			overridePendingTransition(R.anim.slide_right_in, R.anim.slide_none);
			break;
		case R.id.btn_cancel_activity:
			hideniuKeyboard();
			finish();
			overridePendingTransition(R.anim.slide_none, R.anim.slide_down_out);
			break;

		case R.id.btn_save_activity: // 添加&&修改
			doCommit();
			break;
		}
	}
	
	/**
	 * Copies widget values into the parser. Both the save and saveAcahe use it, so a draft keeps
	 * the same shape as a submitted form.
	 */
	public void prepareSubmitData(){ // 准备提交数据
		ArrayList<CargoInfo> arrCargoInfo = (ArrayList<CargoInfo>) _niuDataParser
				.getDataByKey("arrCargoInfo");
		CargoInfo cargoInfo = (CargoInfo) arrCargoInfo.get(0);

		String priceMode = (String) _niuDataParser.getDataByKey("priceMode");
		String goodsValue = vGoodsValue.getEditContent().toString();
		String consignorPrice = vConsignorPrice.getEditContent().toString();
		String unitPrice = vUnitPrice.getEditContent().toString();

		// The fields are written back only for a single cargo. Each amount is the typed text
		// followed by the unit label, and an empty field becomes "0" plus the unit; for example,
		// "12" with unit "kg" gives "12kg", and "" gives "0kg". bizType 1 matches the 1 that
		// initView reads with.
		if (arrCargoInfo.size() <= 1) { // 多个货物整单不可修改
			cargoInfo.setCargoName(vCargoName.getEditContent());
			cargoInfo.setValuationMode((String) _niuDataParser
					.getDataByKey("valuationMode"));
			int bizType = 1;
			cargoInfo
					.setQuantity(
							bizType,
							vQuantity.getEditContent().trim().length() > 0 ? vQuantity
									.getEditContent() + vQuantity.getExtContentText()
									: "0" + vQuantity.getExtContentText());
			cargoInfo
				.setVolume(
						bizType,
						volume.getEditContent().trim().length() > 0 ? volume
								.getEditContent() + volume.getExtContentText()
								: "0" + volume.getExtContentText());
			cargoInfo.setWeight(
					bizType,
					vWeightOrVolume.getEditContent().trim().length() > 0 ? vWeightOrVolume
							.getEditContent()
							+ vWeightOrVolume.getExtContentText()
							: "0" + vWeightOrVolume.getExtContentText());
		}

		// Null rows and rows whose description is empty are dropped, so blank rows added with the
		// add button are never sent.
		ArrayList<VehicleNeedsInfo> arrVehicleNeedsInfo = new ArrayList<VehicleNeedsInfo>();

		if (_toVehicleNeedEditList != null && _toVehicleNeedEditList.size() > 0) {
			for (int i = 0; i < _toVehicleNeedEditList.size(); i++) {
				VehicleNeedsInfo vehicleNeedsInfo = _toVehicleNeedEditList
						.get(i);
				if (vehicleNeedsInfo != null && !TextUtils
						.isEmpty(DisplayUtils.getVehicleNeedsDesc(vehicleNeedsInfo))) {
					arrVehicleNeedsInfo
							.add(vehicleNeedsInfo);
				}
			}
		}
		//是否启动货物保险   
		if(NiuApplication.getInstance().getCompanyInfo().getCompanySettingInfo().getGoodsInsureEnable() != null &&
				NiuApplication.getInstance().getCompanyInfo().getCompanySettingInfo().getGoodsInsureEnable()){
			_niuDataParser.setData("goodsValue", goodsValue);
		}

		// Owner pricing keeps exactly one of the two prices and nulls the other, according to
		// priceType; bidding leaves both keys as they were.
		if (priceMode.equalsIgnoreCase(PriceModeInfo.owner_price)) { // 货主定价
			if(_niuDataParser.getDataByKey("priceType").toString().equalsIgnoreCase("1181000")){
				_niuDataParser.setData("consignorTotalPrice", consignorPrice);
				_niuDataParser.setData("consignorPrice", null);
			}else{
				_niuDataParser.setData("consignorPrice", unitPrice);
				_niuDataParser.setData("consignorTotalPrice", null);
			}
		}
		_niuDataParser.setData("arrVehicleNeedsInfo", arrVehicleNeedsInfo);
	
		String desc = vDesc.getText().toString().trim();
		// An empty remark is sent as null, not "".
		_niuDataParser.setData("desc", TextUtils.isEmpty(desc) ? null : desc);
		
	
	}
	
	/**
	 * The order matters: widget values, then extra-field columns, then the send; the parser object
	 * itself is passed to the 201 request.
	 */
	private void sendRequest() { //1.获取数据 2.请求发送
		prepareSubmitData(); //1
		addExpansionFieldColumn();//1.5
		NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(201, this);//2
		niuAsyncHttp.doCommunicate(_niuDataParser);//2
	}
	
	private void doCommit() { // 提交
		// ViewUtils.doVerify runs first, then the publishing scope check, then required photos;
		// any failure returns before the buttons are disabled.
		if (ViewUtils.doVerify(GoodsAddActivity.this)) {
			Boolean isPublic = (Boolean) _niuDataParser.getDataByKey("publicGoods");
			// Unless the goods are public, appointToCompanies must be non-null and non-empty.
			if(!isPublic){
				if (_niuDataParser.getDataByKey("appointToCompanies")==null) {
					ToastUtils.showToast("请选择发布范围！");
					return;
				} else {
					String appointToCompanies=_niuDataParser.getDataByKey("appointToCompanies").toString();
				   if(appointToCompanies.length()==0){
					   ToastUtils.showToast("请选择发布范围！");
					   return;
				   }
				}
			}
			if( resultListData!=null && resultListData.size()>0){
				for (int i = 0; i < resultListData.size(); i++) {
					// The row's tag holds its field definition; this relies on child i matching
					// resultListData entry i.
					ExpansionFieldInfo info = (ExpansionFieldInfo) expandLl.getChildAt(i).getTag();
					if(Integer.parseInt(""+info.getFieldType())==2521006){
						if(info.getIsEmpty()!=0){//非0为必填
							NiuItem item = (NiuItem)expandLl.getChildAt(i).findViewById(R.id.imgItem);
							// A required photo counts as present when the row has a newly picked
							// path or the image view carries an existing URL tag from an edited
							// listing.
							if(item.getTag()==null && ((NiuImageItem)expandLl.getChildAt(i).findViewById(R.id.imgItem)).getImageView().getTag()==null){
								Toast.makeText(this, "请上传"+item.getDescText()+"照片", Toast.LENGTH_LONG).show();
								return;
							}
						}
					}
				}
			
			}
			// Both buttons stay disabled until setResultJsonData re-enables them after a failure
			// or the activity finishes, so the form cannot be sent twice.
			findViewById(R.id.btn_save_activity).setEnabled(false);
			findViewById(R.id.btnGo).setEnabled(false);
			sendGoods();
		}
	}

	public void sendGoods() { // 新建---
		sendRequest(); // 请求数据
	}

	/**
	 * Returns the live parser field itself, so any change made by the caller shows up in this
	 * form.
	 */
	public NiuDataParser getNiuDataParser() {
		return _niuDataParser;
	}

	public void alertMessage(Context context, String strMessage) {
		// Opens a dialog only when the app-wide dialog slot is empty; both buttons dismiss it and
		// clear the slot. The yes button resubmits and opens OrderAddActivity with the parser
		// data, then finishes this activity; the no button only resubmits.
		if (NiuApplication.getInstance().getNiuDialog() == null) {
			NiuApplication
			        .getInstance()
			        .setNiuDialog(ViewUtils.showNiuDialog(context,
			                context.getResources().getString(
			                        R.string.title_dialog),
			                strMessage, new OnClickListener() {
				                @Override
				                public void onClick(View v) {
					                sendRequest(); // 重新提交
					                Intent intent = new Intent(
					                        GoodsAddActivity.this,
					                        OrderAddActivity.class);
					                intent.putExtra("quotationInfo", _quotationInfo);
					                intent.putExtra("goodsInfo", _goodsInfo);
					                intent.putExtra("CONDITIONS",
					                        _niuDataParser.getData());
					                intent.putExtra("Type",NiuApplication.getServiceName(201));
					                startActivity(intent);
					                GoodsAddActivity.this.finish();
					                overridePendingTransition(
					                        R.anim.slide_right_in,
					                        R.anim.slide_left_out);
					                NiuApplication.getInstance().getNiuDialog()
					                        .dismiss();
					                NiuApplication.getInstance()
					                        .setNiuDialog(null);
				                }
			                }, context.getResources().getString(
			                        R.string.msg_btn_yes),
			                new OnClickListener() {
				                @Override
				                public void onClick(View v) {
					                sendGoods(); // 重写发货---
					                NiuApplication.getInstance().getNiuDialog()
					                        .dismiss();
					                NiuApplication.getInstance()
					                        .setNiuDialog(null);
				                }
			                }, context.getResources().getString(
			                        R.string.msg_btn_no), true));
		}
	}

	@Override
	public void onBackPressed() {
		// Back closes an open custom keyboard first; only when neither keyboard is showing does it
		// finish the activity.
		if (builder != null && builder.isCustomKeyboardVisible()) {
            builder.hideCustomKeyboard();
        } else if (weightOrVolumeBuilder != null && weightOrVolumeBuilder.isCustomKeyboardVisible()) {
        	weightOrVolumeBuilder.hideCustomKeyboard();
        } else {
            this.finish();
        }
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// A touch-down anywhere closes an open custom keyboard and is then dispatched normally.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			if (builder != null && builder.isCustomKeyboardVisible()) {
				builder.hideCustomKeyboard();
			} else if (weightOrVolumeBuilder != null && weightOrVolumeBuilder.isCustomKeyboardVisible()) {
				weightOrVolumeBuilder.hideCustomKeyboard();
			}
			return super.dispatchTouchEvent(ev);
		}
		// Other events go to the window first and fall back to onTouchEvent when nothing consumes
		// them.
		return getWindow().superDispatchTouchEvent(ev) ? true : onTouchEvent(ev);
	}
	/**
	 * Deduplicates in place while keeping first-seen order, and returns the same list; for
	 * example, [a, b, a] becomes [a, b].
	 */
	private ArrayList<String> removeDuplicate(ArrayList<String> list) {
		LinkedHashSet<String> set = new LinkedHashSet(list.size());
        set.addAll(list);
        list.clear();
        list.addAll(set);
		return list;
	}
	
	private void getHashInsuranceInvoiceTypeList(){
		// Each DeskItem becomes one map: its count as dict_code and its name as dict_name, the
		// keys the price-mode result reads.
		for(int i=0;i<payModeList.size();i++){
			HashMap hash=new HashMap();
			hash.put("dict_code", payModeList.get(i).getCount());
			hash.put("dict_name", payModeList.get(i).getName());
			hashPayModeList.add(hash);
		}
	}
	
	/**
	 * Bidding hides both price fields. Owner pricing shows the total for "1181000" or the unit
	 * price for "1181010"; any other priceType leaves visibility as it was.
	 */
	private void checkShowOrGone(){
		if(_niuDataParser.getDataByKey("priceMode").equals(PriceModeInfo.logistics_provider_price)){
			vUnitPrice.setVisibility(View.GONE);
			vConsignorPrice.setVisibility(View.GONE);
		}else{
			  if(_niuDataParser.getDataByKey("priceType").equals("1181000")){
				  vUnitPrice.setVisibility(View.GONE);
				  vConsignorPrice.setVisibility(View.VISIBLE);
			}else if(_niuDataParser.getDataByKey("priceType").equals("1181010")){
 				vUnitPrice.setVisibility(View.VISIBLE);
				vConsignorPrice.setVisibility(View.GONE);
			} 
		}
	}
    
	/**
	 * Builds one row per extra field, in order, each inflated from the same layout with text,
	 * clickable and image items. The field type picks which item is shown and how it takes input.
	 * A non-zero isEmpty marks the row as required, and the field definition goes into the row's
	 * tag for doCommit and addExpansionFieldColumn.
	 */
	private void creatLayout(ArrayList<ExpansionFieldInfo> arrField){
		for (int i = 0; i < arrField.size(); i++) {
			View v=inflater.inflate(R.layout.item_img_item, null);
			final NiuItem niuItem=(NiuItem) v.findViewById(R.id.textItem);
			final NiuItem niuItemClick=(NiuItem) v.findViewById(R.id.textClickItem);
			niuItem.setMust(arrField.get(i).getIsEmpty()!=0 );
			niuItemClick.setMust(arrField.get(i).getIsEmpty()!=0 );
			v.setTag(arrField.get(i));
			switch (Integer.parseInt(""+arrField.get(i).getFieldType())) {
			// 2521000 is free text, 2521001 takes integers only, and 2521002 also allows a decimal
			// point.
			case 2521000:
				niuItem.setHintText(arrField.get(i).getFieldName());
				niuItem.setEditEnabled(true);
				break;
			case 2521001:
				niuItem.setHintText(arrField.get(i).getFieldName());
				niuItem.setEditEnabled(true);
				niuItem.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
				break;
			case 2521002:
				niuItem.setHintText(arrField.get(i).getFieldName());
				niuItem.setEditEnabled(true);
				
				niuItem.getEditText().setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER);
				break;
			// 2521003 opens a date-only picker and 2521004 a date-and-time picker; both write the
			// picked text straight into the label.
			case 2521003:
				niuItem.setVisibility(View.GONE);
				niuItemClick.setVisibility(View.VISIBLE);
				niuItemClick.setDesc(arrField.get(i).getFieldName());
				niuItemClick.setEditEnabled(false);
				niuItemClick.setOperationIcon(R.drawable.btn_detail_default);
				niuItemClick.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						new SelectDateTimePopWin(GoodsAddActivity.this,"",findViewById(R.id.container),"yyyy-MM-dd") {
							@Override
							public void returnDate(String date) {
								niuItemClick.setExtContent(date);
							}
						};
					}
				});
				break;
			case 2521004:
				niuItem.setVisibility(View.GONE);
				niuItemClick.setVisibility(View.VISIBLE);
				niuItemClick.setDesc(arrField.get(i).getFieldName());
				niuItemClick.setEditEnabled(false);
				niuItemClick.setOperationIcon(R.drawable.btn_detail_default);
				niuItemClick.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						new SelectDateTimePopWin(GoodsAddActivity.this,"",findViewById(R.id.container),"yyyy-MM-dd HH:mm") {
							@Override
							public void returnDate(String date) {
								niuItemClick.setExtContent(date);
							}
						};
					}
				});
				break;
			// 2521005 is single choice; its options are built once here and handed to the shared
			// buffer on each click.
			case 2521005:
				final ArrayList<HashMap<String, Object>> fieldOptions = new ArrayList<HashMap<String, Object>>();
				niuItem.setVisibility(View.GONE);
				niuItemClick.setVisibility(View.VISIBLE);
				niuItemClick.setEditEnabled(false);
				niuItemClick.setDesc(arrField.get(i).getFieldName());
				niuItemClick.setOperationIcon(R.drawable.btn_detail_default);
				if(arrField.get(i).getArrFieldEnumInfo() !=null && arrField.size()>0){
					for (int j = 0; j < arrField.get(i).getArrFieldEnumInfo().size(); j++) {
						HashMap<String, Object> hmResult = new HashMap<String,Object>();
						// dict_id is the row index i, which onActivityResult uses to find the row.
						// Each single-choice field keeps its own options, which are copied into
						// hmResultArray when that field's picker opens.
						hmResult.put("dict_id",  i);
						hmResult.put("dict_code", ((FieldEnumInfo) arrField.get(i).getArrFieldEnumInfo().get(j)).getFieldEnumID());
						hmResult.put("dict_name", ((FieldEnumInfo) arrField.get(i).getArrFieldEnumInfo().get(j)).getFieldEnumValue());
						fieldOptions.add(hmResult);
					}
				 }
				niuItemClick.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						hmResultArray.clear();
						hmResultArray.addAll(fieldOptions);
						if(hmResultArray!=null && hmResultArray.size()>0){
							((NiuApplication) getApplication()).getDictSelectedItemByData(
									GoodsAddActivity.this, true,
									"exanpand_field", hmResultArray, null, REQUEST_CODE_EXANPAND_FIELD); 
						}
					}
				});
				break;
			// 2521006 is a photo row; the text item is hidden and the image item shown.
			case 2521006:
				niuItem.setVisibility(View.GONE);
				  NiuItem item = (NiuItem) v.findViewById(R.id.imgItem);
				  item.setDesc(arrField.get(i).getFieldName());
				  item.setMust(arrField.get(i).getIsEmpty()!=0);
				  v.findViewById(R.id.imgItem).setVisibility(View.VISIBLE);
				  // 每个图片项使用自己的选择器,结果按行号回填
				  final NiuImager imager = new NiuImager(this, REQUEST_CODE_EXPANSION_PHOTO,i);
	    		  _niuImagerExpansionPhoto = imager;
	    		  v.findViewById(R.id.imgItem).setOnClickListener(new OnClickListener() {
			 	@Override
			public void onClick(View v) {
				imager.popImagerMenu();
				}
			  });
				break;
            // 2521007 is multi-select; the picker is opened with the single-choice flag false.
            case 2521007:
				final ArrayList<HashMap<String, Object>> fieldOptions2 = new ArrayList<HashMap<String, Object>>();
            	niuItem.setVisibility(View.GONE);
				niuItemClick.setVisibility(View.VISIBLE);
				niuItemClick.setEditEnabled(false);
				niuItemClick.setDesc(arrField.get(i).getFieldName());
				niuItemClick.setOperationIcon(R.drawable.btn_detail_default);
				if(arrField.get(i).getArrFieldEnumInfo() !=null && arrField.size()>0){
					for (int j = 0; j < arrField.get(i).getArrFieldEnumInfo().size(); j++) {
						HashMap<String, Object> hmResult = new HashMap<String,Object>();
						// Multi-select options also store the row index; each field keeps its own,
						// which are copied into hmResultArray2 when that field's picker opens.
						hmResult.put("dict_id",  i);
						hmResult.put("dict_code", ((FieldEnumInfo) arrField.get(i).getArrFieldEnumInfo().get(j)).getFieldEnumID());
						hmResult.put("dict_name", ((FieldEnumInfo) arrField.get(i).getArrFieldEnumInfo().get(j)).getFieldEnumValue());
						fieldOptions2.add(hmResult);
					}
				 }
				niuItemClick.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						hmResultArray2.clear();
						hmResultArray2.addAll(fieldOptions2);
						if(hmResultArray2!=null && hmResultArray2.size()>0){
							((NiuApplication) getApplication()).getDictSelectedItemByData(GoodsAddActivity.this,
									false, "exanpand_field", hmResultArray2, null,REQUEST_CODE_EXANPAND_FIELD_MULTISELECT);
						}
					}
				});
				break;
			default:
				break;
			}
			// Added in loop order, which keeps expandLl child i matched to arrField entry i.
			expandLl.addView(v);
			// On edit, saved columns are matched to the field by expansionFieldID. Text types
			// refill the input, while date and single-choice types refill only the label. A photo
			// loads the saved URL and keeps it as the image view's tag, which doCommit accepts and
			// addExpansionFieldColumn reuses.
			if(goodsInfo != null && goodsInfo.getArrExpansionFieldColumn()!=null && goodsInfo.getArrExpansionFieldColumn().size() > 0){
				for (int j = 0; j < goodsInfo.getArrExpansionFieldColumn().size(); j++) {
					if(((ExpansionFieldColumn) goodsInfo.getArrExpansionFieldColumn().get(j)).getColumnID().equals(arrField.get(i).getExpansionFieldID())){
						if(arrField.get(i).getFieldType().longValue()==2521000 || arrField.get(i).getFieldType().longValue()==2521001 || arrField.get(i).getFieldType().longValue()==2521002){
							niuItem.setEditContent(((ExpansionFieldColumn) goodsInfo.getArrExpansionFieldColumn().get(j)).getColumnValue());
						}else if((arrField.get(i).getFieldType().longValue()==2521003 || arrField.get(i).getFieldType().longValue()==2521004 || arrField.get(i).getFieldType().longValue()==2521005)){
							niuItemClick.setExtContent(((ExpansionFieldColumn) goodsInfo.getArrExpansionFieldColumn().get(j)).getColumnValue());
						}else if(arrField.get(i).getFieldType().longValue()==2521006){
							_imageLoader.displayImage(((ExpansionFieldColumn) goodsInfo.getArrExpansionFieldColumn().get(j)).getColumnValue(),
									((NiuImageItem)v.findViewById(R.id.imgItem)).getImageView());
							((NiuImageItem)v.findViewById(R.id.imgItem)).getImageView().setTag(((ExpansionFieldColumn) goodsInfo.getArrExpansionFieldColumn().get(j)).getColumnValue());
						}else if(arrField.get(i).getFieldType().longValue()==2521007){
							//多选，值依次拼接
							if(!TextUtils.isEmpty(niuItemClick.getExtContentText())){
								// Saved multi-select values arrive as separate columns with the
								// same ID and are joined with "、", as the picker joins them.
								niuItemClick.setExtContent(niuItemClick.getExtContentText()+"、"+((ExpansionFieldColumn) goodsInfo.getArrExpansionFieldColumn().get(j)).getColumnValue());
							}else{
								niuItemClick.setExtContent(((ExpansionFieldColumn) goodsInfo.getArrExpansionFieldColumn().get(j)).getColumnValue());
							}
						}
					}
				}
			}
		}
	}
	
    /**
     * Turns each row into one or more ExpansionFieldColumn entries carrying the field's ID and
     * name. The list is always stored, and it is empty when there are no fields, replacing any
     * earlier value.
     */
    private void addExpansionFieldColumn(){
    	ArrayList<ExpansionFieldColumn> expansionFieldInfosList = new ArrayList<ExpansionFieldColumn>();
		if( resultListData!=null && resultListData.size()>0){
			ExpansionFieldInfo info = null;
			for (int i = 0; i < resultListData.size(); i++) {
				info = (ExpansionFieldInfo) expandLl.getChildAt(i).getTag();
				NiuItem item = (NiuItem) expandLl.getChildAt(i).findViewById(R.id.textItem);
				NiuItem itemClick = (NiuItem) expandLl.getChildAt(i).findViewById(R.id.textClickItem);
				NiuItem imgItem = (NiuItem) expandLl.getChildAt(i).findViewById(R.id.imgItem);
				ExpansionFieldColumn expansionFieldColumn = new ExpansionFieldColumn();
				expansionFieldColumn.setColumnID(info.getExpansionFieldID());
				expansionFieldColumn.setColumnName(info.getFieldName());
				switch (Integer.parseInt(""+info.getFieldType())) {
				case 2521000:
				case 2521001:
				case 2521002:
					// Text types send the typed text; date and single-choice types send the label
					// text, not the tag code.
					expansionFieldColumn.setColumnValue(item.getEditContent());
					expansionFieldInfosList.add(expansionFieldColumn);
					break;
				case 2521003:
				case 2521004:
				case 2521005:
					expansionFieldColumn.setColumnValue(itemClick.getExtContentText());
				    expansionFieldInfosList.add(expansionFieldColumn);
					break;
				case 2521006://上传照片
					// A newly picked photo is sent as an attachment keyed by field ID, and its
					// column goes out without a value. Otherwise the column keeps the existing URL
					// from the image view's tag.
					if(imgItem.getTag()!=null){	
						_niuDataParser.addAttachmentFile(new NiuFileInfo(info.getExpansionFieldID(),(String)imgItem.getTag(), 8));
					}else{
					 expansionFieldColumn.setColumnValue((String)((NiuImageItem)expandLl.getChildAt(i).findViewById(R.id.imgItem)).getImageView().getTag());//未重新选择图片时沿用原地址
					}
				    expansionFieldInfosList.add(expansionFieldColumn);
					break;
				case 2521007:
	                String strcolumnValue = itemClick.getExtContentText();
	                // A joined value such as "A、B" becomes two columns with the same ID, the form
	                // creatLayout joins back together on edit.
	                if(strcolumnValue.contains("、")){
						List<String> strs=Arrays.asList( strcolumnValue.split("、"));
						for (int j = 0; j < strs.size(); j++) {
							ExpansionFieldColumn expansionFieldColumn2 = new ExpansionFieldColumn();
							expansionFieldColumn2.setColumnID(info.getExpansionFieldID());
							expansionFieldColumn2.setColumnName(info.getFieldName());
							expansionFieldColumn2.setColumnValue(strs.get(j));
							expansionFieldInfosList.add(expansionFieldColumn2);
						}
					}else{
						ExpansionFieldColumn expansionFieldColumn2 = new ExpansionFieldColumn();
						expansionFieldColumn2.setColumnID(info.getExpansionFieldID());
						expansionFieldColumn2.setColumnName(info.getFieldName());
						expansionFieldColumn2.setColumnValue(strcolumnValue);
						expansionFieldInfosList.add(expansionFieldColumn2);
					}
	               
	                break;
				default:
					break;
				}
				
			}
		}
		_niuDataParser.setData("arrExpansionFieldColumn", expansionFieldInfosList);
    }
    
     /**
      * Only the label, the core widget values and the parser are cached; extra-field rows are not
      * copied, so a restored draft starts with empty extra rows.
      */
     private void saveAcahe(){
        _niuDataParser.setData("valuationModeDesc", vValuationMode.getExtContentText());
        prepareSubmitData();
        aCache.put(NiuApplication.getInstance().getCurrentUserMobile() + ",good", _niuDataParser);
    }
    
    @Override
    public void onDestroy() {
    	super.onDestroy();
    	// For a new form a draft is written on every exit except after a successful save, including cancel and
    	// back; the draft key is the current user's mobile plus ",good", the same key onCreate
    	// reads and the save response removes.
    	if(!isCreatSuccess && !_bIsUpdate){
    		saveAcahe();
    	}
    	
    }
}
