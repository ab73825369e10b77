/*
 * Builds and submits a dispatch from the plans passed in the intent. The user picks a vehicle and
 * driver, a settlement target, a time for each distinct loading and unloading city, optional extra
 * vehicle-and-driver rows, and up to four freight amounts whose running sum is shown. The plans
 * arrive inside a NiuDataParser under "ARR_NIU_DATA_PARSER". onCreate and initTimeComponents read
 * them to build the city rows, and doCommit reloads that parser, writes the chosen times onto
 * every plan, adds payments, vehicle, driver and description, then sends request 603. Selector
 * screens report back through onActivityResult by request code, and server replies arrive in the
 * two setResultJsonData overloads.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.application.NiuApplication;
import com.pelvomex.xiaoniuandroid.databridge.ListViewVehicleAndDriverAdapter;
import com.pelvomex.xiaoniuandroid.databridge.NiuDataParser;
import com.pelvomex.xiaoniuandroid.model.AddressInfo;
import com.pelvomex.xiaoniuandroid.model.CargoInfo;
import com.pelvomex.xiaoniuandroid.model.DispatchPlanInfo;
import com.pelvomex.xiaoniuandroid.model.DriverAbstractInfo;
import com.pelvomex.xiaoniuandroid.model.DriverInfo2;
import com.pelvomex.xiaoniuandroid.model.LinkmanInfo;
import com.pelvomex.xiaoniuandroid.model.PaymentModeInfo;
import com.pelvomex.xiaoniuandroid.model.SettlemtTargetInfo;
import com.pelvomex.xiaoniuandroid.model.VehicleAbstractInfo2;
import com.pelvomex.xiaoniuandroid.model.VehicleAndDriverInfo;
import com.pelvomex.xiaoniuandroid.network.NiuAsyncHttp;
import com.pelvomex.xiaoniuandroid.utils.DateUtils;
import com.pelvomex.xiaoniuandroid.utils.DisplayUtils;
import com.pelvomex.xiaoniuandroid.utils.SelectDateTimePopWin;
import com.pelvomex.xiaoniuandroid.utils.ToastUtils;
import com.pelvomex.xiaoniuandroid.utils.Utils;
import com.pelvomex.xiaoniuandroid.utils.ViewUtils;
import com.pelvomex.xiaoniuandroid.view.NiuDialog;
import com.pelvomex.xiaoniuandroid.view.NiuItem;
import com.pelvomex.xiaoniuandroid.view.MiniListView;
import com.pelvomex.xiaoniuandroid.widgets.NoUnderlineSpan;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * One onClick handles every button on the screen, switching on the view id.
 */
