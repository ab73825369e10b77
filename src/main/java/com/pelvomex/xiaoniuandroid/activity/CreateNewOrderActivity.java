/*
 * Manual order-entry screen that gathers consignor, consignee, cargo, pricing and extension-field
 * input into one shared NiuDataParser (_orderNiuDataParse) and sends it as a create-order request.
 * onCreate either seeds that parser with one empty cargo and default valuation settings or, when a
 * draft is cached under the user's mobile plus ",order", leaves initData to swap in the cached
 * parser and refill the views from it. Picker rows started from onClick report back through
 * onActivityResult by request code, and those handlers write into both the views and the parser.
 * Submitting runs doCommit's checks, then doService, which calls prepareSubmitOrderCreUpdData and
 * addExpansionFieldColumn before sending; the one-argument setResultJsonData handles the reply.
 * onDestroy saves the form as a draft unless a create succeeded, and extension-field rows come
 * from a separate request whose definitions creatLayout turns into views inside expandLl.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.application.NiuApplication;
import com.pelvomex.xiaoniuandroid.bitmap.BitmapUtils;
import com.pelvomex.xiaoniuandroid.databridge.NiuDataParser;
import com.pelvomex.xiaoniuandroid.model.AddressInfo;
import com.pelvomex.xiaoniuandroid.model.AmountInfo;
import com.pelvomex.xiaoniuandroid.model.CargoInfo;
import com.pelvomex.xiaoniuandroid.model.CompanyInfo;
import com.pelvomex.xiaoniuandroid.model.ExpansionFieldColumn;
import com.pelvomex.xiaoniuandroid.model.ExpansionFieldInfo;
import com.pelvomex.xiaoniuandroid.model.FreightInfo;
import com.pelvomex.xiaoniuandroid.model.GoodsInfo;
import com.pelvomex.xiaoniuandroid.model.InvoiceInfo;
import com.pelvomex.xiaoniuandroid.model.LinkmanInfo;
import com.pelvomex.xiaoniuandroid.model.LocalAddressInfo;
import com.pelvomex.xiaoniuandroid.model.MemberInfo;
import com.pelvomex.xiaoniuandroid.model.MessageEventInfo;
import com.pelvomex.xiaoniuandroid.model.NiuFileInfo;
import com.pelvomex.xiaoniuandroid.model.PaymentModeInfo;
import com.pelvomex.xiaoniuandroid.model.PriceModeInfo;
import com.pelvomex.xiaoniuandroid.model.QuotationInfo3;
import com.pelvomex.xiaoniuandroid.model.UserInfo;
import com.pelvomex.xiaoniuandroid.network.NiuAsyncHttp;
import com.pelvomex.xiaoniuandroid.utils.ACache;
import com.pelvomex.xiaoniuandroid.utils.DateUtils;
import com.pelvomex.xiaoniuandroid.utils.DisplayUtils;
import com.pelvomex.xiaoniuandroid.utils.KeyboardBuilder;
import com.pelvomex.xiaoniuandroid.utils.NiuImager;
import com.pelvomex.xiaoniuandroid.utils.SelectDateTimePopWin;
import com.pelvomex.xiaoniuandroid.utils.StringUtils;
import com.pelvomex.xiaoniuandroid.utils.Utils;
import com.pelvomex.xiaoniuandroid.utils.ViewUtils;
import com.pelvomex.xiaoniuandroid.view.NiuImageItem;
import com.pelvomex.xiaoniuandroid.view.NiuItem;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * The activity is the click listener for most form rows, and onClick dispatches on view id; each
 * picker it starts returns through onActivityResult under one of the request codes below.
 */
public class CreateNewOrderActivity extends NiuBaseActivity implements OnClickListener {
	/**
	 * Request codes are matched only by value in onActivityResult, so every code here, static ones
	 * included, must stay distinct; a duplicate would send one picker's result into another's
	 * branch.
	 */
	private final int REQUEST_CODE_LINKMAN_FAHUOREN = 0;
	private final int REQUEST_CODE_LINKMAN_SHOUHUOREN = 1;
	/**
	 * 承运人联系人
	 */
	private final int REQUEST_CODE_CARRIER = 14;
	private final int REQUEST_CODE_CITY_FAHUOREN = 2;
	private final int REQUEST_CODE_CITY_SHOUHUOREN = 3;
	private final int REQUEST_CODE_CITY_FAHUOREN_ADDRESS = 5;
	private final int REQUEST_CODE_CITY_SHOUHUOREN_ADDRESS = 6;
	private final int REQUEST_CODE_VALUATIONMODE = 8;
	private final int REQUEST_CODE_PAYMENTMODE = 9;
	private final int REQUEST_CODE_INVOICE = 10;
	private final int REQUEST_CODE_PODTYPE = 11;
	private final int REQUEST_CODE_ORDER_CONTRACT = 12;
	private final int REQUEST_CODE_SHOUFAHUODANWEI = 13;
	private final int REQUEST_CODE_FREQUENTADDRESS = 15;
	private final int REQUEST_CODE_FREQUENTADDREFH = 17;
	private final int REQUEST_CODE_FREQUENTCONSIGNEE = 16;
	private final static int REQUEST_FREIGHT = 4;
	private final int REQUEST_CODE_FREQUENTCONSIGNER = 18;
	private final int REQUEST_CODE_ORDER_TYPE = 19;
	private final int REQUEST_CODE_YWY = 20;
	private final static int REQUEST_CODE_EXANPAND_FIELD = 21;
	private final static int REQUEST_CODE_EXPANSION_PHOTO = 22;
	private final static int REQUEST_CODE_EXANPAND_FIELD_MULTISELECT = 23;

	/**
	 * Holds the create request and is also what gets cached as the draft; initData may replace
	 * this instance with the cached one, so other code must always read it through this field.
	 */
	private NiuDataParser _orderNiuDataParse = null;
	private LocalAddressInfo localAddressInfo = null;
	private QuotationInfo3 _quotationInfo = null;
	/**
	 * Created empty in onCreate and read only by getPriceDesc.
	 */
	private GoodsInfo _goodsInfo = null;
	LayoutInflater inflater;
	/**
	 * Points at the NiuImager of a photo row: the last one built in creatLayout, then whichever
	 * photo row was tapped most recently.
	 */
	NiuImager _niuImagerExpansionPhoto = null;
	private NiuItem vAddOrderTrustor = null;
	/**
	 * Trustor chosen from the frequent-address list; doCommit requires it for 承运订单, and
	 * setOrderStyle clears it on every order-type change.
	 */
	private MemberInfo trustorMemberInfo;
	private NiuItem orderType = null;
	private NiuItem vAddOrderConsignor = null;
	/**
	 * Carrier chosen from the frequent-address list; doCommit requires it for 委托订单, and
	 * setOrderStyle clears it as well.
	 */
	private MemberInfo carrierMemberInfo;
	private NiuItem vAddorderCarrierContacts = null;
	private NiuItem vAddorderCarrierPhone = null;
	private NiuItem vTransportMode = null;
	private NiuItem getvDeliveryMode = null;
	private NiuItem vAddOrderGoodsType = null;
	private NiuItem vAddOrderGoodsName = null;
	private NiuItem vAddOrderGoodsWeightOrVolume = null;
	private NiuItem vAddOrderGoodsQuantity = null;
	private NiuItem vAddOrderGoodsContract = null;
	private NiuItem vConsignorName = null;
	private NiuItem vConsignorMobile = null;
	private NiuItem vConsignorCity = null;
	private NiuItem vConsignorStreet = null;
	private NiuItem vDeliveryTime = null;// 发货时间
	private NiuItem vConsigneeName = null;
	private NiuItem vConsigneeCompany;// 收货单位
	private NiuItem vConsignerCompany;// 发货单位
	private NiuItem vConsigneeMobile = null;
	private NiuItem vConsigneeCity = null;
	private NiuItem vConsigneeStreet = null;
	private NiuItem vArrivalTime = null;// 到货时间
	private NiuItem ywy = null;
	/**
	 * Salesman sent as salesmanUserID; it starts as the logged-in user and is replaced by the
	 * colleague picker or by a restored draft, so it must never be null when
	 * prepareSubmitOrderCreUpdData runs.
	 */
	private UserInfo ywyInfo;
	private NiuItem vPodType = null;
	private NiuItem vPaymentMode = null;
	private NiuItem vInvoice = null;
	private EditText vDesc = null;
	private LinearLayout expandLl;
	private KeyboardBuilder builder;
	private KeyboardBuilder weightOrVolumeBuilder;
	private KeyboardBuilder volumeBuilder;
	/**
	 * Extension field definitions from the server; doCommit and addExpansionFieldColumn assume
	 * child i of expandLl is the row creatLayout built for entry i.
	 */
	ArrayList<ExpansionFieldInfo> resultListData;
	// 体积
	private NiuItem volume;
	/**
	 * Single payment entry whose mode comes from the payment picker and whose money comes from the
	 * contract price; prepareSubmitOrderCreUpdData adds it to the list below.
	 */
	PaymentModeInfo paymentModeInfo = new PaymentModeInfo();
	/**
	 * Cleared before each submit so that prepareSubmitOrderCreUpdData's add leaves exactly one
	 * entry in the list that is sent.
	 */
	List<PaymentModeInfo> paymentModeInfoList = new ArrayList<PaymentModeInfo>();
	/**
	 * Last member picked from the shared receiving/sending unit list, for either the consignee or
	 * the consigner side.
	 */
	private MemberInfo addressMemberInfo;
	/**
	 * Draft store; the draft key is always the current user's mobile followed by ",order".
	 */
	ACache aCache;
	/**
	 * The current user's company name, shown on the trustor row or the carrier row depending on
	 * the order type.
	 */
	String trustorCompanyName;
    private NiuItem  consigneeIdcardNo;//收货人idcardNo
    private NiuItem  consignorIdcardNo;//托运人idcardNo

	/**
	 * Step order matters: the default seed must exist before initData can decide whether to
	 * replace it, init must bind views before initData fills them, and expandLl must be found
	 * before getExpansionField because the extension rows are added to it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_create_manual);
		inflater = LayoutInflater.from(this);
		_goodsInfo = new GoodsInfo();
		aCache = ACache.get(this);
		// 501 is the same service number doService passes to NiuAsyncHttp when it sends this
		// parser.
		_orderNiuDataParse = new NiuDataParser(501);
		// Defaults are seeded only without a draft, because with a draft initData discards this
		// instance for the cached one. The seed is one CargoInfo holding one AmountInfo, so later
		// code can always use arrCargoInfo.get(0).
		if(aCache.getAsObject(NiuApplication.getInstance().getCurrentUserMobile() + ",order")==null){
			ArrayList<CargoInfo> arrCargoInfo = new ArrayList<CargoInfo>();
			ArrayList<AmountInfo> arrAmountInfo  = new ArrayList<AmountInfo>();
			AmountInfo amountInfo = new AmountInfo();
			 arrAmountInfo.add(amountInfo);
			CargoInfo cargoInfo = new CargoInfo();
			cargoInfo.setArrAmountInfo(arrAmountInfo);
			arrCargoInfo.add(cargoInfo);
			 _orderNiuDataParse.setData("arrCargoInfo", arrCargoInfo);
			
			 _orderNiuDataParse.setData("valuationMode", CargoInfo.VALUATION_MODE_HEAVY);
			 _orderNiuDataParse.setData("valuationModeDesc", getResources().getString(R.string.desc_heavy_cargo));
			 _orderNiuDataParse.setData("priceMode", PriceModeInfo.logistics_provider_price);
		}
		
		
		expandLl = (LinearLayout) findViewById(R.id.expandLl);
		init();
		initData();
		getExpansionField();
	}

	/**
	 * Builds a service-4080 request with a fixed document type and the user's company id and sends
	 * it asynchronously; nothing comes back here, and the two-argument setResultJsonData reads the
	 * field definitions from a response.
	 */
	private void getExpansionField() {
		NiuDataParser _niuDataParser = new NiuDataParser(4080);
		_niuDataParser.setData("documentType", "1133000");
		_niuDataParser.setData("companyID", NiuApplication.getInstance().getCurrentUserCompanyID());
		NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(4080, this);
		niuAsyncHttp.doCommunicate(_niuDataParser.getData());
	}

