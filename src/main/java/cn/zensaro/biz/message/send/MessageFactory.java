/*
 * Turns chat messages that arrive as protobuf messages or stored records, each carrying a JSON
 * body, into validated ChatMessage objects and files them into conversations. Every entry point
 * goes through createMessage, which parses and checks the JSON, fills in missing target type and
 * app keys, and sets direction and status. findConversation then resolves the conversation through
 * ConversationManager, and the message is inserted either one at a time by toMessage or as a
 * sorted batch by buildMessages. All logging uses STRINGS[2] as its tag, and invalid input
 * produces null plus a MessageNotifier event rather than an exception.
 */
package cn.zensaro.biz.message.send;

import android.text.TextUtils;

import cn.jiguang.api.JCoreInterface;
import cn.zensaro.biz.CurrentUser;
import cn.zensaro.biz.dispatch.proto.ConversationProto;
import cn.zensaro.biz.dispatch.proto.MessageProto;
import cn.zensaro.biz.dispatch.proto.record.MessageRecord;
import cn.zensaro.biz.group.ChatMessage;
import cn.zensaro.biz.group.JmConversation;
import cn.zensaro.biz.manager.ConversationManager;
import cn.zensaro.biz.notification.MessageNotifier;
import cn.zensaro.biz.util.StringUtils;
import cn.zensaro.biz.util.MessageComparator;
import cn.zensaro.log.Logger2;
import cn.zensaro.common.task.Continuation;
import cn.zensaro.common.task.Task;
import cn.zensaro.util.JsonUtils;
import cn.zensaro.support.google.gson.JsonElement;
import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.options.MessageSendingOptions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Static-only helper with no instance state; the only shared state is the STRINGS table built once
 * at class load.
 */
public final class MessageFactory {
    /**
     * Holds 23 entries indexed 0 to 22; slot 2 is the tag for every log call here, and other slots
     * supply log text and the error strings posted with notifier events.
     */
    private static final String[] STRINGS;

