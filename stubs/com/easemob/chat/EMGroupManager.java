package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the EaseMob 2.x group manager (not served by any registry). The chat cloud's
 * groups are kept in memory on this machine; the school platform (the local server) registers its
 * class groups with {@link #registerGroup}. Calls act as the signed-in user, answer at once on the
 * caller's thread, and refuse with EaseMobException what the cloud refuses: a group that does not
 * exist, a user who is not in it, and owner-only changes made by others.
 */
public class EMGroupManager {

    private static final EMGroupManager INSTANCE = new EMGroupManager();
    /** every group of the chat cloud, by id */
    private final Map<String, EMGroup> cloud = new LinkedHashMap<>();

    public static EMGroupManager getInstance() {
        return INSTANCE;
    }

    /** The platform creates a group with its members in the chat cloud, or replaces it. */
    public synchronized void registerGroup(String groupId, String name, String owner, List<String> members) {
        EMGroup group = new EMGroup(groupId, name, owner);
        if (!members.contains(owner)) {
            group.members.add(owner);
        }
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

    /** The group as the cloud has it now; the signed-in user must be in it. */
    public synchronized EMGroup getGroupFromServer(String groupId) throws EaseMobException {
        return joined(groupId);
    }

    /** Keeps the group fetched from the cloud as the local copy. */
    public synchronized void createOrUpdateLocalGroup(EMGroup group) {
        cloud.put(group.getGroupId(), group);
    }

    /** The owner adds users at once. */
    public synchronized void addUsersToGroup(String groupId, String[] users) throws EaseMobException {
        EMGroup group = owned(groupId);
        addAll(group, users);
    }

    /** A member invites users; the class groups take invited users in. */
    public synchronized void inviteUser(String groupId, String[] users, String reason) throws EaseMobException {
        addAll(joined(groupId), users);
    }

    /** The owner removes a member; the owner can't be removed. */
    public synchronized void removeUserFromGroup(String groupId, String user) throws EaseMobException {
        EMGroup group = owned(groupId);
        if (user.equals(group.getOwner()) || !group.members.remove(user)) {
            throw new EaseMobException("user not removable: " + user);
        }
        group.blockedBy.remove(user);
    }

    public synchronized void changeGroupName(String groupId, String name) throws EaseMobException {
        owned(groupId).setName(name);
    }

    /** The signed-in member stops getting the group's messages. */
    public synchronized void blockGroupMessage(String groupId) throws EaseMobException {
        EMGroup group = joined(groupId);
        if (EMChatManager.getInstance().getCurrentUser().equals(group.getOwner())) {
            throw new EaseMobException("the owner can't block the group");
        }
        group.blockedBy.add(EMChatManager.getInstance().getCurrentUser());
    }

    public synchronized void unblockGroupMessage(String groupId) throws EaseMobException {
        joined(groupId).blockedBy.remove(EMChatManager.getInstance().getCurrentUser());
    }

    /** The signed-in member leaves; the owner has to dissolve the group instead. */
    public synchronized void exitFromGroup(String groupId) throws EaseMobException {
        EMGroup group = joined(groupId);
        String user = EMChatManager.getInstance().getCurrentUser();
        if (user.equals(group.getOwner())) {
            throw new EaseMobException("the owner can't leave the group");
        }
        group.members.remove(user);
        group.blockedBy.remove(user);
    }

    /** The owner dissolves the group. */
    public synchronized void exitAndDeleteGroup(String groupId) throws EaseMobException {
        owned(groupId);
        cloud.remove(groupId);
    }

    private EMGroup joined(String groupId) throws EaseMobException {
        EMGroup group = cloud.get(groupId);
        if (group == null || !group.members.contains(EMChatManager.getInstance().getCurrentUser())) {
            throw new EaseMobException("not a member of group " + groupId);
        }
        return group;
    }

    private EMGroup owned(String groupId) throws EaseMobException {
        EMGroup group = joined(groupId);
        if (!group.getOwner().equals(EMChatManager.getInstance().getCurrentUser())) {
            throw new EaseMobException("only the owner may do this in group " + groupId);
        }
        return group;
    }

    private static void addAll(EMGroup group, String[] users) {
        for (String user : Arrays.asList(users)) {
            if (!group.members.contains(user)) {
                group.members.add(user);
            }
        }
    }
}
