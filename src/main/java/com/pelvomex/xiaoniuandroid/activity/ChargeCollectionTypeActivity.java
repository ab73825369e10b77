/*
 * Shows and changes the driver's charge-collection type. On creation it wires the views and
 * requests the driver's details (service 803). The reply reaches setResultJsonData, which stores
 * the type in chargeCollectinTypeId, and setChargeCollectionDate then renders it. Tapping the type
 * row opens a dictionary picker; onActivityResult stores the picked id, re-renders it and posts it
 * with service 7098. Tapping the description row either opens ChargeCollectionListActivity (owner
 * or car types) or finishes with RESULT_OK (order type). All of these read or write the shared
 * chargeCollectinTypeId field.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.application.NiuApplication;
import com.pelvomex.xiaoniuandroid.databridge.NiuDataParser;
import com.pelvomex.xiaoniuandroid.model.DriverChargeCollectionInfo;
import com.pelvomex.xiaoniuandroid.model.DriverInfo;
import com.pelvomex.xiaoniuandroid.network.NiuAsyncHttp;
import com.pelvomex.xiaoniuandroid.utils.Utils;
import com.pelvomex.xiaoniuandroid.utils.ViewUtils;
import com.pelvomex.xiaoniuandroid.view.NiuItem;

import java.util.HashMap;

public class ChargeCollectionTypeActivity extends NiuBaseActivity implements View.OnClickListener {
	NiuItem charge_collection_type;
	NiuItem charge_collection_type_desc;
	/**
	 * Passed to the dictionary picker and matched again in onActivityResult to recognise the
	 * picked type.
	 */
	private final int REQUEST_CODE_CHARGE_COLLECTION_TYPE = 1;
	/**
	 * Request code for ChargeCollectionListActivity; onActivityResult has no case for it, so that
	 * screen's result falls to default.
	 */
	private final int ACTIVITY_RESULT_CODE = 2;
	/**
	 * Null until the 803 reply or a picker result arrives; it is always compared against the
	 * DriverChargeCollectionInfo constants.
	 */
	String  chargeCollectinTypeId = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_charge_collection_type);
		initView();
	}
	private void initView(){
		charge_collection_type = (NiuItem)findViewById(R.id.charge_collection_type);
		charge_collection_type_desc= (NiuItem)findViewById(R.id.charge_collection_type_desc);
		TextView tv_title = (TextView)findViewById(R.id.activity_title);
		tv_title.setText(getTitle());
		TextView tv_edit = (TextView)findViewById(R.id.tv_edit);
		tv_edit.setText("保存");
		findViewById(R.id.back_text).setVisibility(View.GONE);
		findViewById(R.id.btn_back_activity).setOnClickListener(this);
		charge_collection_type.setOnClickListener(this);
		charge_collection_type_desc.setOnClickListener(this);
		findViewById(R.id.btn_edit_activity).setVisibility(View.GONE);
		// The request is asynchronous, so the rows are filled in later, in setResultJsonData, not
		// here.
		driverDetail();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.charge_collection_type: {
			// Asks for a pick from the "charge_collection_type" dictionary; the choice comes back
			// through onActivityResult under REQUEST_CODE_CHARGE_COLLECTION_TYPE.
			NiuApplication.getInstance()
			.getDictSelectedItem(this, true,"charge_collection_type","", REQUEST_CODE_CHARGE_COLLECTION_TYPE);
			break;
		}
		case R.id.charge_collection_type_desc: {
			// Owner and car types have a list of their own to edit, so they open the list screen
			// and expect a result.
			if(chargeCollectinTypeId.equals(DriverChargeCollectionInfo.ower_charge_collectioninfo)
					|| chargeCollectinTypeId.equals(DriverChargeCollectionInfo.car_charge_collectioninfo) ){
				Intent intent = new Intent(ChargeCollectionTypeActivity.this,ChargeCollectionListActivity.class);
			        intent.putExtra("chargeCollectionType", chargeCollectinTypeId);
			        startActivityForResult(intent,ACTIVITY_RESULT_CODE);
			        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
			}else if(chargeCollectinTypeId.equals(DriverChargeCollectionInfo.order_charge_collectioninfo)){
				Intent data = new Intent();
				setResult(RESULT_OK,data);
				finish();
			}
			break;
		}
		case R.id.btn_back_activity:
			this.finish();
			break;
		default:
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick leaves the current type and rows as they were.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_CHARGE_COLLECTION_TYPE: {
				@SuppressWarnings("unchecked")
				HashMap<String, Object> hashMap = (HashMap<String, Object>) data
						.getSerializableExtra("DICT_CHECKED_ITEM");
				// For a known type, setChargeCollectionDate below replaces this name with its own
				// fixed label.
				charge_collection_type.setExtContent((String) hashMap
						.get("dict_name"));
				chargeCollectinTypeId = (String) hashMap
						.get("dict_id");
				// The rows are re-rendered before the update is sent, and nothing waits for the
				// reply: 7098 falls to default in setResultJsonData.
				setChargeCollectionDate();
				driverChargeCollectionTypeUpd();
				break;
			}
			default:
				break;
			}
		}

	}
	private void setChargeCollectionDate(){
		// A null id and the no-collection id take the same path: the description row is hidden and
		// the type row is set to "无".
		if(chargeCollectinTypeId != null && !chargeCollectinTypeId.equals(DriverChargeCollectionInfo.no_charge_collectioninfo)){
			if(chargeCollectinTypeId.equals(DriverChargeCollectionInfo.ower_charge_collectioninfo)){	
				charge_collection_type_desc.setDesc("根据货主设定运费代收");
				charge_collection_type_desc.setVisibility(View.VISIBLE);
				charge_collection_type.setExtContent("货主代收");
				charge_collection_type_desc.setExtContent("货主代收");
			}else if(chargeCollectinTypeId.equals(DriverChargeCollectionInfo.car_charge_collectioninfo)){
				charge_collection_type_desc.setDesc("根据车辆设定运费代收");
				charge_collection_type_desc.setVisibility(View.VISIBLE);
				charge_collection_type.setExtContent("车辆代收");
				charge_collection_type_desc.setExtContent("车辆代收");
			}else if(chargeCollectinTypeId.equals(DriverChargeCollectionInfo.order_charge_collectioninfo)){
				charge_collection_type_desc.setDesc("订单代收");
				charge_collection_type_desc.setExtContent("前往订单/运单设定");
				charge_collection_type_desc.setVisibility(View.VISIBLE);
				charge_collection_type.setExtContent("订单代收");
			}
				
		}else{
				charge_collection_type_desc.setVisibility(View.GONE);
				charge_collection_type.setExtContent("无");
				
		}	
	}
	private void driverChargeCollectionTypeUpd(){
		NiuDataParser _niuDataParser = new NiuDataParser(7098);
		_niuDataParser.setData("driverID", NiuApplication.getInstance()
				.getUserInfo().getDriverID());
		// The no-collection id is never sent as itself; the server receives a null type instead.
		if(chargeCollectinTypeId.equals(DriverChargeCollectionInfo.no_charge_collectioninfo)){
			_niuDataParser.setData("chargeCollectionType", null);
		}else{
			_niuDataParser.setData("chargeCollectionType", chargeCollectinTypeId);
		}
		NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(7098, this);
		niuAsyncHttp.doCommunicate(_niuDataParser.getData());
	}
	private void driverDetail(){
		NiuDataParser _niuDataParser = new NiuDataParser(803);
		_niuDataParser.setData("driverID", NiuApplication.getInstance()
				.getUserInfo().getDriverID());
		NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(803, this);
		niuAsyncHttp.doCommunicate(_niuDataParser.getData());
	}
	    /**
	     * Receives a parsed reply together with the service number of the request that produced
	     * it.
	     */
	    public void setResultJsonData(JsonObject jsonObject, int nService) {
		JsonObject jsonBody = null;
		JsonObject jsonContent = null;
		if (jsonObject != null) {
		    jsonBody = (JsonObject) jsonObject.get("body");
		}
		// A code of zero or more counts as success. Anything else, including a missing body, goes
		// to alertMessage with that body.
		if ((jsonBody != null) && (jsonBody.get("code").getAsInt() >= 0)) {
		    // A JsonNull content leaves jsonContent null.
		    if (!(jsonBody.get("content") instanceof JsonNull)) {
			jsonContent = (JsonObject) jsonBody.get("content");
		    }
		    switch (nService) {
		    case 803:
			JsonObject jsonDriverInfo = (JsonObject) jsonContent.get("driverInfo");
			DriverInfo _driverInfo = (DriverInfo) Utils.getObjectFromJson(jsonDriverInfo, DriverInfo.class);
			// The stored type comes from the server's driverInfo object and replaces any earlier
			// value.
			chargeCollectinTypeId = _driverInfo.getChargeCollectionType();
				setChargeCollectionDate();
				
			break;
		    default:
			break;
		    }
		} else {
		    ViewUtils.alertMessage(this, jsonBody);
		}
	    }

}
