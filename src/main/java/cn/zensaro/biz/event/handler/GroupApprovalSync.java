/*
 * Turns group approval events of types 56, 57 and 58 into SDK events posted on EventBus2, each at
 * most once per event id. handleEvents only gathers the sender and target uids of every event.
 * sync first fetches user info for all of them. In its callback it walks the events, skips any id
 * that MemberCache already holds under key 0, then builds and posts the matching event and records
 * the id. Types 56 and 57 post only after a second lookup of the sender fills in its user name and
 * app key.
 */
package cn.zensaro.biz.event.handler;

import android.text.TextUtils;

import cn.zensaro.biz.event.proto.MessageProto.GroupEventPacket;
import cn.zensaro.biz.manager.MemberCache;
import cn.zensaro.biz.util.ApiHelper;
import cn.zensaro.biz.util.CacheCallbacks;
import cn.zensaro.common.event.EventBus2;
import cn.zensaro.log.Logger2;
import cn.zensaro.util.JsonUtils;
import cn.zensaro.support.google.gson.JsonObject;
import cn.jpush.im.android.api.callback.GetUserInfoListCallback;
import cn.jpush.im.android.api.event.GroupApprovalEvent;
import cn.jpush.im.android.api.event.GroupApprovalRefuseEvent;
import cn.jpush.im.android.api.event.GroupApprovedNotificationEvent;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class GroupApprovalSync extends BaseSyncTask {

    private static final String TAG = GroupApprovalSync.class.getSimpleName();
    /**
     * Read by fixed index for log text, a JSON key and the argument to the app key check.
     * CALLBACK_DESC is the text sent with the success callback.
     */
    private static final String[] STRINGS;
    private static final String CALLBACK_DESC;
    /**
     * Sender and target uids gathered across handleEvents calls. The set form means each uid is
     * looked up once, in first-seen order.
     */
    private final Set<Long> pendingUids = new LinkedHashSet<Long>();

    // Decodes the obfuscated string constants.
    static {
        String[] encoded = {"", "", "", "", "", ""};
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            int position = 0;
            do {
                int key;
                switch (position % 5) {
                    case 0:
                    case 1:
                        key = 12;
                        break;
                    case 2:
                        key = 121;
                        break;
                    case 3:
                        key = 83;
                        break;
                    default:
                        key = 109;
                        break;
                }
                chars[position] = (char) (key ^ chars[position]);
                position++;
            } while (position < chars.length);
            decoded[index] = new String(chars).intern();
        }
        STRINGS = decoded;

        // The success description is decoded separately with its own five-key cycle.
        char[] descChars = "".toCharArray();
        int descPosition = 0;
        do {
            int key;
            switch (descPosition % 5) {
                case 0:
                    key = 13;
                    break;
                case 1:
                    key = 55;
                    break;
                case 2:
                    key = 100;
                    break;
                case 3:
                    key = 36;
                    break;
                default:
                    key = 69;
                    break;
            }
            descChars[descPosition] = (char) (key ^ descChars[descPosition]);
            descPosition++;
        } while (descPosition < descChars.length);
        CALLBACK_DESC = new String(descChars).intern();
    }

    /**
     * The three types that the sync switch builds events for. Any other type reaching sync is only
     * logged.
     */
    static boolean isApprovalEvent(int eventType) {
        return (eventType == 56 || eventType == 57 || eventType == 58);
    }

    @Override
    protected final void handleEvents(String from, List<GroupEventPacket> events, int retryCount) {
        // Does not look at the retrying flag. Every call adds the uids of its events to the
        // pending set.
        for (final GroupEventPacket event : events) {
            pendingUids.add(event.getFromUid());
            pendingUids.addAll(event.getToUidList());
        }
    }

    @Override
    protected final void sync(final List<GroupEventPacket> events, final BasicCallback
            callback) {
        // The batch lookup result is not checked: status and list are ignored, and every event is
        // still processed.
        CacheCallbacks.fetchUserInfo(pendingUids, new GetUserInfoListCallback(false) {
            @Override
            public final void gotResult(int status, String desc, List<UserInfo> userInfoList) {
                for (final GroupEventPacket event : events) {
                    // An event skipped here is not recorded in MemberCache, so a later sync can
                    // still post it.
                    if (!ApiHelper.checkAppKeyPresent(STRINGS[2])) {
                        Logger2.warn(TAG, STRINGS[3]);
                        continue;
                    }
                    Logger2.verbose(TAG, STRINGS[5] + event.getEventId());
                    // Event ids recorded under key 0 serve as the dedup record, so a repeated
                    // event id is logged and not posted again.
                    if (!MemberCache.getInstance().containsMember(0, event.getEventId())) {
                        switch (event.getEventType()) {
                            case 56:
                                final GroupApprovalEvent.Builder builder1 = new GroupApprovalEvent
                                        .Builder();
                                // A type-56 event with no targets builds nothing. It still reaches
                                // addMember below and is marked handled.
                                if ((event.getToUidList() != null && !event.getToUidList().isEmpty())) {
                                    builder1.setcTime(event.getCtime()).setDesc(event.getDesc().toStringUtf8
                                            ()).setEventId(event.getEventId()).setEventType(event.getEventType())
                                    .setExtra(event.getExtra()).setGid(event.getGid()).setFromUid(event
                                            .getFromUid()).setToUidList(event.getToUidList()).setFromGid(event.getFromGid())
                                    .setReturnCode(event.getReturnCode());
                                    CacheCallbacks.fetchUserInfo(event.getFromUid(), new
                                            GetUserInfoListCallback() {
                                        @Override
                                        public void gotResult(int status, String desc, List<UserInfo>
                                                userInfoList) {
                                            // A null or empty-headed user list drops the event
                                            // silently. Since addMember has already run, it won't
                                            // be retried.
                                            if (userInfoList == null || userInfoList.get(0) == null) {
                                                return;
                                            }
                                            builder1.setFromUsername(userInfoList.get(0)
                                                    .getUserName());
                                            //添加申请加群审核事件的appkey
                                            builder1.setfromUserAppKey(userInfoList.get(0).getAppKey());
                                            // The builder is captured by the callback, so the
                                            // username and app key set above are part of the built
                                            // event.
                                            final GroupApprovalEvent event = builder1.build();
                                            EventBus2.getDefault().post(event);
                                        }
                                    });
                                }
                                break;
                            case 57:
                                // Unlike type 56, this event is built and looked up even when the
                                // target list is empty.
                                final GroupApprovalRefuseEvent.Builder builder2 = new
                                        GroupApprovalRefuseEvent.Builder();
                                builder2.setcTime(event.getCtime()).setDesc(event.getDesc().toStringUtf8())
                                        .setEventId(event.getEventId()).setEventType(event.getEventType()).setExtra(event
                                        .getExtra()).setGid(event.getGid()).setFromUid(event.getFromUid())
                                        .setToUidList(event.getToUidList()).setFromGid(event.getFromGid()).setReturnCode(event.getReturnCode());
                                CacheCallbacks.fetchUserInfo(event.getFromUid(), new
                                        GetUserInfoListCallback() {
                                    @Override
                                    public void gotResult(int status, String desc, List<UserInfo>
                                            userInfoList) {
                                        // Same rule as type 56: no sender info means no event is
                                        // posted.
                                        if (userInfoList == null || userInfoList.get(0) == null) {
                                            return;
                                        }
                                        builder2.setFromUsername(userInfoList.get(0).getUserName());
                                        //添加拒绝审核事件的appkey
                                        builder2.setfromUserAppKey(userInfoList.get(0).getAppKey());
                                        final GroupApprovalRefuseEvent event = builder2.build();
                                        EventBus2.getDefault().post(event);
                                    }
                                });
                                break;
                            case 58:
                                final String memo = event.getDesc().toStringUtf8();
                                // The group id stays 0 when the description is empty or the parsed
                                // object lacks the key.
                                long groupId = 0;
                                if (!TextUtils.isEmpty(memo)) {
                                    JsonObject o = JsonUtils.fromJsonString(memo, JsonObject.class);
                                    if (o.has(STRINGS[0])) {
                                        groupId = o.getAsJsonPrimitive(STRINGS[0]).getAsLong();
                                    }
                                }
                                // The posted event gets false as its first argument, together with
                                // the parsed group id, the source group, the sender and the
                                // targets.
                                GroupApprovedNotificationEvent event1 = new
                                        GroupApprovedNotificationEvent(false, groupId, event.getFromGid(), event
                                        .getFromUid(), event.getToUidList());
                                EventBus2.getDefault().post(event1);
                                break;
                            default:
                                Logger2.warn(TAG, STRINGS[4] + event.getEventType());
                        }
                        // The id is marked handled as soon as posting is set up, before the sender
                        // lookups for types 56 and 57 have necessarily answered.
                        MemberCache.getInstance().addMember(0, event.getEventId(), event.getCtime());
                    } else {
                        Logger2.info(TAG, STRINGS[1] + event.getEventId());
                    }
                }
                // Success is reported once the loop ends, whatever status the batch lookup gave
                // and whether or not any event was posted.
                ApiHelper.dispatchCallback(callback, 0, CALLBACK_DESC);
            }
        });
    }
}
