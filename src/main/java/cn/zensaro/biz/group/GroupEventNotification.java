/*
 * Builds event-notification content for group events: the operator, the affected users' names and
 * display names, whether the current user is among them, and display names of other involved
 * members. create derives these lists, resolving names through ApiHelper and capping the
 * other-member list, then hands them to the constructors. The constructors only assign fields, and
 * each public one chains into the private one that fixes the content type.
 */
package cn.zensaro.biz.group;

import cn.zensaro.biz.CurrentUser;
import cn.zensaro.biz.util.ApiHelper;
import cn.zensaro.log.Logger2;
import cn.jpush.im.android.api.content.EventNotificationContent;
import cn.jpush.im.android.api.enums.ContentType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class GroupEventNotification extends EventNotificationContent {
    /**
     * Warning text and log tag, used when create rejects empty input.
     */
    private static final String logMessage;
    private static final String simpleName;

    private GroupEventNotification(long groupID, long operator, EventNotificationType eventNotificationType,
                           List<String> userNames, List<String> userDisplayNames, boolean isContainsMyself) {
        this.groupID = groupID;
        this.operator = operator;
        this.eventNotificationType = eventNotificationType;
        this.userNames = userNames;
        this.userDisplayNames = userDisplayNames;
        this.isContainsMyself = isContainsMyself;
        this.contentType = ContentType.eventNotification;
    }

    public GroupEventNotification(long groupID, long operator, EventNotificationType eventNotificationType
            , List<String> userNames, List<String> userDisplayNames, boolean isNotificationContainMyself
            , List<String> allMemberDisplayNames) {
        this(groupID, operator, eventNotificationType, userNames, userDisplayNames, isNotificationContainMyself);
        this.otherMemberDisplayNames = allMemberDisplayNames;
    }

    /**
     * Carries only an extra string; both name lists and the other-member list stay null.
     */
    public GroupEventNotification(long groupID, long operator, EventNotificationType eventNotificationType
            , boolean isNotificationContainMyself, String extra) {
        this(groupID, operator, eventNotificationType, null, null, isNotificationContainMyself, null);
        this.extra = extra;
    }

    public final void setCustom(String custom) {
        this.custom = custom;
    }

    /**
     * 事件通知中，添加，踢的对象的自定义昵称的集合。
     */
    @Override
    public List<String> getUserDisplayNames() {
        return userDisplayNames;
    }

    /**
     * 返回用于显示群消息的成员昵称列表，除了通知中相关成员。
     */
    @Override
    public List<String> getOtherMemberDisplayNames() {
        return otherMemberDisplayNames;
    }

    public static GroupEventNotification create(long groupID, long operator,
                                                EventNotificationType eventNotificationType,
                                                List<Long> userIds, List<String> userNames,
                                                Set<Long> idInNotificationContent) {
        // An empty id or name list yields null after a warning instead of a notification.
        if (userIds.isEmpty() || userNames.isEmpty()) {
            Logger2.warn(simpleName, logMessage);
            return null;
        }
        // For member-added events the new ids join the set, so they also count as other members; a
        // set passed in is changed in place.
        if (eventNotificationType == EventNotificationType.group_member_added) {
            if (idInNotificationContent == null) {
                idInNotificationContent = new HashSet<Long>(userIds);
            } else {
                idInNotificationContent.addAll(userIds);
            }
        }
        List<String> displayNames = ApiHelper.getGroupMemberNames(groupID, userIds);
        List<String> displayNamesOfAllMember = null;
        // True when the current user's id is among the affected ids.
        boolean isNotificationContainMyself = userIds.contains(CurrentUser.getUserId());
        // With no set, as for other event types called without one, the other-member list stays
        // null.
        if (idInNotificationContent != null) {
            List<Long> tempIdList;
            // Over 300 ids are cut to the first 300 in the set's iteration order, which a HashSet
            // does not define; 450 ids give 300, and after the two removals below 298 to 300
            // remain.
            if (idInNotificationContent.size() > 300) {
                Long[] ids = new Long[idInNotificationContent.size()];
                idInNotificationContent.toArray(ids);
                ids = Arrays.copyOf(ids, 300);
                tempIdList = new ArrayList<Long>(Arrays.asList(ids));
            } else {
                tempIdList = new ArrayList<Long>(idInNotificationContent);
            }
            // Long.valueOf makes remove match by value rather than treat the id as an int index;
            // each call drops at most one entry and ignores a missing id.
            tempIdList.remove(Long.valueOf(operator));
            tempIdList.remove(Long.valueOf(CurrentUser.getUserId()));
            displayNamesOfAllMember = ApiHelper.getGroupMemberNames(groupID, tempIdList);
        }
        // userNames are kept as given, while the display names come from the group-member lookup.
        return new GroupEventNotification(groupID, operator, eventNotificationType, userNames
                , displayNames, isNotificationContainMyself, displayNamesOfAllMember);
    }

    static {
        // XOR-decodes the message with a repeating five-value key
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 5) {
                case 0:
                    key = 50;
                    break;
                case 1:
                    key = 81;
                    break;
                case 2:
                    key = 85;
                    break;
                case 3:
                    key = 9;
                    break;
                default:
                    key = 35;
                    break;
            }
            chars[index] = (char) (key ^ chars[index]);
            index++;
        } while (index < chars.length);

        logMessage = new String(chars).intern();
        simpleName = GroupEventNotification.class.getSimpleName();
    }
}
