/*
 * Shows the freight-collection agents a driver has set up, either by cargo owner or by vehicle
 * depending on the chargeCollectionType extra, and loads them page by page from service 7092. One
 * NiuDataParser holds the request parameters: type, driver ID, page index and search text. Each
 * refresh, page turn, search or return from a child screen changes those parameters and calls
 * requestData, and setResultJsonData merges the reply into _listData. The adapter built for the
 * type wraps that same list, so new rows show only after notifyDataSetChanged. Item taps and the
 * add row open child screens for a result, and an OK result reloads from the first page.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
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
import com.pelvomex.xiaoniuandroid.application.NiuApplication;
import com.pelvomex.xiaoniuandroid.databridge.NiuDataParser;
import com.pelvomex.xiaoniuandroid.databridge.PlatformCompanySettedListQryAdapter;
import com.pelvomex.xiaoniuandroid.databridge.PlatformVehicleSettedListQryAdapter;
import com.pelvomex.xiaoniuandroid.model.DriverChargeCollectionInfo;
import com.pelvomex.xiaoniuandroid.network.NiuAsyncHttp;
import com.pelvomex.xiaoniuandroid.utils.Utils;
import com.pelvomex.xiaoniuandroid.utils.ViewUtils;
import com.pelvomex.xiaoniuandroid.view.EmptyLayout;
import com.pelvomex.xiaoniuandroid.view.NiuItem;

import java.util.ArrayList;

/**
 * @class 根据货主或车辆设定运费代收的代收人列表Activity
 * 
 */
public class ChargeCollectionListActivity extends NiuBaseActivity implements View.OnClickListener {

	NiuItem AddNewMember;
	EditText search_view;

	private PullToRefreshListView _pullToRefreshListView = null;
	/**
	 * Only one of these adapters is created, the one that matches the type, and the other stays
	 * null, so every use repeats the same type test.
	 */
	private PlatformCompanySettedListQryAdapter platformCompanySettedListQryAdapter;
	private PlatformVehicleSettedListQryAdapter platformVehicleSettedListQryAdapter;

	private NiuDataParser _niuDataParser = null;
	/**
	 * Used as the request code for both child screens, but onActivityResult does not check it.
	 */
	private final int ACTIVITY_RESULT_CODE = 2;

