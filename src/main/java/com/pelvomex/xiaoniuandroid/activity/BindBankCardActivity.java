/*
 * Lets the user enter or edit the bank card bound to the current user and save it through the
 * app's async HTTP services. Two NiuDataParser objects carry the requests: one fetches the bound
 * card by user ID, and the other collects the form fields for the save. A fetched card fills the
 * form and sets _bIsUpdate. After that, a commit goes through SecureVerifyActivity instead of
 * saving directly. Server replies arrive in setResultJsonData, and bank and city choices arrive in
 * onActivityResult. A success dialog's OK button triggers a fresh fetch, which in settlement mode
 * closes the screen.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.application.NiuApplication;
import com.pelvomex.xiaoniuandroid.databridge.NiuDataParser;
import com.pelvomex.xiaoniuandroid.model.BankCardBindInfo;
import com.pelvomex.xiaoniuandroid.network.NiuAsyncHttp;
import com.pelvomex.xiaoniuandroid.utils.DisplayUtils;
import com.pelvomex.xiaoniuandroid.utils.Utils;
import com.pelvomex.xiaoniuandroid.utils.ViewUtils;
import com.pelvomex.xiaoniuandroid.view.EmptyLayout;
import com.pelvomex.xiaoniuandroid.view.NiuDialog;
import com.pelvomex.xiaoniuandroid.view.NiuItem;

import java.util.ArrayList;
import java.util.HashMap;

public class BindBankCardActivity extends NiuBaseActivity implements
		View.OnClickListener {
	/**
	 * Request codes 1, 2 and 3 must stay distinct, because onActivityResult routes each returned
	 * Intent by this value alone.
	 */
	private final static int ACTIVITY_BIND_BANK_CARD = 3;

	public static int toBindBankCard = -1;
	public static final int SETTLE = 0;

	private final static int REQUEST_CODE_BANK = 1;
	private final static int REQUEST_CODE_CITY_BANK_CARD = 2;
	/**
	 * Request for the fetch service; it is rebuilt on every doServiceData call.
	 */
	private NiuDataParser _niuDataParser = null;
	/**
	 * Request for the save service. It gathers the card fields from the loaded card, the pickers
	 * and the text inputs, and on an update it is handed whole to SecureVerifyActivity.
	 */
	private NiuDataParser niuDataParser = null;
	private ArrayList<Object> _listData = new ArrayList<Object>();
	private BankCardBindInfo bankCardBindInfo = null;
	private NiuItem bankName;
	private NiuItem bankCardName;
	private NiuItem bankCardNumber;
	private NiuItem bankCardAddress;
	private NiuItem bank_deposit;
	private Button btnNext;
	private EmptyLayout mErrorLayout;
	private static NiuDialog niuDialog = null;
	/**
	 * True only after a fetched card has been loaded into the form. It decides whether a commit
	 * saves directly or goes through verification, and whether a settlement caller gets RESULT_OK.
	 */
	private boolean _bIsUpdate = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_bankcard);
		// The static field keeps the caller's mode. SETTLE (0) comes from a settlement with no card
		// bound: the empty form is shown at once, and the screen closes once the saved card is
		// fetched. Any other value, including the default -1, loads the bound card into the form.
		toBindBankCard = getIntent().getIntExtra("fromActivity", -1);
		initView();
		// Created before any fetch so that pullDataToView can seed it with the loaded card's
		// values.
		niuDataParser = new NiuDataParser(1224);
		if (toBindBankCard != SETTLE) {
			doServiceData();
		}
	}

	private void initView() {
		TextView activity_title = (TextView) findViewById(R.id.activity_title);
		activity_title.setText(this.getTitle());

		View btn_back_activity = findViewById(R.id.btn_back_activity);
		btn_back_activity.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Leaving by the back arrow reports success to a settlement caller only if a card
				// is known to be bound.
				if(_bIsUpdate && toBindBankCard == SETTLE)
				{
					setResult(RESULT_OK, getIntent());
				}
				finish();
				overridePendingTransition(R.anim.slide_left_in,
						R.anim.slide_right_out);
			}
		});

		mErrorLayout = (EmptyLayout) findViewById(R.id.error_layout);
		// The error layout's state is set only when a fetch is about to start; in settlement mode
		// the empty form shows at once.
		if (toBindBankCard != SETTLE) {
			mErrorLayout.setErrorType(2);
		}
		bankName = (NiuItem) findViewById(R.id.bankName);
		bankCardName = (NiuItem) findViewById(R.id.bankCardName);
		bankCardNumber = (NiuItem) findViewById(R.id.bankCardNumber);
		bankCardAddress = (NiuItem) findViewById(R.id.bankCardAddress);
		bank_deposit = (NiuItem) findViewById(R.id.bank_deposit);
		btnNext = (Button) findViewById(R.id.btnNext);

		bankName.setOnClickListener(this);
		bankCardAddress.setOnClickListener(this);
		btnNext.setOnClickListener(this);
	}

	private void pullDataToView() {
		String strBankName = null;
		String strBankCardName = null;
		String strCardNum = null;
		String strBankCardAddr = null;
		String strBankDeposit = null;
		
		// Reset first, so a fetch that returns no card leaves the form in new-card mode.
		_bIsUpdate = false;
		if (bankCardBindInfo != null) {
			_bIsUpdate = true;
			strBankName = bankCardBindInfo.getBankName();
			strBankCardName = bankCardBindInfo.getUserName();
			strCardNum = bankCardBindInfo.getBankAccount();
			strBankCardAddr = bankCardBindInfo.getBankCity();
			strBankDeposit = bankCardBindInfo.getOpeningBank();

			// Seeds the save request with the loaded card before the pickers and prepareSubmitData
			// layer any edits on top.
			niuDataParser.initData(bankCardBindInfo);
		}

		bankName.setExtContent(TextUtils.isEmpty(strBankName) ? ""
				: strBankName);
		bankCardName.setEditContent(TextUtils.isEmpty(strBankCardName) ? ""
				: strBankCardName);
		bankCardNumber.setEditContent(TextUtils.isEmpty(strCardNum) ? ""
				: strCardNum);
		bankCardAddress
				.setExtContent(TextUtils.isEmpty(strBankCardAddr) ? ""
						: DisplayUtils.getCityShortName(strBankCardAddr));
		bank_deposit.setEditContent(TextUtils.isEmpty(strBankDeposit) ? ""
				: strBankDeposit);
	}

	private void doServiceData() {
		_niuDataParser = new NiuDataParser(1225); // 获取银行卡信息，返回Json
		// Only the current user's ID is sent; the reply comes back to setResultJsonData with
		// nService 1225.
		_niuDataParser.setData("bindUserID",
				NiuApplication.getInstance().getCurrentUserID());
		NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(
				1225, this);
		niuAsyncHttp.doCommunicate(_niuDataParser.getData());
	}

	/**
	 * Callback from NiuAsyncHttp for both services. A reply counts as success when body.code is 0
	 * or more, and a null content is then ignored. Anything else, including a missing body, is
	 * passed to ViewUtils.alertMessage.
	 */
	public void setResultJsonData(JsonObject resultData, int nService) {
		// Set before parsing, so the layout changes state whatever the reply holds.
		mErrorLayout.setErrorType(4);
		JsonObject jsonBody = resultData != null ? (JsonObject) resultData
				.get("body") : null;
		if (jsonBody != null && jsonBody.get("code").getAsInt() >= 0) {
			if (!(jsonBody.get("content") instanceof JsonNull)) {
				JsonObject jsonContent = (JsonObject) jsonBody.get("content");
				if (nService == 1225) { // 判断是否返回用户当前银行卡
					JsonArray jsonArray = (JsonArray) jsonContent
							.get("arrBankCardBindInfo");
					@SuppressWarnings("unchecked")
					ArrayList<?> resultListData = (ArrayList<BankCardBindInfo>) Utils
							.getListFromJson(
									jsonArray,
									new TypeToken<ArrayList<BankCardBindInfo>>() {
									}.getType());
					// The list is emptied and refilled on every fetch, and only its first card is
					// used.
					if (_listData != null) {
						_listData.removeAll(_listData);
					}
					if (resultListData != null && resultListData.size() > 0) {
						_listData.addAll(resultListData);
						bankCardBindInfo = (BankCardBindInfo) _listData.get(0);
						pullDataToView();
					}
					// Trace in settlement mode: the form starts empty, the commit saves via 1224,
					// the success dialog's OK fetches via 1225, and this branch then closes the
					// screen. It returns RESULT_OK only if a card came back.
					if (toBindBankCard == SETTLE) {
						if(_bIsUpdate)
						{
							setResult(RESULT_OK, getIntent());
						}
						finish();
						overridePendingTransition(R.anim.slide_left_in,
								R.anim.slide_right_out);
					}

				} else if (nService == 1224) { // 判断是否保存银行卡
					// Confirming this dialog triggers a fetch, which reloads the form and, in
					// settlement mode, closes the screen.
					alertMessage(this, getResources().getString(
							R.string.msg_bind_bank_card_success));
				}
			}
		} else {
			ViewUtils.alertMessage(this, jsonBody);
		}
	}

	/**
	 * Shows a one-button dialog held in the application's single dialog slot; if a dialog already
	 * occupies the slot, this call shows nothing.
	 */
	public void alertMessage(Context context, String strMessage) {
		if (NiuApplication.getInstance().getNiuDialog() == null) {
			NiuApplication.getInstance().setNiuDialog(
					ViewUtils
							.showNiuDialog(
									context,
									context.getResources().getString(
											R.string.title_dialog),
									strMessage,
									new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											// The refetch is started before the slot is cleared;
											// clearing the slot lets the next alertMessage show a
											// dialog.
											doServiceData();

											NiuApplication.getInstance()
													.getNiuDialog().dismiss();
											NiuApplication.getInstance()
													.setNiuDialog(null);
										}
									},
									context.getResources().getString(
											R.string.msg_btn_ok), null, null,
									true));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null Intent, as when a picker returns without data, changes nothing.
		if (data != null) {
			switch (requestCode) {
			case REQUEST_CODE_BANK:
				@SuppressWarnings("unchecked")
				HashMap<String, Object> hmValuationMode = (HashMap<String, Object>) data
						.getSerializableExtra("DICT_CHECKED_ITEM");
				// The dictionary item's id goes into the request while its name is only displayed:
				// a picked bank yields bankcode = dict_id and the label dict_name.
				niuDataParser.setData("bankcode", hmValuationMode.get("dict_id"));
				bankName.setExtContent((String) hmValuationMode
						.get("dict_name"));
				break;
			case REQUEST_CODE_CITY_BANK_CARD:
				// The city code goes into the request, while the displayed name is shortened by
				// DisplayUtils.
				niuDataParser.setData("bankCityCode",
						data.getStringExtra("CITY_CODE"));
				bankCardAddress.setExtContent(DisplayUtils
						.getCityShortName(data
								.getStringExtra("CITES_NAME")));
				break;
			case ACTIVITY_BIND_BANK_CARD:
				// Any data returned from SecureVerifyActivity is treated as a successful change,
				// whatever the resultCode.
				alertMessage(this, getResources().getString(
						R.string.msg_modify_bank_card_success));
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bankName:
			((NiuApplication) getApplication()).getDictSelectedItem(this, true,
					"bank_code", !(_bIsUpdate) ? "" : niuDataParser.getDataByKey("bankcode").toString(),
					REQUEST_CODE_BANK);
			break;
		case R.id.bankCardAddress:
			((NiuApplication) getApplication()).getCity(this, 3,
					REQUEST_CODE_CITY_BANK_CARD);
			break;
		case R.id.btnNext:
			doCommit();
			break;
		default:
			break;
		}
	}

	/**
	 * Copies only the three typed fields into the save request; the bank and city reach it through
	 * onActivityResult or initData.
	 */
	public void prepareSubmitData() {
		String strBankName = bankName.getExtContentText();
		String strBankCardName = bankCardName.getEditContent();
		String strCardNum = bankCardNumber.getEditContent();
		String strBankCardAddr = bankCardAddress.getExtContentText();
		String strBankDeposit = bank_deposit.getEditContent();
		niuDataParser.setData("userName", strBankCardName);
		niuDataParser.setData("bankAccount", strCardNum);
		niuDataParser.setData("openingBank", strBankDeposit);
	}

	private void doCommit() {
		if (doVerify()) {
			prepareSubmitData();
			// A new card is saved directly. Changing a bound card hands the whole request to
			// SecureVerifyActivity, whose return is handled under ACTIVITY_BIND_BANK_CARD.
			if (!_bIsUpdate) {
			NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(
					1224, this);
			niuAsyncHttp.doCommunicate(niuDataParser.getData());
			}
			else
			{
				Intent intentBindBankCard = new Intent(this,
						SecureVerifyActivity.class);
				intentBindBankCard.putExtra(
						"CONDITIONS", niuDataParser);
				startActivityForResult(intentBindBankCard, ACTIVITY_BIND_BANK_CARD);
				overridePendingTransition(R.anim.slide_right_in,
						R.anim.slide_left_out);
			}
		}
	}

	/**
	 * Checks the fields in on-screen order and stops at the first empty one, so at most one toast
	 * appears. Whitespace-only text counts as filled, because TextUtils.isEmpty tests only for
	 * null or zero length.
	 */
	private boolean doVerify() {
		boolean isVerify = true;
		String strBankName = bankName.getExtContentText();
		String strBankCardName = bankCardName.getEditContent();
		String strCardNum = bankCardNumber.getEditContent();
		String strBankCardAddr = bankCardAddress.getExtContentText();
		String strBankDeposit = bank_deposit.getEditContent();

		if (TextUtils.isEmpty(strBankName)) {
			Toast.makeText(this, "银行不能为空!", Toast.LENGTH_LONG).show();
			isVerify = false;
		} else if (TextUtils.isEmpty(strBankCardName)) {
			Toast.makeText(this, "持卡人姓名不能为空!", Toast.LENGTH_LONG).show();
			isVerify = false;
		} else if (TextUtils.isEmpty(strCardNum)) {
			Toast.makeText(this, "卡号不能为空!", Toast.LENGTH_LONG).show();
			isVerify = false;
		} else if (TextUtils.isEmpty(strBankCardAddr)) {
			Toast.makeText(this, "开户省市不能为空!", Toast.LENGTH_LONG).show();
			isVerify = false;
		} else if (TextUtils.isEmpty(strBankDeposit)) {
			Toast.makeText(this, "开户行不能为空!", Toast.LENGTH_LONG).show();
			isVerify = false;
		}

		return isVerify;
	}

}
