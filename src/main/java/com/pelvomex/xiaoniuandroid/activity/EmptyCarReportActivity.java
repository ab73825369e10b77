/*
 * Shows the latest empty-vehicle report of one vehicle, which is passed in as the "VehicleInfo"
 * extra. onCreate binds views and click handlers first, then getDate sends service request 6030.
 * The reply comes back through setResultJsonData, which fills the summary row or switches to the
 * empty view. Tapping the add button or the summary row opens the add or detail activity with
 * request code ACTIVITY_RESULT_CODE, and onActivityResult reloads on RESULT_OK so the screen
 * reflects a saved change.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.databridge.NiuDataParser;
import com.pelvomex.xiaoniuandroid.model.VehicleInfo2;
import com.pelvomex.xiaoniuandroid.model.VehicleQueueInfo;
import com.pelvomex.xiaoniuandroid.network.NiuAsyncHttp;
import com.pelvomex.xiaoniuandroid.utils.DisplayUtils;
import com.pelvomex.xiaoniuandroid.utils.Utils;
import com.pelvomex.xiaoniuandroid.utils.ViewUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * 我的空车上报界面
 */
public class EmptyCarReportActivity extends NiuBaseActivity {
	/**
	 * Read from the launching intent in initDate; getDate and both click handlers use it, so the
	 * activity needs this extra to be present.
	 */
	private VehicleInfo2 _vehicleInfo=null;
	/**
	 * Request code for both child activities; onActivityResult matches it as the literal 1.
	 */
	static	 final public int ACTIVITY_RESULT_CODE = 1;
	LinearLayout 	btn_add_activity;
	TextView vehicleCode,tvState,tvCity,tvTime;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_empty_car_report);
		// initDate must run before getDate, because getDate reads _vehicleInfo and its reply
		// writes into the TextViews bound in initDate.
		initDate();
		getDate();
	}
	private void initDate(){
		_vehicleInfo =(VehicleInfo2) getIntent().getSerializableExtra("VehicleInfo");
		((TextView) findViewById(R.id.activity_title)).setText("空车上报");
		btn_add_activity =(LinearLayout)findViewById(R.id.btn_add_activity);
		vehicleCode =(TextView) findViewById(R.id.vehicleCode);
		tvState =(TextView) findViewById(R.id.tvState);
		tvCity =(TextView) findViewById(R.id.tvCity);
		tvTime =(TextView) findViewById(R.id.tvTime);
		btn_add_activity.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent= new Intent(EmptyCarReportActivity.this,EmptyCarReportAddActivity.class);
				intent.putExtra("VehicleInfo",_vehicleInfo);
				startActivityForResult(intent, ACTIVITY_RESULT_CODE);
				overridePendingTransition(R.anim.slide_down_in, R.anim.slide_none);
			}
		});
		findViewById(R.id.rlContent).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(EmptyCarReportActivity.this,EmptyCarReportDetailActivity.class);
				intent.putExtra("VehicleInfo",_vehicleInfo);
				startActivityForResult(intent, ACTIVITY_RESULT_CODE);
				overridePendingTransition(R.anim.slide_down_in, R.anim.slide_none);
			}
		});
		findViewById(R.id.btn_back_activity).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.btn_search_activity).setVisibility(View.GONE);
	}
	/**
	 * 获取车辆的空车上报信息
	 */
	private void getDate(){
		// The same service number goes to the parser and the HTTP sender; setResultJsonData
		// receives it back as nService and handles only 6030.
		NiuDataParser _niuDataParser = new NiuDataParser(6030);
		NiuAsyncHttp _niuAsyncHttp = new NiuAsyncHttp(6030,this);
		_niuDataParser.setData("vehicleID",_vehicleInfo.getVehicleID());
		// Page 0 with size 1 asks for only one record, so the reply is rendered from element 0.
		_niuDataParser.setData("pageIndex",0);
		_niuDataParser.setData("pageSize",1);
		_niuAsyncHttp.doCommunicate(_niuDataParser.getData());
	}
	public void setResultJsonData(JsonObject resultData, int nService)
	{
		JsonObject jsonBody = resultData != null ? resultData.getAsJsonObject("body") : null;
		// A missing body or a negative code counts as failure: the empty view with the add button
		// is shown and the body is passed to ViewUtils.alertMessage.
		if (jsonBody == null || jsonBody.get("code").getAsInt() < 0){
			showEmptyView();
			ViewUtils.alertMessage(this, jsonBody);
			return;
		}
		JsonObject jsonContent = jsonBody.getAsJsonObject("content");
		switch (nService)
		{
			case 6030:
				// A JSON null list means no report yet, handled the same way as an empty list
				// below.
				if(jsonContent.get("arrVehicleQueueInfo") instanceof JsonNull){
					showEmptyView();
				}else {
					JsonArray jsonArray = jsonContent.getAsJsonArray("arrVehicleQueueInfo");
					Type type = new TypeToken<ArrayList<VehicleQueueInfo>>() {
					}.getType();
					ArrayList<VehicleQueueInfo> resultListData = Utils.getListFromJson(
							jsonArray, type);
					if (resultListData != null && resultListData.size() > 0) {
						// With a record present the add button is hidden, so the screen shows
						// either one report or the add entry, never both.
						findViewById(R.id.btn_add_activity).setVisibility(View.GONE);
						findViewById(R.id.rlContent).setVisibility(View.VISIBLE);
						findViewById(R.id.noDataTxt).setVisibility(View.GONE);
						String strCity = "";
						String strTime = "";
						String vehicleNo = TextUtils.isEmpty(resultListData.get(0).getVehicleCode()) ? "" : resultListData.get(0).getVehicleCode();
						vehicleCode.setText(vehicleNo);
						if (resultListData.get(0).getPlanDeliveryAddressInfo() != null) {
							if (!TextUtils.isEmpty(resultListData.get(0).getPlanDeliveryAddressInfo().getCityShortName())) {
								// Cities are joined as "departure~destination"; with only a
								// departure the text ends in "~", and with only a destination it
								// has no separator.
								strCity = strCity + DisplayUtils.getCityShortName(resultListData.get(0).getPlanDeliveryAddressInfo().getCityShortName()) + "~";
							}
						}
						if (resultListData.get(0).getDestinationAddressInfo() != null) {
							if (!TextUtils.isEmpty(resultListData.get(0).getDestinationAddressInfo().getCityShortName())) {
								strCity = strCity + DisplayUtils.getCityShortName(resultListData.get(0).getDestinationAddressInfo().getCityShortName());
							}
						}
						tvCity.setText(strCity);
						if(!TextUtils.isEmpty(resultListData.get(0).getPlanDeliveryDate())){
							// Times are joined the same way, start then "~" then end, so a missing
							// end leaves a trailing "~".
							strTime= strTime+resultListData.get(0).getPlanDeliveryDate()+"~";
						}
						if(!TextUtils.isEmpty(resultListData.get(0).getValidEndTime())){
							strTime=strTime+resultListData.get(0).getValidEndTime();
						}
						tvTime.setText(strTime);
						if(!TextUtils.isEmpty(resultListData.get(0).getQueueStatus())){
							tvState.setVisibility(View.VISIBLE);
							// Each of three known status codes picks a label and a flag color; any
							// other non-empty code keeps the badge visible with its previous text
							// and color.
							if(resultListData.get(0).getQueueStatus().equals("2998010")){
								tvState.setText("排队中");
								tvState.setBackgroundColor(getResources().getColor(R.color.flag_yellow));
							}else if(resultListData.get(0).getQueueStatus().equals("2998020")){
								tvState.setText("已调配");
								tvState.setBackgroundColor(getResources().getColor(R.color.flag_green));
							}else if(resultListData.get(0).getQueueStatus().equals("2998030")){
								tvState.setText("已失效");
								tvState.setBackgroundColor(getResources().getColor(R.color.flag_gray));
							}
						}else {
							tvState.setVisibility(View.GONE);
						}
					}else {
						showEmptyView();
					}
				}
				break;
			default:
				break;
		}
	}
	private void showEmptyView(){
		findViewById(R.id.rlContent).setVisibility(View.GONE);
		findViewById(R.id.noDataTxt).setVisibility(View.VISIBLE);
		findViewById(R.id.btn_add_activity).setVisibility(View.VISIBLE);
	}
	/**
	 * 从add(详情)返回
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The add screen sets RESULT_OK only after a successful save; any other result code leaves
		// this screen unchanged.
		if(resultCode==RESULT_OK){
		switch (requestCode) {
			case 1:
				getDate();
				break;
			default:
				break;
		}
	}
	}
}
