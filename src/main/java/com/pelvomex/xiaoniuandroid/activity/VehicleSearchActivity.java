/*
 * Edits a set of vehicle search conditions that arrive as a serializable NiuDataParser under the
 * "CONDITIONS" extra, and hands the edited parser back under the same key with RESULT_OK. onCreate
 * fills the rows from the parser. Each row click opens a city or dictionary picker through
 * NiuApplication with its own request code, and onActivityResult writes the picked id and name
 * back into both the parser and the row. The vehicle mode decides which of the car or ship
 * condition groups is shown and which tonnage field is read on commit. Back closes without setting
 * a result, and clean empties both the parser and the rows.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.application.NiuApplication;
import com.pelvomex.xiaoniuandroid.databridge.NiuDataParser;
import com.pelvomex.xiaoniuandroid.model.CityInfo;
import com.pelvomex.xiaoniuandroid.utils.DisplayUtils;
import com.pelvomex.xiaoniuandroid.view.NiuItem;

import java.util.ArrayList;
import java.util.HashMap;

public class VehicleSearchActivity extends NiuBaseActivity implements View.OnClickListener{
	/**
	 * Request codes given to the pickers and matched in onActivityResult; each must differ from
	 * the others, or replies would be routed to the wrong row.
	 */
	final int REQUEST_CODE_CITY_LOCATION=0 ;//设置始发地。
	final int REQUEST_CODE_CITY_TO=1; // 设置目的地
	final int REQUEST_CODE_VEHICLE_MODE=2;//设置车辆类型 车载/船载
	final int REQUEST_CODE_CAR_TYPE = 3; // 设置车型
	final int REQUEST_CODE_CAR_LENGTH = 4; // 设置车长
	final int REQUEST_CODE_SHIP_TYPE=5 ;// 设置船舶类型
	final int REQUEST_CODE_SHIP_ZONE=6;// 设置航区

	/**
	 * Read from the starting intent; commit writes it into the parser only when true, so a false
	 * here leaves whatever value the parser already held.
	 */
	private boolean isMyVehicle;
	private NiuDataParser _niuDataParser = null;// 请求参数

	/**
	 * Each _strHis field is filled from the parser just before its picker opens and is handed to
	 * that picker as the current selection.
	 */
	private String _strHisVehicleMode = null;// 历史车辆类型
	private String _strHisCarType = null;  // 历史车型
	private String _strHisCarLength = null;// 历史车长
	private String _strHisCarTone = null; // 历史可载吨数/立方

	private String _strHisShipType = null; // 历史船型
	private String _strHisShipZone = null; // 历史航区
	private String _strHisShipTone = null; // 历史载货量

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vehicle_search);
		//标题
		((TextView)findViewById(R.id.activity_title)).setText(this.getTitle());
		//初始化参数
		_niuDataParser = (NiuDataParser) getIntent().getSerializableExtra("CONDITIONS");
		isMyVehicle = getIntent().getBooleanExtra("isMyVehicle", false);
		// The parser must be present in the intent, since it is used here without a check; the
		// start city is shown in short form only when it has a name.
		CityInfo locationCityInfo = (CityInfo)this._niuDataParser.getDataByKey("locationCityInfo");// 出发地
		String locationCity = null;
		if (locationCityInfo != null && !TextUtils.isEmpty(locationCityInfo.getCityName())) {// 出发地
			locationCity = DisplayUtils.getCityShortName(locationCityInfo.getCityName());
		}
		// The key holds a list, but only the first destination city is shown.
		ArrayList<CityInfo> arrCityInfo = (ArrayList<CityInfo>) this._niuDataParser.getDataByKey("arrCityInfo");// 目的地
		String arrCityInfoIndex = null;
		// The list is checked for emptiness first, because get(0) on an empty list throws before
		// the null check can help.
		if(arrCityInfo != null && !arrCityInfo.isEmpty() && arrCityInfo.get(0) != null && !TextUtils.isEmpty(arrCityInfo.get(0).getCityName())) {
			arrCityInfoIndex = DisplayUtils.getCityShortName(arrCityInfo.get(0).getCityName());
		}
		((NiuItem)findViewById(R.id.locationCity)).setContents(locationCity);
		((NiuItem)findViewById(R.id.toCity)).setContents(arrCityInfoIndex);

		((NiuItem)findViewById(R.id.VehicleMode)).setContents((String)_niuDataParser.getDataByKey("vehicleModeDesc"));
		// With no vehicle mode set, neither condition group is made visible here; "1071000" shows
		// the car group with its type, length and tonnage, and any other value shows the ship
		// group.
		String strVehicleMode = (String)_niuDataParser.getDataByKey("vehicleMode");
		if(strVehicleMode!= null && strVehicleMode.length()>0){
			if(strVehicleMode.equalsIgnoreCase("1071000")) {
				findViewById(R.id.CarConditions).setVisibility(View.VISIBLE);
				((NiuItem) findViewById(R.id.CarType)).setContents((String) _niuDataParser.getDataByKey("carTypeDesc"));
				((NiuItem) findViewById(R.id.CarLength)).setContents((String) this._niuDataParser.getDataByKey("carLengthDesc"));
				((NiuItem) findViewById(R.id.CarTone)).setEditContent((String) _niuDataParser.getDataByKey("tonnage"));
			} else{
				findViewById(R.id.ShipConditions).setVisibility(View.VISIBLE);
				((NiuItem) findViewById(R.id.ShipType)).setContents((String)_niuDataParser.getDataByKey("shipTypeDesc"));
				((NiuItem) findViewById(R.id.ShipZone)).setContents((String)_niuDataParser.getDataByKey("shipZoneDesc"));
				((NiuItem) findViewById(R.id.ShipTone)).setEditContent((String)_niuDataParser.getDataByKey("tonnage"));
			}
		}

		findViewById(R.id.locationCity).setOnClickListener(this);
		findViewById(R.id.toCity).setOnClickListener(this);
		findViewById(R.id.VehicleMode).setOnClickListener(this);
		findViewById(R.id.CarType).setOnClickListener(this);
		findViewById(R.id.CarLength).setOnClickListener(this);
		findViewById(R.id.ShipType).setOnClickListener(this);
		findViewById(R.id.ShipZone).setOnClickListener(this);
		findViewById(R.id.btnClean).setOnClickListener(this);
		findViewById(R.id.btnCommit).setOnClickListener(this);
		findViewById(R.id.btn_backward).setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result code is not checked, so any reply that carries data is applied, and a picker
		// closed without data changes nothing.
		if (data != null) {
			switch (requestCode) {
			case REQUEST_CODE_CITY_LOCATION:
				CityInfo locationCityInfo = new CityInfo();
				locationCityInfo.setCityCode(data.getStringExtra("CITY_CODE"));
				// The name is shortened before it is stored and shortened again for display.
				locationCityInfo.setCityName(DisplayUtils.getCityShortName(data.getStringExtra("CITES_NAME")));
				_niuDataParser.setData("locationCityInfo",locationCityInfo);
				((NiuItem) findViewById(R.id.locationCity)).setContents(DisplayUtils.getCityShortName(locationCityInfo.getCityName()));
				break;
			case REQUEST_CODE_CITY_TO:
				// Picking a destination replaces the whole list with this single city, dropping
				// any others.
				ArrayList<CityInfo> arrCityInfo = new ArrayList<CityInfo>();
				CityInfo mCityInfo = new CityInfo();
				mCityInfo.setCityCode(data.getStringExtra("CITY_CODE"));
				mCityInfo.setCityName(DisplayUtils.getCityShortName(data.getStringExtra("CITES_NAME")));
				arrCityInfo.add(mCityInfo);
				_niuDataParser.setData("arrCityInfo",arrCityInfo);
				((NiuItem) findViewById(R.id.toCity)).setContents(DisplayUtils.getCityShortName(arrCityInfo.get(0).getCityName()));
				break;
			case REQUEST_CODE_VEHICLE_MODE:
				// Dictionary pickers return a map under DICT_CHECKED_ITEM; its dict_id goes into
				// the parser as the code, and dict_name goes in as the description that onCreate
				// later shows.
				HashMap<String, Object> vehicleMode = (HashMap<String, Object>) data.getSerializableExtra("DICT_CHECKED_ITEM");
				_niuDataParser.setData("vehicleMode", vehicleMode.get("dict_id"));
				_niuDataParser.setData("vehicleModeDesc", vehicleMode.get("dict_name"));
				((NiuItem) findViewById(R.id.VehicleMode)).setContents((String)vehicleMode.get("dict_name"));
				// Unlike onCreate, this also hides the other group, so only one group is visible
				// after a switch; car and ship selections made earlier stay in the parser.
				if(((String)_niuDataParser.getDataByKey("vehicleMode")).equalsIgnoreCase("1071000")){
					findViewById(R.id.CarConditions).setVisibility(View.VISIBLE);
					findViewById(R.id.ShipConditions).setVisibility(View.GONE);
				} else {
					findViewById(R.id.ShipConditions).setVisibility(View.VISIBLE);
					findViewById(R.id.CarConditions).setVisibility(View.GONE);
				}
				break;
			case REQUEST_CODE_CAR_TYPE:
				HashMap<String, Object> carType = (HashMap<String, Object>) data.getSerializableExtra("DICT_CHECKED_ITEM");
				_niuDataParser.setData("carType", carType.get("dict_id"));
				_niuDataParser.setData("carTypeDesc", carType.get("dict_name"));
				((NiuItem) findViewById(R.id.CarType)).setContents((String)carType.get("dict_name"));
				break;
			case REQUEST_CODE_CAR_LENGTH:
				HashMap<String, Object> carLength = (HashMap<String, Object>) data.getSerializableExtra("DICT_CHECKED_ITEM");
				_niuDataParser.setData("carLength", carLength.get("dict_id"));
				_niuDataParser.setData("carLengthDesc", carLength.get("dict_name"));
				((NiuItem) findViewById(R.id.CarLength)).setContents((String)carLength.get("dict_name"));
				break;
			case REQUEST_CODE_SHIP_TYPE:
				HashMap<String, Object> shipType = (HashMap<String, Object>) data.getSerializableExtra("DICT_CHECKED_ITEM");
				_niuDataParser.setData("shipType", shipType.get("dict_id"));
				_niuDataParser.setData("shipTypeDesc", shipType.get("dict_name"));
				((NiuItem) findViewById(R.id.ShipType)).setContents((String)shipType.get("dict_name"));
				break;
			case REQUEST_CODE_SHIP_ZONE:
				HashMap<String, Object> shipZone = (HashMap<String, Object>) data.getSerializableExtra("DICT_CHECKED_ITEM");
				_niuDataParser.setData("shipZone", shipZone.get("dict_id"));
				_niuDataParser.setData("shipZoneDesc", shipZone.get("dict_name"));
				((NiuItem) findViewById(R.id.ShipZone)).setContents((String)shipZone.get("dict_name"));
				break;
			default:
				break;
			}
		}
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btnCommit:
			Intent intent = new Intent();
			// Tonnage is read from the edit field of the group matching the mode, and empty text
			// is stored as null; with no mode set, tonnage keeps its earlier value.
			String vehileMode = (String) _niuDataParser.getDataByKey("vehicleMode");
			if(!TextUtils.isEmpty(vehileMode)){
				if(((String)_niuDataParser.getDataByKey("vehicleMode")).equalsIgnoreCase("1071000")){
					String tonnage = ((NiuItem) findViewById(R.id.CarTone)).getEditContent();
					_niuDataParser.setData("tonnage", TextUtils.isEmpty(tonnage)?null:tonnage);
				} else {
					String tonnage = ((NiuItem) findViewById(R.id.ShipTone)).getEditContent();
					_niuDataParser.setData("tonnage", TextUtils.isEmpty(tonnage)?null:tonnage);
				}
			}
			if(isMyVehicle){
				_niuDataParser.setData("isMyVehicle", isMyVehicle);
			}
			// The whole parser, descriptions included, goes back to the caller, which finds it
			// under the same "CONDITIONS" key it used to start this screen.
			intent.putExtra("CONDITIONS", _niuDataParser);
			this.setResult(RESULT_OK, intent);
			finish();
			overridePendingTransition(R.anim.slide_none, R.anim.slide_right_out);
			break;
		case R.id.btn_backward:
			finish();
			overridePendingTransition(R.anim.slide_none, R.anim.slide_right_out);
			break;
		case R.id.locationCity:
			((NiuApplication)getApplication()).getCity(VehicleSearchActivity.this,2,REQUEST_CODE_CITY_LOCATION);
			break;
		case R.id.toCity:
			((NiuApplication)getApplication()).getCity(VehicleSearchActivity.this,2,REQUEST_CODE_CITY_TO);
			break;
		case R.id.VehicleMode:
			// The code stored now is given to the picker as the existing selection; the new choice
			// replaces it only when onActivityResult gets data back.
			this._strHisVehicleMode = (String) _niuDataParser.getDataByKey("vehicleMode");
			((NiuApplication) getApplication()).getDictSelectedItem(VehicleSearchActivity.this,true,"carrier_mode",this._strHisVehicleMode, REQUEST_CODE_VEHICLE_MODE);
			break;
		case R.id.CarType:
			this._strHisCarType = (String) _niuDataParser.getDataByKey("carType");
			((NiuApplication) getApplication()).getDictSelectedItem(VehicleSearchActivity.this,true,"car_type",this._strHisCarType, REQUEST_CODE_CAR_TYPE);
			break;
		case R.id.CarLength:
			this._strHisCarLength = (String) _niuDataParser.getDataByKey("carLength");
			((NiuApplication) getApplication()).getDictSelectedItem(VehicleSearchActivity.this,true,"car_length",this._strHisCarLength, REQUEST_CODE_CAR_LENGTH);
			break;
		case R.id.ShipType:
			this._strHisShipType = (String) _niuDataParser.getDataByKey("shipType");
			((NiuApplication) getApplication()).getDictSelectedItem(VehicleSearchActivity.this,true,"ship_type",this._strHisShipType, REQUEST_CODE_SHIP_TYPE);
			break;
		case R.id.ShipZone:
			this._strHisShipZone = (String) _niuDataParser.getDataByKey("shipZone");
			((NiuApplication) getApplication()).getDictSelectedItem(VehicleSearchActivity.this,true,"ship_zone",this._strHisShipZone, REQUEST_CODE_SHIP_ZONE);
			break;
		case R.id.btnClean:
			// clearAndRebuild resets the parser, then each row is blanked one by one so the screen
			// matches it; the visibility of the car and ship groups is left as it was.
			_niuDataParser.clearAndRebuild();
			((NiuItem) findViewById(R.id.locationCity)).setContents(null);
			((NiuItem) findViewById(R.id.toCity)).setContents(null);
			((NiuItem) findViewById(R.id.VehicleMode)).setContents(null);
			((NiuItem) findViewById(R.id.CarType)).setContents(null);
			((NiuItem) findViewById(R.id.CarLength)).setContents(null);
			((NiuItem) findViewById(R.id.CarTone)).setEditContent(null);
			((NiuItem) findViewById(R.id.ShipType)).setContents(null);
			((NiuItem) findViewById(R.id.ShipZone)).setContents(null);
			((NiuItem) findViewById(R.id.ShipTone)).setEditContent(null);
			break;
		default:
			break;
		}
	}
}
