/*
 * Form for creating or editing one empty-vehicle report for the vehicle passed as "VehicleInfo".
 * When a "vehicleQueueInfo" extra is also present, initDate prefills the fields from it and doPost
 * sends service 6090; otherwise the form starts blank and 6080 is sent. City fields are chosen
 * through NiuApplication.getCity, and the result returns via onActivityResult, which stores the
 * display name as contents and the city code as the view tag. On submit, doPost validates, creates
 * _niuDataParser, lets addParams fill it from the views and sends it; a successful reply in
 * setResultJsonData returns RESULT_OK to the caller.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.application.NiuApplication;
import com.pelvomex.xiaoniuandroid.databridge.NiuDataParser;
import com.pelvomex.xiaoniuandroid.model.AddressInfo;
import com.pelvomex.xiaoniuandroid.model.VehicleInfo2;
import com.pelvomex.xiaoniuandroid.model.VehicleQueueInfo;
import com.pelvomex.xiaoniuandroid.network.NiuAsyncHttp;
import com.pelvomex.xiaoniuandroid.utils.DateUtils;
import com.pelvomex.xiaoniuandroid.utils.DisplayUtils;
import com.pelvomex.xiaoniuandroid.utils.SelectDateTimePopWin;
import com.pelvomex.xiaoniuandroid.utils.Utils;
import com.pelvomex.xiaoniuandroid.utils.ViewUtils;
import com.pelvomex.xiaoniuandroid.view.NiuItem;

import java.text.ParseException;

/**
 * 新增\修改空车上报
 */
