/*
 * Stand-in for the Hyphenate (Easemob) chat SDK's EMGroup: the app's view of a group kept by the
 * in-memory chat server (see ChatServer).
 */
package com.hyphenate.chat;

import com.hyphenate.chat.adapter.EMAGroup;

import java.util.List;

public class EMGroup {

    private final EMAGroup group;

    public EMGroup(EMAGroup group) {
        this.group = group;
    }

    public String getGroupId() {
        return group.groupId();
    }

    public String getGroupName() {
        return group.groupName();
    }

    public String getOwner() {
        return group.owner();
    }

    /** A copy of the member list, owner included. */
    public List<String> getMembers() {
        return group.members();
    }
}
