/*
 * Lets the user pick a contact, or in share mode a group, and acts on the pick in one of three
 * ways set by the launching Intent extras read in onCreate. initView builds the contact list
 * through initData, which filters, labels and sorts the SDK contacts, and PickContactAdapter draws
 * that list with letter headers and a text filter. A tap does one of three things: it forwards a
 * message by opening ChatActivity, sends an image or a share text message through EMClient, or
 * returns the contact's name and mobile as a LinkmanInfo result. Send callbacks post codes to
 * handler, which shows a toast and closes the screen on success and leaves it open on failure.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.application.NiuHXSDKHelper;
import com.pelvomex.xiaoniuandroid.database.UserDao;
import com.pelvomex.xiaoniuandroid.databridge.GroupAdapter;
import com.pelvomex.xiaoniuandroid.easemob.applib.controller.HXSDKHelper;
import com.pelvomex.xiaoniuandroid.model.LinkmanInfo;
import com.pelvomex.xiaoniuandroid.model.User;
import com.pelvomex.xiaoniuandroid.utils.CharacterParser;
import com.pelvomex.xiaoniuandroid.utils.PinyinComparator;
import com.pelvomex.xiaoniuandroid.utils.TDevice;
import com.pelvomex.xiaoniuandroid.utils.ToastUtils;
import com.pelvomex.xiaoniuandroid.utils.UserUtils;
import com.pelvomex.xiaoniuandroid.view.MiniListView;
import com.pelvomex.xiaoniuandroid.widgets.SideBar;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * 选人页面
 * 
 */
