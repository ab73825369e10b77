/*
 * Stand-in for the Hyphenate (Easemob) chat SDK's group manager: groups kept by the in-memory chat
 * server (see EMClient, ChatServer).
 */
package com.hyphenate.chat;

import com.hyphenate.chat.adapter.EMAGroup;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.List;

public class EMGroupManager {

    public enum EMGroupStyle {
        EMGroupStylePublicJoinNeedApproval
    }

    public static class EMGroupOptions {
        public int maxUsers = 200;
        public EMGroupStyle style;
    }

    private final EMClient client;

    EMGroupManager(EMClient client) {
        this.client = client;
    }

    /**
     * Creates a group owned by the current user with the given members. (The reason is the text of
     * the invitation the real service sends to the members; nobody is notified here.)
     */
    public EMGroup createGroup(String groupName, String desc, String[] allMembers, String reason,
                               EMGroupOptions option) throws HyphenateException {
        String user = client.requireUser();
        int maxUsers = option == null ? 200 : option.maxUsers;
        if (allMembers != null && allMembers.length + 1 > maxUsers) {
            throw new HyphenateException("群成员超过上限");
        }
        return new EMGroup(client.server.createGroup(user, groupName, desc, allMembers, option));
    }

    /** Lets username join the group whose application the current user accepts. */
    public void acceptApplication(String username, String groupId) throws HyphenateException {
        client.requireUser();
        EMAGroup group = client.server.group(groupId);
        if (group == null) {
            throw new HyphenateException("群组不存在");
        }
        if (!group.addMember(username)) {
            throw new HyphenateException("群成员超过上限");
        }
    }

    /** The groups are always in memory here, so there is nothing to load. */
    public void loadAllGroups() {
    }

    /** The groups the current user belongs to; empty when nobody is logged in. */
    public List<EMGroup> getAllGroups() {
        List<EMGroup> list = new ArrayList<EMGroup>();
        String user = client.getCurrentUser();
        if (user != null) {
            for (EMAGroup group : client.server.groupsOf(user)) {
                list.add(new EMGroup(group));
            }
        }
        return list;
    }

    /** The group, or null when there is no group with that id. */
    public EMGroup getGroup(String groupId) {
        EMAGroup group = client.server.group(groupId);
        return group == null ? null : new EMGroup(group);
    }
}