public class EmptyCarReportAddActivity extends NiuBaseActivity implements View.OnClickListener {
	EditText Desc;
	NiuItem		tonnage, departureAddress, destinationAddress, startTime, endTime;
	/**
	 * Recreated in doPost on each submit with the service number chosen there; addParams writes
	 * into it, so it must be set before addParams runs.
	 */
	NiuDataParser	_niuDataParser;
	// 始发地城市
	private final int	REQUEST_CODE_CITY_DEPARTURE = 1;
	// 目的地城市
	private final int	REQUEST_CODE_CITY_DESTINATION = 2;
	Button btnCarReport;
	ImageView carReportState;
	/**
	 * Whether the report accepts adjustment: true for a new report, overwritten from
	 * vehicleQueueInfo in edit mode, and flipped by the carReportState toggle, whose image is kept
	 * in step.
	 */
	boolean	allowAdjust=true;
	private VehicleInfo2 _vehicleInfo=null;//经过车辆信息
	/**
	 * Non-null only in edit mode; besides prefilling, it decides between service 6090 and 6080 in
	 * doPost.
	 */
	VehicleQueueInfo vehicleQueueInfo=null;//修改上报信息
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_empty_car_report_add);
		_vehicleInfo=(VehicleInfo2)getIntent().getSerializableExtra("VehicleInfo");
		if(getIntent().getSerializableExtra("vehicleQueueInfo")!=null) {
			vehicleQueueInfo = (VehicleQueueInfo) getIntent().getSerializableExtra("vehicleQueueInfo");
		}
		// Views must be bound before initDate writes into them.
		initView();
		if(vehicleQueueInfo!=null){
			initDate();
		}
	}

	private void initView() {
		((TextView) findViewById(R.id.activity_title)).setText("空车上报");
		View btn_cancel_activity=findViewById(R.id.btn_back_activity);
		btn_cancel_activity.setOnClickListener(this);
		View btn_save_activity=findViewById(R.id.btn_ok_activity);
		btn_save_activity.setOnClickListener(this);
		Desc=(EditText) findViewById(R.id.Desc);
		tonnage=(NiuItem) findViewById(R.id.tonnage);
		departureAddress=(NiuItem) findViewById(R.id.departureAddress);
		departureAddress.setOnClickListener(this);
		destinationAddress=(NiuItem) findViewById(R.id.destinationAddress);
		destinationAddress.setOnClickListener(this);
		btnCarReport=(Button) findViewById(R.id.btnCarReport);
		btnCarReport.setOnClickListener(this);
		
		startTime=(NiuItem) findViewById(R.id.startTime);
		startTime.setOnClickListener(this);
		endTime=(NiuItem) findViewById(R.id.endTime);
		endTime.setOnClickListener(this);
			
		carReportState=(ImageView) findViewById(R.id.carReportState);
		carReportState.setOnClickListener(this);
	}
	/**
	 * 初始化数据
	 */
	private void initDate(){
		if(vehicleQueueInfo.getPlanDeliveryAddressInfo() != null)
		{
			if (!TextUtils.isEmpty(vehicleQueueInfo.getPlanDeliveryAddressInfo().getCityShortName()))
			{
				departureAddress.setContents(DisplayUtils.getCityShortName(vehicleQueueInfo.getPlanDeliveryAddressInfo().getCityShortName().toString()));
				// The tag holds the city code that addParams later sends, while the contents hold
				// only the short display name.
				departureAddress.setTag(vehicleQueueInfo.getPlanDeliveryAddressInfo().getCityCode());
			}
		}
		if(vehicleQueueInfo.getDestinationAddressInfo() != null)
		{
			if (!TextUtils.isEmpty(vehicleQueueInfo.getDestinationAddressInfo().getCityShortName()))
			{
				destinationAddress.setContents(DisplayUtils.getCityShortName(vehicleQueueInfo.getDestinationAddressInfo().getCityShortName().toString()));
				destinationAddress.setTag(vehicleQueueInfo.getDestinationAddressInfo().getCityCode());
			}
		}
		if(!TextUtils.isEmpty(vehicleQueueInfo.getEmptyTonnage())){
			tonnage.setEditContent(vehicleQueueInfo.getEmptyTonnage());
		}
		// A null acceptAdjust counts as false, so the toggle shows off.
		if (vehicleQueueInfo.getAcceptAdjust() != null && vehicleQueueInfo.getAcceptAdjust()==true) {
			allowAdjust = true;
			carReportState.setImageResource(R.drawable.btn_boolean_true);
		} else {
			allowAdjust = false;
			carReportState.setImageResource(R.drawable.btn_boolean_false);
		}
		if(!TextUtils.isEmpty(vehicleQueueInfo.getPlanDeliveryDate())){
			// Stored dates are reformatted by DateUtils.getDateYYMMDDHHMM before display;
			// addParams later appends ":00" to whatever text is shown.
			startTime.setExtContent(DateUtils.getDateYYMMDDHHMM(vehicleQueueInfo.getPlanDeliveryDate()));
		}
		if(!TextUtils.isEmpty(vehicleQueueInfo.getValidEndTime())){
			endTime.setExtContent(DateUtils.getDateYYMMDDHHMM(vehicleQueueInfo.getValidEndTime()));
		}
		if(!TextUtils.isEmpty(vehicleQueueInfo.getRemark())){
			Desc.setText(vehicleQueueInfo.getRemark());
		}
		Desc.setLayerType(View.LAYER_TYPE_HARDWARE,null);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId())
		{
			case R.id.departureAddress:
				((NiuApplication) getApplication()).getCity(EmptyCarReportAddActivity.this, 3, REQUEST_CODE_CITY_DEPARTURE);
				break;
			case R.id.destinationAddress:
				((NiuApplication) getApplication()).getCity(EmptyCarReportAddActivity.this, 3, REQUEST_CODE_CITY_DESTINATION);
				break;
			case R.id.carReportState:
				if (allowAdjust) {
					allowAdjust = false;
					carReportState.setImageResource(R.drawable.btn_boolean_false);
				} else {
					allowAdjust = true;
					carReportState.setImageResource(R.drawable.btn_boolean_true);
				}
				break;
			case R.id.startTime:
				// The popup opens with the field's current text in "yyyy-MM-dd HH:mm" format and
				// writes the picked value back through returnDate; the object is created only for
				// that side effect.
				new SelectDateTimePopWin(this, startTime.
						getContentText(), findViewById(R.id.container), "yyyy-MM-dd HH:mm")
				{
					@Override
					public void returnDate(String date)
					{
						startTime.setExtContent(date);
					}
				};
				break;
			case R.id.endTime:
				new SelectDateTimePopWin(this, endTime.
						getContentText(), findViewById(R.id.container), "yyyy-MM-dd HH:mm")
				{
					@Override
					public void returnDate(String date)
					{
						endTime.setExtContent(date);
					}
				};
				break;
			case R.id.btnCarReport:
			// The bottom button and the title OK button submit the same way; a ParseException from
			// the time comparison is only printed, and nothing is sent.
			case R.id.btn_ok_activity:
				try {
					doPost();
				} catch (ParseException e) {
					e.printStackTrace();
				}
				break;
			case R.id.btn_back_activity:
				finish();
				overridePendingTransition(R.anim.slide_none, R.anim.slide_down_out);
				break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Without result data neither address field changes.
		if(data != null) {
			switch (requestCode) {
				case REQUEST_CODE_CITY_DEPARTURE:
					departureAddress.setContents(DisplayUtils.getCityShortName(data.getStringExtra("CITES_NAME")));
					departureAddress.setTag(data.getStringExtra("CITY_CODE"));
					break;
				case REQUEST_CODE_CITY_DESTINATION:
					destinationAddress.setContents(DisplayUtils.getCityShortName(data.getStringExtra("CITES_NAME")));
					destinationAddress.setTag(data.getStringExtra("CITY_CODE"));
					break;
			}
		}
	}
	/**
	 * 添加post参数
	 */
	private void addParams(){
		// 出发地址
		AddressInfo intentionDestinationAddress = new AddressInfo();
		AddressInfo 	intentionDeliveryAddress	= new AddressInfo();
		// An address left unset is still sent as an empty AddressInfo object rather than being
		// omitted.
		if (!TextUtils.isEmpty(departureAddress.getContentText()))
		{
			intentionDeliveryAddress.setCityShortName(
					!TextUtils.isEmpty(departureAddress.getContentText()) ? departureAddress.getContentText() : null);
			intentionDeliveryAddress.setCityName(
					!TextUtils.isEmpty(departureAddress.getContentText()) ? departureAddress.getContentText() : null);
			intentionDeliveryAddress.setCityCode(
					!TextUtils.isEmpty(departureAddress.getTag().toString()) ? departureAddress.getTag().toString() : null);
		}
		if (!TextUtils.isEmpty(destinationAddress.getContentText()))
		{
			intentionDestinationAddress.setCityShortName(
					!TextUtils.isEmpty(destinationAddress.getContentText()) ? destinationAddress.getContentText() : null);
			intentionDestinationAddress.setCityName(
					!TextUtils.isEmpty(destinationAddress.getContentText()) ? destinationAddress.getContentText() : null);
			intentionDestinationAddress.setCityCode(
					!TextUtils.isEmpty(destinationAddress.getTag().toString()) ? destinationAddress.getTag().toString() : null);
		}
		_niuDataParser.setData("vehicleID", _vehicleInfo.getVehicleID());
		_niuDataParser.setData("deliveryAddressInfo", intentionDeliveryAddress);
		_niuDataParser.setData("destinationAddressInfo", intentionDestinationAddress);
		_niuDataParser.setData("emptyTonnage", tonnage.getEditContent().toString().trim());
		_niuDataParser.setData("acceptAdjust", allowAdjust);
		// Picked times carry only minutes, so ":00" adds the seconds: "08:30" becomes "08:30:00".
		// An empty field becomes just ":00".
		_niuDataParser.setData("planDeliveryDate", startTime.getExtContentText().toString().trim()+":00");
		_niuDataParser.setData("validEndTime", endTime.getExtContentText().toString().trim() + ":00");
		_niuDataParser.setData("remark",Desc.getText().toString().trim());
	}
	/**
	 * 校验输入并提交新增或修改请求
	 */
	private void doPost() throws ParseException {
		// The field checks in ViewUtils.doVerify come first; if they fail, nothing else runs.
		if (!ViewUtils.doVerify(this))
			return;
		// The order check applies only when both times are filled; when Utils.compareYMDHM returns
		// false for start and end, a toast is shown and the submit stops.
		if(!TextUtils.isEmpty(startTime.getExtContentText().trim())&&!TextUtils.isEmpty(endTime.getExtContentText().trim())&&!(Utils.compareYMDHM(startTime.getExtContentText().trim(),endTime.getExtContentText().trim()))){
			Toast.makeText(this, "结束时间不能小于开始时间", Toast.LENGTH_LONG).show();
			return;
		}
		// The tonnage check runs only when a tonnage is entered and the vehicle's getCarInfo2
		// carries a rated tonnage.
		if(!TextUtils.isEmpty(tonnage.getEditContent().trim())&&_vehicleInfo.getCarInfo2()!=null&&!TextUtils.isEmpty(_vehicleInfo.getCarInfo2().getTonnage())) {
			// Values are compared as doubles: entering 12.5 against a rated "10" is rejected,
			// while 10 against 10 passes.
			if(Double.valueOf(tonnage.getEditContent().trim().toString())>Double.valueOf(_vehicleInfo.getCarInfo2().getTonnage())){
				Toast.makeText(this, "空载吨位不能大于核定吨位", Toast.LENGTH_LONG).show();
				return;
			}
		}
		NiuAsyncHttp _niuAsyncHttp;
		if (vehicleQueueInfo == null){
			_niuDataParser = new NiuDataParser(6080);
			_niuAsyncHttp = new NiuAsyncHttp(6080,this);
		}else {
			_niuDataParser = new NiuDataParser(6090);
			_niuAsyncHttp = new NiuAsyncHttp(6090,this);
		}
		// addParams fills the parser created just above, so this order is required.
		addParams();
		_niuAsyncHttp.doCommunicate(_niuDataParser.getData());
	}
	/**
	 * 处理post后返回
	 */
	public void setResultJsonData(JsonObject jsonObject, int nService) {
		JsonObject jsonBody = jsonObject != null ? jsonObject.getAsJsonObject("body") : null;
		// On failure the form stays open with its inputs, so the user can correct them and
		// resubmit.
		if (jsonBody == null || jsonBody.get("code").getAsInt() < 0){
			ViewUtils.alertMessage(this, jsonBody);
			return;
		}
		Intent	intent = new Intent();
		// RESULT_OK is what makes the caller reload; the intent carries no extras.
		setResult(RESULT_OK, intent);
		finish();
		overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
	}
}
