package com.pelvomex.xiaoniuandroid.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.pelvomex.xiaoniuandroid.application.NiuApplication;
import com.pelvomex.xiaoniuandroid.model.InviteMessage;
import com.pelvomex.xiaoniuandroid.model.MessageInfo;
import com.pelvomex.xiaoniuandroid.model.RobotUser;
import com.pelvomex.xiaoniuandroid.model.User;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 聊天相关的本地数据：联系人、群成员、好友申请、免打扰设置、机器人、推送消息
 */
public class NiuDBManager {

	private static NiuDBManager dbMgr = new NiuDBManager();

	private Context context = null;

	public static synchronized NiuDBManager getInstance() {
		return dbMgr;
	}

	public void onInit(Context context) {
		this.context = context.getApplicationContext();
	}

	// 当前用户的数据库
	private DatabaseHelper getHelper() {
		if (NiuApplication.mDatabaseHelper != null) {
			return NiuApplication.mDatabaseHelper;
		}
		return DatabaseHelper.getInstance(context);
	}

	private static ContentValues contactValues(User user) {
		ContentValues values = new ContentValues();
		values.put(UserDao.COLUMN_NAME_ID, user.getUsername());
		values.put(UserDao.COLUMN_NAME_NICK, user.getNick());
		values.put(UserDao.COLUMN_NAME_AVATAR, user.getAvatar());
		values.put(UserDao.COLUMN_NAME_NIU_NICK, user.getNiuName());
		values.put(UserDao.COLUMN_NAME_TYPE_ID, user.getTypeID());
		values.put(UserDao.COLUMN_NIU_ID, user.getNiuID());
		return values;
	}

	private static User readContact(Cursor cursor) {
		User user = new User(cursor.getString(cursor.getColumnIndex(UserDao.COLUMN_NAME_ID)));
		user.setNick(cursor.getString(cursor.getColumnIndex(UserDao.COLUMN_NAME_NICK)));
		user.setAvatar(cursor.getString(cursor.getColumnIndex(UserDao.COLUMN_NAME_AVATAR)));
		user.setNiuName(cursor.getString(cursor.getColumnIndex(UserDao.COLUMN_NAME_NIU_NICK)));
		user.setTypeID(cursor.getString(cursor.getColumnIndex(UserDao.COLUMN_NAME_TYPE_ID)));
		user.setNiuID(cursor.getString(cursor.getColumnIndex(UserDao.COLUMN_NIU_ID)));
		int nMobile = cursor.getColumnIndex(UserDao.COLUMN_NAME_NIU_MOBILE);
		if (nMobile >= 0) {
			user.setNiuMobile(cursor.getString(nMobile));
		}
		return user;
	}

	// ---------------------------------------------------------------- 联系人