	/**
	 * Binds every form view, wires the picker listeners, shows the submit buttons only with
	 * permission and attaches the three custom keyboards.
	 */
	public void init() {
		TextView activity_title = (TextView) this.findViewById(R.id.activity_title);
		activity_title.setText(getTitle());

		View btn_cancel_activity = this.findViewById(R.id.btn_back_activity);
		btn_cancel_activity.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				CreateNewOrderActivity.this.overridePendingTransition(R.anim.slide_none, R.anim.slide_down_out);
			}
		});

		View btn_save_activity = this.findViewById(R.id.btn_ok_activity);
		// 体积
		volume = (NiuItem) findViewById(R.id.volume);
		vAddOrderTrustor = (NiuItem) findViewById(R.id.AddOrderTrustor);
		consigneeIdcardNo = (NiuItem)findViewById(R.id.consigneeIdcardNo);
		consignorIdcardNo =  (NiuItem) findViewById(R.id.consignorIdcardNo);
		vAddOrderTrustor.setOnClickListener(this);
		vAddOrderConsignor = (NiuItem) findViewById(R.id.niAddOrderConsignor);
		vAddorderCarrierContacts = (NiuItem) findViewById(R.id.niCarrierContacts);
		vAddorderCarrierPhone = (NiuItem) findViewById(R.id.niCarrierPhone);
		orderType = (NiuItem) findViewById(R.id.orderType);
		vTransportMode = (NiuItem) findViewById(R.id.TransportMode);
		getvDeliveryMode = (NiuItem) findViewById(R.id.DeliveryMode);
		vConsignorName = (NiuItem) findViewById(R.id.ConsignorName);
		vConsignorMobile = (NiuItem) findViewById(R.id.ConsignorMobile);
		vConsignorCity = (NiuItem) findViewById(R.id.ConsignorCity);
		vConsignorStreet = (NiuItem) findViewById(R.id.ConsignorStreet);
		vDeliveryTime = (NiuItem) findViewById(R.id.DeliveryTime);
		findViewById(R.id.ConsigneeCompany).setOnClickListener(this);
		findViewById(R.id.ConsignerCompany).setOnClickListener(this);
		vConsigneeName = (NiuItem) findViewById(R.id.ConsigneeName);
		vConsigneeCompany = (NiuItem) findViewById(R.id.ConsigneeCompany);
		vConsignerCompany = (NiuItem) findViewById(R.id.ConsignerCompany);
		vConsigneeMobile = (NiuItem) findViewById(R.id.ConsigneeMobile);
		vConsigneeCity = (NiuItem) findViewById(R.id.ConsigneeCity);
		vConsigneeStreet = (NiuItem) findViewById(R.id.ConsigneeStreet);
		vArrivalTime = (NiuItem) findViewById(R.id.ArrivalTime);
		ywy = (NiuItem) findViewById(R.id.ywy);
		vAddOrderGoodsType = (NiuItem) findViewById(R.id.ValuationMode);
		vAddOrderGoodsName = (NiuItem) findViewById(R.id.CargoName);
		// 重量
		vAddOrderGoodsWeightOrVolume = (NiuItem) findViewById(R.id.WeightOrVolume);
		vAddOrderGoodsQuantity = (NiuItem) findViewById(R.id.Quantity);
		ywy.setOnClickListener(this);
		vAddOrderGoodsContract = (NiuItem) findViewById(R.id.OrderContract);
		vPodType = (NiuItem) findViewById(R.id.PodType);
		vPaymentMode = (NiuItem) findViewById(R.id.PaymentMode);
		vInvoice = (NiuItem) findViewById(R.id.InvoiceRequest);
		vDesc = (EditText) findViewById(R.id.Desc);
		orderType.setOnClickListener(this);
		vAddOrderConsignor.setOnClickListener(this);
		// "0" is the initial preselected id that onClick hands to the order-type picker until a
		// type is chosen and the tag becomes the picked dict_id.
		orderType.setTag("0");
		vAddorderCarrierContacts._operationIcon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				((NiuApplication) getApplication()).getLinkman(CreateNewOrderActivity.this, REQUEST_CODE_CARRIER);

			}
		});
		vConsignorName._operationIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((NiuApplication) getApplication()).getLinkman(CreateNewOrderActivity.this,
						REQUEST_CODE_LINKMAN_FAHUOREN);
			}
		});
		vConsigneeName._operationIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((NiuApplication) getApplication()).getLinkman(CreateNewOrderActivity.this,
						REQUEST_CODE_LINKMAN_SHOUHUOREN);

			}
		});
		// The two submit buttons are shown and wired only when Utils.isAuth("Q020020") is true;
		// without it both are hidden, so there is no way to submit from this screen.
		if (Utils.isAuth("Q020020")) {
			findViewById(R.id.btnCreateAdd).setVisibility(View.VISIBLE);
			btn_save_activity.setVisibility(View.VISIBLE);
			findViewById(R.id.btnCreateAdd).setOnClickListener(this);
			btn_save_activity.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Clearing first keeps repeated taps, for example after a failed request, from
					// piling up copies of paymentModeInfo in the list.
					paymentModeInfoList.clear();
					doCommit();
				}
			});
		} else {
			btn_save_activity.setVisibility(View.GONE);
			findViewById(R.id.btnCreateAdd).setVisibility(View.GONE);
		}
		// The salesman row defaults to the logged-in user; initData overwrites it when the draft
		// holds salesmanUser.
		ywy.setExtContent(NiuApplication.getInstance().getUserInfo().getUserName());
		ywyInfo = NiuApplication.getInstance().getUserInfo();
		vConsignorStreet.setOnClickListener(this);
		vConsigneeStreet.setOnClickListener(this);
		vConsignorCity.setOnClickListener(this);
		vDeliveryTime.setOnClickListener(this);
		vConsigneeCity.setOnClickListener(this);
		vArrivalTime.setOnClickListener(this);
		vAddOrderGoodsType.setOnClickListener(this);
		vAddOrderGoodsContract.setOnClickListener(this);
		// With Utils.bindLian set, POD types are fixed to two ids with a fixed label and the row
		// gets no click listener; otherwise tapping it opens the multi-select pod_type picker.
		if (Utils.bindLian) {
			ArrayList<String> arrPods = new ArrayList<String>();
			arrPods.add("2001000");
			arrPods.add("2001010");
			vPodType.setExtContent("发货单（客户文件）、货物托运单");
			_orderNiuDataParse.setData("arrPodType", arrPods);
		} else {
			vPodType.setOnClickListener(this);
		}
		vInvoice.setOnClickListener(this);
		vPaymentMode.setOnClickListener(this);
		// 设置键盘
		builder = new KeyboardBuilder(this, vAddOrderGoodsQuantity, R.xml.niuquantitykeyboard);
		builder.registerEditText((EditText) vAddOrderGoodsQuantity._edit);
		volume.setHintText(getResources().getString(R.string.desc_tiji));
		vAddOrderGoodsWeightOrVolume.setHintText(getResources().getString(R.string.desc_zhongliang));
		weightOrVolumeBuilder = new KeyboardBuilder(this, vAddOrderGoodsWeightOrVolume, R.xml.niuheavykeyboard);
		/*
		 * 体积键盘
		 */
		volumeBuilder = new KeyboardBuilder(this, volume, R.xml.niuvolumekeyboard);
		volumeBuilder.registerEditText((EditText) volume._edit);
		weightOrVolumeBuilder.registerEditText((EditText) vAddOrderGoodsWeightOrVolume._edit);
		// 设置键盘结束
	}

	/**
	 * Shows the user's company on the carrier row, sets the fixed transport and delivery labels
	 * and hides the carrier contact rows, then restores every saved field when a draft exists.
	 */
	public void initData() {
		UserInfo userInfo = NiuApplication.getInstance().getUserInfo();
		// Requires the user to have company info; a null getCompanyInfo() would throw here.
		trustorCompanyName = userInfo.getCompanyInfo().getCompanyName();
		vAddOrderConsignor.setExtContent(trustorCompanyName);
		vAddOrderConsignor.setClickable(false);
		vAddOrderConsignor.setOperationIcon(-1);

		vTransportMode.setExtContent("整车");
		getvDeliveryMode.setExtContent("门到门");
		vAddOrderConsignor.setOnClickListener(this);
		vAddorderCarrierContacts.setVisibility(View.GONE);
		vAddorderCarrierPhone.setVisibility(View.GONE);
		// 恢复缓存的订单
		if (aCache.getAsObject(NiuApplication.getInstance().getCurrentUserMobile() + ",order") != null) {
			_orderNiuDataParse = (NiuDataParser) aCache
					.getAsObject(NiuApplication.getInstance().getCurrentUserMobile() + ",order");
			orderType.setExtContent(_orderNiuDataParse.getDataByKey("myorderType").toString());
			// setOrderStyle nulls trustorMemberInfo and carrierMemberInfo, so it has to run before
			// they are restored below; running it afterwards would wipe the restored selections.
			setOrderStyle();

			if (_orderNiuDataParse.getDataByKey("vAddorderCarrierContacts") != null) {
				vAddorderCarrierContacts
						.setEditContentNoShow(_orderNiuDataParse.getDataByKey("vAddorderCarrierContacts").toString());
			}
			if (_orderNiuDataParse.getDataByKey("vAddorderCarrierPhone") != null) {
				vAddorderCarrierPhone
						.setEditContentNoShow(_orderNiuDataParse.getDataByKey("vAddorderCarrierPhone").toString());
			}
			if (_orderNiuDataParse.getDataByKey("trustorMemberInfo") != null) {//托运人信息
				trustorMemberInfo = (MemberInfo) _orderNiuDataParse.getDataByKey("trustorMemberInfo");
				// The label is restored only when the member has company info with a non-empty name.
				if (trustorMemberInfo.getCompanyAbstractInfo() != null && !TextUtils.isEmpty(trustorMemberInfo.getCompanyAbstractInfo().getCompanyName())) {
				vAddOrderTrustor.setExtContent(
						trustorMemberInfo.getCompanyAbstractInfo().getCompanyName().length() > 0 ? trustorMemberInfo.getCompanyAbstractInfo().getCompanyName() : "");
				}
			}
			// Same restore as the trustor branch above, but for the carrier, whose name goes on
			// the consignor row.
			if(_orderNiuDataParse.getDataByKey("carrierMemberInfo")!=null){
				carrierMemberInfo=(MemberInfo)_orderNiuDataParse.getDataByKey("carrierMemberInfo");
				if (carrierMemberInfo.getCompanyAbstractInfo() != null && !TextUtils.isEmpty(carrierMemberInfo.getCompanyAbstractInfo().getCompanyName())) {
				vAddOrderConsignor.setExtContent(carrierMemberInfo.getCompanyAbstractInfo().getCompanyName().length()>0?carrierMemberInfo.getCompanyAbstractInfo().getCompanyName():"");
				}
			}
			/*
			 * 发货人信息
			 */
			if (_orderNiuDataParse.getDataByKey("consignorInfo") != null) {
				LinkmanInfo consignorInfo = (LinkmanInfo) _orderNiuDataParse.getDataByKey("consignorInfo");
				if (!TextUtils.isEmpty(consignorInfo.getName())) {
					vConsignorName.setEditContent(consignorInfo.getName());
				}
				if (!TextUtils.isEmpty(consignorInfo.getMobile())) {
					vConsignorMobile.setEditContent(consignorInfo.getMobile());
				}
				if (!TextUtils.isEmpty(consignorInfo.getCompanyName())) {
					vConsignerCompany.setEditContent(consignorInfo.getCompanyName());
				}
				if (consignorInfo.getAddressInfo() != null) {
					AddressInfo consignAddress = consignorInfo.getAddressInfo();
					if (!TextUtils.isEmpty(consignAddress.getAddress())) {
						vConsignorStreet.setContents(consignAddress.getAddress());
					}
					if (!TextUtils.isEmpty(consignAddress.getCityShortName())) {
						vConsignorCity.setContents(consignAddress.getCityShortName());
					}
					if (!TextUtils.isEmpty(consignAddress.getCityName())) {
						vConsignorCity
						.setContents(consignAddress.getCityName());
					}
					if (!TextUtils.isEmpty(consignAddress.getCityCode())) {
						// The city code lives in the view's tag, which is where
						// prepareSubmitOrderCreUpdData reads it from.
						vConsignorCity.setTag(consignAddress.getCityCode());
					}
				}
			}
			if (_orderNiuDataParse.getDataByKey("consignorInfo") != null) {
				LinkmanInfo consignorInfo = (LinkmanInfo) _orderNiuDataParse.getDataByKey("consignorInfo");
				if (!TextUtils.isEmpty(consignorInfo.getName())) {
					vConsignorName.setEditContent(consignorInfo.getName());
				}
				if (!TextUtils.isEmpty(consignorInfo.getMobile())) {
					vConsignorMobile.setEditContent(consignorInfo.getMobile());
				}
				if (!TextUtils.isEmpty(consignorInfo.getCompanyName())) {
					vConsignerCompany.setEditContent(consignorInfo.getCompanyName());
				}
				if (consignorInfo.getAddressInfo() != null) {
					AddressInfo consignAddress = consignorInfo.getAddressInfo();
					if (!TextUtils.isEmpty(consignAddress.getAddress())) {
						vConsignorStreet.setContents(consignAddress.getAddress());
					}
					if (!TextUtils.isEmpty(consignAddress.getCityShortName())) {
						vConsignorCity.setContents(consignAddress.getCityShortName());
					}
					if (!TextUtils.isEmpty(consignAddress.getCityName())) {
						vConsignorCity
						.setContents(consignAddress.getCityName());
					}
					if (!TextUtils.isEmpty(consignAddress.getCityCode())) {
						vConsignorCity.setTag(consignAddress.getCityCode());
					}
				}
			}

			// Consignee restore mirrors the consignor one, including the city name winning over
			// the short name.
			if (_orderNiuDataParse.getDataByKey("consigneeInfo") != null) {
				LinkmanInfo consigneeInfo = (LinkmanInfo) _orderNiuDataParse.getDataByKey("consigneeInfo");
				if (!TextUtils.isEmpty(consigneeInfo.getName())) {
					vConsigneeName.setEditContent(consigneeInfo.getName());
				}
				if (!TextUtils.isEmpty(consigneeInfo.getMobile())) {
					vConsigneeMobile.setEditContent(consigneeInfo.getMobile());
				}
				if (!TextUtils.isEmpty(consigneeInfo.getCompanyName())) {
					vConsigneeCompany.setEditContent(consigneeInfo.getCompanyName());
				}
				if (consigneeInfo.getAddressInfo() != null) {
					AddressInfo consignAddress = consigneeInfo.getAddressInfo();
					if (!TextUtils.isEmpty(consignAddress.getAddress())) {
						vConsigneeStreet.setContents(consignAddress.getAddress());
					}
					if (!TextUtils.isEmpty(consignAddress.getCityShortName())) {
						vConsigneeCity.setContents(consignAddress.getCityShortName());
					}
					if (!TextUtils.isEmpty(consignAddress.getCityName())) {
						vConsigneeCity
						.setContents(consignAddress.getCityName());
					}
					if (!TextUtils.isEmpty(consignAddress.getCityCode())) {
						vConsigneeCity.setTag(consignAddress.getCityCode());
					}
				}
			}

			// The stored value can carry the ":00" seconds that prepareSubmitOrderCreUpdData
			// appends, so it is passed through DateUtils before display.
			if (_orderNiuDataParse.getDataByKey("deliveryDate") != null) {
				vDeliveryTime.setContents(
						DateUtils.getStringByDateYYMMDDHHMM(_orderNiuDataParse.getDataByKey("deliveryDate").toString()),
						false);
			}
			if (_orderNiuDataParse.getDataByKey("arrivalDate") != null) {
				vArrivalTime.setContents(
						DateUtils.getStringByDateYYMMDDHHMM(_orderNiuDataParse.getDataByKey("arrivalDate").toString()),
						false);
			}
			// The weight and quantity edits are cleared before the cargo restore below refills
			// them; clearing after it would discard the restored amounts. Only light mode requires
			// volume and only deadweight mode requires quantity.
			if (_orderNiuDataParse.getDataByKey("valuationMode") != null) {
				vAddOrderGoodsWeightOrVolume.setEditContent("");
				vAddOrderGoodsQuantity.setEditContent("");
				if (_orderNiuDataParse.getDataByKey("valuationMode").equals(CargoInfo.VALUATION_MODE_LIGHT)) {
					volume.setMust(true);
					vAddOrderGoodsQuantity.setMust(false);
					vAddOrderGoodsType.setExtContent("体积");
				} else if (_orderNiuDataParse.getDataByKey("valuationMode").equals(CargoInfo.VALUATION_MODE_HEAVY)) {
					volume.setMust(false);
					vAddOrderGoodsQuantity.setMust(false);
					vAddOrderGoodsType.setExtContent("重量");
				} else if (_orderNiuDataParse.getDataByKey("valuationMode").equals(CargoInfo.VALUATION_MODE_DEADWEIGHT)) {
					volume.setMust(false);
					vAddOrderGoodsQuantity.setMust(true);
					vAddOrderGoodsType.setExtContent("数量");
				}
			}
			/*
			 * 获取货物信息
			 */
			if (_orderNiuDataParse.getDataByKey("arrCargoInfo") != null) {
				ArrayList<CargoInfo> arrCargoInfo = (ArrayList<CargoInfo>) _orderNiuDataParse
						.getDataByKey("arrCargoInfo");
				if (arrCargoInfo.size() > 0) {
					CargoInfo addCargoInfo = arrCargoInfo.get(0);
					// Uses bizType 3, the same argument prepareSubmitOrderCreUpdData writes the
					// cargo amounts with, so the values read back are the ones saved in the draft.
					int bizType = 3;
					if (!TextUtils.isEmpty(addCargoInfo.getCargoName())) {
						vAddOrderGoodsName.setEditContent(addCargoInfo.getCargoName());
					}
					if (!TextUtils.isEmpty(addCargoInfo.getDisplayQuantity(bizType))) {
						vAddOrderGoodsQuantity.setEditContent(addCargoInfo.getDisplayQuantity(bizType));
					}
					if (!TextUtils.isEmpty(addCargoInfo.getWeight(bizType))) {
						vAddOrderGoodsWeightOrVolume.setEditContent(addCargoInfo.getWeight(bizType));
					}
					if (!TextUtils.isEmpty(addCargoInfo.getVolume(bizType))) {
						volume.setEditContent(addCargoInfo.getVolume(bizType));
					}

				}
			}
			if (_orderNiuDataParse.getDataByKey("freightInfo") != null) {
				FreightInfo freightInfo = (FreightInfo) _orderNiuDataParse.getDataByKey("freightInfo");
				// The freight total is shown as text and the payment money is re-derived from it;
				// setScale(2, 1) rounds down, so "12.349" becomes 12.34.
				vAddOrderGoodsContract.setExtContent(freightInfo.getTotal().toString());
				paymentModeInfo.setMoney(new BigDecimal(vAddOrderGoodsContract.getExtContentText()).setScale(2, 1));
			}
			if (_orderNiuDataParse.getDataByKey("arrPodTypeName") != null) {
				vPodType.setExtContent(_orderNiuDataParse.getDataByKey("arrPodTypeName").toString());
			}
			if (_orderNiuDataParse.getDataByKey("invoiceRequestName") != null) {
				vInvoice.setExtContent((_orderNiuDataParse.getDataByKey("invoiceRequestName")).toString());
			}
			// 显示付款方式
			if (_orderNiuDataParse.getDataByKey("paymentModeName") != null) {
				vPaymentMode.setExtContent(_orderNiuDataParse.getDataByKey("paymentModeName").toString());
			}
			if (_orderNiuDataParse.getDataByKey("paymentMode") != null) {
				paymentModeInfo.setPaymentMode(_orderNiuDataParse.getDataByKey("paymentMode").toString());
			}
			if (_orderNiuDataParse.getDataByKey("salesmanUser") != null) {
				ywyInfo = (UserInfo) _orderNiuDataParse.getDataByKey("salesmanUser");
				ywy.setExtContent(ywyInfo.getUserName());
			}
			// A missing desc key gives null, which TextUtils.isEmpty treats as empty.
			String desc = (String) _orderNiuDataParse.getDataByKey("desc");
			if (!TextUtils.isEmpty(desc)) {
				vDesc.setText(desc);
			}
		}
	}

	/**
	 * Each branch either opens a picker whose result comes back in onActivityResult under the
	 * matching request code, shows a date pop-up that writes the parser directly, or submits.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ConsignorCity:
			((NiuApplication) getApplication()).getCity(this, 3, REQUEST_CODE_CITY_FAHUOREN);
			break;
		case R.id.ConsigneeCity:
			((NiuApplication) getApplication()).getCity(this, 3, REQUEST_CODE_CITY_SHOUHUOREN);
			break;
		// Passes the current valuationMode as the preselected item; it is seeded by onCreate or
		// comes from the restored draft, and a null value would throw on toString.
		case R.id.ValuationMode:
			((NiuApplication) getApplication()).getDictSelectedItem(this, true, "valuation_mode",
					_orderNiuDataParse.getDataByKey("valuationMode").toString(), REQUEST_CODE_VALUATIONMODE);
			break;
		case R.id.PaymentMode:
			String paymentMode = (String) _orderNiuDataParse.getDataByKey("paymentMode");
			((NiuApplication) getApplication()).getDictSelectedItem(this, true, "payment_mode",
					paymentMode, REQUEST_CODE_PAYMENTMODE);
			break;
		/*
		 * 发票需求
		 */
		case R.id.InvoiceRequest:
			String invoiceRequest = (String) _orderNiuDataParse.getDataByKey("invoiceRequest");
			((NiuApplication) getApplication()).getDictSelectedItem(this, true,
					"invoice_request", invoiceRequest, REQUEST_CODE_INVOICE);
			break;
		// Opens the frequent-address list as carrier management; its result is handled under
		// REQUEST_CODE_FREQUENTCONSIGNEE, which sets carrierMemberInfo.
		case R.id.niAddOrderConsignor:
			Intent intent = new Intent(this, FrequentAddressActivity.class);
			intent.putExtra("memberType", "2505030");
			intent.putExtra("title", "承运人管理");
			startActivityForResult(intent, REQUEST_CODE_FREQUENTCONSIGNEE);
			break;
		case R.id.ConsignorStreet:
			// A non-empty street is passed with the city text in front of it, for example city
			// "CityA" and street "No. 5" give "CityANo. 5"; an empty street is passed as is. The
			// "from" value "2" matches the tag prepareSubmitOrderCreUpdData uses when saving
			// consignor addresses locally.
			intent = new Intent(this, LocalDataActivity.class);
			intent.putExtra("address", !TextUtils.isEmpty(vConsignorStreet.getContentText().toString().trim())
					? vConsignorCity.getContentText() + vConsignorStreet.getContentText().toString().trim()
					: vConsignorStreet.getContentText().toString().trim());
			intent.putExtra("from", "2");
			startActivityForResult(intent, REQUEST_CODE_CITY_FAHUOREN_ADDRESS);
			break;
		case R.id.DeliveryTime:
			// The picker returns "yyyy-MM-dd HH:mm", 16 characters, which is stored raw;
			// prepareSubmitOrderCreUpdData pads it to full seconds at submit time.
			new SelectDateTimePopWin(this, vDeliveryTime.getContentText(), findViewById(R.id.container),
					"yyyy-MM-dd HH:mm") {

				@Override
				public void returnDate(String dateTime) {
					vDeliveryTime.setContents(dateTime, false);
					_orderNiuDataParse.setData("deliveryDate", dateTime);
				}
			};
			break;
		// Consignee and consigner company rows open the same list with the same member type and
		// are told apart only by request code, 15 here and 17 for the consigner.
		case R.id.ConsigneeCompany:
			intent = new Intent(this, FrequentAddressActivity.class);
			intent.putExtra("memberType", "2505020");
			intent.putExtra("title", "常用收发货单位");
			startActivityForResult(intent, REQUEST_CODE_FREQUENTADDRESS);
			break;
		case R.id.ConsigneeStreet:
			intent = new Intent(this, LocalDataActivity.class);
			intent.putExtra("address", !TextUtils.isEmpty(vConsigneeStreet.getContentText().toString().trim())
					? vConsigneeCity.getContentText() + vConsigneeStreet.getContentText().toString().trim()
					: vConsigneeStreet.getContentText().toString().trim());
			// "1" marks the consignee side, matching the tag prepareSubmitOrderCreUpdData uses for
			// consignee addresses.
			intent.putExtra("from", "1");
			startActivityForResult(intent, REQUEST_CODE_CITY_SHOUHUOREN_ADDRESS);
			break;
		case R.id.ArrivalTime:
			new SelectDateTimePopWin(this, vArrivalTime.getContentText(), findViewById(R.id.container),
					"yyyy-MM-dd HH:mm") {

				@Override
				public void returnDate(String dateTime) {
					vArrivalTime.setContents(dateTime, false);
					_orderNiuDataParse.setData("arrivalDate", dateTime);
				}
			};
			break;
		case R.id.PodType:
			// Before any selection this is null unless Utils.bindLian prefilled it, and it is
			// passed as the current multi-selection.
			ArrayList<String> arrPodType = (ArrayList<String>) _orderNiuDataParse.getDataByKey("arrPodType");
			((NiuApplication) getApplication()).getDictSelectedItem(this, false, "pod_type",
					arrPodType, REQUEST_CODE_PODTYPE);
			break;
		// Both submit ids clear the payment list and run the same checks through doCommit.
		case R.id.btnCreateAdd:
		case R.id.btn_save_activity:
			paymentModeInfoList.clear();
			doCommit();
			break;
		case R.id.orderType:// 订单类型
			((NiuApplication) getApplication()).getDictSelectedItem(this, true, "newOrderType",
					orderType.getTag() == null ? "" : orderType.getTag().toString(), REQUEST_CODE_ORDER_TYPE);
			break;
		case R.id.AddOrderTrustor:
			intent = new Intent(this, FrequentAddressActivity.class);
			intent.putExtra("memberType", "2505010");
			intent.putExtra("title", "托运人管理");
			startActivityForResult(intent, REQUEST_CODE_FREQUENTCONSIGNER);
			break;
		case R.id.ConsignerCompany:
			intent = new Intent(this, FrequentAddressActivity.class);
			intent.putExtra("memberType", "2505020");
			intent.putExtra("title", "常用收发货单位");
			startActivityForResult(intent, REQUEST_CODE_FREQUENTADDREFH);
			break;
		// The weight edit must be non-empty even in light or deadweight mode. For a single cargo
		// it writes the first cargo with bizType 1 and passes the amount that the valuation mode
		// uses as weightOrVolume; get(0) relies on onCreate's seeded cargo.
		case R.id.OrderContract:// 运价信息
			if (vAddOrderGoodsWeightOrVolume.getEditContent().length() == 0) {
				Toast.makeText(this, "请先填写货物重量或体积!", Toast.LENGTH_LONG).show();
				return;
			}
			Intent intent1 = new Intent(this, OrderContractActivity.class);
			ArrayList<CargoInfo> arrCargoInfo = (ArrayList<CargoInfo>) _orderNiuDataParse.getDataByKey("arrCargoInfo");
			CargoInfo cargoInfo = arrCargoInfo.get(0);
			if(arrCargoInfo.size()<=1){
				cargoInfo.setCargoName(vAddOrderGoodsName.getEditContent());
				cargoInfo.setValuationMode((String) _orderNiuDataParse.getDataByKey("valuationMode"));
				// When StringUtils.getDecimal finds nothing in the quantity text, "0" is stored
				// instead of the raw text.
				cargoInfo.setQuantity(1, StringUtils.getDecimal(vAddOrderGoodsQuantity.getEditContent()).length() > 0
						? vAddOrderGoodsQuantity.getEditContent() : "0");
	
				if (cargoInfo.getValuationMode().equals(CargoInfo.VALUATION_MODE_LIGHT)) {
					String value = StringUtils
							.getDecimal(volume.getEditContent().length() > 0 ? volume.getEditContent() : "0");
					cargoInfo.setVolume(1, value);
	
					intent1.putExtra("weightOrVolume", volume.getEditContent()
	
					);
				} else if (cargoInfo.getValuationMode().equals(CargoInfo.VALUATION_MODE_HEAVY)) {
					String value = StringUtils.getDecimal(
							vAddOrderGoodsWeightOrVolume.getEditContent().length() > 0 ? vAddOrderGoodsWeightOrVolume.getEditContent()
									: "0");
					cargoInfo.setWeight(1, value);
	
					intent1.putExtra("weightOrVolume", vAddOrderGoodsWeightOrVolume.getEditContent()
	
					);
				} else if (cargoInfo.getValuationMode().equals(CargoInfo.VALUATION_MODE_DEADWEIGHT)) {
					String value = StringUtils.getDecimal(
							vAddOrderGoodsQuantity.getEditContent().length() > 0 ? vAddOrderGoodsQuantity.getEditContent()
									: "0");
					cargoInfo.setQuantity(1, value);
					intent1.putExtra("weightOrVolume", vAddOrderGoodsQuantity.getEditContent());
				}
			}
			startActivityForResult(intent1, REQUEST_CODE_ORDER_CONTRACT);
			break;
		case R.id.ywy:
			intent = new Intent(this, ColleaguesListActivity.class);
			startActivityForResult(intent, REQUEST_CODE_YWY);
			break;
		default:
			break;
		}
	}

	/**
	 * Stops at the first failure: ViewUtils.doVerify(this) must pass, then the chosen order type
	 * must have its counterpart member, then each required photo row must have a path; only then
	 * does doService run.
	 */
	private void doCommit() {
		if (ViewUtils.doVerify(this)) {
			if (orderType.getExtContentText().equals("委托订单") && carrierMemberInfo == null) {
				Toast.makeText(this, "请选择承运人!", Toast.LENGTH_LONG).show();
				return;
			}
			if (orderType.getExtContentText().equals("承运订单") && trustorMemberInfo == null) {
				Toast.makeText(this, "请选择托运人!", Toast.LENGTH_LONG).show();
				return;
			}
			if (resultListData != null && resultListData.size() > 0)
				for (int i = 0; i < resultListData.size(); i++) {
					// Reads each row's definition from the view tag set in creatLayout, relying on
					// child i matching definition i.
					ExpansionFieldInfo info = (ExpansionFieldInfo) expandLl.getChildAt(i).getTag();

					switch (Integer.parseInt("" + info.getFieldType())) {
					case 2521006:// 如果是图片且有必填项判断显示图片
						if (info.getIsEmpty() != 0) {
							NiuItem item = (NiuItem) expandLl.getChildAt(i).findViewById(R.id.imgItem);
							// A photo row's tag is set to the image path only in onActivityResult,
							// so a null tag means no photo was picked.
							if (item.getTag() == null) {
								Toast.makeText(this, "请上传" + item.getDescText() + "照片", Toast.LENGTH_LONG).show();
								return;
							}
						}
						break;
					default:
						break;
					}
				}

			doService();
		}
	}

	/**
	 * Handles the create reply: a body code of 0 or more counts as success, and anything else
	 * re-enables both buttons and shows the server message.
	 */
	public void setResultJsonData(JsonObject resultData) {
		JsonObject jsonBody = null;
		if (resultData != null)
			jsonBody = (JsonObject) resultData.get("body");
		if (jsonBody != null && jsonBody.get("code").getAsInt() >= 0) {
			// The flag must be set before finish() so that onDestroy skips saving a draft, and the
			// cached draft is removed so the next screen starts fresh.
			isCreatSuccess = true;
			aCache.remove(NiuApplication.getInstance().getCurrentUserMobile() + ",order");
			EventBus.getDefault().post(new MessageEventInfo("CreateNewOrderActivity"));
			setResult(RESULT_OK, getIntent());
			finish();
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
		} else {
			this.findViewById(R.id.btn_ok_activity).setEnabled(true);
			this.findViewById(R.id.btnCreateAdd).setEnabled(true);
			ViewUtils.alertMessage(this, jsonBody);

		}
	}

	/**
	 * Copies the form into the parser. It runs both before sending and when saveAcahe stores a
	 * draft, so it must cope with a form that was never validated.
	 */
	public void prepareSubmitOrderCreUpdData() {
		paymentModeInfo.setVoucherType(PaymentModeInfo.payment_type_readymoney);
		// Adds rather than replaces, which is why the submit paths clear the list first.
		paymentModeInfoList.add(paymentModeInfo);
		String desc = vDesc.getText().toString();
		// 保存货物信息
		ArrayList<CargoInfo> arrCargoInfo = (ArrayList<CargoInfo>) _orderNiuDataParse.getDataByKey("arrCargoInfo");
		CargoInfo addCargoInfo = arrCargoInfo.get(0);
		if(arrCargoInfo.size()<=1){
			addCargoInfo.setCargoName(vAddOrderGoodsName.getEditContent());
			addCargoInfo.setValuationMode((String) _orderNiuDataParse.getDataByKey("valuationMode"));
	
			// bizType 3 values are stored as edit text followed by the row's ext text, for example
			// "12" and "t" give "12t"; when StringUtils.getDecimal finds no number, "0" plus the
			// ext text is stored.
			addCargoInfo.setQuantity(3, StringUtils.getDecimal(vAddOrderGoodsQuantity.getEditContent()).length() > 0
					? vAddOrderGoodsQuantity.getEditContent() + vAddOrderGoodsQuantity.getExtContentText()
					: "0" + vAddOrderGoodsQuantity.getExtContentText());
	
			addCargoInfo.setWeight(3, StringUtils.getDecimal(vAddOrderGoodsWeightOrVolume.getEditContent()).length() > 0
					? vAddOrderGoodsWeightOrVolume.getEditContent() + vAddOrderGoodsWeightOrVolume.getExtContentText()
					: "0" + vAddOrderGoodsWeightOrVolume.getExtContentText());
	
			addCargoInfo.setVolume(3,
					StringUtils.getDecimal(volume.getEditContent()).length() > 0
							? volume.getEditContent() + volume.getExtContentText()
							: "0" + volume.getExtContentText());
		}
		
		String createCompanyID;
		String createUserID;
		String carrierCompanyID;
		String carrierUserID;
		createCompanyID = "";
		createUserID = "";
		carrierCompanyID = "";
		carrierUserID = "";
		// The order type decides which side is the logged-in user: for 委托订单 the user is the
		// trustor and the picked carrier fills the carrier ids; otherwise the user is the carrier
		// and the picked trustor fills the trustor ids. With no member picked, that member's ids
		// stay "".
		if (orderType.getExtContentText().equals("委托订单")) {
			UserInfo userInfo;
			userInfo = NiuApplication.getInstance().getUserInfo();
			if (userInfo.getCompanyInfo() == null) {
				createCompanyID = null;
			} else {
				createCompanyID = userInfo.getCompanyInfo().getCompanyID();
			}
			if (TextUtils.isEmpty(userInfo.getUserID())) {
				createUserID = null;
			} else {
				createUserID = userInfo.getUserID();
			}

			if (carrierMemberInfo != null) {
				LinkmanInfo carrierUserInfo;
				carrierUserInfo = carrierMemberInfo.getLinkmanInfo();
				if (carrierMemberInfo.getCompanyAbstractInfo() == null) {
					carrierCompanyID = null;
				} else {
					carrierCompanyID = carrierMemberInfo.getCompanyAbstractInfo().getCompanyID();
				}
				// Reset to null before looking at the linkman, so a member without linkman info
				// sends null rather than the initial "".
				carrierUserID = null;
				if (carrierUserInfo != null) {
					if (TextUtils.isEmpty(carrierUserInfo.getUserID())) {
						carrierUserID = null;
					} else {
						carrierUserID = carrierUserInfo.getUserID();
					}
				}
			}
		} else {
			UserInfo userInfo;
			userInfo = NiuApplication.getInstance().getUserInfo();
			if (userInfo.getCompanyInfo() == null) {
				carrierCompanyID = null;
			} else {
				carrierCompanyID = userInfo.getCompanyInfo().getCompanyID();
			}
			if (TextUtils.isEmpty(userInfo.getUserID())) {
				carrierUserID = null;
			} else {
				carrierUserID = userInfo.getUserID();
			}
			if (trustorMemberInfo != null) {
				LinkmanInfo carrierUserInfo = trustorMemberInfo.getLinkmanInfo();
				if (trustorMemberInfo.getCompanyAbstractInfo() == null) {
					createCompanyID = null;
				} else {
					createCompanyID = trustorMemberInfo.getCompanyAbstractInfo().getCompanyID();
				}
				// Same null reset as on the carrier side, for a trustor without linkman info.
				createUserID = null;
				if (carrierUserInfo != null) {
					if (TextUtils.isEmpty(carrierUserInfo.getUserID())) {
						createUserID = null;
					} else {
						createUserID = carrierUserInfo.getUserID();
					}
				}
			}
		}

		// Both linkman objects are rebuilt on each call, and empty fields become null rather than
		// "".
		LinkmanInfo consignorInfo = new LinkmanInfo();
		LinkmanInfo consigneeInfo = new LinkmanInfo();
		AddressInfo consignorAddress = new AddressInfo();
		AddressInfo consigneeAddress = new AddressInfo();

		consignorInfo.setName(!TextUtils.isEmpty(vConsignorName.getEditContent()) ? vConsignorName.getEditContent() : null);
		consignorInfo.setMobile(
				!TextUtils.isEmpty(vConsignorMobile.getEditContent()) ? vConsignorMobile.getEditContent() : null);
        consignorAddress.setAddress(
				!TextUtils.isEmpty(vConsignorStreet.getContentText()) ? vConsignorStreet.getContentText() : null);
		consignorAddress.setCityShortName(
				!TextUtils.isEmpty(vConsignorCity.getContentText()) ? vConsignorCity.getContentText() : null);
		consignorAddress.setCityName(
				!TextUtils.isEmpty(vConsignorCity.getContentText()) ? vConsignorCity.getContentText() : null);
		// The city code exists only as the city view's tag, set by the city, address or
		// frequent-address pickers or by the draft restore; with no tag, no code is set.
		if (vConsignorCity.getTag() != null) {
			consignorAddress.setCityCode(
					!TextUtils.isEmpty(vConsignorCity.getTag().toString()) ? vConsignorCity.getTag().toString() : null);
		}

		consignorInfo.setAddressInfo(consignorAddress);
		consignorInfo.setCompanyName(
				!TextUtils.isEmpty(vConsignerCompany.getEditContent()) ? vConsignerCompany.getEditContent() : null);
		// The address goes into the local history only when both city code and street are set;
		// the street is optional and saving a draft runs this on an unfilled form too.
		if (consignorAddress.getCityCode() != null && consignorAddress.getAddress() != null)
			Utils.addAddressToLocal(consignorAddress.getCityCode().trim(), vConsignorCity.getContentText().trim(),
					consignorAddress.getAddress().trim(), "2");
		consigneeInfo
				.setName(!TextUtils.isEmpty(vConsigneeName.getEditContent()) ? vConsigneeName.getEditContent() : null);
		consigneeInfo.setMobile(
				!TextUtils.isEmpty(vConsigneeMobile.getEditContent()) ? vConsigneeMobile.getEditContent() : null);
		consigneeAddress.setAddress(
				!TextUtils.isEmpty(vConsigneeStreet.getContentText()) ? vConsigneeStreet.getContentText() : null);
		consigneeAddress.setCityShortName(
				!TextUtils.isEmpty(vConsigneeCity.getContentText()) ? vConsigneeCity.getContentText() : null);
		consigneeAddress.setCityName(
				!TextUtils.isEmpty(vConsigneeCity.getContentText()) ? vConsigneeCity.getContentText() : null);
		if (vConsigneeCity.getTag() != null) {
			consigneeAddress.setCityCode(
					!TextUtils.isEmpty(vConsigneeCity.getTag().toString()) ? vConsigneeCity.getTag().toString() : null);
		}

		consigneeInfo.setAddressInfo(consigneeAddress);
		consigneeInfo.setCompanyName(
				!TextUtils.isEmpty(vConsigneeCompany.getEditContent()) ? vConsigneeCompany.getEditContent() : null);
		if (consigneeAddress.getCityCode() != null && consigneeAddress.getAddress() != null)
			Utils.addAddressToLocal(consigneeAddress.getCityCode().trim(), vConsigneeCity.getContentText().trim(),
					consigneeAddress.getAddress().trim(), "1");

        FreightInfo freightInfo = new FreightInfo();
		// The text comes from the contract result or the restored draft and is parsed through
		// Double; non-numeric text would throw NumberFormatException here.
		if (!TextUtils.isEmpty(vAddOrderGoodsContract.getExtContentText())) {
			BigDecimal totalPrice = BigDecimal.valueOf(Double.parseDouble(vAddOrderGoodsContract.getExtContentText()));
			freightInfo.setTotal(totalPrice);
		}
		/*
		 * 委托订单，发货人、收货人的证件号
		 */
        CompanyInfo senderCompanyInfo =new CompanyInfo();
        CompanyInfo consigneeCompanyInfo = new CompanyInfo();
		// For 委托订单, an ID number with an empty company name becomes the person's idcardNo, and
		// with a company name it becomes that company's unified social credit identifier, stored
		// as a separate parser entry.
		if(orderType.getExtContentText().equals("委托订单")) {
			if (TextUtils.isEmpty(vConsignerCompany.getEditContent().toString().trim())) {
				if (!TextUtils.isEmpty(consignorIdcardNo.getEditContent().toString().trim())) {
					consignorInfo.setIdcardNo(consignorIdcardNo.getEditContent().toString().trim());
				}
			} else {
				if (!TextUtils.isEmpty(consignorIdcardNo.getEditContent().toString().trim())) {
                   senderCompanyInfo.setUnifiedSocialCreditIdentifier(consignorIdcardNo.getEditContent().toString().trim());
                   _orderNiuDataParse.setData("senderCompanyInfo",senderCompanyInfo);
				}

			}
			if (TextUtils.isEmpty(vConsigneeCompany.getEditContent().toString().trim())) {
				if (!TextUtils.isEmpty(consigneeIdcardNo.getEditContent().toString().trim())) {
					consigneeInfo.setIdcardNo(consigneeIdcardNo.getEditContent().toString().trim());

				}
			} else {
				if (!TextUtils.isEmpty(consigneeIdcardNo.getEditContent().toString().trim())) {
                      consigneeCompanyInfo.setUnifiedSocialCreditIdentifier(consigneeIdcardNo.getEditContent().toString().trim());
                      _orderNiuDataParse.setData("consigneeCompanyInfo",consigneeCompanyInfo);
				}

			}
		}

		// 日期补全秒：只补选择框给的到分钟的日期（未选的不补，草稿里已补过的不再补）
		for (String dateKey : new String[] { "deliveryDate", "arrivalDate" }) {
			Object date = _orderNiuDataParse.getDataByKey(dateKey);
			// Length 16 is the "yyyy-MM-dd HH:mm" picker form; after padding the value has 19
			// characters, so a second call, such as saving the draft after a failed submit, leaves
			// it unchanged.
			if (date != null && date.toString().length() == 16)
				_orderNiuDataParse.setData(dateKey, date + ":00");
		}
		_orderNiuDataParse.setData("trustorCompanyID", createCompanyID);
		_orderNiuDataParse.setData("carrierCompanyID", carrierCompanyID);
		_orderNiuDataParse.setData("trustorUserID", createUserID);
		_orderNiuDataParse.setData("carrierUserID", carrierUserID);

		_orderNiuDataParse.setData("consignorInfo", consignorInfo);
		_orderNiuDataParse.setData("consigneeInfo", consigneeInfo);
		_orderNiuDataParse.setData("arrCargoInfo", arrCargoInfo);
		_orderNiuDataParse.setData("transportMode", "1041000");// 整车
		_orderNiuDataParse.setData("deliveryMode", "1011000");// 门到门
		_orderNiuDataParse.setData("freightInfo", freightInfo);
		// Requires ywyInfo to be non-null; init always sets it from the logged-in user.
		_orderNiuDataParse.setData("salesmanUserID", ywyInfo.getUserID());
		_orderNiuDataParse.setData("desc", TextUtils.isEmpty(desc) ? null : desc);
		_orderNiuDataParse.setData("arrPaymentModeInfo", paymentModeInfoList);

		_orderNiuDataParse.setData("orderOrigin", "2201010");
	}

	/**
	 * Order matters: the form is copied first, addExpansionFieldColumn then adds the extension
	 * columns and photo attachments, and only then is the whole parser object sent to service 501.
	 */
	private void doService() {

		prepareSubmitOrderCreUpdData();
		addExpansionFieldColumn();
		NiuAsyncHttp niuAsyncHttpOrderVehicle = new NiuAsyncHttp(501, this);
		niuAsyncHttpOrderVehicle.doCommunicate(_orderNiuDataParse);
	}

	/**
	 * Returns early when no Intent comes back; resultCode is never checked, so any returned Intent
	 * is applied.
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data == null)
			return;
			String address = null;
		switch (requestCode) {
		case REQUEST_CODE_LINKMAN_FAHUOREN:
			LinkmanInfo linkmanInfo = (LinkmanInfo) data.getSerializableExtra("LINKMAN");
			vConsignorName.setEditContent(linkmanInfo.getName());
			// Hyphens are removed from the mobile, for example "12-34" becomes "1234"; the carrier
			// and consignee branches do the same.
			vConsignorMobile.setEditContent(linkmanInfo.getMobile().replace("-", ""));

			break;
		case REQUEST_CODE_CARRIER:
			LinkmanInfo linkmanInfoCarrier = (LinkmanInfo) data.getSerializableExtra("LINKMAN");
			vAddorderCarrierContacts.setEditContent(linkmanInfoCarrier.getName());
			vAddorderCarrierPhone.setEditContent(linkmanInfoCarrier.getMobile().replace("-", ""));
			break;
		case REQUEST_CODE_LINKMAN_SHOUHUOREN:
			LinkmanInfo linkmanInfo2 = (LinkmanInfo) data.getSerializableExtra("LINKMAN");
			vConsigneeName.setEditContent(linkmanInfo2.getName());
			vConsigneeMobile.setEditContent(linkmanInfo2.getMobile().replace("-", ""));

			break;
		// The picked city name is shortened for display, and the code goes into the tag that
		// prepareSubmitOrderCreUpdData reads.
		case REQUEST_CODE_CITY_FAHUOREN:
			vConsignorCity
					.setContents(DisplayUtils.getCityShortName(data.getStringExtra("CITES_NAME")));
			vConsignorCity.setTag(data.getStringExtra("CITY_CODE"));
			break;
		case REQUEST_CODE_CITY_SHOUHUOREN:
			vConsigneeCity
					.setContents(DisplayUtils.getCityShortName(data.getStringExtra("CITES_NAME")));
			vConsigneeCity.setTag(data.getStringExtra("CITY_CODE"));
			break;
		// Without a city name from the picker, the current city text is stripped from the address;
		// otherwise the picker's city is adopted and its name is stripped. replaceAll reads the
		// city text as a regex, so for example "CityA No. 5" with city "CityA" leaves " No. 5".
		case REQUEST_CODE_CITY_FAHUOREN_ADDRESS:
			LocalAddressInfo localAddressInfo = (LocalAddressInfo) data.getSerializableExtra("LocalAddressInfo");
			if (TextUtils.isEmpty(localAddressInfo.getCityName())) {
				address = localAddressInfo.getAddress().replaceAll(vConsignorCity.getContentText(), "");
			} else {
				vConsignorCity.setContents(localAddressInfo.getCityName());
				vConsignorCity.setTag(localAddressInfo.getCityCode());

				address = localAddressInfo.getAddress().replaceAll(localAddressInfo.getCityName(), "");
			}
			// An empty remainder restores the street placeholder and clears the contents instead
			// of showing an empty value.
			if (TextUtils.isEmpty(address)) {
				vConsignorStreet.setDesc(getResources().getString(R.string.desc_street));
				vConsignorStreet.setContents(null);
			} else {
				vConsignorStreet.setContents(address);
			}
			break;
		case REQUEST_CODE_CITY_SHOUHUOREN_ADDRESS:
			localAddressInfo = (LocalAddressInfo) data.getSerializableExtra("LocalAddressInfo");
			if (TextUtils.isEmpty(localAddressInfo.getCityName())) {
				address = localAddressInfo.getAddress().replaceAll(vConsigneeCity.getContentText(), "");
			} else {
				vConsigneeCity.setContents(localAddressInfo.getCityName());
				vConsigneeCity.setTag(localAddressInfo.getCityCode());
				address = localAddressInfo.getAddress().replaceAll(localAddressInfo.getCityName(), "");
			}
			if (TextUtils.isEmpty(address)) {
				vConsigneeStreet.setDesc(getResources().getString(R.string.desc_street));
				vConsigneeStreet.setContents(null);
			} else {
				vConsigneeStreet.setContents(address);
			}
			break;
		// Stores the new mode id and label, clears weight and quantity but not volume, then sets
		// which field is required: volume in light mode, quantity in deadweight mode, neither in
		// heavy mode.
		case REQUEST_CODE_VALUATIONMODE:
			HashMap<String, Object> hmValuationMode = (HashMap<String, Object>) data.getSerializableExtra("DICT_CHECKED_ITEM");
			_orderNiuDataParse.setData("valuationMode", hmValuationMode.get("dict_id"));
			vAddOrderGoodsType.setExtContent((String) hmValuationMode.get("dict_name"));

			// 重量和体积
			vAddOrderGoodsWeightOrVolume.setEditContent("");
			vAddOrderGoodsQuantity.setEditContent("");
			if (_orderNiuDataParse.getDataByKey("valuationMode").equals(CargoInfo.VALUATION_MODE_LIGHT)) {
				volume.setMust(true);
				vAddOrderGoodsQuantity.setMust(false);
			} else if (_orderNiuDataParse.getDataByKey("valuationMode").equals(CargoInfo.VALUATION_MODE_HEAVY)) {
				volume.setMust(false);
				vAddOrderGoodsQuantity.setMust(false);
			} else if (_orderNiuDataParse.getDataByKey("valuationMode").equals(CargoInfo.VALUATION_MODE_DEADWEIGHT)) {
				volume.setMust(false);
				vAddOrderGoodsQuantity.setMust(true);
			}
			break;
		case REQUEST_CODE_PAYMENTMODE:
			HashMap<String, Object> hmPaymentModeInfo = (HashMap<String, Object>) data.getSerializableExtra("DICT_CHECKED_ITEM");
			String paymentModeType = (String) hmPaymentModeInfo.get("dict_id");
			String paymentModeDesc = (String) hmPaymentModeInfo.get("dict_name");
			// The id and name go into the parser so a draft can restore them and the next picker
			// can preselect them; paymentModeInfo gets the id for submission.
			_orderNiuDataParse.setData("paymentMode", paymentModeType);
			_orderNiuDataParse.setData("paymentModeName", paymentModeDesc);
			vPaymentMode.setTag(paymentModeType);
			vPaymentMode.setExtContent(paymentModeDesc);
			paymentModeInfo.setPaymentMode(paymentModeType);
			break;
		case REQUEST_CODE_INVOICE:
			@SuppressWarnings("unchecked")
			HashMap<String, Object> hmInvoice = (HashMap<String, Object>) data.getSerializableExtra("DICT_CHECKED_ITEM");
			String invoiceDesc = (String) hmInvoice.get("dict_id");

			// Only the two known ids change the label; any other id is still stored, and
			// invoiceRequestName then takes whatever label is already shown.
			switch (invoiceDesc) {
			case "1031000":
				vInvoice.setExtContent(getResources().getString(R.string.desc_no_invoice));
				break;
			case "1031010":
				vInvoice.setExtContent(getResources().getString(R.string.desc_open_invoice));
				break;
			default:
				break;
			}
			_orderNiuDataParse.setData("invoiceRequest", invoiceDesc);
			_orderNiuDataParse.setData("invoiceRequestName", vInvoice.getExtContentText());
			break;
		case REQUEST_CODE_PODTYPE:
			ArrayList<HashMap<String, String>> arrPodType = (ArrayList<HashMap<String, String>>) data
					.getSerializableExtra("DICT_CHECKED_ITEM");
			StringBuffer sbBuilder = new StringBuffer();
			HashMap<String, String> hashMap;
			String podTypeID;
			String podTypeDesc;
			ArrayList<String> arrPodTypes = new ArrayList<String>();
			// Names are joined with "、" and the trailing separator is cut off below, for example
			// "A" and "B" give "A、B"; an empty selection leaves the previous values in place.
			for (int i = 0; i < arrPodType.size(); i++) {
				hashMap = arrPodType.get(i);
				podTypeID = hashMap.get("dict_id");
				podTypeDesc = hashMap.get("dict_name");
				sbBuilder.append(podTypeDesc);
				sbBuilder.append("、");
				arrPodTypes.add(podTypeID);
			}
			if (!TextUtils.isEmpty(sbBuilder.toString())) {
				podTypeDesc = sbBuilder.substring(0, sbBuilder.lastIndexOf("、")).toString();
				vPodType.setExtContent(podTypeDesc);
				_orderNiuDataParse.setData("arrPodType", arrPodTypes);
				_orderNiuDataParse.setData("arrPodTypeName", podTypeDesc);
			}
			break;
		case REQUEST_CODE_ORDER_TYPE:
			HashMap<String, Object> hmOrder = (HashMap<String, Object>) data.getSerializableExtra("DICT_CHECKED_ITEM");

			// setOrderStyle drops both member selections, and the ID-number rows are shown only
			// for 委托订单.
			orderType.setTag(hmOrder.get("dict_id"));
			orderType.setExtContent((String) hmOrder.get("dict_name"));
			setOrderStyle();
			if(orderType.getExtContentText().equals("委托订单")){
				consigneeIdcardNo.setVisibility(View.VISIBLE);
				consignorIdcardNo.setVisibility(View.VISIBLE);
			}else{
				consigneeIdcardNo.setVisibility(View.GONE);
				consignorIdcardNo.setVisibility(View.GONE);
			}
			break;
		case REQUEST_CODE_ORDER_CONTRACT:
			String totalPrice = (String) data.getSerializableExtra("totalPrice");
			vAddOrderGoodsContract.setExtContent(totalPrice);
			// The contract total becomes the payment money rounded down to two places, for example
			// "99.999" gives 99.99.
			paymentModeInfo.setMoney(new BigDecimal(totalPrice).setScale(2, 1));

			break;
		case REQUEST_CODE_YWY:
			ywyInfo = (UserInfo) data.getSerializableExtra("userinfo");
			ywy.setExtContent(ywyInfo.getUserName());
			_orderNiuDataParse.setData("salesmanUser", ywyInfo);
			break;
		case REQUEST_CODE_EXPANSION_PHOTO:
			String path = data.getStringExtra("IMAGE_PATH");
			// takePhotoCount is used as the extension row index (0 when absent); creatLayout
			// builds each photo row's NiuImager with its row index i. The path is kept in the tag
			// for doCommit and addExpansionFieldColumn, and the thumbnail is scaled to 200 by 200.
			int resultChild = data.getIntExtra("takePhotoCount", 0);
			((NiuImageItem) expandLl.getChildAt(resultChild).findViewById(R.id.imgItem))
					.setImage(BitmapUtils.getBitmapBySize(path, 200, 200));
			((NiuImageItem) expandLl.getChildAt(resultChild).findViewById(R.id.imgItem)).setTag(path);
			break;
		case REQUEST_CODE_EXANPAND_FIELD:
			HashMap<String, Object> info = (HashMap<String, Object>) data.getSerializableExtra("DICT_CHECKED_ITEM");
			// dict_id carries the row index that creatLayout put into each option; dict_code goes
			// into the tag and the name is displayed.
			NiuItem niuItem = (NiuItem) expandLl.getChildAt(Integer.parseInt(String.valueOf(info.get("dict_id"))))
					.findViewById(R.id.textClickItem);
			niuItem.setExtContent(String.valueOf(info.get("dict_name")));
			niuItem.setTag(String.valueOf(info.get("dict_code")));
			break;
		case REQUEST_CODE_EXANPAND_FIELD_MULTISELECT:
			ArrayList<HashMap<String, String>> arrChooseExanpand = (ArrayList<HashMap<String, String>>) data
					.getSerializableExtra("DICT_CHECKED_ITEM");
			StringBuffer sbBuilderExanpand = new StringBuffer();
			HashMap<String, String> hashMapExanpand;
			String podTypeExanpandCode;
			String podTypeExanpandDesc;
			// The row index comes from the first picked option's dict_id, since all of a row's
			// options carry the same index; only the joined names are shown.
			for (int i = 0; i < arrChooseExanpand.size(); i++) {
				hashMapExanpand = arrChooseExanpand.get(i);
				podTypeExanpandCode = hashMapExanpand.get("dict_code");
				podTypeExanpandDesc = hashMapExanpand.get("dict_name");
				sbBuilderExanpand.append(podTypeExanpandDesc);
				sbBuilderExanpand.append("、");
			}
			if (!TextUtils.isEmpty(sbBuilderExanpand.toString())) {
				podTypeExanpandDesc = sbBuilderExanpand.substring(0, sbBuilderExanpand.lastIndexOf("、")).toString();
				NiuItem niuItemExanpand = (NiuItem) expandLl
						.getChildAt(Integer.parseInt(String.valueOf(arrChooseExanpand.get(0).get("dict_id"))))
						.findViewById(R.id.textClickItem);

				niuItemExanpand.setExtContent(podTypeExanpandDesc);
			}
			break;
		case REQUEST_CODE_FREQUENTCONSIGNER:
			trustorMemberInfo = (MemberInfo) data.getSerializableExtra("frequentAress");
			// The trustor label changes only when the picked member has a non-empty company name,
			// while trustorMemberInfo is replaced regardless.
			if(trustorMemberInfo.getCompanyAbstractInfo() !=null&&!TextUtils.isEmpty(trustorMemberInfo.getCompanyAbstractInfo().getCompanyName())){
				vAddOrderTrustor.setExtContent(	trustorMemberInfo.getCompanyAbstractInfo().getCompanyName().length() > 0 ? trustorMemberInfo
						        .getCompanyAbstractInfo().getCompanyName() : "");
			}
			break;
		case REQUEST_CODE_FREQUENTCONSIGNEE:
			carrierMemberInfo = (MemberInfo) data.getSerializableExtra("frequentAress");
			// Besides the carrier label, this fills the carrier contact and phone from the
			// member's linkman when those values are non-empty.
			if (carrierMemberInfo.getCompanyAbstractInfo() != null && !TextUtils.isEmpty(carrierMemberInfo.getCompanyAbstractInfo().getCompanyName())) {
				vAddOrderConsignor.setExtContent(carrierMemberInfo.getCompanyAbstractInfo().getCompanyName()
						.length() > 0 ? carrierMemberInfo.getCompanyAbstractInfo().getCompanyName() : "");
			}
			if (carrierMemberInfo.getLinkmanInfo() != null) {
				if (!TextUtils.isEmpty(carrierMemberInfo.getLinkmanInfo().getName())) {
					vAddorderCarrierContacts.setEditContent(
							carrierMemberInfo.getLinkmanInfo().getName().length() > 0 ? carrierMemberInfo.getLinkmanInfo().getName() : "");
				}
				if (!TextUtils.isEmpty(carrierMemberInfo.getLinkmanInfo().getMobile())) {
					vAddorderCarrierPhone.setEditContent(carrierMemberInfo.getLinkmanInfo().getMobile().length() > 0
							? carrierMemberInfo.getLinkmanInfo().getMobile() : "");
				}
			}
			break;
		case REQUEST_CODE_FREQUENTADDRESS:
			addressMemberInfo = (MemberInfo) data.getSerializableExtra("frequentAress");
			// Fills the consignee company, name, mobile, shortened city, city code and street from
			// the picked member; missing address parts become null contents.
			if(addressMemberInfo !=null){
				if(addressMemberInfo.getCompanyAbstractInfo() != null){
				vConsigneeCompany
						.setEditContent(addressMemberInfo.getCompanyAbstractInfo().getCompanyName());
				}
				if(addressMemberInfo.getLinkmanInfo()!=null){
				vConsigneeName.setEditContent(addressMemberInfo.getLinkmanInfo().getName());
				vConsigneeMobile.setEditContent(addressMemberInfo.getLinkmanInfo().getMobile());
				if(addressMemberInfo!=null&&addressMemberInfo.getLinkmanInfo().getAddressInfo()!=null){
					AddressInfo consigneeAddressInfo = addressMemberInfo.getLinkmanInfo().getAddressInfo();
					vConsigneeCity.setContents(
							!TextUtils.isEmpty(consigneeAddressInfo.getCityShortName())
									? DisplayUtils.getCityShortName(consigneeAddressInfo.getCityShortName()) : null);
					vConsigneeCity
							.setTag(!TextUtils.isEmpty(consigneeAddressInfo.getCityCode())
							 ? consigneeAddressInfo.getCityCode() : null);
					vConsigneeStreet.setContents(!TextUtils.isEmpty(consigneeAddressInfo.getAddress())
							? consigneeAddressInfo.getAddress() : null);
				}
			}
			}
			break;
		case REQUEST_CODE_FREQUENTADDREFH:

			addressMemberInfo = (MemberInfo) data.getSerializableExtra("frequentAress");
			// Same fill as the consignee branch, applied to the consigner side.
			if(addressMemberInfo !=null){
				if(addressMemberInfo.getCompanyAbstractInfo() != null){
				vConsignerCompany
						.setEditContent(addressMemberInfo.getCompanyAbstractInfo().getCompanyName());
				}
				if(addressMemberInfo.getLinkmanInfo()!=null){
			vConsignorName.setEditContent(addressMemberInfo.getLinkmanInfo().getName());
			vConsignorMobile.setEditContent(addressMemberInfo.getLinkmanInfo().getMobile());
			if(addressMemberInfo.getLinkmanInfo().getAddressInfo() !=null ){
				  AddressInfo consignerAddressInfo = addressMemberInfo.getLinkmanInfo().getAddressInfo();
				  vConsignorCity.setContents(!TextUtils.isEmpty(consignerAddressInfo.getCityShortName())?
						  DisplayUtils.getCityShortName(consignerAddressInfo.getCityShortName()):null);
				  vConsignorCity.setTag(!TextUtils.isEmpty(consignerAddressInfo.getCityCode())?
						  consignerAddressInfo.getCityCode() :null);
				  vConsignorStreet.setContents(!TextUtils.isEmpty(consignerAddressInfo.getAddress())?
						  consignerAddressInfo.getAddress():null);
			
		}
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * For 承运订单 the user's company is fixed as carrier, the trustor row is selectable and the
	 * salesman row is shown; any other type fixes the user's company as trustor, makes the carrier
	 * row selectable and shows the carrier contact rows. Both paths clear the picked members so
	 * that a selection never outlives a type change.
	 */
	private void setOrderStyle() {
		if (orderType.getExtContentText().equals("承运订单")) {
			vAddorderCarrierContacts.setVisibility(View.GONE);
			vAddorderCarrierPhone.setVisibility(View.GONE);
			vAddOrderConsignor.setExtContent(trustorCompanyName);
			vAddOrderTrustor.setExtContent("");
			vAddOrderConsignor.setClickable(false);
			vAddOrderConsignor.hideOperationIcon();
			vAddOrderTrustor.showOperationIcon();
			vAddOrderTrustor.setClickable(true);
			ywy.setVisibility(View.VISIBLE);
			trustorMemberInfo = null;
			carrierMemberInfo = null;
		} else {
			ywy.setVisibility(View.GONE);
			vAddorderCarrierContacts.setVisibility(View.VISIBLE);
			vAddorderCarrierPhone.setVisibility(View.VISIBLE);
			vAddOrderTrustor.setExtContent(trustorCompanyName);
			vAddOrderConsignor.setExtContent("");
			vAddOrderTrustor.setClickable(false);
			vAddOrderTrustor.hideOperationIcon();
			vAddOrderConsignor.showOperationIcon();
			vAddOrderConsignor.setClickable(true);
			trustorMemberInfo = null;
			carrierMemberInfo = null;
		}
	}

	/**
	 * Hides whichever of the three custom keyboards are visible.
	 */
	@Override
	protected void hideniuKeyboard() {
		if (builder != null && builder.isCustomKeyboardVisible()) {
			builder.hideCustomKeyboard();
		}
		if (weightOrVolumeBuilder != null && weightOrVolumeBuilder.isCustomKeyboardVisible()) {
			weightOrVolumeBuilder.hideCustomKeyboard();
		}
		if (volumeBuilder != null && volumeBuilder.isCustomKeyboardVisible()) {
			volumeBuilder.hideCustomKeyboard();
		}

	}

	/**
	 * Returns the tax-included suffix only for invoice type "1031010"; any other type, or no
	 * invoice info, gives null.
	 */
	public String getPriceDesc() {
		String strPriceInfos = null;
		InvoiceInfo invoiceInfo = _goodsInfo.getInvoiceInfo();
		if (invoiceInfo != null) {
			switch (invoiceInfo.getInvoiceType()) {
			case "1031000":
				break;
			case "1031010":
				strPriceInfos = "（" + getResources().getString(R.string.desc_price_includes_tax) + "）";
				break;

			default:
				break;
			}
		}
		return strPriceInfos;
	}

	/**
	 * Back first hides at most one visible keyboard, checked quantity, weight, then volume; only
	 * with none visible does it call finish(), skipping super.onBackPressed.
	 */
	@Override
	public void onBackPressed() {
		if (builder != null && builder.isCustomKeyboardVisible()) {
			builder.hideCustomKeyboard();
		} else if (weightOrVolumeBuilder != null && weightOrVolumeBuilder.isCustomKeyboardVisible()) {
			weightOrVolumeBuilder.hideCustomKeyboard();
		} else if (volumeBuilder != null && volumeBuilder.isCustomKeyboardVisible()) {
			volumeBuilder.hideCustomKeyboard();
		} else {
			this.finish();
		}
	}

	// down事件时收起自定义键盘
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// A down event hides at most one visible keyboard and then goes through normal dispatch;
		// other events go straight to the window and fall back to onTouchEvent when nothing
		// consumes them.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			if (builder != null && builder.isCustomKeyboardVisible()) {
				builder.hideCustomKeyboard();
			} else if (weightOrVolumeBuilder != null && weightOrVolumeBuilder.isCustomKeyboardVisible()) {
				weightOrVolumeBuilder.hideCustomKeyboard();
			} else if (volumeBuilder != null && volumeBuilder.isCustomKeyboardVisible()) {
				volumeBuilder.hideCustomKeyboard();
			}

			return super.dispatchTouchEvent(ev);
		}
		// 必不可少，否则所有的组件都不会有TouchEvent了
		if (getWindow().superDispatchTouchEvent(ev)) {

			return true;
		}

		return onTouchEvent(ev);
	}

	/**
	 * Reads arrExpansionFieldInfo from the content of a successful body, treating JsonNull content
	 * as absent, converts it with a TypeToken and builds rows only for a non-empty list; the
	 * result also feeds the row checks in doCommit and addExpansionFieldColumn.
	 */
	public void setResultJsonData(JsonObject resultData, int nService) {
		JsonObject jsonBody = null;
		JsonObject jsonContent = null;
		if (resultData != null)
			jsonBody = (JsonObject) resultData.get("body");
		if (jsonBody != null && jsonBody.get("code").getAsInt() >= 0) {
			if (jsonBody.get("content") instanceof JsonNull) {
				jsonContent = null;
			} else {
				jsonContent = (JsonObject) jsonBody.get("content");
			}
			if (jsonContent != null) {
				JsonArray jsonArray = (JsonArray) jsonContent.get("arrExpansionFieldInfo");
				resultListData = (ArrayList<ExpansionFieldInfo>) Utils.getListFromJson(jsonArray,
						new TypeToken<ArrayList<ExpansionFieldInfo>>() {
						}.getType());
				if (resultListData != null && resultListData.size() > 0)
					creatLayout(resultListData);
			}

		}
	}

	/**
	 * Inflates one row per definition, stores the definition as the row's tag and marks the row
	 * required when getIsEmpty() is not 0. Each field type then shows either the edit item, the
	 * click item or the image item; an unknown type still adds a row with the layout's defaults.
	 */
	private void creatLayout(final ArrayList<ExpansionFieldInfo> list) {
		for (int i = 0; i < list.size(); i++) {
			final View view = inflater.inflate(R.layout.item_img_item, null);
			final NiuItem niuItem = (NiuItem) view.findViewById(R.id.textItem);
			final NiuItem niuItemClick = (NiuItem) view.findViewById(R.id.textClickItem);

			niuItem.setMust((list.get(i).getIsEmpty() != 0));
			niuItemClick.setMust((list.get(i).getIsEmpty() != 0));
			/*
			 * 将tag存储进view
			 */
			view.setTag(list.get(i));
			/**
			 * 判断是何种类型字段
			 */
			switch (Integer.parseInt("" + list.get(i).getFieldType())) {

			case 2521000:
				/**
				 * 显示文本 文本输入
				 */
				niuItem.setHintText(list.get(i).getFieldName());
				niuItem.setEditEnabled(true);
				break;
			case 2521001:
				/**
				 * 显示文本 文本输入数字
				 */
				niuItem.setHintText(list.get(i).getFieldName());
				niuItem.setEditEnabled(true);
				niuItem.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
				break;
			case 2521002:
				/**
				 * 显示文本 文本输入金额
				 */
				niuItem.setHintText(list.get(i).getFieldName());
				niuItem.setEditEnabled(true);
				niuItem.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
				break;

			case 2521003:
				/**
				 * 日期只显示 年月日
				 */
				niuItem.setVisibility(View.GONE);
				niuItemClick.setVisibility(View.VISIBLE);
				niuItemClick.setDesc(list.get(i).getFieldName());
				niuItemClick.setEditEnabled(false);
				niuItemClick.setOperationIcon(R.drawable.btn_detail_default);
				niuItemClick.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The picker always starts empty, and the chosen date is only displayed;
						// addExpansionFieldColumn later reads it back from the ext text.
						new SelectDateTimePopWin(CreateNewOrderActivity.this, "", findViewById(R.id.container),
								"yyyy-MM-dd") {

							@Override
							public void returnDate(String dateTime) {
								niuItemClick.setExtContent(dateTime);
							}
						};
					}
				});
				break;
			case 2521004:
				/**
				 * 日期显示 年月日 时分
				 */
				niuItem.setVisibility(View.GONE);
				niuItemClick.setVisibility(View.VISIBLE);
				niuItemClick.setDesc(list.get(i).getFieldName());
				niuItemClick.setEditEnabled(false);
				niuItemClick.setOperationIcon(R.drawable.btn_detail_default);
				niuItemClick.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						new SelectDateTimePopWin(CreateNewOrderActivity.this, "", findViewById(R.id.container),
								"yyyy-MM-dd HH:mm") {

							@Override
							public void returnDate(String dateTime) {

								niuItemClick.setExtContent(dateTime);
							}
						};
					}
				});
				break;
			case 2521005:
				/**
				 * 扩展自定义单选
				 */
				niuItem.setVisibility(View.GONE);
				niuItemClick.setVisibility(View.VISIBLE);
				niuItemClick.setEditEnabled(false);
				niuItemClick.setDesc(list.get(i).getFieldName());
				niuItemClick.setOperationIcon(R.drawable.btn_detail_default);
				// Collects this field's options, each tagged with row index i; the picker is shown
				// only these.
				final ArrayList<HashMap<String, Object>> fieldOptions = new ArrayList<HashMap<String, Object>>();
				if (list.get(i).getArrFieldEnumInfo() != null && list.size() > 0)
					for (int j = 0; j < list.get(i).getArrFieldEnumInfo().size(); j++) {
						HashMap<String, Object> hmResult = new HashMap<String, Object>();
						hmResult.put("dict_id", i);
						hmResult.put("dict_code", list.get(i).getArrFieldEnumInfo().get(j).getFieldEnumID());
						hmResult.put("dict_name", list.get(i).getArrFieldEnumInfo().get(j).getFieldEnumValue());
						fieldOptions.add(hmResult);
					}

				niuItemClick.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (fieldOptions.size() > 0)
							((NiuApplication) getApplication()).getDictSelectedItemByData(CreateNewOrderActivity.this, true,
									"exanpand_field", fieldOptions, null,
									REQUEST_CODE_EXANPAND_FIELD);
					}
				});
				break;
			case 2521006:
				/**
				 * 显示图片
				 */
				niuItem.setVisibility(View.GONE);
				final NiuImageItem niuImageItem = (NiuImageItem) view.findViewById(R.id.imgItem);
				niuImageItem.setDesc(list.get(i).getFieldName());
				/**
				 * 是否必须上传
				 */
				niuImageItem.setMust((list.get(i).getIsEmpty() != 0));
				view.findViewById(R.id.imgItem).setVisibility(View.VISIBLE);
				// Each photo row gets its own NiuImager carrying request code 22 and its row
				// index; the tap handler points the shared field at it before opening the menu.
				final NiuImager rowImager = new NiuImager(this, REQUEST_CODE_EXPANSION_PHOTO, i);
				_niuImagerExpansionPhoto = rowImager;
				view.findViewById(R.id.imgItem).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						_niuImagerExpansionPhoto = rowImager;
						_niuImagerExpansionPhoto.popImagerMenu();
					}
				});
				break;
			case 2521007:
				/**
				 * 扩展自定义多选
				 */
				niuItem.setVisibility(View.GONE);
				niuItemClick.setVisibility(View.VISIBLE);
				niuItemClick.setEditEnabled(false);
				niuItemClick.setDesc(list.get(i).getFieldName());
				niuItemClick.setOperationIcon(R.drawable.btn_detail_default);
				final ArrayList<HashMap<String, Object>> fieldOptions2 = new ArrayList<HashMap<String, Object>>();
				if (list.get(i).getArrFieldEnumInfo() != null && list.size() > 0)
					for (int j = 0; j < list.get(i).getArrFieldEnumInfo().size(); j++) {
						HashMap<String, Object> hmResult = new HashMap<String, Object>();
						hmResult.put("dict_id", i);
						hmResult.put("dict_code", list.get(i).getArrFieldEnumInfo().get(j).getFieldEnumID());
						hmResult.put("dict_name", list.get(i).getArrFieldEnumInfo().get(j).getFieldEnumValue());
						fieldOptions2.add(hmResult);
					}

				niuItemClick.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (fieldOptions2.size() > 0)
							((NiuApplication) getApplication()).getDictSelectedItemByData(CreateNewOrderActivity.this, false,
									"exanpand_field", fieldOptions2, null,
									REQUEST_CODE_EXANPAND_FIELD_MULTISELECT);
					}
				});
				break;
			default:
				break;

			}

			// Rows are added in list order, which keeps child i aligned with definition i for the
			// later index-based reads.
			expandLl.addView(view);
		}
	}

	/**
	 * Turns each extension row into columns: text types take the edit text, while date and
	 * single-select take the displayed text. A picked photo becomes an attachment with type 8 and
	 * a column with no value. Multi-select splits on "、" into one column per value, so "A、B" gives
	 * two columns with the same id and name, and an unknown type adds nothing.
	 */
	private void addExpansionFieldColumn() {
		ArrayList<ExpansionFieldColumn> expansionFieldInfosList = new ArrayList<ExpansionFieldColumn>();
		if (resultListData != null && resultListData.size() > 0)
			for (int i = 0; i < resultListData.size(); i++) {
				ExpansionFieldInfo info = (ExpansionFieldInfo) expandLl.getChildAt(i).getTag();
				NiuItem niuItem = (NiuItem) expandLl.getChildAt(i).findViewById(R.id.textItem);
				NiuItem niuItemClick = (NiuItem) expandLl.getChildAt(i).findViewById(R.id.textClickItem);
				NiuItem imgItem = (NiuItem) expandLl.getChildAt(i).findViewById(R.id.imgItem);
				ExpansionFieldColumn expansionFieldColumn = new ExpansionFieldColumn();
				expansionFieldColumn.setColumnID(info.getExpansionFieldID());
				expansionFieldColumn.setColumnName(info.getFieldName());
				switch (Integer.parseInt("" + info.getFieldType())) {
				case 2521000:
				case 2521001:
				case 2521002:
					expansionFieldColumn.setColumnValue(niuItem.getEditContent());
					expansionFieldInfosList.add(expansionFieldColumn);
					break;
				case 2521003:
				case 2521004:
				case 2521005:
					expansionFieldColumn.setColumnValue(niuItemClick.getExtContentText());
					expansionFieldInfosList.add(expansionFieldColumn);
					break;
				case 2521006:
					if (imgItem.getTag() != null) {
						_orderNiuDataParse.addAttachmentFile(
								new NiuFileInfo(info.getExpansionFieldID(), (String) imgItem.getTag(), 8));
					} else
						expansionFieldColumn.setColumnValue(
								(String) ((NiuImageItem) expandLl.getChildAt(i).findViewById(R.id.imgItem)).getImageView().getTag());
					expansionFieldInfosList.add(expansionFieldColumn);
					break;
				case 2521007:
					String strcolumnValue = niuItemClick.getExtContentText();
					if (strcolumnValue.contains("、")) {

						List<String> strs = Arrays.asList(strcolumnValue.split("、"));
						for (int j = 0; j < strs.size(); j++) {
							ExpansionFieldColumn expansionFieldColumn2 = new ExpansionFieldColumn();
							expansionFieldColumn2.setColumnID(info.getExpansionFieldID());
							expansionFieldColumn2.setColumnName(info.getFieldName());
							expansionFieldColumn2.setColumnValue(strs.get(j));
							expansionFieldInfosList.add(expansionFieldColumn2);
						}
					} else {
						ExpansionFieldColumn expansionFieldColumn2 = new ExpansionFieldColumn();
						expansionFieldColumn2.setColumnID(info.getExpansionFieldID());
						expansionFieldColumn2.setColumnName(info.getFieldName());
						expansionFieldColumn2.setColumnValue(strcolumnValue);
						expansionFieldInfosList.add(expansionFieldColumn2);
						break;
					}
				}

			}
		// Always sets the list, even when it is empty, so the request never carries stale columns
		// from an earlier call.
		_orderNiuDataParse.setData("arrExpansionFieldColumn", expansionFieldInfosList);
	}

	/**
	 * Stores the UI-only state initData reads back (order type label, picked members, carrier
	 * contact texts), then lets prepareSubmitOrderCreUpdData copy the rest of the form before
	 * caching the parser under the draft key.
	 */
	private void saveAcahe() {
		_orderNiuDataParse.setData("myorderType", orderType.getExtContentText());
		_orderNiuDataParse.setData("trustorMemberInfo", trustorMemberInfo);
		_orderNiuDataParse.setData("carrierMemberInfo", carrierMemberInfo);
		_orderNiuDataParse.setData("vAddorderCarrierContacts", vAddorderCarrierContacts.getEditContent());
		_orderNiuDataParse.setData("vAddorderCarrierPhone", vAddorderCarrierPhone.getEditContent());
		prepareSubmitOrderCreUpdData();

		aCache.put(NiuApplication.getInstance().getCurrentUserMobile() + ",order", _orderNiuDataParse);
	}

	/**
	 * Set only after a successful create reply; onDestroy reads it to skip saving the draft.
	 */
	private boolean isCreatSuccess = false;

	/**
	 * Runs on every destroy, including back and the back button, so any unfinished form is kept as
	 * a draft.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (!isCreatSuccess) {
			saveAcahe();
		}
	}

}
