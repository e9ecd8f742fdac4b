package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for an EaseMob group (not served by any registry).
 */
public class EMGroup {

    private final String groupId;
    private String name;
    private final String owner;
    final List<String> members = new ArrayList<>();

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
}
