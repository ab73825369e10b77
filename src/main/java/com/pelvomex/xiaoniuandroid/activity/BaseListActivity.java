/*
 * An abstract list screen that binds a swipe-to-refresh ListView, an EmptyLayout status view, a
 * title bar and a bottom reply box, then pages server data into an adapter the subclass supplies.
 * onCreate sets the layout and calls initView, which may start the first load through requestData,
 * then loadData, then sendRequestData (or parseLocal when offline). Server replies reach
 * setResultJsonData, which dispatches on the service number; the list services 1301 and 1401 merge
 * items into _listData and call onLoadDataSuccess to advance the timestamps and the adapter's
 * footer state. The inherited mState keeps loads from overlapping: 1 while refreshing, 2 while
 * loading more, and 0 once executeOnLoadFinish runs.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.databridge.CircleAdapter;
import com.pelvomex.xiaoniuandroid.databridge.NiuDataParser;
import com.pelvomex.xiaoniuandroid.databridge.NiuListBaseAdapter;
import com.pelvomex.xiaoniuandroid.model.TopicInfo;
import com.pelvomex.xiaoniuandroid.model.UserInfo;
import com.pelvomex.xiaoniuandroid.model.VehicleTeamInfo;
import com.pelvomex.xiaoniuandroid.network.NiuAsyncHttp;
import com.pelvomex.xiaoniuandroid.utils.DateUtils;
import com.pelvomex.xiaoniuandroid.utils.TDevice;
import com.pelvomex.xiaoniuandroid.utils.Utils;
import com.pelvomex.xiaoniuandroid.utils.ViewUtils;
import com.pelvomex.xiaoniuandroid.view.EmptyLayout;
import com.pelvomex.xiaoniuandroid.view.NiuDialog;

import java.util.ArrayList;

/**
 * 列表Activity基类
 */
public abstract class BaseListActivity<T> extends NiuBaseActivity implements SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener, AbsListView.OnScrollListener {
	public static final int UPLOAD = 1;
	public static final int ADDUPLOAD = 2;

	protected NiuListBaseAdapter<T> mAdapter;
	protected SwipeRefreshLayout mSwipeRefreshLayout;
	protected ListView mListView;
	private LinearLayout root_layout;
	protected FrameLayout title_bar;
	protected View btn_back_activity, btn_Add_activity;
	protected Button btn_reply;
	protected EditText commentEdit;
	protected RelativeLayout rl_bottom;
	protected EmptyLayout mErrorLayout;
	protected boolean refresh;
	/**
	 * Parsed from the R.string.times resource in onCreate; Float.valueOf throws if that string is
	 * not a number.
	 */
	protected Float fTimes;  // value*times


	protected UserInfo userInfo = null;
	protected String delParentTopicID = null;
	protected String userID = null;
	protected String parentTopicID = null;
	protected String topicID = null;
	protected String topicKey = null;
	// 最早更新时间
	protected String _strFirstUpdateTime = null;
	// 最晚更新时间
	protected String _strLastUpdateTime = null;
	/** The last update time a reply confirmed; a screen that stamps _strLastUpdateTime before a
	 * request saves it here first, and onRefreshFail puts it back. */
	protected String _strPrevUpdateTime = null;
	/**
	 * -1 means nothing is stored; any other value overrides the error layout type at the end of
	 * initView.
	 */
	protected int mStoreEmptyState = -1;
	protected NiuDialog niuDialog;

	// 当前页码
	protected int mCurrentPage = 0;

	/**
	 * Only read in loadData: offline with this null or empty shows the network error, and offline
	 * with text falls back to parseLocal.
	 */
	private String mDataString;

	/**
	 * Returned live by getListData, cleared by onRefresh, and filled by setResultJsonData.
	 * Long-press delete reads row p from index p - 1.
	 */
	protected ArrayList<Object> _listData = new ArrayList<Object>();

