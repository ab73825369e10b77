/*
 * Lists the current user's messages from the local niu_message table, newest first, 30 per page,
 * in a pull-to-refresh list with a search filter. onCreate loads page 0 and builds the adapter
 * over the shared _listData. onStart attaches the refresh handlers: pulling down puts messages
 * newer than _strLastUpdateTime at the top, and pulling up appends the next page. onRestart and a
 * successful setResultJsonData reset to page 0 and rebuild the adapter. Tapping a row passes its
 * code, ID and params to the application's messageToDo.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.application.NiuApplication;
import com.pelvomex.xiaoniuandroid.databridge.NiuAdapter;
import com.pelvomex.xiaoniuandroid.message.NiuMessageCenter;
import com.pelvomex.xiaoniuandroid.model.MessageInfo;
import com.pelvomex.xiaoniuandroid.model.UserInfo;
import com.pelvomex.xiaoniuandroid.utils.Utils;
import com.pelvomex.xiaoniuandroid.utils.ViewUtils;
import com.pelvomex.xiaoniuandroid.view.EmptyLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 消息列表
 */
@SuppressLint("NewApi")
public class MessageListActivity extends NiuBaseActivity implements SearchView.OnQueryTextListener {
	private EmptyLayout error_layout;
	private PullToRefreshListView _pullToRefreshListView = null;

	private ArrayList<MessageInfo> _listData = null;
	private SearchView _searchView = null;
	private NiuAdapter _niuAdapter = null;

