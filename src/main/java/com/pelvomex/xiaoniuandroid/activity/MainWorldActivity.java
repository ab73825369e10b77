package com.pelvomex.xiaoniuandroid.activity;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.exceptions.HyphenateException;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.application.NiuApplication;
import com.pelvomex.xiaoniuandroid.application.NiuHXSDKHelper;
import com.pelvomex.xiaoniuandroid.database.UserDao;
import com.pelvomex.xiaoniuandroid.fragment.ContactsFragment;
import com.pelvomex.xiaoniuandroid.fragment.GoodsViewPagerFragment;
import com.pelvomex.xiaoniuandroid.fragment.MsgFragment;
import com.pelvomex.xiaoniuandroid.fragment.NewMineFragment;
import com.pelvomex.xiaoniuandroid.message.NiuMessageCenter;
import com.pelvomex.xiaoniuandroid.model.Notice;
import com.pelvomex.xiaoniuandroid.model.NoticeInfo;
import com.pelvomex.xiaoniuandroid.model.User;
import com.pelvomex.xiaoniuandroid.services.NiuServices;
import com.pelvomex.xiaoniuandroid.utils.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * 聊天版（分支4）的主界面：消息、联系人、货源、我的四个页签
 */
@RuntimePermissions
public class MainWorldActivity extends FragmentActivity implements View.OnClickListener {

	public static final int MSG_PAGE = 0;
	public static final int CONTACTS_PAGE = 1;
	public static final int GOODS_PAGE = 2;
	public static final int MINE_PAGE = 3;

	private FragmentManager _fragmentManager = null;
	private Fragment _msg_fragment = null;
	private Fragment _contacts_fragment = null;
	private Fragment _goods_fragment = null;
	private Fragment _mine_fragment = null;
	private Fragment _currentFragment = null;

