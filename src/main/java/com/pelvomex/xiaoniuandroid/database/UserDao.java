/*
 * Reads and writes contacts, group membership, robot users, message records and the disabled group
 * and id lists. Each method forwards its arguments unchanged to the shared NiuDBManager instance
 * and returns its result. The constants name the tables and columns, and the robot columns reuse
 * the same strings as the user columns. The constructor passes the context to NiuDBManager.onInit.
 * getContact is the only method that adds logic of its own: it chooses between two lookups.
 */
package com.pelvomex.xiaoniuandroid.database;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.pelvomex.xiaoniuandroid.model.MessageInfo;
import com.pelvomex.xiaoniuandroid.model.RobotUser;
import com.pelvomex.xiaoniuandroid.model.User;

import java.util.List;
import java.util.Map;

public class UserDao {

	public static final String TABLE_NAME = "uers";
	public static final String COLUMN_NAME_ID = "username";
	public static final String COLUMN_NAME_NICK = "nick";
	public static final String COLUMN_NAME_AVATAR = "avatar";
	public static final String COLUMN_NAME_NIU_NICK = "niuname";
	public static final String COLUMN_NAME_NIU_MOBILE = "niumobile";
	public static final String COLUMN_NIU_ID = "niu_id";
	
	public static final String ROBOT_COLUMN_NAME_ID = "username";
	public static final String ROBOT_COLUMN_NAME_NICK = "nick";
	public static final String ROBOT_COLUMN_NAME_AVATAR = "avatar";
	public static final String ROBOT_COLUMN_NIU_ID = "niu_id";
	public static final String ROBOT_TABLE_NAME = "robots";
	public static final String MESSAGE_TABLE_NAME = "niu_message";
	public static final String COLUMN_NAME_MESSAGE_ID = "message_id";
	public static final String COLUMN_NAME_MESSAGE_USER_ID = "message_user_id";
	public static final String COLUMN_NAME_MESSAGE_BIZ_CODE = "message_biz_code";
	public static final String COLUMN_NAME_MESSAGE_CONTENT = "message_content";
	public static final String COLUMN_NAME_MESSAGE_STATUS = "message_status";
	public static final String COLUMN_NAME_MESSAGE_TYPE = "message_type";
	public static final String COLUMN_NAME_TYPE_ID = "type_id";
	public static final String COLUMN_NAME_MESSAGE_PARAMS = "message_params";
	public static final String COLUMN_NAME_MESSAGE_CREATE_DATETIME = "create_datetime";
	
	public static final String PREF_TABLE_NAME = "pref";
	public static final String COLUMN_NAME_DISABLED_GROUPS = "disabled_groups";
	public static final String COLUMN_NAME_DISABLED_IDS = "disabled_ids";
	

	public static final String TABLE_GROUP_NAME = "group_user";
	/**
	 * Sets up the shared NiuDBManager with the context; no other method here calls onInit.
	 */
	public UserDao(Context context) {
		NiuDBManager.getInstance().onInit(context);

	}

	/**
	 * save contact list
	 * 
	 * @param contactList
	 */
	public void saveContactList(List<User> contactList) {
		NiuDBManager.getInstance().saveContactList(contactList);
	}

	/**
	 * get contact list
	 */
	public Map<String, User> getContactList() {
		return NiuDBManager.getInstance().getContactList();
	}
	
	
	/**
	 * get contact list in group
	 */
	public List<String> getGroupContactList(String groupID) {
		// Returns the manager's list as it comes, from the same instance that isGroupUser below
		// queries.
		return NiuDBManager.getInstance().getGroupContactList(groupID);
	}

	/**
	 * check whether a user belongs to the group
	 */
	public boolean isGroupUser(String username,String groupID) {
		return NiuDBManager.getInstance().isGroupUser(username,groupID);
	}

	/**
	 * 删除一个联系人
	 * 
	 * @param username
	 */
	public void deleteContact(String username) {
		NiuDBManager.getInstance().deleteContact(username);
	}

	public void updateContact(String username, ContentValues values) {
		NiuDBManager.getInstance().updateContact(username, values);
	}

	/**
	 * Passes a null group id, so the two-argument overload takes the plain lookup, because
	 * TextUtils.isEmpty treats null as empty.
	 */
	public User getContact(String username) {
		return getContact(username, null);
	}

	/**
	 * get a contact, looked up in the group when a group id is given
	 */
	public User getContact(String username, String groupID) {
		// A null or empty groupID selects the lookup by username alone. Any other value, for
		// example "g1", selects the group-scoped lookup with both arguments.
		return TextUtils.isEmpty(groupID) ? NiuDBManager.getInstance().getContact(username)
				: NiuDBManager.getInstance().getContact(username, groupID);
	}

	/**
	 * save a contact
	 * 
	 * @param user
	 */
	public void saveContact(User user) {

		NiuDBManager.getInstance().saveContact(user);
	}

	
	
	/**
	 * Message records go through the same manager instance as contacts, not through a separate
	 * store object.
	 */
	public void saveMessageInfo(MessageInfo messageInfo){
		NiuDBManager.getInstance().saveMessageInfo(messageInfo);
	}

	/**
	 * Uses the manager's saveGroupUser, a separate call from the saveContact above.
	 */
	public void saveGroupUser(User user) {

		NiuDBManager.getInstance().saveGroupUser(user);
	}
	
	

	/**
	 * set disabled groups
	 * 
	 * @param groups
	 */
	public void setDisabledGroups(List<String> groups) {

		// The whole list goes to the manager in one call; getDisabledGroups below asks the same
		// instance.
		NiuDBManager.getInstance().setDisabledGroups(groups);
	}

	public List<String> getDisabledGroups() {

		return NiuDBManager.getInstance().getDisabledGroups();
	}

	/**
	 * set disabled ids
	 * 
	 * @param ids
	 */
	public void setDisabledIds(List<String> ids) {

		NiuDBManager.getInstance().setDisabledIds(ids);
	}

	public List<String> getDisabledIds() {

		return NiuDBManager.getInstance().getDisabledIds();
	}

	/**
	 * get robot list
	 */
	public Map<String, RobotUser> getRobotUser() {
		// The names differ from the manager's: getRobotUser maps to getRobotList, and
		// saveRobotUser maps to saveRobotList.
		return NiuDBManager.getInstance().getRobotList();
	}

	/**
	 * save robot list
	 * 
	 * @param contactList
	 */
	public void saveRobotUser(List<RobotUser> contactList) {
		NiuDBManager.getInstance().saveRobotList(contactList);
	}

}
