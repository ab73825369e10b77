/*
 * Shows one carrier quotation for a goods listing and decides which actions the viewer may take on
 * it. onCreate reads the serialized extras "quotationInfo" and "goodsInfo", init() fills the views
 * from them, and eventTrigger() may then jump straight to another screen. Choosing a tender quote
 * sends service 206; its reply requests service 208, whose reply replaces _quotationInfo, sets
 * isUpdateData and runs init() again. The same 208 reload runs when the edit screen returns
 * RESULT_OK. isUpdateData makes the back button hand RESULT_OK to the caller.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.application.NiuApplication;
import com.pelvomex.xiaoniuandroid.databridge.NiuDataParser;
import com.pelvomex.xiaoniuandroid.model.CompanyInfo;
import com.pelvomex.xiaoniuandroid.model.GoodsInfo;
import com.pelvomex.xiaoniuandroid.model.QuotationInfo3;
import com.pelvomex.xiaoniuandroid.model.UserInfo;
import com.pelvomex.xiaoniuandroid.network.NiuAsyncHttp;
import com.pelvomex.xiaoniuandroid.utils.DateUtils;
import com.pelvomex.xiaoniuandroid.utils.DisplayUtils;
import com.pelvomex.xiaoniuandroid.utils.StringUtils;
import com.pelvomex.xiaoniuandroid.utils.ToastUtils;
import com.pelvomex.xiaoniuandroid.utils.Utils;
import com.pelvomex.xiaoniuandroid.utils.ViewUtils;
import com.pelvomex.xiaoniuandroid.view.NiuItem;

import java.util.Date;

public class GoodsQuoteDetailActivity extends NiuBaseActivity implements
		OnClickListener {

	// ========================================================================
	// Constants
	// ========================================================================

	private static final int REQUEST_UPDATE = 1;

	// ========================================================================
	// Fields
	// ========================================================================

	private QuotationInfo3 _quotationInfo = null;
	private GoodsInfo _goodsInfo = null;
	/**
	 * Set only after a 208 reply; until then the back button finishes without setting a result.
	 */
	private boolean isUpdateData;

	// ========================================================================
	// Override Methods
	// ========================================================================

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_goods_quote_detail);

		TextView activity_title = (TextView) findViewById(R.id.activity_title);
		activity_title.setText(getTitle());

		View btn_back_activity = findViewById(R.id.btn_back_activity);
		btn_back_activity.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Returns the launching intent unchanged, so the caller only learns that data
				// changed, not what changed.
				if (isUpdateData) {
					setResult(RESULT_OK, getIntent());
				}
				finish();
				overridePendingTransition(R.anim.slide_left_in,
						R.anim.slide_right_out);
			}
		});

		// Both extras are needed: init() dereferences them without null checks.
		_quotationInfo = (QuotationInfo3) getIntent().getSerializableExtra(
				"quotationInfo");

		_goodsInfo = (GoodsInfo) getIntent().getSerializableExtra("goodsInfo");

		// init() runs first so the views are filled even when eventTrigger() leaves for another
		// screen.
		init();
		eventTrigger();
	}

	private void eventTrigger() {
		// Compared case-insensitively. QUOTE_ORDER_DETAIL forwards the "orderID" extra and keeps
		// this screen on the stack; QUOTE_DELEGATE goes to order creation, which finishes this
		// screen, only if doVerify passes. Any other value does nothing.
		String strEvent = getIntent().getStringExtra("EVENT_TRIGGER");
		if (!TextUtils.isEmpty(strEvent)) {
			if (strEvent.equalsIgnoreCase("QUOTE_ORDER_DETAIL")) {
				Intent intent = new Intent(this, OrderDetailActivity.class);
				intent.putExtra("orderID", this.getIntent().getStringExtra(
						"orderID"));
				startActivity(intent);
				this.overridePendingTransition(R.anim.slide_right_in,
						R.anim.slide_left_out);
			} else if (strEvent.equalsIgnoreCase("QUOTE_DELEGATE")) {
				if (ViewUtils.doVerify(this)) {
					toCreateOrderActivity();
				}
			}
		}
	}

	@SuppressWarnings("deprecation")
	private void init() {
		// Shown again here because the 206 reply and the edit result hide the container before the
		// 208 reload calls init() again.
		findViewById(R.id.container).setVisibility(View.VISIBLE);

		TextView tvTitle = (TextView) findViewById(R.id.activity_title);
		// Time bids get the goods quote title ("货源报价详情"); every other bid type gets the tender
		// quote title.
		if (_goodsInfo.getBidType().toString()
				.equalsIgnoreCase(GoodsInfo.bid_type_time)) {
			tvTitle.setText("货源报价详情");
		} else {
			tvTitle.setText("招标报价详情");
		}

		final UserInfo userInfo = _quotationInfo.getUserInfo();

		if (!TextUtils.isEmpty(_quotationInfo.getDesc())) {
			findViewById(R.id.tv_desc).setVisibility(View.VISIBLE);
			((NiuItem) findViewById(R.id.tv_desc)).setExtContent(_quotationInfo
					.getDesc());
		}

		// 承运商公司
		String companyName = userInfo.getCompanyInfo()
				.getAnyCompanyName();
		((NiuItem) findViewById(R.id.CarrierCompany))
				.setExtContent(companyName);

		// With a user name, the phone icon opens the dialer prefilled with the carrier's mobile
		// via ACTION_DIAL, which does not place the call. Without one, the icon is removed (-1)
		// and "未填写" (not filled) is shown.
		if (!TextUtils.isEmpty(userInfo.getUserName())) {
			((NiuItem) findViewById(R.id.CarrierUser))
					.setOperationIcon(R.drawable.phone_blue);
			((NiuItem) findViewById(R.id.CarrierUser)).setExtContent(userInfo
					.getUserName());
			((NiuItem) findViewById(R.id.CarrierUser))._operationIcon
					.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(Intent.ACTION_DIAL,
									Uri.parse("tel:" + userInfo.getMobile()));
							startActivity(intent);
						}
					});
		} else {
			((NiuItem) findViewById(R.id.CarrierUser))
					.setOperationIcon(-1);
			((NiuItem) findViewById(R.id.CarrierUser)).setExtContent("未填写");
		}

		// 承运商地址
		if (userInfo.getCompanyInfo().getAddressInfo() == null) {
			// With no address, the address row is hidden along with the divider line under the
			// carrier user row.
			findViewById(R.id.CarrierAddress).setVisibility(View.GONE);
			((NiuItem) findViewById(R.id.CarrierUser)).setLineVisibility(View.GONE);
		} else {
			((NiuItem) findViewById(R.id.CarrierAddress))
					.setContents(userInfo.getCompanyInfo().getFullAddress());
		}

		// Unit price is left blank when the total price is null; otherwise the formatted unit
		// price is shown.
		if (_quotationInfo.getTotalPrice() == null) {
			((NiuItem) findViewById(R.id.UnitPrice)).setExtContent("");
		} else {
			((NiuItem) findViewById(R.id.UnitPrice))
					.setExtContent(DisplayUtils
							.getDecimalFormatStrDisplay(_quotationInfo
									.getPrice()));
		}
		// "ALL" is passed as the valuation mode here, while the btnGo check passes the goods' own
		// valuation mode.
		String weightOrVolume = DisplayUtils.getCountDesc(
				_quotationInfo.getAmountInfo(), "ALL");
		((NiuItem) findViewById(R.id.Amount)).setExtContent(weightOrVolume);

		((NiuItem) findViewById(R.id.TotalPrice))
				.setExtContentMoney(DisplayUtils
						.getDecimalFormatStrDisplay(_quotationInfo
								.getTotalPrice()));
		
		// The Boolean setting is checked for null first so that unboxing it cannot throw.
		// insureType 1 shows "已"; any other value shows "未".
		if(NiuApplication.getInstance().getCompanyInfo().getCompanySettingInfo().getGoodsInsureEnable()!=null&&
				NiuApplication.getInstance().getCompanyInfo().getCompanySettingInfo().getGoodsInsureEnable()){
			findViewById(R.id.Insure).setVisibility(View.VISIBLE);
			if (_quotationInfo.getInsureType() == 1) {
				((NiuItem) findViewById(R.id.Insure)).setExtContent("已");
			} else {
				((NiuItem) findViewById(R.id.Insure)).setExtContent("未");
			}
		}else{
			findViewById(R.id.Insure).setVisibility(View.GONE);
		}
		

		// btnGo is shown only if all hold: the goods has this status, the goods owner's company is
		// the current user's company, the user holds permission "Q010030", the quotation status is
		// 1, and the closing time is empty or compare_date returns -1 against the current time.
		// For any other goods status btnGo's visibility is left as it was.
		if (_goodsInfo.getGoodsStatus()
				.equalsIgnoreCase("2131000")) {
			if (_goodsInfo
					.getTrustorInfo()
					.getCompanyInfo()
					.getCompanyID()
					.equalsIgnoreCase(
							NiuApplication.getInstance().getCurrentUserCompanyID())
					&& Utils.isAuth("Q010030") && _quotationInfo.getStatus() == 1) {
				if (!TextUtils.isEmpty(_goodsInfo.getQuotationClosingTime())) {
					if (DateUtils.compare_date(
							_goodsInfo.getQuotationClosingTime(),
							DateUtils.getStringByDate(new Date())) == -1) {
						findViewById(R.id.btnGo).setVisibility(View.VISIBLE);
						findViewById(R.id.btnGo).setOnClickListener(this);
					} else {
						findViewById(R.id.btnGo).setVisibility(View.GONE);
					}
				} else {
					findViewById(R.id.btnGo).setVisibility(View.VISIBLE);
					findViewById(R.id.btnGo).setOnClickListener(this);
				}

			} else {
				findViewById(R.id.btnGo).setVisibility(View.GONE);
			}
		}

		// A status 2 quotation on a time bid links to its order; otherwise only the user who made
		// the quotation gets the edit button. Neither button is hidden again on a later init().
		if (_quotationInfo.getStatus() == 2
				&& _goodsInfo.getBidType().toString()
						.equalsIgnoreCase(GoodsInfo.bid_type_time)) {
			findViewById(R.id.btnOrder).setVisibility(View.VISIBLE);
			findViewById(R.id.btnOrder).setOnClickListener(this);
		} else {
			if (NiuApplication
					.getInstance()
					.getUserInfo()
					.getUserID()
					.equalsIgnoreCase(
							_quotationInfo.getUserInfo().getUserID())) {
				findViewById(R.id.btnEdit).setVisibility(View.VISIBLE);
				findViewById(R.id.btnEdit).setOnClickListener(this);
			}
		}
		
		// Tapping the company row opens the carrier's profile (see onClick).
		findViewById(R.id.CarrierCompany).setOnClickListener(this);
	}

	/**
	 * Passes both objects to order creation, then finishes with RESULT_OK so the caller knows
	 * something changed.
	 */
	private void toCreateOrderActivity() {
		Intent intent = new Intent(GoodsQuoteDetailActivity.this,
				OrderAddActivity.class);
		intent.putExtra("quotationInfo", _quotationInfo);
		intent.putExtra("goodsInfo", _goodsInfo);
		startActivity(intent);
		this.setResult(RESULT_OK);
		finish();
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnGo:
			if (ViewUtils.doVerify(this)) {
				// Blocks partial quotes in the app. Example: a quote of 10 against a goods total
				// of 30 parses to 10 < 30, so the toast "该操作需要在WEB上进行！" (do this on the web) shows
				// and nothing else happens. An empty quote amount skips the check.
				String weightOrVolume = DisplayUtils.getCountDesc(
						_quotationInfo.getAmountInfo(),
						_goodsInfo.getValuationMode());
				String goodsTotalAmount = DisplayUtils.getAmountDesc(
						_goodsInfo.getArrCargoInfo(),
						1,
						3, false,
						_goodsInfo.getValuationMode());
				if (!StringUtils.isEmpty(weightOrVolume)
						&& Double.parseDouble(StringUtils
								.getDecimal(weightOrVolume)) < Double
								.parseDouble(StringUtils
										.getDecimal(goodsTotalAmount))) {
					ToastUtils.showToast("该操作需要在WEB上进行！");
					return;
				}
				// Time bids go straight to order creation. Tenders first send service 206 with the
				// quotationID; the reply arrives in setResultJsonData.
				if (_goodsInfo.getBidType().toString()
						.equalsIgnoreCase(GoodsInfo.bid_type_time)) {
					toCreateOrderActivity();
				} else {
					NiuDataParser _trenderNiuDataParse = new NiuDataParser(206);
					_trenderNiuDataParse.setData("quotationID",
							_quotationInfo.getQuotationID());

					NiuAsyncHttp niuAsyncHttpOrderVehicle = new NiuAsyncHttp(
							206, this);
					niuAsyncHttpOrderVehicle.doCommunicate(_trenderNiuDataParse
							.getData());
				}
			}
			break;
		case R.id.btnEdit:
			// Launched for a result so a saved edit triggers the 208 reload in onActivityResult.
			Intent intent = new Intent(this, GoodsQuoteAddActivity.class);
			intent.putExtra("goodsInfo", _goodsInfo);
			intent.putExtra("quotationInfo", _quotationInfo);
			startActivityForResult(intent, REQUEST_UPDATE);
			this.overridePendingTransition(R.anim.slide_right_in,
					R.anim.slide_left_out);
			break;
		case R.id.CarrierCompany:
			UserInfo trustorInfo = _quotationInfo.getUserInfo();
			int type;
			// Natural-person carriers get profile type 0, and any other organisation type gets 1.
			if (trustorInfo != null
					&& trustorInfo.getCompanyInfo().getOrgType()
							.equalsIgnoreCase(CompanyInfo.natural_person)) {
				type = 0;
			} else {
				type = 1;
			}
			intent = new Intent(this, InfoDetailActivity.class);
			intent.putExtra("userID", trustorInfo.getUserID());
			intent.putExtra("type", type);
			startActivity(intent);
			this.overridePendingTransition(R.anim.slide_right_in,
					R.anim.slide_left_out);
			break;
		case R.id.btnOrder:
			intent = new Intent(GoodsQuoteDetailActivity.this,
					OrderDetailActivity.class);
			// Opens the order that this quotation produced, using the quotation's own orderID.
			intent.putExtra("orderID", this._quotationInfo.getOrderID());
			startActivity(intent);
			this.overridePendingTransition(R.anim.slide_right_in,
					R.anim.slide_left_out);
		}
	}

	/**
	 * Handles replies for services 206 and 208. A missing body or a negative "code" shows an alert
	 * and stops. A JsonNull "content" leaves jsonContent null.
	 */
	public void setResultJsonData(JsonObject resultData, int nService) {

		JsonObject jsonBody = resultData != null ? (JsonObject) resultData
				.get("body") : null;
		if (jsonBody == null || jsonBody.get("code").getAsInt() < 0) {
			ViewUtils.alertMessage(this, jsonBody);
		} else {
			JsonObject jsonContent = null;
			if (!(jsonBody.get("content") instanceof JsonNull)) {
				jsonContent = (JsonObject) jsonBody.get("content");
			}
			switch (nService) {
			case 206:
				// On 206 success the container is hidden while service 208 reloads the same
				// quotation.
				NiuDataParser niuDataParser = new NiuDataParser(208);
				niuDataParser.setData("quotationID",
						_quotationInfo.getQuotationID());
				findViewById(R.id.container).setVisibility(View.GONE);
				NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(208, this);
				niuAsyncHttp.doCommunicate(niuDataParser.getData());
				break;
			case 208:
				// The 208 content's "quotationInfo" replaces the current quotation and init()
				// rebuilds the screen from it; later back presses return RESULT_OK.
				this.isUpdateData = true;
				_quotationInfo = (QuotationInfo3) Utils.getObjectFromJson(
						jsonContent.get("quotationInfo"),
						QuotationInfo3.class);
				init();
				break;
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only a RESULT_OK with non-null data starts a reload; a cancelled edit keeps the shown
		// quotation.
		if (resultCode == RESULT_OK && data != null) {
			switch (requestCode) {
			case REQUEST_UPDATE:
				NiuDataParser niuDataParser = new NiuDataParser(208);
				niuDataParser.setData("quotationID",
						_quotationInfo.getQuotationID());
				findViewById(R.id.container).setVisibility(View.GONE);
				NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(208, this);
				niuAsyncHttp.doCommunicate(niuDataParser.getData());
				break;
			}
		}
	}
}
