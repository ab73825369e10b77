/*
 * Shows the cargo lines of a dispatch as a checkable list, sums the checked lines into a bottom
 * summary, and hands the checked lines on to DispatchCreatorActivity. onCreate sends a service 602
 * request, scoped by the passed order's code when there is one, and setResultJsonData fills
 * _listData from the reply. Each tap, and each amount edit returned through onActivityResult,
 * reruns calculateTotalDisplay. On forward, buildDispatchInfo turns the checked lines into a
 * service 603 request and also sets hasCheckedLine, which onClick reads right after.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.databridge.NiuAdapter;
import com.pelvomex.xiaoniuandroid.databridge.NiuDataParser;
import com.pelvomex.xiaoniuandroid.model.AmountInfo;
import com.pelvomex.xiaoniuandroid.model.CargoInfo;
import com.pelvomex.xiaoniuandroid.model.DispatchCargoInfo;
import com.pelvomex.xiaoniuandroid.model.DispatchCityGroupInfo;
import com.pelvomex.xiaoniuandroid.model.DispatchPlanInfo;
import com.pelvomex.xiaoniuandroid.model.DispatchRouteInfo;
import com.pelvomex.xiaoniuandroid.model.OrderInfo;
import com.pelvomex.xiaoniuandroid.network.NiuAsyncHttp;
import com.pelvomex.xiaoniuandroid.utils.DisplayUtils;
import com.pelvomex.xiaoniuandroid.utils.Utils;
import com.pelvomex.xiaoniuandroid.utils.ViewUtils;

import java.util.ArrayList;

public class DispatchAddActivity extends NiuBaseActivity implements View.OnClickListener {

	/**
	 * Holds the most recently created instance, assigned in onCreate; nothing in this class clears
	 * it.
	 */
	public static DispatchAddActivity instance = null;
	private static final int REQUEST_CODE_DELIVERY = 2;
	private static final int REQUEST_CODE_DESTINATION = 3;
	public static final int REQUEST_CODE_AMOUNT_UPDATE = 1;

	private NiuDataParser _niuDataParser = null;
	private ListView _listview = null;
	private NiuAdapter _niuAdapter = null;
	/**
	 * Shared with _niuAdapter, which was built over this same list, so it is cleared, filled and
	 * set in place rather than reassigned. Positions from the ListView's checked-item array index
	 * straight into it.
	 */
	private ArrayList<DispatchCargoInfo> _listData = new ArrayList<DispatchCargoInfo>();
	private ArrayList<DispatchRouteInfo> _listDispatchRoute = new ArrayList<DispatchRouteInfo>();
	private ArrayList<DispatchCityGroupInfo> _deliveryList = new ArrayList<DispatchCityGroupInfo>();
	private ArrayList<DispatchCityGroupInfo> _destinationList = new ArrayList<DispatchCityGroupInfo>();
	private OrderInfo _orderInfo = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dispatch_add);

		instance = this;

		// activity titlebar
		TextView activity_title = (TextView) findViewById(R.id.activity_title);
		activity_title.setText(getTitle());
		findViewById(R.id.btn_cancel_activity).setOnClickListener(this);
		findViewById(R.id.btn_forward_activity).setOnClickListener(this);

		// Service code 602 is used for the parser, the adapter and the request, and
		// setResultJsonData handles replies under that code in its 602 branch.
		_niuDataParser = new NiuDataParser(602);

		_niuAdapter = new NiuAdapter(602, _listData, this);
		_listview = (ListView) findViewById(R.id.listView);
		_listview.setDivider(new ColorDrawable(getResources().getColor(R.color.g5)));
		_listview.setDividerHeight(ViewUtils.dip2px(this, 10));
		_listview.setAdapter(_niuAdapter);
		// A tap ticks or unticks the line (multiple choice); the bottom total follows it.
		_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				calculateTotalDisplay();
			}
		});

		// Without an ORDER_INFO extra no orderCode is set on the request, and _orderInfo being
		// null also picks the slide-down exit animation in onClick.
		_orderInfo = (OrderInfo) getIntent().getSerializableExtra("ORDER_INFO");
		if (_orderInfo != null) {
			_niuDataParser.setData("orderCode", _orderInfo.getOrderCode());
		}

		NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(602, this);
		niuAsyncHttp.doCommunicate(_niuDataParser.getData());
	}

	public void setResultJsonData(JsonObject resultData, int nService) {
		// A null resultData, a missing body or a negative code falls through to
		// ViewUtils.alertMessage with whatever body was found, possibly null.
		JsonObject jsonBody = resultData != null ? (JsonObject) resultData.get("body") : null;
		if (jsonBody != null && jsonBody.get("code").getAsInt() >= 0) {
			// A JSON null content becomes null, which makes the get calls below throw; each branch
			// catches every exception and drops it without a message.
			JsonObject jsonContent = jsonBody.get("content") instanceof JsonNull ? null : (JsonObject) jsonBody.get("content");

			if (nService == 601) {
				try {
					JsonArray jsonArray = (JsonArray) jsonContent.get("arrDispatchRouteInfo");
					_listDispatchRoute = Utils.getListFromJson(jsonArray, new TypeToken<ArrayList<DispatchRouteInfo>>() {
					}.getType());
					getDeliveryRouteGroup();
				} catch (Exception e) {
				}
			} else if (nService == 602) {
				try {
					JsonArray jsonArray = (JsonArray) jsonContent.get("arrDispatchCargoInfo");
					_listData.clear();
					_listData.addAll(Utils.<ArrayList<DispatchCargoInfo>> getListFromJson(jsonArray,
							new TypeToken<ArrayList<DispatchCargoInfo>>() {
							}.getType()));
					_niuAdapter.notifyDataSetChanged();

					// With exactly one line it is checked automatically and the totals are
					// computed at once; with none or several, nothing is checked until the user
					// taps.
					if (_listData.size() == 1) {
						_listview.setItemChecked(0, true);
						calculateTotalDisplay();
					}

				} catch (Exception e) {
				}
			}
		} else {
			ViewUtils.alertMessage(this, jsonBody);
		}
	}

	// Groups the routes by delivery city, counting routes per city
	private void getDeliveryRouteGroup() {
		// Rebuilt from scratch on each call. Matching is case-insensitive and the first route seen
		// names the group, so delivery codes "SH", "sh", "BJ" give two groups in first-seen order:
		// SH with count 2 and BJ with count 1.
		_deliveryList.clear();
		for (int i = 0; i < _listDispatchRoute.size(); i++) {
			DispatchRouteInfo dispatchRouteInfo = _listDispatchRoute.get(i);
			boolean bInDelivery = false;
			for (int j = 0; j < _deliveryList.size(); j++) {
				DispatchCityGroupInfo dispatchCityGroupInfo = _deliveryList.get(j);
				if (dispatchCityGroupInfo.getCityCode().equalsIgnoreCase(dispatchRouteInfo.getDeliveryCityCode())) {
					dispatchCityGroupInfo.setCount(dispatchCityGroupInfo.getCount() + 1);
					bInDelivery = true;
					break;
				}
			}
			if (!bInDelivery) {
				DispatchCityGroupInfo dispatchCityGroupInfo = new DispatchCityGroupInfo(dispatchRouteInfo.getDeliveryCityCode(),
						dispatchRouteInfo.getDeliveryCity(), 1);
				_deliveryList.add(dispatchCityGroupInfo);
			}
		}
	}

	public void calculateTotalDisplay() {
		// Weights with the unit ID tested below are added as they are, and any other weight unit
		// is multiplied by 1000; the sum is then divided by 1000 for the 吨 label, and volumes
		// follow the same rule. For example, 2500 in unit 1002010 plus 3 in another unit gives
		// 5500, shown via formatDouble(5.5). Quantities are appended raw as a double, so 12 shows
		// as "12.0单位".
		double weightCount = 0, volumeCount = 0, quantityCount = 0;
		boolean checkChoose = false;
		int nCount = 0;
		// May hold false entries for positions that were unticked, so valueAt must be checked;
		// keyAt gives the list position.
		SparseBooleanArray sparseBooleanArray = getListView().getCheckedItemPositions();
		for (int i = 0; i < sparseBooleanArray.size(); i++) {
			if (sparseBooleanArray.valueAt(i)) {
				nCount++;
				checkChoose = true;
				DispatchCargoInfo dispatchCargoInfo = _listData.get(sparseBooleanArray.keyAt(i));
				ArrayList<CargoInfo> arrCargoInfo = dispatchCargoInfo.getArrCargoInfo();
				for (int j = 0; j < arrCargoInfo.size(); j++) {
					CargoInfo cargoInfo = arrCargoInfo.get(j);

					// A cargo adds nothing when DisplayUtils yields an empty valuation mode;
					// otherwise each amount counts only when its unit ID is non-empty and its
					// value non-zero.
					String valuationMode = DisplayUtils.getValuationMode(cargoInfo, dispatchCargoInfo.getValuationMode());

					AmountInfo amountInfo = cargoInfo.getAmountInfo(6, false);

					if (!TextUtils.isEmpty(valuationMode)) {
						if (!TextUtils.isEmpty(amountInfo.getWeightUnitID()) && amountInfo.getWeight() != 0) {
							if (amountInfo.getWeightUnitID().equals("1002010")) {
								weightCount += amountInfo.getWeight();
							} else {
								weightCount += amountInfo.getWeight() * 1000;
							}
						}
						if (!TextUtils.isEmpty(amountInfo.getVolumeUnitID()) && amountInfo.getVolume() != 0) {
							if (amountInfo.getVolumeUnitID().equals("1001010")) {
								volumeCount += amountInfo.getVolume();
							} else {
								volumeCount += amountInfo.getVolume() * 1000;
							}
						}
						if (!TextUtils.isEmpty(amountInfo.getQuantityUnitID()) && amountInfo.getQuantity() != 0) {
							quantityCount += amountInfo.getQuantity();
						}
					}
				}

			}
		}
		// With nothing checked the container is hidden, but tv_bottom is still rewritten below
		// with a count of 0.
		if (checkChoose) {
			findViewById(R.id.TotalContainer).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.TotalContainer).setVisibility(View.GONE);
		}

		((TextView) findViewById(R.id.tv_bottom)).setText("选择" + nCount + "票："
				+ (weightCount == 0 ? "" : DisplayUtils.formatDouble(weightCount / 1000) + "吨")
				+ (volumeCount == 0 ? "" : DisplayUtils.formatDouble(volumeCount / 1000) + "立方米")
				+ (quantityCount == 0 ? "" : quantityCount + "单位"));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only non-null results are handled; DispatchAmountActivity's cancel button finishes
		// without setResult, so its return arrives here with null data and is ignored.
		if (data != null) {
			switch (requestCode) {
			case REQUEST_CODE_AMOUNT_UPDATE:
				int nPosition = data.getIntExtra("POSITION", -1);
				// The edited line replaces the old one, and the totals in the bottom bar are
				// recalculated here.
				_listData.set(nPosition, (DispatchCargoInfo) data.getSerializableExtra("DispatchMaxCargoInfo"));
				_niuAdapter.notifyDataSetChanged();
				calculateTotalDisplay();
				break;
			default:
				break;
			}
		}
	}

	public ListView getListView() {
		return _listview;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel_activity:
			finish();
			// The exit animation follows how the screen was opened: with an order it slides back
			// to the right, otherwise it slides down.
			if (_orderInfo != null) {
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			} else {
				overridePendingTransition(R.anim.slide_none, R.anim.slide_down_out);
			}
			break;
		case R.id.btn_forward_activity:
			// buildDispatchInfo must run first, because it resets and sets hasCheckedLine, which
			// the check below reads.
			NiuDataParser dispatchInfo = buildDispatchInfo();
			if (!hasCheckedLine) {
				Toast toast = Toast.makeText(DispatchAddActivity.this.getApplicationContext(), "请点击选择要调度的货物", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			} else {
				// The 603 request, the bottom summary text and the caller's ACTIVITY_FROM value
				// are handed on; this activity is not finished and stays behind it.
				Intent intent = new Intent(this, DispatchCreatorActivity.class);
				intent.putExtra("ARR_NIU_DATA_PARSER", dispatchInfo);
				intent.putExtra("textHeadShow", ((TextView) findViewById(R.id.tv_bottom)).getText());
				intent.putExtra("ACTIVITY_FROM", getIntent().getStringExtra("ACTIVITY_FROM"));
				startActivity(intent);
				overridePendingTransition(R.anim.slide_right_in, R.anim.slide_none);
			}
			break;
		}
	}

	/**
	 * Set only as a side effect of buildDispatchInfo.
	 */
	private boolean hasCheckedLine;

	private NiuDataParser buildDispatchInfo() {
		hasCheckedLine = false;
		SparseBooleanArray sparseBooleanArray = _listview.getCheckedItemPositions();
		NiuDataParser niuDataParser = new NiuDataParser(603);
		ArrayList<DispatchPlanInfo> arrDispatchPlanInfo = new ArrayList<DispatchPlanInfo>();
		// Entries with a false value are skipped, so unticked positions add no plan; plans follow
		// the sparse array's ascending positions.
		for (int i = 0; i < sparseBooleanArray.size(); i++) {
			if (sparseBooleanArray.valueAt(i)) {
				hasCheckedLine = true;

			}
			if (sparseBooleanArray.valueAt(i)) {
				DispatchCargoInfo dispatchCargoInfo = _listData.get(sparseBooleanArray.keyAt(i));
				DispatchPlanInfo dispatchPlanInfo = new DispatchPlanInfo();
				dispatchPlanInfo.setOrderID(dispatchCargoInfo.getOrderID());
				dispatchPlanInfo.setDispatchID(dispatchCargoInfo.getDispatchID());
				dispatchPlanInfo.setArrCargoInfo(dispatchCargoInfo.getArrCargoInfo());
				dispatchPlanInfo.setConsignorInfo(dispatchCargoInfo.getConsignorInfo());
				dispatchPlanInfo.setDeliveryCentre(dispatchCargoInfo.isDeliveryCentre());
				dispatchPlanInfo.setDeliveryCentreID(dispatchCargoInfo.getDeliveryCentreID());
				dispatchPlanInfo.setConsigneeInfo(dispatchCargoInfo.getConsigneeInfo());
				dispatchPlanInfo.setDestinationCentre(dispatchCargoInfo.isDestinationCentre());
				dispatchPlanInfo.setDestinationCentreID(dispatchCargoInfo.getDestinationCentreID());
				dispatchPlanInfo.setValuationMode(dispatchCargoInfo.getValuationMode());
				arrDispatchPlanInfo.add(dispatchPlanInfo);
			}
		}

		// An empty list is still set when nothing is checked; onClick then shows the toast instead
		// of sending it.
		niuDataParser.setData("arrDispatchPlanInfo", arrDispatchPlanInfo);
		return niuDataParser;
	}
}
