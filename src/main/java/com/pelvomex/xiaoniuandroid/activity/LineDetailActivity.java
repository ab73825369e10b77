/*
 * Shows the details of one logistics line fetched from the server by the "lineID" intent extra.
 * The user can start an order on that line or, if the logged-in user owns it, edit it. onCreate
 * binds the views and sends a service-304 request through NiuAsyncHttp. setResultJsonData handles
 * the JSON reply: it parses a LineInfo into _linedetail, chooses which button to show, fills the
 * screen through pullDataToView and then runs eventTrigger. When the edit screen returns result
 * code 1, the content is hidden, the same request is repeated, and the static isUpload flag makes
 * the back button report RESULT_OK.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.application.NiuApplication;
import com.pelvomex.xiaoniuandroid.databridge.NiuDataParser;
import com.pelvomex.xiaoniuandroid.model.CompanyInfo;
import com.pelvomex.xiaoniuandroid.model.DeliveryModeInfo;
import com.pelvomex.xiaoniuandroid.model.LineInfo;
import com.pelvomex.xiaoniuandroid.model.UserInfo;
import com.pelvomex.xiaoniuandroid.network.NiuAsyncHttp;
import com.pelvomex.xiaoniuandroid.utils.DisplayUtils;
import com.pelvomex.xiaoniuandroid.utils.Utils;
import com.pelvomex.xiaoniuandroid.utils.ViewUtils;
import com.pelvomex.xiaoniuandroid.view.NiuItem;

public class LineDetailActivity extends NiuBaseActivity implements
		View.OnClickListener {
	public static final int RESULT_UPLOAD_CODE = 0;
	private NiuDataParser _niuDataParser = null;
	/**
	 * Stays null until a reply parses successfully; pullDataToView does nothing while it is null,
	 * and both button handlers pass it on as an intent extra.
	 */
	private LineInfo _linedetail =null;
	private Button btnGo;
	private Button btnModify;
	private NiuItem niCarrierCompany, niCarrierLinkman, niLogisticLine,
			niTransportMode, niExpressType, niDeliveryMode, niETA,
			niHeavyCargo, niLightCargo, niHeavyLightCargo;
	private TextView niMark; 
	private boolean isOpen = true;
	/**
	 * Static, so it is shared by every instance of this activity; it is set when an edit returns
	 * result code 1.
	 */
	public static boolean isUpload=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_line_detail);
		TextView activity_title = (TextView) findViewById(R.id.activity_title);
		activity_title.setText(getTitle());
		View btn_back_activity = findViewById(R.id.btn_back_activity);
		btn_back_activity.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// After an edit has been saved, the caller gets RESULT_OK; otherwise no result is
				// set and the caller sees the default cancelled result.
				if(isUpload){
					setResult(Activity.RESULT_OK, new Intent());
				}
				finish();
				overridePendingTransition(R.anim.slide_left_in,
						R.anim.slide_right_out);
			}
		});
		initView();
		// The parser and the HTTP call use the same service code, 304; the request carries only
		// the lineID from the launching intent.
		_niuDataParser = new NiuDataParser(304);
		_niuDataParser.setData("lineID",
				(String) getIntent().getStringExtra("lineID"));
		NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(304, this);
		niuAsyncHttp.doCommunicate(_niuDataParser.getData());
	}

	private void initView() {
		niCarrierCompany = (NiuItem) findViewById(R.id.niCarrierCompany);
		niCarrierLinkman = (NiuItem) findViewById(R.id.niCarrierLinkman);
		niLogisticLine = (NiuItem) findViewById(R.id.niLogisticLine);
		niTransportMode = (NiuItem) findViewById(R.id.niTransportMode);
		niExpressType = (NiuItem) findViewById(R.id.niExpressType);
		niDeliveryMode = (NiuItem) findViewById(R.id.niDeliveryMode);
		niETA = (NiuItem) findViewById(R.id.niETA);
		niHeavyCargo = (NiuItem) findViewById(R.id.niHeavyCargo);
		niLightCargo = (NiuItem) findViewById(R.id.niLightCargo);
		niHeavyLightCargo = (NiuItem) findViewById(R.id.niHeavyLightCargo);
		niMark = (TextView) findViewById(R.id.niMark);
		btnGo = (Button) findViewById(R.id.btnGo);
		btnModify = (Button) findViewById(R.id.btnModify);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Branches on the result code, not the request code: only a result of 1 triggers a reload,
		// and any other result is ignored.
		switch (resultCode) {
			case 1:
				isUpload=true;
				_niuDataParser = new NiuDataParser(304);
				_niuDataParser.setData("lineID",(String) getIntent().getStringExtra("lineID"));
				// Hides the content until the reloaded data arrives; pullDataToView makes it
				// visible again.
				findViewById(R.id.container).setVisibility(View.GONE);
				NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(304, this);
				niuAsyncHttp.doCommunicate(_niuDataParser.getData());
				break;
		}
	}
	/*
	 * 显示数据到界面
	 */
	private void pullDataToView() {
		if (_linedetail != null) {
			findViewById(R.id.container).setVisibility(View.VISIBLE);
			 
			// With no logged-in user the company row keeps its layout visibility and only a debug
			// log is written.
			UserInfo	userInfo= ((NiuApplication)getApplication()).getUserInfo();
			if(userInfo==null){
				Log.d("error","errorororor");
			}else{
				// The carrier company row is hidden only when the logged-in user's organisation
				// type matches natural_person, ignoring case.
				if (!userInfo.getCompanyInfo().getOrgType().equalsIgnoreCase(CompanyInfo.natural_person)) 				{
				niCarrierCompany.setVisibility(View.VISIBLE);
			} else {
				niCarrierCompany.setVisibility(View.GONE);
			}
			} 
			
			// The company and contact rows are filled only when the line carries owner info;
			// otherwise they keep whatever they showed before.
			if (_linedetail.getUserAbstractInfo() != null) {
			niCarrierCompany.setContents(_linedetail.getUserAbstractInfo()
													.getCompanyAbstractInfo().getCompanyName());
			niCarrierLinkman.setContents(_linedetail.getUserAbstractInfo()
					.getUserName());
			niCarrierLinkman
					.setExtContentPhoneNumber(_linedetail.getUserAbstractInfo()
																.getMobile());
			}
			// Shows the route as two short city names joined by an arrow, for example "A -> B".
			niLogisticLine.setContents(DisplayUtils
					.getCityShortName(_linedetail.getDeliveryCity())
					+ " -> "
					+ DisplayUtils.getCityShortName(_linedetail
							.getDestinationCity()));
			/** 运输方式 */
			String transportTypeDesc = _linedetail.getTransportModeDesc();
			niTransportMode.setContents(transportTypeDesc);
			/** 快递类别 */
			String agingTypeDesc=_linedetail.getAgingTypeDesc();
			niExpressType.setContents(agingTypeDesc);
			/** 交货方式 */
			StringBuffer arrDeliveryModeInfo=new StringBuffer();
			// Joins the mode descriptions with " | " but adds no separator after the last one, so
			// modes X, Y, Z give "X | Y | Z" and an empty list gives "".
			for(int i=0;i<_linedetail.getArrDeliveryModeInfo().size();i++){
				arrDeliveryModeInfo.append(((DeliveryModeInfo) _linedetail.getArrDeliveryModeInfo().get(i))
															.getDeliveryModeDesc());
				if(i!=_linedetail.getArrDeliveryModeInfo().size()-1){
					arrDeliveryModeInfo.append(" | ");
				}
			}
			niDeliveryMode.setContents(arrDeliveryModeInfo.toString());
			/** 计划到达时间 */
			niETA.setExtContent(_linedetail.getPlanDateDesc());
			/** 重货运价 */
			if (_linedetail.getHeavyPrice().doubleValue() == 0) {
				niHeavyCargo.setExtContent("面议");
			} else {
				niHeavyCargo.setExtContentMoney(DisplayUtils
						.getDecimalFormatStrDisplay(_linedetail.getHeavyPrice()));
			}
			/** 轻货运价 */
			if (_linedetail.getLightPrice().doubleValue() == 0) {
				niLightCargo.setExtContent("面议");
			} else {
				niLightCargo.setExtContentMoney(DisplayUtils
						.getDecimalFormatStrDisplay(_linedetail.getLightPrice()));
			}
			/** 重轻货运价 */
			if (_linedetail.getDeadweightPrice().doubleValue() == 0) {
				niHeavyLightCargo.setExtContent("面议");
			} else {
				niHeavyLightCargo
						.setExtContentMoney(DisplayUtils
								.getDecimalFormatStrDisplay(_linedetail
										.getDeadweightPrice()));
			}
			// A null or empty description becomes "" so the view never shows the text "null".
			niMark.setText(TextUtils.isEmpty(_linedetail.getDesc())?"":_linedetail.getDesc());
		}
	}

	/**
	 * Expects a reply shaped as {"body": {"code": int, "content": object or JsonNull}}. A code of
	 * 0 or more counts as success; a missing reply or body goes to the alert branch.
	 */
	public void setResultJsonData(JsonObject resultData) {
		JsonObject jsonBody = (resultData != null) ? (JsonObject) resultData
				.get("body") : null;
		if (jsonBody != null && jsonBody.get("code").getAsInt()>=0) {
			JsonObject jsonContent=null;
			// A JsonNull content is turned into null before conversion, because casting JsonNull
			// to JsonObject would throw.
			jsonContent = (jsonBody.get("content") instanceof JsonNull) ? null: (JsonObject) jsonBody.get("content");
			_linedetail=(LineInfo)Utils .getObjectFromJson(jsonContent,LineInfo.class);
			// Returning here also skips attaching the button listeners, so the buttons stay inert
			// when the content cannot be parsed.
			if(_linedetail==null) return;
			
			String loginUserInfoID=((NiuApplication) getApplication()).getUserInfo().getUserID();
			String nowLineInfoID=null;
			if(_linedetail.getUserAbstractInfo()!=null){
				nowLineInfoID=_linedetail.getUserAbstractInfo().getUserID();
			}
			
			// Compares the logged-in user ID and the line owner ID after trimming. Equal IDs show
			// Modify and hide Go; different IDs do the reverse; if either ID is empty, both
			// buttons keep their layout visibility.
			if(!TextUtils.isEmpty(loginUserInfoID)&&!TextUtils.isEmpty(nowLineInfoID)){
				if(loginUserInfoID.trim().equals(nowLineInfoID.trim())){
					btnModify.setVisibility(View.VISIBLE);
					btnGo.setVisibility(View.GONE);
				}else{
					btnModify.setVisibility(View.GONE);
					btnGo.setVisibility(View.VISIBLE);
				}
			}
			
			pullDataToView();
			eventTrigger();
		} else {
			// jsonBody may be null here when the reply itself was null.
			ViewUtils.alertMessage(this, jsonBody);
		}
		// Listeners are attached on both the success and the failure path, and again on every
		// reload.
		btnGo.setOnClickListener(this);
		btnModify.setOnClickListener(this);
		Log.i("LineDetailActivity", "setResultJsonData has been triggered.");
	}

	/**
	 * When the activity was started with EVENT_TRIGGER "ADD_ORDER" (case ignored), it opens order
	 * creation with the same extras as the Go button. This runs after each successful load,
	 * including the reload that follows an edit.
	 */
	private void eventTrigger() {
		String strEvent = getIntent().getStringExtra("EVENT_TRIGGER");
		if (TextUtils.isEmpty(strEvent)) {
			return;
		}

		if (strEvent.equalsIgnoreCase("ADD_ORDER")) {
			Intent intent = new Intent(LineDetailActivity.this,OrderAddActivity.class);
			intent.putExtra("lineInfo", _linedetail);
			intent.putExtra("Type", "orderCreUpd");
			intent.putExtra("Entrance", "Line");
			startActivity(intent);
			overridePendingTransition(R.anim.slide_right_in,
					R.anim.slide_left_out);
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent=null;
		switch (v.getId()) {
			case R.id.btnGo:/*发货*/
			 	intent = new Intent(LineDetailActivity.this,OrderAddActivity.class);
				intent.putExtra("lineInfo", _linedetail);
				intent.putExtra("Type", "orderCreUpd"); 
				intent.putExtra("Entrance", "Line");
				startActivity(intent);
				overridePendingTransition(R.anim.slide_right_in,R.anim.slide_left_out);
				break;
			case R.id.btnModify:/*修改线路*/
				 intent=new Intent(LineDetailActivity.this,LineAddActivity.class);
				 intent.putExtra("LineInfo", _linedetail);
				 // Request code 1 for the edit screen; onActivityResult reloads only when that
				 // screen returns result code 1.
				 startActivityForResult(intent, 1);
				 overridePendingTransition(R.anim.slide_down_in, R.anim.slide_none);
				 break; 
			default:
				break;
		}
	}
}
