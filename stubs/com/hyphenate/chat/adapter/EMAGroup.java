/*
 * Stand-in for the Hyphenate (Easemob) chat SDK's EMAGroup: here it is the group record kept by the
 * in-memory chat server (see com.hyphenate.chat.ChatServer); EMGroup shows it to the app.
 */
package com.hyphenate.chat.adapter;

import com.hyphenate.chat.EMGroupManager;

import java.util.ArrayList;
import java.util.List;

public class EMAGroup {

    private final String groupId;
    private final String groupName;
    private final String description;
    private final String owner;
    private final int maxUsers;
    private final EMGroupManager.EMGroupStyle style;
    private final List<String> members = new ArrayList<String>();

    public EMAGroup(String groupId, String groupName, String description, String owner, int maxUsers,
                    EMGroupManager.EMGroupStyle style) {
        this.groupId = groupId;
        this.groupName = groupName;
        this.description = description;
        this.owner = owner;
        this.maxUsers = maxUsers;
        this.style = style;
    }

    public String groupId() {
        return groupId;
    }

    public String groupName() {
        return groupName;
    }

    public String description() {
        return description;
    }

    public String owner() {
        return owner;
    }

    public int maxUsers() {
        return maxUsers;
    }

    public EMGroupManager.EMGroupStyle style() {
        return style;
    }

    /** Adds a member once; returns false when the group is already full. */
    public synchronized boolean addMember(String username) {
        if (members.contains(username)) {
            return true;
        }
        if (members.size() >= maxUsers) {
            return false;
        }
        members.add(username);
        return true;
    }

    public synchronized List<String> members() {
        return new ArrayList<String>(members);
    }
}