	// 账号在别处登录
	public boolean isConflict = false;
	// 账号被移除
	private boolean isCurrentAccountRemoved = false;
	// 公告
	private ArrayList<NoticeInfo> arrNoticeInfo = new ArrayList<NoticeInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(null);
		setContentView(R.layout.activity_main_world);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		initViewPager();
		NiuApplication.getInstance().setMainActivity(this);
		NiuApplication.getInstance().getActivityManager().pushActivity(this);
		// 角标：先注册广播，再更新通知
		IntentFilter filter = new IntentFilter("com.niuinfo.action.APPWIDGET_UPDATE");
		registerReceiver(mReceiver, filter);
		requestNotice();
		ViewUtils.sendBroadCast(NiuApplication.getInstance().getApplicationContext(),
				NiuApplication.getInstance().getmNotice());
		// 定位上报（NiuServices）需要定位等权限
		MainWorldActivityPermissionsDispatcher.showLocationWithCheck(this);
		// 与聊天服务器同步联系人
		if (NiuHXSDKHelper.getInstance().isLogined()) {
			asyncFetchContactsFromServer();
		}
		// 判断是否显示红包页
		if (NiuApplication.getInstance().isShowHongbao()) {
			NiuApplication.getInstance().ShowHongBaoActivity();
		}
	}

	public void requestNotice() {
		NiuMessageCenter.addNoticeToQueue();
	}

	@Override
	protected void onResume() {
		super.onResume();
		updateUnreadLabel();
		updateUnreadAddressLable();
	}

	// 创建各页Fragment并显示消息页
	public void initViewPager() {
		_msg_fragment = new MsgFragment();
		_contacts_fragment = new ContactsFragment();
		_goods_fragment = new GoodsViewPagerFragment();
		_mine_fragment = new NewMineFragment();
		findViewById(R.id.btn_msg_page).setOnClickListener(this);
		findViewById(R.id.btn_contacts_page).setOnClickListener(this);
		findViewById(R.id.btn_goods_page).setOnClickListener(this);
		findViewById(R.id.btn_mine_page).setOnClickListener(this);
		_fragmentManager = getSupportFragmentManager();
		replaceFragment(MSG_PAGE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_msg_page:
			replaceFragment(MSG_PAGE);
			break;
		case R.id.btn_contacts_page:
			replaceFragment(CONTACTS_PAGE);
			break;
		case R.id.btn_goods_page:
			replaceFragment(GOODS_PAGE);
			break;
		case R.id.btn_mine_page:
			replaceFragment(MINE_PAGE);
			break;
		}
	}

	private void replaceFragment(int nPage) {
		navBtnReset();
		Fragment fragment = null;
		switch (nPage) {
		case MSG_PAGE:
			fragment = _msg_fragment;
			setNavSelected(R.id.tv_msg, R.id.img_msg, R.drawable.btn_home_selected);
			break;
		case CONTACTS_PAGE:
			fragment = _contacts_fragment;
			setNavSelected(R.id.tv_contacts, R.id.img_contacts, R.drawable.btn_line_selected);
			break;
		case GOODS_PAGE:
			fragment = _goods_fragment;
			setNavSelected(R.id.tv_goods, R.id.img_goods, R.drawable.btn_goods_selected);
			break;
		case MINE_PAGE:
			fragment = _mine_fragment;
			setNavSelected(R.id.tv_mine, R.id.img_mine, R.drawable.btn_mine_selected);
			break;
		}
		if (fragment instanceof NewMineFragment) {
			((NewMineFragment) fragment).setNotice();
		}
		// 首次显示时加入容器，之后只隐藏/显示，保留各页的状态
		FragmentTransaction transaction = _fragmentManager.beginTransaction();
		if (_currentFragment != null && _currentFragment != fragment) {
			transaction.hide(_currentFragment);
		}
		if (fragment.isAdded()) {
			transaction.show(fragment);
		} else {
			transaction.add(R.id.vPager, fragment);
		}
		transaction.commit();
		_currentFragment = fragment;
	}

	private void setNavSelected(int nTextID, int nImageID, int nDrawableID) {
		((TextView) findViewById(nTextID)).setTextColor(getResources().getColor(R.color.flag_red_3));
		((ImageView) findViewById(nImageID)).setImageDrawable(getResources().getDrawable(nDrawableID));
	}

	private void navBtnReset() {
		((TextView) findViewById(R.id.tv_msg)).setTextColor(getResources().getColor(R.color.g2));
		((TextView) findViewById(R.id.tv_contacts)).setTextColor(getResources().getColor(R.color.g2));
		((TextView) findViewById(R.id.tv_goods)).setTextColor(getResources().getColor(R.color.g2));
		((TextView) findViewById(R.id.tv_mine)).setTextColor(getResources().getColor(R.color.g2));
		((ImageView) findViewById(R.id.img_msg)).setImageDrawable(getResources().getDrawable(R.drawable.btn_home_default));
		((ImageView) findViewById(R.id.img_contacts)).setImageDrawable(getResources().getDrawable(R.drawable.btn_line_default));
		((ImageView) findViewById(R.id.img_goods)).setImageDrawable(getResources().getDrawable(R.drawable.btn_goods_default));
		((ImageView) findViewById(R.id.img_mine)).setImageDrawable(getResources().getDrawable(R.drawable.btn_mine_default));
	}

	/**
	 * 公告列表（消息页顶部的公告行）
	 */
	public ArrayList<NoticeInfo> getNoticeInfo() {
		return arrNoticeInfo;
	}

	public boolean getCurrentAccountRemoved() {
		return isCurrentAccountRemoved;
	}

	/**
	 * 刷新消息页签的未读数（聊天室的消息不计）
	 */
	public void updateUnreadLabel() {
		int count = EMClient.getInstance().chatManager().getUnreadMsgsCount();
		for (EMConversation conversation : EMClient.getInstance().chatManager().getAllConversations().values()) {
			if (conversation.getType() == EMConversation.EMConversationType.ChatRoom) {
				count -= conversation.getUnreadMsgCount();
			}
		}
		setBadge((TextView) findViewById(R.id.tab_msg_unread), count);
	}

	/**
	 * 刷新联系人页签的未读数：“申请与通知”和“交易权限列表”
	 */
	private void updateUnreadAddressLable() {
		int count = 0;
		Map<String, User> users = NiuHXSDKHelper.getInstance().getContactList();
		User newFriends = users.get("item_new _friends");
		if (newFriends != null) {
			count += newFriends.getUnreadMsgCount();
		}
		User tradePurview = users.get("item_trade_purview");
		if (tradePurview != null) {
			count += tradePurview.getUnreadMsgCount();
		}
		setBadge((TextView) findViewById(R.id.tab_contacts_unread), count);
	}

	private void setBadge(TextView badge, int count) {
		if (count > 0) {
			badge.setText(count > 99 ? "99+" : String.valueOf(count));
			badge.setVisibility(View.VISIBLE);
		} else {
			badge.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 从聊天服务器取联系人，保留“申请与通知”“交易权限列表”两项及已有的联系人资料，
	 * 存入内存和本地数据库后通知同步监听者
	 */
	public static void asyncFetchContactsFromServer() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				NiuHXSDKHelper helper = NiuHXSDKHelper.getInstance();
				try {
					List<String> usernames = EMClient.getInstance().contactManager().getAllContactsFromServer();
					Map<String, User> oldList = helper.getContactList();
					Map<String, User> userlist = new HashMap<String, User>();
					for (String username : usernames) {
						User user = oldList.get(username);
						userlist.put(username, user != null ? user : new User(username));
					}
					Context context = NiuApplication.getInstance();
					userlist.put("item_new _friends", keepItem(oldList, "item_new _friends",
							context.getString(R.string.item_new_friends_and_notify)));
					userlist.put("item_trade_purview", keepItem(oldList, "item_trade_purview",
							context.getString(R.string.item_trade_purview)));
					helper.setContactList(userlist);
					new UserDao(context).saveContactList(new ArrayList<User>(userlist.values()));
					helper.notifyContactsSyncListener(true);
				} catch (HyphenateException e) {
					e.printStackTrace();
					helper.notifyContactsSyncListener(false);
				}
			}
		}).start();
	}

	private static User keepItem(Map<String, User> oldList, String strUsername, String strNick) {
		User user = oldList.get(strUsername);
		if (user == null) {
			user = new User(strUsername);
			user.setNick(strNick);
		}
		return user;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Fragment自己发起的请求已由super转给它；页签里用本界面发起的请求，结果交给当前页签
		if ((requestCode >> 16) != 0) {
			return;
		}
		if (_currentFragment != null) {
			_currentFragment.onActivityResult(requestCode, resultCode, data);
		}
	}

	// 消息页扫码后用本界面发起的请求（98 交接、3010 绑定设备），回包交给消息页
	public void setResultJsonData(JsonObject resultData, int nService) {
		((MsgFragment) _msg_fragment).setResultJsonData(resultData, nService);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		MainWorldActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
	}

	@NeedsPermission({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
			Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_CONTACTS,
			Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_EXTERNAL_STORAGE})
	void showLocation() {
		startService(new Intent(this, NiuServices.class));
	}

	@OnShowRationale({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
			Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_CONTACTS,
			Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_EXTERNAL_STORAGE})
	void showRationaleForLocation(PermissionRequest request) {
		showRationaleDialog(R.string.permission_location_rationale, request);
	}

	@OnPermissionDenied({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
			Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_CONTACTS,
			Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_EXTERNAL_STORAGE})
	void onLocationDenied() {
		Toast.makeText(this, R.string.permission_location_denied, Toast.LENGTH_SHORT).show();
	}

	@OnNeverAskAgain({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
			Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_CONTACTS,
			Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_EXTERNAL_STORAGE})
	void onLocationNeverAskAgain() {
		Toast.makeText(this, R.string.permission_location_never_askagain, Toast.LENGTH_SHORT).show();
	}

	private void showRationaleDialog(@StringRes int messageResId, final PermissionRequest request) {
		request.proceed();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 返回键不关闭主界面，回到桌面
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				moveTaskToBack(true);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.niuinfo.action.APPWIDGET_UPDATE".equals(intent.getAction())) {
				Notice notice = NiuApplication.getInstance().getmNotice();
				if (notice == null) {
					return;
				}
				// 我的页签按 MainActivity.mNotice 显示角标
				MainActivity.mNotice = notice;
				if (_currentFragment instanceof NewMineFragment) {
					((NewMineFragment) _currentFragment).setNotice();
				}
				int mineActiveCount = notice.getDispatchCount() + notice.getMessageCount() + notice.getOrderCount();
				findViewById(R.id.goods_msg).setVisibility(notice.getQuotationCount() > 0 ? View.VISIBLE : View.INVISIBLE);
				findViewById(R.id.mine_msg).setVisibility(mineActiveCount > 0 ? View.VISIBLE : View.INVISIBLE);
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mReceiver);
		mReceiver = null;
	}
}