public class PickContactsActivity extends NiuBaseActivity implements
		AdapterView.OnItemClickListener {

	/**
	 * Chat type codes stored in chatType; sendPicture and sendShare map the group and chat-room
	 * codes to the SDK chat type and leave the message's default chat type for any other value.
	 */
	public static final int CHATTYPE_SINGLE = 1;
	public static final int CHATTYPE_GROUP = 2;
	public static final int CHATTYPE_CHATROOM = 3;

	private PickContactAdapter adapter;
	private EditText query;
	private ImageButton clearSearch;
	
	private View btn_confirm_activity;

	private MiniListView contacts_listview;
	private List<User> contactsList;
	public PinyinComparator pinyinComparator;
	private static CharacterParser characterParser;

	private MiniListView groupListView = null;
	private GroupAdapter groupAdapter = null;
	private SideBar sideBar = null;
	private TextView dialog = null;
	protected List<EMGroup> grouplist;
	protected boolean isCreatingNewGroup;
	private LinearLayout groupLayout;
	private boolean isShare;
	private String shareTypeID = null;
	private String imgUrl;
	private String fromCity;
	private String toCity;
	/**
	 * Set to CHATTYPE_SINGLE or CHATTYPE_GROUP by a tap handler just before sendPicture or
	 * sendShare reads it.
	 */
	private int chatType;
	private int shareType = -1;// 分享的内容类型
	/**
	 * When non-empty, a contact tap forwards this message instead of sharing or returning a
	 * result; onItemClick checks it before isShare.
	 */
	private String forward_msg_id;
	
	
	/**
	 * what codes for handler; share and image outcomes use separate codes, so only an image
	 * success plays the slide-out animation.
	 */
	private static final int HANDLER_SHARE_SUCCESS = 0;
	private static final int HANDLER_SHARE_FAIL = 1;
	
	
	private static final int SEND_IMG_SUCCESS = 3;
	private static final int SEND_IMG_FAIL = 4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pick_contacts);
		// Every extra is optional: without is_share and forward_msg_id the screen acts as a picker
		// that returns a LinkmanInfo, and type defaults to -1, which sendShare turns into the
		// plain share text.
		isShare = getIntent().getBooleanExtra("is_share", false);
		shareTypeID = getIntent().getStringExtra("id");
		imgUrl = getIntent().getStringExtra("portraitUrl");
		fromCity = getIntent().getStringExtra("start");
		toCity = getIntent().getStringExtra("end");
		shareType = getIntent().getIntExtra("type", -1);
		forward_msg_id = getIntent().getStringExtra("forward_msg_id");
		// init views
		initView();
	}

	/**
	 * 初始化view
	 */
	public void initView() {
		// characterParser is static and shared by all instances; it must be set before initData,
		// which uses it to derive each header.
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();

		TextView activity_title = (TextView) findViewById(R.id.activity_title);
		activity_title.setText(getTitle());
		View btn_cancel_activity = findViewById(R.id.btn_cancel_activity);
		btn_cancel_activity.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.slide_left_in,
						R.anim.slide_right_out);
			}
		});
		btn_confirm_activity = findViewById(R.id.btn_text_activity);
		sideBar = (SideBar) findViewById(R.id.sidrbar);
		contacts_listview = (MiniListView) findViewById(R.id.listView);
		contactsList = new ArrayList<User>();
		// initData fills contactsList before the adapter is built, because the adapter copies the
		// list into copyUserList and checkedMap in its constructor.
		initData();
		adapter = new PickContactAdapter(this, R.layout.row_contact_with_checkbox,
				contactsList);
		contacts_listview.setAdapter(adapter);
		contacts_listview.setOnItemClickListener(this);
		query = (EditText) findViewById(R.id.query);
		query.setHint(R.string.search);
		clearSearch = (ImageButton) findViewById(R.id.search_clear);
		query.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Filtering uses ArrayAdapter's built-in filter, which matches each item's
				// toString text; the clear button shows only while the query is non-empty.
				adapter.getFilter().filter(s);
				if (s.length() > 0) {
					clearSearch.setVisibility(View.VISIBLE);
				} else {
					clearSearch.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		clearSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing the text fires onTextChanged with an empty string, which resets the
				// filter and hides this button again.
				query.getText().clear();
				TDevice.hideSoftKeyboard(v);
			}
		});
		// The side index and confirm button are hidden in every mode; the group section appears
		// only in share mode.
		sideBar.setVisibility(View.GONE);
		btn_confirm_activity.setVisibility(View.GONE);
		if (isShare) {
			groupLayout = (LinearLayout) findViewById(R.id.group_layout);
			groupListView = (MiniListView) findViewById(R.id.listView_group);
			groupLayout.setVisibility(View.VISIBLE);
			// Groups are read once from the SDK group manager when the view is built and are not
			// reloaded while the screen is open.
			grouplist = EMClient.getInstance().groupManager().getAllGroups();
			groupAdapter = new GroupAdapter(this, 1, grouplist, false);
			groupListView.setAdapter(groupAdapter);
			groupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					String groupID = ((EMGroup) groupAdapter.getItem(position))
							.getGroupId();
					chatType = CHATTYPE_GROUP;
					// Type 4 sends the image at imgUrl as a file path; every other type sends the
					// text share, the same choice onItemClick makes for single chats.
					if(shareType == 4){
						if(!TextUtils.isEmpty(imgUrl)){
							sendPicture(groupID, imgUrl);
						}else{
							ToastUtils.showToast("发送失败!图片路径为空!");
						}
					}else{
						sendShare(groupID);
					}
				}
			});
		}
	}

	/**
	 * 初始化数据
	 */
	public void initData() {
		// Empties the list in place rather than replacing it, because the adapter keeps a
		// reference to this same List object.
		contactsList.removeAll(contactsList);
		((NiuHXSDKHelper) HXSDKHelper.getInstance()).getContactList();
		for (User user : ((NiuHXSDKHelper) HXSDKHelper.getInstance())
				.getContactList().values()) {
			// Five fixed usernames are skipped, so they never appear as pickable rows.
			if (user.getUsername().equals("item_new _friends")
					|| user.getUsername().equals("item_colleague")
					|| user.getUsername().equals("item_paisan")
					|| user.getUsername().equals("item_trade_purview")
					|| user.getUsername().equals("item_groups")) {
				continue;
			}
			// Checkboxes are hidden for every row; getView reads this flag for each user.
			user.setIsShowCheckBox(false);
			// 获取倍牛圈的昵称

			String niuName = UserUtils.getUserNicK(PickContactsActivity.this,
					user.getUsername().toLowerCase());
			// 取得倍牛圈的昵称，设置进user中
			user.setNiuName(niuName);
			// Header rule: take the first letter of the nickname's spelling and uppercase it,
			// keeping it if it is A to Z, else use "#". For example, a spelling of "zhang" gives
			// "Z", while an empty nickname or a spelling that starts with "3" gives "#".
			String sortString = null;
			if (!TextUtils.isEmpty(niuName)) {
				sortString = characterParser.getSelling(niuName)
						.substring(0, 1).toUpperCase();
			}
			if (sortString != null && !TextUtils.isEmpty(sortString)
					&& sortString.matches("[A-Z]")) {
				user.setHeader(sortString.toUpperCase());
			} else {
				user.setHeader("#");
			}
			contactsList.add(user);
		}

		// 排序
		Collections.sort(contactsList, new Comparator<User>() {

			@Override
			public int compare(User l1, User l2) {
				// "#" headers sort after all letters. Equal headers compare as 0.
				if (l1.getHeader().equals(l2.getHeader())) {
					// Equal headers keep their relative order because Collections.sort is stable,
					// so rows under one letter follow the contact map's iteration order.
					return 0;
				}
				// Both orders are checked: a "#" on the right returns -1 and a "#" on the left
				// returns 1. Letter headers fall through to String.compareTo; for example, "B"
				// against "D" gives -2.
				if (l1.getHeader().equals("@") || l2.getHeader().equals("#")) {
					return -1;
				} else if (l1.getHeader().equals("#")
						|| l2.getHeader().equals("@")) {
					return 1;
				} else {
					return l1.getHeader().compareTo(l2.getHeader());
				}
			}
		});

	}

	/**
	 * 选人列表的Adapter
	 * 
	 */
	private class PickContactAdapter extends ArrayAdapter<User> {

		private int res;

		/**
		 * Filled by setCheckedData in the constructor with every username mapped to false.
		 */
		public Map<String, Boolean> checkedMap;
		private LayoutInflater layoutInflater;
		/**
		 * Copy of the items, refilled from userList by notifyDataSetChanged unless notiyfyByFilter
		 * is set.
		 */
		private List<User> copyUserList;
		/**
		 * The same List object that was passed in, which is the activity's contactsList.
		 */
		private List<User> userList;
		private boolean notiyfyByFilter;

		public PickContactAdapter(Context context, int resource,
				List<User> objects) {
			super(context, resource, objects);
			res = resource;
			this.userList = objects;
			copyUserList = new ArrayList<User>();
			copyUserList.addAll(objects);
			checkedMap = new Hashtable<String, Boolean>();
			layoutInflater = LayoutInflater.from(context);
			setCheckedData();
		}

		public Map<String, Boolean> getCheckedMap() {
			return checkedMap;
		}

		private void setCheckedData() {
			for (User user : userList) {
				checkedMap.put(user.getUsername(), false);
			}
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
			if (!notiyfyByFilter) {
				copyUserList.clear();
				copyUserList.addAll(userList);
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new row is inflated and its child views are cached in the tag; recycled rows only
			// read the tag back, which avoids repeated findViewById calls.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = layoutInflater.inflate(res, null);
				holder.avatar = (ImageView) convertView
						.findViewById(R.id.avatar);
				holder.unreadMsgView = (TextView) convertView
						.findViewById(R.id.unread_msg_number);
				holder.nameTextview = (TextView) convertView
						.findViewById(R.id.name);
				holder.tvHeader = (TextView) convertView
						.findViewById(R.id.header);
				holder.checkBox = (CheckBox) convertView
						.findViewById(R.id.checkbox);
				convertView.setTag(holder);
			} else  {
				holder = (ViewHolder) convertView.getTag();
			}
			User user = getItem(position);
			String username = getItem(position).getNiuName();
			String userID = getItem(position).getUsername();
			boolean isShowCheckBox = getItem(position).isShowCheckBox();
			if (isShowCheckBox == true) {
				holder.checkBox.setVisibility(View.VISIBLE);
			} else {
				holder.checkBox.setVisibility(View.GONE);
			}
			String header = user.getHeader();
			// A header label shows on the first row and on any row whose header differs from the
			// row above it. For example, headers A, A, B show labels at positions 0 and 2 only,
			// and an empty header hides the label.
			if (position == 0
					|| header != null
					&& !header.equals(getItem(position - 1)
							.getHeader())) {
				if (TextUtils.isEmpty(header)) {
					holder.tvHeader.setVisibility(View.GONE);
				} else {
					holder.tvHeader.setVisibility(View.VISIBLE);
					holder.tvHeader.setText(header);
				}
			} else {
				holder.tvHeader.setVisibility(View.GONE);
			}
			holder.nameTextview.setText(username);
			UserUtils.setUserAvatar(getContext(), userID, holder.avatar);
			// The checkbox is display-only, so row taps reach onItemClick through the list
			// instead.
			if (holder.checkBox != null) {
				holder.checkBox.setClickable(false);
				holder.checkBox.setEnabled(false);
			}
			return convertView;
		}

		private class ViewHolder {
			ImageView avatar;
			TextView unreadMsgView;
			TextView nameTextview;
			TextView tvHeader;
			CheckBox checkBox;
		}

		/**
		 * Scans userList for the first row whose header starts with the given character code; for
		 * example, section 'B' (66) matches header "B". Returns -1 when nothing matches.
		 */
		@SuppressLint("DefaultLocale")
		
		public int getPositionForSection(int section) {
			for (int i = 0; i < getCount(); i++) {
				String sortStr = userList.get(i).getHeader();
				if (!TextUtils.isEmpty(sortStr)) {
					char firstChar = sortStr.toUpperCase().charAt(0);
					if (firstChar == section) {
						return i;
					}
				}
			}

			return -1;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		User user = adapter.getItem(position);
		String userID = user.getUsername();
		// Forward mode: any open ChatActivity is closed first, ignoring any exception, and then a
		// new one starts for the tapped user with the message id.
		if(!TextUtils.isEmpty(forward_msg_id)){
			try {
				ChatActivity.activityInstance.finish();
			} catch (Exception e) {
			}
			Intent intent = new Intent(this, ChatActivity.class);
			// it is single chat
			intent.putExtra("userId", userID);
			intent.putExtra("forward_msg_id", forward_msg_id);
			startActivity(intent);
			finish();
		}else if (isShare) {
			// Contact-list taps are always single chats, unlike group-list taps, which set
			// CHATTYPE_GROUP.
			chatType = CHATTYPE_SINGLE;
			if (shareType == 4) {
				if (!TextUtils.isEmpty(imgUrl)) {
					sendPicture(userID, imgUrl);
				} else {
					ToastUtils.showToast("发送失败!图片路径为空!");
				}
			} else {
				sendShare(userID);
			}
		} else {
			// Picker mode reloads the contact from UserDao by username and returns its name and
			// mobile in the calling Intent under LINKMAN.
			UserDao userDao = new UserDao(this);
			User niuUser = userDao.getContact(userID);
			LinkmanInfo linkmanInfo = new LinkmanInfo();
			linkmanInfo.setName(niuUser.getNiuName());
			linkmanInfo.setMobile(niuUser.getNiuMobile());

			Intent intent = this.getIntent();
			intent.putExtra("LINKMAN", linkmanInfo);
			this.setResult(RESULT_OK, intent);
			finish();
			overridePendingTransition(R.anim.slide_left_in,
					R.anim.slide_right_out);
		}

	}
	
	/**
	 * 发送图片
	 * @param userId 会话id
	 * @param filePath 图片路径
	 */
	private void sendPicture(String userId,String filePath){
		// Builds an image message from the local File at filePath, addressed to userId, which is a
		// username in single chat or a group id in group chat.
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.IMAGE);
		if (chatType == CHATTYPE_GROUP)
			message.setChatType(EMMessage.ChatType.GroupChat);
		else if (chatType == CHATTYPE_CHATROOM)
			message.setChatType(EMMessage.ChatType.ChatRoom);
		message.setReceipt(userId);
		
		EMImageMessageBody body = new EMImageMessageBody(new File(filePath));
		message.addBody(body);
		EMClient.getInstance().chatManager().sendMessage(message);
		// The callbacks only post a code to handler, so toasts and finish run in handleMessage on
		// the thread that created handler.
		message.setMessageStatusCallback(new EMCallBack() {
			
			@Override
			public void onSuccess() {
				handler.sendMessage(handler.obtainMessage(SEND_IMG_SUCCESS));
				
			}
			
			@Override
			public void onProgress(int arg0, String arg1) {
			}
			
			@Override
			public void onError(int arg0, String arg1) {
				handler.sendMessage(handler.obtainMessage(SEND_IMG_FAIL));
			}
		});
	}
	
	
	/**
	 * 发送分享消息
	 * @param userId 发送的用户ID
	 */
	private void sendShare(String userId){
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		if (chatType == CHATTYPE_GROUP)
			message.setChatType(EMMessage.ChatType.GroupChat);
		else if (chatType == CHATTYPE_CHATROOM)
			message.setChatType(EMMessage.ChatType.ChatRoom);
		
		String shareTitle = null;
		// Types 1 to 3 choose the noun for the visible text, and type -1 uses a fixed text. For
		// example, type 2 gives the current nick, then the "shared" phrase, then the order noun.
		switch (shareType) {
		case 1:
			shareTitle = "货源";
			break;
		case 2:
			shareTitle = "订单";
			break;
		case 3:
			shareTitle = "调度单";
			break;
		}
		
		String from = shareType == -1? "分享" : UserUtils.getCurrentUserNick() + "分享了" + shareTitle; 
		EMTextMessageBody txtBody = new EMTextMessageBody(from);
		
		message.addBody(txtBody);
		// The share details travel as message attributes; null or empty extras are sent as empty
		// strings, so each of these keys is always present, and is_share marks the message as a
		// share.
		message.setAttribute("type", shareType);
		message.setAttribute("id", TextUtils.isEmpty(shareTypeID) ? "" : shareTypeID);
		message.setAttribute("portraitUrl", TextUtils.isEmpty(imgUrl) ? "" : imgUrl);
		message.setAttribute("start", TextUtils.isEmpty(fromCity)? "": fromCity);
		message.setAttribute("end", TextUtils.isEmpty(toCity) ? "" : toCity);
		message.setAttribute("is_share", true);
		message.setReceipt(userId);
		EMClient.getInstance().chatManager().sendMessage(message);
		message.setMessageStatusCallback(new EMCallBack() {
			
			@Override
			public void onSuccess() {
				handler.sendMessage(handler.obtainMessage(HANDLER_SHARE_SUCCESS));
			}
			
			@Override
			public void onProgress(int arg0, String arg1) {
				
			}
			
			@Override
			public void onError(int arg0, String arg1) {
				handler.sendMessage(handler.obtainMessage(HANDLER_SHARE_FAIL));
			}
		});

		
	}
	
	/**
	 * Created as a field while the activity is constructed on the main thread, so handleMessage
	 * runs there; all four send outcomes end up here.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case HANDLER_SHARE_SUCCESS:
				Toast.makeText(PickContactsActivity.this, "分享成功!", Toast.LENGTH_LONG).show();
				// A successful share closes the picker, while a failure leaves it open so the user
				// can pick again.
				finish();
				break;
			case HANDLER_SHARE_FAIL:
				Toast.makeText(PickContactsActivity.this, "分享失败!", Toast.LENGTH_LONG).show();
				break;
			case SEND_IMG_SUCCESS:
				ToastUtils.showToast("发送图片成功");
				finish();
				overridePendingTransition(R.anim.slide_left_in,
						R.anim.slide_right_out);
				break;
			case SEND_IMG_FAIL:
				ToastUtils.showToast("发送图片失败");
				break;
			default:
				break;
			}
		}
	};
}
