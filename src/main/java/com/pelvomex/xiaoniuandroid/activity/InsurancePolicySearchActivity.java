/*
 * Lets the user edit the search conditions for insurance policies and hands them back to the
 * caller. onCreate takes the NiuDataParser passed in under "CONDITIONS" and fills each NiuItem
 * from it. Each tap opens a picker with its own request code, and onActivityResult writes the
 * choice back into the same parser and view. Clean empties the parser and the views. Commit
 * returns the edited parser with RESULT_OK. Most conditions are stored as a pair: a code used by
 * the query, and a display text under the key that onCreate reads back.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.application.NiuApplication;
import com.pelvomex.xiaoniuandroid.databridge.NiuDataParser;
import com.pelvomex.xiaoniuandroid.model.DeskItem;
import com.pelvomex.xiaoniuandroid.model.DriverAbstractInfo;
import com.pelvomex.xiaoniuandroid.model.VehicleAbstractInfo2;
import com.pelvomex.xiaoniuandroid.utils.DisplayUtils;
import com.pelvomex.xiaoniuandroid.utils.Utils;
import com.pelvomex.xiaoniuandroid.view.NiuItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class InsurancePolicySearchActivity extends NiuBaseActivity
	implements View.OnClickListener {

	/**
	 * Request codes used to route picker results. onActivityResult switches on them, so each
	 * picker needs its own value.
	 */
	final int REQUEST_CODE_CITY_FROM = 0;
	final int REQUEST_CODE_CITY_TO = 1;
	final int REQUEST_CODE_ORDER_TYPE = 2;
	final int REQUEST_CODE_ORDER_STATUS = 3;
	private static final int REQUEST_CODE_INSURANCE_TYPE = 4;
	final int REQUEST_CODE_VEHICLE = 5;
	final int REQUEST_CODE_DRIVER = 6;

	private List<DeskItem> insurancePolicyNameList;
	/**
	 * Product entries as maps keyed "dict_code" and "dict_name". onActivityResult reads the same
	 * keys back from the chosen item.
	 */
	ArrayList<HashMap> hashInsurancePolicyNameList = new ArrayList<HashMap>();

	ArrayList<HashMap> hashInsurancePolicyStatusList = new ArrayList<HashMap>();

	private static final int REQUEST_CODE_INSURANCE_STATUS = 7;
	
	private NiuDataParser _niuDataParser = null;

	private String _strHisOrderType = null;
	private String _strHisOrderStatus = null;

	/**
	 * The last driver and vehicle chosen. They are set only in onActivityResult.
	 */
	private DriverAbstractInfo _driverAbstractInfo = null;
	private VehicleAbstractInfo2 _vehicleAbstractInfo = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_insurance_policy_search);
		TextView activity_title = (TextView) findViewById(R.id.activity_title);
		activity_title.setText(getTitle());
		// The caller must supply this extra, because the lines below call methods on it straight
		// away.
		_niuDataParser = (NiuDataParser) getIntent().getSerializableExtra(
				"CONDITIONS");

		findViewById(R.id.add_img).setVisibility(View.GONE);

		insurancePolicyNameList = Utils.getInsuranceGoodName();
		// Must run after the list above is loaded, since it iterates that list.
		getHashInsuranceName();

		// The status choices come already in map form, so no conversion is needed.
		hashInsurancePolicyStatusList = Utils.getHashInsuranceType();

		((NiuItem) findViewById(R.id.Depart))
				.setContents((String) _niuDataParser.getDataByKey("deliveryCity"));
		((NiuItem) findViewById(R.id.Arrive))
				.setContents((String) _niuDataParser.getDataByKey("destinationCity"));
		((NiuItem) findViewById(R.id.Driver))
				.setContents((String) _niuDataParser.getDataByKey("driverName"));
		((NiuItem) findViewById(R.id.Vehicle))
				.setContents((String) _niuDataParser.getDataByKey("vehicleCode"));

		((NiuItem) findViewById(R.id.OrderType))
				.setContents((String) _niuDataParser.getDataByKey("insuranceProductDesc"));
		((NiuItem) findViewById(R.id.OrderStatus))
				.setContents((String) _niuDataParser.getDataByKey("policyStatusDesc"));
		findViewById(R.id.Depart).setOnClickListener(this);
		findViewById(R.id.Arrive).setOnClickListener(this);
		findViewById(R.id.OrderType).setOnClickListener(this);
		findViewById(R.id.Vehicle).setOnClickListener(this);
		findViewById(R.id.Driver).setOnClickListener(this);
		findViewById(R.id.OrderStatus).setOnClickListener(this);
		findViewById(R.id.btnClean).setOnClickListener(this);
		findViewById(R.id.btnCommit).setOnClickListener(this);
		findViewById(R.id.btn_backward).setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A return without an Intent leaves the conditions and views unchanged.
		if (data == null) {
			return;
		}

		HashMap<String, Object> hashInsuranceName; //保险产品类型
		HashMap<String, Object> hashInsuranceStatus; //投保状态
		
		switch (requestCode) {

		case REQUEST_CODE_CITY_FROM:

			// The city code goes to the query key, and the short name goes to "deliveryCity",
			// which onCreate reads when the screen reopens.
			_niuDataParser.setData("startCityCode", data.getStringExtra("CITY_CODE"));
			_niuDataParser.setData("deliveryCity", DisplayUtils.getCityShortName(data.getStringExtra("CITES_NAME")));
			
			((NiuItem) findViewById(R.id.Depart))
					.setContents(DisplayUtils.getCityShortName(data.getStringExtra("CITES_NAME")));
			break;

		case REQUEST_CODE_CITY_TO:

			_niuDataParser.setData("destCityCode", data.getStringExtra("CITY_CODE"));
			_niuDataParser.setData("destinationCity", DisplayUtils.getCityShortName(data.getStringExtra("CITES_NAME")));

			((NiuItem) findViewById(R.id.Arrive))
					.setContents(DisplayUtils.getCityShortName(data.getStringExtra("CITES_NAME")));
			break;
			
		case REQUEST_CODE_INSURANCE_TYPE://选择保险产品
			// The chosen item is a map with "dict_code" and "dict_name", in the shape built by
			// getHashInsuranceName.
			hashInsuranceName = (HashMap<String, Object>) data.getSerializableExtra("DICT_CHECKED_ITEM");
			_niuDataParser.setData("insuranceProduct", hashInsuranceName.get("dict_code"));
			_niuDataParser.setData("insuranceProductDesc", (String) hashInsuranceName.get("dict_name"));
			((NiuItem) findViewById(R.id.OrderType))
					.setContents((String) hashInsuranceName.get("dict_name"));
			break;
			
		case REQUEST_CODE_INSURANCE_STATUS://选择投保状态
			hashInsuranceStatus = (HashMap<String, Object>) data.getSerializableExtra("DICT_CHECKED_ITEM");
			_niuDataParser.setData("policyStatus", hashInsuranceStatus.get("dict_code"));
			_niuDataParser.setData("policyStatusDesc", (String) hashInsuranceStatus.get("dict_name"));
			((NiuItem) findViewById(R.id.OrderStatus))
					.setContents((String) hashInsuranceStatus.get("dict_name"));
			break;
			
		case REQUEST_CODE_VEHICLE:
			_vehicleAbstractInfo = (VehicleAbstractInfo2) data.getSerializableExtra("VEHICLE");
			// Only the formatted vehicle text is stored in the conditions. The full object stays
			// in the field.
			_niuDataParser.setData("vehicleCode", DisplayUtils.getVehicleCode(_vehicleAbstractInfo));
			((NiuItem) findViewById(R.id.Vehicle))
					.setContents(DisplayUtils.getVehicleCode(_vehicleAbstractInfo));
			break;
		case REQUEST_CODE_DRIVER:
			_driverAbstractInfo = (DriverAbstractInfo) data.getSerializableExtra("DRIVER");
			// Only the formatted driver text is stored, under "driverName", the key onCreate shows
			// in the Driver item.
			_niuDataParser.setData("driverName", DisplayUtils.getDriverDesc(_driverAbstractInfo));
			((NiuItem) findViewById(R.id.Driver))
				.setContents(DisplayUtils.getDriverDesc(_driverAbstractInfo));
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.btn_backward:
			finish();
			overridePendingTransition(R.anim.slide_none, R.anim.slide_right_out);
			break;
		case R.id.btnClean:
			// The parser reset and the view reset both happen, so the screen matches the now-empty
			// conditions.
			_niuDataParser.clearAndRebuild(); 
			((NiuItem) findViewById(R.id.Depart)).setContents(null);
			((NiuItem) findViewById(R.id.Arrive)).setContents(null);
			((NiuItem) findViewById(R.id.OrderType)).setContents(null);
			((NiuItem) findViewById(R.id.OrderStatus)).setContents(null);
			((NiuItem) findViewById(R.id.Vehicle)).setContents(null);
			((NiuItem) findViewById(R.id.Driver)).setContents(null);
			break;
			
		case R.id.btnCommit:
			intent = new Intent();
			// Sends back the same parser object that was edited here, under the key that onCreate
			// reads.
			intent.putExtra("CONDITIONS", _niuDataParser);
			setResult(RESULT_OK, intent);
			finish();
			overridePendingTransition(R.anim.slide_none, R.anim.slide_right_out);
			break;

		case R.id.Depart:
			((NiuApplication) getApplication()).getCity(this, 2,
					REQUEST_CODE_CITY_FROM);
			break;

		case R.id.Arrive:
			((NiuApplication) getApplication()).getCity(this, 2,
					REQUEST_CODE_CITY_TO);
			break;

		case R.id.OrderType:
			// The request code makes the chosen product come back through the
			// REQUEST_CODE_INSURANCE_TYPE case.
			NiuApplication.getInstance().getDictSelectedItemByData(this, true,
					"insuranceNameType", hashInsurancePolicyNameList, null,
					REQUEST_CODE_INSURANCE_TYPE);
			break;
			
		case R.id.OrderStatus:
			NiuApplication.getInstance().getDictSelectedItemByData(this, true,
					"insuranceStatusType", hashInsurancePolicyStatusList, null,
					REQUEST_CODE_INSURANCE_STATUS);
			break;
			
		case R.id.Vehicle:
			intent = new Intent(this,VehicleSelectorActivity.class);
			intent.putExtra("HIS_ID", "");
			// The vehicle and driver pickers get an empty "HIS_ID" and the same "fromActivity"
			// value.
			intent.putExtra("fromActivity","DispatchSearchActivity");
			startActivityForResult(intent, REQUEST_CODE_VEHICLE);
			overridePendingTransition(R.anim.slide_right_in, R.anim.slide_none);
			break;
		case R.id.Driver:
			intent = new Intent(this,DriverSelectorActivity.class);
			intent.putExtra("HIS_ID", "");
			intent.putExtra("fromActivity","DispatchSearchActivity");
			startActivityForResult(intent, REQUEST_CODE_DRIVER);
			overridePendingTransition(R.anim.slide_right_in, R.anim.slide_none);
			break;
		default:
			break;
		}
	}
	
	//获取保险产品列表
	private void getHashInsuranceName()
	{
		// Converts each DeskItem into a picker map. Its count becomes "dict_code" and its name
		// becomes "dict_name". An empty source list leaves the map list empty.
		for(int i=0;i<insurancePolicyNameList.size();i++)
		{
			HashMap hash =new HashMap();
			hash.put("dict_code", insurancePolicyNameList.get(i).getCount());
			hash.put("dict_name", insurancePolicyNameList.get(i).getName());
			hashInsurancePolicyNameList.add(hash);
		}
	}
}