	/**
	 * Zero-based page index. The query offset is page × 30, so page 2 reads from OFFSET 60.
	 */
	private int _nCurPage = 0;
	private final int RECORD_PAGE_SIZE = 30;
	/**
	 * Time of the last load, as "yyyy-MM-dd HH:mm:ss". A pull-down fetches only rows created after
	 * it.
	 */
	private String _strLastUpdateTime = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_list);

		// 顶部标题
		TextView activity_title = (TextView) findViewById(R.id.activity_title);
		activity_title.setText(getTitle());

		View btn_back_activity = findViewById(R.id.btn_back_activity);

		btn_back_activity.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				MessageListActivity.this.finish();
				overridePendingTransition(R.anim.slide_left_in,
						R.anim.slide_right_out);
			}
		});

		error_layout = (EmptyLayout) findViewById(R.id.error_layout);
		// Page 0 with no time also sets _strLastUpdateTime to now, giving later pull-downs their
		// baseline.
		_listData = getMessageData(_nCurPage, null);
		_pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.listView);
		_pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		// Kept hidden until onRefreshComplete, at the end of onCreate, makes the list visible.
		_pullToRefreshListView.setVisibility(View.GONE);

		_niuAdapter = new NiuAdapter(1001,
				_listData, this);
		_pullToRefreshListView.setAdapter(_niuAdapter);
		_pullToRefreshListView.getRefreshableView().setDivider(
				new ColorDrawable(getResources().getColor(R.color.g5)));
		_pullToRefreshListView.getRefreshableView().setDividerHeight(ViewUtils.dip2px(this, 1));
		_pullToRefreshListView.getRefreshableView().setOnItemClickListener(
				new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Positions are one ahead of _listData indexes because the pull-to-refresh
						// header takes the first list position. Type 3 messages ignore taps. Other
						// messages are dimmed and their button row is hidden before dispatch.
						if (_listData.get(position - 1).getMessageType() != 3){
							((TextView) view.findViewById(R.id.tv_message_content)).setTextColor(getResources().getColor(R.color.g1));
							view.findViewById(R.id.ll_btn_container).setVisibility(View.GONE);
							((NiuApplication)getApplication()).messageToDo(_listData.get(position - 1).getCode(), 
									_listData.get(position - 1).getMessageID(), 
									_listData.get(position -1).getParams(), MessageListActivity.this);
						}
					}
				});

		onRefreshComplete();

		_pullToRefreshListView.getRefreshableView().setTextFilterEnabled(true);
		_searchView = (SearchView) findViewById(R.id.search_view);
		_searchView.setIconifiedByDefault(false);
		_searchView.setOnQueryTextListener(this);
		_searchView.setSubmitButtonEnabled(false);
	}

	public void setResultJsonData(JsonObject resultData, int nService) {
		// 获取服务器返回的内容分为头部（"head"）和内容（"body"）
		JsonObject jsonBody = null;
		if (null != resultData) {
			jsonBody = (JsonObject) resultData.get("body");
		}
		// A code of zero or more counts as success; otherwise the body, which may be null, goes to
		// alertMessage.
		if (null != jsonBody
				&& jsonBody.get("code").getAsInt() >= 0) {
			JsonObject jsonContent;
			if (jsonBody.get("content") instanceof JsonNull) {
				jsonContent = null;
			} else {
				jsonContent = (JsonObject) jsonBody
						.get("content");
			}
			Toast.makeText(this, "您的操作已受理成功!",
					Toast.LENGTH_LONG).show();

			switch (nService) {
			// For service 1206 the content's userInfo is parsed and stored as the application's
			// current user.
			case 1206:
				((NiuApplication) getApplication()).setUserInfo((UserInfo) Utils
						.getObjectFromJson(jsonContent.get("userInfo"),
								UserInfo.class));
				break;
			default:
				break;
			}
		
			
			NiuMessageCenter.addNoticeToQueue();

			// After any successful action the list is reloaded from page 0, which also moves
			// _strLastUpdateTime to now.
			_nCurPage = 0;
			_listData.removeAll(_listData);
			_listData.addAll(getMessageData(_nCurPage, null));
			_niuAdapter = new NiuAdapter(1001,
					_listData, this);
			_pullToRefreshListView.setAdapter(_niuAdapter);
		} else {
			ViewUtils.alertMessage(this, jsonBody);
		}
	}

	protected void onRestart() {
		super.onRestart();
		_nCurPage = 0;

		NiuMessageCenter.addNoticeToQueue();

		_listData.removeAll(_listData);
		_listData.addAll(getMessageData(_nCurPage, null));
		_niuAdapter = new NiuAdapter(1001,
				_listData, this);
		_pullToRefreshListView.setAdapter(_niuAdapter);
	}
	
	@SuppressLint("SimpleDateFormat")
	private ArrayList<MessageInfo> getMessageData(int nPage,
			String strLastUpdateTime) {
		ArrayList<MessageInfo> result = new ArrayList<MessageInfo>();

		// With no time given, the current time is stored as the pull-down baseline, and the query
		// starts from a fixed early date so that all of the user's messages qualify.
		if (null == strLastUpdateTime || 0 == strLastUpdateTime.length()) {
			Date curDate = new Date(System.currentTimeMillis());
			// 记录初始时间
			SimpleDateFormat formatter = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			_strLastUpdateTime = formatter.format(curDate);
			strLastUpdateTime = "2000-01-01 00:00:00";
		}

		// create_datetime is compared as text, which follows time order only while the stored
		// values share the "yyyy-MM-dd HH:mm:ss" format. Rows are newest first, LIMIT 30 OFFSET
		// page × 30; for example page 1 returns rows 31–60.
		String strQuery = "SELECT message_id, message_type, message_biz_code, message_content, message_params, message_status, create_datetime ,message_user_id FROM niu_message WHERE create_datetime > '"
				+ strLastUpdateTime
				+ "' AND message_user_id='"
				+ NiuApplication.getInstance().getCurrentUserID()
				+ "'ORDER BY create_datetime DESC LIMIT " + RECORD_PAGE_SIZE
				+ " OFFSET " + nPage * RECORD_PAGE_SIZE;

		Cursor cursor = NiuApplication.mDatabaseHelper.query(strQuery);

		while (cursor.moveToNext()) {
			// Cursor columns 0–6 are read in the SELECT order.
			result.add(NiuMessageCenter.buildMsg(cursor.getLong(0),
					cursor.getInt(1), cursor.getInt(2), cursor.getString(3),
					cursor.getString(4), cursor.getInt(5), cursor.getString(6)));
		}

		cursor.close();

		return result;
	}

	/**
	 * 刷新完成
	 */
	public void onRefreshComplete() {

		// Redraws the rows and shows the list at once. The refresh indicator is stopped 2000 ms
		// later through a Handler on the calling thread's looper.
		_niuAdapter.notifyDataSetChanged();
		_pullToRefreshListView.setVisibility(View.VISIBLE);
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

		// Set in onStart, so the listener is attached again each time the activity starts.
		_pullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// At most 30 rows newer than the last load are put at the top. The
						// timestamp is advanced only after the query, so the next pull-down sees
						// only later rows.
						_listData.addAll(0, getMessageData(0, _strLastUpdateTime));
						Date curDate = new Date(System.currentTimeMillis());
						// 记录初始时间
						SimpleDateFormat formatter = new SimpleDateFormat(
								"yyyy-MM-dd HH:mm:ss");
						_strLastUpdateTime = formatter.format(curDate);

						onRefreshComplete();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// The page is increased before the query, for example from 0 to 1, giving
						// OFFSET 30. The fixed early date removes any time cut-off.
						_nCurPage++;
						_listData.addAll(getMessageData(_nCurPage,
								"2000-01-01 00:00:00"));
						onRefreshComplete();
					}
				});
	}

	@Override
	public void onStop() {
		super.onStop();

	}

	@Override
	public boolean onQueryTextChange(String newText) {
		if (TextUtils.isEmpty(newText)) {
			_pullToRefreshListView.getRefreshableView().clearTextFilter();
		} else {
			_pullToRefreshListView.getRefreshableView().setFilterText(newText);
		}

		// Returning false leaves the SearchView's default handling in place.
		return false;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		return false;
	}

}