	/**
	 * Read once from the launching intent. Any value other than the owner constant is treated as
	 * vehicle mode.
	 */
	String chargeCollectinTypeId;
	protected EmptyLayout mErrorLayout = null;
	// 代收人列表数据源
	private ArrayList<DriverChargeCollectionInfo> _listData = new ArrayList<DriverChargeCollectionInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_charge_collection_list);

		initView();
	}

	private void initView() {
		// 初始化数据获取类
		chargeCollectinTypeId = getIntent().getStringExtra(
				"chargeCollectionType");

		// Parameters set here stay for the life of the screen. Later steps only overwrite single
		// keys such as pageIndex and companyInfoQueryParam.
		_niuDataParser = new NiuDataParser(7092);
		_niuDataParser.setData("chargeCollectionType", chargeCollectinTypeId);
		_niuDataParser.setData("driverID", NiuApplication.getInstance().getUserInfo().getDriverID());

		// 添加新的代收人
		AddNewMember = (NiuItem) findViewById(R.id.AddNewMember);
		AddNewMember.setOnClickListener(this);

		// 搜索框
		search_view = (EditText) findViewById(R.id.search_view);

		mErrorLayout = (EmptyLayout) findViewById(R.id.error_layout);
		// 返回按钮
		findViewById(R.id.btn_back_activity).setOnClickListener(this);
		// 不可见
		findViewById(R.id.btn_ok_activity).setVisibility(View.GONE);
		if(chargeCollectinTypeId.equals(DriverChargeCollectionInfo.ower_charge_collectioninfo)){
			((TextView) findViewById(R.id.activity_title))
			.setText("根据货主设定运费代收");
			search_view.setHint("公司名称");
			AddNewMember.setContents("添加新的货主代收人");
		}else{
			((TextView) findViewById(R.id.activity_title)).setText("根据车辆设定运费代收");
			AddNewMember.setContents("添加新的车辆代收人");
			search_view.setHint("车牌号码");
		}
		

		_pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.driver_list);
		// BOTH turns on both the pull-down refresh callback and the pull-up next-page callback
		// registered below.
		_pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		if(chargeCollectinTypeId.equals(DriverChargeCollectionInfo.ower_charge_collectioninfo)){
			// The adapter and the activity share _listData, so changes to the list show once the
			// adapter is notified.
			platformCompanySettedListQryAdapter = new PlatformCompanySettedListQryAdapter(
					ChargeCollectionListActivity.this, R.layout.charge_collection_owner_item, _listData);
			_pullToRefreshListView.setAdapter(platformCompanySettedListQryAdapter);
		}else{
			platformVehicleSettedListQryAdapter = new PlatformVehicleSettedListQryAdapter(
					ChargeCollectionListActivity.this, R.layout.charge_collection_vehicle_list, _listData);
			_pullToRefreshListView.setAdapter(platformVehicleSettedListQryAdapter);
		}

		_pullToRefreshListView
				.getRefreshableView()
				.setDivider(
						new ColorDrawable(getResources()
								.getColor(R.color.g4)));
		_pullToRefreshListView.getRefreshableView().setDividerHeight(
				ViewUtils.dip2px(ChargeCollectionListActivity.this, 1.0F));
		_pullToRefreshListView.setClickable(false);
		// 设置异步绘画缓存颜色为透明
		_pullToRefreshListView.getRefreshableView().setCacheColorHint(0);

		if (mErrorLayout != null)
			mErrorLayout.setErrorType(2);

		// 设置事件
		_pullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					// 下拉刷新，重置pageIndex为0
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						_niuDataParser.setData("pageIndex", 0);
						requestData();
					}

					// 上拉加载下一页
					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// For example, after page 0 is shown, the first pull-up requests page 1,
						// and because setResultJsonData clears the list only for page 0, the new
						// rows are appended.
						int index = (Integer) _niuDataParser
								.getDataByKey("pageIndex");
						_niuDataParser.setData("pageIndex", index + 1);
						requestData();
					}
				});
		
		//给EditText添加事件
		search_view.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// 3 is the IME search action. The text goes under companyInfoQueryParam in both
				// modes, so a plate number uses the same key as a company name. Blank or all-space
				// input sends nothing.
				if(actionId == 3){
					if(!"".equals(search_view.getText().toString().trim())){
						mErrorLayout.setErrorType(2);
						_niuDataParser.setData("companyInfoQueryParam", search_view.getText().toString().trim());
						_niuDataParser.setData("pageIndex", 0);
						requestData();
					}
				}
				// Returning false lets the editor's default handling of the action go on.
				return false;
			}
		});
		
		search_view.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				// Only a fully emptied box clears the filter and reloads page 0. Text made only of
				// spaces leaves the last query in place.
				if("".equals(s.toString())){
					mErrorLayout.setErrorType(2);
					_niuDataParser.setData("companyInfoQueryParam", null);
					_niuDataParser.setData("pageIndex", 0);
					requestData();
				}
			}
		});
		
		_pullToRefreshListView.getRefreshableView().setOnItemClickListener(
				new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent(ChargeCollectionListActivity.this,
								ChargeCollectionPersonSettingActivity.class);
						// The list counts a header row before the data, so position 1 maps to
						// _listData index 0.
						intent.putExtra("collectionID", _listData.get(position-1).getCollectionID());
						ChargeCollectionListActivity.this.startActivityForResult(intent, ACTIVITY_RESULT_CODE);
						overridePendingTransition(R.anim.slide_right_in,
								R.anim.slide_left_out);
					}
				});

		// 发起网络请求
		requestData();
	}

	private void requestData() {
		// The request sends the parameter map as it stands at call time, so the keys must be set
		// before this is called.
		NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(7092,this);
		niuAsyncHttp.doCommunicate(_niuDataParser.getData());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.AddNewMember:
			// Owner mode opens the add-owner screen and vehicle mode opens vehicle search. Both
			// pass the type on and use the same request code.
			if(chargeCollectinTypeId.equals(DriverChargeCollectionInfo.ower_charge_collectioninfo)){
				Intent intent = new Intent(this,ChargeCollectionAddListActivity.class);
				intent.putExtra("chargeCollectionType", chargeCollectinTypeId);
				startActivityForResult(intent,ACTIVITY_RESULT_CODE);
				overridePendingTransition(R.anim.slide_right_in,R.anim.slide_left_out);
			}else{
				Intent intent = new Intent(this,VehicleListSearchActivity.class);
				intent.putExtra("chargeCollectionType", chargeCollectinTypeId);
				startActivityForResult(intent,ACTIVITY_RESULT_CODE);
				overridePendingTransition(R.anim.slide_right_in,R.anim.slide_left_out);
			}
			break;
		case R.id.btn_back_activity:
			this.finish();
			break;
		}
	}

	public void setResultJsonData(JsonObject jsonObject, int nService) {
		mErrorLayout.setErrorType(4);
		// The refresh indicator is stopped before parsing, so it ends even when the reply is an
		// error.
		_pullToRefreshListView.onRefreshComplete();
		JsonObject jsonBody = null;
		if (jsonObject != null)
			jsonBody = (JsonObject) jsonObject.get("body");

		// A non-negative code in the body marks success. Otherwise the body goes to alertMessage
		// and the list is left unchanged.
		if (jsonBody != null && jsonBody.get("code").getAsInt() >= 0) {
			int index = (Integer) _niuDataParser.getDataByKey("pageIndex");

			// Page 0 means a fresh load, so the old rows are dropped. Any other page appends.
			if (index == 0) {
				_listData.clear();
			}

			if (!(jsonBody.get("content") instanceof JsonNull)) {
				switch (nService) {

				case 7092:
					JsonObject jsonObj = null;
					if (!(jsonBody.get("content") instanceof JsonNull)) {
						jsonObj = (JsonObject) jsonBody.get("content");
					}
					if (jsonObj != null && !(jsonObj.get("arrDriverChargeCollectionInfo") instanceof JsonNull)) {
						JsonArray jsonArrMsg = (JsonArray) jsonObj.get("arrDriverChargeCollectionInfo");
						// Rows are converted to DriverChargeCollectionInfo through the TypeToken.
						// A null or empty result adds nothing, but the adapter is still notified
						// below.
						ArrayList<DriverChargeCollectionInfo> resultListData = Utils.getListFromJson(jsonArrMsg,new TypeToken<ArrayList<DriverChargeCollectionInfo>>() {}.getType());
						if(resultListData != null && resultListData.size() > 0){
							_listData.addAll(resultListData);
						}
					}
					break;

				}
			}
			// Notify the adapter that was built for this mode, since the other one is null.
			if(chargeCollectinTypeId.equals(DriverChargeCollectionInfo.ower_charge_collectioninfo)){
				platformCompanySettedListQryAdapter.notifyDataSetChanged();
			}else{
				platformVehicleSettedListQryAdapter.notifyDataSetChanged();
			}
		} else {
			ViewUtils.alertMessage(ChargeCollectionListActivity.this,
					jsonBody);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// -1 is RESULT_OK. An OK result from either child screen reloads the list from page 0,
		// whatever the request code.
		if (resultCode == -1) {
			//刷新数据
			mErrorLayout.setErrorType(2);
			_niuDataParser.setData("pageIndex", 0);
			requestData();
		}
	}

}
