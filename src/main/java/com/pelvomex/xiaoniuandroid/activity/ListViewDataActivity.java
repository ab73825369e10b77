/*
 * Shows a paged, pull-to-refresh list of customer ratings or complaints for one company, loaded
 * through service 906. onCreate reads the company and type from the intent, builds the list and
 * asks for the first page. Pull-down asks for records newer than a time cursor, and pull-up asks
 * for the next older page. Every reply comes back through setResultJsonData, which merges the
 * records into _listData and then calls onRefreshComplete. That method commits or rolls back the
 * time cursor and page index, and sets the state of the empty/error layout.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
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
import com.pelvomex.xiaoniuandroid.databridge.NiuAdapter;
import com.pelvomex.xiaoniuandroid.databridge.NiuDataParser;
import com.pelvomex.xiaoniuandroid.model.ComplainInfo;
import com.pelvomex.xiaoniuandroid.model.RatingInfo;
import com.pelvomex.xiaoniuandroid.network.NiuAsyncHttp;
import com.pelvomex.xiaoniuandroid.utils.DateUtils;
import com.pelvomex.xiaoniuandroid.utils.Utils;
import com.pelvomex.xiaoniuandroid.utils.ViewUtils;
import com.pelvomex.xiaoniuandroid.view.EmptyLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ListViewDataActivity extends NiuBaseActivity {

	/**
	 * Request flags, sent with each request and read back from the reply header's privateField: a
	 * new-data reply is put at the top of the list, and any other non-empty flag appends its
	 * records to the bottom.
	 */
	private static final String PRIVATE_LOAD_NEW_DATA = "LOAD_NEW_DATA";
	private static final String PRIVATE_LOAD_HIS_DATA = "LOAD_HIS_DATA";
	private String companyID;
	/**
	 * Stays 0 when the type extra is neither 0 nor 1, and in that case onCreate sends no request.
	 */
	private int ratingType  = 0; // 评价=1 投诉=2
	private int type;
	private int bizType;
	
	
	private PullToRefreshListView _pullToRefreshListView = null;
	private NiuAdapter _niuAdapter = null;
	ArrayList<Object> _listData = new ArrayList<Object>();
	

	private NiuDataParser _niuDataParser;
	/**
	 * Fixed at 906 in onCreate, so the parser, adapter and request all use it, and only the 906
	 * branch of the reply parser runs.
	 */
	private int _nService;
	/**
	 * Starts at 0, grows on pull-up and steps back if that page fails; pull-down and retry send
	 * pageIndex 0 but never reset it, so after a refresh the next pull-up asks for the page after
	 * the last one loaded.
	 */
	private int _nDownCurPageIndex = 0;
	/**
	 * Server timestamp of the first successful reply, set once; pull-up sends it as beforeTime so
	 * older pages stay anchored to that moment.
	 */
	private String _strFirstUpdateTime = null;
	/**
	 * afterTime cursor for pull-down: set to device time when a pull-down starts, then to the
	 * server timestamp when a new-data reply succeeds.
	 */
	private String _strLastUpdateTime = null;
	/**
	 * Last committed cursor and page index; a failed reply restores these two values.
	 */
	private String _strConfirmedUpdateTime = null;
	private int _nConfirmedPageIndex = 0;
	
	/**
	 * Sent as pageSize with every request.
	 */
	private int pageSize = 5; // 显示条数
	protected EmptyLayout mErrorLayout = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_listview);
		
		// 顶部返回
		View btn_back_activity = (View) findViewById(R.id.btn_back_activity);
		btn_back_activity.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
				overridePendingTransition(R.anim.slide_left_in,
						R.anim.slide_right_out);
			}
		});
		companyID = getIntent().getStringExtra("companyID");
		type = getIntent().getIntExtra("type", -1); // 0 评价 1 投诉
		bizType = getIntent().getIntExtra("bizType", 1);
		
		_nService = 906;
		_niuDataParser = new NiuDataParser(_nService);
		
		TextView activity_title = (TextView) findViewById(R.id.activity_title);
		
		mErrorLayout = (EmptyLayout) findViewById(R.id.error_layout);
		// With the default type of -1, neither branch runs, so the title is not set and the list
		// stays hidden.
		if(type==0){
			activity_title.setText("客户评价");
			ratingType = 1;
			requestData(true);
		} else if(type == 1){
			activity_title.setText("客户投诉");
			ratingType = 2;
			requestData(true);
		}
		
		mErrorLayout.setOnLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retry goes back to the first page with no time bounds, and puts the layout in
				// state 2 before sending.
				_niuDataParser.setData("pageIndex", 0);
				_niuDataParser.setData("afterTime", null);
				_niuDataParser.setData("beforeTime", null);
				mErrorLayout.setErrorType(2);
				requestData(true);
			}
		});
		
		
		_pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.listView);
		// BOTH turns on pull-down (newer) and pull-up (older); the list stays hidden until the
		// first reply arrives.
		_pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		_pullToRefreshListView.setVisibility(View.GONE);
		
		_niuAdapter = new NiuAdapter(_nService, _listData, this);
		_pullToRefreshListView.setAdapter(_niuAdapter);
		
		_pullToRefreshListView.getRefreshableView().setDivider(
				new ColorDrawable(getResources().getColor(R.color.g5)));
		_pullToRefreshListView.getRefreshableView().setDividerHeight(ViewUtils.dip2px(this, 10f));
		_pullToRefreshListView.getRefreshableView().setCacheColorHint(0);
	}
	
	/**
	 * Callback for the reply. A missing body or a negative code is reported as a failed load, and
	 * the list is left as it was.
	 */
	public void setResultJsonData(final JsonObject resultData,
			final int nService) {

		JsonObject jsonBody = null;
		if (resultData != null) {
			jsonBody = (JsonObject) resultData.get("body");
		}
		// The load counts as OK only when a body exists and its code is zero or more.
		boolean bLoadOK = ((jsonBody != null) && (jsonBody.get("code")
				.getAsInt() >= 0));

		if (bLoadOK) {
			try {
				JsonObject jsonHeader = resultData.get("header")
						.getAsJsonObject();
				String strServerTimestamp = DateUtils
						.getStringByTimestamp(jsonHeader.get("timestamp")
								.getAsString());

				String strOperationFlag = null;
				// privateField is optional; if it is missing, the flag stays null and no records
				// are added, yet the refresh is still treated as a success.
				try {
					strOperationFlag = jsonHeader.get("privateField")
							.getAsString();
				} catch (Exception e) {
				}

				// When content is JSON null, no merge is done, but the reply still counts as a
				// success.
				if (!(jsonBody.get("content") instanceof JsonNull)) {
					JsonObject jsonContent = (jsonBody.get("content") instanceof JsonNull) ? null
							: jsonBody.get("content").getAsJsonObject();

					ArrayList<?> resultListData = null;
					switch (nService) {
					case 906: {
						JsonArray jsonArray = (JsonArray) jsonContent.get(
								"arrRatingInfo");
						resultListData = Utils.getListFromJson(jsonArray,
								new TypeToken<ArrayList<RatingInfo>>() {
								}.getType());
						break;
					}
					case 1218: {
						JsonArray jsonArray = (JsonArray) jsonContent.get("arrComplainInfo");
						resultListData = Utils.getListFromJson(jsonArray,
								new TypeToken<ArrayList<ComplainInfo>>(){}.getType());
						break;
					}
					default:
						break;
					}

					if (resultListData.size() > 0) {
						
						// Drops any existing entry whose rating ID matches an incoming one
						// (ignoring case), so the fresh copy replaces it. Example: list A,B and
						// reply B,C on new data gives A after removal, then B,C,A.
						for(int i=0;i<resultListData.size();i++){
							for(int j=0;j<_listData.size();j++){
								String strResultID = ((RatingInfo)resultListData.get(i)).getRatingID();
								String strListDataID = ((RatingInfo)_listData.get(j)).getRatingID();
								if(strResultID.equalsIgnoreCase(strListDataID)){	
									_listData.remove(j);
								}
							}
						}
						
						
						if(!TextUtils.isEmpty(strOperationFlag)){
							if (strOperationFlag
									.equalsIgnoreCase(PRIVATE_LOAD_NEW_DATA)) {
								_listData.addAll(0, resultListData);
							} else {
								_listData.addAll(resultListData);
							}
						}
					}
				}
				onRefreshComplete(true, strOperationFlag, strServerTimestamp,
						false);
			} catch (Exception e) {
				e.printStackTrace();
				onRefreshComplete(false, null, null, false);

				if ((jsonBody != null) && (jsonBody.get("code").getAsInt() != 0)) {
					ViewUtils.alertMessage(this, jsonBody);
				}
			}
		} else {
			// A failed load calls onRefreshComplete with showMessage false, so the error state and
			// queued message are skipped; only the rollback and list reveal happen.
			onRefreshComplete(false, null, null, false);
			if (jsonBody != null) {
				ViewUtils.alertMessage(this, jsonBody);
			}
		}
	}
	
	/**
	 * Puts the layout in state 4, then on success commits the cursor: the first timestamp is set
	 * once, the last timestamp moves only on new-data replies, and both confirmed copies are
	 * taken. An empty list then shows the no-data text in state 3. On failure, the confirmed
	 * values come back; e.g. pull-up from page 2 to 3 failing returns the index to 2.
	 */
	public void onRefreshComplete(boolean isSuccess, String strOperationFlag,
			String strServerTimestamp, boolean showMessage) {

		mErrorLayout.setErrorType(4);
		
		if (isSuccess) {
			// 更新来源缓存
			if (_strFirstUpdateTime == null) {
				_strFirstUpdateTime = strServerTimestamp;
			}
			
			if (strOperationFlag != null
					&& strOperationFlag.equalsIgnoreCase(PRIVATE_LOAD_NEW_DATA)) {
				_strLastUpdateTime = strServerTimestamp;
			}
			_strConfirmedUpdateTime = _strLastUpdateTime;
			_nConfirmedPageIndex = _nDownCurPageIndex;

			_niuAdapter.notifyDataSetChanged();
			if (_listData == null || _listData.size() == 0) {
				mErrorLayout.setNoDataContent(getResources().getString(R.string.desc_no_matching_data));
				mErrorLayout.setErrorType(3);
			}

		} else if (showMessage) {
			// Reached only when showMessage is true; every call in this class passes false.
			mErrorLayout.setErrorType(1);
			((NiuApplication) getApplication()).addMsgToQueue(
					4,
					-1,
					getResources().getString(R.string.desc_unknow_error),
					null,
					DateUtils.getStringByDate(new Date()),
					NiuApplication.getInstance().getCurrentUserID(), 0);
		}

		if (!isSuccess) {
			_strLastUpdateTime = _strConfirmedUpdateTime;
			_nDownCurPageIndex = _nConfirmedPageIndex;
		}

		_pullToRefreshListView.setVisibility(View.VISIBLE);

		// Ends the library's refreshing state after 2000 ms, so the header or footer indicator
		// stays visible that long.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				_pullToRefreshListView.onRefreshComplete();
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
		
		// 下拉刷新
		_pullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						_niuDataParser.setData("pageIndex", 0);
						// Asks only for records after the last refresh, then moves the cursor to
						// the device's current time before the reply arrives. A failed reply
						// restores the cursor that was last confirmed.
						_niuDataParser.setData("afterTime", _strLastUpdateTime);
						_niuDataParser.setData("beforeTime", null);
						Date date = new Date(System.currentTimeMillis());
						SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
								"yyyy-MM-dd HH:mm:ss");
						_strLastUpdateTime = simpleDateFormat.format(date);
						
						requestData(true);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Raised before sending; onRefreshComplete returns it to the confirmed
						// index if this page fails.
						_nDownCurPageIndex++;
						System.out.println("_nDownCurPageIndex==========="+_nDownCurPageIndex);
						_niuDataParser.setData("pageIndex", _nDownCurPageIndex);
						// Stays null here until a first reply has succeeded.
						_niuDataParser.setData("beforeTime",
								_strFirstUpdateTime);
						_niuDataParser.setData("afterTime", null);
						requestData(false);
					}
				});
	}

	@Override
	public void onStop() {
		super.onStop();
	}
	
	/**
	 * Sets the fixed filter fields on every call, and keeps the pageIndex and time bounds the
	 * caller already set. refresh picks the new-data flag, otherwise the history flag.
	 */
	protected void requestData(boolean refresh) {
		NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(_nService, this);
		_niuDataParser.setData("ratingTargetID",companyID);
		_niuDataParser.setData("ratingType", ratingType);
		_niuDataParser.setData("busiType",bizType);
		// Cleared on every request.
		_niuDataParser.setData("recordID", null);
		_niuDataParser.setData("pageSize", pageSize);
		if(refresh){
			niuAsyncHttp.doCommunicate(_niuDataParser.getData(),PRIVATE_LOAD_NEW_DATA);
		}else{
			niuAsyncHttp.doCommunicate(_niuDataParser.getData(),PRIVATE_LOAD_HIS_DATA);
		}
	}
}
