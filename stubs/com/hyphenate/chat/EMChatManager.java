/*
 * Stand-in for the Hyphenate (Easemob) chat SDK's chat manager: sends and saves messages into the
 * current user's conversations, kept by the in-memory chat server (see EMClient, ChatServer).
 */
package com.hyphenate.chat;

import android.text.TextUtils;
import android.util.Log;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.adapter.EMAGroup;

import java.util.Hashtable;
import java.util.Map;

public class EMChatManager {

    private static final String TAG = "EMChatManager";

    private final EMClient client;

    EMChatManager(EMClient client) {
        this.client = client;
    }

    /**
     * Sends the message: it goes into the current user's conversation with the receiver and to the
     * receiver (a user, or every member of a group). The message's status callback then hears the
     * outcome on the main thread.
     */
    public void sendMessage(final EMMessage message) {
        String user = client.getCurrentUser();
        String error = null;
        if (user == null) {
            error = "未登录";
        } else if (TextUtils.isEmpty(message.getTo())) {
            error = "没有接收者";
        } else if (message.getChatType() == EMMessage.ChatType.GroupChat) {
            EMAGroup group = client.server.group(message.getTo());
            if (group == null || !group.members().contains(user)) {
                error = "不是该群成员";
            }
        }
        final String failure = error;
        if (failure == null) {
            message.setFrom(user);
            client.server.file(user, message);
            client.server.deliver(message);
        }
        EMClient.runOnMain(new Runnable() {
            public void run() {
                EMCallBack callback = message.getMessageStatusCallback();
                if (callback == null) {
                    return;
                }
                if (failure == null) {
                    callback.onSuccess();
                } else {
                    callback.onError(EMClient.ERROR_SEND_FAILED, failure);
                }
            }
        });
    }

    /** Files the message in the current user's conversations without sending it. */
    public void saveMessage(EMMessage message) {
        String user = client.getCurrentUser();
        if (user == null) {
            Log.w(TAG, "saveMessage: nobody is logged in, message dropped");
            return;
        }
        client.server.file(user, message);
    }

    /** A snapshot of the current user's conversations by user name or group id (a Hashtable). */
    public Map<String, EMConversation> getAllConversations() {
        String user = client.getCurrentUser();
        if (user == null) {
            return new Hashtable<String, EMConversation>();
        }
        synchronized (client.server) {
            return new Hashtable<String, EMConversation>(client.server.conversationsOf(user));
        }
    }

    /** The conversations are always in memory here, so there is nothing to load. */
    public void loadAllConversations() {
    }

    public EMConversation getConversation(String username, EMConversation.EMConversationType type,
                                          boolean createIfNotExists) {
        String user = client.getCurrentUser();
        if (user == null) {
            return null;
        }
        return client.server.conversation(user, username, type, createIfNotExists);
    }

    public int getUnreadMsgsCount() {
        int count = 0;
        for (EMConversation conversation : getAllConversations().values()) {
            count += conversation.getUnreadMsgCount();
        }
        return count;
    }

    /**
     * Removes the conversation from the current user's list. The messages live only in the
     * conversation here, so they go with it whatever deleteMessages says.
     */
    public boolean deleteConversation(String username, boolean deleteMessages) {
        String user = client.getCurrentUser();
        if (user == null) {
            return false;
        }
        synchronized (client.server) {
            return client.server.conversationsOf(user).remove(username) != null;
        }
    }
}
