/*
 * Shows the signed-in user's contacts as a letter-grouped list, with fixed shortcut rows above it,
 * a search box and a side letter bar. getContactList reads the shared contact map from
 * NiuHXSDKHelper and looks up each contact's stored name through UserDao. Ids with no stored name
 * are sent in one request with service id 114. setResultJsonData saves the returned names and
 * calls getContactList again, and the list is sorted and the swipe spinner stopped only on a pass
 * that sends no new request. Typing filters the adapter and hides or shows the header rows, and a
 * long press offers deletion, which runs on a background thread.
 */
package com.pelvomex.xiaoniuandroid.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.AsyncQueryHandler;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.activity.AddContactActivity;
import com.pelvomex.xiaoniuandroid.activity.AddMobileContactActivity;
import com.pelvomex.xiaoniuandroid.activity.ColleagueActivity;
import com.pelvomex.xiaoniuandroid.activity.GroupActivity;
import com.pelvomex.xiaoniuandroid.activity.InfoDetailActivity;
import com.pelvomex.xiaoniuandroid.activity.MainWorldActivity;
import com.pelvomex.xiaoniuandroid.activity.NewFriendActivity;
import com.pelvomex.xiaoniuandroid.activity.PaisanActivity;
import com.pelvomex.xiaoniuandroid.application.NiuHXSDKHelper;
import com.pelvomex.xiaoniuandroid.database.InviteMessgeDao;
import com.pelvomex.xiaoniuandroid.database.UserDao;
import com.pelvomex.xiaoniuandroid.databridge.ContactsAdapter;
import com.pelvomex.xiaoniuandroid.databridge.NiuDataParser;
import com.pelvomex.xiaoniuandroid.easemob.applib.controller.HXSDKHelper;
import com.pelvomex.xiaoniuandroid.model.InviteMessage;
import com.pelvomex.xiaoniuandroid.model.User;
import com.pelvomex.xiaoniuandroid.model.UserAbstractInfo;
import com.pelvomex.xiaoniuandroid.network.NiuAsyncHttp;
import com.pelvomex.xiaoniuandroid.utils.CharacterParser;
import com.pelvomex.xiaoniuandroid.utils.LogUtils;
import com.pelvomex.xiaoniuandroid.utils.PinyinComparator;
import com.pelvomex.xiaoniuandroid.utils.SearchShowHideUtil;
import com.pelvomex.xiaoniuandroid.utils.TDevice;
import com.pelvomex.xiaoniuandroid.utils.Utils;
import com.pelvomex.xiaoniuandroid.utils.ViewUtils;
import com.pelvomex.xiaoniuandroid.view.EmptyLayout;
import com.pelvomex.xiaoniuandroid.widgets.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * The annotation makes the permissions.dispatcher processor generate
 * ContactsFragmentPermissionsDispatcher, which drives the annotated permission methods at the end
 * of the class.
 */
