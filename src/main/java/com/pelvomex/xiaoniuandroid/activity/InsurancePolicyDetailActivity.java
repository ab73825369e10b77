/*
 * Shows one insurance policy and lets a user with the Q020290 permission pay for it. It uses three
 * requests keyed by service number: 4050 loads the details, 4060 fetches a payment URL and 4070
 * queries the payment outcome. Each request method puts the policy ID into a NiuDataParser and
 * hands it to a NiuAsyncHttp built with the same number and this activity, and setResultJsonData
 * branches on that number. A 4050 reply fills the model fields first, and addView then reads them
 * to fill the screen. A 4060 reply opens the URL in NewsActivity, the next onResume sends 4070,
 * and a successful 4070 reloads the details.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.databridge.NiuDataParser;
import com.pelvomex.xiaoniuandroid.model.AddressInfo;
import com.pelvomex.xiaoniuandroid.model.CargoInfo;
import com.pelvomex.xiaoniuandroid.model.CargoInsuranceRateInfo;
import com.pelvomex.xiaoniuandroid.model.CompanyInfo;
import com.pelvomex.xiaoniuandroid.model.InvoiceInfo;
import com.pelvomex.xiaoniuandroid.model.PolicyInfo;
import com.pelvomex.xiaoniuandroid.model.PolicyObjectInfo;
import com.pelvomex.xiaoniuandroid.network.NiuAsyncHttp;
import com.pelvomex.xiaoniuandroid.utils.DisplayUtils;
import com.pelvomex.xiaoniuandroid.utils.Utils;
import com.pelvomex.xiaoniuandroid.utils.ViewUtils;
import com.pelvomex.xiaoniuandroid.view.NiuItem;

import java.util.ArrayList;

public class InsurancePolicyDetailActivity extends NiuBaseActivity implements View.OnClickListener{
	/**
	 * Policy ID read from the launching intent in onCreate and sent as policyID in every request;
	 * it stays null if the extra is absent.
	 */
	String insurancePolicyID;
	PolicyObjectInfo applicantInfo;
	PolicyObjectInfo insurantInfo;
	AddressInfo startAddressInfo;
	AddressInfo destAddressInfo;
	/**
	 * The model fields here are replaced on each 4050 reply and read by addView; none of them
	 * holds data before the first reply arrives.
	 */
	ArrayList<CargoInfo> arrCargoInfos=null;
	InvoiceInfo invoiceInfo;
	CargoInsuranceRateInfo cargoInsuranceRateInfo;
	/**
	 * Status label whose text and background colour addView sets from policyStatus.
	 */
	TextView state;
	PolicyInfo policyInfo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_insurance_policy_detail);
		
		insurancePolicyID=(String) getIntent().getSerializableExtra("insurancePolicyID");
		// Only users with the Q020290 permission see the header edit text, relabelled as the pay
		// action; the pay button below uses the same check.
		if(Utils.isAuth("Q020290")){
			((TextView)this.findViewById(R.id.tv_edit)).setVisibility(View.VISIBLE);
			((TextView)this.findViewById(R.id.tv_edit)).setText("支付");
		}
		else
		{
			((TextView)this.findViewById(R.id.tv_edit)).setVisibility(View.GONE);
		}
		state=(TextView)this.findViewById(R.id.status);
		// Both the header edit button and btnPay start the payment request in onClick.
		findViewById(R.id.btn_edit_activity).setOnClickListener(this);
		findViewById(R.id.btn_back_activity).setOnClickListener(this);
		((TextView) findViewById(R.id.activity_title)).setText(this.getTitle());
		if(Utils.isAuth("Q020290")){
			findViewById(R.id.btnPay).setVisibility(View.VISIBLE);
		}
		else
		{
			findViewById(R.id.btnPay).setVisibility(View.GONE);
		}
		// The listener is set even when the button is hidden, because addView may show the button
		// again for a payable policy.
		findViewById(R.id.btnPay).setOnClickListener(this);
		
		// The details request goes out at creation, and the screen is filled only when its reply
		// reaches setResultJsonData.
		this.getInsurancePolicyDetails();

	}
	/**
	 * Stays false until the first onResume, so the resume that directly follows onCreate sends no
	 * payment query.
	 */
	private boolean isPaySuccess=false;
	
	@Override
	protected void onResume() {
		super.onResume();
		// returning from the payment page: query the payment result
		if(isPaySuccess)
		{
			this.getInsurancePolicyPayResult();
		}
		// After the first resume the flag stays true, so every later resume sends a 4070 query.
		// Trace: onCreate, then onResume (false, skipped, set true), then pay opens NewsActivity,
		// then back, then onResume (true) sends 4070.
		isPaySuccess=true;
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both ids fall through to the same 4060 request, whose reply opens the payment page.
		case R.id.btnPay:
		case R.id.btn_edit_activity:
		this.getInsurancePolicyPay();
			break;
		case R.id.btn_back_activity:
			this.finish();
			break;
		}
	}

	private void getInsurancePolicyDetails()
	{
		// The parser and the connection get the same service number, and setResultJsonData uses
		// that number to pick the branch for the reply.
		NiuDataParser niuDataParser = new NiuDataParser(4050);
		niuDataParser.setData("policyID", insurancePolicyID);
		NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(4050, this);
		niuAsyncHttp.doCommunicate(niuDataParser.getData());
	}
	
	/**
	 * Handles replies to all three requests. A body code of zero or more counts as success. A
	 * negative code shows the container and an alert built from the body. A successful reply whose
	 * content is JSON null does nothing, and a null resultData is ignored.
	 */
	public void setResultJsonData(JsonObject resultData,int nService)
	{
		if (resultData != null) {
			JsonObject jsonBody = (JsonObject) resultData.get("body");
			if (jsonBody.get("code").getAsInt()>= 0) {
				JsonObject jsonContent = null;
				// Content may be JSON null, which is not a JsonObject, so it is checked before the
				// cast.
				if(!(jsonBody.get("content") instanceof JsonNull)){
					jsonContent = (JsonObject) jsonBody.get("content");
				}
				
				if(jsonContent != null )
				{
					if(nService==4050)
					{
						// Every model field is assigned before addView runs, because addView reads
						// these fields rather than the JSON, so this order must be kept.
						this.applicantInfo = Utils.getObjectFromJson(
								jsonContent.get("applicantInfo"),
								PolicyObjectInfo.class);
						this.insurantInfo = Utils.getObjectFromJson(
								jsonContent.get("insurantInfo"),
								PolicyObjectInfo.class);
						this.startAddressInfo = Utils.getObjectFromJson(
								jsonContent.get("startAddressInfo"),
								AddressInfo.class);
						this.destAddressInfo = Utils.getObjectFromJson(
								jsonContent.get("destAddressInfo"),
								AddressInfo.class);
						this.arrCargoInfos = Utils.getListFromJson(
								jsonContent.getAsJsonArray("arrCargoInfo"),
								new TypeToken<ArrayList<CargoInfo>>(){}.getType());
						this.invoiceInfo = Utils.getObjectFromJson(
								jsonContent.get("invoiceInfo"),
								InvoiceInfo.class);
						this.cargoInsuranceRateInfo = Utils.getObjectFromJson(
								jsonContent.get("cargoInsuranceRateInfo"),
								CargoInsuranceRateInfo.class);
						
						this.addView(jsonContent);
					}
					else if(nService==4060){
						// The payment page opens in NewsActivity with the name extra set to
						// notitle; returning from it triggers the 4070 query in onResume.
						String payRequestUrl=jsonContent.get("payRequestUrl").getAsString();
						Intent mIntent = new Intent(this, NewsActivity.class);
						mIntent.putExtra("name", "notitle");
						mIntent.putExtra("url", payRequestUrl);
						this.startActivity(mIntent);
						this.overridePendingTransition(R.anim.slide_left_in,R.anim.slide_right_out);
					}
					else if(nService==4070){
						
						// The 4070 reply carries its own code and desc inside content. A code of
						// "0" reloads the details so the status label is refreshed, and desc is
						// shown as a toast in either case.
						if(jsonContent.get("code").getAsString().equals("0")){
							this.getInsurancePolicyDetails();
						}
						Utils.showToast(this, jsonContent.get("desc").getAsString());
					}
				}
				
			} else {
				findViewById(R.id.container).setVisibility(View.VISIBLE);
				ViewUtils.alertMessage(this, jsonBody);
			}
		}	
	}
	
    private void addView(JsonObject jsonContent){
    	// Each listed policyStatus sets the label text and colour; a value not listed leaves the
    	// label and the pay button as they were. Only 2942020 can show the pay button, and only
    	// with Q020290.
    	String policyStatus= jsonContent.get("policyStatus").getAsString();
    	if (policyStatus.equals("2942020")) {
    		findViewById(R.id.btnPay).setVisibility(Utils.isAuth("Q020290")?View.VISIBLE:View.GONE);
			state.setBackgroundColor(getResources().getColor(R.color.flag_yellow));
			state.setText("待支付");
		} else if(policyStatus.equals("2942010")) {
			state.setBackgroundColor(getResources().getColor(R.color.flag_blue_3));
			state.setText("待核保");
			findViewById(R.id.btnPay).setVisibility(View.GONE);
		} else if(policyStatus.equals("2942030")) {
			state.setBackgroundColor(getResources().getColor(R.color.flag_green_2));
			state.setText("已承保");
			findViewById(R.id.btnPay).setVisibility(View.GONE);
		} else if(policyStatus.equals("2942040")) {
			state.setBackgroundColor(getResources().getColor(R.color.flag_gray));
			state.setText("已退保");
			findViewById(R.id.btnPay).setVisibility(View.GONE);
		} else if(policyStatus.equals("2942050")) {
			state.setBackgroundColor(getResources().getColor(R.color.flag_red));
			state.setText("异常");
			findViewById(R.id.btnPay).setVisibility(View.GONE);
		}
    	((NiuItem)this.findViewById(R.id.tdPerson)).setExtContent(applicantInfo.getName());
    	// With no orgType, the certificate label and linkman row keep their layout defaults. A
    	// natural person gets the ID card label and the linkman row is hidden; any other type gets
    	// the credit code label and the linkman's name.
    	if(applicantInfo.getOrgType()!=null)
    	{
	    	if(applicantInfo.getOrgType().equals(CompanyInfo.natural_person))
	    	{
	    		((NiuItem)this.findViewById(R.id.socialCreditNumber)).setDesc("身份证号");
	    		((NiuItem)this.findViewById(R.id.linkMan)).setVisibility(View.GONE);
	    	}
	    	else
	    	{
	    		((NiuItem)this.findViewById(R.id.socialCreditNumber)).setDesc("统一社会信用号");
	    		((NiuItem)this.findViewById(R.id.linkMan)).setExtContent(applicantInfo.getLinkmanInfo().getName());
	    	}
    	}
    	((NiuItem)this.findViewById(R.id.socialCreditNumber)).setExtContent(applicantInfo.getCertificateNo()==null?"":applicantInfo.getCertificateNo());
    	((NiuItem)this.findViewById(R.id.phoneNum)).setExtContent(applicantInfo.getLinkmanInfo().getMobile());
    	((NiuItem)this.findViewById(R.id.city)).setExtContent(DisplayUtils.getCityShortName(applicantInfo.getLinkmanInfo().getAddressInfo().getCityName()));
    	((NiuItem)this.findViewById(R.id.emailMun)).setExtContent((applicantInfo.getLinkmanInfo().getMail()==null?"":applicantInfo.getLinkmanInfo().getMail()));
    	
    	((NiuItem)this.findViewById(R.id.btbPerson)).setExtContent(insurantInfo.getName());
    	// The insurant rows follow the same orgType rules. After them come the dispatch batch
    	// code, the start date, the start and destination addresses (short city name followed by
    	// the address) and the first cargo's name only, so arrCargoInfo must hold at least one
    	// entry.
    	if(insurantInfo.getOrgType()!=null)
    	{
	    	if(insurantInfo.getOrgType().equals(CompanyInfo.natural_person))
	    	{
	    		((NiuItem)this.findViewById(R.id.idNumber)).setDesc("身份证号");
	    		((NiuItem)this.findViewById(R.id.bdLinkMan)).setVisibility(View.GONE);
	    	}
	    	else
	    	{
	    		((NiuItem)this.findViewById(R.id.idNumber)).setDesc("统一社会信用号");
	    		((NiuItem)this.findViewById(R.id.bdLinkMan)).setExtContent(insurantInfo.getLinkmanInfo().getName());
	    	}
    	}
    	
    	((NiuItem)this.findViewById(R.id.bemailMun)).setExtContent((insurantInfo.getLinkmanInfo().getMail()==null?"":insurantInfo.getLinkmanInfo().getMail()));
    	((NiuItem)this.findViewById(R.id.idNumber)).setExtContent((insurantInfo.getCertificateNo()==null?"":insurantInfo.getCertificateNo()));
    	((NiuItem)this.findViewById(R.id.bphoneNum)).setExtContent(insurantInfo.getLinkmanInfo().getMobile());
    	((NiuItem)this.findViewById(R.id.address)).setExtContent(DisplayUtils.getCityShortName(insurantInfo.getLinkmanInfo().getAddressInfo().getCityName()));
    	((NiuItem)this.findViewById(R.id.dispatchCode)).setExtContent(jsonContent.get("dispatchBatchCode").getAsString());
    	((NiuItem)this.findViewById(R.id.startAddress)).setExtContent(DisplayUtils.getCityShortName(startAddressInfo.getCityName())+startAddressInfo.getAddress());
    	((NiuItem)this.findViewById(R.id.startTime)).setExtContent(jsonContent.get("startDate").getAsString());
    	((NiuItem)this.findViewById(R.id.endAddress)).setExtContent(DisplayUtils.getCityShortName(destAddressInfo.getCityName())+destAddressInfo.getAddress());
    	((NiuItem)this.findViewById(R.id.goodsName)).setExtContent(arrCargoInfos.get(0).getCargoName());
    	
    	// Product 4001000 shows the premium rate and declared cargo value rows, and any other
    	// product hides them. The premium is shown in both cases with 元 appended, for example
    	// totalActualPremium 120.5 shows as 120.5元.
    	if(jsonContent.get("insuranceProduct").getAsString().equals("4001000"))
    	{
    		((NiuItem)this.findViewById(R.id.rate)).setVisibility(View.VISIBLE);
	    	((NiuItem)this.findViewById(R.id.eclarationdValue)).setVisibility(View.VISIBLE);
	    	((NiuItem)this.findViewById(R.id.rate)).setExtContent(cargoInsuranceRateInfo.getPremiumRate());
	    	((NiuItem)this.findViewById(R.id.eclarationdValue)).setExtContent(jsonContent.get("cargoValue").getAsString()+"元");
	    	((NiuItem)this.findViewById(R.id.premium)).setExtContent(jsonContent.get("totalActualPremium").getAsString()+"元");
    	}
    	else
    	{
    		((NiuItem)this.findViewById(R.id.rate)).setVisibility(View.GONE);
	    	((NiuItem)this.findViewById(R.id.eclarationdValue)).setVisibility(View.GONE);
	    	((NiuItem)this.findViewById(R.id.premium)).setExtContent(jsonContent.get("totalActualPremium").getAsString()+"元");
	    	
    	}
    	
        ((NiuItem)this.findViewById(R.id.invoiceRequest)).setExtContent(invoiceInfo.getInvoiceTypeDesc()!=null?"":invoiceInfo.getInvoiceTypeDesc());
    	((NiuItem)this.findViewById(R.id.invoiceRise)).setExtContent((invoiceInfo.getCompanyName()!=null?"":invoiceInfo.getCompanyName()));
    	((NiuItem)this.findViewById(R.id.registAddress)).setExtContent(invoiceInfo.getTel()!=null?"":invoiceInfo.getTel());
    	((NiuItem)this.findViewById(R.id.registPhone)).setExtContent((invoiceInfo.getCompanyName()!=null?"":invoiceInfo.getCompanyName()));
    	((NiuItem)this.findViewById(R.id.bankDeposit)).setExtContent((invoiceInfo.getOpeningBank()!=null?"":invoiceInfo.getOpeningBank()));
    	((NiuItem)this.findViewById(R.id.bankAccount)).setExtContent((invoiceInfo.getBankAccount()!=null?"":invoiceInfo.getBankAccount()));
    	
    	((NiuItem)this.findViewById(R.id.invoiceRequest)).setExtContent(invoiceInfo.getInvoiceTypeDesc()==null?"":invoiceInfo.getInvoiceTypeDesc()); 	
    	((NiuItem)this.findViewById(R.id.invoiceRise)).setExtContent((invoiceInfo.getCompanyName()!=null?invoiceInfo.getCompanyName():"")); 	
    	((NiuItem)this.findViewById(R.id.registAddress)).setExtContent((invoiceInfo.getAddress()!=null?invoiceInfo.getAddress():""));
    	((NiuItem)this.findViewById(R.id.registPhone)).setExtContent((invoiceInfo.getTel()!=null?invoiceInfo.getTel():"")); 	
    	((NiuItem)this.findViewById(R.id.bankDeposit)).setExtContent((invoiceInfo.getOpeningBank()!=null?invoiceInfo.getOpeningBank():""));
    	((NiuItem)this.findViewById(R.id.bankAccount)).setExtContent((invoiceInfo.getBankAccount()!=null?invoiceInfo.getBankAccount():""));
    }

	/**
	 * Sends 4060 for the payment URL on each tap, with no check of the current policy status.
	 */
	private void getInsurancePolicyPay() {
		NiuDataParser niuDataParser = new NiuDataParser(4060);
		niuDataParser.setData("policyID", insurancePolicyID);
		NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(4060, this);
		niuAsyncHttp.doCommunicate(niuDataParser.getData());
	}
	/**
	 * Sends 4070 to query the payment outcome; it is called only from onResume.
	 */
	private void getInsurancePolicyPayResult(){
		NiuDataParser niuDataParser = new NiuDataParser(4070);
		niuDataParser.setData("policyID", insurancePolicyID);
		NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(4070, this);
		niuAsyncHttp.doCommunicate(niuDataParser.getData());
	}
}