	/**
	 * Shows the placeholder icon for empty URIs and failures, caches in memory and on disk,
	 * applies EXIF orientation, and clears the view before each load.
	 */
	protected DisplayImageOptions mConfig = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.iconfont)
			.showImageOnFail(R.drawable.iconfont).cacheInMemory(true)
			.cacheOnDisk(true).considerExifParams(true).resetViewBeforeLoading(true).build();

	protected int superPosition, childPostion;

	/**
	 * isResult makes the back button return RESULT_OK (-1) with the launching intent; isAfresh,
	 * via isAfresh(), makes pull-to-refresh forget both update timestamps.
	 */
	protected boolean isResult = false,isAfresh=true;
	/**
	 * Set from the "isPublic" intent extra; when true, initSubView is skipped and the add button
	 * is hidden.
	 */
	protected boolean isShowHeader = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must come before initView, whose findViewById calls need this layout in place.
		setContentView(getLayoutId());
		// Read before initView because initView branches on it.
		isShowHeader = getIntent().getBooleanExtra("isPublic", false);
		initView();
		String str = getResources().getString(R.string.times);
		fTimes = Float.valueOf(str);

		// 初始化右侧下拉，功能删除
		ArrayList<String> strList = new ArrayList<String>();
		strList.add(getResources().getString(R.string.desc_shanchu));
		// Gives the inherited menu setter a single entry, the delete label.
		setMoreMenuStr(strList);
	}

	private void initView() {
		title_bar = (FrameLayout) findViewById(R.id.title_layout);

		mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
		mSwipeRefreshLayout.setOnRefreshListener(this);
		mSwipeRefreshLayout.setColorSchemeResources(
				android.R.color.holo_blue_bright, android.R.color.holo_green_light,
				android.R.color.holo_orange_light, android.R.color.holo_red_light);

		mErrorLayout = (EmptyLayout) findViewById(R.id.error_layout);
		mErrorLayout.setOnLayoutClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Retry from the status view: go back to page 0, mark a refresh as running so
				// onRefresh and load-more stay idle, and show type 2, the type used before the
				// first load.
				mCurrentPage = 0;
				mState = 1;
				mErrorLayout.setErrorType(2);
				requestData(true);
			}
		});

		// 页面标题部分
		TextView activity_title = (TextView) findViewById(R.id.activity_title);
		activity_title.setText(getTitle());
		btn_back_activity = findViewById(R.id.btn_back_activity);
		btn_back_activity.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// -1 is Activity.RESULT_OK; the caller gets back its own intent.
				if (isResult) {
					setResult(-1, getIntent());
				}
				finish();
				overridePendingTransition(R.anim.slide_left_in,
						R.anim.slide_right_out);
			}
		});
		View btn_search_activity = findViewById(R.id.btn_search_activity);
		btn_search_activity.setVisibility(View.GONE);
		btn_Add_activity = findViewById(R.id.btn_add_activity);
		btn_Add_activity.setVisibility(View.VISIBLE);
		// The add button shows for every screen, but for the name "VehicleTeamListActivity" it is
		// hidden unless permission Q070020 is granted.
		final String name = getName();
		if (name.equalsIgnoreCase("VehicleTeamListActivity")) {
			boolean isAuth = Utils.isAuth("Q070020");
			if (!isAuth) {
				btn_Add_activity.setVisibility(View.GONE);
			}
		}
		btn_Add_activity.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only two screen names react to the add button; a click on any other screen does
				// nothing.
				if (name.equalsIgnoreCase("NiuCircleActivity")) {
					// niuBlog
					ViewUtils.showAddCircleMsgDialog(BaseListActivity.this);
				} else if (name.equalsIgnoreCase("VehicleTeamListActivity")) {
					// add Vehicle Team
					ViewUtils.toAddVehicleTeamActivity(BaseListActivity.this);
				}
			}

		});

		mListView = (ListView) findViewById(R.id.listview);
		if (!isShowHeader) {
			initSubView();
		} else {
			btn_Add_activity.setVisibility(View.GONE);
		}
		mListView.setOnItemClickListener(this);
		mListView.setOnScrollListener(this);

		// An existing adapter is reattached with no new request; otherwise getListAdapter builds
		// one and requestDataIfViewCreated decides whether to load now.
		if (mAdapter != null) {
			mListView.setAdapter(mAdapter);
			mErrorLayout.setErrorType(4);
		} else {
			mAdapter = getListAdapter();
			mListView.setAdapter(mAdapter);

			if (requestDataIfViewCreated()) {
				// 表明未加载过数据
				mErrorLayout.setErrorType(2);
				// The first load runs as a non-refresh request, with mState idle.
				mState = 0;
				requestData(false);
			} else {
				mErrorLayout.setErrorType(4);
			}
		}
		if (mStoreEmptyState != -1) {
			mErrorLayout.setErrorType(mStoreEmptyState);
		}

		// 底部回复部分
		rl_bottom = (RelativeLayout) findViewById(R.id.rl_bottom);

		commentEdit = (EditText) findViewById(R.id.et_sendcomment);
		// 回复按钮 点击触发事件
		btn_reply = (Button) findViewById(R.id.btn_reply);
		btn_reply.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				btnReply();
			}
		});

		// 子类可在此注册布局监听
		addOnGlobalLayoutListener();

		// 长点击listview的item弹出删除对话框
		boolean isAuth = Utils.isAuth("Q070040");
		// Long-press delete is only wired when permission Q070040 is granted.
		if (isAuth) {
			mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> parent,
											   View view, final int position, long id) {
					// 显示提示框
					niuDialog = ViewUtils
							.showNiuDialog(BaseListActivity.this, getResources().getString(
									R.string.title_dialog), getResources().getString(
									R.string.desc_dialog_del),
									new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											// The tapped list position is one ahead of the
											// _listData index, so the row at position p maps to
											// _listData.get(p - 1). Only VehicleTeamInfo items are
											// deleted here; other items just close the dialog.
											Object item = _listData.get(position - 1);
											if (!(item instanceof VehicleTeamInfo)) {
												niuDialog.dismiss();
												return;
											}
											VehicleTeamInfo vehicleTeamInfo = (VehicleTeamInfo) item;
											// 6070 is also handled in setResultJsonData, which
											// shows the delete-success dialog and refreshes the
											// list.
											NiuDataParser _niuDataParser = new NiuDataParser(
													6070);
											NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(
													6070,
													BaseListActivity.this);
											_niuDataParser.setData("teamID",
													vehicleTeamInfo.getTeamID());
											niuAsyncHttp.doCommunicate(_niuDataParser.getData());
											niuDialog.dismiss();
										}
									}, null, new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											niuDialog.dismiss();
										}
									}, null, false);
					// Returning true consumes the long press, so onItemClick does not also fire
					// for that touch.
					return true;
				}
			});
		}
	}

	/**
	 * Touch-mode focusability is needed as well, or requestFocus has no effect while the user is
	 * touching the screen.
	 */
	protected void setReplyEditFocusable(){
		commentEdit.setFocusable(true);
		commentEdit.setFocusableInTouchMode(true);
		commentEdit.requestFocus();
	}

	/**
	 * 子类重载，用于注册布局监听
	 */
	protected void addOnGlobalLayoutListener() {
	}

	protected void initSubView() {

	}

	// 处理回复按钮
	protected void btnReply() {

	}

	/**
	 * Any replacement layout must contain every id initView looks up, since each lookup result is
	 * dereferenced without a null check.
	 */
	protected int getLayoutId() {
		return R.layout.pull_refresh_listview;
	}

	protected boolean requestDataIfViewCreated() {
		return true;
	}

	protected void requestData(boolean refresh) {
		loadData(refresh);
	}

	/**
	 * When connected, only sendRequestData runs and mState stays as the caller set it until a
	 * reply reaches setResultJsonData. Offline, loading ends at once: with no cached string the
	 * status view shows type 1; with one, it is cleared and parseLocal fills the list.
	 */
	public void loadData(boolean isRefresh){
		if(TDevice.isNetWorkConnected(this)){
			sendRequestData();
		}else if(!TDevice.isNetWorkConnected(this) && TextUtils.isEmpty(mDataString)){
			mErrorLayout.setVisibility(View.VISIBLE);
			mErrorLayout.setErrorType(1);
			Toast.makeText(this, getString(R.string.toast_net_tv), Toast.LENGTH_SHORT).show();
			executeOnLoadFinish();
			return;
		}else{
			mErrorLayout.setErrorType(4);
			Toast.makeText(this, getString(R.string.toast_net_tv), Toast.LENGTH_SHORT).show();
			parseLocal();
			executeOnLoadFinish();
			return;
		}
	}


	protected void parseLocal() {
	}

	/**
	 * Hook for subclasses to send the network request; the base version sends nothing.
	 */
	protected void sendRequestData() {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {

	}

	@Override
	public void onRefresh() {
		// A running refresh (mState 1) blocks a second one; a load-more in progress (mState 2)
		// does not.
		if (mState == 1) {
			return;
		}

		mListView.setSelection(0);
		setSwipeRefreshLoadingState();
		mCurrentPage = 0;
		if (isAfresh()) {
			_strLastUpdateTime = null;
			_strFirstUpdateTime = null;
		}
		mState = 1;
		// Clears only _listData; the adapter's own data is replaced later when a LOAD_NEW_DATA
		// reply arrives.
		getListData().clear();
		requestData(true);
	}

	protected boolean isAfresh() {
		return isAfresh;
	}

	protected boolean needAutoRefresh() {
		return true;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// An empty list needs neither image toggling nor paging.
		if (mAdapter == null || mAdapter.getCount() == 0) {
			return;
		}
		// Scrolling while the reply box is visible closes the bottom bar and its keyboard.
		if(commentEdit.getVisibility() == View.VISIBLE){
			rl_bottom.setVisibility(View.GONE);
			TDevice.hideSoftKeyboard(rl_bottom);
		}

		/**
		 * 滚动的时候不加载头像图片
		 */
		if (mListView.getAdapter() instanceof CircleAdapter) {
			CircleAdapter adapter = (CircleAdapter) mListView
					.getAdapter();
			// These are the AbsListView states idle (0), touch scroll (1) and fling (2). Images
			// are loaded only when idle, and the fling case skips the redraw.
			switch (scrollState) {
				case 0:
					adapter.setLoadImage(true);
					adapter.notifyDataSetChanged();
					break;
				case 1:
					adapter.setLoadImage(false);
					adapter.notifyDataSetChanged();
					break;
				case 2:
					adapter.setLoadImage(false);
					break;
			}
		}

		// 判断是否滚动到底部
		boolean scrollEnd = false;
		// The list counts as at its end when the footer row is the last visible row; any exception
		// from the lookup counts as not at the end.
		try {
			if (view.getPositionForView(mAdapter.getFooterView()) == view
					.getLastVisiblePosition()) {
				scrollEnd = true;
			}
		} catch (Exception e) {
			scrollEnd = false;
		}

		// A refresh or load-more is already in flight.
		if (mState == 1 || mState == 2) {
			return;
		}

		if (mState == 0 && scrollEnd) {
			// Adapter state 1 is set by onLoadDataSuccess when a full page arrived. For example,
			// after 20 items the footer becomes visible, mCurrentPage goes from 0 to 1 and the
			// next page is requested.
			if (mAdapter.getState() == 1
					|| mAdapter.getState() == 5) {
				mCurrentPage++;
				mState = 2;
				requestData(false);
				mAdapter.setFooterViewLoading();
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
						 int visibleItemCount, int totalItemCount) {

	}

	protected void initHeaderDataOrLoadListData() {

	}

	/**
	 * Runs at the start of every server reply and on the offline paths; this puts mState back to
	 * idle and allows a new refresh.
	 */
	protected void executeOnLoadFinish() {
		setSwipeRefreshLoadedState();
		mState = 0;
	}

	/**
	 * The swipe control stays disabled until setSwipeRefreshLoadedState, so a second pull cannot
	 * start during a refresh.
	 */
	private void setSwipeRefreshLoadingState() {
		if (mSwipeRefreshLayout != null) {
			mSwipeRefreshLayout.setRefreshing(true);
			// 防止多次重复刷新
			mSwipeRefreshLayout.setEnabled(false);
		}
	}

	private void setSwipeRefreshLoadedState() {
		if (mSwipeRefreshLayout != null) {
			mSwipeRefreshLayout.setRefreshing(false);
			mSwipeRefreshLayout.setEnabled(true);
		}
	}

	/**
	 * onLoadDataSuccess compares each page's size against this value to decide whether more pages
	 * may exist.
	 */
	protected int getPageSize() {
		return 20;
	}

	/**
	 * Every reply first hides the wait dialog, clears the no-network view and ends the loading
	 * state; a missing body or a negative code then goes to onRefreshFail(true).
	 */
	public void setResultJsonData(JsonObject resultData, final int nService) {
		hideWaitDialog();
		// 去掉无网络显示
		mErrorLayout.setErrorType(4);
		executeOnLoadFinish();
		JsonObject jsonBody = null;
		if (resultData != null) {
			jsonBody = (JsonObject) resultData.get("body");
		}
		if (jsonBody != null) {
            int code = jsonBody.get("code").getAsInt();
            if (code >= 0) {
				switch (nService) {
					// Reply delete: CircleDetailActivity re-requests its data, while other screens
					// only redraw.
					case 1302:
						// 删除回复
						if (rl_bottom.getVisibility() == View.VISIBLE) {
							rl_bottom.setVisibility(View.GONE);
						}
						if (getName().equalsIgnoreCase(
								"CircleDetailActivity")) {
							sendRequestData();
						} else {
							mAdapter.notifyDataSetChanged();
						}
						break;
					case 1304:
						// 删除
						Toast.makeText(this, "删除成功！", Toast.LENGTH_LONG).show();
						if (getName().equalsIgnoreCase(
								"CircleDetailActivity")) {
							onRefresh();
						} else {
							mAdapter.notifyDataSetChanged();
						}
						break;
					case 1301:
					case 1401:
						try {
							// The header timestamp becomes the server time string, and
							// privateField carries the operation flag compared with LOAD_NEW_DATA
							// below.
							JsonObject jsonHeader = (JsonObject) resultData
									.get("header");
							String strServerTime = DateUtils
									.getStringByTimestamp(jsonHeader.get(
											"timestamp").getAsString());
							String strOperationFlag = jsonHeader.get(
									"privateField").getAsString();

							ArrayList<Object> resultListData = null;
							// A JsonNull content leaves resultListData null; onLoadDataSuccess
							// then treats it as an empty page.
							if (!(jsonBody.get("content") instanceof JsonNull)) {
								JsonObject jsonContent = (JsonObject) jsonBody
										.get("content");
								JsonArray jsonArray = null;
								switch (nService) {
									case 1301:
										jsonArray = (JsonArray) jsonContent
												.get("arrTopicInfo");
										resultListData = Utils
												.getListFromJson(
														jsonArray,
														new TypeToken<ArrayList<TopicInfo>>() {
														}.getType());
										break;
									case 1401:
										jsonArray = (JsonArray) jsonContent
												.get("arrVehicleTeamInfo");
										resultListData = Utils
												.getListFromJson(
														jsonArray,
														new TypeToken<ArrayList<VehicleTeamInfo>>() {
														}.getType());
										break;
								}

								// Removes from the adapter's data any entry whose ID matches an
								// incoming item, ignoring case, so a reloaded item is not listed
								// twice.
								if (resultListData.size() > 0) {
									String strResultID = null, strListDataID = null;
									for (int i = 0; i < resultListData.size(); i++) {
										for (int j = 0; j < mAdapter.getData()
												.size(); j++) {
											switch (nService) {
												case 1301:
													strResultID = ((TopicInfo) resultListData
															.get(i))
															.getTopicID();
													strListDataID = ((TopicInfo) mAdapter
															.getData().get(j))
															.getTopicID();
													break;
												case 1401:
													strResultID = ((VehicleTeamInfo) resultListData
															.get(i)).getTeamID();
													strListDataID = ((VehicleTeamInfo) mAdapter
															.getData().get(j)).getTeamID();
													break;
											}

											if (strResultID
													.equalsIgnoreCase(strListDataID)) {
												mAdapter.getData().remove(j);
											}
										}

									}

									// Example: with _listData [A, B] and an incoming [C],
									// LOAD_NEW_DATA gives [C, A, B]; any other flag gives [A, B,
									// C].
									if (strOperationFlag
											.equalsIgnoreCase("LOAD_NEW_DATA")) {
										getListData().addAll(0, resultListData);

									} else {
										getListData().addAll(resultListData);
									}
								}
							}
							onLoadDataSuccess(resultListData,
									strOperationFlag, strServerTime);

						} catch (Exception e) {
							// A parse failure rolls back the update timestamp without a network
							// toast; a positive code still alerts the server message.
							e.printStackTrace();
							onRefreshFail(false);
							if (jsonBody != null) {
                                int code1 = jsonBody.get("code").getAsInt();
                                if (code1 != 0) {
                                    ViewUtils.alertMessage(this, jsonBody);
                                }
                            }
						}
						break;
                    // Confirming the success dialog resets the status view and runs a full
                    // refresh, which reloads the list without the deleted team.
                    case 6070:
                        niuDialog = ViewUtils.showNiuDialog(this,
                                getResources().getString(R.string.title_dialog),
                                getResources().getString(R.string.desc_shanchu_success),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        mErrorLayout.setErrorType(2);
                                        onRefresh();
                                        niuDialog.dismiss();
                                    }
                                },
                                getResources().getString(R.string.msg_btn_ok), null, null, false);
                        break;
					// Parses the user record and then calls the subclass hook
					// initHeaderDataOrLoadListData.
					case 113:
						JsonObject content = null;
						if (jsonBody.get("content") instanceof JsonNull) {
							content = null;
						} else {
							content = (JsonObject) jsonBody.get("content");
						}
						userInfo = Utils.getObjectFromJson(content.get("userInfo"),
								UserInfo.class);
						initHeaderDataOrLoadListData();
						break;
				}
			} else {
				onRefreshFail(true);
			}
		} else {
			onRefreshFail(true);
		}
	}

	/**
	 * With showMessage false, only the timestamp is rolled back, as on the parse-failure path.
	 */
	public void onRefreshFail(boolean showMessage) {
		_strLastUpdateTime = _strPrevUpdateTime;
		if (showMessage) {
			TDevice.errorNetMes(this);
		}
	}

	/**
	 * The first update time is set only once, until onRefresh clears it while isAfresh holds. The
	 * last update time moves only on LOAD_NEW_DATA, and the value kept for rollback then follows
	 * it.
	 */
	protected void onLoadDataSuccess(ArrayList<Object> data, String _strOperationFlag,
									 String strServerTimestamp) {

		if (data == null) {
			data = new ArrayList<Object>();
		}

		if (_strFirstUpdateTime == null) {
			_strFirstUpdateTime = strServerTimestamp;
		}
		// 加载最新数据的时候，更新最晚更新时间
		if (_strOperationFlag != null
				&& _strOperationFlag
				.equalsIgnoreCase("LOAD_NEW_DATA")) {
			_strLastUpdateTime = strServerTimestamp;
		}
		_strPrevUpdateTime = _strLastUpdateTime;
		// 处理底部数据加载标记
		int adapterState = 0;
		// Trace with page size 20: no items at all gives 0; exactly 20 new gives 1 (more may
		// exist); 7 new, or none new with items already shown, gives 2; more than 20 new leaves 0.
		if ((mAdapter.getCount() + data.size()) == 0) {
			adapterState = 0;
		} else if (data.size() != 0 && data.size() >= getPageSize()) {
			if (data.size() == getPageSize()) {
				adapterState = 1;
			}
		} else {
			adapterState = 2;
		}
		mAdapter.setState(adapterState);
		// 有新数据时刷新页面
		if (data.size() > 0) {
			mAdapter.notifyDataSetChanged();
		}

		// LOAD_NEW_DATA replaces the adapter contents with just this page; any other flag appends
		// to them.
		if (_strOperationFlag.equalsIgnoreCase("LOAD_NEW_DATA")) {
			mAdapter.setData(data);
		} else {
			mAdapter.addData(data);

		}
		// With a count of exactly one, the screen shows the no-data layout (type 3) if
		// needShowEmptyNoData allows; otherwise it resets the adapter state to 0 and redraws.
		if (mAdapter.getCount() == 1) {
			if (needShowEmptyNoData()) {
				mErrorLayout.setErrorType(3);
			} else {
				mAdapter.setState(0);
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Returns the live list, not a copy, so changes made by callers show up here.
	 */
	public ArrayList<Object> getListData() {
		return _listData;
	}

	/**
	 * @return 是否需要显示无数据的布局，子类重载
	 */
	protected boolean needShowEmptyNoData() {
		return true;
	}

	/**
	 * Called only from initView when no adapter exists yet; its data, state and footer view drive
	 * paging and the duplicate removal.
	 */
	protected abstract NiuListBaseAdapter<T> getListAdapter();

}
