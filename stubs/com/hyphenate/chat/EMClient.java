/*
 * Stand-in for the Hyphenate (Easemob) chat SDK's EMClient. Neither the chat SDK (it needs native
 * code) nor its server can be had here, so this is an in-memory chat world for this device:
 * login/logout keep the current user (login hands him the contact invitations waiting for him), and
 * the managers keep contacts, groups and conversations in ChatServer for as long as the process
 * lives. Callbacks are called on the main thread, after the call that started them has returned.
 */
package com.hyphenate.chat;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.hyphenate.EMCallBack;
import com.hyphenate.exceptions.HyphenateException;

public class EMClient {

    static final int ERROR_INVALID_ARGUMENT = 101;
    static final int ERROR_NOT_LOGGED_IN = 201;
    static final int ERROR_SEND_FAILED = 500;

    private static final EMClient instance = new EMClient();

    final ChatServer server = new ChatServer();
    private final EMContactManager contactManager = new EMContactManager(this);
    private final EMGroupManager groupManager = new EMGroupManager(this);
    private final EMChatManager chatManager = new EMChatManager(this);
    private volatile String currentUser;

    private EMClient() {
    }

    public static EMClient getInstance() {
        return instance;
    }

    public EMContactManager contactManager() {
        return contactManager;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    /** Any non-empty name and password log in; the name becomes the current user. */
    public void login(final String username, String password, final EMCallBack callback) {
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            runOnMain(new Runnable() {
                public void run() {
                    callback.onError(ERROR_INVALID_ARGUMENT, "用户名或密码为空");
                }
            });
            return;
        }
        currentUser = username;
        runOnMain(new Runnable() {
            public void run() {
                callback.onSuccess();
            }
        });
        contactManager.deliverInvitations(username);
    }

    /** Clears the current user; the callback may be null. */
    public void logout(boolean unbindDeviceToken, final EMCallBack callback) {
        currentUser = null;
        if (callback != null) {
            runOnMain(new Runnable() {
                public void run() {
                    callback.onSuccess();
                }
            });
        }
    }

    public boolean isLoggedInBefore() {
        return currentUser != null;
    }

    public String getCurrentUser() {
        return currentUser;
    }

    /** Keeps the nick on the server; false when nobody is logged in. */
    public boolean updateCurrentUserNick(String nick) {
        String user = currentUser;
        if (user == null || nick == null) {
            return false;
        }
        server.setNick(user, nick);
        return true;
    }

    String requireUser() throws HyphenateException {
        String user = currentUser;
        if (user == null) {
            throw new HyphenateException("未登录");
        }
        return user;
    }

    static void runOnMain(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
