package com.pelvomex.xiaoniuandroid.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.application.NiuApplication;
import com.pelvomex.xiaoniuandroid.databridge.NiuDataParser;
import com.pelvomex.xiaoniuandroid.model.AmountInfo;
import com.pelvomex.xiaoniuandroid.model.CargoInfo;
import com.pelvomex.xiaoniuandroid.model.GoodsInfo;
import com.pelvomex.xiaoniuandroid.model.QuotationInfo3;
import com.pelvomex.xiaoniuandroid.network.NiuAsyncHttp;
import com.pelvomex.xiaoniuandroid.utils.DateUtils;
import com.pelvomex.xiaoniuandroid.utils.DisplayUtils;
import com.pelvomex.xiaoniuandroid.utils.SelectDateTimePopWin;
import com.pelvomex.xiaoniuandroid.utils.StringUtils;
import com.pelvomex.xiaoniuandroid.utils.ViewUtils;
import com.pelvomex.xiaoniuandroid.view.NiuItem;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * 货源报价：带 goodsInfo 打开为新报价，再带 quotationInfo 为修改自己的报价；
 * 提交（接口207）成功后返回 RESULT_OK，货源详情、报价详情据此重新加载
 */
public class GoodsQuoteAddActivity extends NiuBaseActivity implements View.OnClickListener {

	private GoodsInfo _goodsInfo = null;
	// 修改时的报价，新报价为 null
	private QuotationInfo3 _quotationInfo = null;
	// 承运量按货源的计价方式：重量、体积或件数
	private String _strValuationMode = null;
	private CargoInfo _cargoInfo = null;

