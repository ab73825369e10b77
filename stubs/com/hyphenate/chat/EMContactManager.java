/*
 * Stand-in for the Hyphenate (Easemob) chat SDK's contact manager: contacts, invitations and the
 * blacklist of the current user, kept by the in-memory chat server (see EMClient, ChatServer).
 */
package com.hyphenate.chat;

import android.text.TextUtils;

import com.hyphenate.EMContactListener;
import com.hyphenate.exceptions.HyphenateException;

import java.util.List;
import java.util.Map;

public class EMContactManager {

    private final EMClient client;
    private volatile EMContactListener listener;

    EMContactManager(EMClient client) {
        this.client = client;
    }

    public void setContactListener(EMContactListener listener) {
        this.listener = listener;
    }

    /** Hands the user the invitations sent to him while he was away (each once), on the main thread. */
    void deliverInvitations(final String user) {
        EMClient.runOnMain(new Runnable() {
            public void run() {
                EMContactListener l = listener;
                if (l == null || !user.equals(client.getCurrentUser())) {
                    return;
                }
                for (Map.Entry<String, String> e : client.server.takeInvitations(user).entrySet()) {
                    l.onContactInvited(e.getKey(), e.getValue());
                }
            }
        });
    }

    private String otherUser(String username) throws HyphenateException {
        String user = client.requireUser();
        if (TextUtils.isEmpty(username)) {
            throw new HyphenateException("用户名为空");
        }
        if (username.equals(user)) {
            throw new HyphenateException("不能对自己操作");
        }
        return user;
    }

    /** Sends a contact invitation; the two become contacts once it is accepted. */
    public void addContact(String toAddUsername, String reason) throws HyphenateException {
        String user = otherUser(toAddUsername);
        client.server.invite(user, toAddUsername, reason);
    }

    /** Accepts the invitation from username: both users become contacts. */
    public void acceptInvitation(String username) throws HyphenateException {
        String user = otherUser(username);
        client.server.makeContacts(user, username);
    }

    public void deleteContact(String username) throws HyphenateException {
        String user = otherUser(username);
        client.server.removeContacts(user, username);
    }

    /**
     * Messages from a blacklisted user no longer reach the current user. (The second argument is
     * kept by the real service; here it changes nothing.)
     */
    public void addUserToBlackList(String username, boolean both) throws HyphenateException {
        String user = otherUser(username);
        client.server.blacklist(user, username);
    }

    public List<String> getAllContactsFromServer() throws HyphenateException {
        return client.server.contactsOf(client.requireUser());
    }
}
