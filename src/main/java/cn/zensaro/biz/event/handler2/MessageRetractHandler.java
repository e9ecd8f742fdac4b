/*
 * Replaces a retracted chat message with a prompt and notifies listeners. handle works out who
 * performed the retraction. If that user is cached, it calls retractMessage directly; otherwise it
 * fetches the user through GetUserInfoTask, and RetractUserInfoCallback calls retractMessage
 * later. retractMessage picks the single or group conversation, swaps the original message's
 * content for a PromptContent, and posts a MessageRetractEvent. It refreshes the notification and
 * last message when the retracted message is the newest, and it records the message id. Log and
 * prompt texts come from a six-entry table filled in the static initializer.
 */
package cn.zensaro.biz.event.handler2;

import cn.zensaro.biz.CurrentUser;
import cn.zensaro.biz.event.proto.MessageProto;
import cn.zensaro.biz.group.ChatMessage;
import cn.zensaro.biz.group.ChatUser;
import cn.zensaro.biz.group.JmConversation;
import cn.zensaro.biz.httptask.task.GetUserInfoTask;
import cn.zensaro.biz.manager.ConversationManager;
import cn.zensaro.biz.manager.UserCache;
import cn.zensaro.biz.notification.MessageNotifier;
import cn.zensaro.common.eventbus.EventBus2;
import cn.zensaro.log.Logger2;
import cn.jpush.im.android.api.content.PromptContent;
import cn.jpush.im.android.api.event.MessageRetractEvent;

import java.util.List;

public class MessageRetractHandler extends EventHandler {

    /**
     * Six log and prompt texts, read at indices 0 to 5 by handle and retractMessage.
     */
    private static final String[] strings;
    private static final String TAG;

    public MessageRetractHandler(MessageProto.GroupEventPacket eventContext) {
        super(eventContext);
    }

    @Override
    protected final void handle() {
        long operatorUid;
        long fid = this.eventContext.getFromUid();
        // When the current user sent the packet, the first recipient uid is taken as the operator;
        // otherwise, or when the recipient list is empty, the sender is the operator. For example,
        // from = current uid with to = [42] gives operator 42, and from = 7 gives operator 7.
        if (fid == CurrentUser.getUid()) {
            List<Long> list = this.eventContext.getToUidList();
            if (list != null && !list.isEmpty()) {
                operatorUid = list.get(0).longValue();
            } else {
                operatorUid = fid;
            }
        } else {
            operatorUid = fid;
        }
        // sourceUser is not null-checked here; retractMessage reads its display name only in the
        // branch where the sender is someone other than the current user.
        ChatUser sourceUser = UserCache.getInstance().getUser(fid);
        ChatUser operator = UserCache.getInstance().getUser(operatorUid);
        if (operator != null) {
            retractMessage(sourceUser, operator);
        } else {
            Logger2.debug(TAG, strings[0]);
            // On a cache miss the retraction is deferred: the task loads the operator, and the
            // callback resumes with the same sourceUser. If the lookup does not return code 0,
            // retractMessage is never called for this packet.
            new GetUserInfoTask(operatorUid, new RetractUserInfoCallback(this, sourceUser), false, false, true).execute();
        }
    }

