package com.pelvomex.xiaoniuandroid.application;

import android.content.Context;

import com.hyphenate.EMContactListener;
import com.hyphenate.chat.EMClient;
import com.pelvomex.xiaoniuandroid.database.InviteMessgeDao;
import com.pelvomex.xiaoniuandroid.database.UserDao;
import com.pelvomex.xiaoniuandroid.easemob.applib.controller.HXSDKHelper;
import com.pelvomex.xiaoniuandroid.model.InviteMessage;
import com.pelvomex.xiaoniuandroid.model.User;

import java.util.HashMap;
import java.util.Map;

/**
 * 应用的聊天帮助类：联系人（内存 + 本地数据库 UserDao）和当前用户资料
 */
public class NiuHXSDKHelper extends HXSDKHelper {

	private static NiuHXSDKHelper instance = null;

	private Map<String, User> contactList = null;// 内存中的联系人

	private UserProfileManager userProfileManager = null;

	public static synchronized NiuHXSDKHelper getInstance() {
		if (instance == null) {
			instance = new NiuHXSDKHelper();
		}
		return instance;
	}

	/**
	 * 联系人（用户名 → 联系人）；登录后第一次读取时从本地数据库加载
	 */
	public Map<String, User> getContactList() {
		if (contactList == null) {
			if (isLogined() && appContext != null) {
				contactList = new UserDao(appContext).getContactList();
			}
			if (contactList == null) {
				contactList = new HashMap<String, User>();
			}
		}
		return contactList;
	}

	@Override
	public synchronized void onInit(Context context) {
		super.onInit(context);
		EMClient.getInstance().contactManager().setContactListener(new EMContactListener() {
			// 好友申请：存入“新的朋友”（同一人的旧申请替换掉），“申请与通知”未读数加一
			@Override
			public void onContactInvited(String username, String reason) {
				InviteMessgeDao dao = new InviteMessgeDao(appContext);
				dao.deleteMessage(username);
				InviteMessage msg = new InviteMessage();
				msg.setFrom(username);
				msg.setReason(reason);
				msg.setTime(System.currentTimeMillis());
				msg.setStatus(InviteMessage.InviteMesageStatus.BEINVITEED);
				msg.setType(InviteMessage.MessageType.NEWFRIEND);
				dao.saveMessage(msg);
				User newFriends = getContactList().get("item_new _friends");
				if (newFriends != null) {
					newFriends.setUnreadMsgCount(newFriends.getUnreadMsgCount() + 1);
				}
				getNotifier().viberateAndPlayTone(null);
			}
		});
	}

	public void setContactList(Map<String, User> contactList) {
		this.contactList = contactList;
	}

	/**
	 * 保存联系人到内存和本地数据库
	 */
	public void saveContact(User user) {
		getContactList().put(user.getUsername(), user);
		new UserDao(appContext).saveContact(user);
	}

	public UserProfileManager getUserProfileManager() {
		if (userProfileManager == null) {
			userProfileManager = new UserProfileManager();
		}
		return userProfileManager;
	}

	@Override
	protected void onLogout() {
		super.onLogout();
		setContactList(null);
	}

	/**
	 * 当前用户资料
	 */
	public class UserProfileManager {

		public User getCurrentUserInfo() {
			String strUserName = EMClient.getInstance().getCurrentUser();
			if (strUserName == null) {
				strUserName = NiuApplication.getInstance().getUserName();
			}
			User user = getContactList().get(strUserName);
			if (user == null) {
				user = new User(strUserName);
				user.setNick(NiuApplication.currentUserNick);
				user.setNiuName(NiuApplication.getInstance().getCurrentUserName());
				user.setNiuMobile(NiuApplication.getInstance().getCurrentUserMobile());
				user.setNiuID(NiuApplication.getInstance().getCurrentUserID());
			}
			return user;
		}
	}
}
