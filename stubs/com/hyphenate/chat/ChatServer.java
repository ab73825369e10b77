/*
 * Stand-in for the Hyphenate (Easemob) chat server. No chat service can be reached here, so this
 * class keeps the server's side of a small in-memory chat world for this device: each user's
 * contacts, blacklist, pending contact invitations, the groups and each user's conversations.
 * It lives as long as the process does.
 */
package com.hyphenate.chat;

import com.hyphenate.chat.adapter.EMAGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class ChatServer {

    private final Map<String, Set<String>> contacts = new HashMap<String, Set<String>>();
    private final Map<String, Set<String>> blacklists = new HashMap<String, Set<String>>();
    /** invited user -> (inviting user -> reason) */
    private final Map<String, Map<String, String>> invitations = new HashMap<String, Map<String, String>>();
    private final Map<String, String> nicks = new HashMap<String, String>();
    private final Map<String, EMAGroup> groups = new LinkedHashMap<String, EMAGroup>();
    /** owner -> conversation id -> conversation */
    private final Map<String, Hashtable<String, EMConversation>> conversations = new HashMap<String, Hashtable<String, EMConversation>>();
    private long nextGroupId = System.currentTimeMillis();

    private static Set<String> setOf(Map<String, Set<String>> map, String user) {
        Set<String> set = map.get(user);
        if (set == null) {
            set = new HashSet<String>();
            map.put(user, set);
        }
        return set;
    }

    synchronized void setNick(String user, String nick) {
        nicks.put(user, nick);
    }

    synchronized void invite(String from, String to, String reason) {
        Map<String, String> pending = invitations.get(to);
        if (pending == null) {
            pending = new LinkedHashMap<String, String>();
            invitations.put(to, pending);
        }
        pending.put(from, reason);
    }

    /** The invitations sent to user that he has not been given yet; they are given now. */
    synchronized Map<String, String> takeInvitations(String user) {
        Map<String, String> pending = invitations.remove(user);
        return pending == null ? new LinkedHashMap<String, String>() : pending;
    }

    /** The invitation (if one is pending) is consumed and both users become contacts. */
    synchronized void makeContacts(String user, String other) {
        Map<String, String> pending = invitations.get(user);
        if (pending != null) {
            pending.remove(other);
        }
        setOf(contacts, user).add(other);
        setOf(contacts, other).add(user);
    }

    synchronized void removeContacts(String user, String other) {
        setOf(contacts, user).remove(other);
        setOf(contacts, other).remove(user);
    }

    synchronized List<String> contactsOf(String user) {
        return new ArrayList<String>(setOf(contacts, user));
    }

    synchronized void blacklist(String owner, String user) {
        setOf(blacklists, owner).add(user);
    }

    synchronized EMAGroup createGroup(String owner, String name, String desc, String[] members,
                                      EMGroupManager.EMGroupOptions options) {
        EMAGroup group = new EMAGroup(String.valueOf(nextGroupId++), name, desc, owner,
                options == null ? 200 : options.maxUsers, options == null ? null : options.style);
        group.addMember(owner);
        if (members != null) {
            for (String member : members) {
                group.addMember(member);
            }
        }
        groups.put(group.groupId(), group);
        return group;
    }

    synchronized EMAGroup group(String groupId) {
        return groups.get(groupId);
    }

    synchronized List<EMAGroup> groupsOf(String user) {
        List<EMAGroup> list = new ArrayList<EMAGroup>();
        for (EMAGroup group : groups.values()) {
            if (group.members().contains(user)) {
                list.add(group);
            }
        }
        return list;
    }

    synchronized Hashtable<String, EMConversation> conversationsOf(String owner) {
        Hashtable<String, EMConversation> table = conversations.get(owner);
        if (table == null) {
            table = new Hashtable<String, EMConversation>();
            conversations.put(owner, table);
        }
        return table;
    }

    synchronized EMConversation conversation(String owner, String id, EMConversation.EMConversationType type,
                                             boolean create) {
        Hashtable<String, EMConversation> table = conversationsOf(owner);
        EMConversation conversation = table.get(id);
        if (conversation == null && create) {
            conversation = new EMConversation(id, type);
            table.put(id, conversation);
        }
        return conversation;
    }

    static EMConversation.EMConversationType typeOf(EMMessage.ChatType chatType) {
        if (chatType == EMMessage.ChatType.GroupChat) {
            return EMConversation.EMConversationType.GroupChat;
        } else if (chatType == EMMessage.ChatType.ChatRoom) {
            return EMConversation.EMConversationType.ChatRoom;
        }
        return EMConversation.EMConversationType.Chat;
    }

    /**
     * Files a message in its owner's conversation; a received one counts as unread. A message with
     * no other party (no sender, or no receiver) has no conversation and is dropped.
     */
    synchronized void file(String owner, EMMessage message) {
        String id = message.getChatType() == EMMessage.ChatType.Chat && message.isReceived()
                ? message.getFrom() : message.getTo();
        if (id == null) {
            return;
        }
        conversation(owner, id, typeOf(message.getChatType()), true).addMessage(message, message.isReceived());
    }

    /**
     * Hands a sent message to its recipients: the other user of a single chat, or every other
     * member of a group. Users who blacklisted the sender get nothing. Chat rooms have no member
     * list here, so their messages stay with the sender.
     */
    synchronized void deliver(EMMessage sent) {
        List<String> recipients = new ArrayList<String>();
        if (sent.getChatType() == EMMessage.ChatType.Chat) {
            recipients.add(sent.getTo());
        } else if (sent.getChatType() == EMMessage.ChatType.GroupChat) {
            recipients.addAll(groups.get(sent.getTo()).members());
        }
        for (String recipient : recipients) {
            if (!recipient.equals(sent.getFrom()) && !setOf(blacklists, recipient).contains(sent.getFrom())) {
                file(recipient, sent.copyReceived());
            }
        }
    }
}
