package com.pelvomex.xiaoniuandroid.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.application.NiuApplication;
import com.pelvomex.xiaoniuandroid.databridge.NiuDataParser;
import com.pelvomex.xiaoniuandroid.model.AddressInfo;
import com.pelvomex.xiaoniuandroid.model.CargoInfo;
import com.pelvomex.xiaoniuandroid.model.CargoInsuranceRateInfo;
import com.pelvomex.xiaoniuandroid.model.DeskItem;
import com.pelvomex.xiaoniuandroid.model.DispatchAbstractInfo2;
import com.pelvomex.xiaoniuandroid.model.DispatchBatchInfo;
import com.pelvomex.xiaoniuandroid.model.LinkmanInfo;
import com.pelvomex.xiaoniuandroid.model.MessageEventInfo;
import com.pelvomex.xiaoniuandroid.model.UserInfo;
import com.pelvomex.xiaoniuandroid.model.VoyagesInsuranceCargoTypeInfo;
import com.pelvomex.xiaoniuandroid.model.VoyagesInsuranceRateInfo;
import com.pelvomex.xiaoniuandroid.network.NiuAsyncHttp;
import com.pelvomex.xiaoniuandroid.utils.DateUtils;
import com.pelvomex.xiaoniuandroid.utils.DisplayUtils;
import com.pelvomex.xiaoniuandroid.utils.SelectDateTimePopWin;
import com.pelvomex.xiaoniuandroid.utils.StringUtils;
import com.pelvomex.xiaoniuandroid.utils.Utils;
import com.pelvomex.xiaoniuandroid.utils.ViewUtils;
import com.pelvomex.xiaoniuandroid.view.NiuItem;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 投保第一步：为一个派车单选险种、被保险人、起运地、目的地、起运时间和货物，
 * 货物运输险再选货物类型（费率）填货物价值，航次险选货物类型和赔偿限额；
 * 下一步把这些放进 4010 的请求参数（CONDITIONS）交给 InsurancePolicyAddNextActivity，
 * 保单提交成功后（EventBus 消息 InsurancePolicyAddActivity）本界面关闭。
 */
public class InsurancePolicyAddActivity extends NiuBaseActivity implements View.OnClickListener {

	/**
	 * 险种：货物运输险（按货物价值和费率计保费），其余为航次险
	 */
	private static final String PRODUCT_CARGO = "4001000";

	private final int REQUEST_CODE_PRODUCT = 1;
	private final int REQUEST_CODE_INSURED = 2;
	private final int REQUEST_CODE_START_ADDRESS = 3;
	private final int REQUEST_CODE_END_ADDRESS = 4;
	private final int REQUEST_CODE_CARGO_RATE = 5;
	private final int REQUEST_CODE_VOYAGES_CARGO_TYPE = 6;
	private final int REQUEST_CODE_VOYAGES_RATE = 7;

	private DispatchBatchInfo _dispatchBatchInfo = null;

	private NiuItem vDispatchCode, vInsuranceProduct, vBdPerson, vStartAddress, vEndAddress, vStartTime, vGoodsName;
	private NiuItem vCargoType, vRate, vCargoValue, vIndemnityLimit;

