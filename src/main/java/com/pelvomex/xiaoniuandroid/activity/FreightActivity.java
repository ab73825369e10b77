/*
 * Shows one order's freight amounts and submits them; intent extras choose between a read-only
 * layout and an edit layout. The read-only screen lists each fee subtotal and the total, and a
 * checkbox gates a confirm button that returns RESULT_OK. In apply-settle mode the settle request
 * (service 1222) is sent only once a bank binding is known. For non-natural-person organisations
 * that binding comes from the company's opening bank and account. For natural persons it comes
 * from a service 1225 lookup, or else from a binding activity that doCommit launches. Other
 * commits send service 505 through the parser created in onCreate, and a successful response ends
 * the screen with the order ID.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.application.NiuApplication;
import com.pelvomex.xiaoniuandroid.databridge.FeeEditAdapter;
import com.pelvomex.xiaoniuandroid.databridge.NiuDataParser;
import com.pelvomex.xiaoniuandroid.model.BankCardBindInfo;
import com.pelvomex.xiaoniuandroid.model.CompanyInfo;
import com.pelvomex.xiaoniuandroid.model.FeesInfo;
import com.pelvomex.xiaoniuandroid.model.FreightInfo;
import com.pelvomex.xiaoniuandroid.network.NiuAsyncHttp;
import com.pelvomex.xiaoniuandroid.utils.DisplayUtils;
import com.pelvomex.xiaoniuandroid.utils.Utils;
import com.pelvomex.xiaoniuandroid.utils.ViewUtils;
import com.pelvomex.xiaoniuandroid.view.NiuDialog;
import com.pelvomex.xiaoniuandroid.view.NiuItem;

import java.util.ArrayList;
import java.util.HashMap;

public class FreightActivity extends NiuBaseActivity implements View.OnClickListener {

	/**
	 * Request code for the company or bank card binding screen; onActivityResult only reacts to
	 * this code.
	 */
	private static final int REQUEST_CODE_BIND_FROM=0;
	private NiuDataParser _niuDataParser = null;
	private FreightInfo _freightInfo = null;
	private FeeEditAdapter _feeEditAdapter = null;
	private String _strOrderID = null;
	/**
	 * An amount type of 1 selects the contract-amount title; any other value, including the
	 * default -1, selects the settlement-amount title.
	 */
	private int _nAmountType = -1;
	private boolean _isReadonly = true;
	private boolean _isShowBtn = false;
	private boolean _isApplySettle = false;
	private boolean _vehicleQuotation = false;
	private String _strUnit = null;
	private String _strCount = null;
	private String _priceDesc = null;
	private ArrayList<HashMap<String, String>> _feeEditList = new ArrayList<HashMap<String, String>>();
	private LinearLayout menu_layout = null;
	private CheckBox checkBox = null;
	private Button btnAgreeClosing = null;
	private NiuDialog niuDialog = null;
	/**
	 * Set true by company bank details in onCreate, by a non-empty 1225 result, or by a successful
	 * return from the binding screen; doCommit branches on it.
	 */
	private boolean isBindBandCard = false;
	/**
	 * Holds the BankCardBindInfo entries from the last 1225 response.
	 */
	private ArrayList<Object> _listData = new ArrayList<Object>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		_strOrderID = getIntent().getStringExtra("orderID");
		_nAmountType = getIntent().getIntExtra("amountType", -1);
		_freightInfo = (FreightInfo) getIntent().getSerializableExtra("FreightInfo");
		// Defaults to read-only when the extra is absent.
		_isReadonly = getIntent().getBooleanExtra("Readonly", true);
		_isShowBtn = getIntent().getBooleanExtra("isShowBtn", false);
		_isApplySettle = getIntent().getBooleanExtra("isApplySettle", false);
		_vehicleQuotation = getIntent().getBooleanExtra("vehicleQuotation", false);
		_strUnit = getIntent().getStringExtra("Unit");
		_strCount = getIntent().getStringExtra("Count");
		_priceDesc = getIntent().getStringExtra("priceDesc");
		if (!_isReadonly) {
			// The 505 parser exists only in edit mode; doCommit's last branch writes into it.
			_niuDataParser = new NiuDataParser(505);
		}
		if(_isApplySettle){
			// Organisation type is compared case-insensitively; anything other than natural person
			// is treated as a company.
			if (!NiuApplication.getInstance().getUserInfo().getCompanyInfo().getOrgType().equalsIgnoreCase(CompanyInfo.natural_person)) {
				String companyBankName = NiuApplication.getInstance().getUserInfo().getCompanyInfo().getOpeningBank();
				String companyBankAccount = NiuApplication.getInstance().getUserInfo().getCompanyInfo().getBankAccount();
				// Both the bank name and the account must be non-empty to count as bound.
				if (!TextUtils.isEmpty(companyBankName) && !TextUtils.isEmpty(companyBankAccount)) {
					//企业有开户行信息
					isBindBandCard = true;
				}
			} else {
				//查个人账户绑定信息
				doServiceData();
			}
		}
		
		// setContentView must run before initViewWithRead, because that method looks up views in
		// the inflated layout.
		if (_isReadonly) {
			setContentView(R.layout.activity_freight_read);
			initViewWithRead();
		} else {
			setContentView(R.layout.activity_freight_edit);
		}
		
		TextView activity_title = (TextView) findViewById(R.id.activity_title);
		if (_nAmountType == 1) {
			activity_title.setText(getResources().getString(R.string.desc_hetongjine));
		} else {
			activity_title.setText(getResources().getString(R.string.desc_jiesuanjine));
		}
	}
	
	/**
	 * Builds the read-only screen from _freightInfo, so that extra must be present whenever
	 * Readonly is true.
	 */
	private void initViewWithRead() {
		menu_layout = (LinearLayout) findViewById(R.id.menu_layout);
		if (_isShowBtn) {
			menu_layout.setVisibility(View.VISIBLE);
		} else {
			menu_layout.setVisibility(View.GONE);
		}
		
		checkBox = (CheckBox) findViewById(R.id.chkItem);
		btnAgreeClosing = (Button) findViewById(R.id.btnAgreeClosing);
		
		// The confirm button follows the checkbox state, so closing needs explicit agreement.
		checkBox.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (checkBox.isChecked()) {
					btnAgreeClosing.setEnabled(true);
				} else {
					btnAgreeClosing.setEnabled(false);
				}
			}
		});
		// Both start unchecked and disabled, whatever state the layout declares.
		checkBox.setChecked(false);
		btnAgreeClosing.setEnabled(false);
		btnAgreeClosing.setOnClickListener(this);
		
		ArrayList<FeesInfo> arrFeesInfo = _freightInfo.getArrFeesInfo();
		// Each appended row becomes the anchor for the next, so rows follow fee order; with three
		// fees the chain is SubTotal, fee 0, fee 1, fee 2.
		View appendToView =findViewById(R.id.SubTotal);
		if (arrFeesInfo != null && arrFeesInfo.size() > 0 && !arrFeesInfo.isEmpty()) {
			for (int i = 0; i < arrFeesInfo.size(); i++) {
				FeesInfo feesInfo = arrFeesInfo.get(i);
				String strDesc = DisplayUtils.getDecimalFormatStrDisplay(feesInfo.getSubtotal());
				// The currency sign is added only when the formatted subtotal is non-empty, so a
				// blank amount stays blank.
				if (!TextUtils.isEmpty(strDesc)) {
					strDesc =  "￥" + strDesc;
				}
				appendToView = ViewUtils.appendNiuItem(this, appendToView, 
						null, feesInfo.getFeesDesc(), strDesc);
				((TextView)((NiuItem)appendToView)._extContent).setTextColor(getResources().getColor(R.color.money));
				// The last fee row hides its divider line.
				if (i+1 == arrFeesInfo.size()) {
					((NiuItem)appendToView).setLineVisibility(View.GONE);
				}
			}	
		}
		String _total = DisplayUtils.getDecimalFormatStrDisplay(_freightInfo.getTotal());
		// A non-empty price description is appended to the total's label.
		if(!TextUtils.isEmpty(_priceDesc)){
			((NiuItem)findViewById(R.id.Total)).setContents(getResources().getString(R.string.desc_dispatch_total) + _priceDesc);
		}
		((NiuItem)findViewById(R.id.Total)).setExtContentMoney(_total);
		
		findViewById(R.id.btn_back_activity).setOnClickListener(this);
		
	}
	
	public void onClick(View v) {
		if (v.getId() == R.id.btn_save_activity || v.getId()==R.id.btnSave) {
			doCommit();
		} else if (v.getId() == R.id.btn_cancel_activity || v.getId() == R.id.btn_back_activity) {
			finish();
			overridePendingTransition(R.anim.slide_none, R.anim.slide_right_out);
		}else if (v.getId() == R.id.AddFee) {
			// Appends an empty fee row and refreshes the fee list.
			_feeEditList.add(new HashMap<String, String>());
			_feeEditAdapter.notifyDataSetChanged();
		} else if (v.getId() == R.id.btnAgreeClosing) {
			setResult(RESULT_OK,getIntent());
			finish();
			this.overridePendingTransition(R.anim.slide_none,
					R.anim.slide_right_out);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A successful return from the binding screen marks the user as bound and offers to submit
		// the settlement at once.
		if (resultCode == RESULT_OK&&requestCode==REQUEST_CODE_BIND_FROM) {
			isBindBandCard=true;
			String message=getResources().getString(R.string.desc_bind_card_succ);
			alertMessage(this,message);
		}
	}
	
	/**
	 * Uses a single dialog stored on NiuApplication; if one is already stored, nothing is shown.
	 * OK sends the settle request, and both buttons clear the stored dialog so that later alerts
	 * can appear.
	 */
	public void alertMessage(Context context, String strMessage) {
		if (NiuApplication.getInstance().getNiuDialog() == null) {
			NiuApplication.getInstance().setNiuDialog(
					ViewUtils.showNiuDialog(context,
					context.getResources().getString(R.string.title_dialog),
					strMessage,
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							doSettleServiceData();	
							NiuApplication.getInstance().getNiuDialog().dismiss();
							NiuApplication.getInstance().setNiuDialog(null);
						}},
					context.getResources().getString(R.string.msg_btn_ok), 
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							NiuApplication.getInstance().getNiuDialog().dismiss();
							NiuApplication.getInstance().setNiuDialog(null);}},
					context.getResources().getString(R.string.msg_btn_cancel), true));
		} 
	}
	
	/**
	 * Returns true unconditionally, so doCommit always proceeds.
	 */
	private boolean doVerify() {
		return true;
	}

	/**
	 * Handles a JSON result for the given service code: 1225 is the bank-card lookup, and any
	 * other code is treated as a submit result.
	 */
	public void setResultJsonData(JsonObject resultData, int nService) {
		JsonObject jsonBody = null;
		if (resultData != null) {
			jsonBody = (JsonObject) resultData.get("body");
		}
	
		// A missing body or a negative code is an error; failures of the 1225 lookup are silent,
		// and all others show an alert.
		if (jsonBody == null || jsonBody.get("code").getAsInt() < 0) {
			if (nService != 1225) {
				ViewUtils.alertMessage(this, jsonBody);
			}
		} else {
			if (nService == 1225) {
				if(jsonBody.get("content") instanceof JsonNull == false){
					JsonObject jsonContent = (JsonObject) jsonBody.get("content");
					if (nService == 1225) {
						JsonArray jsonArray = (JsonArray) jsonContent.get("arrBankCardBindInfo");
						ArrayList<?> resultListData = Utils.getListFromJson(jsonArray,new TypeToken<ArrayList<BankCardBindInfo>>() {}.getType());
						if(_listData!=null){
							// Empties the list before refilling it, so repeated lookups do not
							// accumulate entries.
							_listData.removeAll(_listData);
						}
						// Only a non-empty result marks the card as bound; an empty one leaves the
						// flag as it was.
						if(resultListData!=null && resultListData.size() > 0){
							_listData.addAll(resultListData);
							isBindBandCard=true;
						}
					}
				}
			} else {
				// A settle submission returns the order ID at once; otherwise a success dialog is
				// shown and the activity returns only when OK is pressed.
				if(_isApplySettle){
					getIntent().putExtra("orderID", _strOrderID);
					setResult(RESULT_OK,getIntent());
					finish();
				}else{
					niuDialog = ViewUtils.showNiuDialog(
							FreightActivity
									.this,
							getResources().getString(
									R.string.title_dialog),
							getResources()
									.getString(
											R.string.msg_freight_succ),
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									getIntent().putExtra(
											"orderID", _strOrderID);
									setResult(RESULT_OK,
											getIntent());
									finish();
									niuDialog.dismiss();
								}
							},
							getResources().getString(
									R.string.msg_btn_ok), null,
							null, false);
				}
			}
		}
		
		// Re-enables the save buttons after any submit response, success or failure, because
		// doCommit disables them before the settle request.
		if (nService != 1225) {
			findViewById(R.id.btn_save_activity).setEnabled(true);
			findViewById(R.id.btnSave).setEnabled(true);
		}
	}
	
	private void doServiceData(){
		// A local parser shadows the field, so the 505 or 1222 parser in _niuDataParser is left
		// untouched.
		NiuDataParser _niuDataParser = new NiuDataParser(1225);
		_niuDataParser.setData("bindUserID",NiuApplication.getInstance().getCurrentUserID());
		NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(1225, this);
		niuAsyncHttp.doCommunicate(_niuDataParser.getData());
	}
	
	private void doSettleServiceData(){
		// Replaces the field parser with a fresh 1222 parser carrying the order ID and freight
		// info.
		_niuDataParser = new NiuDataParser(1222);
		_niuDataParser.setData("orderID", _strOrderID);
		_niuDataParser.setData("freightInfo",_freightInfo);
		NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(1222, this);
		niuAsyncHttp.doCommunicate(_niuDataParser.getData());
	}
	
	
	private void doCommit() {
		if (doVerify()) {
			// Settle mode sends the request directly when bound, and launches a binding screen
			// otherwise; non-settle mode submits through the 505 parser.
			if(_isApplySettle && isBindBandCard){
				findViewById(R.id.btn_save_activity).setEnabled(false);
				findViewById(R.id.btnSave).setEnabled(false);
				doSettleServiceData();
			} else if(_isApplySettle && !isBindBandCard){
				Intent intent = null;
				if (!NiuApplication.getInstance().getUserInfo().getCompanyInfo().getOrgType().equalsIgnoreCase(CompanyInfo.natural_person)) {
					//绑定企业
					   intent = new Intent(FreightActivity.this, CompanyUpdateActivity.class);
				} else {
					//绑定个人
					intent = new Intent(FreightActivity.this, BindBankCardActivity.class);
				}
				intent.putExtra("fromActivity", 0);
				// The result comes back through onActivityResult under REQUEST_CODE_BIND_FROM.
				startActivityForResult(intent,REQUEST_CODE_BIND_FROM);
				overridePendingTransition(R.anim.slide_right_in,
						R.anim.slide_left_out);
			} else {
				_niuDataParser.setData("orderID", _strOrderID);
				_niuDataParser.setData("freightInfo", _freightInfo);
				NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(505, this);
				niuAsyncHttp.doCommunicate(_niuDataParser.getData());
			}
		}
	}
}
