/*
 * Lets the user pick an invoice type, enter invoice details, and send them back to the calling
 * screen. onCreate binds the items, loads the type list and turns it into code/name maps. Tapping
 * the type item opens a dictionary picker with those maps, and onActivityResult stores the chosen
 * code and sets which fields are required. The confirm and pay buttons run doBack, which packs the
 * fields into an InvoiceInfo and returns it with RESULT_OK.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.application.NiuApplication;
import com.pelvomex.xiaoniuandroid.model.DeskItem;
import com.pelvomex.xiaoniuandroid.model.InvoiceInfo;
import com.pelvomex.xiaoniuandroid.utils.Utils;
import com.pelvomex.xiaoniuandroid.utils.ViewUtils;
import com.pelvomex.xiaoniuandroid.view.NiuItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class InsuranceInvoiceActivity extends NiuBaseActivity implements
	View.OnClickListener{

	/**
	 * Request code that routes the picker's answer to the invoice-type branch of onActivityResult.
	 */
	private final static int REQUEST_CODE_INSURANCE_INVOICE_TYPE = 1;

	NiuItem invoiceRise, registAddress, registPhone,
			bankDeposit, bankAccount;
	NiuItem invoiceRequest;

	private List<DeskItem> insuranceInvoiceTypeList;
	/**
	 * Picker rows built from insuranceInvoiceTypeList. Each map holds dict_code and dict_name, the
	 * same keys onActivityResult reads back from the chosen item.
	 */
	ArrayList<HashMap> hashInsuranceInvoiceTypeList = new ArrayList<>();

	/*
	 * 发票类型
	 */
	String invoiceType;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_insurance_invoice);

		((TextView) findViewById(R.id.tv_edit)).setText("确定");

		invoiceRequest = (NiuItem) findViewById(R.id.invoiceRequest);
		invoiceRequest.setOnClickListener(this);

		findViewById(R.id.btn_edit_activity).setOnClickListener(this);
		findViewById(R.id.btn_back_activity).setOnClickListener(this);

		registAddress = (NiuItem) findViewById(R.id.registAddress);
		registPhone = (NiuItem) findViewById(R.id.registPhone);
		invoiceRise = (NiuItem) findViewById(R.id.invoiceRise);

		bankDeposit = (NiuItem) findViewById(R.id.bankDeposit);
		bankAccount = (NiuItem) findViewById(R.id.bankAccount);

		((TextView) findViewById(R.id.activity_title)).setText(getTitle());

		findViewById(R.id.btnPay).setOnClickListener(this);

		// The type list must be loaded here, before getHashInsuranceInvoiceTypeList reads it to
		// fill the picker rows.
		insuranceInvoiceTypeList = Utils.getInsuranceInvoiceType();

		getHashInsuranceInvoiceTypeList();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.invoiceRequest:

				NiuApplication.getInstance().getDictSelectedItemByData(this,
						true, "insuranceinvoice", hashInsuranceInvoiceTypeList,
						null, REQUEST_CODE_INSURANCE_INVOICE_TYPE);

				break;
			// The pay button and the title-bar confirm button both submit through doBack.
			case R.id.btnPay:
			case R.id.btn_edit_activity:

				doBack();

				break;
			case R.id.btn_back_activity:

				finish();

				break;
		}

	}

	/**
	 * @Title: getHashInsuranceInvoiceTypeList
	 * @Description: 得到发票类型数据集合
	 */
	private void getHashInsuranceInvoiceTypeList() {
		// Builds one map per DeskItem, in list order, with getCount stored as dict_code and
		// getName as dict_name. An empty list leaves the picker with no rows.
		for (int i = 0; i < insuranceInvoiceTypeList.size(); i++) {
			HashMap hash = new HashMap();
			hash.put("dict_code",
					insuranceInvoiceTypeList.get(i).getCount());
			hash.put("dict_name",
					insuranceInvoiceTypeList.get(i).getName());
			hashInsuranceInvoiceTypeList.add(hash);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case REQUEST_CODE_INSURANCE_INVOICE_TYPE:

					HashMap<String, Object> hashInsuranceInvoceName = (HashMap<String, Object>) data
							.getSerializableExtra("DICT_CHECKED_ITEM");
					invoiceRequest
							.setExtContent((String) hashInsuranceInvoceName
									.get("dict_name"));

					// The chosen code is kept for doBack, which stores it as the invoice type.
					invoiceType = (String) hashInsuranceInvoceName
							.get("dict_code");

					// Code 1031050 makes the registered address, phone, bank and account items
					// optional. Any other code marks all four as required.
					if (invoiceType.equals("1031050")) {
						registAddress.setMust(false);
						registPhone.setMust(false);
						bankDeposit.setMust(false);
						bankAccount.setMust(false);
					} else {
						registAddress.setMust(true);
						registPhone.setMust(true);
						bankDeposit.setMust(true);
						bankAccount.setMust(true);
					}
					break;
			}
		}
	}

	private void doBack() {
		// Nothing is returned until ViewUtils.doVerify passes. The details then go back in the
		// launching intent under the invoiceInfo key.
		if (ViewUtils.doVerify(InsuranceInvoiceActivity.this)) {
			InvoiceInfo invoiceInfo = new InvoiceInfo();
			invoiceInfo.setInvoiceType(invoiceType);
			invoiceInfo.setInvoiceTypeDesc(invoiceRequest.getExtContentText());
			invoiceInfo.setCompanyName(invoiceRise.getEditContent().toString().trim());
			invoiceInfo.setAddress(registAddress.getEditContent().toString().trim());
			invoiceInfo.setTel(registPhone.getEditContent().toString().trim());
			invoiceInfo.setBankAccount(bankAccount.getEditContent().toString().trim());
			invoiceInfo.setOpeningBank(bankDeposit.getEditContent().toString().trim());
			Intent intent = getIntent();
			intent.putExtra("invoiceInfo", invoiceInfo);
			setResult(RESULT_OK, intent);
			finish();
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
		}
	}

}
