/*
 * Applies a batch of server group events to locally cached group state, then turns the events into
 * conversation messages and change events. prepareEvents runs through the events in timestamp
 * order. It updates the member map, announcement map and owner, and it sets the flags that say
 * whether the current user was removed, involved or is still in the group. handleEvents relies on
 * that state. It first makes sure the names of everyone involved are cached. It then either saves
 * the updated state or fetches fresh group info. Finally it sorts the events into conversation
 * messages and change events and posts them on the event bus.
 */
package cn.zensaro.biz.sync.event.handler;

import cn.zensaro.biz.CurrentUser;
import cn.zensaro.biz.conversation.GroupInfoStore;
import cn.zensaro.biz.conversation.GroupSettings;
import cn.zensaro.biz.event.handler2.GroupAnnouncementHandler;
import cn.zensaro.biz.event.handler2.GroupBlackListParser;
import cn.zensaro.biz.group.GroupAnnouncementImpl;
import cn.zensaro.biz.group.GroupEventNotification;
import cn.zensaro.biz.group.GroupMemberInfoImpl;
import cn.zensaro.biz.group.JmConversation;
import cn.zensaro.biz.httptask.task.GetGroupInfoTask;
import cn.zensaro.biz.httptask.task.JsonModels;
import cn.zensaro.biz.sync.proto.MessageProto.GroupEventPacket;
import cn.zensaro.biz.manager.ConversationManager;
import cn.zensaro.biz.manager.GroupCache;
import cn.zensaro.biz.manager.MemberCache;
import cn.zensaro.biz.util.ApiHelper;
import cn.zensaro.biz.util.CacheCallbacks;
import cn.zensaro.biz.util.StringUtils;
import cn.zensaro.common.event.EventBus2;
import cn.zensaro.common.log.Logger;
import cn.zensaro.util.JsonUtils;
import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.GetGroupInfoCallback;
import cn.jpush.im.android.api.content.EventNotificationContent;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.event.GroupAnnouncementChangedEvent;
import cn.jpush.im.android.api.event.GroupApprovedNotificationEvent;
import cn.jpush.im.android.api.event.GroupBlackListChangedEvent;
import cn.jpush.im.android.api.event.GroupMemNicknameChangedEvent;
import cn.jpush.im.android.api.event.OfflineMessageEvent;
import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.GroupMemberInfo;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.api.BasicCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class GroupEventHandler extends BaseSyncTask {
    /**
     * Shared table of strings built once by the static block below; its entries are used as log
     * prefixes, a settings key and fixed message arguments.
     */
    private static final String[] strings;
    static {
        // XOR-decodes the string table
        String[] encoded = {"", "", "", "", "", "", "", "", "", "", ""};
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] c0 = encoded[index].toCharArray();
            for (int i = 0; i < c0.length; i++) {
                char n;
                // The XOR key cycles through five values by character position, so positions 0 and
                // 5 share a key, as do 1 and 6.
                switch (i % 5) {
                case 0:
                    n = 29;
                    break;
                case 1:
                    n = 39;
                    break;
                case 2:
                    n = 102;
                    break;
                case 3:
                    n = 68;
                    break;
                default:
                    n = 10;
                }
                c0[i] = (char) (c0[i] ^ n);
            }
            // Interning makes identical decoded entries share one String instance.
            decoded[index] = new String(c0).intern();
        }
        strings = decoded;
    }

    private static final String logTag = GroupEventHandler.class.getSimpleName();
    /**
     * Member map for the group loaded from GroupInfoStore and edited in place by prepareEvents; it
     * stays null when the store returns none, and every use checks for that.
     */
    private Map<Long, GroupMemberInfoImpl> groupMembers;
    /**
     * New owner id seen in this batch; 0 means no owner change was recorded, so owner flags are
     * left alone.
     */
    private long ownerId = 0;
    /**
     * Ids added by events in this batch minus ids removed later; only used to decide whether the
     * current user ended up in the group.
     */
    private final Set<Long> memberIds = new LinkedHashSet<Long>();
    /**
     * Every member and nonzero operator id in the batch; their names are fetched before dispatch
     * so notification text can include them.
     */
    private final Set<Long> involvedIds = new LinkedHashSet<Long>();
    /**
     * Announcements for the group keyed by announcement id, seeded from GroupCache and edited by
     * events 86 to 88.
     */
    private Map<Integer, GroupAnnouncementImpl> announcements = new HashMap<Integer, GroupAnnouncementImpl>();
    /**
     * Set by any type 12 event, which leads to a background group info fetch.
     */
    private boolean needsInfoRefresh = false;
    /**
     * True only when the last event by timestamp is type 9 and lists the current user; it stops a
     * new conversation from being created for this batch.
     */
    private boolean selfRemoved = false;
    /**
     * True once any event lists the current user or dissolves the group; with a nonzero
     * notification setting, it decides whether messages are shown.
     */
    private boolean selfInvolved = false;

    /**
     * Builds an announcement from the JSON event content and stamps it with the group id, which
     * the content itself does not supply here.
     */
    private static GroupAnnouncementImpl parseAnnouncement(long groupId, String content) {
        GroupAnnouncementImpl announcement = JsonUtils.fromJsonString(content, GroupAnnouncementImpl.class);
        announcement.setGroupID(groupId);
        return announcement;
    }

    /**
     * Replays the batch against cached state. It reads the group id from the first event, so the
     * list must not be empty and every event is taken to belong to that group.
     */
    @Override
    protected final void prepareEvents(String host, List<GroupEventPacket> events, int eventCount) {
        long uid = CurrentUser.getUid();
        // The TreeMap orders events by timestamp, e.g. 300, 100, 200 are replayed as 100, 200,
        // 300. Two events with the same timestamp keep only the later one in the list.
        TreeMap<Long, GroupEventPacket> sortedEvents = new TreeMap<Long, GroupEventPacket>();
        for (GroupEventPacket event : events) {
            sortedEvents.put(event.getTimestamp(), event);
        }

        int i = 0;
        long groupID = events.get(0).getGroupId();
        groupMembers = GroupInfoStore.getGroupMembers(groupID);
        for (GroupAnnouncementImpl announcement : GroupCache.getInstance().loadAnnouncements(groupID)) {
            announcements.put(announcement.getAnnounceID(), announcement);
        }

        for (GroupEventPacket event : sortedEvents.values()) {
            Logger.debug(logTag, strings[10] + event.getMsgId() + strings[6] + event.getTimestamp() + strings[9] + event.getEventType() + strings[8] + event.getMemberIds());

            i++;
            // The counter reaches the map size only on the last sorted event, so selfRemoved
            // reflects the final event alone.
            if (i == sortedEvents.size()) {
                selfRemoved = event.getEventType() == 9 && event.getMemberIds().contains(CurrentUser.getUid());
            }

            List<Long> tmp = event.getMemberIds();
            involvedIds.addAll(tmp);
            if (event.getOperatorId() != 0) {
                involvedIds.add(event.getOperatorId());
            }

            if (!selfInvolved && (tmp.contains(CurrentUser.getUid()) || isGroupDissolved(event))) {
                selfInvolved = true;
            }

            switch (event.getEventType()) {
            case 9:
            case 11:
                // When the group is dissolved or the current user is among those leaving, the
                // whole cached member list and announcement set are dropped rather than edited.
                if (isGroupDissolved(event) || tmp.contains(CurrentUser.getUid())) {
                    if (null != groupMembers) {
                        groupMembers.clear();
                    }
                    announcements.clear();

                    // Only dissolution also clears the inherited selfInGroup flag and the added-id
                    // set; the current user leaving does not touch selfInGroup.
                    if (isGroupDissolved(event)) {
                        selfInGroup = false;
                        memberIds.clear();
                    }
                } else {
                    if (null != groupMembers) {
                        groupMembers.keySet().removeAll(tmp);
                    }
                }

                memberIds.removeAll(tmp);
                // Types 9 and 11 both read a possible new owner from the content, so an owner who
                // leaves can hand over ownership in the same event.
                ownerId = StringUtils.parseNewOwner(event.getContent().toStringUtf8());

                break;
            case 10:
                memberIds.addAll(tmp);
                // New members are only added to a non-empty map, so a null or empty list is not
                // turned into one holding just the newcomers. The join time is the timestamp
                // divided by 1000, e.g. 12345 becomes 12.
                if (null != groupMembers && !groupMembers.isEmpty()) {
                    for (long memberID : tmp) {
                        groupMembers.put(memberID, new GroupMemberInfoImpl(memberID, event.getTimestamp() / 1000));
                    }
                }

                break;
            case 82:
                // The new owner is the first listed member; an empty list gives 0, which means no
                // owner change.
                ownerId = tmp.isEmpty() ? 0 : tmp.get(0);
                break;
            case 12:
                needsInfoRefresh = true;
                break;
            case 85:
                String nicknameChanged = StringUtils.parseNickname(event.getContent().toStringUtf8());
                // Only the first listed member gets the new nickname, and only if that member is
                // already in the map.
                long userID = tmp.isEmpty() ? 0 : tmp.get(0);
                if (null != groupMembers && groupMembers.containsKey(userID)) {
                    groupMembers.get(userID).setNickname(nicknameChanged);
                }
                break;
            case 86:
                GroupAnnouncementImpl announcement = parseAnnouncement(groupID, event.getContent().toStringUtf8());
                announcement.setPublisher(event.getOperatorId());

                // A published announcement replaces the entry under the version parsed from the
                // content and is then stored under its own id. When the cache is empty nothing is
                // added, so a partial set is not built.
                if (!announcements.isEmpty()) {
                    announcements.remove(GroupAnnouncementHandler.parseVersion(event.getContent().toStringUtf8()));
                    announcements.put(announcement.getAnnounceID(), announcement);
                }
                break;
            case 87:
                announcement = parseAnnouncement(groupID, event.getContent().toStringUtf8());
                announcements.remove(announcement.getAnnounceID());
                break;
            case 88:
                announcement = parseAnnouncement(groupID, event.getContent().toStringUtf8());
                // Setting or clearing the top flag only copies the top flag and top time onto an
                // announcement that is already cached; unknown ids are ignored.
                final GroupAnnouncementImpl oldAnnouncement = announcements.get(announcement.getAnnounceID());
                if (oldAnnouncement != null) {
                    oldAnnouncement.setTop(announcement.isTop());
                    oldAnnouncement.setTopTime(announcement.getTopTime());
                }
                break;
            case 65:
                Boolean keepSilence = null;
                // Flag 1 mutes and flag 2 unmutes the listed members; any other flag leaves
                // keepSilence null and changes nothing.
                if (event.getFlag() == 1) {
                    keepSilence = true;
                } else if (event.getFlag() == 2) {
                    keepSilence = false;
                }

                if (null != keepSilence) {
                    for (long memberID : tmp) {
                        if (null != groupMembers && groupMembers.containsKey(memberID)) {
                            groupMembers.get(memberID).setKeepSilence(keepSilence);
                        }
                    }
                }
                break;
            case 80:
                Integer flag = null;
                // Flag 1 makes the listed members keepers and flag 2 makes them ordinary members;
                // other flags are ignored.
                if (event.getFlag() == 1) {
                    flag = GroupMemberInfo.Type.group_keeper.getValue();
                } else if (event.getFlag() == 2) {
                    flag = GroupMemberInfo.Type.group_member.getValue();
                }
                if (null != flag) {
                    for (long memberID : tmp) {
                        if (null != groupMembers && groupMembers.containsKey(memberID)) {
                            groupMembers.get(memberID).setFlag(flag);
                        }
                    }
                }
                break;
            default:
                break;
            }
        }

        // Ending up in the added-id set marks the user as in the group, which later makes
        // dispatchWithInfo fetch the group info.
        if (memberIds.contains(uid)) {
            selfInGroup = true;
        }

        Logger.debug(logTag, strings[7] + selfInGroup);
    }

    /**
     * Needs the state prepareEvents left behind. If anyone is involved, their names are fetched
     * first; if that fetch fails, nothing is dispatched and the callback gets the failure status
     * and description.
     */
    @Override
    protected final void handleEvents(final List<GroupEventPacket> events, final BasicCallback callback) {
        final long groupID = events.get(0).getGroupId();

        if (involvedIds.isEmpty()) {
            // With no involved ids there are no names to fetch, so dispatch goes ahead at once.
            dispatchWithInfo(groupID, events, selfInGroup, callback);
            return;
        }

        CacheCallbacks.fetchUserNames(involvedIds, new CacheCallbacks.UserNameCallback() {
            @Override
            public void gotResult(int status, String desc, List<String> users) {
                if (status == 0) {
                    dispatchWithInfo(groupID, events, selfInGroup, callback);
                    return;
                }

                ApiHelper.dispatchCallback(callback, status, desc);
            }
        });
    }

    /**
     * A type 9 event with operator 0 means the group was dissolved; with a nonzero operator it is
     * an ordinary member exit.
     */
    private static boolean isGroupDissolved(GroupEventPacket event) {
        return event.getEventType() == 9 && event.getOperatorId() == 0L;
    }

    /**
     * infoNeeded is the selfInGroup flag. When it is false, the locally rebuilt state is saved and
     * the callback gets status 0 straight away. When it is true, group info is fetched, and the
     * local member map and announcements are not written in that branch.
     */
    private void dispatchWithInfo(final long groupID, final List<GroupEventPacket> events, boolean infoNeeded, final BasicCallback callback) {
        if (!infoNeeded) {
            if (needsInfoRefresh) {
                // The refresh runs with a null callback, so it does not delay dispatch or the
                // callback.
                new GetGroupInfoTask(groupID, null, false).execute();
            }

            if (groupMembers != null) {
                // Cached members are saved only while the current user is still in the map;
                // otherwise the cached member list is replaced with null.
                if (groupMembers.containsKey(CurrentUser.getUid())) {
                    if (ownerId != 0) {
                        // The old owner is demoted before the new one is promoted, so if both ids
                        // are the same that member ends up as owner.
                        long oldOwnerId = GroupInfoStore.getOwnerId(groupID);
                        GroupMemberInfoImpl member = groupMembers.get(oldOwnerId);
                        if (member != null) {
                            member.setFlag(GroupMemberInfo.Type.group_member.getValue());
                        }

                        member = groupMembers.get(ownerId);
                        if (member != null) {
                            member.setFlag(GroupMemberInfo.Type.group_owner.getValue());
                        }
                    }

                    GroupCache.getInstance().replaceMembers(groupID, groupMembers);
                } else {
                    GroupCache.getInstance().replaceMembers(groupID, (Map<Long, GroupMemberInfoImpl>) null);
                }
            }

            GroupCache.getInstance().saveAnnouncements(groupID, announcements.values());

            MemberCache.getInstance().addMembers(groupID, events);

            splitAndDispatch(groupID, events);

            ApiHelper.dispatchCallback(callback, 0, strings[0]);
            return;
        }

        new GetGroupInfoTask(groupID, new GetGroupInfoCallback(false) {
            @Override
            public void gotResult(int status, String desc, GroupInfo groupInfo) {
                if (status == 0) {
                    // On a failed fetch no messages or change events are posted, but the callback
                    // still gets the status.
                    MemberCache.getInstance().addMembers(groupID, events);

                    splitAndDispatch(groupID, events);
                }

                ApiHelper.dispatchCallback(callback, status, desc);
            }
        }, false, true, true, false).execute();
    }

    /**
     * Splits the original, unsorted event list into conversation messages and change events.
     * Messages are dispatched before change events.
     */
    private void splitAndDispatch(long groupID, List<GroupEventPacket> events) {
        List<GroupEventPacket> messages = new ArrayList<GroupEventPacket>();
        List<GroupEventPacket> notifications = new ArrayList<GroupEventPacket>();

        for (GroupEventPacket event : events) {
            // Announcement, nickname, blacklist and max member count changes are posted as change events;
            // everything else becomes a notification message in the conversation.
            boolean isChangeEvent = (event.getEventType() == 86 || event.getEventType() == 87 || event.getEventType() == 88);
            if (!isChangeEvent) {
                boolean infoUpdated = false;
                // A type 12 event counts as a change event only when its parsed update type is a
                // maximum member count change; other info updates stay messages.
                if (event.getEventType() == 12) {
                    JsonModels.UpdateEntity updateEntity = StringUtils.parseUpdateEntity(event.getContent().toStringUtf8());
                    if (updateEntity != null) {
                        infoUpdated = updateEntity.type == JsonModels.UpdateEntity.Type.group_max_member_count_changed.getValue();
                    }
                }

                isChangeEvent |= infoUpdated;
                // Nickname changes (85) and blacklist changes (89) are also routed as change
                // events.
                isChangeEvent |= event.getEventType() == 85;
                isChangeEvent |= event.getEventType() == 89;
            }

            if (isChangeEvent) {
                notifications.add(event);
            } else {
                messages.add(event);
            }
        }

        dispatchMessages(groupID, messages);
        dispatchNotifications(groupID, notifications);
    }

    /**
     * Turns membership and info events into notification messages in the group conversation and
     * posts them together as one OfflineMessageEvent. A conversation it creates is deleted again
     * if no message results.
     */
    private void dispatchMessages(long groupID, List<GroupEventPacket> events) {
        if (events.isEmpty()) {
            return;
        }

        JmConversation conversation = ConversationManager.getInstance().getGroupConversation(groupID);
        boolean conversationCreated = conversation == null;

        // A nonzero value of this group setting limits messages to events that involve the current
        // user or dissolve the group.
        int notificationFlag = GroupSettings.getIntSetting(groupID, strings[4]);
        // No conversation is created when the user was removed last, or when the setting filters
        // out everything because the user was never involved.
        if (conversation == null && (selfRemoved || (notificationFlag != 0 && !selfInvolved))) {
            return;
        }

        if (conversation == null) {
            conversation = ConversationManager.getInstance().createConversation(ConversationType.group, String.valueOf(groupID), "", null, 0L);
        }

        if (conversation == null || (notificationFlag != 0 && !selfInvolved)) {
            return;
        }

        List<Message> messages = new ArrayList<Message>();
        Set<Long> currentMembers = GroupInfoStore.getMemberIds(groupID);

        for (GroupEventPacket event : events) {
            // Nonzero member ids without a cached name are dropped, and id 0 is kept without a
            // name. For example, ids [5, 0, 7] with no name for 7 give ids [5, 0] and the name of
            // 5 only.
            List<Long> infoChangedMemberIds = new ArrayList<Long>(event.getMemberIds());
            List<String> infoChangedMemberIdStrings = new ArrayList<String>();

            Iterator<Long> memberIterator = infoChangedMemberIds.iterator();
            while (memberIterator.hasNext()) {
                long infoChangedMemberId = memberIterator.next();
                if ( 0 != infoChangedMemberId) {
                    if (null == CacheCallbacks.getUserName(infoChangedMemberId)) {
                        memberIterator.remove();
                        continue;
                    } else {
                        infoChangedMemberIdStrings.add(CacheCallbacks.getUserName(infoChangedMemberId));
                    }
                }
            }

            // An event produces a message only if it is an info update, a type 9 event, or still
            // has at least one member left after the name filter.
            if (12 == event.getEventType() || !infoChangedMemberIds.isEmpty() || 9 == event.getEventType()) {
                // This applies the same per-event filter as the conversation check above: with the
                // setting nonzero, an event must list the current user or be a dissolution.
                if (notificationFlag == 0 || event.getMemberIds().contains(CurrentUser.getUid()) || isGroupDissolved(event)) {
                    GroupEventNotification gen = null;

                    switch (event.getEventType()) {
                    case 65:
                        EventNotificationContent.EventNotificationType type = null;
                        if (event.getFlag() == 1) {
                            type = EventNotificationContent.EventNotificationType.group_member_keep_silence;
                        } else if (event.getFlag() == 2) {
                            type = EventNotificationContent.EventNotificationType.group_member_keep_silence_cancel;
                        }

                        gen = GroupEventNotification.create(groupID, event.getOperatorId(), type, infoChangedMemberIds, infoChangedMemberIdStrings, null);
                        break;
                    case 10:
                        // Member additions also go through the approval notification processing,
                        // and the event's custom payload is attached to the message.
                        GroupApprovedNotificationEvent.processAndSendGroupApprovedEvent(event);
                        gen = GroupEventNotification.create(groupID, event.getOperatorId(), EventNotificationContent.EventNotificationType.group_member_added, infoChangedMemberIds, infoChangedMemberIdStrings, currentMembers);
                        if (null != gen) {
                            gen.setCustom(event.getCustom().toStringUtf8());
                        }

                        break;
                    case 11:
                        gen = GroupEventNotification.create(groupID, event.getOperatorId(),
                                EventNotificationContent.EventNotificationType.group_member_removed,
                                infoChangedMemberIds, infoChangedMemberIdStrings, null);
                        break;
                    case 80:
                        EventNotificationContent.EventNotificationType keeperType = null;
                        if (event.getFlag() == 1) {
                            keeperType = EventNotificationContent.EventNotificationType.group_keeper_added;
                        } else if (event.getFlag() == 2) {
                            keeperType = EventNotificationContent.EventNotificationType.group_keeper_removed;
                        }

                        if (null == keeperType) {
                            Logger.debug(logTag, strings[3]);
                            gen = null;
                        } else {
                            gen = GroupEventNotification.create(groupID, event.getOperatorId(), keeperType, infoChangedMemberIds, infoChangedMemberIdStrings, null);
                        }

                        break;
                    case 82:
                        gen = GroupEventNotification.create(groupID, event.getOperatorId(), EventNotificationContent.EventNotificationType.group_owner_changed, infoChangedMemberIds, infoChangedMemberIdStrings, null);
                        break;
                    case 9:
                        // A dissolution notice carries no member lists; a type 9 event with an
                        // operator is shown as a member exit.
                        if (event.getOperatorId() == 0) {
                            gen = new GroupEventNotification(groupID, event.getOperatorId(),
                                    EventNotificationContent.EventNotificationType.group_dissolved, null, null, true, null);
                        } else {
                            gen = GroupEventNotification.create(groupID, event.getOperatorId(),
                                    EventNotificationContent.EventNotificationType.group_member_exit,
                                    infoChangedMemberIds, infoChangedMemberIdStrings, null);
                        }

                        break;
                    case 12:
                        EventNotificationContent.EventNotificationType infoType = EventNotificationContent.EventNotificationType.group_info_updated;
                        // This defaults to a generic info update with an empty result; a parsed
                        // type change or maximum member count change picks a more specific
                        // notification type.
                        String result = "";
                        JsonModels.UpdateEntity updateEntity = StringUtils.parseUpdateEntity(event.getContent().toStringUtf8());
                        if (updateEntity != null) {
                            result = updateEntity.result;
                            JsonModels.UpdateEntity.Type type2 = JsonModels.UpdateEntity.Type.getTypeFromValue(updateEntity.type);
                            if (type2 != null) {
                                switch (type2) {
                                case group_type_changed:
                                    infoType = EventNotificationContent.EventNotificationType.group_type_changed;
                                    break;
                                case group_max_member_count_changed:
                                    infoType = EventNotificationContent.EventNotificationType.group_max_member_count_changed;
                                default:
                                    break;
                                }
                            }
                        }
                        gen = new GroupEventNotification(groupID, event.getOperatorId(), infoType, false, result);
                        break;
                    default:
                        Logger.warn(logTag, strings[1] + event.getEventType());
                    }

                    if (gen != null) {
                        // Events that produce no notification, or that receiveMessage returns null
                        // for, are skipped without stopping the batch.
                        Message message = conversation.receiveMessage(gen, "", strings[2], "", event.getTimestamp(), event.getMsgId(), "");
                        if (message != null) {
                            messages.add(message);
                        }
                    }
                }
            } else {
                Logger.debug(logTag, strings[5] + event.getEventType());
            }
        }

        if (messages.isEmpty()) {
            // A conversation created only for this batch is removed when no message was added to
            // it.
            if (conversationCreated) {
                JMessageClient.deleteGroupConversation(groupID);
            }

            return;
        }

        OfflineMessageEvent offlineMessageEvent = new OfflineMessageEvent(conversation, messages);
        EventBus2.getInstance().post(offlineMessageEvent);
    }

    /**
     * Groups change events by kind and posts at most one event per kind, in this order: nicknames,
     * announcements, blacklist. Each carries every change of that kind in list order.
     */
    private static void dispatchNotifications(long groupID, List<GroupEventPacket> events) {
        if (events.isEmpty()) {
            return;
        }

        List<GroupMemNicknameChangedEvent.ChangeEntity> nicknames = new ArrayList<GroupMemNicknameChangedEvent.ChangeEntity>();
        List<GroupAnnouncementChangedEvent.ChangeEntity> announcements = new ArrayList<GroupAnnouncementChangedEvent.ChangeEntity>();
        List<GroupBlackListChangedEvent.ChangeEntity> blackList = new ArrayList<GroupBlackListChangedEvent.ChangeEntity>();

        for (GroupEventPacket event : events) {
            switch (event.getEventType()) {
            case 85:
                String newNickname = StringUtils.parseNickname(event.getContent().toStringUtf8());
                GroupMemNicknameChangedEvent.ChangeEntity entity = new GroupMemNicknameChangedEvent.ChangeEntity(event.getOperatorId(), event.getMemberIds(), newNickname, event.getTimestamp());
                nicknames.add(entity);
                break;
            case 86:
                GroupAnnouncementImpl announcement = parseAnnouncement(groupID, event.getContent().toStringUtf8());
                announcement.setPublisher(event.getOperatorId());
                GroupAnnouncementChangedEvent.ChangeEntity changeEntity = new GroupAnnouncementChangedEvent.ChangeEntity(event.getOperatorId(), GroupAnnouncementChangedEvent.ChangeEntity.Type.publish_group_annoucement, announcement, event.getTimestamp());
                announcements.add(changeEntity);
                break;
            case 87:
                announcement = parseAnnouncement(groupID, event.getContent().toStringUtf8());
                changeEntity = new GroupAnnouncementChangedEvent.ChangeEntity(event.getOperatorId(), GroupAnnouncementChangedEvent.ChangeEntity.Type.delete_group_announcement, announcement, event.getTimestamp());
                announcements.add(changeEntity);
                break;
            case 88:
                announcement = parseAnnouncement(groupID, event.getContent().toStringUtf8());
                changeEntity = new GroupAnnouncementChangedEvent.ChangeEntity(event.getOperatorId(), GroupAnnouncementChangedEvent.ChangeEntity.Type.set_top_announcement, announcement, event.getTimestamp());
                announcements.add(changeEntity);
                break;
            case 89:
                // A blacklist event the parser cannot turn into an entity is dropped.
                GroupBlackListChangedEvent.ChangeEntity blacklistEntity = GroupBlackListParser.parse(event);
                if (null != blacklistEntity) {
                    blackList.add(blacklistEntity);
                }

                break;
            default:
                Logger.warn(logTag, strings[1] + event.getEventType());
                break;
            }
        }

        if (!nicknames.isEmpty()) {
            GroupMemNicknameChangedEvent nicknameChangedEvent = new GroupMemNicknameChangedEvent(groupID, nicknames);
            EventBus2.getInstance().post(nicknameChangedEvent);
        }

        if (!announcements.isEmpty()) {
            GroupAnnouncementChangedEvent announcementChangedEvent = new GroupAnnouncementChangedEvent(groupID, announcements);
            EventBus2.getInstance().post(announcementChangedEvent);
        }

        if (!blackList.isEmpty()) {
            GroupBlackListChangedEvent blackListChangedEvent = new GroupBlackListChangedEvent(groupID, blackList);
            EventBus2.getInstance().post(blackListChangedEvent);
        }
    }

}
