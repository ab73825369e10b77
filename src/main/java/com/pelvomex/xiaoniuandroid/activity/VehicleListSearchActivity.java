/*
 * Lets the user search vehicles by plate number through service 403 and pick one, which opens the
 * freight-collection person setting screen. initView reads the collection type from the intent,
 * builds a NiuDataParser with isMyVehicle set, wires the search box, then calls initList and
 * requestData. Every request sends the parser's current parameters, and replies arrive in
 * setResultJsonData, where pageIndex in that same parser decides whether the list is replaced or
 * extended. When the picked vehicle's settings screen returns RESULT_OK, this activity returns
 * RESULT_OK too and closes.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.databridge.NiuAdapter;
import com.pelvomex.xiaoniuandroid.databridge.NiuDataParser;
import com.pelvomex.xiaoniuandroid.model.VehicleAbstractInfo2;
import com.pelvomex.xiaoniuandroid.network.NiuAsyncHttp;
import com.pelvomex.xiaoniuandroid.utils.Utils;
import com.pelvomex.xiaoniuandroid.utils.ViewUtils;
import com.pelvomex.xiaoniuandroid.view.EmptyLayout;

import java.util.ArrayList;

/*
 * 按车牌号搜索车辆，选中后设定运费代收
 *
 */
public class VehicleListSearchActivity extends NiuBaseActivity implements View.OnClickListener {

	/* 请求数据处理对象 */
	private NiuDataParser _niuDataParser = null;
	/* 错误状态描述控件 */
	protected EmptyLayout mErrorLayout = null;
	/* 加载分页控件 */
	private PullToRefreshListView _pullToRefreshListView = null;
	/* 数据列表 */
	private ArrayList<VehicleAbstractInfo2> _listData = new ArrayList<VehicleAbstractInfo2>();
	/* 适配器 */
	private NiuAdapter _niuAdapter = null;

	EditText search_view;
	/**
	 * Collection type id from the starting intent, forwarded unchanged to the settings screen of
	 * whichever vehicle is picked.
	 */
	String chargeCollectinTypeId;

