package com.pelvomex.xiaoniuandroid.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.pelvomex.xiaoniuandroid.database.InviteMessgeDao;
import com.pelvomex.xiaoniuandroid.model.InviteMessage;

/**
 * 好友申请消息中的发送人信息（昵称、头像取自保存的申请消息）
 */
public class InviteMessageUtils {

	/**
	 * 该发送人保存的申请消息，没有时为 null
	 */
	public static InviteMessage getInviteMessage(Context context, String strFrom) {
		return new InviteMessgeDao(context).getInviteMessage(strFrom);
	}

	/**
	 * 发送人昵称；没有保存昵称时显示其用户名
	 */
	public static String getUserNicK(Context context, String strFrom) {
		InviteMessage msg = getInviteMessage(context, strFrom);
		if (msg != null && !TextUtils.isEmpty(msg.getNiuname())) {
			return msg.getNiuname();
		}
		return strFrom;
	}

	/**
	 * 显示发送人头像；没有头像时显示默认头像
	 */
	public static void setUserAvatar(Context context, String strFrom, ImageView imageView) {
		InviteMessage msg = getInviteMessage(context, strFrom);
		UserUtils.setUserAvaterUrl(context, msg == null ? null : msg.getAvatar(), imageView);
	}
}