	/**
	 * 保存联系人列表（替换原有的联系人）
	 */
	public synchronized void saveContactList(List<User> contactList) {
		SQLiteDatabase db = getHelper().getWritableDatabase();
		db.beginTransaction();
		try {
			db.delete(UserDao.TABLE_NAME, null, null);
			for (User user : contactList) {
				ContentValues values = contactValues(user);
				values.put(UserDao.COLUMN_NAME_NIU_MOBILE, user.getNiuMobile());
				db.replace(UserDao.TABLE_NAME, null, values);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public synchronized Map<String, User> getContactList() {
		Map<String, User> users = new HashMap<String, User>();
		Cursor cursor = getHelper().getReadableDatabase().rawQuery("SELECT * FROM " + UserDao.TABLE_NAME, null);
		while (cursor.moveToNext()) {
			User user = readContact(cursor);
			users.put(user.getUsername(), user);
		}
		cursor.close();
		return users;
	}

	public synchronized void saveContact(User user) {
		ContentValues values = contactValues(user);
		values.put(UserDao.COLUMN_NAME_NIU_MOBILE, user.getNiuMobile());
		getHelper().getWritableDatabase().replace(UserDao.TABLE_NAME, null, values);
	}

	public synchronized void deleteContact(String username) {
		getHelper().getWritableDatabase().delete(UserDao.TABLE_NAME, UserDao.COLUMN_NAME_ID + " = ?",
				new String[]{username});
	}

	public synchronized void updateContact(String username, ContentValues values) {
		getHelper().getWritableDatabase().update(UserDao.TABLE_NAME, values, UserDao.COLUMN_NAME_ID + " = ?",
				new String[]{username});
	}

	// 不是联系人时返回只有用户名的 User（没有 niuname）
	public synchronized User getContact(String username) {
		User user = new User(username);
		Cursor cursor = getHelper().getReadableDatabase().rawQuery("SELECT * FROM " + UserDao.TABLE_NAME
				+ " WHERE " + UserDao.COLUMN_NAME_ID + " = ?", new String[]{username});
		if (cursor.moveToFirst()) {
			user = readContact(cursor);
		}
		cursor.close();
		return user;
	}

	// ---------------------------------------------------------------- 群成员（群ID 存在 type_id）

	public synchronized void saveGroupUser(User user) {
		SQLiteDatabase db = getHelper().getWritableDatabase();
		db.delete(UserDao.TABLE_GROUP_NAME, UserDao.COLUMN_NAME_ID + " = ? AND " + UserDao.COLUMN_NAME_TYPE_ID
				+ " = ?", new String[]{user.getUsername(), String.valueOf(user.getTypeID())});
		db.insert(UserDao.TABLE_GROUP_NAME, null, contactValues(user));
	}

	public synchronized User getContact(String username, String groupID) {
		User user = null;
		Cursor cursor = getHelper().getReadableDatabase().rawQuery("SELECT * FROM " + UserDao.TABLE_GROUP_NAME
				+ " WHERE " + UserDao.COLUMN_NAME_ID + " = ? AND " + UserDao.COLUMN_NAME_TYPE_ID + " = ?",
				new String[]{username, groupID});
		if (cursor.moveToFirst()) {
			user = readContact(cursor);
		}
		cursor.close();
		return user;
	}

	public synchronized List<String> getGroupContactList(String groupID) {
		List<String> usernames = new ArrayList<String>();
		Cursor cursor = getHelper().getReadableDatabase().rawQuery("SELECT " + UserDao.COLUMN_NAME_ID + " FROM "
				+ UserDao.TABLE_GROUP_NAME + " WHERE " + UserDao.COLUMN_NAME_TYPE_ID + " = ?", new String[]{groupID});
		while (cursor.moveToNext()) {
			usernames.add(cursor.getString(0));
		}
		cursor.close();
		return usernames;
	}

	public synchronized boolean isGroupUser(String username, String groupID) {
		Cursor cursor = getHelper().getReadableDatabase().rawQuery("SELECT " + UserDao.COLUMN_NAME_ID + " FROM "
				+ UserDao.TABLE_GROUP_NAME + " WHERE " + UserDao.COLUMN_NAME_ID + " = ? AND "
				+ UserDao.COLUMN_NAME_TYPE_ID + " = ?", new String[]{username, groupID});
		boolean isGroupUser = cursor.getCount() > 0;
		cursor.close();
		return isGroupUser;
	}

	// ---------------------------------------------------------------- 好友申请

	/**
	 * 保存申请消息，返回行号
	 */
	public synchronized Integer saveMessage(InviteMessage message) {
		SQLiteDatabase db = getHelper().getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(InviteMessgeDao.COLUMN_NAME_FROM, message.getFrom());
		values.put(InviteMessgeDao.COLUMN_NAME_NIU_NICK, message.getNiuname());
		values.put(InviteMessgeDao.COLUMN_NAME_AVATAR, message.getAvatar());
		values.put(InviteMessgeDao.COLUMN_NAME_GROUP_ID, message.getGroupId());
		values.put(InviteMessgeDao.COLUMN_NAME_GROUP_Name, message.getGroupName());
		values.put(InviteMessgeDao.COLUMN_NAME_REASON, message.getReason());
		values.put(InviteMessgeDao.COLUMN_NAME_TIME, String.valueOf(message.getTime()));
		if (message.getStatus() != null) {
			values.put(InviteMessgeDao.COLUMN_NAME_STATUS, message.getStatus().ordinal());
		}
		if (message.getType() != null) {
			values.put(InviteMessgeDao.COLUMN_NAME_TYPE, String.valueOf(message.getType().ordinal()));
		}
		long id = db.insert(InviteMessgeDao.TABLE_NAME, null, values);
		return (int) id;
	}

	public synchronized void updateMessage(int msgId, ContentValues values) {
		getHelper().getWritableDatabase().update(InviteMessgeDao.TABLE_NAME, values,
				InviteMessgeDao.COLUMN_NAME_ID + " = ?", new String[]{String.valueOf(msgId)});
	}

	public synchronized void updateMessage(String from, ContentValues values) {
		getHelper().getWritableDatabase().update(InviteMessgeDao.TABLE_NAME, values,
				InviteMessgeDao.COLUMN_NAME_FROM + " = ?", new String[]{from});
	}

	private static InviteMessage readMessage(Cursor cursor) {
		InviteMessage msg = new InviteMessage();
		msg.setId(cursor.getInt(cursor.getColumnIndex(InviteMessgeDao.COLUMN_NAME_ID)));
		msg.setFrom(cursor.getString(cursor.getColumnIndex(InviteMessgeDao.COLUMN_NAME_FROM)));
		msg.setNiuname(cursor.getString(cursor.getColumnIndex(InviteMessgeDao.COLUMN_NAME_NIU_NICK)));
		msg.setAvatar(cursor.getString(cursor.getColumnIndex(InviteMessgeDao.COLUMN_NAME_AVATAR)));
		msg.setGroupId(cursor.getString(cursor.getColumnIndex(InviteMessgeDao.COLUMN_NAME_GROUP_ID)));
		msg.setGroupName(cursor.getString(cursor.getColumnIndex(InviteMessgeDao.COLUMN_NAME_GROUP_Name)));
		msg.setReason(cursor.getString(cursor.getColumnIndex(InviteMessgeDao.COLUMN_NAME_REASON)));
		String strTime = cursor.getString(cursor.getColumnIndex(InviteMessgeDao.COLUMN_NAME_TIME));
		if (!TextUtils.isEmpty(strTime)) {
			try {
				msg.setTime(Long.parseLong(strTime));
			} catch (NumberFormatException e) {
			}
		}
		int nStatus = cursor.getColumnIndex(InviteMessgeDao.COLUMN_NAME_STATUS);
		if (!cursor.isNull(nStatus)) {
			msg.setStatus(InviteMessage.InviteMesageStatus.values()[cursor.getInt(nStatus)]);
		}
		String strType = cursor.getString(cursor.getColumnIndex(InviteMessgeDao.COLUMN_NAME_TYPE));
		if (!TextUtils.isEmpty(strType)) {
			msg.setType(InviteMessage.MessageType.values()[Integer.parseInt(strType)]);
		}
		return msg;
	}

	public synchronized InviteMessage getInviteMessage(String from) {
		InviteMessage msg = null;
		Cursor cursor = getHelper().getReadableDatabase().rawQuery("SELECT * FROM " + InviteMessgeDao.TABLE_NAME
				+ " WHERE " + InviteMessgeDao.COLUMN_NAME_FROM + " = ?", new String[]{from});
		if (cursor.moveToFirst()) {
			msg = readMessage(cursor);
		}
		cursor.close();
		return msg;
	}

	/**
	 * 某一类别（MessageType 的序号）的申请消息，新的在前
	 */
	public synchronized List<InviteMessage> getMessagesList(String strType) {
		List<InviteMessage> msgs = new ArrayList<InviteMessage>();
		Cursor cursor = getHelper().getReadableDatabase().rawQuery("SELECT * FROM " + InviteMessgeDao.TABLE_NAME
				+ " WHERE " + InviteMessgeDao.COLUMN_NAME_TYPE + " = ? ORDER BY " + InviteMessgeDao.COLUMN_NAME_ID
				+ " DESC", new String[]{strType});
		while (cursor.moveToNext()) {
			msgs.add(readMessage(cursor));
		}
		cursor.close();
		return msgs;
	}

	public synchronized void deleteMessage(String from) {
		getHelper().getWritableDatabase().delete(InviteMessgeDao.TABLE_NAME,
				InviteMessgeDao.COLUMN_NAME_FROM + " = ?", new String[]{from});
	}

	// ---------------------------------------------------------------- 免打扰

	private synchronized void setList(String column, List<String> strList) {
		StringBuilder strBuilder = new StringBuilder();
		for (String hxid : strList) {
			strBuilder.append(hxid).append("$");
		}
		SQLiteDatabase db = getHelper().getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(column, strBuilder.toString());
		if (db.update(UserDao.PREF_TABLE_NAME, values, null, null) == 0) {
			db.insert(UserDao.PREF_TABLE_NAME, null, values);
		}
	}

	private synchronized List<String> getList(String column) {
		List<String> list = null;
		Cursor cursor = getHelper().getReadableDatabase().rawQuery("SELECT " + column + " FROM "
				+ UserDao.PREF_TABLE_NAME, null);
		if (cursor.moveToFirst()) {
			String strVal = cursor.getString(0);
			if (!TextUtils.isEmpty(strVal)) {
				list = new ArrayList<String>(Arrays.asList(strVal.split("\\$")));
			}
		}
		cursor.close();
		return list;
	}

	public void setDisabledGroups(List<String> groups) {
		setList(UserDao.COLUMN_NAME_DISABLED_GROUPS, groups);
	}

	public List<String> getDisabledGroups() {
		return getList(UserDao.COLUMN_NAME_DISABLED_GROUPS);
	}

	public void setDisabledIds(List<String> ids) {
		setList(UserDao.COLUMN_NAME_DISABLED_IDS, ids);
	}

	public List<String> getDisabledIds() {
		return getList(UserDao.COLUMN_NAME_DISABLED_IDS);
	}

	// ---------------------------------------------------------------- 机器人

	public synchronized Map<String, RobotUser> getRobotList() {
		Map<String, RobotUser> users = new HashMap<String, RobotUser>();
		Cursor cursor = getHelper().getReadableDatabase().rawQuery("SELECT " + UserDao.ROBOT_COLUMN_NAME_ID
				+ " FROM " + UserDao.ROBOT_TABLE_NAME, null);
		while (cursor.moveToNext()) {
			users.put(cursor.getString(0), new RobotUser());
		}
		cursor.close();
		return users;
	}

	/**
	 * 替换机器人列表（RobotUser 没有可保存的属性，原有的机器人被清除）
	 */
	public synchronized void saveRobotList(List<RobotUser> robotList) {
		getHelper().getWritableDatabase().delete(UserDao.ROBOT_TABLE_NAME, null, null);
	}

	// ---------------------------------------------------------------- 推送消息

	public synchronized void saveMessageInfo(MessageInfo messageInfo) {
		getHelper().update("INSERT INTO " + UserDao.MESSAGE_TABLE_NAME + " ( " + UserDao.COLUMN_NAME_MESSAGE_TYPE
				+ ", " + UserDao.COLUMN_NAME_MESSAGE_BIZ_CODE + ", " + UserDao.COLUMN_NAME_MESSAGE_CONTENT + ", "
				+ UserDao.COLUMN_NAME_MESSAGE_PARAMS + ", " + UserDao.COLUMN_NAME_MESSAGE_STATUS + ", "
				+ UserDao.COLUMN_NAME_MESSAGE_CREATE_DATETIME + ", " + UserDao.COLUMN_NAME_MESSAGE_USER_ID
				+ " ) VALUES (?,?,?,?,?,?,?)", new Object[]{messageInfo.getMessageType(), messageInfo.getCode(),
				messageInfo.getContent(), messageInfo.getParams(), messageInfo.getStatus(),
				messageInfo.getCreateTime(), NiuApplication.getInstance().getCurrentUserID()});
	}
}
