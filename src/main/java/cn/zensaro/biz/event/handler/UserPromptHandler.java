/*
 * Turns group event packets into prompt messages in their chat conversations, after first loading
 * user info for every sender. handleResponse only collects sender ids into a shared set, so it
 * must run before deliver, which fetches those users in one request. When the fetch returns a full
 * result, deliver groups the packets per conversation, makes one prompt message per packet, and
 * then either posts each message at once or, in store-only mode, posts one offline event per
 * conversation. Every path ends by reporting a code to the caller's callback.
 */
package cn.zensaro.biz.event.handler;

import cn.zensaro.biz.group.ChatUser;
import cn.zensaro.biz.group.JmConversation;
import cn.zensaro.biz.im.proto.MessageProto.GroupEventPacket;
import cn.zensaro.biz.manager.ConversationManager;
import cn.zensaro.biz.manager.MemberCache;
import cn.zensaro.biz.manager.UserCache;
import cn.zensaro.biz.notification.MessageNotifier;
import cn.zensaro.biz.util.ApiHelper;
import cn.zensaro.biz.util.CacheCallbacks;
import cn.zensaro.common.bus.EventBus2;
import cn.zensaro.log.Logger2;
import cn.jpush.im.android.api.callback.GetUserInfoListCallback;
import cn.jpush.im.android.api.content.PromptContent;
import cn.jpush.im.android.api.event.OfflineMessageEvent;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class UserPromptHandler extends BaseSyncTask {
    // strings are stored xor-masked with a repeating five-value key
    private static final int[] MASK = {46, 15, 85, 10, 22};
    private static final int[] CALLBACK_MASK = {2, 85, 28, 19, 35};

    private static final String[] strings = {
            unmask("", MASK),
            unmask("", MASK),
            unmask("", MASK),
            unmask("", MASK),
            unmask("", MASK) };

    private static final String TAG = UserPromptHandler.class.getSimpleName();

    /**
     * When true, messages are gathered and posted as one OfflineMessageEvent per conversation, and
     * the MemberCache check in deliver is skipped; when false, each message is posted on its own
     * as it arrives.
     */
    private boolean storeOnly;
    /**
     * Insertion-ordered and without duplicates, so its size counts distinct senders rather than
     * packets; it is filled by handleResponse and read by deliver and its callback.
     */
    private Set<Long> pendingUserIds = new LinkedHashSet<Long>();

    public UserPromptHandler(boolean storeOnly) {
        this.storeOnly = storeOnly;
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

    /**
     * True only for 999; any other code gives false.
     */
    static boolean isSpecialCode(int code) {
        return 999 == code;
    }

    @Override
    protected final void handleResponse(String path, List<GroupEventPacket> list, int code) {
        // Three packets from two senders add two ids, because the set ignores repeats.
        for (GroupEventPacket packet : list) {
            pendingUserIds.add(packet.getFromUid());
        }
    }

    @Override
    protected final void deliver(final List<GroupEventPacket> list, final BasicCallback callback) {
        // The fetch runs in store-only mode, or when MemberCache does not yet report the first
        // packet's event id; otherwise the else branch only logs and reports success.
        if (storeOnly || !MemberCache.getInstance().containsMember(0L, list.get(0).getEventId())) {
            CacheCallbacks.fetchUserInfos(pendingUserIds, new GetUserInfoListCallback() {
                private final String[] callbackStrings = {
                        unmask("", CALLBACK_MASK),
                        unmask("", CALLBACK_MASK) };

                @Override
                public final void gotResult(int responseCode, String responseMsg, List<UserInfo> list2) {
                    // The fetch must return one user per distinct sender: for example, three
                    // packets from two senders need exactly two UserInfo entries, or the whole
                    // batch fails with code 871105 and nothing is delivered.
                    if (list2 == null || list2 != null && list2.size() != pendingUserIds.size()) {
                        ApiHelper.dispatchCallback(callback,
                                871105, callbackStrings[1]);
                        return;
                    }

                    // group packets by conversation
                    Map<String, List<GroupEventPacket>> morePackets
                            = new HashMap<String, List<GroupEventPacket>>();
                    String grouping;
                    List<GroupEventPacket> blockCache;
                    for (GroupEventPacket groupEventPacket: list) {
                        // Packets with group id 0 are single-chat events and are keyed by their
                        // sender id plus a suffix; all others are keyed by the group id alone.
                        // deliverPrompts relies on this key shape to tell the two kinds apart.
                        grouping = groupEventPacket.getGroupId() == 0 ?
                                groupEventPacket.getFromUid() + strings[0] : "" + groupEventPacket.getGroupId();
                        blockCache = morePackets.get(grouping);
                        if (blockCache == null) {
                            blockCache = new ArrayList<GroupEventPacket>();
                        }
                        blockCache.add(groupEventPacket);
                        // Putting the list back is needed only the first time a key is seen; after
                        // that it puts back the same list object.
                        morePackets.put(grouping, blockCache);
                    }

                    for (Map.Entry<String, List<GroupEventPacket>> entry : morePackets.entrySet()) {
                        deliverPrompts(entry.getKey(), entry.getValue());
                        // Records each delivered batch in MemberCache, the same cache whose
                        // containsMember check guards the next deliver call.
                        MemberCache.getInstance().addMembers(0L, entry.getValue());
                    }

                    // Reports code 0 after every group has been handled, even when deliverPrompts
                    // found no conversation for some key and dropped its packets.
                    ApiHelper.dispatchCallback(callback, 0, callbackStrings[0]);
                }
            }) ;
        } else {
            Logger2.verbose(TAG, new StringBuilder(strings[4])
                    .append(list.get(0).getEventId()).toString());
            // Reports success without creating any messages, so the caller sees the same code as
            // on a full delivery.
            ApiHelper.dispatchCallback(callback, 0, strings[2]);
        }
    }

    private void deliverPrompts(String usersPart, List<GroupEventPacket> list) {
        String[] tokens = usersPart.split("");
        JmConversation conversation = null;
        ChatUser userInfo = null;
        // A key that splits into one token is a bare group id, while a longer key carries the
        // suffix added for single chats, with the user id as its first token.
        if (tokens.length <= 1) { // group conversation
            conversation = ConversationManager.getInstance()
                    .getGroupConversation(Long.parseLong(tokens[0]));
        } else { // single conversation, looked up through its user
            // A single conversation can be found only through the cached user's name and app key;
            // if the user is not cached, no conversation is found and the packets are dropped.
            userInfo = UserCache.getInstance().getUser(Long.parseLong(tokens[0]));
            if (userInfo != null) {
                conversation = ConversationManager.getInstance()
                        .getSingleConversation(userInfo.getUserName(), userInfo.getAppKey());
            }
        }

        // With no conversation found, nothing is received or posted for these packets.
        if (conversation != null) {
            List<Message> messages = new ArrayList<Message>();
            Message receivedMessage;
            ChatUser prompter;
            for (GroupEventPacket groupEventPacket : list) {
                Logger2.info(TAG, new StringBuilder(strings[3])
                        .append(groupEventPacket.getEventId()).toString());

                // In a group each packet may come from a different sender, so the prompter is
                // looked up per packet; in a single chat every packet shares the conversation's
                // user.
                if (tokens.length <= 1) {
                    prompter = UserCache.getInstance().getUser(groupEventPacket.getFromUid());
                } else {
                    prompter = userInfo;
                }

                // An uncached group sender leaves these null, and the message is still created
                // with a null sender name, user name and app key.
                String name = null, userName = null, appKey = null;
                if (prompter != null) {
                    name = prompter.getDisplayName();
                    userName = prompter.getUserName();
                    appKey = prompter.getAppKey();
                }

                receivedMessage = conversation.receiveMessage(new PromptContent(name + strings[1],
                        PromptContent.PromptType.app_rprbs),
                        "",
                        userName, appKey,
                        groupEventPacket.getCreateTime(),
                        groupEventPacket.getEventId(),
                        "");
                // In store-only mode messages are held back so the whole conversation is posted
                // once, after the loop.
                if (storeOnly) {
                    messages.add(receivedMessage);
                } else {
                    MessageNotifier.getInstance()
                            .postMessageEvent(0, strings[2], receivedMessage);
                }
            }
            // Stays empty when storeOnly is false, so no offline event is posted in that mode.
            if (!messages.isEmpty()) {
                EventBus2.getInstance().post(new OfflineMessageEvent(conversation, messages));
            }
        }
    }
}
