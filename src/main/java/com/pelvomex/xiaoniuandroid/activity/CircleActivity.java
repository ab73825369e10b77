/*
 * Shows a pull-to-refresh list of topics and lets the user reply to a topic inline. Startup wires
 * the views, then refreshData puts paging and time parameters into the shared parser, and
 * requestData sends them tagged as new or history data. setResultJsonData handles responses by
 * service number: for 1301 it merges topics into _listData by ID, and onRefreshComplete records
 * timestamps and creates or redraws the adapter. A reply starts from a message to aHandler, which
 * opens the reply bar and schedules tHandler to show the keyboard and scroll. Sending adds the
 * reply locally first and removes it again if the response fails.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.application.NiuApi;
import com.pelvomex.xiaoniuandroid.application.NiuApplication;
import com.pelvomex.xiaoniuandroid.databridge.CircleAdapter;
import com.pelvomex.xiaoniuandroid.databridge.NiuDataParser;
import com.pelvomex.xiaoniuandroid.model.TopicInfo;
import com.pelvomex.xiaoniuandroid.model.UserSimpleInfo;
import com.pelvomex.xiaoniuandroid.network.NiuAsyncHttp;
import com.pelvomex.xiaoniuandroid.utils.DateUtils;
import com.pelvomex.xiaoniuandroid.utils.LogUtils;
import com.pelvomex.xiaoniuandroid.utils.TDevice;
import com.pelvomex.xiaoniuandroid.utils.Utils;
import com.pelvomex.xiaoniuandroid.utils.ViewUtils;
import com.pelvomex.xiaoniuandroid.view.EmptyLayout;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * The activity is its own listener for pull-to-refresh, list clicks, scroll state and the reply
 * button, so one instance handles all of these events.
 */