    /**
     * Reached from handle or from RetractUserInfoCallback. operator must be non-null, because its
     * user name and app key select the single conversation.
     */
    final void retractMessage(ChatUser sourceUser, ChatUser operator) {
        JmConversation targetConv;
        PromptContent promptContent;
        long gid = this.eventContext.getConversationGid();
        long msgServerId = this.eventContext.getMsgId();
        // A conversation gid of 0 means a one-to-one chat keyed by the operator's user name and
        // app key; any other value selects the group conversation with that id.
        if (gid == 0) {
            targetConv = ConversationManager.getInstance().getOrCreateSingleConversation(operator.getUserName(), operator.getAppKey());
        } else {
            targetConv = ConversationManager.getInstance().getOrCreateGroupConversation(gid);
        }
        if (targetConv != null) {
            ChatMessage originMsg = (ChatMessage) targetConv.getMessage(msgServerId);
            // If the message is not stored locally, nothing is rewritten, but its id is still
            // recorded below.
            if (originMsg == null) {
                Logger2.info(TAG, strings[1]);
            } else {
                // The prompt depends on who sent the packet: a fixed text when it was the current
                // user, otherwise the source user's display name followed by a suffix.
                if (CurrentUser.getUid() == this.eventContext.getFromUid()) {
                    promptContent = new PromptContent(strings[3], PromptContent.PromptType.message_retract);
                } else {
                    promptContent = new PromptContent(sourceUser.getDisplayName(true) + strings[4], PromptContent.PromptType.message_retract);
                }
                Logger2.info(TAG, strings[5] + promptContent.getPromptText());
                // The content is replaced in place, so the original message object now carries the
                // prompt; the posted event and the notifier both receive this updated object.
                targetConv.updateMessageContent(originMsg, promptContent);
                EventBus2.getInstance().post(new MessageRetractEvent(targetConv, originMsg));
                // The notification and the conversation's last message are refreshed only when the
                // retracted message is the conversation's latest; retracting an older message
                // leaves them unchanged.
                if (msgServerId == targetConv.getLatestMessage().getServerMessageId().longValue()) {
                    MessageNotifier.getInstance().notifyMessage(originMsg);
                    ConversationManager.getInstance().updateLastMessage(targetConv.getType(), targetConv.getTargetId(), targetConv.getTargetAppKey(), originMsg);
                }
            }
            // Runs whether or not the original message was found, recording the server id with the
            // packet creation time.
            targetConv.addMsgId(msgServerId, this.eventContext.getCtime());
        } else {
            Logger2.error(TAG, strings[2]);
        }
    }

    // decodes the obfuscated string table
    static {
        // Fills the six-slot table by running the same XOR decode over six literals in turn. stage
        // steps from -1 through 4, each value lands in slots 0 to 5 in order, and stage 4
        // publishes the array and TAG.
        String[] decoded = new String[6];
        int index = 0;
        String encoded = "";
        int stage = -1;
        while (true) {
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;
            int pending;
            if (length > 1) {
                pending = 0;
            } else {
                pending = 1;
            }
            decode: while (true) {
                if (pending != 0) {
                    int keyIndex = pos;
                    char[] buffer = chars;
                    while (true) {
                        char current = buffer[pos];
                        int key;
                        // The key cycles with period 5 over the character index; for example,
                        // index 7 takes the case-2 key.
                        switch (keyIndex % 5) {
                            case 0:
                                key = 80;
                                break;
                            case 1:
                                key = 95;
                                break;
                            case 2:
                                key = 41;
                                break;
                            case 3:
                                key = 109;
                                break;
                            default:
                                key = 17;
                                break;
                        }
                        buffer[pos] = (char) (key ^ current);
                        pos = keyIndex + 1;
                        if (length != 0) {
                            pending = 0;
                            continue decode;
                        }
                        buffer = chars;
                        keyIndex = pos;
                        pos = length;
                    }
                }
                if (length <= pos) {
                    break;
                }
                pending = 1;
            }
            String value = new String(chars).intern();
            // Stage -1 writes slot 0, stage 0 writes slot 1, and so on; stage 4 writes slot 5 and
            // leaves the outer loop.
            switch (stage) {
                case 0:
                    decoded[index] = value;
                    index = 2;
                    encoded = "";
                    stage = 1;
                    continue;
                case 1:
                    decoded[index] = value;
                    index = 3;
                    encoded = "";
                    stage = 2;
                    continue;
                case 2:
                    decoded[index] = value;
                    index = 4;
                    encoded = "";
                    stage = 3;
                    continue;
                case 3:
                    decoded[index] = value;
                    index = 5;
                    encoded = "";
                    stage = 4;
                    continue;
                case 4:
                    decoded[index] = value;
                    strings = decoded;
                    TAG = MessageRetractHandler.class.getSimpleName();
                    break;
                default:
                    decoded[index] = value;
                    index = 1;
                    encoded = "";
                    stage = 0;
                    continue;
            }
            break;
        }
    }
}
