package com.pelvomex.xiaoniuandroid.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.application.NiuApplication;
import com.pelvomex.xiaoniuandroid.databridge.NiuDataParser;
import com.pelvomex.xiaoniuandroid.model.AddressInfo;
import com.pelvomex.xiaoniuandroid.model.AmountInfo;
import com.pelvomex.xiaoniuandroid.model.CargoInfo;
import com.pelvomex.xiaoniuandroid.model.DeliveryModeInfo;
import com.pelvomex.xiaoniuandroid.model.FreightInfo;
import com.pelvomex.xiaoniuandroid.model.GoodsInfo;
import com.pelvomex.xiaoniuandroid.model.LineInfo;
import com.pelvomex.xiaoniuandroid.model.LinkmanInfo;
import com.pelvomex.xiaoniuandroid.model.OrderInfo;
import com.pelvomex.xiaoniuandroid.model.QuotationInfo3;
import com.pelvomex.xiaoniuandroid.model.UserInfo;
import com.pelvomex.xiaoniuandroid.network.NiuAsyncHttp;
import com.pelvomex.xiaoniuandroid.utils.BizUtils;
import com.pelvomex.xiaoniuandroid.utils.DateUtils;
import com.pelvomex.xiaoniuandroid.utils.DisplayUtils;
import com.pelvomex.xiaoniuandroid.utils.SelectDateTimePopWin;
import com.pelvomex.xiaoniuandroid.utils.StringUtils;
import com.pelvomex.xiaoniuandroid.utils.ViewUtils;
import com.pelvomex.xiaoniuandroid.view.NiuItem;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 生成订单（接口501）：
 * 1. 报价成交：quotationInfo + goodsInfo，货物、收发货人取自货源，承运方为报价人，运费为报价总价；
 * 2. 发布货源时转订单：goodsInfo、CONDITIONS（201 的货源数据）、Type 为 201 的接口名；
 * 3. 线路发货：lineInfo、Type orderCreUpd、Entrance Line，承运方为线路发布人，货物和收发货人现填，
 *    运费按线路运价估算（可修改）。
 * 当前用户为委托方。成功后返回 RESULT_OK。
 */
public class OrderAddActivity extends NiuBaseActivity implements View.OnClickListener {

	private final int REQUEST_CODE_CITY_CONSIGNOR = 1;
	private final int REQUEST_CODE_CITY_CONSIGNEE = 2;

	private QuotationInfo3 _quotationInfo = null;
	private GoodsInfo _goodsInfo = null;
	private LineInfo _lineInfo = null;
	// 发布货源时带来的货源数据（201 的请求参数）
	private HashMap<String, Object> _hmGoodsData = null;

	// 货源上的货物（报价、货源下单时），线路发货时为 null，货物现填
	private ArrayList<CargoInfo> _arrCargoInfo = null;
	private String _strValuationMode = null;
	private String _strTransportMode = null;
	private String _strGoodsID = null;

	private String _strCarrierUserID = null;
	private String _strCarrierCompanyID = null;
	private String _strTrustorUserID = null;
	private String _strTrustorCompanyID = null;

