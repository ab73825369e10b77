/*
 * Lets the user pick one vehicle from a paged, server-backed list and hands it back to the calling
 * screen. onCreate sets up the views and first requests company settings (service 215). The 215
 * branch of the two-argument setResultJsonData stores those settings and only then calls
 * doService, which requests a page of vehicles using the shared page index and search text. The
 * one-argument setResultJsonData merges each page into _listData, which MyAdapter renders, and
 * onRefreshComplete ends the pull gesture. A row click returns the vehicle via setResult only when
 * it passes the certification rule that getView derives from companySettingInfo.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.application.NiuApplication;
import com.pelvomex.xiaoniuandroid.databridge.NiuDataParser;
import com.pelvomex.xiaoniuandroid.model.CompanySettingInfo;
import com.pelvomex.xiaoniuandroid.model.LinkmanInfo;
import com.pelvomex.xiaoniuandroid.model.UserInfo;
import com.pelvomex.xiaoniuandroid.model.VehicleAbstractInfo2;
import com.pelvomex.xiaoniuandroid.network.NiuAsyncHttp;
import com.pelvomex.xiaoniuandroid.utils.DateUtils;
import com.pelvomex.xiaoniuandroid.utils.Utils;
import com.pelvomex.xiaoniuandroid.utils.ViewUtils;
import com.pelvomex.xiaoniuandroid.view.SingleChoiceComplexItem;
import com.pelvomex.xiaoniuandroid.view.loadingDialog.LCProgressFlower;

import java.io.Serializable;
import java.util.ArrayList;

@SuppressLint("NewApi")
public class VehicleSelectorActivity extends NiuBaseActivity implements
		SearchView.OnQueryTextListener {

	/**
	 * Result code handed to setResult along with the chosen vehicle under the extra key "VEHICLE";
	 * its value is 1, not RESULT_OK.
	 */
	public static final int ACTIVITY_RESULT_CODE = 1;
	private MyAdapter _niuAdapter;
	private SearchView _searchView = null;
	private ArrayList<VehicleAbstractInfo2> _listData = new ArrayList<VehicleAbstractInfo2>();
	/**
	 * Snapshot of _listData taken the first time the adapter's filter runs; every later filter
	 * pass searches this snapshot rather than the current list.
	 */
	private ArrayList<VehicleAbstractInfo2> _listDataBak = null;
	private NiuDataParser _niuDataParser = null;

	private PullToRefreshListView _listview = null;
	private String searchViewText = null;
	/**
	 * Zero-based page sent by doService; every fresh load resets it to 0 so the next reply
	 * replaces _listData instead of appending to it.
	 */
	private int _nDownCurPageIndex = 0;
	/**
	 * Stays null until a 215 reply carries settings; while it is null, getView marks every vehicle
	 * as needing certification.
	 */
	CompanySettingInfo companySettingInfo;

	private String _strFirstUpdateTime = null;
	/**
	 * Updated only when a successful reply carries the LOAD_NEW_DATA flag.
	 */
	private String _strLastUpdateTime = null;
	LCProgressFlower dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vehicle_selector);
		dialog = Utils.showLoadingDialog("正在加载中", this);
		TextView activity_title = (TextView) findViewById(R.id.activity_title);
		activity_title.setText(getTitle());

		View btn_back = findViewById(R.id.btn_back_activity);
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
				overridePendingTransition(R.anim.slide_left_in,
						R.anim.slide_right_out);
			}
		});
		View btn_search = findViewById(R.id.btn_search_activity);
		btn_search.setVisibility(View.GONE);

		// The add button is shown only when the extra fromActivity equals
		// "DispatchCreatorActivity", ignoring case; a missing or empty extra hides it.
		View btn_add = findViewById(R.id.btn_add_activity);
		String currentActivity = this.getIntent().getStringExtra(
				"fromActivity");
		if (!TextUtils.isEmpty(currentActivity)) {
			if (!currentActivity.equalsIgnoreCase("DispatchCreatorActivity")) {
				btn_add.setVisibility(View.GONE);
			}
		} else {
			btn_add.setVisibility(View.GONE);
		}
		btn_add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent newIntent = new Intent(VehicleSelectorActivity.this,
						VehicleAddActivity.class);
				// Request code 1 is what onActivityResult checks to reload the first page after a
				// vehicle is added.
				startActivityForResult(newIntent, 1);
				overridePendingTransition(R.anim.slide_down_in,
						R.anim.slide_none);
			}
		});

		_listview = (PullToRefreshListView) findViewById(R.id.vehicle_selector_list);
		_listview.setMode(PullToRefreshBase.Mode.BOTH);
		// Stays hidden until the first reply reaches onRefreshComplete, which makes it visible
		// whether or not the request succeeded.
		_listview.setVisibility(View.GONE);
		if (companySettingInfo != null) {
			_niuAdapter = new MyAdapter(VehicleSelectorActivity.this);

		} else {
			_niuAdapter = new MyAdapter(VehicleSelectorActivity.this);

		}

		_listview.setAdapter(_niuAdapter);
		_listview
				.getRefreshableView()
				.setDivider(
						new ColorDrawable(getResources().getColor(R.color.g4)));
		_listview.getRefreshableView().setDividerHeight(
				ViewUtils.dip2px(VehicleSelectorActivity.this, 1.0F));
		_listview.setClickable(true);
		_listview.getRefreshableView().setOnItemClickListener(
				new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// 位置0为下拉刷新的头部
						if (position < 1) {
							return;
						}
						// 段某车辆是否需要认证
						if (_listData.get(position - 1).getNeedCertification()) {
							// 判断某车辆是否已经认证
							if (_listData.get(position - 1)
									.getIsCertification()) {
								if (position >= 1) {
									// The launching intent is reused as the result, so any extras
									// it arrived with, such as fromActivity, are returned to the
									// caller as well.
									Intent intent = getIntent();
									intent.putExtra("VEHICLE",
											(Serializable) _listData
													.get(position - 1));
									setResult(ACTIVITY_RESULT_CODE, intent);

									finish();
									overridePendingTransition(
											R.anim.slide_left_in,
											R.anim.slide_right_out);

								}
							} else {
								// A vehicle that fails the certification rule is not returned;
								// only this toast appears and the screen stays open.
								Toast Toast = android.widget.Toast.makeText(
										VehicleSelectorActivity.this,
										"请选择已经认证的车辆",
										android.widget.Toast.LENGTH_SHORT);
								Toast.show();
							}
						} else {

							if (position >= 1) {

								Intent intent = getIntent();
								intent.putExtra("VEHICLE",
										(Serializable) _listData
												.get(position - 1));
								setResult(ACTIVITY_RESULT_CODE, intent);

								finish();
								overridePendingTransition(R.anim.slide_left_in,
										R.anim.slide_right_out);
							}
						}

					}
				});

		_listview.getRefreshableView().setCacheColorHint(0);

		// Settings come first because the vehicle list is requested only from the 215 handler,
		// after companySettingInfo has had a chance to be filled.
		getPlatformCompanySettingInfo();
		_searchView = (SearchView) findViewById(R.id.search_view);
		_searchView.setIconifiedByDefault(false);// 搜索框默认展开
		_searchView.setOnQueryTextListener(this);
		_searchView.setSubmitButtonEnabled(false);

	}

	/**
	 * Sends service 215 with the current company's id; the 215 branch of the two-argument
	 * setResultJsonData processes the reply.
	 */
	private void getPlatformCompanySettingInfo() {
		UserInfo userInfo = NiuApplication.getInstance().getUserInfo();

		NiuDataParser _settingDataParser = new NiuDataParser(215);
		_settingDataParser.setData("companyId", userInfo.getCompanyInfo()
				.getCompanyID());

		NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(215, this);

		niuAsyncHttp.doCommunicate(_settingDataParser.getData());
	}

	/**
	 * Builds a vehicle-list request from the shared search text and page index and sends it with
	 * the 2050 service number, replacing _niuDataParser on each call.
	 */
	private void doService() {
		_niuDataParser = new NiuDataParser(403);
		// isPlatForm is sent as "1" only when the company info exists and its platform flag is
		// non-null and true; otherwise the key is left out. The null check keeps the Boolean from
		// being unboxed while null.
		if (NiuApplication.getInstance().getUserInfo().getCompanyInfo() != null&&NiuApplication.getInstance().getUserInfo().getCompanyInfo().isNoCarCarrierPlatform()!=null) {
			if (NiuApplication.getInstance().getUserInfo().getCompanyInfo().isNoCarCarrierPlatform()) {
				_niuDataParser.setData("isPlatForm", "1");

			}
		}
		_niuDataParser.setData("isMyVehicle", true);
		_niuDataParser.setData("vehicleCode", searchViewText);
		_niuDataParser.setData("pageIndex", _nDownCurPageIndex);
		// The page size is fixed at 10 and is used together with _nDownCurPageIndex for paging.
		_niuDataParser.setData("pageSize", 10);

		NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(2050, this);
		niuAsyncHttp.doCommunicate(_niuDataParser.getData());

	}

	private void setItemCheckedByHistoryChoice() {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 根据上面发送过去的请求码来区别
		if (resultCode == RESULT_OK) {
			// Only request code 1 (the add screen) combined with RESULT_OK reloads from page 0, so
			// the new vehicle can show up.
			if (requestCode == 1) {
				_nDownCurPageIndex = 0;
				doService();
			}

		}

	}

	/**
	 * Parses one page of vehicles from body.content.arrVehicleAbstractInfo and merges it into
	 * _listData according to the current page index.
	 */
	public void setResultJsonData(JsonObject resultData) {
		if ( dialog.isShowing()) {
			dialog.dismiss();
		}
		JsonObject jsonBody = null;
		try {

			if (null != resultData) {
				jsonBody = (JsonObject) resultData.get("body");
			}
			// A missing body or a negative code ends the refresh as a failure and leaves _listData
			// untouched.
			if (null == jsonBody || jsonBody.get("code").getAsInt() < 0) {
				onRefreshComplete(false, null, null, true);

				return;
			}

			JsonObject jsonHeader = (JsonObject) resultData.get("header");

			String strServerTime = DateUtils.getStringByTimestamp(jsonHeader
					.get("timestamp").getAsString());

			String strOperationFlag = null;
			try {
				// privateField is optional; when it is absent or unreadable, the flag stays null
				// and onRefreshComplete only redraws the list.
				strOperationFlag = jsonHeader.get("privateField").getAsString();
			} catch (Exception e) {

			}

			JsonObject jsonBodyContent = (JsonObject) jsonBody.get("content");
			JsonArray jGoods = (JsonArray) jsonBodyContent
					.get("arrVehicleAbstractInfo");

			ArrayList<VehicleAbstractInfo2> listTemp = Utils
					.getListFromJson(
							jGoods,
							new TypeToken<ArrayList<VehicleAbstractInfo2>>() {
							}.getType());

			if (listTemp.size() > 0) {

				// On page 0 the old rows are cleared before appending, so a fresh load replaces
				// the list. On later pages rows are added after the existing ones: page 1 puts its
				// vehicles after those from page 0.
				if (_nDownCurPageIndex == 0) {
					_listData.removeAll(_listData);
				}

				_listData.addAll(listTemp);
				_niuAdapter.notifyDataSetChanged();
			} else {
				// An empty page 0 empties the list, while an empty later page leaves it as it was.
				if (_nDownCurPageIndex == 0)
					_listData.removeAll(_listData);
			}

			onRefreshComplete(true, strOperationFlag, strServerTime, false);

		} catch (Exception e) {
			// Any parse failure, such as a missing header, timestamp or content field, ends the
			// refresh as a failure without a message.
			e.printStackTrace();
			onRefreshComplete(false, null, null, false);
		}
	}

	/**
	 * Shows the list, records the server time and installs a fresh adapter for LOAD_NEW_DATA
	 * replies or otherwise redraws the current one, then closes the pull indicator.
	 */
	public void onRefreshComplete(boolean isSuccess, String strOperationFlag,
			String strServerTimestamp, boolean showMessage) {

		_listview.setVisibility(View.VISIBLE);
		int i = 0;
		String afterTime = null;
		if (isSuccess) {
			if (i == 0) {
				afterTime = strServerTimestamp;
			}

			// LOAD_NEW_DATA stores the server time and sets a new adapter over the same _listData;
			// any other flag only notifies the existing adapter.
			if (strOperationFlag != null
					&& strOperationFlag.equalsIgnoreCase("LOAD_NEW_DATA")) {
				_strLastUpdateTime = afterTime;

				if (companySettingInfo != null) {
					_niuAdapter = new MyAdapter(VehicleSelectorActivity.this);

				} else {
					_niuAdapter = new MyAdapter(VehicleSelectorActivity.this);

				}
				_listview.setAdapter(_niuAdapter);

			} else {
				_niuAdapter.notifyDataSetChanged();
			}

		}

		// The pull indicator closes after a fixed 2000 ms delay, on success and on failure alike.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				_listview.onRefreshComplete();
			}
		}, 2000);

	}

	@Override
	public void onDestroy() {

		super.onDestroy();
	}

	@Override
	public void onPause() {

		super.onPause();
	}

	@Override
	public void onResume() {

		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();

		// Mode BOTH, set in onCreate, lets either callback fire; both share _nDownCurPageIndex
		// with the search handlers.
		_listview
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {

						// Pull-down starts again at page 0 so the reply replaces the list.
						_nDownCurPageIndex = 0;
						doService();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {

						// The page index grows on pull-up; pull-down reloads from page 0.
						_nDownCurPageIndex++;

						doService();
					}
				});

	}

	/**
	 * 获取公司设置信息 215
	 * */

	public void setResultJsonData(JsonObject resultData, int nService) {

		// Only service 215 is handled here; replies carrying any other service number are ignored.
		JsonObject jsonBody = null;

		if (null != resultData) {
			jsonBody = (JsonObject) resultData.get("body");
		}

		if (215 == nService) {// 获取公司设置信息
			// 返回数据有异常
			if (null == jsonBody || jsonBody.get("code").getAsInt() < 0) {
				// Even when the settings fail, the vehicle list is still requested, with
				// companySettingInfo left null so every vehicle needs certification.
				ViewUtils.alertMessage(this, jsonBody);
				doService();

			} else {

				JsonObject jsonContent = null;
				// A JSON null content, or a missing one (get returns null, which fails instanceof
				// and casts to null), leads to the list request without settings.
				if (!(jsonBody.get("content") instanceof JsonNull)) {
					jsonContent = ((JsonObject) jsonBody.get("content"));
				}
				if (jsonContent == null) {
					findViewById(R.id.progress_bar).setVisibility(View.VISIBLE);
					dialog.show();
					doService();
				} else {
					// vehicleDispatchSetting inside these settings decides, in getView, whether
					// vehicles need certification.
					companySettingInfo = Utils.getObjectFromJson(
							jsonContent.get("companySettingInfo"),
							CompanySettingInfo.class);
					dialog.show();
					doService();
				}

			}
		}

	}

	@Override
	public void onStop() {

		super.onStop();
	}

	/**
	 * Renders the shared _listData directly, so any change to that list needs notifyDataSetChanged
	 * to show; getItem and getItemId both return the position.
	 */
	class MyAdapter extends BaseAdapter implements Filterable {

		private Context context;

		public MyAdapter(Context context) {

			this.context = context;

		}

		@Override
		public int getCount() {

			return _listData.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			SingleChoiceComplexItem singleChoiceComplexItem = new SingleChoiceComplexItem(
					2050, this.context, null);

			VehicleAbstractInfo2 vehicleAbstractInfo2Temp = (VehicleAbstractInfo2) _listData
					.get(position);
			// Sets the certification flag per row: with no settings it is true; setting "1" gives
			// true; any other value, such as "0", gives false, and the click then returns the
			// vehicle without checking certification.
			if (companySettingInfo == null) {
				vehicleAbstractInfo2Temp.setNeedCertification(true);
			} else {
				// 为1的时候 需要加盟公司走货所需要的车辆认证
				if ("1".equals(companySettingInfo.getVehicleDispatchSetting()))
					vehicleAbstractInfo2Temp.setNeedCertification(true);
				else
					vehicleAbstractInfo2Temp.setNeedCertification(false);

			}

			singleChoiceComplexItem.getView(vehicleAbstractInfo2Temp);

			return singleChoiceComplexItem;
		}

		/*
		 * 该方法返回一个过滤器，该过滤器用来指定如何呈现一个对象包含数据的提示
		 */
		@Override
		public Filter getFilter() {
			// Filters vehicles by vehicle code or contact name, case-insensitively, against the
			// snapshot in _listDataBak.
			Filter filter = new Filter() {
				// 用于过滤数据,返回FilterResults
				@Override
				protected FilterResults performFiltering(CharSequence constraint) {
					FilterResults results = new FilterResults();// 过滤结果
					// 我们在performFiltering(CharSequence charSequence)这个方法中定义过滤规则

					// 没有过滤的内容，则使用源数据
					final ArrayList<VehicleAbstractInfo2> FilteredArrList = new ArrayList<VehicleAbstractInfo2>();
					// The snapshot is taken once, so vehicles loaded after the first filter pass
					// are not searched.
					if (_listDataBak == null) {
						_listDataBak = new ArrayList<VehicleAbstractInfo2>(
								_listData); // saves the original data in
											// _listDataBak
					}

					/********
					 * 
					 * constraint为用户输入的关键字，
					 * 遍历原始数据中的所有车辆，
					 * 匹配成功则放入过滤后的集合中
					 * 
					 ******/
					if (constraint == null || constraint.length() == 0) {

						// set the Original result to return
						results.count = _listDataBak.size();
						results.values = _listDataBak;
					} else {
						// 过滤数据
						constraint = constraint.toString().toLowerCase();

						for (int i = 0; i < _listDataBak.size(); i++) {

							VehicleAbstractInfo2 vehicleAbstractInfo2Temp = (VehicleAbstractInfo2) _listDataBak
									.get(i);

							String strVehicleCode = null;

							// Mode 1071000 takes the code from the car info; any other mode takes
							// it from the ship info.
							if (vehicleAbstractInfo2Temp.getVehicleMode()
									.equalsIgnoreCase("1071000")) {
								strVehicleCode = vehicleAbstractInfo2Temp
										.getCarInfo().getVehicleCode();
							} else {
								strVehicleCode = vehicleAbstractInfo2Temp
										.getShipInfo().getVehicleCode();
							}
							String nameTemp = null;
							LinkmanInfo linkmanInfo = vehicleAbstractInfo2Temp
									.getLinkmanInfo();
							if (linkmanInfo != null) {
								nameTemp = linkmanInfo.getName();
							}
							// Substring match on the lowercased values: the query "AB" becomes
							// "ab" and matches the code "XAB123", or a contact name that contains
							// "ab".
							if (strVehicleCode.toLowerCase().indexOf(
									constraint.toString()) >= 0
									|| (!TextUtils.isEmpty(nameTemp) && nameTemp
											.toLowerCase().indexOf(
													constraint.toString()) >= 0)) {

								FilteredArrList.add(vehicleAbstractInfo2Temp);
							}
						}

						// set the Filtered result to return
						results.count = FilteredArrList.size();
						results.values = FilteredArrList;
					}
					return results;
				}

				/**
				 * 用于重新赋值定义Adapter里面数据集
				 */
				@Override
				protected void publishResults(CharSequence constraint,
						FilterResults results) {
					// publishResults方法中需要显示过滤后的集合数据FilterResults，
					// 因此我们在这里需要重写列表的数据集
					_listData = (ArrayList<VehicleAbstractInfo2>) results.values;
					// After an empty query, _listData becomes the snapshot list itself, so pages
					// loaded later are written into _listDataBak too.
					notifyDataSetChanged();
				}

			};
			return filter;
		}

	}

	@Override
	public boolean onQueryTextChange(String newText) {

		// Only clearing the box acts here: the search is dropped and page 0 is reloaded, while
		// typing without submitting sends no request.
		if (TextUtils.isEmpty(newText)) {
			this.searchViewText = null;
			_nDownCurPageIndex = 0;
			doService();
		}
		return false;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		// An empty submit clears the search the same way clearing the box does; either way the
		// list reloads from page 0.
		if (TextUtils.isEmpty(query)) {
			this.searchViewText = null;

		} else {
			this.searchViewText = query;
		}
		_nDownCurPageIndex = 0;
		doService();
		// Returning false lets the SearchView carry on with its default handling of the submit.
		return false;
	}

}
