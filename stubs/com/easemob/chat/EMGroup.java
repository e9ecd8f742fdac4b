package com.easemob.chat;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for an EaseMob group (not served by any registry): its name, owner and members (the
 * owner among them, as the cloud lists them), and the members who blocked its messages.
 */
public class EMGroup {

    private final String groupId;
    private String name;
    private final String owner;
    final List<String> members = new ArrayList<>();
    final Set<String> blockedBy = new HashSet<>();

    public EMGroup(String groupId, String name, String owner) {
        this.groupId = groupId;
        this.name = name;
        this.owner = owner;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getName() {
        return name;
    }

    void setName(String name) {
        this.name = name;
    }

    public String getOwner() {
        return owner;
    }

    public synchronized List<String> getMembers() {
        return new ArrayList<>(members);
    }

    /** Everyone in the group, owner included. */
    public synchronized int getAffiliationsCount() {
        return members.size();
    }

    /** Whether the signed-in user blocked this group's messages. */
    public synchronized boolean isMsgBlocked() {
        return blockedBy.contains(EMChatManager.getInstance().getCurrentUser());
    }
}