@RuntimePermissions
public class ContactsFragment extends NiuBaseFragment implements SwipeRefreshLayout.OnRefreshListener,
		View.OnClickListener {
	/**
	 * A header view is added to this list, so list positions are one higher than adapter
	 * positions, and the item click and context menu code subtract 1.
	 */
	private ListView _listview = null;;
	private ContactsAdapter adapter = null;
	/**
	 * The same list object is handed to the adapter, and getContactList clears and refills it in
	 * place rather than replacing it.
	 */
	private List<User> contactsList;
	private SideBar sideBar = null;
	private TextView dialog = null;
	private EmptyLayout mErrorLayout = null;

	/**
	 * Static and set in initViewOrData; the static setUserHearder and every pinyin header
	 * computation here read it.
	 */
	private static CharacterParser characterParser;
	public PinyinComparator pinyinComparator;
	private View footerView;
	private EditText query;
	private ImageButton clearSearch;
	/**
	 * Mirrors the last onHiddenChanged value so that onResume skips refreshing while the fragment
	 * is hidden.
	 */
	private boolean hidden;
	private boolean searched = false;
	/**
	 * True while at least one header row stays visible for the current query; the no-match layout
	 * is shown only when this is false and the adapter is empty.
	 */
	private boolean hasHeadView = true;

	private HXContactInfoSyncListener contactInfoSyncListener;
	private HXContactSyncListener contactSyncListener;

	private View mMainView;
	private SwipeRefreshLayout swipeRefreshLayout;
	/**
	 * Static, so it is shared by every instance; onRefresh sets STATE_REFRESH and ignores further
	 * pulls until executeOnLoadFinish puts it back to STATE_NONE, the only two states this file
	 * assigns.
	 */
	public static int mState = 0; // 列表状态
	public static final int STATE_NONE = 0;
	public static final int STATE_REFRESH = 1;
	public static final int STATE_LOADMORE = 2;
	public static final int STATE_NOMORE = 3;
	public static final int STATE_PRESSNONE = 4;
	/**
	 * Request codes for startActivityForResult; onActivityResult resets the search after either
	 * one returns RESULT_OK.
	 */
	public static final int CONTACT_ITEM = 1010;
	public static final int CONTACT_HEADER_ITEM = 1011;
	private AsyncQueryHandler asyncQueryHandler; // 异步查询数据库类对象
	private View headView;
	/**
	 * Holds the contact map read on the most recent getContactList pass.
	 */
	Map<String, User> users = null;
	/**
	 * Comma-joined ids from the last name request; getContactList compares against it so the same
	 * ids are not requested again in a loop.
	 */
	private String lastQueriedUserIDs = null;

	/**
	 * Acts only when the header rows are hidden, and then shows the no-match text with error type
	 * 3.
	 */
	public void hideEmptyLayout() {
		if (mErrorLayout != null && !hasHeadView) {
			mErrorLayout.setNoDataContent(getResources().getString(R.string.desc_no_matching_data));
			mErrorLayout.setErrorType(3);
		}
	}

	/**
	 * Blanks the footer's contact count text.
	 */
	public void hideFooterData() {
		((TextView) footerView.findViewById(R.id.contacts_count_text)).setText("");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mMainView = getActivity().getLayoutInflater().inflate(R.layout.fragment_contacts,
				(ViewGroup) getActivity().findViewById(R.id.vPager), false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The activity's pager is passed only so the layout params resolve; false keeps the view
		// unattached so the fragment manager can add it.
		mMainView = getActivity().getLayoutInflater().inflate(R.layout.fragment_contacts,
				(ViewGroup) getActivity().findViewById(R.id.vPager), false);
		return mMainView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// When a restored state carries the conflict flag written by onSaveInstanceState, all view
		// and data setup is skipped.
		if (savedInstanceState != null && savedInstanceState.getBoolean("isConflict", false))
			return;
		initViewOrData();
	}

	private void initViewOrData() {
		// Set before any name is converted to pinyin for headers.
		characterParser = CharacterParser.getInstance();
		// The generated dispatcher checks the contacts permissions and may request them; the
		// guarded showContact itself does nothing.
		ContactsFragmentPermissionsDispatcher.showContactWithCheck(this);

		pinyinComparator = new PinyinComparator();
		swipeRefreshLayout = (SwipeRefreshLayout) mMainView.findViewById(R.id.swipe_layout);
		swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light, android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		swipeRefreshLayout.setOnRefreshListener(this);
		ImageButton ib = (ImageButton) mMainView.findViewById(R.id.ib_call);
		ib.setVisibility(View.VISIBLE);
		ib.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// ACTION_DIAL only opens the dialer with the number filled in; it does not place
				// the call.
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:4000000000"));
				startActivity(intent);
			}
		});
		_listview = (ListView) mMainView.findViewById(R.id.listView);
		// Inflated without a parent because addHeaderView gives it the list's layout params.
		headView = LayoutInflater.from(getActivity()).inflate(R.layout.contacts_listview_header, null);
		headView.findViewById(R.id.item_add_mobile_layout).setOnClickListener(this);
		headView.findViewById(R.id.item_add_wechat_layout).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ViewUtils.toShartWX(getActivity());
			}
		});
		headView.findViewById(R.id.item_new_friend_layout).setOnClickListener(this);
		headView.findViewById(R.id.item_colleague_layout).setOnClickListener(this);
		headView.findViewById(R.id.item_paisan_layout).setOnClickListener(this);
		headView.findViewById(R.id.item_trade_purview_layout).setOnClickListener(this);
		headView.findViewById(R.id.item_groups_layout).setOnClickListener(this);
		_listview.addHeaderView(headView);
		footerView = LayoutInflater.from(getActivity()).inflate(R.layout.contacts_listview_footer, null);
		// The false argument makes the footer row unselectable; it shows the contact count that
		// getContactList, deleteContact and changeFooterData write.
		_listview.addFooterView(footerView, null, false);
		sideBar = (SideBar) mMainView.findViewById(R.id.sidrbar);
		dialog = (TextView) mMainView.findViewById(R.id.dialog);
		// The side bar shows the currently touched letter in this text view.
		sideBar.setTextView(dialog);

		mErrorLayout = (EmptyLayout) mMainView.findViewById(R.id.error_layout);

		contactsList = new ArrayList<User>();
		refresh();
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				int position = adapter.getPositionForSection(s.charAt(0));
				// getPositionForSection returns -1 when no contact falls under the touched letter,
				// and the list then stays where it is.
				if (position != -1) {
					_listview.setSelection(position);
				}

			}
		});

		query = (EditText) mMainView.findViewById(R.id.query);
		query.setHint(R.string.search);
		clearSearch = (ImageButton) mMainView.findViewById(R.id.search_clear);

		// Holds the indexes (0 to 6, in header row order) of the header rows whose label matches
		// the current query; it is cleared on each change that reaches the matching step.
		final List<Integer> flags = new ArrayList<Integer>();
		query.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				// An emptied query clears the adapter filter, shows every header row and sets
				// error type 4.
				if (s.length() == 0) {
					adapter.getFilter().filter(query.getText().toString());
					hasHeadView = true;
					SearchShowHideUtil.showAllItem(headView);
					mErrorLayout.setErrorType(4);
				} else {
					if (s.length() > 0)
						clearSearch.setVisibility(View.VISIBLE);
					else
						clearSearch.setVisibility(View.INVISIBLE);
					// On API level 21 and above, any query with a character outside the CJK
					// ideograph range returns early, so typing "ab" changes neither the header
					// rows nor the adapter filter.
					if (Build.VERSION.SDK_INT >= 21) {
						if (!s.toString().matches("[\\u4e00-\\u9fa5]+")) {
							return;
						}
					}
					if (!TextUtils.isEmpty(s.toString())) {
						searched = true;
						flags.clear();
						// Each header label is tested separately, so one query can flag several
						// rows; any match keeps hasHeadView true.
						if (SearchShowHideUtil.containsAny("添加手机联系人", s.toString())) {
							flags.add(0);
							hasHeadView = true;
						}
						if (SearchShowHideUtil.containsAny("邀请微信好友注册", s.toString())) {
							flags.add(1);
							hasHeadView = true;
						}
						if (SearchShowHideUtil.containsAny("新的朋友", s.toString())) {
							flags.add(2);
							hasHeadView = true;
						}
						if (SearchShowHideUtil.containsAny("同事", s.toString())) {
							flags.add(3);
							hasHeadView = true;
						}
						if (SearchShowHideUtil.containsAny("同乡", s.toString())) {
							flags.add(4);
							hasHeadView = true;
						}
						if (SearchShowHideUtil.containsAny("生意圈", s.toString())) {
							flags.add(5);
							hasHeadView = true;
						}
						if (SearchShowHideUtil.containsAny("群组", s.toString())) {
							flags.add(6);
							hasHeadView = true;
						}
						// All header rows are hidden only when the query is a substring of none of
						// the seven labels; a later flagged match re-shows just those rows.
						if ("添加手机联系人".indexOf(s.toString()) == -1
								&& "邀请微信好友注册".indexOf(s.toString()) == -1
								&& "新的朋友".indexOf(s.toString()) == -1
								&& "同事".indexOf(s.toString()) == -1
								&& "同乡".indexOf(s.toString()) == -1
								&& "生意圈".indexOf(s.toString()) == -1 && "群组".indexOf(s.toString()) == -1) {
							SearchShowHideUtil.hideAllItem(headView);
							hasHeadView = false;
						}
					}
					// Shows only the header rows whose indexes were collected above.
					if (flags.size() > 0) {
						SearchShowHideUtil.showSearchItem(headView, flags);
					}
					if (adapter != null) {
						adapter.getFilter().filter(s.toString());
						System.out.println("222  " + hasHeadView + "  "
								+ adapter.getUserListCount());
					}
					System.out.println("222  " + hasHeadView + "  "
							+ adapter.getUserListCount() + "   " + adapter.getCount() + "???"
							+ adapter.getResultSize() + "+++" + mErrorLayout.getVisibility());

					// The no-match message appears only when no header row is shown and the
					// adapter reports no items; otherwise error type 4 is set.
					if (hasHeadView == false && adapter.getCount() == 0) {
						System.out.println("111  " + hasHeadView + "  " + adapter.getCount());
						mErrorLayout.setErrorType(3);
						mErrorLayout.setNoDataContent(getResources().getString(
								R.string.desc_no_matching_data));
					} else
						mErrorLayout.setErrorType(4);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// The search key hides the keyboard and warns when the box is empty; returning false in
		// both cases leaves the default editor handling in place.
		query.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					TDevice.hideSoftKeyboard(v);
					if (TextUtils.isEmpty(query.getText())) {
						Toast.makeText(getActivity(), "请输入查询条件!", Toast.LENGTH_LONG).show();
						return false;
					}
				}
				return false;
			}
		});

		clearSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing the text also fires onTextChanged with an empty string, which resets
				// the filter and header rows in the same way.
				query.getText().clear();
				hasHeadView = true;
				TDevice.hideSoftKeyboard(v);
				adapter.getFilter().filter(query.getText().toString());
				SearchShowHideUtil.showAllItem(headView);
			}
		});


		// The adapter receives this fragment and the error layout as well as the shared
		// contactsList.
		adapter = new ContactsAdapter(getActivity(), this, R.layout.row_contact, contactsList, mErrorLayout);
		_listview.setAdapter(adapter);
		// 注册上下文菜单
		registerForContextMenu(_listview);
		_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Subtracts 1 because position 0 is the header view.
				String username = adapter.getItem(position - 1).getUsername();

				// 进入用户信息详情页面
				Intent intent = new Intent(getActivity(), InfoDetailActivity.class);
				intent.putExtra("userID", username);
				intent.putExtra("type", 0);
				// Started through the activity, so the result first reaches the activity rather
				// than this fragment directly.
				getActivity().startActivityForResult(intent, CONTACT_ITEM);
				getActivity().overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);

			}

		});
		_listview.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});

		// Any touch on the list hides the keyboard; returning false lets the list still scroll and
		// handle clicks.
		_listview.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				TDevice.hideSoftKeyboard(v);
				return false;
			}
		});

		ImageView addImage = (ImageView) mMainView.findViewById(R.id.add_img);

		mMainView.findViewById(R.id.btn_add_activity).setOnClickListener(this);

		contactSyncListener = new HXContactSyncListener();
		// Registered here and removed in onDestroy; its callback refreshes the list or ends the
		// spinner when a contact sync finishes.
		HXSDKHelper.getInstance().addSyncContactListener(contactSyncListener);

		// Both branches set error type 4, so the sync state does not change what is shown here.
		if (!HXSDKHelper.getInstance().isContactsSyncedWithServer()) {
			mErrorLayout.setErrorType(4);
		} else {
			mErrorLayout.setErrorType(4);
		}

		mErrorLayout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				TDevice.hideSoftKeyboard(v);
				return false;
			}
		});
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// Only long presses on list rows carry AdapterContextMenuInfo; the position is shifted by
		// 1 for the header row.
		if (menuInfo instanceof AdapterView.AdapterContextMenuInfo) {
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
			int position = info.position;

			toBeProcessUser = (User) adapter.getItem(position - 1);
			toBeProcessUsername = toBeProcessUser.getUsername();
		}
		getActivity().getMenuInflater().inflate(R.menu.context_contact_list, menu);
	}

	/**
	 * Written in onCreateContextMenu and read when the menu item is chosen, so it always names the
	 * row that was long-pressed.
	 */
	private User toBeProcessUser;
	private String toBeProcessUsername;

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean isHandled = false;
		switch (item.getItemId()) {
		case R.id.delete_contact:
			try {
				// deleteContact returns as soon as its thread starts, so the invite messages are
				// deleted locally before the server delete has finished or even if it later fails.
				deleteContact(toBeProcessUser);
				InviteMessgeDao dao = new InviteMessgeDao(getActivity());
				dao.deleteMessage(toBeProcessUser.getUsername());
			} catch (Exception e) {
				e.printStackTrace();
			}
			isHandled = true;
			break;
		default:
			isHandled = super.onContextItemSelected(item);
			break;
		}
		return isHandled;
	}

	/**
	 * Shows a progress dialog, then on a new thread deletes the contact on the EMClient server, in
	 * the local UserDao and in the shared contact map. The adapter and footer are updated on the
	 * UI thread only after all three succeed. Any exception dismisses the dialog and shows the
	 * failure text with the exception message appended.
	 */
	public void deleteContact(final User tobeDeleteUser) {
		String st1 = getResources().getString(R.string.deleting);
		final String st2 = getResources().getString(R.string.Delete_failed);
		final Activity activity = getActivity();
		final ProgressDialog pd = new ProgressDialog(activity);
		pd.setMessage(st1);
		pd.setCanceledOnTouchOutside(false);
		pd.show();
		new Thread(new Runnable() {
			public void run() {

				try {
					EMClient.getInstance().contactManager().deleteContact(tobeDeleteUser.getUsername());
					// The activity is captured as a final local before the thread starts, so the
					// thread keeps using that activity rather than calling getActivity again.
					UserDao dao = new UserDao(activity);
					dao.deleteContact(tobeDeleteUser.getUsername());
					((NiuHXSDKHelper) HXSDKHelper.getInstance()).getContactList().remove(
							tobeDeleteUser.getUsername().toLowerCase());
					// Adapter and view changes must run on the UI thread, so they are posted back
					// from the worker thread.
					activity.runOnUiThread(new Runnable() {
						public void run() {
							pd.dismiss();
							adapter.remove(tobeDeleteUser);
							adapter.notifyDataSetChanged();
							((TextView) footerView.findViewById(R.id.contacts_count_text)).setText(adapter
									.getCount() + "位联系人");
						}
					});
				} catch (final Exception e) {
					// One catch covers a failure at any of the three steps, so a server delete
					// that succeeded can still be reported as a failure if a later local step
					// throws.
					activity.runOnUiThread(new Runnable() {
						public void run() {
							pd.dismiss();
							Toast.makeText(activity, st2 + e.getMessage(), Toast.LENGTH_LONG).show();
						}
					});

				}

			}
		}).start();

	}

	/**
	 * Writes the given count followed by the contacts suffix into the footer.
	 */
	public void changeFooterData(int count) {
		((TextView) footerView.findViewById(R.id.contacts_count_text)).setText(count + "位联系人");
	}

	/**
	 * Adds the user to the EMClient blacklist on a worker thread with false as the second
	 * argument; success shows a toast and refreshes the list, and a HyphenateException shows the
	 * failure toast.
	 */
	private void moveToBlacklist(final String username) {
		final ProgressDialog pd = new ProgressDialog(getActivity());
		String st1 = getResources().getString(R.string.Is_moved_into_blacklist);
		final String st2 = getResources().getString(R.string.Move_into_blacklist_success);
		final String st3 = getResources().getString(R.string.Move_into_blacklist_failure);
		pd.setMessage(st1);
		pd.setCanceledOnTouchOutside(false);
		pd.show();
		// The worker calls getActivity again inside the thread, unlike deleteContact, which
		// captures the activity before starting.
		new Thread(new Runnable() {
			public void run() {
				try {
					// 加入到黑名单
					EMClient.getInstance().contactManager().addUserToBlackList(username, false);
					getActivity().runOnUiThread(new Runnable() {
						public void run() {
							pd.dismiss();
							Toast.makeText(getActivity(), st2, Toast.LENGTH_LONG).show();
							refresh();
						}
					});
				} catch (HyphenateException e) {
					e.printStackTrace();
					getActivity().runOnUiThread(new Runnable() {
						public void run() {
							pd.dismiss();
							Toast.makeText(getActivity(), st3, Toast.LENGTH_LONG).show();
						}
					});
				}
			}
		}).start();

	}

	/**
	 * 设置handler返回的json数据，并且解析后刷新到界面上
	 * 
	 * @param resultData
	 *            handler返回的json数据
	 * @param nService
	 *            请求操作的标示
	 */
	public void setResultJsonData(JsonObject resultData, int nService) {
		// The error layout is reset to type 4 before the response is examined, for both success
		// and failure.
		mErrorLayout.setErrorType(4);
		JsonObject jsonBody = null;
		if (resultData != null) {
			jsonBody = (JsonObject) resultData.get("body");
		}
		// A body whose code is zero or more counts as success; a missing body or a negative code
		// takes the failure branch.
		if (null != jsonBody && jsonBody.get("code").getAsInt() >= 0) {
			JsonObject jsonContent = (JsonObject) jsonBody.get("content");
			switch (nService) {
			// Service 114 is the contact name query sent by userListQryByUserIDs.
			case 114: {
				JsonArray jsonArray = (JsonArray) jsonContent.get("arrUserAbstractInfo");
				ArrayList<UserAbstractInfo> resultListData = (ArrayList<UserAbstractInfo>) Utils
						.getListFromJson(jsonArray,
								new TypeToken<ArrayList<UserAbstractInfo>>() {
								}.getType());
				if (resultListData != null && resultListData.size() > 0) {
					for (int i = 0; i < resultListData.size(); i++) {
						// The contact is keyed by the lowercased id, while the id as returned is
						// kept in NiuID.
						User user = new User(resultListData.get(i).getUserID().toLowerCase());
						String username = resultListData.get(i).getUserName();
						String usermobile = resultListData.get(i).getMobile();
						user.setNiuID(resultListData.get(i).getUserID());
						user.setNiuName(username);
						user.setNiuMobile(usermobile);
						String sortString = null;
						if (!TextUtils.isEmpty(username)) {
							// The header is the uppercased first pinyin letter of the name, so a
							// name whose pinyin starts with "z" gets "Z"; an empty name or a first
							// character outside A to Z gets "#".
							String pinyin = characterParser.getSelling(username);
							sortString = pinyin.substring(0, 1).toUpperCase();
						}
						if (!TextUtils.isEmpty(sortString) && sortString.matches("[A-Z]")) {
							user.setHeader(sortString.toUpperCase());
						} else {
							user.setHeader("#");
						}
						user.setAvatar(resultListData.get(i).getPortraitPhotoUrl());
						Context context = HXSDKHelper.getInstance().getAppContext();
						// save contact niuname and niuavatar to sqlite.
						ContentValues values = new ContentValues();
						values.put("niuname", user.getNiuName());
						values.put("avatar", user.getAvatar());
						UserDao userDao = new UserDao(context);
						// Storing the name and avatar here lets the next getContactList pass find
						// a name for this id, list the contact, and stop requesting it.
						userDao.updateContact(user.getUsername(), values);

						LogUtils.printLog(ContactsFragment.class, username + "----->" + user.getHeader()
								+ ";avatar----->" + user.getAvatar());
					}
				}
				// Called even when the response held no users; ids still without a name are then
				// queued and requested again, unless they are the same ids just requested.
				getContactList();
				break;
			}
			}
		} else {
			// A failed request is asked again on the next refresh.
			lastQueriedUserIDs = null;
			// Shows an alert built from the body, which is null when the response itself or its
			// body was missing.
			ViewUtils.alertMessage(this, jsonBody);
		}
	}

	/**
	 * Chooses a section header for a user: "#" when the nickname, or the username if there is no
	 * nickname, starts with a digit; otherwise the first pinyin letter of the username. For
	 * example the nickname "8abc" gives "#", and the special "item_new _friends" entry gets an
	 * empty header.
	 */
	private static void setUserHearder(String username, User user) {
		String headerName = null;
		if (!TextUtils.isEmpty(user.getNick())) {
			headerName = user.getNick();
		} else {
			headerName = user.getUsername();
		}
		// This special key is checked before the digit test, so it always gets the empty header.
		if (username.equals("item_new _friends")) {
			user.setHeader("");
		} else if (Character.isDigit(headerName.charAt(0))) {
			user.setHeader("#");
		} else {
			String sortString = null;
			if (!TextUtils.isEmpty(username)) {
				String pinyin = characterParser.getSelling(username);
				sortString = pinyin.substring(0, 1).toUpperCase();
			}
			if (!TextUtils.isEmpty(sortString) && sortString.matches("[A-Z]")) {
				user.setHeader(sortString.toUpperCase());
			} else {
				user.setHeader("#");
			}
		}
	}

	public void refresh() {
		try {
			// runOnUiThread runs the block at once when already on the UI thread and otherwise
			// posts it, so refresh may be called from worker threads such as moveToBlacklist's.
			getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					updateUnreadAddressLable();
					getContactList();
					adapter.notifyDataSetChanged();
				}
			});

		} catch (Exception e) {
			// A detached fragment has a null activity; the resulting exception is caught and
			// printed here instead of crashing the caller.
			e.printStackTrace();
		}
	}

	/**
	 * set head view
	 */
	public void updateUnreadAddressLable() {
		// The badges come from two special entries in the shared contact map whose unread counts
		// the header row clicks reset to zero.
		User user = ((NiuHXSDKHelper) HXSDKHelper.getInstance()).getContactList()
				.get("item_new _friends");
		if (user.getUnreadMsgCount() > 0) {
			headView.findViewById(R.id.unread_msg_number).setVisibility(View.VISIBLE);
			((TextView) headView.findViewById(R.id.unread_msg_number)).setText(user.getUnreadMsgCount() + "");
		} else {
			headView.findViewById(R.id.unread_msg_number).setVisibility(View.INVISIBLE);
		}

		User users = ((NiuHXSDKHelper) HXSDKHelper.getInstance()).getContactList().get(
				"item_trade_purview");
		if (users.getUnreadMsgCount() > 0) {
			headView.findViewById(R.id.trade_unread_msg_number).setVisibility(View.VISIBLE);
			((TextView) headView.findViewById(R.id.trade_unread_msg_number)).setText(users
					.getUnreadMsgCount() + "");
		} else {
			headView.findViewById(R.id.trade_unread_msg_number).setVisibility(View.INVISIBLE);
		}
	}

	// 获得通讯录好友信息
	public void userListQryByUserIDs(String userIDs) {
		// Builds service 114 with the comma-joined ids and a page size of 200 and sends it through
		// NiuAsyncHttp with this fragment as its target; setResultJsonData handles service 114.
		NiuDataParser _niuDataParser = new NiuDataParser(114);
		_niuDataParser.setData("userIDs", userIDs);
		_niuDataParser.setData("pageSize", 200);
		NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(114, this);
		niuAsyncHttp.doCommunicate(_niuDataParser.getData());
		return;
	}

	private void getContactList() {
		// Cleared first, so each pass rebuilds the list from the shared contact map.
		contactsList.clear();
		users = ((NiuHXSDKHelper) HXSDKHelper.getInstance()).getContactList();
		String userIDs = "";
		int contactSize = 0;
		if (users != null & users.size() > 0) {
			Iterator<Map.Entry<String, User>> iterator = users.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry<String, User> entry = iterator.next();
				LogUtils.printLog(ContactsFragment.class, ";entry.getKey()=" + entry.getKey());
				// These five keys are the header row entries stored in the contact map, not real
				// contacts, so they are neither listed nor counted.
				if (!entry.getKey().equals("item_new _friends")
						&& !entry.getKey().equals("item_colleague")
						&& !entry.getKey().equals("item_paisan")
						&& !entry.getKey().equals("item_trade_purview")
						&& !entry.getKey().equals("item_groups")) {
					String username = entry.getValue().getUsername();
					// The "service" account is skipped in any letter case, so it is neither listed
					// nor counted.
					if (!username.equalsIgnoreCase("service")) {
						UserDao userDao = new UserDao(getActivity());
						User user = userDao.getContact(username);
						String niuName = user.getNiuName();
						// A contact with no stored name is queued for the name request instead of
						// listed; the ids are comma-joined, so "a" then "b" gives "a,b".
						if (TextUtils.isEmpty(niuName)) {
							userIDs += (userIDs.isEmpty() ? "" : ",") + entry.getValue().getUsername();
						} else {
							String sortString = null;
							if (!TextUtils.isEmpty(niuName)) {
								String pinyin = characterParser.getSelling(niuName);
								sortString = pinyin.substring(0, 1).toUpperCase();
							}
							if (!TextUtils.isEmpty(sortString) && sortString.matches("[A-Z]")) {
								user.setHeader(sortString.toUpperCase());
							} else {
								user.setHeader("#");
							}
							contactsList.add(user);
						}
						// Counts every real contact, listed or queued, for the footer on the
						// request branch.
						contactSize++;
					}
				}
			}
		}

		LogUtils.printLog(ContactsFragment.class, "contacts size: " + users.size() + ";userIDs="
				+ userIDs);
		// If any id lacks a name and those ids were not just requested, the list is left unsorted
		// and unfinished here; setResultJsonData stores the fetched names and then calls this
		// method again, which takes the sort branch once no new ids remain to request.
		if (!TextUtils.isEmpty(userIDs) && !userIDs.equals(lastQueriedUserIDs)) {
			// Recorded before sending, so the pass made after the response finds the same ids and
			// goes on to the sort branch instead of requesting again.
			lastQueriedUserIDs = userIDs;
			userListQryByUserIDs(userIDs);
		} else {
			lastQueriedUserIDs = null;
			// Only listed contacts are counted on this branch, so the list size replaces the
			// running count.
			contactSize = contactsList.size();
			// "@" headers sort first and "#" headers last, and other headers compare
			// alphabetically; for "A" against "#" the l2 "#" test returns -1, so "A" comes first.
			// Equal headers return 0, and Collections.sort is stable, so contacts under one letter
			// keep their map order.
			Collections.sort(contactsList, new Comparator<User>() {

				@Override
				public int compare(User l1, User l2) {
					if (l1.getHeader().equals(l2.getHeader())) {
						return 0;
					} else if (l1.getHeader().equals("@") || l2.getHeader().equals("#")) {
						return -1;
					} else if (l1.getHeader().equals("#") || l2.getHeader().equals("@")) {
						return 1;
					} else {
						return l1.getHeader().compareTo(l2.getHeader());
					}
				}
			});
			// Ends the swipe refresh state, so the spinner started by onRefresh stops when the
			// sorted list is ready.
			executeOnLoadFinish();
			adapter.notifyDataSetChanged();
		}
		((TextView) footerView.findViewById(R.id.contacts_count_text)).setText(contactSize + "位联系人");

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// After a detail or header screen returns RESULT_OK, the query is cleared and every header
		// row is shown again.
		if (resultCode == Activity.RESULT_OK
				&& (requestCode == CONTACT_ITEM || requestCode == CONTACT_HEADER_ITEM)) {
			query.getText().clear();
			hasHeadView = true;
			SearchShowHideUtil.showAllItem(headView);
		}
	}

	/**
	 * Every header row and the add button open their screen with CONTACT_HEADER_ITEM and the same
	 * slide animation.
	 */
	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.btn_add_activity:
			intent = new Intent(getActivity(), AddContactActivity.class);
			intent.putExtra("fromActivity", "ContactsFragment");
			break;
		case R.id.item_add_mobile_layout:
			intent = new Intent(getActivity(), AddMobileContactActivity.class);
			break;
		case R.id.item_new_friend_layout:
			User user = null;
			// The unread count is zeroed in the shared map before the screen opens, so the badge
			// hides on the next updateUnreadAddressLable.
			if (NiuHXSDKHelper.getInstance().isLogined()) {
				user = ((NiuHXSDKHelper) HXSDKHelper.getInstance()).getContactList().get(
						"item_new _friends");
				if (user != null) {
					user.setUnreadMsgCount(0);
				}
			}
			intent = new Intent(getActivity(), NewFriendActivity.class);
			// New friend and trade rows open the same activity and differ only in the "Type"
			// extra, the ordinal of the message type.
			intent.putExtra("Type", InviteMessage.MessageType.NEWFRIEND.ordinal());
			break;
		case R.id.item_colleague_layout:
			intent = new Intent(getActivity(), ColleagueActivity.class);
			break;
		case R.id.item_paisan_layout:
			intent = new Intent(getActivity(), PaisanActivity.class);
			break;
		case R.id.item_trade_purview_layout:
			User users = null;
			if (NiuHXSDKHelper.getInstance().isLogined()) {
				users = ((NiuHXSDKHelper) HXSDKHelper.getInstance()).getContactList().get(
						"item_trade_purview");
				if (users != null) {
					users.setUnreadMsgCount(0);
				}
			}
			intent = new Intent(getActivity(), NewFriendActivity.class);
			intent.putExtra("Type", InviteMessage.MessageType.TRADEFRIEND.ordinal());
			break;
		case R.id.item_groups_layout:
			intent = new Intent(getActivity(), GroupActivity.class);
			break;
		default:
			break;
		}
		// Started through the activity, so the result first reaches the activity rather than this
		// fragment directly.
		getActivity().startActivityForResult(intent, CONTACT_HEADER_ITEM);
		getActivity().overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
	}

	@Override
	public void onDestroy() {
		// Unregisters the sync listener added in initViewOrData so that callbacks stop once the
		// fragment is destroyed.
		if (contactSyncListener != null) {
			HXSDKHelper.getInstance().removeSyncContactListener(contactSyncListener);
			contactSyncListener = null;
		}
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();

		// A query left over from before the pause is cleared and a visible error layout is hidden.
		if (!TextUtils.isEmpty(query.getText().toString())) {
			query.getText().clear();
			if (mErrorLayout != null && mErrorLayout.getVisibility() == View.VISIBLE) {
				mErrorLayout.setVisibility(View.GONE);
			}
		}

		// Refreshes only while the fragment is shown.
		if (!hidden) {
			refresh();
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Stored for onResume, which refreshes only while the fragment is not hidden.
		this.hidden = hidden;
		if (!hidden) {
			refresh();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		((TextView) mMainView.findViewById(R.id.activity_title)).setText("通讯录");
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * 保存Activity的数据
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The conflict flag saved here makes onActivityCreated skip all setup when the fragment is
		// restored.
		if (((MainWorldActivity) getActivity()).isConflict) {
			outState.putBoolean("isConflict", true);
		} else if (((MainWorldActivity) getActivity()).getCurrentAccountRemoved()) {
			outState.putBoolean("account_removed", true);
		}
	}

	@Override
	public void onRefresh() {
		// A pull during a running refresh is ignored until executeOnLoadFinish resets the state.
		if (mState == STATE_REFRESH)
			return;
		setSwipeRefreshLoadingState();
		mState = STATE_REFRESH;
		if (!TextUtils.isEmpty(query.getText().toString())) {
			query.getText().clear();
			hasHeadView = true;
			SearchShowHideUtil.showAllItem(headView);
		}
		// When contacts are synced, a fetch from the server is started; the spinner stays until
		// executeOnLoadFinish runs, which in this file happens in getContactList's sort branch or
		// on the sync listener's failure path.
		if (HXSDKHelper.getInstance().isContactsSyncedWithServer()) {
			MainWorldActivity.asyncFetchContactsFromServer();
		} else {
			// Without a finished sync nothing is fetched, so the spinner is stopped at once.
			executeOnLoadFinish();
		}
	}

	/**
	 * Disabling the layout blocks further pull gestures until setSwipeRefreshLoadedState enables
	 * it again.
	 */
	private void setSwipeRefreshLoadingState() {
		if (swipeRefreshLayout != null) {
			swipeRefreshLayout.setRefreshing(true);
			// Prevent multiple requests
			swipeRefreshLayout.setEnabled(false);
		}
	}

	private void setSwipeRefreshLoadedState() {
		if (swipeRefreshLayout != null) {
			swipeRefreshLayout.setRefreshing(false);
			swipeRefreshLayout.setEnabled(true);
		}
	}

	/**
	 * The one place that stops the spinner, re-enables pulling and allows the next onRefresh.
	 */
	protected void executeOnLoadFinish() {
		setSwipeRefreshLoadedState();
		mState = STATE_NONE;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
			@NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Passes the result to the generated dispatcher, which calls the annotated methods below
		// according to the grant results.
		ContactsFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode,
				grantResults);
	}

	@OnShowRationale({ Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS })
	void showRationaleForContact(final PermissionRequest request) {

		showRationaleDialog(R.string.permission_contact_rationale, request);
	}

	@OnPermissionDenied({ Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS })
	void onContactDenied() {

		Toast.makeText(getActivity(), R.string.permission_contact_denied, Toast.LENGTH_SHORT).show();
	}

	@OnNeverAskAgain({ Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS })
	void onContactNeverAskAgain() {

		Toast.makeText(getActivity(), R.string.permission_contact_never_askagain, Toast.LENGTH_SHORT)
				.show();
	}

	/**
	 * Proceeds with the permission request at once, so no rationale text is shown to the user.
	 */
	private void showRationaleDialog(@StringRes int messageResId, final PermissionRequest request) {
		request.proceed();
	}

	/**
	 * Runs only once both contacts permissions are granted; the body is empty, so the check in
	 * initViewOrData serves only to prompt for the permissions.
	 */
	@NeedsPermission({ Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS })
	void showContact() {

	}

	/**
	 * Switches to the UI thread, sets error type 4, and refreshes the list only when the sync
	 * succeeded.
	 */
	class HXContactInfoSyncListener implements HXSDKHelper.HXSyncListener {

		@Override
		public void onSyncSucess(final boolean success) {
			LogUtils.printLog(ContactsFragment.class, "on contactinfo list sync success:" + success);
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mErrorLayout.setErrorType(4);
					if (success) {
						refresh();
					}
				}
			});
		}
	}

	/**
	 * Registered in initViewOrData. On success it refreshes the list; on failure it only ends the
	 * refresh state so that the spinner stops.
	 */
	class HXContactSyncListener implements HXSDKHelper.HXSyncListener {

		@Override
		public void onSyncSucess(final boolean success) {
			LogUtils.printLog(ContactsFragment.class, "on contact list sync success:" + success);
			// The sync can finish after the fragment is detached, when getActivity is null, so the
			// posting is skipped then.
			if (getActivity() != null) {
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						getActivity().runOnUiThread(new Runnable() {
							public void run() {
								if (success) {
									mErrorLayout.setErrorType(4);
									refresh();
								} else {
									mErrorLayout.setErrorType(4);
									executeOnLoadFinish();
								}
							}
						});
					}
				});
			}
		}

	}
}
