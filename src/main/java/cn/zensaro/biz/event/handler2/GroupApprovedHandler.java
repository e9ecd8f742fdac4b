/*
 * Handles a "members approved into group" event by updating the group's member data and adding a
 * member-added notice to the group conversation. handleEvent first runs the library's own
 * approved-event processing, then calls dispatchGroupEvent with the packet's fields.
 * dispatchGroupEvent works out the full member set in one of three ways: from a server fetch when
 * the current user is among the new members, by merging into the cached group when the cache is
 * fresh, or from a server fetch when the cache needs a refresh. Each way ends in sendGroupEvent,
 * which builds the notice and posts it only when the group's setting value is 0.
 */
package cn.zensaro.biz.event.handler2;

import cn.zensaro.biz.CurrentUser;
import cn.zensaro.biz.conversation.GroupSettings;
import cn.zensaro.biz.group.ChatGroup;
import cn.zensaro.biz.group.GroupEventNotification;
import cn.zensaro.biz.group.GroupMemberInfoImpl;
import cn.zensaro.biz.group.JmConversation;
import cn.zensaro.biz.httptask.task.GetGroupInfoTask;
import cn.zensaro.biz.im.proto.MessageProto.GroupEventPacket;
import cn.zensaro.biz.manager.ConversationManager;
import cn.zensaro.biz.manager.GroupCache;
import cn.zensaro.biz.notification.MessageNotifier;
import cn.zensaro.log.Logger2;
import cn.jpush.im.android.api.callback.GetGroupInfoCallback;
import cn.jpush.im.android.api.content.EventNotificationContent;
import cn.jpush.im.android.api.event.GroupApprovedNotificationEvent;
import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.Message;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GroupApprovedHandler extends GroupEventHandler {

    // strings are stored xor-masked with a repeating five-value key
    private static final int[] MASK = {27, 64, 12, 65, 18};

    private static final String[] strings = {
            unmask("", MASK),
            unmask("", MASK),
            unmask("", MASK),
            unmask("", MASK),
    };

    private static final String TAG = GroupApprovedHandler.class.getSimpleName();

    public GroupApprovedHandler(GroupEventPacket proto) {
        super(proto);
    }

    private static String unmask(String masked, int[] key) {
        char[] chars = masked.toCharArray();
        int i = 0;
        do {
            chars[i] = (char) (key[i % 5] ^ chars[i]);
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

    @Override
    protected final void handleEvent(List<String> userNames) {
        // Runs before the member bookkeeping below, so the library-level event handling does not
        // wait on the group info fetch.
        GroupApprovedNotificationEvent
                .processAndSendGroupApprovedEvent(packet);

        // The packet's extra bytes are decoded as UTF-8 and passed on as the notice's custom
        // content.
        dispatchGroupEvent(packet.getFromUid(), packet.getTargetId(),
                packet.getEventId(), packet.getToUidList(),
                userNames, packet.getCreateTime(), packet.getExtra().toStringUtf8());
    }

    /**
     * Synchronized on this handler, so two calls on the same instance cannot interleave the cache
     * merge in the old-member branch.
     */
    private synchronized void dispatchGroupEvent(final long operatorId, final long groupId,
                                    final long msgId,
                                    final List<Long> newMemberIds, final List<String> newMemberNames,
                                    final long timestamp, final String content) {
        long currentUid = CurrentUser.getUserId();
        // A current user id of 0 never matches this branch, so the decision falls to the
        // cache-refresh check.
        if (0 != currentUid
                && newMemberIds.contains(currentUid)) { // I am new member
            Logger2.debug(TAG, strings[3]);
            new GetGroupInfoTask(groupId, new GetGroupInfoCallback(false) {
                @Override
                public final void gotResult(int status, String message, GroupInfo outGroup) {
                    Set<Long> memberIds;
                    // On a failed fetch the member set is rebuilt from what is known: the cached
                    // ids plus the new ones, or only the new ones when the group is not cached.
                    if (status != 0) {
                        ChatGroup group = GroupCache.getInstance().getGroup(groupId);
                        if (group == null) {
                            memberIds = new HashSet<Long>(newMemberIds);
                        } else {
                            memberIds = group.getMemberIds();
                            memberIds.addAll(newMemberIds);
                            // Replacing the cached members with an empty map drops their
                            // per-member details while keeping the merged id set for the notice.
                            GroupCache.getInstance().replaceMembers(groupId, new HashMap<Long, GroupMemberInfoImpl>());
                        }
                    } else {
                        // On success the returned group must be a ChatGroup, since its member ids
                        // are read through that type.
                        memberIds = ((ChatGroup)outGroup).getMemberIds();
                    }
                    sendGroupEvent(operatorId, groupId, msgId,
                            timestamp, newMemberIds, newMemberNames,
                            memberIds, content);
                }
            }, true, true, true, false).execute();
        } else if (!GroupCache.getInstance().needsRefresh(groupId)) { // I am old member
            Set<Long> memberIds;
            ChatGroup group = GroupCache.getInstance().getGroup(groupId);
            if (group != null) {
                memberIds = group.getMemberIds();
                memberIds.addAll(newMemberIds);
                Map<Long, GroupMemberInfoImpl> memberToAdd
                        = new LinkedHashMap<Long, GroupMemberInfoImpl>();
                for (long id : newMemberIds) {
                    // The packet time is in milliseconds and the member record takes seconds:
                    // 1700000000123 ms is stored as 1700000000.
                    memberToAdd.put(id, new GroupMemberInfoImpl(id, timestamp / 1000));
                }
                GroupCache.getInstance().addMembersMap(groupId, memberToAdd);
            } else {
                // Without a cached group, the notice's member set is only the newcomers.
                memberIds = new HashSet<Long>(newMemberIds);
            }
            sendGroupEvent(operatorId, groupId, msgId,
                    timestamp, newMemberIds, newMemberNames, memberIds, content);
        } else { // cached group needs refresh
            Logger2.debug(TAG, strings[3]);
            new GetGroupInfoTask(groupId, new GetGroupInfoCallback(false) {
                @Override
                public final void gotResult(int status, String message, GroupInfo outGroup) {
                    Set<Long> memberIds;
                    if (status != 0) {
                        ChatGroup group = GroupCache.getInstance().getGroup(groupId);
                        if (group == null) {
                            memberIds = new HashSet<Long>(newMemberIds);
                        } else {
                            memberIds = group.getMemberIds();
                            memberIds.addAll(newMemberIds);
                            GroupCache.getInstance().replaceMembers(groupId, new HashMap<Long, GroupMemberInfoImpl>());
                        }
                    } else {
                        memberIds = ((ChatGroup)outGroup).getMemberIds();
                    }
                    sendGroupEvent(operatorId, groupId, msgId,
                            timestamp, newMemberIds, newMemberNames,
                            memberIds, content);
                }
            }, true, true, true, false).execute();
        }
    }

    private static void sendGroupEvent(long operatorId, long groupId, long msgId,
                                       long timestamp,
                                       final List<Long> newMemberIds,
                                       final List<String> newMemberNames,
                                       final Set<Long> oldMemberIds,
                                       String content) {
        // create may return null, and a null notice stops both the conversation creation and the
        // posting below.
        GroupEventNotification eventContent = GroupEventNotification.create(groupId, operatorId,
                EventNotificationContent.EventNotificationType.group_member_added,
                newMemberIds, newMemberNames, oldMemberIds);
        JmConversation conversation = ConversationManager.getInstance()
                .getGroupConversation(groupId);
        int groupSetting = GroupSettings.getSettingInt(groupId, strings[1]);
        // A missing conversation is created only when the group's setting value is 0; for any
        // other value the event is dropped without a message.
        if (conversation == null
                && (groupSetting == 0)
                && eventContent != null) {
            conversation = ConversationManager.getInstance().getOrCreateGroupConversation(groupId);
        }
        if (conversation != null
                && (groupSetting == 0)
                && eventContent != null) {
            // The custom content is attached only once the notice is known to be delivered.
            eventContent.setCustom(content);
            Message receivedMessage = conversation.receiveMessage(eventContent,
                    "",
                    strings[2],
                    "",
                    timestamp,
                    msgId,
                    "");
            MessageNotifier.getInstance().postMessageEvent(0, strings[0], receivedMessage);
        }
    }
}