	private NiuItem vGoodsAmount, vAmount, vUnitPrice, vTotalPrice, vDeliveryDate, vArrivalDate;
	private CheckBox vInsure;
	private EditText vDesc;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_quote_add);
		_goodsInfo = (GoodsInfo) getIntent().getSerializableExtra("goodsInfo");
		_quotationInfo = (QuotationInfo3) getIntent().getSerializableExtra("quotationInfo");

		((TextView) findViewById(R.id.activity_title)).setText(_quotationInfo == null ? "我要报价" : "修改报价");
		((TextView) findViewById(R.id.btn_ok_activity)).setText("提交");
		findViewById(R.id.btn_back_activity).setOnClickListener(this);
		findViewById(R.id.btn_ok_activity).setOnClickListener(this);
		findViewById(R.id.btnSave).setOnClickListener(this);

		vGoodsAmount = (NiuItem) findViewById(R.id.GoodsAmount);
		vAmount = (NiuItem) findViewById(R.id.Amount);
		vUnitPrice = (NiuItem) findViewById(R.id.UnitPrice);
		vTotalPrice = (NiuItem) findViewById(R.id.TotalPrice);
		vDeliveryDate = (NiuItem) findViewById(R.id.DeliveryDate);
		vArrivalDate = (NiuItem) findViewById(R.id.arrivalDate);
		vInsure = (CheckBox) findViewById(R.id.Insure);
		vDesc = (EditText) findViewById(R.id.Desc);
		vDeliveryDate.setOnClickListener(this);
		vArrivalDate.setOnClickListener(this);

		// 启用了货物保险的公司才填是否已投保
		if (NiuApplication.getInstance().getCompanyInfo().getCompanySettingInfo().getGoodsInsureEnable() != null
				&& NiuApplication.getInstance().getCompanyInfo().getCompanySettingInfo().getGoodsInsureEnable()) {
			vInsure.setVisibility(View.VISIBLE);
		}

		initData();

		// 填了承运量和单价时，总价按两者之积算出（仍可修改）
		TextWatcher priceWatcher = new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String strAmount = StringUtils.getDecimal(vAmount.getEditContent());
				String strPrice = StringUtils.getDecimal(vUnitPrice.getEditContent());
				if (strAmount.length() > 0 && strPrice.length() > 0) {
					BigDecimal total = new BigDecimal(strAmount).multiply(new BigDecimal(strPrice))
							.setScale(2, BigDecimal.ROUND_HALF_UP);
					vTotalPrice.setEditContent(total.toPlainString());
				}
			}
		};
		vAmount.getEditText().addTextChangedListener(priceWatcher);
		vUnitPrice.getEditText().addTextChangedListener(priceWatcher);
	}

	private void initData() {
		_strValuationMode = _goodsInfo.getValuationMode();
		if (TextUtils.isEmpty(_strValuationMode)) {
			_strValuationMode = CargoInfo.VALUATION_MODE_HEAVY;
		}
		ArrayList<CargoInfo> arrCargoInfo = _goodsInfo.getArrCargoInfo();
		if (arrCargoInfo != null && arrCargoInfo.size() > 0) {
			_cargoInfo = arrCargoInfo.get(0);
			vGoodsAmount.setExtContent(DisplayUtils.getAmountDesc(arrCargoInfo, AmountInfo.BIZ_TYPE_GOODS,
					DisplayUtils.CARGOINFO_AMOUNT_INCLUDE_UNIT, false));
		}
		String strUnit = getAmountUnit();
		if (!TextUtils.isEmpty(strUnit)) {
			vAmount.setDesc("承运量（" + strUnit + "）");
			vUnitPrice.setDesc("单价（元/" + strUnit + "）");
		}

		if (_quotationInfo == null) {
			// 新报价：承运量默认为货源总量
			if (arrCargoInfo != null && arrCargoInfo.size() > 0) {
				vAmount.setEditContent(StringUtils.getDecimal(DisplayUtils.getAmountDesc(arrCargoInfo,
						AmountInfo.BIZ_TYPE_GOODS, DisplayUtils.CARGOINFO_COUNT, false, _strValuationMode)));
			}
			if (!TextUtils.isEmpty(_goodsInfo.getDeliveryDate())) {
				vDeliveryDate.setExtContent(DateUtils.getDateYYMMDDHHMM(_goodsInfo.getDeliveryDate()));
			}
			if (!TextUtils.isEmpty(_goodsInfo.getArrivalDate())) {
				vArrivalDate.setExtContent(DateUtils.getDateYYMMDDHHMM(_goodsInfo.getArrivalDate()));
			}
		} else {
			vAmount.setEditContent(StringUtils.getDecimal(DisplayUtils.getCount(_quotationInfo.getAmountInfo(),
					getCountMode())));
			if (_quotationInfo.getPrice() != null) {
				vUnitPrice.setEditContent(_quotationInfo.getPrice().toPlainString());
			}
			// 总价放在最后，不被承运量×单价覆盖
			if (_quotationInfo.getTotalPrice() != null) {
				vTotalPrice.setEditContent(_quotationInfo.getTotalPrice().toPlainString());
			}
			if (!TextUtils.isEmpty(_quotationInfo.getDeliveryDate())) {
				vDeliveryDate.setExtContent(DateUtils.getDateYYMMDDHHMM(_quotationInfo.getDeliveryDate()));
			}
			if (!TextUtils.isEmpty(_quotationInfo.getDestinationDate())) {
				vArrivalDate.setExtContent(DateUtils.getDateYYMMDDHHMM(_quotationInfo.getDestinationDate()));
			}
			vInsure.setChecked(_quotationInfo.getInsureType() == 1);
			vDesc.setText(TextUtils.isEmpty(_quotationInfo.getDesc()) ? "" : _quotationInfo.getDesc());
		}
	}

	/**
	 * 计价方式不是体积、件数的都按重量
	 */
	private String getCountMode() {
		if (CargoInfo.VALUATION_MODE_LIGHT.equals(_strValuationMode)
				|| CargoInfo.VALUATION_MODE_DEADWEIGHT.equals(_strValuationMode)) {
			return _strValuationMode;
		}
		return CargoInfo.VALUATION_MODE_HEAVY;
	}

	private String getAmountUnit() {
		if (_cargoInfo == null) {
			return "";
		}
		String strMode = getCountMode();
		if (CargoInfo.VALUATION_MODE_DEADWEIGHT.equals(strMode)) {
			return _cargoInfo.getDisplayQuantityUnit(AmountInfo.BIZ_TYPE_GOODS);
		} else if (CargoInfo.VALUATION_MODE_LIGHT.equals(strMode)) {
			return _cargoInfo.getDisplayVolumeUnit(AmountInfo.BIZ_TYPE_GOODS);
		}
		return _cargoInfo.getDisplayWeightUnit(AmountInfo.BIZ_TYPE_GOODS);
	}

	/**
	 * 承运量：按计价方式填重量、体积或件数，其余为0，单位与货源相同
	 */
	private AmountInfo buildAmountInfo() {
		AmountInfo amountInfo = new AmountInfo();
		AmountInfo goodsAmountInfo = _cargoInfo == null ? null : _cargoInfo.getAmountInfo(AmountInfo.BIZ_TYPE_GOODS);
		if (goodsAmountInfo != null) {
			amountInfo.setWeightUnitID(goodsAmountInfo.getWeightUnitID());
			amountInfo.setWeightUnit(goodsAmountInfo.getWeightUnit());
			amountInfo.setVolumeUnitID(goodsAmountInfo.getVolumeUnitID());
			amountInfo.setVolumeUnit(goodsAmountInfo.getVolumeUnit());
			amountInfo.setQuantityUnitID(goodsAmountInfo.getQuantityUnitID());
			amountInfo.setQuantityUnit(goodsAmountInfo.getQuantityUnit());
		}
		amountInfo.setWeight(0d);
		amountInfo.setVolume(0d);
		amountInfo.setQuantity(0L);
		String strAmount = StringUtils.getDecimal(vAmount.getEditContent());
		String strMode = getCountMode();
		if (CargoInfo.VALUATION_MODE_DEADWEIGHT.equals(strMode)) {
			amountInfo.setQuantity(new BigDecimal(strAmount).longValue());
		} else if (CargoInfo.VALUATION_MODE_LIGHT.equals(strMode)) {
			amountInfo.setVolume(Double.valueOf(strAmount));
		} else {
			amountInfo.setWeight(Double.valueOf(strAmount));
		}
		return amountInfo;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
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
			overridePendingTransition(R.anim.slide_none, R.anim.slide_down_out);
			break;
		default:
			break;
		}
	}

	private void doCommit() {
		if (!ViewUtils.doVerify(this)) {
			return;
		}
		String strTotal = StringUtils.getDecimal(vTotalPrice.getEditContent());
		if (strTotal.length() == 0 || new BigDecimal(strTotal).signum() <= 0) {
			Toast.makeText(this, "请输入报价总价", Toast.LENGTH_LONG).show();
			return;
		}
		findViewById(R.id.btn_ok_activity).setEnabled(false);
		findViewById(R.id.btnSave).setEnabled(false);

		String strPrice = StringUtils.getDecimal(vUnitPrice.getEditContent());
		String strDeliveryDate = vDeliveryDate.getExtContentText().trim();
		String strArrivalDate = vArrivalDate.getExtContentText().trim();
		String desc = vDesc.getText().toString().trim();

		NiuDataParser niuDataParser = new NiuDataParser(207);
		niuDataParser.setData("goodsID", _goodsInfo.getGoodsID());
		niuDataParser.setData("quotationID", _quotationInfo == null ? null : _quotationInfo.getQuotationID());
		niuDataParser.setData("amountInfo", buildAmountInfo());
		niuDataParser.setData("price", strPrice.length() == 0 ? null : new BigDecimal(strPrice));
		niuDataParser.setData("totalPrice", new BigDecimal(strTotal));
		// 时间选择框到分钟，补全秒
		niuDataParser.setData("deliveryDate", TextUtils.isEmpty(strDeliveryDate) ? null : strDeliveryDate + ":00");
		niuDataParser.setData("destinationDate", TextUtils.isEmpty(strArrivalDate) ? null : strArrivalDate + ":00");
		niuDataParser.setData("insureType", vInsure.getVisibility() == View.VISIBLE && vInsure.isChecked() ? 1 : 0);
		niuDataParser.setData("desc", TextUtils.isEmpty(desc) ? null : desc);
		NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(207, this);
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
		setResult(RESULT_OK, getIntent());
		finish();
		overridePendingTransition(R.anim.slide_none, R.anim.slide_down_out);
	}
}
