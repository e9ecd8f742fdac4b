package com.easemob.chat;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the EaseMob 2.x group manager (not served by any registry). The chat cloud's
 * groups are kept in memory on this machine; the school platform (the local server) registers its
 * class groups with {@link #registerGroup}.
 */
public class EMGroupManager {

    private static final EMGroupManager INSTANCE = new EMGroupManager();
    /** every group of the chat cloud, by id */
    private final Map<String, EMGroup> cloud = new LinkedHashMap<>();

    public static EMGroupManager getInstance() {
        return INSTANCE;
    }

    /** The platform creates a group with its members in the chat cloud, or updates it. */
    public synchronized void registerGroup(String groupId, String name, String owner, List<String> members) {
        EMGroup group = new EMGroup(groupId, name, owner);
        group.members.addAll(members);
        cloud.put(groupId, group);
    }

    public void loadAllGroups() {
    }

    /** The groups the signed-in user belongs to. */
    public synchronized List<EMGroup> getAllGroups() {
        List<EMGroup> groups = new ArrayList<>();
        String user = EMChatManager.getInstance().getCurrentUser();
        for (EMGroup group : cloud.values()) {
            if (group.getMembers().contains(user)) {
                groups.add(group);
            }
        }
        return groups;
    }

    public synchronized EMGroup getGroup(String groupId) {
        return cloud.get(groupId);
    }
}
