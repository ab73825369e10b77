/*
 * Stores and looks up friend and group invitation messages by passing every call unchanged to the
 * shared NiuDBManager instance. The constants name the table and its columns. The constructor
 * hands the context to NiuDBManager.onInit, which no other method here repeats.
 */
package com.pelvomex.xiaoniuandroid.database;

import android.content.ContentValues;
import android.content.Context;

import com.pelvomex.xiaoniuandroid.model.InviteMessage;

import java.util.List;

public class InviteMessgeDao {
	public static final String TABLE_NAME = "new_friends_msgs";
	public static final String COLUMN_NAME_ID = "id";
	public static final String COLUMN_HX_ID = "hx_id";
	public static final String COLUMN_NAME_FROM = "username";
	public static final String COLUMN_NAME_NIU_NICK = "niuname";
	public static final String COLUMN_NAME_GROUP_ID = "groupid";
	public static final String COLUMN_NAME_GROUP_Name = "groupname";
	public static final String COLUMN_NAME_REASON = "reason";
	public static final String COLUMN_NAME_STATUS = "status";
	public static final String COLUMN_NAME_ISINVITEFROMME = "isInviteFromMe";
	public static final String COLUMN_NAME_MFROM = "mfrom";
	public static final String COLUMN_NAME_TIME = "time";
	public static final String COLUMN_NAME_AVATAR = "avatar";
	public static final String COLUMN_NAME_TYPE = "msg_type";
	public static final String TABLE_TRADE_NAME = "trade_msgs";

	
	/**
	 * Passing the context to onInit is the only setup this class does; each later method just
	 * calls getInstance.
	 */
	public InviteMessgeDao(Context context){
		NiuDBManager.getInstance().onInit(context);

	}

	public Integer saveMessage(InviteMessage msg){
		return NiuDBManager.getInstance().saveMessage(msg);
	}
	
	public InviteMessage getInviteMessage(String from) {
		return NiuDBManager.getInstance().getInviteMessage(from);
	}
	/**
	 * Two overloads: this one picks the row by its integer id, the next one by the sender string.
	 */
	public void updateMessage(int id, ContentValues values) {
		NiuDBManager.getInstance().updateMessage(id,values);
	}
	
	public void updateMessage(String from, ContentValues values) {
		NiuDBManager.getInstance().updateMessage(from,values);
	}
	
	
	/**
	 * The status becomes a string by concatenation before the query, for example 2 becomes "2".
	 */
	public List<InviteMessage> getMessagesList(int viewStatus){
		return NiuDBManager.getInstance().getMessagesList(viewStatus+"");
	}
	
	public void deleteMessage(String from){
		NiuDBManager.getInstance().deleteMessage(from);
	}
}
