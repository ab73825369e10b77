/*
 * Lets the user pick one or more companies from a paged, searchable list and returns their codes
 * and names to the caller. A full reload clears the list and asks for company info. That response
 * fills the list and then requests a first page of driver contacts, whose response is appended.
 * Pulling up fetches further driver pages into the same list. Every driver request reads filters
 * and paging from the one shared _niuDataParser, so search text, pageIndex and time fields set by
 * one handler carry into later requests. Rows whose company ID occurs in the companyIDs string
 * start out chosen, item taps toggle that flag, and the OK button collects the chosen rows.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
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
import com.pelvomex.xiaoniuandroid.application.NiuApplication;
import com.pelvomex.xiaoniuandroid.databridge.CompanySelectorAdapter;
import com.pelvomex.xiaoniuandroid.databridge.NiuDataParser;
import com.pelvomex.xiaoniuandroid.inputverification.VerifyUtils;
import com.pelvomex.xiaoniuandroid.model.CompanyInfo;
import com.pelvomex.xiaoniuandroid.model.DriverAbstractInfo;
import com.pelvomex.xiaoniuandroid.model.SendGoodsUserInfo;
import com.pelvomex.xiaoniuandroid.network.NiuAsyncHttp;
import com.pelvomex.xiaoniuandroid.utils.DateUtils;
import com.pelvomex.xiaoniuandroid.utils.Utils;
import com.pelvomex.xiaoniuandroid.utils.ViewUtils;
import com.pelvomex.xiaoniuandroid.view.EmptyLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

@SuppressLint("NewApi")
public class CompanySelectorActivity extends NiuBaseActivity {

	private CompanySelectorAdapter _niuAdapter = null;
	private ListView _listview = null;
	/**
	 * Backing list shared with the adapter; listAdd appends to it without notifying, and the
	 * following onRefreshComplete publishes the change.
	 */
	private ArrayList<SendGoodsUserInfo> _listData = new ArrayList<SendGoodsUserInfo>();// 适配器数据

	private ArrayList<SendGoodsUserInfo> searchListData = new ArrayList<SendGoodsUserInfo>();

	private NiuDataParser _niuDataParser = null;
	protected EmptyLayout mErrorLayout = null;

	private EditText search_view;
	
    /**新增企业用户请求码*/
	private int REQUEST_CODE_MEMBER = 1;
	
	private PullToRefreshListView _pullToRefreshListView = null;

	private String _strLastUpdateTime = null;

	/**
	 * Page counter for pull-up loads; searchRefresh and onActivityResult reset it to 0, and each
	 * history request increments it first.
	 */
	private int _nDownCurPageIndex = 0;
	private String _strFirstUpdateTime = null;

	/**
	 * Preselected company IDs held as one string, first from the HIS_IDS extra and later from the
	 * add-company result; chosen state is decided by a substring test against it.
	 */
	String companyIDs = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_company_selector);

		TextView activity_title = (TextView) findViewById(R.id.activity_title);
		activity_title.setText(getTitle());
		// Must run before requestData so the first responses already see the history IDs when they
		// set each row's chosen flag.
		setItemCheckedByHistoryChoice();
		// 返回按钮点击事件
		View btn_back_activity = findViewById(R.id.btn_back_activity);
		btn_back_activity.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ViewUtils.closeInputMethod(CompanySelectorActivity.this);
				finish();
				overridePendingTransition(R.anim.slide_left_in,
						R.anim.slide_right_out);
			}
		});

		// Shared parameter holder for the driver request; getDriver sends its getData() with the
		// same service number 2080, so everything set on it here or by the handlers travels with
		// that request.
		this._niuDataParser = new NiuDataParser(2080);
		mErrorLayout = (EmptyLayout) findViewById(R.id.error_layout);
		mErrorLayout.setOnLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retry resets paging and both time bounds before a full reload, so loading
				// restarts from the first page.
				_niuDataParser.setData("pageIndex", 0);
				_niuDataParser.setData("afterTime", null);
				_niuDataParser.setData("beforeTime", null);
				mErrorLayout.setErrorType(2);
				requestData(true);
			}
		});

		// 搜索框相关设置----------------
		search_view = (EditText) findViewById(R.id.search_view);
		search_view.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView arg0, int arg1, KeyEvent arg2) {
				// Only the keyboard's search action triggers a query; returning false leaves the
				// event unconsumed.
				if (arg1 == EditorInfo.IME_ACTION_SEARCH) {
					if (!"".equals(search_view.getText().toString().trim())) {
						// An all-digit query, e.g. "138", is sent as mobile with name cleared;
						// anything else, e.g. "abc1", goes as name with mobile cleared, so at most
						// one filter is active.
						if (1 == VerifyUtils.verify(search_view.getText()
								.toString().trim(), "^[0-9]*$")) {
							_niuDataParser.setData("mobile", search_view.getText()
									.toString().trim());
							_niuDataParser.setData("name", null);
							searchRefresh();
						} else {
							_niuDataParser.setData("mobile", null);
							_niuDataParser.setData("name", search_view.getText()
									.toString().trim());
							searchRefresh();
						}
					}
				}
				return false;
			}
		});

		search_view.addTextChangedListener(new TextWatcher() {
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
				// Clearing the box drops both filters and reloads, restoring the unfiltered list
				// without pressing search.
				if ("".equals(s.toString())) {
					_niuDataParser.setData("mobile", null);
					_niuDataParser.setData("name", null);
					searchRefresh();
				}
			}
		});

		// 列表相关设置--------------------
		_pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.driver_list);
		// BOTH enables pull-down (full reload) and pull-up (next driver page); the list stays
		// hidden until onRefreshComplete first shows it.
		_pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		_pullToRefreshListView.setVisibility(View.GONE);
		_niuAdapter = new CompanySelectorAdapter(
				CompanySelectorActivity.this, R.layout.com_company_selector_item,
				_listData);
		_pullToRefreshListView.setAdapter(_niuAdapter);
		_pullToRefreshListView
				.getRefreshableView()
				.setDivider(
						new ColorDrawable(getResources().getColor(R.color.g4)));
		_pullToRefreshListView.getRefreshableView().setDividerHeight(
				ViewUtils.dip2px(CompanySelectorActivity.this, 1f));
		_pullToRefreshListView.setClickable(false);
		_pullToRefreshListView.getRefreshableView().setCacheColorHint(0);

		if (mErrorLayout != null) {
			mErrorLayout.setErrorType(2);
		}
		requestData(true);

		_pullToRefreshListView.getRefreshableView().setOnItemClickListener(
				new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The click position is one past the data index, so position 1 maps to
						// _listData[0]; the flag is flipped and the adapter redrawn.
						if (_listData.get(position - 1).getChoose()) {
							_listData.get(position - 1).setChoose(false);
						} else {
							_listData.get(position - 1).setChoose(true);
						}
						_niuAdapter.notifyDataSetChanged();
					}
				});

		findViewById(R.id.search_bar_container).setVisibility(View.VISIBLE);

		// 确认按钮点击事件
		View btn_ok_activity = findViewById(R.id.btn_ok_activity);
		btn_ok_activity.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ArrayList<String> arrCompanyID = new ArrayList<String>();
				ArrayList<String> arrCompanyName = new ArrayList<String>();
				ArrayList<String> arrPhone = new ArrayList<String>();

				// Only chosen rows contribute, and both lists grow together, so index i of the
				// names matches index i of the codes.
				for (int i = 0; i < _listData.size(); i++) {
					if (_listData.get(i).getChoose()) {
						arrCompanyID.add(_listData.get(i).getCode());
						arrCompanyName.add(_listData.get(i).getCompanyName());
					}
				}
				// The extras go onto the launching intent, which is then handed back as the result
				// data.
				getIntent().putExtra("DICT_CHECKED_ITEM", arrCompanyID);
				getIntent().putExtra("DICT_CHECKED_ITEM_COMPANY_NAME",
						arrCompanyName);
				CompanySelectorActivity.this.setResult(RESULT_OK,
						getIntent());
				finish();
				overridePendingTransition(R.anim.slide_left_in,
						R.anim.slide_right_out);
			}
		});

		
		// 新增企业用户
		View AddNewMember = findViewById(R.id.AddNewMember);
		AddNewMember.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = new Intent(CompanySelectorActivity.this,
						CompanyMemberAddActivity.class);
				startActivityForResult(intent, REQUEST_CODE_MEMBER);
				overridePendingTransition(R.anim.slide_right_in,
						R.anim.slide_none);
			}
		});
		
		
		// 上拉加载,下拉刷新
		_pullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						searchRefresh();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// The page number is advanced before the request, so the first pull-up
						// asks for page 1 after the initial page 0; afterTime is cleared so that
						// bound is not sent.
						_nDownCurPageIndex = _nDownCurPageIndex + 1;
						_niuDataParser.setData("pageIndex", _nDownCurPageIndex);
						_niuDataParser.setData("afterTime", null);
						// Passing false skips clearing and the company request, so the new driver
						// page is appended to the rows already shown.
						requestData(false);
					}
				});
	}

	/**
	 * 新增企业用户返回回调：接收企业ID表
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		
        // A successful add replaces companyIDs with the returned IDs, so the reloaded list marks
        // those companies chosen instead of the history ones.
        if (requestCode == REQUEST_CODE_MEMBER && resultCode == RESULT_OK) {

        	//收到返回结果-重新刷新列表
        	companyIDs= data.getStringExtra("companyIDs");
        	_nDownCurPageIndex = 0;
        	_niuDataParser.setData("pageIndex", 0);
    		_niuDataParser.setData("beforeTime", null);
    		
    		// Same paging reset and timestamp as searchRefresh, followed by a full reload.
    		final Date date = new Date(System.currentTimeMillis());
    		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
    				"yyyy-MM-dd HH:mm:ss");
    		_strLastUpdateTime = simpleDateFormat.format(date);
    		requestData(true);
        }
    }

	/**
	 * 设定历史联系人选项状态
	 */
	private void setItemCheckedByHistoryChoice() {

		String strHisIDS = getIntent().getStringExtra("HIS_IDS");

		// An absent or empty HIS_IDS leaves companyIDs null, so no row starts chosen.
		if (!TextUtils.isEmpty(strHisIDS)) {
			companyIDs = strHisIDS;
		}
	}
	
	
	/**
	 * Handles the arrCompanyInfo response. A missing body or a code below 0 ends the refresh with
	 * an alert; otherwise the list is rebuilt from the companies and the driver page is requested.
	 */
	public void setResultJsonData(JsonObject resultData) {
		JsonObject jsonBody = null;
		if (resultData != null) {
			jsonBody = (JsonObject) resultData.get("body");
		}
		boolean bSuccess = jsonBody == null ? false : jsonBody.get("code")
				.getAsInt() >= 0;
		if (!bSuccess) {
			onRefreshComplete(false, null, null, true);
			ViewUtils.alertMessage(CompanySelectorActivity.this, jsonBody);
			return;
		}
		try {
			// A null content leaves the current rows untouched and requests no drivers; the
			// refresh still ends as a success.
			if (!(jsonBody.get("content") instanceof JsonNull)) {
				_listData.clear();

				JsonObject jsonContent = jsonBody.get("content") instanceof JsonNull ? null
						: (JsonObject) jsonBody.get("content");

				JsonArray companyList = (JsonArray) jsonContent
						.get("arrCompanyInfo");
				ArrayList<CompanyInfo> resultListData = Utils
						.getListFromJson(companyList,
								new TypeToken<ArrayList<CompanyInfo>>() {
								}.getType());

				// Each company becomes a row keyed by its company ID. It starts chosen when
				// companyIDs is set and its non-empty ID appears anywhere inside that string, e.g.
				// ID "12" with companyIDs "12,34".
				if (resultListData.size() > 0) {
					ArrayList<SendGoodsUserInfo> getSendGoodsUserInfoList = new ArrayList<SendGoodsUserInfo>();
					for (int i = 0; i < resultListData.size(); i++) {
						if (companyIDs != null
								&& resultListData.get(i).getCompanyID() != null
								&& !"".equals(resultListData.get(i)
										.getCompanyID())
								&& companyIDs.contains(resultListData.get(i)
										.getCompanyID())) {
							getSendGoodsUserInfoList
									.add(new SendGoodsUserInfo(resultListData
											.get(i).getCompanyID(),
											resultListData.get(i)
													.getCompanyName(),
											resultListData.get(i)
													.getLinkmanName(),
											resultListData.get(i)
													.getLinkmanMobile(),
											true));
						} else {
							getSendGoodsUserInfoList
									.add(new SendGoodsUserInfo(resultListData
											.get(i).getCompanyID(),
											resultListData.get(i)
													.getCompanyName(),
											resultListData.get(i)
													.getLinkmanName(),
											resultListData.get(i)
													.getLinkmanMobile(),
											false));
						}

					}
					listAdd(getSendGoodsUserInfoList);
				}
				// Driver rows are requested only after the company rows are in place, and the
				// driver response appends to them.
				getDriver(true);
			}
			onRefreshComplete(true, null, null, true);
		} catch (Exception e) {
			e.printStackTrace();
			// Any parse failure, such as a missing arrCompanyInfo, ends the refresh as failed
			// without an alert.
			onRefreshComplete(false, null, null, true);
		}
	}

	/**
	 * 获取货主企业信息
	 */
	private void getCompangInfo() {

		// A fresh local parser shadows the field, so search filters and paging are not sent with
		// the company request.
		NiuDataParser _niuDataParser = new NiuDataParser(2070);
		NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(
				2070, CompanySelectorActivity.this);
		niuAsyncHttp.doCommunicate(_niuDataParser.getData());
	}

	/**
	 * 获取联系人企业企业代码
	 */
	private void getDriver(boolean refresh) {

		// isPlatForm is only ever set here, never cleared, and only when the user's company is a
		// no-car-carrier platform; null company info or a null flag skips it.
		if (NiuApplication.getInstance().getUserInfo().getCompanyInfo() != null
				&& NiuApplication.getInstance().getUserInfo().getCompanyInfo()
						.isNoCarCarrierPlatform() != null
				&& NiuApplication.getInstance().getUserInfo().getCompanyInfo()
						.isNoCarCarrierPlatform()) {
			_niuDataParser.setData("isPlatForm", "1");
		}
		// A page size of 10 and relationType 0 are added to whatever filters and pageIndex the
		// shared parser already holds.
		_niuDataParser.setData("pageSize", 10);
		_niuDataParser.setData("relationType", 0);
		NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(
				2080, CompanySelectorActivity.this);
		// The flag string passed here is compared by onRefreshComplete with the header's
		// privateField to decide whether the load was a fresh one.
		if (refresh) {
			niuAsyncHttp.doCommunicate(_niuDataParser.getData(),
					"LOAD_NEW_DATA");
		} else {
			niuAsyncHttp.doCommunicate(_niuDataParser.getData(),
					"LOAD_HIS_DATA");
		}
	}

	/**
	 * Handles the arrDriverInfo response. A failure with code -99 ends the refresh with an alert;
	 * other failures end it without one.
	 */
	public void setResultJsonData(JsonObject resultData, int _nService) {
		JsonObject jsonBody = null;
		if (resultData != null) {
			jsonBody = (JsonObject) resultData.get("body");
		}
		boolean bSuccess = jsonBody == null ? false : jsonBody.get("code")
				.getAsInt() >= 0;
		if (!bSuccess) {
			if (jsonBody != null && jsonBody.get("code").getAsInt() == -99) {
				onRefreshComplete(false, null, null, false);
				ViewUtils.alertMessage(CompanySelectorActivity.this,
						jsonBody);
			} else {
				onRefreshComplete(false, null, null, true);
			}
			return;
		}

		try {
			JsonObject jsonHeader = (JsonObject) resultData.get("header");
			// Server time comes from the header timestamp; a missing header or timestamp falls to
			// the outer catch and fails the refresh.
			String strServerTime = DateUtils.getStringByTimestamp(jsonHeader
					.get("timestamp").getAsString());
			String strOperationFlag = null;
			// privateField is optional; when it is absent the flag stays null, and
			// onRefreshComplete then leaves _strLastUpdateTime unchanged.
			try {
				strOperationFlag = jsonHeader.get("privateField").getAsString();
			} catch (Exception e) {
			}

			if (!(jsonBody.get("content") instanceof JsonNull)) {
				JsonObject jsonContent = jsonBody.get("content") instanceof JsonNull ? null
						: (JsonObject) jsonBody.get("content");

				JsonArray jsonArray = (JsonArray) jsonContent
						.get("arrDriverInfo");
				ArrayList<DriverAbstractInfo> resultListData = Utils
						.getListFromJson(
								jsonArray,
								new TypeToken<ArrayList<DriverAbstractInfo>>() {
								}.getType());

				try {
					if (resultListData.size() > 0) {
						ArrayList<SendGoodsUserInfo> getSendGoodsUserInfoList = new ArrayList<SendGoodsUserInfo>();
						for (int i = 0; i < resultListData.size(); i++) {
							// Contacts whose mobile matches the current user are skipped. Chosen
							// state uses the same substring test, applied to the contact's user
							// company ID.
							if (!NiuApplication.getInstance()
									.getCurrentUserMobile()
									.equals(resultListData.get(i).getMobile())) {
								if (companyIDs != null
										&& resultListData.get(i)
												.getUserCompanyID() != null
										&& !"".equals(resultListData.get(i)
												.getUserCompanyID())
										&& companyIDs.contains(resultListData
												.get(i).getUserCompanyID())) {
									getSendGoodsUserInfoList
											.add(new SendGoodsUserInfo(
													resultListData.get(i)
															.getUserCompanyID(),
													resultListData.get(i)
															.getUserCompanyName(),
													resultListData.get(i)
															.getName(),
													resultListData.get(i)
															.getMobile(), true));
								} else {
									getSendGoodsUserInfoList
											.add(new SendGoodsUserInfo(
													resultListData.get(i)
															.getUserCompanyID(),
													resultListData.get(i)
															.getUserCompanyName(),
													resultListData.get(i)
															.getName(),
													resultListData.get(i)
															.getMobile(), false));
								}
							}

						}
						// Driver rows are appended without clearing, so pages accumulate after the
						// company rows.
						listAdd(getSendGoodsUserInfoList);
					}
				} catch (Exception e) {
				}
			}
			// Reached even when building rows failed partway, because the inner catch ends that
			// step quietly; in that case the page adds no rows.
			onRefreshComplete(true, strOperationFlag, strServerTime, false);
		} catch (Exception e) {
			e.printStackTrace();
			onRefreshComplete(false, null, null, false);

			// Only reached with a code of 0 or more, so the alert appears only for positive codes.
			if (jsonBody != null && jsonBody.get("code").getAsInt() != 0) {
				ViewUtils.alertMessage(CompanySelectorActivity.this,
						jsonBody);
			}
		}
	}

	/**
	 * 请求加载数据
	 * 
	 * @param refresh
	 */
	protected void requestData(boolean refresh) {
		// A refresh empties the list at once and starts with the company request, and the driver
		// page follows from that response. Otherwise only the next driver page is fetched.
		if (refresh) {
			_listData.clear();
			_niuAdapter.notifyDataSetChanged();
			// 获取货主企业
			getCompangInfo();
		}
		if (!refresh) {
			getDriver(refresh);
		}
	}

	/**
	 * Appends without notifying the adapter; the following onRefreshComplete calls
	 * notifyDataSetChanged.
	 */
	private synchronized void listAdd(
			ArrayList<SendGoodsUserInfo> getMoreUserInfoList) {
		_listData.addAll(getMoreUserInfoList);
	}

	public void onRefreshComplete(boolean isSuccess,
			String strOperationFlag, String strServerTimestamp,
			boolean showMessage) {
		// Both success and failure end loading: the error layout is set to type 4 and the list is
		// made visible.
		mErrorLayout.setErrorType(4);
		_pullToRefreshListView.setVisibility(View.VISIBLE);
		int firstPage = 0;
		String afterTime = null;
		if (isSuccess) {
			_strFirstUpdateTime = strServerTimestamp;
			// firstPage is always 0, so afterTime equals the server timestamp on every success;
			// _strLastUpdateTime takes it only for LOAD_NEW_DATA loads.
			if (firstPage == 0) {
				afterTime = strServerTimestamp;
			}

			if (strOperationFlag != null
					&& strOperationFlag
							.equalsIgnoreCase("LOAD_NEW_DATA")) {
				_strLastUpdateTime = afterTime;
			}

			// The adapter is created in onCreate, so normally this only notifies; the null branch
			// rebuilds it on the same _listData.
			if (_niuAdapter == null) {
				_niuAdapter = new CompanySelectorAdapter(
						CompanySelectorActivity.this,
						R.layout.com_company_selector_item, _listData);
				_pullToRefreshListView.setAdapter(_niuAdapter);
			} else {
				_niuAdapter.notifyDataSetChanged();
			}

		}

		// The pull animation is stopped 2 s later on the thread that created the Handler, whatever
		// the outcome.
		final Handler handler = new Handler();
		final Runnable runnable = new Runnable() {
			@Override
			public void run() {
				_pullToRefreshListView.onRefreshComplete();
			}
		};
		handler.postDelayed(runnable, 2000);
	}

	private void searchRefresh() {
		// Resets paging to page 0, clears beforeTime and stamps _strLastUpdateTime with the local
		// time as yyyy-MM-dd HH:mm:ss before a full reload; afterTime keeps whatever earlier calls
		// set.
		_nDownCurPageIndex = 0;
		_niuDataParser.setData("pageIndex", 0);
		_niuDataParser.setData("beforeTime", null);
		final Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		_strLastUpdateTime = simpleDateFormat.format(date);

		requestData(true);
	}

}