	private NiuItem vCarrier, vCarrierUser, vCargoSummary, vCargoName, vWeight, vVolume, vQuantity;
	private NiuItem vConsignorName, vConsignorMobile, vConsignorCity, vConsignorStreet;
	private NiuItem vConsigneeName, vConsigneeMobile, vConsigneeCity, vConsigneeStreet;
	private NiuItem vDeliveryDate, vArrivalDate, vFreight;
	private EditText vDesc;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_add);

		_quotationInfo = (QuotationInfo3) getIntent().getSerializableExtra("quotationInfo");
		_goodsInfo = (GoodsInfo) getIntent().getSerializableExtra("goodsInfo");
		_lineInfo = (LineInfo) getIntent().getSerializableExtra("lineInfo");
		Serializable conditions = getIntent().getSerializableExtra("CONDITIONS");
		if (conditions instanceof HashMap
				&& NiuApplication.getServiceName(201).equals(getIntent().getStringExtra("Type"))) {
			_hmGoodsData = (HashMap<String, Object>) conditions;
		} else if (conditions instanceof NiuDataParser) {
			_hmGoodsData = ((NiuDataParser) conditions).getData();
		}

		((TextView) findViewById(R.id.activity_title)).setText("生成订单");
		((TextView) findViewById(R.id.btn_ok_activity)).setText("提交");
		findViewById(R.id.btn_back_activity).setOnClickListener(this);
		findViewById(R.id.btn_ok_activity).setOnClickListener(this);
		findViewById(R.id.btnSave).setOnClickListener(this);

		initView();

		// 委托方为当前用户
		UserInfo userInfo = NiuApplication.getInstance().getUserInfo();
		_strTrustorUserID = userInfo.getUserID();
		_strTrustorCompanyID = NiuApplication.getInstance().getCurrentUserCompanyID();

		if ("Line".equals(getIntent().getStringExtra("Entrance")) && _lineInfo != null) {
			initLineData();
		} else {
			initGoodsData();
		}
	}

	private void initView() {
		vCarrier = (NiuItem) findViewById(R.id.Carrier);
		vCarrierUser = (NiuItem) findViewById(R.id.CarrierUser);
		vCargoSummary = (NiuItem) findViewById(R.id.CargoSummary);
		vCargoName = (NiuItem) findViewById(R.id.CargoName);
		vWeight = (NiuItem) findViewById(R.id.Weight);
		vVolume = (NiuItem) findViewById(R.id.Volume);
		vQuantity = (NiuItem) findViewById(R.id.Quantity);
		vConsignorName = (NiuItem) findViewById(R.id.ConsignorName);
		vConsignorMobile = (NiuItem) findViewById(R.id.ConsignorMobile);
		vConsignorCity = (NiuItem) findViewById(R.id.ConsignorCity);
		vConsignorStreet = (NiuItem) findViewById(R.id.ConsignorStreet);
		vConsigneeName = (NiuItem) findViewById(R.id.ConsigneeName);
		vConsigneeMobile = (NiuItem) findViewById(R.id.ConsigneeMobile);
		vConsigneeCity = (NiuItem) findViewById(R.id.ConsigneeCity);
		vConsigneeStreet = (NiuItem) findViewById(R.id.ConsigneeStreet);
		vDeliveryDate = (NiuItem) findViewById(R.id.DeliveryDate);
		vArrivalDate = (NiuItem) findViewById(R.id.arrivalDate);
		vFreight = (NiuItem) findViewById(R.id.Freight);
		vDesc = (EditText) findViewById(R.id.Desc);

		vConsignorCity.setOnClickListener(this);
		vConsigneeCity.setOnClickListener(this);
		vDeliveryDate.setOnClickListener(this);
		vArrivalDate.setOnClickListener(this);
	}

	/**
	 * 报价成交或货源下单：货物、收发货人、时间取自货源
	 */
	private void initGoodsData() {
		LinkmanInfo consignorInfo = null;
		LinkmanInfo consigneeInfo = null;
		String strDeliveryDate = null;
		String strArrivalDate = null;
		String strDesc = null;
		Object objTotalPrice = null;
		if (_goodsInfo != null) {
			_strGoodsID = _goodsInfo.getGoodsID();
			_arrCargoInfo = _goodsInfo.getArrCargoInfo();
			_strValuationMode = _goodsInfo.getValuationMode();
			_strTransportMode = _goodsInfo.getTransportMode();
			consignorInfo = _goodsInfo.getConsignorInfo();
			consigneeInfo = _goodsInfo.getConsigneeInfo();
			strDeliveryDate = _goodsInfo.getDeliveryDate();
			strArrivalDate = _goodsInfo.getArrivalDate();
			strDesc = _goodsInfo.getDesc();
			objTotalPrice = _goodsInfo.getConsignorTotalPrice();
			if (_goodsInfo.getTrustorInfo() != null && !TextUtils.isEmpty(_goodsInfo.getTrustorInfo().getUserID())) {
				_strTrustorUserID = _goodsInfo.getTrustorInfo().getUserID();
				_strTrustorCompanyID = _goodsInfo.getTrustorInfo().getCompanyInfo().getCompanyID();
			}
		}
		// 刚填写的货源数据优先
		if (_hmGoodsData != null) {
			_arrCargoInfo = (ArrayList<CargoInfo>) _hmGoodsData.get("arrCargoInfo");
			_strValuationMode = (String) _hmGoodsData.get("valuationMode");
			consignorInfo = (LinkmanInfo) _hmGoodsData.get("consignorInfo");
			consigneeInfo = (LinkmanInfo) _hmGoodsData.get("consigneeInfo");
			strDeliveryDate = (String) _hmGoodsData.get("deliveryDate");
			strArrivalDate = (String) _hmGoodsData.get("arrivalDate");
			strDesc = (String) _hmGoodsData.get("desc");
			objTotalPrice = _hmGoodsData.get("consignorTotalPrice");
		}

		// 承运方为报价人；没有报价时没有承运方
		if (_quotationInfo != null && _quotationInfo.getUserInfo() != null) {
			UserInfo carrierInfo = _quotationInfo.getUserInfo();
			_strCarrierUserID = carrierInfo.getUserID();
			_strCarrierCompanyID = carrierInfo.getCompanyInfo().getCompanyID();
			vCarrier.setExtContent(StringUtils.getString(carrierInfo.getCompanyInfo().getAnyCompanyName()));
			vCarrierUser.setExtContent(StringUtils.getString(carrierInfo.getUserName()));
			if (_quotationInfo.getTotalPrice() != null) {
				objTotalPrice = _quotationInfo.getTotalPrice();
			}
			if (!TextUtils.isEmpty(_quotationInfo.getDeliveryDate())) {
				strDeliveryDate = _quotationInfo.getDeliveryDate();
			}
			if (!TextUtils.isEmpty(_quotationInfo.getDestinationDate())) {
				strArrivalDate = _quotationInfo.getDestinationDate();
			}
		} else {
			vCarrier.setVisibility(View.GONE);
			vCarrierUser.setVisibility(View.GONE);
		}

		// 货物不在这里修改，只显示
		if (_arrCargoInfo != null && _arrCargoInfo.size() > 0) {
			vCargoName.setVisibility(View.GONE);
			vWeight.setVisibility(View.GONE);
			vVolume.setVisibility(View.GONE);
			vQuantity.setVisibility(View.GONE);
			vCargoSummary.setContents(DisplayUtils.getAmountDesc(_arrCargoInfo, -1, DisplayUtils.CARGOINFO_NAME, false));
			vCargoSummary.setExtContent(DisplayUtils.getAmountDesc(_arrCargoInfo, AmountInfo.BIZ_TYPE_GOODS,
					DisplayUtils.CARGOINFO_AMOUNT_INCLUDE_UNIT, false));
		} else {
			_arrCargoInfo = null;
			vCargoSummary.setVisibility(View.GONE);
		}

		setLinkman(consignorInfo, vConsignorName, vConsignorMobile, vConsignorCity, vConsignorStreet);
		setLinkman(consigneeInfo, vConsigneeName, vConsigneeMobile, vConsigneeCity, vConsigneeStreet);
		if (!TextUtils.isEmpty(strDeliveryDate)) {
			vDeliveryDate.setExtContent(DateUtils.getDateYYMMDDHHMM(strDeliveryDate));
		}
		if (!TextUtils.isEmpty(strArrivalDate)) {
			vArrivalDate.setExtContent(DateUtils.getDateYYMMDDHHMM(strArrivalDate));
		}
		if (objTotalPrice != null) {
			String strTotal = objTotalPrice instanceof BigDecimal ? ((BigDecimal) objTotalPrice).toPlainString()
					: StringUtils.getDecimal(objTotalPrice.toString());
			vFreight.setEditContent(strTotal);
		}
		vDesc.setText(TextUtils.isEmpty(strDesc) ? "" : strDesc);
	}

	private void setLinkman(LinkmanInfo linkmanInfo, NiuItem vName, NiuItem vMobile, NiuItem vCity, NiuItem vStreet) {
		if (linkmanInfo == null) {
			return;
		}
		vName.setEditContent(linkmanInfo.getName());
		vMobile.setEditContent(linkmanInfo.getMobile());
		AddressInfo addressInfo = linkmanInfo.getAddressInfo();
		if (addressInfo != null) {
			if (!TextUtils.isEmpty(addressInfo.getCityCode())) {
				String strCityName = !TextUtils.isEmpty(addressInfo.getCityName()) ? addressInfo.getCityName()
						: addressInfo.getCityShortName();
				vCity.setExtContent(DisplayUtils.getCityShortName(strCityName));
				vCity.setTag(addressInfo.getCityCode());
			}
			vStreet.setEditContent(addressInfo.getAddress());
		}
	}

	/**
	 * 线路发货：承运方为线路发布人，发货地、收货地默认为线路的起止城市
	 */
	private void initLineData() {
		vCargoSummary.setVisibility(View.GONE);
		if (_lineInfo.getUserAbstractInfo() != null) {
			_strCarrierUserID = _lineInfo.getUserAbstractInfo().getUserID();
			if (_lineInfo.getUserAbstractInfo().getCompanyAbstractInfo() != null) {
				_strCarrierCompanyID = _lineInfo.getUserAbstractInfo().getCompanyAbstractInfo().getCompanyID();
				vCarrier.setExtContent(StringUtils.getString(
						_lineInfo.getUserAbstractInfo().getCompanyAbstractInfo().getCompanyName()));
			}
			vCarrierUser.setExtContent(StringUtils.getString(_lineInfo.getUserAbstractInfo().getUserName()));
		}
		_strTransportMode = _lineInfo.getTransportMode();
		if (!TextUtils.isEmpty(_lineInfo.getDeliveryCityCode())) {
			vConsignorCity.setExtContent(DisplayUtils.getCityShortName(_lineInfo.getDeliveryCity()));
			vConsignorCity.setTag(_lineInfo.getDeliveryCityCode());
		}
		if (!TextUtils.isEmpty(_lineInfo.getDestinationCityCode())) {
			vConsigneeCity.setExtContent(DisplayUtils.getCityShortName(_lineInfo.getDestinationCity()));
			vConsigneeCity.setTag(_lineInfo.getDestinationCityCode());
		}
		// 发货人默认为当前用户
		vConsignorName.setEditContent(NiuApplication.getInstance().getUserInfo().getUserName());
		vConsignorMobile.setEditContent(NiuApplication.getInstance().getUserInfo().getMobile());

		// 按线路运价估算运费：重货吨价×重量、轻货方价×体积取大者，不低于最低一票
		TextWatcher freightWatcher = new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				BigDecimal freight = getLineFreight();
				if (freight != null) {
					vFreight.setEditContent(freight.toPlainString());
				}
			}
		};
		vWeight.getEditText().addTextChangedListener(freightWatcher);
		vVolume.getEditText().addTextChangedListener(freightWatcher);
	}

	/**
	 * 线路运价为0（面议）或没填重量、体积时返回 null
	 */
	private BigDecimal getLineFreight() {
		BigDecimal freight = BigDecimal.ZERO;
		String strWeight = StringUtils.getDecimal(vWeight.getEditContent());
		String strVolume = StringUtils.getDecimal(vVolume.getEditContent());
		if (strWeight.length() > 0 && _lineInfo.getHeavyPrice() != null) {
			freight = freight.max(new BigDecimal(strWeight).multiply(BigDecimal.valueOf(_lineInfo.getHeavyPrice())));
		}
		if (strVolume.length() > 0 && _lineInfo.getLightPrice() != null) {
			freight = freight.max(new BigDecimal(strVolume).multiply(BigDecimal.valueOf(_lineInfo.getLightPrice())));
		}
		if (freight.signum() == 0) {
			return null;
		}
		if (_lineInfo.getDeadweightPrice() != null) {
			freight = freight.max(BigDecimal.valueOf(_lineInfo.getDeadweightPrice()));
		}
		return freight.setScale(2, BigDecimal.ROUND_HALF_UP);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ConsignorCity:
			((NiuApplication) getApplication()).getCity(this, 3, REQUEST_CODE_CITY_CONSIGNOR);
			break;
		case R.id.ConsigneeCity:
			((NiuApplication) getApplication()).getCity(this, 3, REQUEST_CODE_CITY_CONSIGNEE);
			break;
		case R.id.DeliveryDate:
			new SelectDateTimePopWin(this, vDeliveryDate.getExtContentText(), findViewById(R.id.container),
					"yyyy-MM-dd HH:mm") {
				@Override
				public void returnDate(String date) {
					vDeliveryDate.setExtContent(date);
				}
			};
			break;
		case R.id.arrivalDate:
			new SelectDateTimePopWin(this, vArrivalDate.getExtContentText(), findViewById(R.id.container),
					"yyyy-MM-dd HH:mm") {
				@Override
				public void returnDate(String date) {
					vArrivalDate.setExtContent(date);
				}
			};
			break;
		case R.id.btn_ok_activity:
		case R.id.btnSave:
			doCommit();
			break;
		case R.id.btn_back_activity:
			finish();
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data == null) {
			return;
		}
		switch (requestCode) {
		case REQUEST_CODE_CITY_CONSIGNOR:
			vConsignorCity.setExtContent(DisplayUtils.getCityShortName(data.getStringExtra("CITES_NAME")));
			vConsignorCity.setTag(data.getStringExtra("CITY_CODE"));
			break;
		case REQUEST_CODE_CITY_CONSIGNEE:
			vConsigneeCity.setExtContent(DisplayUtils.getCityShortName(data.getStringExtra("CITES_NAME")));
			vConsigneeCity.setTag(data.getStringExtra("CITY_CODE"));
			break;
		default:
			break;
		}
	}

	private LinkmanInfo getLinkman(NiuItem vName, NiuItem vMobile, NiuItem vCity, NiuItem vStreet) {
		LinkmanInfo linkmanInfo = new LinkmanInfo();
		linkmanInfo.setName(vName.getEditContent());
		linkmanInfo.setMobile(vMobile.getEditContent());
		AddressInfo addressInfo = new AddressInfo();
		addressInfo.setCityCode(vCity.getTag() == null ? null : vCity.getTag().toString());
		addressInfo.setCityName(vCity.getExtContentText());
		addressInfo.setCityShortName(vCity.getExtContentText());
		addressInfo.setAddress(TextUtils.isEmpty(vStreet.getEditContent()) ? null : vStreet.getEditContent());
		linkmanInfo.setAddressInfo(addressInfo);
		return linkmanInfo;
	}

	/**
	 * 货物：货源上的货物按订单量（有货车单）带上；线路发货按填写的重量、体积、件数建一笔（无货车单）
	 */
	private ArrayList<CargoInfo> getCargoList() {
		if (_arrCargoInfo != null) {
			for (CargoInfo cargoInfo : _arrCargoInfo) {
				if (cargoInfo.getArrAmountInfo() != null && !cargoInfo.haveAmountBizType(AmountInfo.BIZ_TYPE_ORDER)) {
					cargoInfo.getArrAmountInfo().add(BizUtils.cloneAmountInfo(cargoInfo.getArrAmountInfo(),
							AmountInfo.BIZ_TYPE_GOODS, AmountInfo.BIZ_TYPE_ORDER));
				}
			}
			return _arrCargoInfo;
		}
		String strWeight = StringUtils.getDecimal(vWeight.getEditContent());
		String strVolume = StringUtils.getDecimal(vVolume.getEditContent());
		String strQuantity = StringUtils.getDecimal(vQuantity.getEditContent());
		if (strWeight.length() > 0) {
			_strValuationMode = CargoInfo.VALUATION_MODE_HEAVY;
		} else if (strVolume.length() > 0) {
			_strValuationMode = CargoInfo.VALUATION_MODE_LIGHT;
		} else {
			_strValuationMode = CargoInfo.VALUATION_MODE_DEADWEIGHT;
		}
		CargoInfo cargoInfo = new CargoInfo();
		cargoInfo.setCargoName(vCargoName.getEditContent());
		cargoInfo.setValuationMode(_strValuationMode);
		cargoInfo.setArrAmountInfo(new ArrayList<AmountInfo>());
		cargoInfo.setWeight(AmountInfo.BIZ_TYPE_NON_ORDER,
				strWeight.length() > 0 ? Double.valueOf(strWeight) : 0d, CargoInfo.VALUATION_MODE_HEAVY);
		cargoInfo.setVolume(AmountInfo.BIZ_TYPE_NON_ORDER,
				strVolume.length() > 0 ? Double.valueOf(strVolume) : 0d, CargoInfo.VALUATION_MODE_LIGHT);
		cargoInfo.setQuantity(AmountInfo.BIZ_TYPE_NON_ORDER,
				strQuantity.length() > 0 ? new BigDecimal(strQuantity).longValue() : 0L);
		ArrayList<CargoInfo> arrCargoInfo = new ArrayList<CargoInfo>();
		arrCargoInfo.add(cargoInfo);
		return arrCargoInfo;
	}

	private void doCommit() {
		if (!ViewUtils.doVerify(this)) {
			return;
		}
		if (_arrCargoInfo == null && StringUtils.getDecimal(vWeight.getEditContent()).length() == 0
				&& StringUtils.getDecimal(vVolume.getEditContent()).length() == 0
				&& StringUtils.getDecimal(vQuantity.getEditContent()).length() == 0) {
			Toast.makeText(this, "请填写货物的重量、体积或件数", Toast.LENGTH_LONG).show();
			return;
		}
		findViewById(R.id.btn_ok_activity).setEnabled(false);
		findViewById(R.id.btnSave).setEnabled(false);

		FreightInfo freightInfo = new FreightInfo();
		freightInfo.setTotal(new BigDecimal(StringUtils.getDecimal(vFreight.getEditContent())));
		String strDeliveryDate = vDeliveryDate.getExtContentText().trim();
		String strArrivalDate = vArrivalDate.getExtContentText().trim();
		String desc = vDesc.getText().toString().trim();

		String strQuotationID = _quotationInfo == null ? null : _quotationInfo.getQuotationID();
		String strLineID = _lineInfo == null ? null : _lineInfo.getLineID();
		String strOriginID = strQuotationID != null ? strQuotationID : (strLineID != null ? strLineID : _strGoodsID);

		NiuDataParser niuDataParser = new NiuDataParser(501);
		niuDataParser.setData("trustorCompanyID", _strTrustorCompanyID);
		niuDataParser.setData("trustorUserID", _strTrustorUserID);
		niuDataParser.setData("carrierCompanyID", _strCarrierCompanyID);
		niuDataParser.setData("carrierUserID", _strCarrierUserID);
		niuDataParser.setData("consignorInfo",
				getLinkman(vConsignorName, vConsignorMobile, vConsignorCity, vConsignorStreet));
		niuDataParser.setData("consigneeInfo",
				getLinkman(vConsigneeName, vConsigneeMobile, vConsigneeCity, vConsigneeStreet));
		niuDataParser.setData("arrCargoInfo", getCargoList());
		niuDataParser.setData("valuationMode", TextUtils.isEmpty(_strValuationMode) ? CargoInfo.VALUATION_MODE_HEAVY
				: _strValuationMode);
		// 时间选择框到分钟，补全秒
		niuDataParser.setData("deliveryDate", strDeliveryDate + ":00");
		niuDataParser.setData("arrivalDate", TextUtils.isEmpty(strArrivalDate) ? null : strArrivalDate + ":00");
		niuDataParser.setData("transportMode", TextUtils.isEmpty(_strTransportMode) ? "1041000" : _strTransportMode);
		// the delivery mode the line offers (the first, when it offers several), else 门到门
		java.util.List<DeliveryModeInfo> modes = _lineInfo == null ? null : _lineInfo.getArrDeliveryModeInfo();
		niuDataParser.setData("deliveryMode", modes == null || modes.isEmpty() ? "1011000" : modes.get(0).getDeliveryMode());
		niuDataParser.setData("freightInfo", freightInfo);
		niuDataParser.setData("desc", TextUtils.isEmpty(desc) ? null : desc);
		niuDataParser.setData("orderOrigin", OrderInfo.trustorder);
		niuDataParser.setData("originId", strOriginID);
		niuDataParser.setData("quotationID", strQuotationID);
		niuDataParser.setData("goodsID", _strGoodsID);
		niuDataParser.setData("lineID", strLineID);
		NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(501, this);
		niuAsyncHttp.doCommunicate(niuDataParser.getData());
	}

	public void setResultJsonData(JsonObject resultData, int nService) {
		JsonObject jsonBody = null;
		if (resultData != null) {
			jsonBody = (JsonObject) resultData.get("body");
		}
		if (jsonBody == null || jsonBody.get("code").getAsInt() < 0) {
			findViewById(R.id.btn_ok_activity).setEnabled(true);
			findViewById(R.id.btnSave).setEnabled(true);
			ViewUtils.alertMessage(this, jsonBody);
			return;
		}
		Toast.makeText(this, "订单已生成", Toast.LENGTH_LONG).show();
		setResult(RESULT_OK, getIntent());
		finish();
		overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
	}
}
