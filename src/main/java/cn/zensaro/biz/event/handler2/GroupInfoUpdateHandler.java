/*
 * Applies a group info update event to the local group cache and shows it as a notice in the group
 * conversation. The update is read from the packet's description as JSON. A max member count or
 * group type change is written straight into the cache; an unparsable update, an unknown type, or
 * any other type triggers a full group info fetch instead. Then a group-info-updated notice, or
 * one for the more specific type, is added to the conversation when the group's setting value is 0
 * or the current user is listed among the event's target users.
 */
package cn.zensaro.biz.event.handler2;

import android.content.ContentValues;

import cn.zensaro.biz.CurrentUser;
import cn.zensaro.biz.conversation.GroupSettings;
import cn.zensaro.biz.group.GroupEventNotification;
import cn.zensaro.biz.group.JmConversation;
import cn.zensaro.biz.httptask.task.GetGroupInfoTask;
import cn.zensaro.biz.httptask.task.JsonModels;
import cn.zensaro.biz.im.proto.MessageProto.GroupEventPacket;
import cn.zensaro.biz.manager.ConversationManager;
import cn.zensaro.biz.manager.GroupCache;
import cn.zensaro.biz.notification.MessageNotifier;
import cn.zensaro.biz.util.StringUtils;
import cn.zensaro.log.Logger2;
import cn.jpush.im.android.api.content.EventNotificationContent;
import cn.jpush.im.android.api.model.Message;

import java.util.List;

public class GroupInfoUpdateHandler extends GroupEventHandler {
    // strings are stored xor-masked with a repeating five-value key
    private static final int[] MASK = {7, 114, 22, 74, 87};

    private static final String[] strings = {
            unmask("", MASK),
            unmask("", MASK),
            unmask("", MASK),
            unmask("", MASK),
            unmask("", MASK),
            unmask("", MASK),
    };

    private static final String TAG = GroupInfoUpdateHandler.class.getSimpleName();

    public GroupInfoUpdateHandler(GroupEventPacket packet) {
        super(packet);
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
        long groupId = packet.getTargetId();

        // Membership here means only that the current user appears in the packet's target uid
        // list.
        boolean imMember = packet.getToUidList().contains(CurrentUser.getUserId());
        JmConversation conversation = ConversationManager.getInstance()
                .getGroupConversation(groupId);

        int groupSetting = GroupSettings.getSettingInt(groupId, strings[1]);

        JsonModels.UpdateEntity updateEntity = StringUtils.
                parseUpdateEntity(packet.getDescription().toStringUtf8());
        // unparsable update: refresh the whole group info instead
        String result = "";
        EventNotificationContent.EventNotificationType eventType
                = EventNotificationContent.EventNotificationType.group_info_updated;
        // A full fetch stands in for a field-level update whenever the change cannot be applied
        // directly.
        if (updateEntity == null) {
            new GetGroupInfoTask(groupId, null, false).execute();
        } else {
            result = updateEntity.result;
            JsonModels.UpdateEntity.Type type = JsonModels.UpdateEntity.Type.
                    getTypeFromValue(updateEntity.type);
            if (type == null) {
                new GetGroupInfoTask(groupId, null, false).execute();
            } else {
                ContentValues values;
                switch (type) {
                    case group_max_member_count_changed:
                        eventType = EventNotificationContent.EventNotificationType
                                .group_max_member_count_changed;
                        // The result must be a decimal integer; on a parse failure the cache is
                        // left unchanged, but the event type is already set, so the notice is
                        // still sent.
                        try {
                            values = new ContentValues();
                            values.put(strings[4], Integer.parseInt(result));
                            GroupCache.getInstance().updateGroupInfo(groupId, values);
                        } catch (NumberFormatException e) {
                            Logger2.debug(TAG, strings[0]);
                        }
                        break;
                    case group_type_changed:
                        eventType = EventNotificationContent.EventNotificationType
                                .group_type_changed;
                        try {
                            values = new ContentValues();
                            values.put(strings[3], Integer.parseInt(result));
                            GroupCache.getInstance().updateGroupInfo(groupId, values);
                        } catch (NumberFormatException e) {
                            Logger2.debug(TAG, strings[0]);
                        }
                        break;
                    // Types known to the parser but not handled here also fall back to a full
                    // fetch, and the notice keeps the generic group-info-updated type.
                    default:
                        new GetGroupInfoTask(
                                groupId, null, false).execute();
                }
            }
        }

        // A max member count change never creates a conversation, so it shows a notice only when
        // the group conversation already exists.
        if (conversation == null
                && (groupSetting == 0
                || imMember)
                && eventType
                != EventNotificationContent.EventNotificationType.group_max_member_count_changed
                ) {
            conversation = ConversationManager.getInstance().getOrCreateGroupConversation(groupId);
        }

        // For example, with a setting value of 1 and the current user absent from the target list,
        // the cache is still updated but no message is added.
        if (conversation != null
                && (groupSetting == 0
                || imMember)) {

            GroupEventNotification notification =
                    new GroupEventNotification(
                            groupId,
                            packet.getFromUid(),
                            eventType,
                            imMember,
                            result);
            Message receivedMessage = conversation.receiveMessage(notification,
                    "",
                    strings[5],
                    "",
                    packet.getCreateTime(),
                    packet.getEventId(),
                    "");
            MessageNotifier.getInstance().postMessageEvent(0, strings[2], receivedMessage);
        }
    }
}
