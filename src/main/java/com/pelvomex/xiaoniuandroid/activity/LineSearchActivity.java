/*
 * Lets the user edit line search conditions held in a NiuDataParser received as the "CONDITIONS"
 * extra, then returns the edited parser as the result. onCreate shows the current values from the
 * parser. Tapping a condition row opens a city or dictionary picker through NiuApplication with
 * one of four request codes. onActivityResult writes the picked code and display text back into
 * the parser and the row. The clear button empties both, and commit stores the typed company name
 * and returns RESULT_OK with the parser.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.application.NiuApplication;
import com.pelvomex.xiaoniuandroid.databridge.NiuDataParser;
import com.pelvomex.xiaoniuandroid.utils.DisplayUtils;
import com.pelvomex.xiaoniuandroid.view.NiuItem;

import java.util.HashMap;

public class LineSearchActivity extends NiuBaseActivity implements
		View.OnClickListener {
	/**
	 * These request codes tell onActivityResult which picker a result came from.
	 */
	final int REQUEST_CODE_CITY_FROM = 0;
	final int REQUEST_CODE_CITY_TO = 1;
	final int REQUEST_CODE_TRANSPORT_TYPE = 2;
	final int REQUEST_CODE_DELIVERY_MODE = 3;
	private NiuDataParser _niuDataParser = null;
	/**
	 * Hold the currently selected dictionary id, read from the parser just before each picker is
	 * opened.
	 */
	private String _strHisTransportType = null;
	private String _strHisDeliveryMode = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_line_search);

		((TextView) this.findViewById(R.id.activity_title)).setText(getTitle());

		// onCreate depends on this extra: without it, the getDataByKey calls below throw
		// NullPointerException.
		_niuDataParser = (NiuDataParser) getIntent().getSerializableExtra(
				"CONDITIONS");

		((NiuItem) findViewById(R.id.Depart)).setContents((String) _niuDataParser.getDataByKey("deliveryCity"));

		((NiuItem) findViewById(R.id.Arrive)).setContents((String) _niuDataParser.getDataByKey("destinationCity"));

		((NiuItem) findViewById(R.id.TransportType)).setContents((String) _niuDataParser.getDataByKey("transportModeDesc"));

		((NiuItem) findViewById(R.id.DeliveryMode)).setContents((String) _niuDataParser.getDataByKey("deliveryModeDesc"));

		((NiuItem) findViewById(R.id.LogisticCompany)).setEditContent((String) _niuDataParser.getDataByKey("companyName"));

		this.findViewById(R.id.Depart).setOnClickListener(this);
		this.findViewById(R.id.Arrive).setOnClickListener(this);
		this.findViewById(R.id.TransportType).setOnClickListener(this);
		this.findViewById(R.id.DeliveryMode).setOnClickListener(this);
		this.findViewById(R.id.btnClean).setOnClickListener(this);
		this.findViewById(R.id.btnCommit).setOnClickListener(this);
		this.findViewById(R.id.btn_backward).setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A picker closed without data leaves the conditions and rows unchanged.
		if (data == null) {
			return;
		}
		switch (requestCode) {
		case REQUEST_CODE_CITY_FROM:
			// Stores both the city code and its short display name; onCreate reads back only the
			// name key to refill the row.
			_niuDataParser.setData("deliveryCityCode",
					data.getStringExtra("CITY_CODE"));
			_niuDataParser.setData("deliveryCity",
					DisplayUtils.getCityShortName(data
							.getStringExtra("CITES_NAME")));
			((NiuItem) findViewById(R.id.Depart)).setContents(DisplayUtils
					.getCityShortName(data.getStringExtra("CITES_NAME")));
			break;
		case REQUEST_CODE_CITY_TO:
			_niuDataParser.setData("destinationCityCode",
					data.getStringExtra("CITY_CODE"));
			_niuDataParser.setData("destinationCity",
					DisplayUtils.getCityShortName(data
							.getStringExtra("CITES_NAME")));
			((NiuItem) findViewById(R.id.Arrive)).setContents(DisplayUtils
					.getCityShortName(data.getStringExtra("CITES_NAME")));
			break;
		case REQUEST_CODE_TRANSPORT_TYPE: {
			@SuppressWarnings("unchecked")
			HashMap<String, Object> hashMap = (HashMap<String, Object>) data
					.getSerializableExtra("DICT_CHECKED_ITEM");
			// The dictionary id goes under the condition key and the dictionary name under the
			// matching "Desc" key, which onCreate uses for display.
			_niuDataParser.setData("transportMode", hashMap.get("dict_id"));
			_niuDataParser.setData("transportModeDesc",
					hashMap.get("dict_name"));
			((NiuItem) findViewById(R.id.TransportType)).setContents((String) hashMap.get("dict_name"));
		}
			break;
		case REQUEST_CODE_DELIVERY_MODE: {
			@SuppressWarnings("unchecked")
			HashMap<String, Object> hashMap = (HashMap<String, Object>) data
					.getSerializableExtra("DICT_CHECKED_ITEM");
			_niuDataParser.setData("deliveryMode", hashMap.get("dict_id"));
			_niuDataParser.setData("deliveryModeDesc",
					hashMap.get("dict_name"));
			((NiuItem) findViewById(R.id.DeliveryMode)).setContents((String) hashMap.get("dict_name"));
		}
			break;
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Leaving without setResult gives the caller the default cancelled result, so edits made
		// here are discarded.
		case R.id.btn_backward:
			finish();
			overridePendingTransition(R.anim.slide_none, R.anim.slide_right_out);
			break;
		case R.id.btnClean:
			// 清空所有条件
			_niuDataParser.clearAndRebuild();
			((NiuItem) findViewById(R.id.Depart)).setContents(null);

			((NiuItem) findViewById(R.id.Arrive)).setContents(null);

			((NiuItem) findViewById(R.id.TransportType)).setContents(null);

			((NiuItem) findViewById(R.id.DeliveryMode)).setContents(null);

			((NiuItem) findViewById(R.id.LogisticCompany)).setEditContent(null);
			break;
		case R.id.btnCommit:
			// Empty company text is stored as null rather than "", so an empty field sets no
			// company name.
			_niuDataParser
					.setData(
							"companyName",
							(TextUtils.isEmpty(((NiuItem) findViewById(R.id.LogisticCompany))
									.getEditContent())) ? null : ((NiuItem) findViewById(R.id.LogisticCompany))
									.getEditContent());
			Intent intent = new Intent();
			intent.putExtra("CONDITIONS", _niuDataParser);
			setResult(Activity.RESULT_OK, intent);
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
		case R.id.TransportType:
			// The current transportMode id is handed to the picker together with the dictionary
			// name "transport_mode".
			_strHisTransportType = (String) _niuDataParser
					.getDataByKey("transportMode");
			((NiuApplication) getApplication()).getDictSelectedItem(this, true,
					"transport_mode", _strHisTransportType,
					REQUEST_CODE_TRANSPORT_TYPE);
			break;
		case R.id.DeliveryMode:
			// Same pattern for delivery mode, using the "delivery_mode" dictionary and the current
			// deliveryMode id.
			_strHisDeliveryMode = (String) _niuDataParser
					.getDataByKey("deliveryMode");
			((NiuApplication) getApplication()).getDictSelectedItem(this, true,
					"delivery_mode", _strHisDeliveryMode,
					REQUEST_CODE_DELIVERY_MODE);
			break;
		}
	}

}