public class CircleActivity extends NiuBaseActivity implements
		SwipeRefreshLayout.OnRefreshListener,
		AdapterView.OnItemClickListener, AbsListView.OnScrollListener ,View.OnClickListener{
	public static final int ACTIVITY_CIRCLE_ADD = 1;
	private View btn_back_activity;
	private View btn_Add_activity;
	private FrameLayout title_bar;
	private EmptyLayout emptyLayout;
	private SwipeRefreshLayout swipeRefreshLayout;
	private ListView listview;
	private CircleAdapter adapter;
	protected int mCurrentPage = 0;

	private String mDataString;
	private NiuDataParser _niuDataParser = null;
	/**
	 * Set only once, by the first successful load, from the server timestamp of that response.
	 */
	private String _strFirstUpdateTime = null;
	/**
	 * Sent as the afterTime parameter on each refresh, so a refresh asks only for topics after
	 * this point.
	 */
	private String _strLastUpdateTime = null;
	/**
	 * The adapter receives this same list, so every add or remove here must be followed by
	 * notifyDataSetChanged to keep the screen in step.
	 */
	private ArrayList<TopicInfo> _listData = new ArrayList<TopicInfo>();
	
	private EditText commentEdit;
	private Button btn_reply;
	private RelativeLayout rl_bottom;
	private String parentTopID;
	private String replyTopicID;
	private String replyUserName;
	/**
	 * Starts as the tapped row index from the adapter message, then setYOffset adds the header
	 * count and tHandler adds one more before comparing against the row count.
	 */
	private int currentPosition; // 上次发表评论的位置

	/**
	 * This class never reassigns it, so every offset calculation subtracts this fixed value.
	 */
	private int keyboardHeight = 500; // 设置一个默认的键盘高度
	/**
	 * Stays 0 until the first reply opens, so the global layout check cannot pass before then.
	 */
	private int listViewVisibleHeight; // 软键盘弹出时listview的高度
	private long lastKeyboardShowTime = 0;
	private boolean listenerStatus = false; // listview滚屏listener是否要执行
	private TopicInfo lastListData; // 记录listview中的最后一条数据 软键盘弹起的时候要把它放回去
	private boolean mIsRefresh = false;
	
	private TopicInfo commentTopicInfo = null;
	/**
	 * These two remember the topic and the reply added optimistically, so a failed post can remove
	 * exactly that reply again.
	 */
	private TopicInfo _pendingReplyParent = null;
	private TopicInfo _pendingReplyInfo = null;
	/**
	 * Holds the last update time from before the current request, so a failure can restore it.
	 */
	private String _strPrevUpdateTime = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_circle);
		// initView must run before initeven, because the listeners are attached to the views that
		// initView looks up.
		initView();
		initeven();
		parseLocal();
		startNetworkLoad();
	}

	private void initView() {
		TextView activity_title = (TextView) findViewById(R.id.activity_title);
		activity_title.setText(getTitle());
		btn_back_activity = findViewById(R.id.btn_back_activity);
		findViewById(R.id.btn_search_activity)
				.setVisibility(View.GONE);
		btn_Add_activity = findViewById(R.id.btn_add_activity);
		title_bar = (FrameLayout) findViewById(R.id.title_layout);
		emptyLayout = (EmptyLayout) findViewById(R.id.error_layout);
		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
		swipeRefreshLayout.setColorSchemeResources(
				android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		listview = (ListView) findViewById(R.id.listview);
		rl_bottom = (RelativeLayout) findViewById(R.id.rl_bottom);
		commentEdit = (EditText) findViewById(R.id.et_sendcomment);
		btn_reply = (Button) findViewById(R.id.btn_reply);
		btn_reply.setOnClickListener(this);
		// The same number 1301 is passed to NiuAsyncHttp in requestData and handled as a case in
		// setResultJsonData.
		_niuDataParser = new NiuDataParser(1301);
	}

	private void initeven() {
		emptyLayout.setOnLayoutClickListener(this);
		swipeRefreshLayout.setOnRefreshListener(this);
		btn_back_activity.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
				overridePendingTransition(R.anim.slide_left_in,
						R.anim.slide_right_out);
			}
		});

		btn_Add_activity.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ViewUtils.showAddCircleMsgDialog(CircleActivity.this);
			}
		});
		// Tapping the error layout resets paging, marks loading with mState 1 so onRefresh ignores
		// pulls meanwhile, and reloads.
		emptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCurrentPage = 0;
				mState = 1;
				emptyLayout.setErrorType(2);
				refreshData();
			}
		});
		addScrollListener();
		addOnGlobalLayoutListener();
	}

	/**
	 * 为listview添加滚屏事件
	 */
	private void addScrollListener() {
		listview.setOnScrollListener(this);
	}

	private void startNetworkLoad() {
		if (TDevice.isNetWorkConnected(this)) {
			// When connected, the spinner is turned on through post, so it runs after the layout
			// pass. Either way refreshData runs next.
			swipeRefreshLayout.post(new Runnable() {
				@Override
				public void run() {
					swipeRefreshLayout.setRefreshing(true);
				}
			});
		} else {
			if (swipeRefreshLayout != null) {
				swipeRefreshLayout.setRefreshing(true);
			}
		}
		refreshData();
	}

	private void parseLocal() {
	}

	/**
	 * 刷新数据, 获取的是新数据
	 */
	private void refreshData() {
		mIsRefresh = true;
		// Every refresh asks for the first page of items newer than the last recorded update and
		// sets no upper bound.
		_niuDataParser.setData("pageIndex", 0);
		_niuDataParser.setData("afterTime", this._strLastUpdateTime);
		_niuDataParser.setData("beforeTime", null);
		Date date = new Date(System.currentTimeMillis()); // 获取当前时间
		// The local clock is formatted to the second. onRefreshComplete later replaces it with the
		// server time on success.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		// The local time is stored right away; a failure puts back the time of the last success
		// for the next call.
		_strPrevUpdateTime = _strLastUpdateTime;
		_strLastUpdateTime = simpleDateFormat.format(date);
		this.loadData(true);
	}

	/**
	 * Each offline branch shows the toast and calls executeOnLoadFinish, so the spinner stops and
	 * mState goes back to 0 without any request.
	 */
	public void loadData(boolean bRefreshData) {
		if (TDevice.isNetWorkConnected(this)) {
			emptyLayout.setErrorType(4);
			requestData(bRefreshData);
		} else {
			if (!TDevice.isNetWorkConnected(this)
					&& TextUtils.isEmpty(mDataString)) {
				emptyLayout.setVisibility(View.VISIBLE);
				emptyLayout.setErrorType(1);
				Toast.makeText(this, getString(R.string.toast_net_tv), 0).show();
				executeOnLoadFinish();
			} else {
				emptyLayout.setErrorType(4);
				Toast.makeText(this, getString(R.string.toast_net_tv), 0).show();
				parseLocal();
				executeOnLoadFinish();
			}
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any request code with RESULT_OK triggers a refresh of new data.
		if (resultCode == RESULT_OK) {
			refreshData(); // 刷新
		}
	}

	public ArrayList<TopicInfo> getListData() {
		return this._listData;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_reply:
			String commentStr = commentEdit.getText().toString();
			// All three values must be present. parentTopID and replyTopicID are set only by
			// aHandler, so the reply bar must have been opened from a list item first.
			if (!TextUtils.isEmpty(commentStr) && !TextUtils.isEmpty(parentTopID) && !TextUtils.isEmpty(replyTopicID)) {
				showWaitDialog("加载中...");
				
				//加入到缓存当中
				TopicInfo replyTopicInfo = new TopicInfo();
				if(!TextUtils.isEmpty(replyUserName)){
					UserSimpleInfo replyUserSimpleInfo = new UserSimpleInfo();
					replyUserSimpleInfo.setUserName(replyUserName);
					replyUserSimpleInfo.setUserID(replyTopicID);
					replyTopicInfo.setReplyUserSimpleInfo(replyUserSimpleInfo);
				}
				UserSimpleInfo userSimpleInfo = new UserSimpleInfo();
				userSimpleInfo.setUserName(NiuApplication.getInstance().getCurrentUserName());
				userSimpleInfo.setUserID(NiuApplication.getInstance().getCurrentUserID());
				replyTopicInfo.setContents(commentStr);
				replyTopicInfo.setUserSimpleInfo(userSimpleInfo);
				
				// The reply is added to the chosen topic's children before the post.
				// commentTopicInfo was set by aHandler, and the pending fields let the failure
				// path in setResultJsonData remove this reply.
				commentTopicInfo.getArrTopicInfo().add(replyTopicInfo);
				_pendingReplyParent = commentTopicInfo;
				_pendingReplyInfo = replyTopicInfo;
				NiuApi.topicPost(parentTopID, false, commentStr, null, replyTopicID, this);
			} else {
				String strToast = null;
				if(TextUtils.isEmpty(commentStr)){
					strToast = "回复内容不能为空！";
				}else{
					strToast = "未知异常！";
				}
				// An empty comment gets its own message. Missing IDs fall through to the generic
				// one.
				Toast.makeText(this, strToast, 1).show();
			}
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@Override
	public void onRefresh() {
		// Pulls are ignored while mState is 1. This does not call refreshData, so the parser still
		// holds the afterTime from the last refreshData call.
		if (mState != 1) {
			setSwipeRefreshLoadingState();
			mState = 1;
			requestData(true);
		}
	}

	private void setSwipeRefreshLoadingState() {
		if (swipeRefreshLayout != null) {
			swipeRefreshLayout.setRefreshing(true);
			// 防止多次重复刷新
			swipeRefreshLayout.setEnabled(false);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		CircleAdapter adapter = (CircleAdapter) listview.getAdapter();
		// Any change in scroll state closes the reply bar and the keyboard.
		if (commentEdit.getVisibility() == View.VISIBLE) {
			rl_bottom.setVisibility(View.GONE);
			TDevice.hideSoftKeyboard(rl_bottom);
		}
		if (adapter == null || adapter.getCount() == 0) {
			return;
		} else {
			switch (scrollState) {
			// Images load only when the list is idle. Touch scrolling redraws with loading off,
			// while a fling only sets the flag and does not redraw.
			case SCROLL_STATE_IDLE:
				adapter.setLoadImage(true);
				adapter.notifyDataSetChanged();
				break;
			case SCROLL_STATE_TOUCH_SCROLL:
				adapter.setLoadImage(false);
				adapter.notifyDataSetChanged();
				break;
			case SCROLL_STATE_FLING:
				adapter.setLoadImage(false);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	public void requestData(boolean bRefreshData) {
		// setResultJsonData compares the header privateField against LOAD_NEW_DATA to choose
		// between prepending and appending.
		String requestFlag = "LOAD_HIS_DATA";
		NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(1301 ,this);
		
		if (bRefreshData) requestFlag = "LOAD_NEW_DATA";
		niuAsyncHttp.doCommunicate(_niuDataParser.getData(), requestFlag);
	}

	private void setSwipeRefreshLoadedState() {
		if (swipeRefreshLayout != null) {
			swipeRefreshLayout.setRefreshing(false);
			swipeRefreshLayout.setEnabled(true);
		}
	}

	/**
	 * Every load path ends here. It clears the spinner and resets mState to 0 so onRefresh accepts
	 * pulls again.
	 */
	protected void executeOnLoadFinish() {
		setSwipeRefreshLoadedState();
		mState = 0;
	}

	public void setResultJsonData(JsonObject resultData, int nService) {
		hideWaitDialog();
		JsonObject jsonBody = null;
		if (resultData != null) {
			jsonBody = (JsonObject) resultData.get("body");
		}
		// A missing body or a negative code counts as a failure for every service. This path asks
		// onRefreshComplete to show the network error message.
		if (jsonBody == null || jsonBody.get("code").getAsInt() < 0) {
			// Rolls back the optimistic reply only when the failed response is a reply post.
			if (nService == 1302 && _pendingReplyParent != null) {
				_pendingReplyParent.getArrTopicInfo().remove(_pendingReplyInfo);
				_pendingReplyParent = null;
				_pendingReplyInfo = null;
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
			onRefreshComplete(false, null, null,true);
			return;
		}
		switch (nService) {
		case 1301:
			try {
				JsonObject jsonHeader = (JsonObject) resultData.get("header");
				String strServerTime = DateUtils
						.getStringByTimestamp(jsonHeader.get("timestamp")
								.getAsString());
				String strOperationFlag = jsonHeader.get("privateField")
						.getAsString();
				// A JsonNull content merges nothing, but it still counts as a success.
				if (!(jsonBody.get("content") instanceof JsonNull)) {
					JsonObject jsonContent = (JsonObject) jsonBody
							.get("content");
					ArrayList<TopicInfo> resultListData = null;
					switch (nService) {
					case 1301:
						JsonArray jsonArray = (JsonArray) jsonContent
								.get("arrTopicInfo");
						Type listType = new TypeToken<ArrayList<TopicInfo>>() {
						}.getType();
						resultListData = Utils
								.getListFromJson(jsonArray, listType);
						break;
					}

					// Entries whose topic IDs match ignoring case are removed from the current
					// list first. For example, a list of [A,B] with new results [C,B] becomes [A],
					// and LOAD_NEW_DATA then gives [C,B,A], with the new batch in front in its own
					// order.
					if (resultListData.size() > 0) {
						// 清除重复的数据
						for (int i = 0; i < resultListData.size(); i++) {
							for (int j = 0; j < getListData().size(); j++) {
								String strResultID = resultListData.get(i)
										.getTopicID();
								String strListDataID = getListData().get(j)
										.getTopicID();
								if (strResultID
										.equalsIgnoreCase(strListDataID)) {
									getListData().remove(j);
								}
							}
						}
						if (strOperationFlag.equalsIgnoreCase("LOAD_NEW_DATA")) {
							getListData().addAll(0, resultListData);
						} else {
							getListData().addAll(resultListData);
						}
					}
				}

				onRefreshComplete(true, strOperationFlag, strServerTime,false);
			} catch (Exception e) {
				e.printStackTrace();
				onRefreshComplete(false, null, null,false);
				if (jsonBody != null && jsonBody.get("code").getAsInt() != 0) {
					ViewUtils.alertMessage(CircleActivity.this, jsonBody);
				}
			}
			break;
		case 1302:
			//TODO:这里可以直接刷新本地
			if (rl_bottom.getVisibility() == View.VISIBLE) {
				rl_bottom.setVisibility(View.GONE);
			}
			adapter.notifyDataSetChanged();
			break;
		case 1304:
			Toast.makeText(this, "删除成功！", 1).show();
			break;
		}
	}

	/**
	 * On success the timestamps advance and the adapter is created or redrawn. On failure the
	 * afterTime from before the request is restored.
	 */
	public void onRefreshComplete(boolean isSuccess, String strOperationFlag,
			String strServerTimestamp, boolean showMessage) {
		executeOnLoadFinish();
		if (isSuccess) {
			// 首次加载数据后保存第一次更新时间
			if (_strFirstUpdateTime == null) {
				_strFirstUpdateTime = strServerTimestamp;
			}
			// 只记录“刷新”操作的时间
			if (strOperationFlag != null
					&& strOperationFlag.equalsIgnoreCase("LOAD_NEW_DATA")) {
				// History loads do not move the afterTime, so the next refresh still asks from the
				// last refresh.
				_strLastUpdateTime = strServerTimestamp;
			}
			// Syncing the backup here means a later failure rolls back to this success, not to an
			// older time.
			_strPrevUpdateTime = _strLastUpdateTime;
			LogUtils.printLog(
					CircleActivity.class,
					"_strFirstUpdateTime=" + _strFirstUpdateTime
							+ ";_strLastUpdateTime=" + _strLastUpdateTime);

			if (adapter == null) {
				// The adapter is created only once. It gets aHandler so item buttons can open the
				// reply bar, and later loads just notify it.
				adapter = new CircleAdapter(this, _listData,
						R.layout.listview_circle_item, aHandler);
				listview.setAdapter(adapter);
				mIsRefresh = false;
			} else {
				adapter.notifyDataSetChanged();
			}
			if (_listData == null || _listData.size() == 0) {
				// An empty list after a successful load sets error type 3 on the empty layout.
				emptyLayout.setErrorType(3);
			}
		} else {
			_strLastUpdateTime = _strPrevUpdateTime;
			parseLocal();
			if(showMessage){
				TDevice.errorNetMes(this);
			}
		}
	}

	/**
	 * 初始化回复框，动态设置ListView高度
	 * 
	 * @return 软键盘弹起后ListView应该有的高度
	 */
	private int setYOffset() {
		// The list height left above the keyboard, for example 1920 − 500 − 100 − 150 − 75 = 1095
		// for screen, keyboard, bar, title and status heights.
		int screenHeight = (int) TDevice.getScreenHeight();
		int i_rl_bottom = rl_bottom.getHeight();
		int i_header_title = title_bar.getHeight();
		int status_height = TDevice.getStatusHeight(this);
		listViewVisibleHeight = screenHeight - keyboardHeight - i_rl_bottom
				- i_header_title - status_height;
		// This shifts currentPosition from a data index to a list row index. It must run once per
		// reply, before tHandler increments it.
		currentPosition += listview.getHeaderViewsCount();
		return listViewVisibleHeight;
	}

	/**
	 * 设置评论Edit为可编辑状态，同时获取焦点
	 */
	private void setReplyEditFocusable() {
		commentEdit.setFocusable(true);
		commentEdit.setFocusableInTouchMode(true);
		commentEdit.requestFocus();
	}

	/**
	 * 为listview添加布局改变监听事件 当listview高度变小时把暂时移除的最后一条数据放回去
	 */
	private void addOnGlobalLayoutListener() {
		listview.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						// Computed on every layout pass. The removed last item is put back only
						// when the offset is below the expected visible height, more than a second
						// after the keyboard opened, and only once per removal.
						int offset = listview.getRootView().getHeight()
								- listview.getHeight();
						if (offset < listViewVisibleHeight) {
							if (System.currentTimeMillis()
									- lastKeyboardShowTime > 1000) {
								if (listenerStatus && lastListData != null) {
									_listData.add(lastListData);
									adapter.notifyDataSetChanged();
									listenerStatus = false;
								}
							}
						}
					}
				});
	}

	/**
	 * 显示软键盘 滚屏 按钮用到
	 */
	private Handler aHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				rl_bottom.setVisibility(View.VISIBLE);
				setReplyEditFocusable();
				currentPosition = msg.getData().getInt("position");
				// The position indexes _listData directly. The header count is added later in
				// setYOffset.
				commentTopicInfo =  _listData.get(currentPosition);
				commentEdit.setText("");
				parentTopID = msg.getData().getString("parentTopID");
				replyTopicID = msg.getData().getString("replyTopicID");
				replyUserName = msg.getData().getString("replyUserName");
				if(!TextUtils.isEmpty(replyUserName)){
					commentEdit.setHint("回复" + replyUserName + "：");
				}else{
					commentEdit.setHint("回复：");
				}
				// The 200 ms delay gives the reply bar time to become visible before tHandler
				// shows the keyboard and measures heights.
				tHandler.sendEmptyMessageDelayed(0, 200);
				break;
			}
		}
	};

	/**
	 * 显示软键盘 滚屏 按钮用到
	 */
	private Handler tHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			setReplyEditFocusable();
			ViewUtils.ShowInputMethod(commentEdit);

			lastKeyboardShowTime = System.currentTimeMillis();
			// listview的偏移
			int yOffset = setYOffset();
			currentPosition++;
			rl_bottom.setVisibility(View.VISIBLE);
			// After the adjustments currentPosition equals tapped index + headers + 1. With 10
			// items and 1 header, tapping index 9 gives 11 = 10 + 1, the last-item case, and index
			// 8 gives 10, the second-to-last case.
			if ((adapter.getCount() + listview.getHeaderViewsCount()) == currentPosition) { // 如果点击的是最后一条
				listview.setSelection(listview.getBottom());
				listview.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
			} else if (adapter.getCount() + listview.getHeaderViewsCount() - 1 == currentPosition) { // 此处的一个特殊情况——倒数第2条要滚到最后一条的位置,用上面滚动不了，只能用这个方法,并且要删除最后一条,之后还要加入
				// Removing the last item lets scrolling to the bottom bring the second-to-last one
				// up. listenerStatus lets the global layout listener add it back.
				lastListData = (TopicInfo) _listData.get(_listData.size() - 1);
				_listData.remove(_listData.size() - 1);
				adapter.notifyDataSetChanged();
				listview.setSelection(listview.getBottom()); // 会调用一次addOnGlobalLayoutListener
				listview.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
				listenerStatus = true; // listener可以执行
			} else {
				listenerStatus = false; // 不可以执行listener
				lastListData = null;
				// 在第一条之下
				listview.setSelectionFromTop(currentPosition, yOffset);
				listview.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);

			}

		}
	};
	
}
