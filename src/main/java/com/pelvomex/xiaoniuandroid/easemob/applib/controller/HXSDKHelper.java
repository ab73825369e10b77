package com.pelvomex.xiaoniuandroid.easemob.applib.controller;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天SDK的封装：初始化、登录状态、退出登录、联系人同步通知和新消息提醒
 */
public abstract class HXSDKHelper {

	/**
	 * 同步完成的通知
	 */
	public interface HXSyncListener {
		void onSyncSucess(boolean success);
	}

	private static HXSDKHelper me = null;

	protected Context appContext = null;

	private HXNotifier notifier = null;

	private boolean isContactsSyncedWithServer = false;

	private final List<HXSyncListener> syncContactsListeners = new ArrayList<HXSyncListener>();

	protected HXSDKHelper() {
		me = this;
	}

	public static HXSDKHelper getInstance() {
		return me;
	}

	public synchronized void onInit(Context context) {
		appContext = context.getApplicationContext();
		notifier = new HXNotifier();
	}

	public Context getAppContext() {
		return appContext;
	}

	public HXNotifier getNotifier() {
		return notifier;
	}

	// 是否已登录聊天服务器
	public boolean isLogined() {
		return EMClient.getInstance().isLoggedInBefore();
	}

	/**
	 * 退出聊天服务器
	 * @param unbindDeviceToken 是否解绑推送
	 * @param callback 可以为 null
	 */
	public void logout(boolean unbindDeviceToken, final EMCallBack callback) {
		onLogout();
		EMClient.getInstance().logout(unbindDeviceToken, callback);
	}

	// 退出时清除会话数据
	protected void onLogout() {
		isContactsSyncedWithServer = false;
	}

	public void addSyncContactListener(HXSyncListener listener) {
		if (listener != null && !syncContactsListeners.contains(listener)) {
			syncContactsListeners.add(listener);
		}
	}

	public void removeSyncContactListener(HXSyncListener listener) {
		syncContactsListeners.remove(listener);
	}

	public boolean isContactsSyncedWithServer() {
		return isContactsSyncedWithServer;
	}

	/**
	 * 联系人与服务器同步完成后调用，通知监听者
	 */
	public void notifyContactsSyncListener(boolean success) {
		isContactsSyncedWithServer = success;
		for (HXSyncListener listener : new ArrayList<HXSyncListener>(syncContactsListeners)) {
			listener.onSyncSucess(success);
		}
	}

	/**
	 * 新消息提醒：震动并播放提示音
	 */
	public class HXNotifier {

		public void viberateAndPlayTone(EMMessage message) {
			if (appContext == null) return;
			// 自己发出的消息不提醒
			if (message != null && message.getFrom() != null
					&& message.getFrom().equals(EMClient.getInstance().getCurrentUser())) {
				return;
			}
			Vibrator vibrator = (Vibrator) appContext.getSystemService(Context.VIBRATOR_SERVICE);
			if (vibrator != null) {
				vibrator.vibrate(new long[]{0, 180, 80, 120}, -1);
			}
			Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			Ringtone ringtone = uri == null ? null : RingtoneManager.getRingtone(appContext, uri);
			if (ringtone != null && !ringtone.isPlaying()) {
				ringtone.play();
			}
		}
	}
}