	private String _strInsuranceProduct = null;
	private LinkmanInfo _insuredLinkman = null;
	private AddressInfo _startAddressInfo = null;
	private AddressInfo _destAddressInfo = null;
	private CargoInsuranceRateInfo _cargoInsuranceRateInfo = null;
	private VoyagesInsuranceCargoTypeInfo _voyagesInsuranceCargoTypeInfo = null;
	private VoyagesInsuranceRateInfo _voyagesInsuranceRateInfo = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_insurance_policy_add);
		_dispatchBatchInfo = (DispatchBatchInfo) getIntent().getSerializableExtra("dispatchBatchInfo");
		EventBus.getDefault().register(this);

		((TextView) findViewById(R.id.activity_title)).setText("投保");
		((TextView) findViewById(R.id.btn_ok_activity)).setText("下一步");
		findViewById(R.id.btn_back_activity).setOnClickListener(this);
		findViewById(R.id.btn_ok_activity).setOnClickListener(this);
		findViewById(R.id.btnNext).setOnClickListener(this);

		vDispatchCode = (NiuItem) findViewById(R.id.dispatchCode);
		vInsuranceProduct = (NiuItem) findViewById(R.id.insuranceProduct);
		vBdPerson = (NiuItem) findViewById(R.id.bdPerson);
		vStartAddress = (NiuItem) findViewById(R.id.startAddress);
		vEndAddress = (NiuItem) findViewById(R.id.endAddress);
		vStartTime = (NiuItem) findViewById(R.id.startTime);
		vGoodsName = (NiuItem) findViewById(R.id.goodsName);
		vCargoType = (NiuItem) findViewById(R.id.cargoType);
		vRate = (NiuItem) findViewById(R.id.rate);
		vCargoValue = (NiuItem) findViewById(R.id.eclarationdValue);
		vIndemnityLimit = (NiuItem) findViewById(R.id.indemnityLimit);

		vInsuranceProduct.setOnClickListener(this);
		vBdPerson.setOnClickListener(this);
		vStartAddress.setOnClickListener(this);
		vEndAddress.setOnClickListener(this);
		vStartTime.setOnClickListener(this);
		vCargoType.setOnClickListener(this);
		vIndemnityLimit.setOnClickListener(this);

		initData();
	}

	private void initData() {
		vDispatchCode.setExtContent(StringUtils.getString(_dispatchBatchInfo.getDispatchBatchCode()));
		ArrayList<DispatchAbstractInfo2> arrDispatch = _dispatchBatchInfo.getArrDispatchAbstractInfo();
		if (arrDispatch != null && arrDispatch.size() > 0) {
			DispatchAbstractInfo2 dispatchInfo = arrDispatch.get(0);
			if (!TextUtils.isEmpty(dispatchInfo.getDeliveryDate())) {
				vStartTime.setExtContent(DateUtils.getDateYYMMDDHHMM(dispatchInfo.getDeliveryDate()));
			}
			// 货物名称默认为派车单上的货物
			ArrayList<CargoInfo> arrCargoInfo = new ArrayList<CargoInfo>();
			for (DispatchAbstractInfo2 dispatch : arrDispatch) {
				if (dispatch.getArrCargoInfo() != null) {
					arrCargoInfo.addAll(dispatch.getArrCargoInfo());
				}
			}
			if (arrCargoInfo.size() > 0) {
				vGoodsName.setEditContent(DisplayUtils.getAmountDesc(arrCargoInfo, -1, DisplayUtils.CARGOINFO_NAME, false));
			}
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void Event(MessageEventInfo messageEvent) {
		// 第二步提交了保单
		if ("InsurancePolicyAddActivity".equals(messageEvent.getMessage())) {
			finish();
		}
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * 被保险人候选：派车单上各调度单的委托方和承运方
	 */
	private ArrayList<LinkmanInfo> getInsuredList() {
		ArrayList<LinkmanInfo> list = new ArrayList<LinkmanInfo>();
		ArrayList<String> arrUserID = new ArrayList<String>();
		ArrayList<DispatchAbstractInfo2> arrDispatch = _dispatchBatchInfo.getArrDispatchAbstractInfo();
		if (arrDispatch == null) {
			return list;
		}
		for (DispatchAbstractInfo2 dispatch : arrDispatch) {
			addInsured(list, arrUserID, dispatch.getTrustorInfo(), "委托方");
			addInsured(list, arrUserID, dispatch.getCarrierInfo(), "承运方");
		}
		return list;
	}

	private void addInsured(ArrayList<LinkmanInfo> list, ArrayList<String> arrUserID, UserInfo userInfo, String strUserType) {
		if (userInfo == null || TextUtils.isEmpty(userInfo.getUserID()) || arrUserID.contains(userInfo.getUserID())) {
			return;
		}
		arrUserID.add(userInfo.getUserID());
		LinkmanInfo linkmanInfo = new LinkmanInfo();
		linkmanInfo.setUserID(userInfo.getUserID());
		linkmanInfo.setUserType(strUserType);
		linkmanInfo.setName(userInfo.getUserName());
		linkmanInfo.setMobile(userInfo.getMobile());
		if (userInfo.getCompanyInfo() != null) {
			linkmanInfo.setCompanyName(userInfo.getCompanyInfo().getAnyCompanyName());
			linkmanInfo.setFax(userInfo.getCompanyInfo().getOrgType());
		}
		list.add(linkmanInfo);
	}

	/**
	 * 起运地取各调度单的发货地址，目的地取收货地址（去重）
	 */
	private ArrayList<AddressInfo> getAddressList(boolean isStart) {
		ArrayList<AddressInfo> list = new ArrayList<AddressInfo>();
		ArrayList<String> arrKeys = new ArrayList<String>();
		ArrayList<DispatchAbstractInfo2> arrDispatch = _dispatchBatchInfo.getArrDispatchAbstractInfo();
		if (arrDispatch == null) {
			return list;
		}
		for (DispatchAbstractInfo2 dispatch : arrDispatch) {
			LinkmanInfo linkmanInfo = isStart ? dispatch.getConsignorInfo() : dispatch.getConsigneeInfo();
			if (linkmanInfo == null || linkmanInfo.getAddressInfo() == null) {
				continue;
			}
			AddressInfo addressInfo = linkmanInfo.getAddressInfo();
			String strKey = addressInfo.getCityCode() + "|" + addressInfo.getAddress();
			if (!arrKeys.contains(strKey)) {
				arrKeys.add(strKey);
				list.add(addressInfo);
			}
		}
		return list;
	}

	private void toSelector(String strType, ArrayList<?> list, int nRequestCode) {
		Intent intent = new Intent(this, PolicyAddressStartSelectActivity.class);
		intent.putExtra("TYPE", strType);
		intent.putExtra("ADDRESS", list);
		startActivityForResult(intent, nRequestCode);
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
	}

	private void doService(int nService) {
		NiuDataParser niuDataParser = new NiuDataParser(nService);
		niuDataParser.setData("dispatchBatchID", _dispatchBatchInfo.getDispatchBatchID());
		if (nService == 4040) {
			niuDataParser.setData("cargoTypeDesc", _voyagesInsuranceCargoTypeInfo.getCargoTypeDesc());
		}
		showWaitDialog(R.string.loading);
		NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(nService, this);
		niuAsyncHttp.doCommunicate(niuDataParser.getData());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.insuranceProduct:
			List<DeskItem> products = Utils.getInsuranceGoodName();
			ArrayList<HashMap> list = new ArrayList<HashMap>();
			for (int i = 0; i < products.size(); i++) {
				HashMap hash = new HashMap();
				hash.put("dict_code", products.get(i).getCount());
				hash.put("dict_name", products.get(i).getName());
				list.add(hash);
			}
			NiuApplication.getInstance().getDictSelectedItemByData(this, true, "insuranceNameType", list, null,
					REQUEST_CODE_PRODUCT);
			break;
		case R.id.bdPerson:
			Intent intent = new Intent(this, PolicySelectorActivity.class);
			intent.putExtra("LinkmanInfo", getInsuredList());
			startActivityForResult(intent, REQUEST_CODE_INSURED);
			overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
			break;
		case R.id.startAddress:
			toSelector("ADDRESS", getAddressList(true), REQUEST_CODE_START_ADDRESS);
			break;
		case R.id.endAddress:
			toSelector("ADDRESS", getAddressList(false), REQUEST_CODE_END_ADDRESS);
			break;
		case R.id.startTime:
			new SelectDateTimePopWin(this, vStartTime.getExtContentText(), findViewById(R.id.container),
					"yyyy-MM-dd HH:mm") {
				@Override
				public void returnDate(String date) {
					vStartTime.setExtContent(date);
				}
			};
			break;
		case R.id.cargoType:
			// 货物运输险查费率表，航次险查货物类型
			doService(PRODUCT_CARGO.equals(_strInsuranceProduct) ? 4020 : 4030);
			break;
		case R.id.indemnityLimit:
			if (_voyagesInsuranceCargoTypeInfo == null) {
				Toast.makeText(this, "请先选择货物类型", Toast.LENGTH_LONG).show();
			} else {
				doService(4040);
			}
			break;
		case R.id.btn_ok_activity:
		case R.id.btnNext:
			toNext();
			break;
		case R.id.btn_back_activity:
			finish();
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			break;
		default:
			break;
		}
	}

	/**
	 * 换险种后货物类型、费率、限额都要重选
	 */
	private void showProduct() {
		boolean isCargo = PRODUCT_CARGO.equals(_strInsuranceProduct);
		_cargoInsuranceRateInfo = null;
		_voyagesInsuranceCargoTypeInfo = null;
		_voyagesInsuranceRateInfo = null;
		vCargoType.setExtContent("");
		vRate.setExtContent("");
		vIndemnityLimit.setExtContent("");
		vCargoType.setVisibility(View.VISIBLE);
		vRate.setVisibility(isCargo ? View.VISIBLE : View.GONE);
		vCargoValue.setVisibility(isCargo ? View.VISIBLE : View.GONE);
		vIndemnityLimit.setVisibility(isCargo ? View.GONE : View.VISIBLE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		switch (requestCode) {
		case REQUEST_CODE_PRODUCT:
			HashMap<String, Object> info = (HashMap<String, Object>) data.getSerializableExtra("DICT_CHECKED_ITEM");
			String strProduct = (String) info.get("dict_code");
			vInsuranceProduct.setExtContent((String) info.get("dict_name"));
			if (!strProduct.equals(_strInsuranceProduct)) {
				_strInsuranceProduct = strProduct;
				showProduct();
			}
			break;
		case REQUEST_CODE_INSURED:
			_insuredLinkman = (LinkmanInfo) data.getSerializableExtra("LinkmanInfo");
			vBdPerson.setExtContent(TextUtils.isEmpty(_insuredLinkman.getUserID()) ? _insuredLinkman.getCompanyName()
					: _insuredLinkman.getName());
			break;
		case REQUEST_CODE_START_ADDRESS:
			_startAddressInfo = (AddressInfo) data.getSerializableExtra("ADDRESS");
			vStartAddress.setExtContent(DisplayUtils.getCityShortName(_startAddressInfo.getCityName())
					+ StringUtils.getString(_startAddressInfo.getAddress()));
			break;
		case REQUEST_CODE_END_ADDRESS:
			_destAddressInfo = (AddressInfo) data.getSerializableExtra("ADDRESS");
			vEndAddress.setExtContent(DisplayUtils.getCityShortName(_destAddressInfo.getCityName())
					+ StringUtils.getString(_destAddressInfo.getAddress()));
			break;
		case REQUEST_CODE_CARGO_RATE:
			_cargoInsuranceRateInfo = (CargoInsuranceRateInfo) data.getSerializableExtra("ADDRESS");
			vCargoType.setExtContent(_cargoInsuranceRateInfo.getCargoTypeName());
			vRate.setExtContent(_cargoInsuranceRateInfo.getPremiumRate());
			break;
		case REQUEST_CODE_VOYAGES_CARGO_TYPE:
			_voyagesInsuranceCargoTypeInfo = (VoyagesInsuranceCargoTypeInfo) data.getSerializableExtra("ADDRESS");
			vCargoType.setExtContent(_voyagesInsuranceCargoTypeInfo.getCargoTypeDesc());
			// 限额随货物类型，需重选
			_voyagesInsuranceRateInfo = null;
			vIndemnityLimit.setExtContent("");
			break;
		case REQUEST_CODE_VOYAGES_RATE:
			_voyagesInsuranceRateInfo = (VoyagesInsuranceRateInfo) data.getSerializableExtra("ADDRESS");
			vIndemnityLimit.setExtContent(_voyagesInsuranceRateInfo.getIndemnityLimit() + "万");
			break;
		default:
			break;
		}
	}

	public void setResultJsonData(JsonObject resultData, int nService) {
		hideWaitDialog();
		JsonObject jsonBody = null;
		if (resultData != null) {
			jsonBody = (JsonObject) resultData.get("body");
		}
		if (jsonBody == null || jsonBody.get("code").getAsInt() < 0) {
			ViewUtils.alertMessage(this, jsonBody);
			return;
		}
		JsonObject jsonContent = jsonBody.get("content") instanceof JsonNull ? null
				: (JsonObject) jsonBody.get("content");
		switch (nService) {
		case 4020:// 货物运输险费率
			ArrayList<CargoInsuranceRateInfo> arrRate = Utils.getListFromJson(
					jsonContent == null ? null : (JsonArray) jsonContent.get("arrCargoInsuranceRateInfo"),
					new TypeToken<ArrayList<CargoInsuranceRateInfo>>() {}.getType());
			toSelector("cargoInsuranceRateInfo", arrRate, REQUEST_CODE_CARGO_RATE);
			break;
		case 4030:// 航次险货物类型
			ArrayList<VoyagesInsuranceCargoTypeInfo> arrCargoType = Utils.getListFromJson(
					jsonContent == null ? null : (JsonArray) jsonContent.get("arrVoyagesInsuranceCargoTypeInfo"),
					new TypeToken<ArrayList<VoyagesInsuranceCargoTypeInfo>>() {}.getType());
			toSelector("voyagesInsuranceCargoTypeQry", arrCargoType, REQUEST_CODE_VOYAGES_CARGO_TYPE);
			break;
		case 4040:// 航次险赔偿限额
			ArrayList<VoyagesInsuranceRateInfo> arrLimit = Utils.getListFromJson(
					jsonContent == null ? null : (JsonArray) jsonContent.get("arrVoyagesInsuranceRateInfo"),
					new TypeToken<ArrayList<VoyagesInsuranceRateInfo>>() {}.getType());
			toSelector("voyagesInsuranceRateQryList", arrLimit, REQUEST_CODE_VOYAGES_RATE);
			break;
		default:
			break;
		}
	}

	private void toNext() {
		if (!ViewUtils.doVerify(this)) {
			return;
		}
		NiuDataParser niuDataParser = new NiuDataParser(4010);
		niuDataParser.setData("dispatchBatchID", _dispatchBatchInfo.getDispatchBatchID());
		niuDataParser.setData("dispatchBatchCode", _dispatchBatchInfo.getDispatchBatchCode());
		niuDataParser.setData("insuranceProduct", _strInsuranceProduct);
		niuDataParser.setData("insuranceProductDesc", vInsuranceProduct.getExtContentText());
		niuDataParser.setData("linkman", _insuredLinkman);
		niuDataParser.setData("startAddressInfo", _startAddressInfo);
		niuDataParser.setData("destAddressInfo", _destAddressInfo);
		// 时间选择框到分钟，补全秒
		niuDataParser.setData("startDate", vStartTime.getExtContentText().trim() + ":00");
		CargoInfo cargoInfo = new CargoInfo();
		cargoInfo.setCargoName(vGoodsName.getEditContent());
		ArrayList<CargoInfo> arrCargoInfo = new ArrayList<CargoInfo>();
		arrCargoInfo.add(cargoInfo);
		niuDataParser.setData("arrCargoInfo", arrCargoInfo);
		if (PRODUCT_CARGO.equals(_strInsuranceProduct)) {
			niuDataParser.setData("cargoInsuranceRateInfo", _cargoInsuranceRateInfo);
			niuDataParser.setData("cargoValue", StringUtils.getDecimal(vCargoValue.getEditContent()));
		} else {
			niuDataParser.setData("voyagesInsuranceCargoTypeInfo", _voyagesInsuranceCargoTypeInfo);
			niuDataParser.setData("voyagesInsuranceRateInfo", _voyagesInsuranceRateInfo);
		}
		Intent intent = new Intent(this, InsurancePolicyAddNextActivity.class);
		intent.putExtra("CONDITIONS", niuDataParser);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
	}
}