	/**
	 * Request code for the settings screen; onActivityResult checks only the result code, not this
	 * value.
	 */
	private final int ACTIVITY_RESULT_CODE = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vehicle_list_search);
		initView();
	}

	/**
	 * 初始化界面
	 */
	private void initView() {

		chargeCollectinTypeId = getIntent().getStringExtra("chargeCollectionType");
		// The same service code 403 is given to the adapter and to each request, and it is the
		// only case setResultJsonData handles.
		_niuDataParser = new NiuDataParser(403);
		_niuDataParser.setData("isMyVehicle", true);
		search_view = (EditText) findViewById(R.id.search_view);
		findViewById(R.id.btn_back_activity).setOnClickListener(this);
		findViewById(R.id.btn_ok_activity).setVisibility(View.GONE);

		((TextView) findViewById(R.id.activity_title)).setText("根据车辆设定运费代收");
		search_view.setHint("车牌号码");

		// 设置查询抬头,并增加文字改变监听
		search_view.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {

				// Only the keyboard's search action starts a query, and blank or whitespace-only
				// text does nothing; returning false lets the keyboard carry on with its default
				// handling of the action.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {

					if ("".equals(search_view.getText().toString().trim())) {

					} else {
						// Resetting pageIndex to 0 makes the reply replace the list instead of
						// extending it, so a search made after scrolling to page 3 starts again
						// from page 0.
						mErrorLayout.setErrorType(2);
						_niuDataParser.setData("vehicleCode", search_view
								.getText().toString().trim());
						_niuDataParser.setData("pageIndex", 0);
						requestData();

					}

				}
				return false;
			}
		});

		search_view.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence text, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence text, int start,
					int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				// Emptying the box removes the plate filter and reloads page 0, so the unfiltered
				// list returns without pressing search.
				if ("".equals(editable.toString())) {

					mErrorLayout.setErrorType(2);
					_niuDataParser.setData("vehicleCode", null);
					_niuDataParser.setData("pageIndex", 0);
					requestData();
				}
			}
		});
		/* 初始化列表 */
		initList();
		/* 请求数据 */
		requestData();
	}

	/**
	 * 初始化列表
	 */
	private void initList() {

		// mErrorLayout is assigned here, after initView has attached the search listeners; those
		// listeners only use it when they fire, which is after initView has returned.
		mErrorLayout = (EmptyLayout) findViewById(R.id.error_layout);
		_pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.driver_list);
		// 设置上拉和下拉
		_pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		// The adapter holds the same _listData list, so rows added or cleared in setResultJsonData
		// appear after notifyDataSetChanged.
		_niuAdapter = new NiuAdapter(403, _listData, this);
		_pullToRefreshListView.setAdapter(_niuAdapter);

		_pullToRefreshListView.getRefreshableView().setDivider(
				new ColorDrawable(getResources().getColor(R.color.g4)));
		_pullToRefreshListView.getRefreshableView().setDividerHeight(
				ViewUtils.dip2px(VehicleListSearchActivity.this, 1));
		_pullToRefreshListView.setClickable(false);

		_pullToRefreshListView.getRefreshableView().setCacheColorHint(0);
		if (mErrorLayout != null) {
			mErrorLayout.setErrorType(2);
		}
		_pullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					/**
					 * 下拉事件
					 *
					 * */
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						_niuDataParser.setData("pageIndex", 0);
						requestData();

					}

					/**
					 * 上拉事件
					 *
					 * */
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Takes the current page from the parser and asks for the next one, e.g. 2
						// becomes 3; the reply is then appended because the index is no longer 0.
						int page = (Integer) _niuDataParser
								.getDataByKey("pageIndex");
						page++;
						_niuDataParser.setData("pageIndex", page);
						requestData();
					}
				});

		_pullToRefreshListView.getRefreshableView().setOnItemClickListener(
				new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						Intent chargeCollectionPersonSettingIntent = new Intent(
								VehicleListSearchActivity.this,
								ChargeCollectionPersonSettingActivity.class);
						chargeCollectionPersonSettingIntent.putExtra(
								"chargeCollectinTypeId", chargeCollectinTypeId);
						// Subtracting one maps the clicked list position to its index in
						// _listData.
						chargeCollectionPersonSettingIntent.putExtra(
								"vehicleID", _listData.get(position - 1)
								.getVehicleID());
						startActivityForResult(
								chargeCollectionPersonSettingIntent,
								ACTIVITY_RESULT_CODE);
						overridePendingTransition(R.anim.slide_right_in,
								R.anim.slide_left_out);
					}
				});
	}

	/**
	 * 按当前条件请求车辆列表
	 */
	private void requestData() {

		// Sends the parser's whole parameter map, so the vehicleCode and pageIndex set most
		// recently go with it.
		NiuAsyncHttp http = new NiuAsyncHttp(403,
				this);
		http.doCommunicate(_niuDataParser.getData());
	}

	// 事件响应
	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.btn_back_activity:
			finish();
			break;

		}
	}

	public void setResultJsonData(JsonObject jo, int nServices) {

		// The loading state and the pull indicator are ended before parsing, whatever the reply
		// holds.
		mErrorLayout.setErrorType(4);
		_pullToRefreshListView.onRefreshComplete();
		JsonObject jobody = null;
		if (jo != null) {
			jobody = (JsonObject) jo.get("body");
		}
		// A body whose code is zero or more counts as success; a null reply, a null body or a
		// negative code goes to alertMessage.
		if (jobody != null && jobody.get("code").getAsInt() >= 0) {
			if (!(jobody.get("content") instanceof JsonNull)) {

				switch (nServices) {

				case 403:
					// Page 0 means a fresh query, so old rows are cleared; any later page appends.
					if ((Integer) _niuDataParser.getDataByKey("pageIndex") == 0) {
						_listData.clear();
					}
					JsonObject job = null;
					if (!(jobody.get("content") instanceof JsonNull)) {
						job = (JsonObject) jobody.get("content");
					}
					if (job != null) {
						if (!(job.get("arrVehicleAbstractInfo") instanceof JsonNull)) {
							JsonArray resultJsonArray = (JsonArray) job
									.get("arrVehicleAbstractInfo");
							ArrayList<VehicleAbstractInfo2> resultListData = Utils
									.getListFromJson(
											resultJsonArray,
											new TypeToken<ArrayList<VehicleAbstractInfo2>>() {
											}.getType());
							// An empty page adds nothing, but the adapter is still notified.
							if (resultListData != null
									&& resultListData.size() > 0) {
								_listData.addAll(resultListData);
							}
							_niuAdapter.notifyDataSetChanged();
						}
					}
					break;
				default:
					break;
				}
			}

			// After a successful reply, if no rows remain at all, the no-data text is shown with
			// error type 7.
			if (_listData == null || _listData.size() == 0) {
				mErrorLayout
						.setNoDataContent("平台上没有找到该车辆，您可以邀请TA来注册！");
				mErrorLayout.setErrorType(7);
			}
		} else {
			ViewUtils.alertMessage(this, jobody);
		}
	}

	@Override
	// 返回数据Intent
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// -1 is Activity.RESULT_OK, so success is passed up with an empty intent and this screen
		// closes; any other result leaves the user on this list.
		if (resultCode == -1) {
			Intent intent = new Intent();
			setResult(-1, intent);
			finish();
		}
	}
}
