/*
 * Shows a pull-to-refresh list of colleagues so the user can pick one and hand it back to the
 * caller. The signed-in user is put in as the first row, in onCreate and again on each pull-down,
 * and pages fetched by getDriver are appended after it. getDriver sends the shared _niuDataParser,
 * whose pageIndex and time fields the refresh and retry handlers set first. setResultJsonData
 * appends the reply's arrUserInfo, and every one of its paths ends in onRefreshComplete. Tapping a
 * row returns that UserInfo under "userinfo" with result code 1.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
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
import com.pelvomex.xiaoniuandroid.databridge.MyColleagueListViewAdapter;
import com.pelvomex.xiaoniuandroid.databridge.NiuDataParser;
import com.pelvomex.xiaoniuandroid.model.UserInfo;
import com.pelvomex.xiaoniuandroid.network.NiuAsyncHttp;
import com.pelvomex.xiaoniuandroid.utils.Utils;
import com.pelvomex.xiaoniuandroid.utils.ViewUtils;
import com.pelvomex.xiaoniuandroid.view.EmptyLayout;

import java.io.Serializable;
import java.util.ArrayList;

public class ColleaguesListActivity extends NiuBaseActivity {
	/**
	 * Built on _listData in onCreate, so appending to the list and calling notifyDataSetChanged is
	 * enough to show new rows.
	 */
	private MyColleagueListViewAdapter _niuAdapter;
	private NiuDataParser _niuDataParser;
	private PullToRefreshListView _pullToRefreshListView = null;
	private String _strLastUpdateTime = null;
	/**
	 * Page counter for pull-up paging: pull-down resets it to 0 and each pull-up adds one before
	 * sending.
	 */
	private int _nDownCurPageIndex = 0;
	protected EmptyLayout mErrorLayout = null;
	private ArrayList<UserInfo> _listData = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_colleagues_list);
		((TextView) findViewById(R.id.activity_title)).setText("选择同事");

		_listData.add(NiuApplication.getInstance().getUserInfo());
		// One parser for service 1202 serves every request, so page and time fields set by one
		// handler carry over to later requests.
		_niuDataParser = new NiuDataParser(1202);

		findViewById(R.id.btn_ok_activity).setVisibility(View.GONE);

		_pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.driver_list);
		// BOTH enables pull-down, which restarts from page 0, and pull-up, which fetches the next
		// page.
		_pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		// Stays hidden until the first reply reaches onRefreshComplete; the error layout, set to
		// type 2 below, shows meanwhile.
		_pullToRefreshListView.setVisibility(View.GONE);
		_niuAdapter = new MyColleagueListViewAdapter(this, _listData);
		_pullToRefreshListView.setAdapter(_niuAdapter);
		_pullToRefreshListView.getRefreshableView().setDivider(
				new ColorDrawable(getResources().getColor(R.color.g4)));
		_pullToRefreshListView.getRefreshableView().setDividerHeight(
				ViewUtils.dip2px(this, 1));
		_pullToRefreshListView.setClickable(false);
		// 0 makes the list's cache color hint transparent.
		_pullToRefreshListView.getRefreshableView().setCacheColorHint(0); 
		mErrorLayout = (EmptyLayout) findViewById(R.id.error_layout);
		findViewById(R.id.btn_back_activity).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		if (mErrorLayout != null)
			mErrorLayout.setErrorType(2);
		// The first load goes out before pageIndex has been set on the parser.
		getDriver();

		_pullToRefreshListView.getRefreshableView().setOnItemClickListener(
				new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Reuses the launching intent to carry the result. The click position runs
						// one ahead of the list index, so position 1 returns _listData.get(0), the
						// current user.
						Intent intent = getIntent(); 
						intent.putExtra("userinfo", (Serializable) _listData
								.get(position - 1));
						setResult(1, intent);
						finish();
						overridePendingTransition(R.anim.slide_left_in,
								R.anim.slide_right_out);
					}
				});

		mErrorLayout.setOnLayoutClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Retry asks again for page 0 with both time filters cleared, and shows the type 2
				// layout until the reply arrives.
				_niuDataParser.setData("pageIndex", 0);
				_niuDataParser.setData("afterTime", null);
				_niuDataParser.setData("beforeTime", null);
				mErrorLayout.setErrorType(2);
				getDriver();
			}
		});

		_pullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pull-down rebuilds the list from scratch: clear it, put the current user
						// back first, then request page 0.
						_listData.clear();
						_listData.add(NiuApplication.getInstance()
								.getUserInfo());
						_niuAdapter.notifyDataSetChanged();
						_nDownCurPageIndex = 0;
						_niuDataParser.setData("pageIndex", 0);

						getDriver();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pull-up asks for the next page with afterTime cleared, e.g. the counter
						// goes from 0 to 1 after the first load.
						_nDownCurPageIndex = _nDownCurPageIndex + 1;
						_niuDataParser.setData("pageIndex",
								_nDownCurPageIndex);
						_niuDataParser.setData("afterTime", null);
						getDriver();
					}
				});

	}

	/**
	 * Sends the parser's current fields as a service 1202 request, passing this activity along
	 * with it.
	 */
	private void getDriver() {
		NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(
				1202, this);
		niuAsyncHttp.doCommunicate(_niuDataParser.getData());
	}

	/**
	 * A body whose code is 0 or more counts as success. For service 1202 the content's arrUserInfo
	 * array is converted to UserInfo objects and appended; a null or empty list adds nothing. Any
	 * exception ends the refresh as failed, and a missing body or negative code does the same and
	 * also alerts with the body.
	 */
	public void setResultJsonData(JsonObject resultData, int nService) {
		JsonObject jsonBody = null;
		if (resultData != null)
			jsonBody = (JsonObject) resultData.get("body");

		if (jsonBody != null && jsonBody.get("code").getAsInt() >= 0) {
			try {
				JsonObject jsonContent;
				if (jsonBody.get("content") instanceof JsonNull)
					jsonContent = null;
				else
					jsonContent = (JsonObject) jsonBody.get("content");

				switch (nService) {
				case 1202:
					// If content is JSON null, nothing is appended, but the refresh still
					// completes.
					if (!(jsonBody.get("content") instanceof JsonNull)) {
						JsonArray userInfoList = (JsonArray) jsonContent
								.get("arrUserInfo");
						ArrayList<UserInfo> resultListData = (ArrayList<UserInfo>) Utils
								.getListFromJson(
										userInfoList,
										new TypeToken<ArrayList<UserInfo>>() {
										}.getType());

						if (resultListData != null && resultListData.size() > 0)
							_listData.addAll(resultListData);
					}
					onRefreshComplete(true, "", "", false);
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
				onRefreshComplete(false, null, null, true);
			}

		} else {
			onRefreshComplete(false, null, null, true);
			ViewUtils.alertMessage(this, jsonBody);
		}
	}

	/**
	 * Sets the error layout to type 4 and shows the list whatever the outcome; only on success is
	 * the adapter refreshed. The null-adapter branch rebuilds it over the same _listData. The
	 * empty flag passed from setResultJsonData leaves _strLastUpdateTime as it is.
	 */
	public void onRefreshComplete(boolean isSuccess, String strOperationFlag,
			String strServerTimestamp, boolean showMessage) {
		mErrorLayout.setErrorType(4);
		_pullToRefreshListView.setVisibility(View.VISIBLE);
		if (isSuccess) {
			if (strOperationFlag != null
					&& strOperationFlag.equalsIgnoreCase("LOAD_NEW_DATA"))
				_strLastUpdateTime = null;

			if (_niuAdapter == null) {
				_niuAdapter = new MyColleagueListViewAdapter(
						ColleaguesListActivity.this, _listData);
				_pullToRefreshListView.setAdapter(_niuAdapter);
			} else {
				_niuAdapter.notifyDataSetChanged();
			}
		}

		// The pull indicator stops 2000 ms later, on success and on failure alike.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				_pullToRefreshListView.onRefreshComplete();
			}
		}, 2000);
	}
}