    // Decodes the obfuscated string table.
    static {
        // Size 23 matches the highest slot, 22, written by the last step of the loop below.
        String[] decoded = new String[23];
        int index = 0;
        String encoded = "";
        int step = -1;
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
                        char ch = buffer[pos];
                        int key;
                        // The XOR key cycles over five values by character position modulo 5, so
                        // positions 0, 5 and 10 share one key. XOR is its own inverse, so the same
                        // routine turns encoded text back into plain text.
                        switch (keyIndex % 5) {
                            case 0:
                                key = 66;
                                break;
                            case 1:
                                key = 61;
                                break;
                            case 2:
                                key = 26;
                                break;
                            case 3:
                                key = 115;
                                break;
                            default:
                                key = 109;
                                break;
                        }
                        buffer[pos] = (char) (key ^ ch);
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
            // Step starts at -1, so the first pass takes the default branch, stores slot 0 and
            // moves to step 0. Each case k then stores slot k+1, giving 23 passes in all before
            // case 21 finishes.
            switch (step) {
                case 0:
                    decoded[index] = value;
                    index = 2;
                    encoded = "";
                    step = 1;
                    continue;
                case 1:
                    decoded[index] = value;
                    index = 3;
                    encoded = "";
                    step = 2;
                    continue;
                case 2:
                    decoded[index] = value;
                    index = 4;
                    encoded = "";
                    step = 3;
                    continue;
                case 3:
                    decoded[index] = value;
                    index = 5;
                    encoded = "";
                    step = 4;
                    continue;
                case 4:
                    decoded[index] = value;
                    index = 6;
                    encoded = "";
                    step = 5;
                    continue;
                case 5:
                    decoded[index] = value;
                    index = 7;
                    encoded = "";
                    step = 6;
                    continue;
                case 6:
                    decoded[index] = value;
                    index = 8;
                    encoded = "";
                    step = 7;
                    continue;
                case 7:
                    decoded[index] = value;
                    index = 9;
                    encoded = "";
                    step = 8;
                    continue;
                case 8:
                    decoded[index] = value;
                    index = 10;
                    encoded = "";
                    step = 9;
                    continue;
                case 9:
                    decoded[index] = value;
                    index = 11;
                    encoded = "";
                    step = 10;
                    continue;
                case 10:
                    decoded[index] = value;
                    index = 12;
                    encoded = "";
                    step = 11;
                    continue;
                case 11:
                    decoded[index] = value;
                    index = 13;
                    encoded = "";
                    step = 12;
                    continue;
                case 12:
                    decoded[index] = value;
                    index = 14;
                    encoded = "";
                    step = 13;
                    continue;
                case 13:
                    decoded[index] = value;
                    index = 15;
                    encoded = "";
                    step = 14;
                    continue;
                case 14:
                    decoded[index] = value;
                    index = 16;
                    encoded = "";
                    step = 15;
                    continue;
                case 15:
                    decoded[index] = value;
                    index = 17;
                    encoded = "";
                    step = 16;
                    continue;
                case 16:
                    decoded[index] = value;
                    index = 18;
                    encoded = "";
                    step = 17;
                    continue;
                case 17:
                    decoded[index] = value;
                    index = 19;
                    encoded = "";
                    step = 18;
                    continue;
                case 18:
                    decoded[index] = value;
                    index = 20;
                    encoded = "";
                    step = 19;
                    continue;
                case 19:
                    decoded[index] = value;
                    index = 21;
                    encoded = "";
                    step = 20;
                    continue;
                case 20:
                    decoded[index] = value;
                    index = 22;
                    encoded = "";
                    step = 21;
                    continue;
                case 21:
                    decoded[index] = value;
                    // The field is published only after slot 22 is stored, so it is assigned
                    // exactly once, with a complete array.
                    STRINGS = decoded;
                    break;
                default:
                    decoded[index] = value;
                    index = 1;
                    encoded = "";
                    step = 0;
                    continue;
            }
            break;
        }
    }

    /**
     * Converts one sync batch. Each proto becomes a ChatMessage; for messages sent by the current
     * user, unreceipt data is looked up in map by message id. The conversation is resolved once,
     * from the first message that parses, and gets the whole sorted batch together with the newest
     * message and a count of new unread ones. The returned task yields the list only when
     * insertMessages reports true, and null otherwise, including when nothing parsed or no
     * conversation was found.
     */
    public static Task<List<ChatMessage>> buildMessages(long syncKey,
                                                        List<MessageProto.ChatMessage> messageList, Map<Long, ConversationProto.ConversationState> map,
                                                        Collection<Long> collection, Collection<Long> collection2) {


        // Captured by the anonymous continuation below, so it must stay effectively final.
        List<ChatMessage> msgList = new ArrayList<>();
        long currentUid = CurrentUser.getUid();
        // Tracks the newest message by create time; with equal times the earlier one in input
        // order is kept, because the comparison is strict.
        ChatMessage chatMessage = null;
        int newUnreadCount = 0;
        JmConversation jmConversation = null;
        for (MessageProto.ChatMessage message : messageList) {

            MessageSendingOptions options = new MessageSendingOptions();
            // The notification flags and texts are copied from the proto for every message, so a
            // message with no notification block gets the proto defaults.
            if (message.getOption().getNoNotification()) {
                options.setShowNotification(false);
            } else {
                options.setShowNotification(true);
            }

            options.setCustomNotificationEnabled(message.getContent().getNotification().getEnableCustomNotification());

            options.setNotificationTitle(message.getContent().getNotification().getTitle().toStringUtf8());
            options.setNotificationText(message.getContent().getNotification().getText().toStringUtf8());
            options.setNotificationAtPrefix(message.getContent().getNotification().getAtPrefix().toStringUtf8());

            ChatMessage chatMessage2 = null;
            if (message.getFromUid() == currentUid) {
                // A missing state leaves count and time at 0; createMessage then replaces the 0
                // time with the message's create time.
                ConversationProto.ConversationState state = map.get(message.getMsgId());
                long mTime = 0;
                int unreceiptCount = 0;
                if (state != null) {
                    unreceiptCount = state.getUnreceiptCount();
                    mTime = state.getUnreceiptMtime();
                    Logger2.debug(STRINGS[2], STRINGS[0] + unreceiptCount + STRINGS[4] + mTime);
                }
                chatMessage2 = createMessage(message.getContent().getJson().toStringUtf8(), MessageDirect.send, message.getCtime(), message.getMsgId(), unreceiptCount, mTime, options, true);

            } else {
                // Received messages pass 0 and 0, which createMessage ignores because it only uses
                // them on the send branch.
                chatMessage2 = createMessage(message.getContent().getJson().toStringUtf8(), MessageDirect.receive, message.getCtime(), message.getMsgId(), 0, 0, options, true);
            }

            if (chatMessage2 != null) {
                msgList.add(chatMessage2);
                // Resolved only from the first parsed message, so later messages in the batch are
                // inserted into that same conversation whatever their own target says.
                if (jmConversation == null) {
                    jmConversation = findConversation(chatMessage2);
                }
                if (jmConversation != null) {
                    // Example: if the conversation's latest time is 1000, a received non-custom
                    // message with ctime 1200 whose server id is in collection adds 1; with ctime
                    // 1000 it adds nothing, because the test is strict.
                    if (chatMessage2.getDirect() == MessageDirect.receive && ContentType.custom != chatMessage2.getContentType()
                            && chatMessage2.getCreateTime() > jmConversation.getLatestMessageTime()) {
                        if (collection.contains(chatMessage2.getServerMessageId())) {
                            newUnreadCount++;
                        }
                    }
                    // Target info is attached only when a conversation exists; otherwise the
                    // message is still kept in msgList.
                    chatMessage2.setTargetInfo(jmConversation.getTargetInfo());
                }
                if (chatMessage == null) {
                    chatMessage = chatMessage2;
                } else if (chatMessage2.getCreateTime() > chatMessage.getCreateTime()) {
                    chatMessage = chatMessage2;
                }
            }
        }

        if (!msgList.isEmpty()) {
            if (jmConversation != null) {
                // Sorting happens after the newest message has been picked, so the order set by
                // MessageComparator does not affect which message is passed as newest.
                Collections.sort(msgList, new MessageComparator());
                // A false or null Boolean from insertMessages turns into a null list, so callers
                // cannot tell an insert failure from an empty batch.
                return jmConversation.insertMessages(syncKey, msgList, collection, collection2, chatMessage, newUnreadCount).continueWith(new Continuation<Boolean, List<ChatMessage>>() {
                    @Override
                    public List<ChatMessage> then(Task<Boolean> task) throws Exception {
                        if (task.getResult() != null && task.getResult()) {
                            return msgList;
                        }
                        return null;
                    }
                });
            } else {
                // Messages were parsed but no conversation could be created; the batch is dropped
                // and a null result is returned below.
                Logger2.warn(STRINGS[2], STRINGS[1]);
            }

        } else {
            Logger2.warn(STRINGS[2], STRINGS[3]);
        }

        // Shared fallback for both warning paths: an already completed task whose result is null.
        return Task.forResult(null);
    }

    /**
     * Parses and validates one JSON body. It returns null when the JSON does not parse, when a
     * required field is missing, when msgType is not 1, or when a group or chatroom target id is
     * not numeric. The throwable flag only decides whether a failure event is posted; these paths
     * throw nothing. On success the result carries the server time and id, the resolved content
     * type and content, the direction and a status.
     */
    public static ChatMessage createMessage(String json, MessageDirect determiner, long createTime, long serverMessageId, int unreceiptCnt, long unreceiptMtime,
                                            MessageSendingOptions options, boolean throwable) {
        ChatMessage msg = JsonUtils.fromExposedJson(json, ChatMessage.class);
        String errStr;
        if (msg != null) {
            int msgType = msg.getMsgType();
            String targetID = msg.getTargetID();
            String fromID = msg.getFromID();
            String contentType = msg.getRawContentType();
            JsonElement contentEntity = msg.getContentJson();

            // Required fields are a positive msgType, a non-empty target and sender id, a raw
            // content type and a content JSON; the error log prints every one of them, so the
            // failing field can be seen.
            if (msgType <= 0 || StringUtils.isEmpty(targetID) || StringUtils.isEmpty(fromID) || contentType == null || contentEntity == null) {
                errStr = STRINGS[16];
                Logger2.error(STRINGS[2], STRINGS[13]
                        + errStr + STRINGS[22] + msgType + STRINGS[20] + targetID + STRINGS[14] + fromID +
                        STRINGS[11] + contentType + STRINGS[15] + contentEntity);
                if (throwable) {
                    MessageNotifier.getInstance();
                    MessageNotifier.postMessageEvent(871314,
                            errStr, null);
                }
                return null;
            } else {

                // Only msgType 1 is accepted; any other positive value drops to the else branch
                // with its own error string and event code.
                if (1 == msg.getMsgType()) {
                    // Group and chatroom target ids must parse as a long, so "12345" passes and
                    // "abc" fails; the parsed value is not used further.
                    if (ConversationType.group == msg.getTargetType() || ConversationType.chatroom == msg.getTargetType()) {
                        boolean flag = true;
                        try {
                            long target = Long.parseLong(targetID);
                        } catch (NumberFormatException ope) {
                            flag = false;
                        }
                        if (!flag) {
                            errStr = STRINGS[5];
                            Logger2.error(STRINGS[2], STRINGS[17]);
                            if (throwable) {
                                MessageNotifier.getInstance();
                                MessageNotifier.postMessageEvent(871315,
                                        errStr, null);
                            }
                            return null;
                        }
                    }


                    ConversationType conversationType = msg.getTargetType();
                    String targetAppKey = msg.getTargetAppKey();
                    String fromAppKey = msg.getFromAppKey();

                    // This default runs after the group check, so a message with a null target
                    // type never has its target id checked as a number.
                    if (conversationType == null) {
                        Logger2.info(STRINGS[2], STRINGS[10]);
                        conversationType = ConversationType.single;
                        msg.setTargetType(conversationType);
                    }


                    // Only single conversations borrow the local app key for an empty target app
                    // key; groups and chatrooms keep whatever the JSON held.
                    if ((conversationType == ConversationType.single) && StringUtils.isEmpty(targetAppKey)) {
                        targetAppKey = JCoreInterface.getAppKey();
                        msg.setTargetAppKey(targetAppKey);
                    }


                    // The sender app key is defaulted for every conversation type. This matters
                    // for received single messages, which copy it into the target app key below.
                    if (StringUtils.isEmpty(fromAppKey)) {
                        Logger2.info(STRINGS[2], STRINGS[18]);
                        fromAppKey = JCoreInterface.getAppKey();
                        msg.setFromAppKey(fromAppKey);
                    }

                    // Server-side time and id always override any values in the JSON.
                    msg.setCreateTime(createTime);
                    msg.setServerMessageId(Long.valueOf(serverMessageId));

                    ContentType type;
                    // An unrecognised type name becomes ContentType.unknown, and the full JSON is
                    // kept in rawJson; the raw name is still stored on the next lines.
                    try {
                        type = ContentType.valueOf(contentType);
                    } catch (IllegalArgumentException iae) {
                        Logger2.warn(STRINGS[2], STRINGS[21]);
                        type = ContentType.unknown;
                        msg.rawJson = json;
                    }

                    msg.setContentType(type);
                    msg.setRawContentType(contentType);
                    // Content is rebuilt from the content JSON using the resolved type, so unknown
                    // types are parsed as unknown content.
                    msg.setContent(MessageContent.fromJson(contentEntity, type));
                    msg.setDirect(determiner);
                    msg.setSendingOptions(options);
                    // For received single messages the target fields are set to the sender, so the
                    // conversation is keyed by the other party rather than by the current user;
                    // group and chatroom messages keep their group target.
                    if (determiner != MessageDirect.send) {
                        if (conversationType == ConversationType.single) {
                            msg.setTargetAppKey(msg.getFromAppKey());
                            msg.setTargetID(msg.getFromID());
                            msg.setTargetName(msg.getFromName());
                        }
                        // Content that reports needAutoDownloadWhenRecv starts as receive_fail;
                        // null content or content without that need is receive_success.
                        if (msg.getContent() != null && msg.getContent().needAutoDownloadWhenRecv()) {
                            msg.setStatus(MessageStatus.receive_fail);
                        } else {
                            msg.setStatus(MessageStatus.receive_success);
                        }

                    } else {
                        msg.setStatus(MessageStatus.send_success);
                        msg.setUnreceiptCnt(unreceiptCnt);
                        // An unreceipt time of 0 falls back to the create time: for example, mtime
                        // 0 with ctime 1500 stores 1500.
                        msg.setUnreceiptMtime(0 != unreceiptMtime ? unreceiptMtime : createTime);
                    }

                    return msg;
                } else {
                    errStr = STRINGS[19];
                    Logger2.error(STRINGS[2], STRINGS[13]
                            + errStr + STRINGS[22] + msg.getMsgType());
                    if (throwable) {
                        MessageNotifier.getInstance();
                        MessageNotifier.postMessageEvent(871313,
                                errStr, null);
                    }
                    return null;
                }

            }
        } else {
            // The JSON did not map to a ChatMessage; this path posts no notifier event even when
            // throwable is true.
            Logger2.warn(STRINGS[2], STRINGS[12]);
            return null;
        }

    }

    /**
     * Inserts a single message into its conversation. The new-message rule matches buildMessages
     * but has no check against a set of ids. It returns the instance that insertMessage gives
     * back, which may differ from the argument, and returns null if that is null, if no
     * conversation is found, or if the input is null.
     */
    private static Message toMessage(ChatMessage chatMessage) {

        Message result = null;
        if (chatMessage != null) {
            JmConversation conversation = findConversation(chatMessage);
            if (conversation != null) {
                // The negated less-or-equal test is the same strict "newer than latest" test used
                // in buildMessages.
                boolean newMessage = chatMessage.getDirect() == MessageDirect.receive
                        && chatMessage.getContentType() != ContentType.custom
                        && !(chatMessage.getCreateTime() <= conversation.getLatestMessageTime());
                chatMessage = conversation.insertMessage(chatMessage, newMessage);
                if (chatMessage != null) {
                    chatMessage.setTargetInfo(conversation.getTargetInfo());
                    result = chatMessage;
                }
            } else {
                Logger2.warn(STRINGS[2], STRINGS[1]);
            }
        }
        return result;
    }

    /**
     * Builds a message from a stored record, with its direction set by comparing the sender uid
     * with the current user. Null input, empty content and any exception from parsing or inserting
     * are all logged and posted with the same code and STRINGS[5], and null is returned. No
     * sending options are given, so the message's options are set to null.
     */
    public static Message fromMessageRecord(MessageRecord chatMessage, int unreceiptCount) {
        Message result = null;
        if (chatMessage != null) {
            MessageDirect direction = chatMessage.getFromUid() == CurrentUser.getUid() ? MessageDirect.send : MessageDirect.receive;
            String msgJson = chatMessage.getContent().toStringUtf8();
            if (!TextUtils.isEmpty(msgJson)) {
                try {
                    Logger2.debug(STRINGS[2], STRINGS[8] + msgJson);
                    // The record's ctime is passed as the unreceipt time, so a sent message's
                    // unreceipt time equals its create time.
                    ChatMessage imMessageV2 = MessageFactory.createMessage(msgJson, direction, chatMessage.getCtime(), chatMessage.getMsgId(), unreceiptCount, chatMessage.getCtime(), null, true);
                    result = MessageFactory.toMessage(imMessageV2);
                    Logger2.debug(STRINGS[2], STRINGS[6] + result);
                } catch (Exception e) {
                    Logger2.exception(STRINGS[2], STRINGS[9] + e.getMessage(), e);
                    MessageNotifier.getInstance();
                    MessageNotifier.postMessageEvent(871315,
                            STRINGS[5], null);
                }
            } else {
                Logger2.error(STRINGS[2], STRINGS[7]);
                MessageNotifier.getInstance();
                MessageNotifier.postMessageEvent(871315,
                        STRINGS[5], null);
            }
        } else {
            Logger2.error(STRINGS[2], STRINGS[7]);
            MessageNotifier.getInstance();
            MessageNotifier.postMessageEvent(871315,
                    STRINGS[5], null);
        }
        return result;
    }

    /**
     * Follows the same steps as fromMessageRecord, but reads the JSON from the proto's content and
     * builds sending options the same way buildMessages does; its failure handling is identical.
     */
    public static Message fromProtoMessage(MessageProto.ChatMessage chatMessage, int unreceiptCount) {
        Message result = null;
        if (chatMessage != null) {
            MessageDirect direction = chatMessage.getFromUid() == CurrentUser.getUid() ? MessageDirect.send : MessageDirect.receive;
            String msgJson = chatMessage.getContent().getJson().toStringUtf8();
            if (!TextUtils.isEmpty(msgJson)) {
                try {
                    Logger2.debug(STRINGS[2], STRINGS[8] + msgJson);

                    MessageSendingOptions options = new MessageSendingOptions();
                    if (chatMessage.getOption().getNoNotification()) {
                        options.setShowNotification(false);
                    } else {
                        options.setShowNotification(true);
                    }

                    options.setCustomNotificationEnabled(chatMessage.getContent().getNotification().getEnableCustomNotification());
                    options.setNotificationTitle(chatMessage.getContent().getNotification().getTitle().toStringUtf8());
                    options.setNotificationText(chatMessage.getContent().getNotification().getText().toStringUtf8());
                    options.setNotificationAtPrefix(chatMessage.getContent().getNotification().getAtPrefix().toStringUtf8());

                    // As in fromMessageRecord, ctime doubles as the unreceipt time, unlike
                    // buildMessages, which takes that time from a conversation state map.
                    ChatMessage imMessageV2 = MessageFactory.createMessage(msgJson, direction, chatMessage.getCtime(), chatMessage.getMsgId(), unreceiptCount, chatMessage.getCtime(), options, true);
                    result = MessageFactory.toMessage(imMessageV2);
                    Logger2.debug(STRINGS[2], STRINGS[6] + result);
                } catch (Exception e) {
                    Logger2.exception(STRINGS[2], STRINGS[9] + e.getMessage(), e);
                    MessageNotifier.getInstance();
                    MessageNotifier.postMessageEvent(871315,
                            STRINGS[5], null);
                }
            } else {
                Logger2.error(STRINGS[2], STRINGS[7]);
                MessageNotifier.getInstance();
                MessageNotifier.postMessageEvent(871315,
                        STRINGS[5], null);
            }
        } else {
            Logger2.error(STRINGS[2], STRINGS[7]);
            MessageNotifier.getInstance();
            MessageNotifier.postMessageEvent(871315,
                    STRINGS[5], null);
        }
        return result;
    }

    /**
     * Asks ConversationManager for a conversation keyed by target type, id and app key, passing
     * the message time. It sets the cached title to the target name for groups and chatrooms, and
     * to the sender's name for single conversations, so it must run after createMessage has
     * swapped target fields for received messages.
     */
    private static JmConversation findConversation(ChatMessage message) {
        String targetID = message.getTargetID();
        String targetName = message.getTargetName();
        String appKey = message.getTargetAppKey();
        ConversationType type = message.getTargetType();
        JmConversation conversation = ConversationManager.getInstance().createConversation(type, targetID,
                appKey, targetName, message.getCreateTime());
        if (conversation != null) {
            if (type != ConversationType.single) {
                conversation.setCachedTitle(targetName);
            } else {
                conversation.setCachedTitle(message.getFromName());
            }
            return conversation;
        } else {
            return null;
        }
    }
}
