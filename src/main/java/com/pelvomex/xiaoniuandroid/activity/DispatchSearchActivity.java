/*
 * Edits a set of dispatch search conditions, received and returned as a NiuDataParser under
 * CONDITIONS. onCreate fills each row from parser keys. Tapping a row opens a picker with
 * startActivityForResult, and onActivityResult writes the chosen value back into the parser and
 * the row. Clear rebuilds the parser and blanks every row; commit returns the edited parser with
 * RESULT_OK, and back closes without setting a result. Every step reads the parser, so the
 * CONDITIONS extra must be present.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.application.NiuApplication;
import com.pelvomex.xiaoniuandroid.databridge.NiuDataParser;
import com.pelvomex.xiaoniuandroid.model.DriverAbstractInfo;
import com.pelvomex.xiaoniuandroid.model.OrderAbstractInfo;
import com.pelvomex.xiaoniuandroid.model.VehicleAbstractInfo2;
import com.pelvomex.xiaoniuandroid.utils.DisplayUtils;
import com.pelvomex.xiaoniuandroid.view.NiuItem;
import com.pelvomex.xiaoniuandroid.view.NiuItemBoolean;

import java.util.HashMap;

public class DispatchSearchActivity extends NiuBaseActivity implements
		View.OnClickListener {
	/**
	 * onActivityResult switches on these codes, so each must stay distinct. The city codes go
	 * through NiuApplication.getCity, and the status code goes through getDictSelectedItem.
	 */
	final int REQUEST_CODE_CITY_FROM = 0, REQUEST_CODE_CITY_TO = 1,
			REQUEST_CODE_ORDER = 2, REQUEST_CODE_VEHICLE = 3,
			REQUEST_CODE_DRIVER = 4, REQUEST_CODE_DISPATCH_STATUS = 5;
	
	/**
	 * Each choice is stored twice: the whole picked object (for example orderAbstractInfo), so
	 * rows can be redrawn when the screen reopens, and its id key (for example orderID).
	 */
	private NiuDataParser _niuDataParser = null;
	/**
	 * The current status, passed to the dictionary picker as its preselected item.
	 */
	private String _strHisDispatchStatus = null;

	/**
	 * Current choices, restored from the parser so each picker launch can send HIS_ID.
	 */
	private DriverAbstractInfo _driverAbstractInfo = null;
	private VehicleAbstractInfo2 _vehicleAbstractInfo = null;
	private OrderAbstractInfo _orderAbstractInfo = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dispatch_search);
		((TextView) findViewById(R.id.activity_title)).setText(getTitle());
		_niuDataParser = (NiuDataParser) getIntent().getSerializableExtra(
				"CONDITIONS");
		// Each lookup is null if that item was never chosen; the display helpers and the order
		// ternary receive that null.
		_vehicleAbstractInfo = (VehicleAbstractInfo2) _niuDataParser.getDataByKey("vehicleAbstractInfo");
		_driverAbstractInfo = (DriverAbstractInfo) _niuDataParser.getDataByKey("driverAbstractInfo");
		_orderAbstractInfo = (OrderAbstractInfo) _niuDataParser.getDataByKey("orderAbstractInfo");
		
		findViewById(R.id.add_img).setVisibility(View.GONE);
		((NiuItem) findViewById(R.id.Order)).setContents(
				_orderAbstractInfo != null ? _orderAbstractInfo.getOrderCode() : "", false);
		((NiuItem) findViewById(R.id.Depart)).setContents((String) _niuDataParser.getDataByKey("deliveryCity"));
		((NiuItem) findViewById(R.id.Arrive)).setContents((String) _niuDataParser.getDataByKey("destinationCity"));
		((NiuItem) findViewById(R.id.Vehicle)).setContents(DisplayUtils.getVehicleCode(_vehicleAbstractInfo));
		((NiuItem) findViewById(R.id.Driver)).setContents(DisplayUtils.getDriverDesc(_driverAbstractInfo));
		((NiuItem) findViewById(R.id.DispatchStatus)).setContents((String) _niuDataParser.getDataByKey("dispatchStatusDesc"));
		((NiuItemBoolean) findViewById(R.id.MyDispatch)).setChecked((_niuDataParser.getDataByKey("isMyDispatch")) != null ? (Boolean) _niuDataParser.getDataByKey("isMyDispatch") : false);

		findViewById(R.id.Order).setOnClickListener(this);
		findViewById(R.id.Depart).setOnClickListener(this);
		findViewById(R.id.Arrive).setOnClickListener(this);
		findViewById(R.id.Vehicle).setOnClickListener(this);
		findViewById(R.id.Driver).setOnClickListener(this);
		findViewById(R.id.DispatchStatus).setOnClickListener(this);
		findViewById(R.id.MyDispatch).setOnClickListener(this);
		findViewById(R.id.btnClean).setOnClickListener(this);
		findViewById(R.id.btnCommit).setOnClickListener(this);
		findViewById(R.id.btn_backward).setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Null data means the picker returned nothing, and the conditions stay as they were.
		if (data != null) {
			switch (requestCode) {
			case REQUEST_CODE_CITY_FROM:
				// The city picker returns CITY_CODE, stored under the code key, and CITES_NAME,
				// shortened before it goes into both the parser and the row.
				_niuDataParser.setData("deliveryCityCode",
						data.getStringExtra("CITY_CODE"));
				_niuDataParser.setData("deliveryCity",
						DisplayUtils.getCityShortName(data.getStringExtra("CITES_NAME")));
				((NiuItem) findViewById(R.id.Depart)).setContents(DisplayUtils
								.getCityShortName(data.getStringExtra("CITES_NAME")));
				break;
			case REQUEST_CODE_CITY_TO:
				_niuDataParser.setData("destinationCityCode",
						data.getStringExtra("CITY_CODE"));
				_niuDataParser.setData("destinationCity",
						DisplayUtils.getCityShortName(data.getStringExtra("CITES_NAME")));
				((NiuItem) findViewById(R.id.Arrive)).setContents(DisplayUtils
								.getCityShortName(data.getStringExtra("CITES_NAME")));
				break;
			case REQUEST_CODE_ORDER:
				// The object, its id key and the row are updated together, so a later reopen shows
				// what the query uses.
				_orderAbstractInfo = (OrderAbstractInfo) data.getSerializableExtra("ORDER");
				_niuDataParser.setData("orderAbstractInfo", _orderAbstractInfo);
				_niuDataParser.setData("orderID", _orderAbstractInfo.getOrderID());
				((NiuItem) findViewById(R.id.Order)).setContents(_orderAbstractInfo.getOrderCode(), false);
				break;
			case REQUEST_CODE_VEHICLE:
				_vehicleAbstractInfo = (VehicleAbstractInfo2) data.getSerializableExtra("VEHICLE");
				_niuDataParser.setData("vehicleAbstractInfo", _vehicleAbstractInfo);
				_niuDataParser.setData("vehicleID", _vehicleAbstractInfo.getVehicleID());
				((NiuItem) findViewById(R.id.Vehicle)).setContents(DisplayUtils.getVehicleCode(_vehicleAbstractInfo));
				break;
			case REQUEST_CODE_DRIVER:
				_driverAbstractInfo = (DriverAbstractInfo) data.getSerializableExtra("DRIVER");
				_niuDataParser.setData("driverAbstractInfo", _driverAbstractInfo);
				_niuDataParser.setData("driverID", _driverAbstractInfo.getDriverID());
				((NiuItem) findViewById(R.id.Driver)).setContents(DisplayUtils.getDriverDesc(_driverAbstractInfo));
				break;
			case REQUEST_CODE_DISPATCH_STATUS:
				// The dictionary picker returns a map: dict_id becomes dispatchStatus, which
				// onClick reads again as the preselection, and dict_name becomes the description
				// shown in the row.
				HashMap<String, Object> hashMap = (HashMap<String, Object>) data.getSerializableExtra("DICT_CHECKED_ITEM");
				_niuDataParser.setData("dispatchStatus", hashMap.get("dict_id"));
				_niuDataParser.setData("dispatchStatusDesc", hashMap.get("dict_name"));
				((NiuItem) findViewById(R.id.DispatchStatus)).setContents((String) hashMap.get("dict_name"));
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Depart:
			((NiuApplication) getApplication()).getCity(this,
					2,
					REQUEST_CODE_CITY_FROM);
			break;
		case R.id.Arrive:
			((NiuApplication) getApplication()).getCity(this,
					2,
					REQUEST_CODE_CITY_TO);
			break;
		case R.id.Order:
			Intent intent = new Intent(this, OrderSelectorActivity.class);
			// HIS_ID carries the current choice's id, or an empty string if there is none.
			intent.putExtra("HIS_ID", _orderAbstractInfo != null ? _orderAbstractInfo.getOrderID() : "");
			startActivityForResult(intent, REQUEST_CODE_ORDER);
			overridePendingTransition(R.anim.slide_right_in, R.anim.slide_none);
			break;
		case R.id.Vehicle:
			Intent vehicleIntent = new Intent(this,
					VehicleSelectorActivity.class);
			vehicleIntent.putExtra("HIS_ID", _vehicleAbstractInfo != null ? _vehicleAbstractInfo.getVehicleID() : "");
			vehicleIntent.putExtra("fromActivity", "DispatchSearchActivity");
			startActivityForResult(vehicleIntent, REQUEST_CODE_VEHICLE);
			overridePendingTransition(R.anim.slide_right_in, R.anim.slide_none);
			break;
		case R.id.Driver:
			Intent driverIntent = new Intent(this,
					DriverSelectorActivity.class);
			driverIntent.putExtra("HIS_ID", _driverAbstractInfo != null ? _driverAbstractInfo.getDriverID() : "");
			driverIntent.putExtra("fromActivity", "DispatchSearchActivity");
			startActivityForResult(driverIntent, REQUEST_CODE_DRIVER);
			overridePendingTransition(R.anim.slide_right_in, R.anim.slide_none);
			break;
		case R.id.DispatchStatus:
			// Read when the row is tapped, so the picker reflects the latest pick or a clear.
			_strHisDispatchStatus = (String) _niuDataParser.getDataByKey("dispatchStatus");
			((NiuApplication) getApplication()).getDictSelectedItem(this, true,
					"dispatch_status", _strHisDispatchStatus, REQUEST_CODE_DISPATCH_STATUS);
			break;
		case R.id.MyDispatch:
			// The new checked state is stored at once; no picker is involved.
			_niuDataParser.setData("isMyDispatch", ((NiuItemBoolean) v).isChecked());
			break;
		case R.id.btnClean:
			// The parser is reset, but the rows do not follow it, so each row is blanked here by
			// hand.
			_niuDataParser.clearAndRebuild();
			((NiuItem) findViewById(R.id.Depart)).setContents(null);
			((NiuItem) findViewById(R.id.Arrive)).setContents(null);
			((NiuItem) findViewById(R.id.Order)).setContents(null);
			((NiuItem) findViewById(R.id.Vehicle)).setContents(null);
			((NiuItem) findViewById(R.id.Driver)).setContents(null);
			((NiuItem) findViewById(R.id.DispatchStatus)).setContents(null);
			((NiuItemBoolean) findViewById(R.id.MyDispatch)).setChecked(false);
			break;
		case R.id.btnCommit:
			Intent returnIntent = new Intent();
			// The edited parser goes back to the caller under the same CONDITIONS key it arrived
			// with.
			returnIntent.putExtra("CONDITIONS", _niuDataParser);
			setResult(RESULT_OK, returnIntent);
			finish();
			overridePendingTransition(R.anim.slide_none, R.anim.slide_right_out);
			break;
		case R.id.btn_backward:
			// No setResult call here, so the caller receives no CONDITIONS extra.
			finish();
			overridePendingTransition(R.anim.slide_none, R.anim.slide_right_out);
			break;
		}
	}

}