public class DispatchCreatorActivity extends NiuBaseActivity implements
		View.OnClickListener {
	/**
	 * Codes 1 and 2 update the single vehicle and driver selectors and the fields
	 * _vehicleAbstractInfo and _driverAbstractInfo.
	 */
	private final static int REQUEST_CODE_VEHICLE_SELECTOR = 1;
	private final static int REQUEST_CODE_DRIVER_SELECTOR = 2;
	/**
	 * Codes 3 and 4 update the extra vehicle-and-driver row at clickItemPosition instead of the
	 * single selectors.
	 */
	private final static int REQUEST_CODE_VEHICLE_SELECTOR_FORLIST = 3;
	private final static int REQUEST_CODE_DRIVER_SELECTOR_FORLIST = 4;

	private final static int REQUEST_CODE_SETTLE_SELECTOR = 5;

	/**
	 * Plans read from the intent parser in initTimeComponents; the adapters and findPlanForCity
	 * read them, while doCommit works on its own re-read list.
	 */
	ArrayList<DispatchPlanInfo> arrData;

	/**
	 * Starts as the intent's parser, is replaced by a request parser in requestData1, and is
	 * replaced again by the intent's parser in doCommit before the dispatch fields are added.
	 */
	private NiuDataParser _niuDataParser = null;

	private DriverAbstractInfo _driverAbstractInfo = null;
	private VehicleAbstractInfo2 _vehicleAbstractInfo = null;
	private String _strDeliveryTime = null;

	/**
	 * Each map holds "cityCode" and "cityName", one entry per distinct city in first-seen order;
	 * an entry's index is also the row position in the matching list view, which getDate relies
	 * on.
	 */
	private ArrayList<HashMap<String, String>> _arrDeliveryTime = new ArrayList<HashMap<String, String>>();
	private ArrayList<HashMap<String, String>> _arrDestinationTime = new ArrayList<HashMap<String, String>>();

	private MiniListView _deliveryListView = null;
	private MiniListView _destinationListview = null;

	/**
	 * Sum of the four payment fields, recomputed by the text watchers and shown in vTotal.
	 */
	private double _dFreightSubTotal;// 总的运费

	private NiuItem settlementSelector = null;// 结算方式

	public NiuItem niAddVehicleAndDriver;// 加车和司机

	public NiuItem vArrived_payment;// 到付金额 arrived_payment
	public NiuItem vMonth_payment;// 月结金额 month_payment
	public NiuItem vCOD_payment;// 货到付金额 COD_payment
	public NiuItem vReceipt_payment;// 回单付金额 receipt_payment
	private TextView vTotal;// 运费合计 total

	/**
	 * Set when a settlement target is picked and copied into the request parser again in doCommit,
	 * because doCommit reloads the parser.
	 */
	private SettlemtTargetInfo settlemtTargetInfo;

	private MiniListView _vehicleAndDriverListView = null;

	ListViewVehicleAndDriverAdapter adapter = null;// 设置适配器
	/**
	 * Backs the extra vehicle-and-driver list; each row starts empty and is filled through
	 * setClickItemPosition and the _FORLIST results.
	 */
	private ArrayList<VehicleAndDriverInfo> _toVehicleAndDriverList = new ArrayList<VehicleAndDriverInfo>();

	private NiuDialog niuDialog = null;
	/**
	 * Cleared only when the user confirms the full-load dialog, so the next commit skips that
	 * check.
	 */
	private Boolean showIsFreeTip = true;// 是否显示有满车提示
	/**
	 * Cleared as soon as the overload dialog is shown, so a second commit goes on past the weight
	 * check.
	 */
	private Boolean showIsOversizeTip = true;// 是否显示超载提示

	/**
	 * Row index recorded before opening a selector for a list row, so the selector result can be
	 * written back to that row.
	 */
	private int clickItemPosition = 0;

	/**
	 * The parser must be read from the intent before initTimeComponents, which takes the plans
	 * from it; the auto-fill request at the end runs after, because requestData1 replaces the
	 * parser.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_dispatch_creator);
		this.findViewById(R.id.dispatch_amount_tv)
				.setVisibility(View.VISIBLE);
		// Opening from "OrderDetailActivity" (trimmed, any case) shows the header with a back
		// button; any other value, or none, shows the header with cancel and next buttons.
		String activityFrom = getIntent().getStringExtra("ACTIVITY_FROM");
		settlementSelector = (NiuItem) findViewById(R.id.settlement_selector);// 结算方式
		TextView activityTitle = null;
		if (!TextUtils.isEmpty(activityFrom)
				&& activityFrom.trim().equalsIgnoreCase("OrderDetailActivity")) {
			findViewById(R.id.header_back_title).setVisibility(View.VISIBLE);
			findViewById(R.id.header_cancel_title_next).setVisibility(View.GONE);
			activityTitle = (TextView) findViewById(R.id.header_back_title)
					.findViewById(R.id.activity_title);

			findViewById(R.id.btn_back_activity).setOnClickListener(this);
		} else {
			findViewById(R.id.header_cancel_title_next).setVisibility(
					View.VISIBLE);
			findViewById(R.id.header_back_title).setVisibility(View.GONE);
			activityTitle = (TextView) findViewById(
					R.id.header_cancel_title_next).findViewById(
					R.id.activity_title);
		}

		niAddVehicleAndDriver = (NiuItem) findViewById(R.id.niAddVehicleAndDriver);

		_vehicleAndDriverListView = (MiniListView) findViewById(R.id.vehicleAndDriverlistView);
		adapter = new ListViewVehicleAndDriverAdapter(this,
				_toVehicleAndDriverList);
		_vehicleAndDriverListView.setAdapter(adapter);

		activityTitle.setVisibility(View.VISIBLE);
		activityTitle.setText(R.string.title_dispatch_creator);

		// Must be set before initTimeComponents, which reads the "arrDispatchPlanInfo" list from
		// it.
		_niuDataParser = (NiuDataParser) getIntent().getSerializableExtra(
				"ARR_NIU_DATA_PARSER");

		initTimeComponents();
		niAddVehicleAndDriver.setOnClickListener(this);

		findViewById(R.id.vehicle_selector).setOnClickListener(this);
		findViewById(R.id.driver_selector).setOnClickListener(this);
		findViewById(R.id.settlement_selector).setOnClickListener(this);

		findViewById(R.id.btnCreateDispatch).setOnClickListener(this);

		findViewById(R.id.btn_forward_activity).setOnClickListener(this);
		findViewById(R.id.btn_backward_activity).setOnClickListener(this);

		// When the company type equals this fixed code and the user has a driver ID, the vehicle
		// and driver are filled in from the server without user input.
		if (NiuApplication.getInstance().getCompanyInfo().getCompanyType()
				.equals("2541030")
				&& NiuApplication.getInstance().getUserInfo().getDriverID() != null) {
			requestData1(NiuApplication.getInstance().getUserInfo()
					.getDriverID());
		}
	}

	/**
	 * Sends request type 2020 with the driver ID and isMyVehicle set to true; in this class the
	 * 2020 branch of setResultJsonData reads a vehicle list and fills the selectors from its first
	 * entry. It replaces _niuDataParser, which doCommit later restores from the intent.
	 */
	private void requestData1(String driverID) {
		NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(2020, this);
		_niuDataParser = new NiuDataParser(2020);
		_niuDataParser.setData("driverID", driverID);
		_niuDataParser.setData("isMyVehicle", Boolean.valueOf(true));
		niuAsyncHttp.doCommunicate(_niuDataParser.getData());
	}

	/***
	 * 初始化时间控件
	 */
	private void initTimeComponents() {
		// Also finds the four payment fields and the total view, which the listeners below read
		// from one another.
		vCOD_payment = (NiuItem) findViewById(R.id.COD_payment);// 运费
		vReceipt_payment = (NiuItem) findViewById(R.id.receipt_payment);// 运费
		vArrived_payment = (NiuItem) findViewById(R.id.arrived_payment);// 运费
		vMonth_payment = (NiuItem) findViewById(R.id.month_payment);// 运费
		vTotal = (TextView) findViewById(R.id.total_tv);// 运费

		// Needs at least one plan, and the first plan needs at least one cargo, since both are
		// read by index 0 here.
		arrData = (ArrayList<DispatchPlanInfo>) _niuDataParser
				.getDataByKey("arrDispatchPlanInfo");
		DisplayUtils.getCountDesc((CargoInfo) arrData.get(0).getArrCargoInfo()
				.get(0), 6, 2, false, arrData.get(0).getValuationMode());
		((TextView) findViewById(R.id.dispatch_amount_tv))
				.setText(getIntent().getStringExtra("textHeadShow"));

		// The loading list shows one row per distinct consignor city, built by DeliveryAdapter
		// from _arrDeliveryTime.
		_deliveryListView = (MiniListView) findViewById(R.id.loadinglistView);
		DeliveryAdapter deliveryAdapter = new DeliveryAdapter(
				DispatchCreatorActivity.this);
		_deliveryListView.setAdapter(deliveryAdapter);
		// Tapping a row opens a date-time picker in "yyyy-MM-dd HH:mm" form seeded with the row's
		// content text; the picked value goes into the row's ext content, which getDate later
		// reads. The row is found by child index, so the index must match the adapter position.
		_deliveryListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> adapterView,
							View view, final int position, long l) {
						new SelectDateTimePopWin(
								DispatchCreatorActivity.this,
								((NiuItem) _deliveryListView
										.getChildAt(position)).getContentText(),
								findViewById(R.id.container), "yyyy-MM-dd HH:mm") {
							@Override
							public void returnDate(String date) {
								((NiuItem) _deliveryListView
										.getChildAt(position))
										.setExtContent(date);
							}
						};
					}
				});

		// The unloading list works like the loading list but uses consignee cities and
		// _arrDestinationTime.
		_destinationListview = (MiniListView) findViewById(R.id.unloadlistView);
		DestinationAdapter destinationAdapter = new DestinationAdapter(
				DispatchCreatorActivity.this);
		_destinationListview.setAdapter(destinationAdapter);
		_destinationListview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> adapterView,
							View view, final int position, long l) {
						new SelectDateTimePopWin(
								DispatchCreatorActivity.this,
								((NiuItem) _destinationListview
										.getChildAt(position)).getContentText(),
								findViewById(R.id.container), "yyyy-MM-dd HH:mm") {
							@Override
							public void returnDate(String date) {
								((NiuItem) _destinationListview
										.getChildAt(position))
										.setExtContent(date);
							}
						};

					}
				});

		// Collects distinct cities from every plan; for plans going A to B and A to C, loading
		// gets [A] and unloading gets [B, C].
		for (int i = 0; i < arrData.size(); i++) {
			LinkmanInfo linkmanInfo = arrData.get(i).getConsignorInfo();
			AddressInfo add = linkmanInfo.getAddressInfo();
			setArrTimes(add, _arrDeliveryTime);

			linkmanInfo = arrData.get(i).getConsigneeInfo();
			add = linkmanInfo.getAddressInfo();
			setArrTimes(add, _arrDestinationTime);

		}

		int size = _arrDeliveryTime.size();

		// The count in the label is shown only when there is at least one city, for example
		// "装货地（2）" for two loading cities.
		if (size > 0)
			((NiuItem) findViewById(R.id.niPlace_of_loading))
					.setDesc("装货地（" + size + "）");

		size = _arrDestinationTime.size();

		if (size > 0)
			((NiuItem) findViewById(R.id.niLanding_place))
					.setDesc("卸货地（" + size + "）");

		((EditText) vCOD_payment._edit)
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					// When the field loses focus and holds non-blank text, the text is rewritten
					// with two decimal places; blank text is left as it is.
					@Override
					public void onFocusChange(View view, boolean b) {
						if (!b) {// 失去焦点事件
							if (!TextUtils.isEmpty(vCOD_payment
									.getEditContent().trim())) {
								vCOD_payment.setEditContent(DisplayUtils
										.getDecimalFormatStr(
												vCOD_payment.getEditContent()
														.trim(), 2));
							}
						}
					}
				});

		((EditText) vArrived_payment._edit)
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View view, boolean b) {
						if (!b) {// 失去焦点事件
							if (!TextUtils.isEmpty(vArrived_payment
									.getEditContent().trim())) {
								vArrived_payment.setEditContent(DisplayUtils
										.getDecimalFormatStr(
												vArrived_payment
														.getEditContent()
														.trim(), 2));
							}
						}
					}
				});

		((EditText) vMonth_payment._edit)
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View view, boolean b) {
						if (!b) {// 失去焦点事件
							if (!TextUtils.isEmpty(vMonth_payment
									.getEditContent().trim())) {
								vMonth_payment.setEditContent(DisplayUtils
										.getDecimalFormatStr(
												vMonth_payment.getEditContent()
														.trim(), 2));
							}
						}
					}
				});

		((EditText) vReceipt_payment._edit)
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View view, boolean b) {
						if (!b) {// 失去焦点事件
							if (!TextUtils.isEmpty(vReceipt_payment
									.getEditContent().trim())) {
								vReceipt_payment.setEditContent(DisplayUtils
										.getDecimalFormatStr(
												vReceipt_payment
														.getEditContent()
														.trim(), 2));
							}
						}
					}
				});

		((EditText) vCOD_payment._edit).addTextChangedListener(new TextWatcher() {
			// The four text watchers differ only in which field is the edited one; each sums all
			// four amounts into _dFreightSubTotal after every change.
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Skips the sum when the text is only "." or starts with "0" followed by a second
				// character other than ".", so "05" leaves the old total shown while "0.5" is
				// added. Empty fields count as 0, so COD "100", arrived "20.5" and two empty
				// fields give a total of 120.5.
				if (!s.toString().trim().substring(0).equals(".")
						&& !(s.toString().startsWith("0")
								&& s.toString().trim().length() > 1 && !s
								.toString().substring(1, 2).equals("."))) {
					String strReceipPayment = vReceipt_payment
							.getEditContent();
					String strArrivedPayment = vArrived_payment
							.getEditContent();
					String strMonthPayment = vMonth_payment.getEditContent();
					Double dReceipPayment = Double.valueOf((strReceipPayment != null && strReceipPayment
							.length() > 0) ? strReceipPayment : "0");// 回单付
					Double dArrivedPayment = Double.valueOf((strArrivedPayment != null && strArrivedPayment
							.length() > 0) ? strArrivedPayment : "0");
					Double dMonthPayment = Double.valueOf((strMonthPayment != null && strMonthPayment
							.length() > 0) ? strMonthPayment : "0");// 月结
					Double dCODPayment = Double.valueOf((s.toString().length() > 0) ? s
							.toString() : "0");
					_dFreightSubTotal = dCODPayment + dReceipPayment
							+ dArrivedPayment + dMonthPayment;
					vTotal.setText(DisplayUtils
							.getDecimalFormatStrDisplay(_dFreightSubTotal));
				}
			}
		});
		((EditText) vArrived_payment._edit).addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Same rule as the COD watcher, with the arrived amount taken from the edited text
				// and the other three read from their fields.
				if (!s.toString().trim().substring(0).equals(".")
						&& !(s.toString().startsWith("0")
								&& s.toString().trim().length() > 1 && !s
								.toString().substring(1, 2).equals("."))) {
					String strReceipPayment = vReceipt_payment
							.getEditContent();
					String strCODPayment = vCOD_payment.getEditContent();
					String strMonthPayment = vMonth_payment.getEditContent();
					Double dReceipPayment = Double.valueOf((strReceipPayment != null && strReceipPayment
							.length() > 0) ? strReceipPayment : "0");// 回单付
					Double dCODPayment = Double.valueOf((strCODPayment != null && strCODPayment
							.length() > 0) ? strCODPayment : "0");
					Double dMonthPayment = Double.valueOf((strMonthPayment != null && strMonthPayment
							.length() > 0) ? strMonthPayment : "0");// 月结
					Double dArrivedPayment = Double.valueOf((s.toString().length() > 0) ? s
							.toString() : "0");
					_dFreightSubTotal = dCODPayment + dReceipPayment
							+ dArrivedPayment + dMonthPayment;
					vTotal.setText(DisplayUtils
							.getDecimalFormatStrDisplay(_dFreightSubTotal));
				}
			}
		});
		((EditText) vMonth_payment._edit).addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Same rule as the COD watcher, with the monthly amount taken from the edited
				// text.
				if (!s.toString().trim().substring(0).equals(".")
						&& !(s.toString().startsWith("0")
								&& s.toString().trim().length() > 1 && !s
								.toString().substring(1, 2).equals("."))) {
					String strReceipPayment = vReceipt_payment
							.getEditContent();
					String strArrivedPayment = vArrived_payment
							.getEditContent();
					String strCODPayment = vCOD_payment.getEditContent();
					Double dReceipPayment = Double.valueOf((strReceipPayment != null && strReceipPayment
							.length() > 0) ? strReceipPayment : "0");// 回单付
					Double dArrivedPayment = Double.valueOf((strArrivedPayment != null && strArrivedPayment
							.length() > 0) ? strArrivedPayment : "0");
					Double dCODPayment = Double.valueOf((strCODPayment != null && strCODPayment
							.length() > 0) ? strCODPayment : "0");// 货到付
					Double dMonthPayment = Double.valueOf((s.toString().length() > 0) ? s
							.toString() : "0");
					_dFreightSubTotal = dCODPayment + dReceipPayment
							+ dArrivedPayment + dMonthPayment;
					vTotal.setText(DisplayUtils
							.getDecimalFormatStrDisplay(_dFreightSubTotal));
				}
			}
		});
		((EditText) vReceipt_payment._edit).addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Same rule as the COD watcher, with the receipt amount taken from the edited
				// text.
				if (!s.toString().trim().substring(0).equals(".")
						&& !(s.toString().startsWith("0")
								&& s.toString().trim().length() > 1 && !s
								.toString().substring(1, 2).equals("."))) {
					String strCODPayment = vCOD_payment.getEditContent();
					String strArrivedPayment = vArrived_payment
							.getEditContent();
					String strMonthPayment = vMonth_payment.getEditContent();
					Double dCODPayment = Double.valueOf((strCODPayment != null && strCODPayment
							.length() > 0) ? strCODPayment : "0");// 货到付
					Double dArrivedPayment = Double.valueOf((strArrivedPayment != null && strArrivedPayment
							.length() > 0) ? strArrivedPayment : "0");
					Double dMonthPayment = Double.valueOf((strMonthPayment != null && strMonthPayment
							.length() > 0) ? strMonthPayment : "0");// 月结
					Double dReceipPayment = Double.valueOf((s.toString().length() > 0) ? s
							.toString() : "0");
					_dFreightSubTotal = dReceipPayment + dCODPayment
							+ dMonthPayment + dArrivedPayment;
					vTotal.setText(DisplayUtils
							.getDecimalFormatStrDisplay(_dFreightSubTotal));
				}
			}
		});
	}

	/**
	 * Appends a city only if no entry has the same code (ignoring case), so the first plan that
	 * names a city fixes its row position; the stored name is the short city name.
	 */
	private void setArrTimes(AddressInfo ai,
			ArrayList<HashMap<String, String>> arrTimes) {
		boolean isHas = false;
		for (int i = 0; i < arrTimes.size(); i++) {
			if (arrTimes.get(i).get("cityCode")
					.equalsIgnoreCase(ai.getCityCode())) {
				isHas = true;
				break;
			}
		}
		if (!isHas) {
			HashMap<String, String> mapPlace = new HashMap<String, String>();
			mapPlace.put("cityCode", ai.getCityCode());
			mapPlace.put("cityName",
					DisplayUtils.getCityShortName(ai.getCityShortName()));
			arrTimes.add(mapPlace);
		}
	}

	/**
	 * Handles the reply to the dispatch submission: a body code of 0 or more counts as success. It
	 * opens DispatchListActivity, removes DispatchAddActivity through the application's activity
	 * manager and finishes this screen; any other result, including a missing body, goes to
	 * ViewUtils.alertMessage.
	 */
	public void setResultJsonData(JsonObject rst) {
		JsonObject body = (rst != null) ? (JsonObject) rst.get("body")
				: null;
		if (body != null && body.get("code").getAsInt() >= 0) {
			JsonObject contentJson = body.get("content") instanceof JsonNull ? null
					: (JsonObject) body.get("content");
			contentJson.get("dispatchBatchID").getAsString();

			Intent intent = new Intent(DispatchCreatorActivity.this,
					DispatchListActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_right_in,
					R.anim.slide_none);

			NiuApplication.getInstance().getActivityManager()
					.popActivity(DispatchAddActivity.class);
			finish();
			overridePendingTransition(R.anim.slide_none,
					R.anim.slide_down_out);
		} else
			ViewUtils.alertMessage(this, body);
	}

	/**
	 * Handles the lookup replies by request type. A success with a JsonNull content returns with
	 * no change. Type 2080 takes the first driver and chains into requestData1, whose type 2020
	 * reply sets the vehicle and, if present, its default driver. A parsing exception shows the
	 * body message unless the code is 0. Of the negative codes, only -99 shows a message.
	 */
	public void setResultJsonData(JsonObject rst, int requestType) {
		JsonObject body = (rst != null) ? (JsonObject) rst.get("body")
				: null;
		if (body != null && body.get("code").getAsInt() >= 0) {
			try {
				if (body.get("content") instanceof JsonNull)
					return;

				JsonObject contentJson = body.get("content") instanceof JsonNull ? null
						: (JsonObject) body.get("content");
				// For a reply carrying several drivers, only index 0 is used to look up vehicles.
				if (requestType == 2080) {
					JsonArray resultJSONArray = (JsonArray) contentJson
							.get("arrDriverInfo");
					ArrayList<Object> resultListDrivers = Utils
							.getListFromJson(
									resultJSONArray,
									new TypeToken<ArrayList<DriverInfo2>>() {
									}.getType());

					if (resultListDrivers != null
							&& resultListDrivers.size() != 0) {
						DriverInfo2 driverInfo = (DriverInfo2) resultListDrivers
								.get(0);
						requestData1(driverInfo.getDriverID().toString());
					}
				} else if (requestType == 2020) {
					JsonArray resultJSONArray = (JsonArray) contentJson
							.get("arrVehicleAbstractInfo");

					ArrayList<VehicleAbstractInfo2> resultListDrivers = Utils
							.getListFromJson(
									resultJSONArray,
									new TypeToken<ArrayList<VehicleAbstractInfo2>>() {
									}.getType());
					if (resultListDrivers != null
							&& resultListDrivers.size() != 0) {
						// The first vehicle becomes the selected one; the driver selector changes
						// only when that vehicle has a default driver.
						_vehicleAbstractInfo = resultListDrivers.get(0);
						((NiuItem) findViewById(R.id.vehicle_selector))
								.setContents(DisplayUtils
										.getVehicleDesc(_vehicleAbstractInfo));

						if (resultListDrivers.get(0).getDefaultDriverInfo() != null) {
							_driverAbstractInfo = _vehicleAbstractInfo
									.getDefaultDriverInfo();
							((NiuItem) findViewById(R.id.driver_selector))
									.setContents(_driverAbstractInfo.getName());
							((NiuItem) findViewById(R.id.driver_selector))
									.setExtContentPhoneNumber(_driverAbstractInfo
											.getMobile());
						}

					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (body != null && body.get("code").getAsInt() != 0)
					ViewUtils.alertMessage(this, body);
			}
		} else if (body != null && body.get("code").getAsInt() == -99)
			ViewUtils.alertMessage(this, body);
	}

	/**
	 * 记录点击位置，并打开车辆或司机选择页
	 * 
	 * @param position
	 * @param type
	 *            0:选择车辆,1:选择司机
	 */
	public void setClickItemPosition(int position, int type) {
		// Any type other than 0 or 1 only records the position. HIS_ID is taken from the single
		// selection's vehicle or driver, not from the row being edited.
		clickItemPosition = position;
		switch (type) {
		case 0:
			Intent intent = new Intent(this, VehicleSelectorActivity.class);
			intent.putExtra("HIS_ID",
					_vehicleAbstractInfo != null ? _vehicleAbstractInfo
							.getVehicleID() : "");
			intent.putExtra("fromActivity", "DispatchCreatorActivity");
			startActivityForResult(intent,
					REQUEST_CODE_VEHICLE_SELECTOR_FORLIST);
			overridePendingTransition(R.anim.slide_right_in,
					R.anim.slide_none);
			break;
		case 1:
			intent = new Intent(this, DriverSelectorActivity.class);
			intent.putExtra("HIS_ID",
					_driverAbstractInfo != null ? _driverAbstractInfo
							.getDriverID() : "");
			intent.putExtra("fromActivity", "DispatchCreatorActivity");
			startActivityForResult(intent,
					REQUEST_CODE_DRIVER_SELECTOR_FORLIST);
			overridePendingTransition(R.anim.slide_right_in,
					R.anim.slide_none);
			break;
		}

	}

	/**
	 * A null data intent is ignored for every request code, and resultCode is not checked, so any
	 * result that carries data is applied.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			switch (requestCode) {
			case REQUEST_CODE_DRIVER_SELECTOR:
				// Shows the chosen driver's name and phone, then spans the whole phone text with
				// NoUnderlineSpan when the text is Spannable, so the number is shown without an
				// underline.
				_driverAbstractInfo = (DriverAbstractInfo) data
						.getSerializableExtra("DRIVER");
				((NiuItem) findViewById(R.id.driver_selector))
						.setContents(_driverAbstractInfo.getName());
				((NiuItem) findViewById(R.id.driver_selector))
						.setExtContentPhoneNumber(_driverAbstractInfo
								.getMobile());

				NoUnderlineSpan noUnderlineSpan = new NoUnderlineSpan();
				if (((TextView) ((NiuItem) findViewById(R.id.driver_selector))._extContent)
						.getText() instanceof Spannable) {
					Spannable spannable = (Spannable) ((TextView) ((NiuItem) findViewById(R.id.driver_selector))._extContent)
							.getText();
					spannable.setSpan(noUnderlineSpan, 0, spannable.length(),
							Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				}

				break;
			// A vehicle with a default driver also replaces the selected driver; without one, the
			// earlier driver choice stays.
			case REQUEST_CODE_VEHICLE_SELECTOR:

				_vehicleAbstractInfo = (VehicleAbstractInfo2) data
						.getSerializableExtra("VEHICLE");
				if (_vehicleAbstractInfo.getDefaultDriverInfo() != null) {
					_driverAbstractInfo = _vehicleAbstractInfo
							.getDefaultDriverInfo();

					((NiuItem) findViewById(R.id.driver_selector))
							.setContents(_driverAbstractInfo.getName());
					((NiuItem) findViewById(R.id.driver_selector))
							.setExtContentPhoneNumber(_driverAbstractInfo
									.getMobile());
				}
				((NiuItem) findViewById(R.id.vehicle_selector))
						.setContents(DisplayUtils
								.getVehicleDesc(_vehicleAbstractInfo));
				break;
			// The row gets the vehicle and that vehicle's default driver, which may be null and
			// then clears any driver the row had; notifyDataSetChanged redraws the list.
			case REQUEST_CODE_VEHICLE_SELECTOR_FORLIST:
				VehicleAndDriverInfo curInfo = _toVehicleAndDriverList
						.get(clickItemPosition);
				VehicleAbstractInfo2 _vehicleAbstractInfoN = (VehicleAbstractInfo2) data
						.getSerializableExtra("VEHICLE");
				curInfo.setVehicleAbstractInfo2(_vehicleAbstractInfoN);
				curInfo.setDriverAbstractInfo(_vehicleAbstractInfoN
						.getDefaultDriverInfo());
				_toVehicleAndDriverList.set(clickItemPosition, curInfo);

				adapter.notifyDataSetChanged();
				break;
			case REQUEST_CODE_DRIVER_SELECTOR_FORLIST:

				// Only the row's driver changes; its vehicle stays.
				curInfo = _toVehicleAndDriverList.get(clickItemPosition);
				DriverAbstractInfo _driverAbstractInfoN = (DriverAbstractInfo) data
						.getSerializableExtra("DRIVER");
				curInfo.setDriverAbstractInfo(_driverAbstractInfoN);
				_toVehicleAndDriverList.set(clickItemPosition, curInfo);
				adapter.notifyDataSetChanged();
				break;
			case REQUEST_CODE_SETTLE_SELECTOR:
				// The checked item map holds the SettlemtTargetInfo under "dict_id"; it is stored
				// both in the field and in the current parser.
				HashMap<String, Object> checkedItem = (HashMap<String, Object>) (data
						.getSerializableExtra("DICT_CHECKED_ITEM"));
				settlemtTargetInfo = (SettlemtTargetInfo) checkedItem
						.get("dict_id");
				_niuDataParser.setData("settlemtTargetInfo", settlemtTargetInfo);
				settlementSelector.setContents(settlemtTargetInfo
						.getSettlementTargetName());
				break;
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.vehicle_selector:
				Intent intent = new Intent(this, VehicleSelectorActivity.class);
				intent.putExtra("HIS_ID",
						_vehicleAbstractInfo != null ? _vehicleAbstractInfo
								.getVehicleID() : "");
				intent.putExtra("fromActivity", "DispatchCreatorActivity");
				startActivityForResult(intent, REQUEST_CODE_VEHICLE_SELECTOR);
				overridePendingTransition(R.anim.slide_right_in,
						R.anim.slide_none);
				break;
			case R.id.driver_selector:
				intent = new Intent(this, DriverSelectorActivity.class);
				intent.putExtra("HIS_ID",
						_driverAbstractInfo != null ? _driverAbstractInfo
								.getDriverID() : "");

				intent.putExtra("fromActivity", "DispatchCreatorActivity");
				startActivityForResult(intent, REQUEST_CODE_DRIVER_SELECTOR);
				overridePendingTransition(R.anim.slide_right_in,
						R.anim.slide_none);
				break;

			case R.id.settlement_selector:
				// A settlement lookup needs a vehicle or a driver. chiefDriverID comes from the
				// vehicle's default driver but is overwritten by an explicitly chosen driver, so
				// vehicle V with default D1 and chosen driver D2 sends vehiclesID V and
				// chiefDriverID D2.
				if (_driverAbstractInfo != null || _vehicleAbstractInfo != null) {
					ArrayList<HashMap<String, Object>> arrPara = new ArrayList<HashMap<String, Object>>();
					HashMap<String, Object> para = new HashMap<String, Object>();

					if (_vehicleAbstractInfo != null) {
						para.put("vehiclesID",
								_vehicleAbstractInfo.getVehicleID());
						if (_vehicleAbstractInfo.getDefaultDriverInfo() != null) {
							para.put("chiefDriverID", _vehicleAbstractInfo
									.getDefaultDriverInfo().getDriverID());
						}
					}
					if (_driverAbstractInfo != null) {
						para.put("chiefDriverID",
								_driverAbstractInfo.getDriverID());
					}
					arrPara.add(para);
					NiuApplication.getInstance().getDictSelectedItemByNetwork(
							this, true, "settle_select", arrPara, "",
							REQUEST_CODE_SETTLE_SELECTOR);
				} else {
					ToastUtils.showToast("请选择载具或者司机");
				}

				break;
			case R.id.niAddVehicleAndDriver:
				// The list is shown on the first add; each press appends one empty row for the
				// user to fill through setClickItemPosition.
				if (_vehicleAndDriverListView.getVisibility() == View.GONE) {
					_vehicleAndDriverListView.setVisibility(View.VISIBLE);
				}

				VehicleAndDriverInfo testInfo = new VehicleAndDriverInfo();
				_toVehicleAndDriverList.add(testInfo);
				adapter.notifyDataSetChanged();

				break;
			case R.id.btnCreateDispatch:
				doCommit();
				break;
			// Both back buttons finish the screen and play the same exit animation.
			case R.id.btn_back_activity:
			case R.id.btn_backward_activity:
				finish();
				overridePendingTransition(R.anim.slide_left_in,
						R.anim.slide_right_out);
				break;
			// The header's next button submits the same way as btnCreateDispatch.
			case R.id.btn_forward_activity:
				doCommit();
				break;

		}

	}

	/**
	 * 提交数据
	 */
	private void doCommit() {
		// Submission runs only after ViewUtils.doVerify passes. The full-load dialog does not
		// submit by itself: confirming clears showIsFreeTip, and the user must press commit again
		// to continue.
		if (ViewUtils.doVerify(this))
			if (showIsFreeTip && !_vehicleAbstractInfo.isFree()) {
				niuDialog = ViewUtils
						.showNiuDialog(
								this,
								getResources().getString(R.string.title_dialog),
								"有满载车辆，是否继续调度？",
								new View.OnClickListener() {
									@Override
									public void onClick(View view) {
										showIsFreeTip = false;
										niuDialog.dismiss();
									}
								}, getResources().getString(R.string.msg_btn_ok),
								new View.OnClickListener() {
									@Override
									public void onClick(View view) {
										niuDialog.dismiss();
									}
								}, null, false);
			} else {
				// Reloads the parser from the intent, dropping any request parser left by
				// requestData1, and rebuilds the dispatch data on it.
				_niuDataParser = null;
				_niuDataParser = (NiuDataParser) getIntent()
						.getSerializableExtra("ARR_NIU_DATA_PARSER");
				ArrayList<DispatchPlanInfo> arrData = (ArrayList<DispatchPlanInfo>) _niuDataParser
						.getDataByKey("arrDispatchPlanInfo");
				// Both flags end true only when every plan's loading and unloading city has a
				// time; any break leaves one false, and then the request at the end is not sent.
				boolean isDestinationDateNull = false;// 卸货时间是否已填
				boolean isDeliveryDateNull = false;// 装货时间是否已填

				// Re-added because the reload above dropped what onActivityResult stored.
				_niuDataParser.setData("settlemtTargetInfo", settlemtTargetInfo);// 结算信息方式

				double totalWeigh = 0;// 整车的总重量
				for (int i = 0; i < arrData.size(); i++) {
					DispatchPlanInfo planInfo = arrData.get(i);
					LinkmanInfo linkmanInfo = arrData.get(i).getConsignorInfo();
					// getDate returns null when the plan's city has no row; the row at plan index
					// i is then marked with a warning and the loop stops.
					if (TextUtils.isEmpty(getDate(linkmanInfo.getAddressInfo()
							.getCityCode(), _arrDeliveryTime,
							_deliveryListView))) {
						((NiuItem) _deliveryListView.getChildAt(i))
								.showInputWarn();
						isDeliveryDateNull = false;
						Toast.makeText(
								DispatchCreatorActivity.this,
								"请输入必要的信息，并确保内容格式的正确性",
								Toast.LENGTH_LONG)
								.show();
						break;
					} else {
						isDeliveryDateNull = true;
						if (i != arrData.size() && i < _arrDeliveryTime.size()) {
							((NiuItem) _deliveryListView.getChildAt(i))
									.showInputOK();
						}
					}
					for (int j = 0; j < planInfo.getArrCargoInfo().size(); j++) {
						// The call with 5 is compared with "吨" to get the unit, and the call with
						// 3 is parsed as the amount. Cargo of 3 吨 and 500 of another unit gives 3
						// + 500 / 1000 = 3.5 tonnes in totalWeigh.
						if (DisplayUtils.getCountDesc(
								(CargoInfo) planInfo.getArrCargoInfo().get(j), 6, 5,
								false, CargoInfo.VALUATION_MODE_HEAVY) != null
								&& "吨"
										.equals(DisplayUtils
												.getCountDesc(
														(CargoInfo) planInfo.getArrCargoInfo()
																.get(j),
														6,
														5,
														false,
														CargoInfo.VALUATION_MODE_HEAVY))) {
							totalWeigh += Double.parseDouble(DisplayUtils
									.getCountDesc(
											(CargoInfo) planInfo.getArrCargoInfo().get(j),
											6, 3, false,
											CargoInfo.VALUATION_MODE_HEAVY));
						} else {// 公斤则转为吨来统计
							totalWeigh += Double.parseDouble(DisplayUtils
									.getCountDesc(
											(CargoInfo) planInfo.getArrCargoInfo().get(j),
											6, 3, false,
											CargoInfo.VALUATION_MODE_HEAVY)) / 1000;
						}
					}
					// Checks the unloading city the same way as the loading city, with the same
					// stop on a missing time.
					LinkmanInfo consigneeInfo = arrData.get(i).getConsigneeInfo();

					if (TextUtils.isEmpty(getDate(consigneeInfo.getAddressInfo()
							.getCityCode(), _arrDestinationTime,
							_destinationListview))) {
						((NiuItem) _destinationListview.getChildAt(i))
								.showInputWarn();
						isDestinationDateNull = false;
						Toast.makeText(
								DispatchCreatorActivity.this,
								"请输入必要的信息，并确保内容格式的正确性",
								Toast.LENGTH_LONG)
								.show();
						break;
					} else {
						isDestinationDateNull = true;
						if (i != arrData.size()
								&& i < _arrDestinationTime.size()) {
							((NiuItem) _destinationListview.getChildAt(i))
									.showInputOK();
						}
					}
					// Every plan in the same city gets that city's row time, with ":00" seconds
					// appended by getDate.
					planInfo.setDeliveryDate(getDate(linkmanInfo
							.getAddressInfo().getCityCode(),
							_arrDeliveryTime, _deliveryListView));
					planInfo.setDestinationDate(getDate(consigneeInfo
							.getAddressInfo().getCityCode(),
							_arrDestinationTime, _destinationListview));
				}
				// When the vehicle's tonnage is set and is below the summed weight, a tonnage of
				// "10" against 12.5 tonnes shows the dialog and stops this commit. The flag is
				// cleared first, so the next commit skips this check.
				if (showIsOversizeTip
						&& _vehicleAbstractInfo.getCarInfo().getTonnage() != null
						&& Double.parseDouble(_vehicleAbstractInfo
								.getCarInfo().getTonnage()) < totalWeigh) {
					showIsOversizeTip = false;
					niuDialog = ViewUtils
							.showNiuDialog(
									this,
									getResources().getString(
											R.string.title_dialog),
									"当前车牌"
											+ _vehicleAbstractInfo
													.getVehicleCode()
											+ "配载重量已超出核载吨位，是否继续配载？",
									new View.OnClickListener() {
										@Override
										public void onClick(View view) {
											niuDialog.dismiss();
										}
									}, getResources().getString(
											R.string.msg_btn_ok),
									new View.OnClickListener() {
										@Override
										public void onClick(View view) {
											niuDialog.dismiss();
										}
									}, null, false);
					return;
				}

				// Only visible, non-empty amount fields become payment entries; each text is
				// parsed as a BigDecimal and given its own payment mode, all with the ready-money
				// voucher type.
				ArrayList<PaymentModeInfo> arrPayment = new ArrayList<PaymentModeInfo>();
				// 货到付
				if (vCOD_payment.getVisibility() == View.VISIBLE) {
					String strCodPayment = vCOD_payment.getEditContent()
							.toString();
					if (!TextUtils.isEmpty(strCodPayment)) {
						PaymentModeInfo paymentModeInfo = new PaymentModeInfo();
						paymentModeInfo.setPaymentMode(PaymentModeInfo.principal_cash_payment);
						paymentModeInfo
								.setMoney(new BigDecimal(strCodPayment));
						paymentModeInfo
								.setVoucherType(PaymentModeInfo.payment_type_readymoney);
						arrPayment.add(paymentModeInfo);
					}
				}
				// 到付
				if (vArrived_payment.getVisibility() == View.VISIBLE) {
					String strArrivedPayment = vArrived_payment
							.getEditContent().toString();
					if (!TextUtils.isEmpty(strArrivedPayment)) {
						PaymentModeInfo paymentModeInfo = new PaymentModeInfo();
						paymentModeInfo
								.setPaymentMode(PaymentModeInfo.arrived_payment);
						paymentModeInfo.setMoney(new BigDecimal(
								strArrivedPayment));
						paymentModeInfo
								.setVoucherType(PaymentModeInfo.payment_type_readymoney);
						arrPayment.add(paymentModeInfo);
					}
				}
				// 月结
				if (vMonth_payment.getVisibility() == View.VISIBLE) {
					String strMonthPayment = vMonth_payment.getEditContent()
							.toString();
					if (!TextUtils.isEmpty(strMonthPayment)) {
						PaymentModeInfo paymentModeInfo = new PaymentModeInfo();
						paymentModeInfo
								.setPaymentMode(PaymentModeInfo.monthly_statement_payment);
						paymentModeInfo.setMoney(new BigDecimal(strMonthPayment));
						paymentModeInfo
								.setVoucherType(PaymentModeInfo.payment_type_readymoney);
						arrPayment.add(paymentModeInfo);
					}
				}
				// 回单付
				if (vReceipt_payment.getVisibility() == View.VISIBLE) {
					String strReceipPayment = vReceipt_payment
							.getEditContent().toString();
					if (!TextUtils.isEmpty(strReceipPayment)) {
						PaymentModeInfo paymentModeInfo = new PaymentModeInfo();
						paymentModeInfo
								.setPaymentMode(PaymentModeInfo.consignee_cash_panyment);
						paymentModeInfo.setMoney(new BigDecimal(strReceipPayment));
						paymentModeInfo
								.setVoucherType(PaymentModeInfo.payment_type_readymoney);
						arrPayment.add(paymentModeInfo);
					}
				}
				// The payment list is added only when at least one amount was entered, so with no
				// amounts the parser has no "arrPaymentModeInfo" key.
				if (arrPayment.size() > 0 && !arrPayment.isEmpty()) {
					_niuDataParser.setData("arrPaymentModeInfo", arrPayment);
				}
				// Vehicle and chief driver IDs come from the single selectors, not from the extra
				// rows.
				_niuDataParser.setData("vehicleID",
						_vehicleAbstractInfo.getVehicleID());
				_niuDataParser.setData("chiefDriverID",
						_driverAbstractInfo.getDriverID());
				// Each extra row adds its vehicle description line and a "司机 ：" line with name and
				// mobile. A row with a vehicle and a driver named N with mobile M adds two lines,
				// a row with neither adds nothing, and an empty result leaves "desp" unset.
				String desc = null;
				if (_toVehicleAndDriverList != null
						&& _toVehicleAndDriverList.size() > 0) {
					desc = "";
					for (int i = 0; i < _toVehicleAndDriverList.size(); i++) {
						VehicleAndDriverInfo info = _toVehicleAndDriverList
								.get(i);
						{
							if (info.getVehicleAbstractInfo2() != null) {
								desc += DisplayUtils.getVehicleDesc(info
										.getVehicleAbstractInfo2());
								desc += "\n";
							}
							if (info.getDriverAbstractInfo() != null) {
								desc += "司机 ："
										+ (TextUtils.isEmpty(info.getDriverAbstractInfo()
												.getName()) ? "" : info
												.getDriverAbstractInfo().getName())
										+ (TextUtils.isEmpty(info.getDriverAbstractInfo()
												.getMobile()) ? "" : info
												.getDriverAbstractInfo().getMobile());
								desc += "\n";
							}
						}
					}
				}
				if (!TextUtils.isEmpty(desc))
					_niuDataParser.setData("desp", desc);

				// Sent as request 603 only when both time checks passed; with no plans both flags
				// stay false and nothing is sent.
				if (isDestinationDateNull && isDeliveryDateNull) {
					NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(603, this);
					niuAsyncHttp.doCommunicate(_niuDataParser.getData());
				}
			}
	}

	/**
	 * Builds one row per distinct unloading city; getItem and getItemId just return the position.
	 */
	private class DestinationAdapter extends BaseAdapter {
		private Context context;

		public DestinationAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return _arrDestinationTime.size();
		}

		@Override
		public Object getItem(int i) {
			return i;
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int i, View view, final ViewGroup viewGroup) {
			// A new NiuItem is built on every call without reusing the recycled view, so a rebuilt
			// row shows the plan's stored date or the default again rather than a time picked
			// earlier.
			NiuItem niuItem = new NiuItem(context);
			// The date shown comes from the first plan that unloads in this row's city.
			niuItem.setDesc(getResources().getString(R.string.desc_dao)
					+ _arrDestinationTime.get(i).get("cityName"));
			niuItem.setMust(true);
			niuItem.setOperationIcon(R.drawable.btn_detail_default);
			DispatchPlanInfo plan = findPlanForCity(
					_arrDestinationTime.get(i).get("cityCode"), true);
			// With no stored unloading date, the default is now plus 24 * 60 * 60 * 1000 * 2 =
			// 172,800,000 ms, two days ahead; this int product fits without overflow.
			if (!TextUtils.isEmpty(plan.getDestinationDate()))
				niuItem.setExtContent(DateUtils.getDateYYMMDDHHMM(plan
						.getDestinationDate()));
			else
				niuItem.setExtContent(Utils.getNowTime(System
						.currentTimeMillis() + 24 * 60 * 60 * 1000 * 2));
			return niuItem;
		}
	}

	/**
	 * Mirrors DestinationAdapter for loading cities, with _arrDeliveryTime as the row source.
	 */
	private class DeliveryAdapter extends BaseAdapter {
		private Context context;

		public DeliveryAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return _arrDeliveryTime.size();
		}

		@Override
		public Object getItem(int i) {
			return i;
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(final int i, View view, final ViewGroup viewGroup) {
			NiuItem niuItem = new NiuItem(context);
			niuItem.setDesc(getResources().getString(R.string.desc_cong)
					+ _arrDeliveryTime.get(i).get("cityName"));
			niuItem.setMust(true);
			niuItem.setOperationIcon(R.drawable.btn_detail_default);
			// The date shown comes from the first plan that loads in this row's city.
			DispatchPlanInfo plan = findPlanForCity(
					_arrDeliveryTime.get(i).get("cityCode"), false);
			// With no stored loading date, the row defaults to the current time.
			if (!TextUtils.isEmpty(plan.getDeliveryDate()))
				niuItem.setExtContent(DateUtils.getDateYYMMDDHHMM(plan
						.getDeliveryDate()));
			else
				niuItem.setExtContent(Utils
						.getNowTime(System.currentTimeMillis()));

			return niuItem;
		}
	}

	/**
	 * Returns the first plan whose unloading (consignee) or loading (consignor) city matches.
	 */
	private DispatchPlanInfo findPlanForCity(String cityCode, boolean consignee) {
		// Matching ignores case, and a null city code matches only a null code. When no plan
		// matches, the first plan is returned, so arrData must not be empty.
		for (int k = 0; k < arrData.size(); k++) {
			LinkmanInfo li = consignee ? arrData.get(k).getConsigneeInfo()
					: arrData.get(k).getConsignorInfo();
			String code = li.getAddressInfo().getCityCode();
			if (cityCode == null ? code == null : cityCode.equalsIgnoreCase(code))
				return arrData.get(k);
		}
		return arrData.get(0);
	}

	/**
	 * The row index is the position of cityCode in arrTimes, which is also the child index in
	 * vListView. That row's picked "yyyy-MM-dd HH:mm" text gets ":00" appended to form "yyyy-MM-dd
	 * HH:mm:ss". An unknown city returns null.
	 */
	private String getDate(String cityCode,
			ArrayList<HashMap<String, String>> arrTimes, ListView vListView) {
		for (int j = 0; j < arrTimes.size(); j++) {
			if (arrTimes.get(j).get("cityCode").equalsIgnoreCase(cityCode)) {
				return ((NiuItem) vListView.getChildAt(j)).getExtContentText()
						+ ":00";
			}
		}
		return null;

	}

}
