/*
 * Routes push messages and request replies from the server to the rest of the client.
 * dispatchResponse turns raw header and body bytes into a ServerResponse through parseResponse. It
 * lets ResponseUtil process the response first, then switches on the packet's command number. The
 * packet then goes to a store, an EventBus2 event, the notifier, or the PacketHandler registered
 * for its request id. The static handledMessageIds list is shared across calls so repeated chat
 * messages are forwarded only once. onNotificationClick handles a tapped notification on a
 * TaskRunner task.
 */
package cn.zensaro.biz.protocol.dispatch;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import cn.jiguang.api.JResponse;
import cn.zensaro.biz.group.JmConversation;
import cn.zensaro.biz.handler.ChatRoomStore;
import cn.zensaro.biz.handler.ServiceRegistry;
import cn.zensaro.biz.handler.UserStore;
import cn.zensaro.biz.manager.ConversationManager;
import cn.zensaro.biz.notification.MessageNotifier;
import cn.zensaro.biz.dispatch.RequestDispatcher;
import cn.zensaro.biz.dispatch.ResponseUtil;
import cn.zensaro.biz.dispatch.ServerResponse;
import cn.zensaro.biz.packet.Packet;
import cn.zensaro.biz.packet.PacketHandler;
import cn.zensaro.biz.protocol.proto.ConversationProto;
import cn.zensaro.biz.protocol.proto.MessageProto;
import cn.zensaro.biz.protocol.proto.event.ChatRoomNotification;
import cn.zensaro.biz.protocol.proto.event.MessageRecord;
import cn.zensaro.biz.protocol.proto.header.ProtoHeader;
import cn.zensaro.biz.util.ApiHelper;
import cn.zensaro.biz.util.CacheCallbacks;
import cn.zensaro.biz.util.CacheCallbacks.UserNameCallback;
import cn.zensaro.common.event.EventBus2;
import cn.zensaro.log.Logger2;
import cn.zensaro.common.task.TaskRunner;
import cn.zensaro.support.google.protobuf.ByteString;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.event.ChatRoomNotificationEvent;
import cn.jpush.im.android.api.event.CommandNotificationEvent;
import cn.jpush.im.android.api.event.NotificationClickEvent;
import cn.jpush.im.android.api.jmrtc.JMRtcNotificationEvent;
import cn.jpush.im.android.api.model.Message;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * All members are static, so dispatch state lives in the class rather than in an instance.
 */
public final class MessageDispatcher {
    /**
     * Table shared by the whole class and read by position: indexes 0 and 1 serve as log tags, and
     * indexes 8, 17 and 23 are feature keys passed to ApiHelper.isEnabled.
     */
    private static final String[] STRINGS = {
            decodeString(""), decodeString(""), decodeString(""), decodeString(""), decodeString(""),
            decodeString(""), decodeString(""), decodeString(""), decodeString(""), decodeString(""),
            decodeString(""), decodeString(""), decodeString(""), decodeString(""), decodeString(""),
            decodeString(""), decodeString(""), decodeString(""), decodeString(""), decodeString(""),
            decodeString(""), decodeString(""), decodeString(""), decodeString(""), decodeString(""),
            decodeString(""), decodeString(""), decodeString(""), decodeString("")
    };
    /**
     * Ids of chat messages already passed to MessageNotifier; this class only appends to it and
     * checks it with contains, which scans the list linearly.
     */
    public static List<Long> handledMessageIds;

    static {
        MessageDispatcher.handledMessageIds = new ArrayList();
    }

    // Strings are kept XOR-encoded with a five-value key and decoded when the class loads.
    private static String decode(String text, int key0, int key1, int key2, int key3, int key4) {
        char[] chars = text.toCharArray();
        for(int i = 0; i < chars.length; i++) {
            int key;
            switch(i % 5) {
                case 0: {
                    key = key0;
                    break;
                }
                case 1: {
                    key = key1;
                    break;
                }
                case 2: {
                    key = key2;
                    break;
                }
                case 3: {
                    key = key3;
                    break;
                }
                default: {
                    key = key4;
                }
            }
            chars[i] = (char) (key ^ chars[i]);
        }
        return new String(chars).intern();
    }

    private static String decodeString(String text) {
        // Key set for the class-level table; text encoded for one key set will not come back
        // readable through the other routine.
        return decode(text, 52, 118, 10, 10, 45);
    }

    /**
     * Separate key set used only by the string table inside the notification-click task.
     */
    private static String decodeClickString(String text) {
        return decode(text, 53, 94, 6, 82, 54);
    }

    /**
     * rid selects the parser, and only 100 yields a response. A failed parse, a non-zero code or a
     * missing packet ends the call before any command is handled.
     */
    public static void dispatchResponse(int rid, byte[] headerBytes, byte[] bodyBytes) {
        ServerResponse response = MessageDispatcher.parseResponse(rid, headerBytes, bodyBytes);
        Logger2.trace(STRINGS[0], STRINGS[16]);
        boolean parsed = false;
        if(response != null) {
            // When processResponse reports true, the same bytes are parsed again, so the switch
            // below works on a new object rather than the one processResponse handled.
            parsed = ResponseUtil.processResponse(response);
        }
        else {
            Logger2.severe(STRINGS[0], STRINGS[27]);
        }

        if(parsed) {
            response = MessageDispatcher.parseResponse(rid, headerBytes, bodyBytes);
        }

        if(response == null || response.code != 0) {
            Logger2.verbose(STRINGS[1], STRINGS[19] + response);
            return;
        }

        // This id is the key into RequestDispatcher.pendingRequests for command 1000 and the
        // default case, and it is handed to processPacket for group events.
        long requestId = response.getRid();
        Packet packet = response.getPacket();
        if(packet == null) {
            Logger2.warn(STRINGS[1], STRINGS[26]);
            return;
        }

        Logger2.verbose(STRINGS[1], STRINGS[20] + packet.toString());
        int command = packet.getCommand();
        Logger2.debug(STRINGS[1], STRINGS[28] + command);
        // Command 1 always passes; every other command is dropped silently unless the feature
        // keyed by STRINGS[17] is enabled.
        if(command != 1 && !ApiHelper.isEnabled(STRINGS[17])) {
            return;
        }

        switch(command) {
            case 14: {
                MessageDispatcher.handleMessageList(packet);
                return;
            }
            case 54: {
                if(ApiHelper.isEnabled(STRINGS[23])) {
                    ChatRoomNotification chatRoomChangeNotification = (ChatRoomNotification) (packet.getBody());
                    ChatRoomNotificationEvent.Type eventType = null;
                    // Event codes 130 to 133 map to the admin and blacklist add/delete types. Any
                    // other code is logged, and the event is still built and posted with eventType
                    // left null.
                    switch(chatRoomChangeNotification.getEventType()) {
                        case 130: {
                            eventType = ChatRoomNotificationEvent.Type.add_chatroom_admin;
                            break;
                        }
                        case 131: {
                            eventType = ChatRoomNotificationEvent.Type.del_chatroom_admin;
                            break;
                        }
                        case 132: {
                            eventType = ChatRoomNotificationEvent.Type.add_chatroom_blacklist;
                            break;
                        }
                        case 133: {
                            eventType = ChatRoomNotificationEvent.Type.del_chatroom_blacklist;
                            break;
                        }
                        default: {
                            Logger2.error(STRINGS[1], STRINGS[15]);
                        }
                    }
                    ChatRoomNotificationEvent notificationEvent = new ChatRoomNotificationEvent(chatRoomChangeNotification.getEventId(), eventType, chatRoomChangeNotification.getRoomId(), chatRoomChangeNotification.getOperator(), chatRoomChangeNotification.getTargets(), chatRoomChangeNotification.getTime());
                    EventBus2.getDefault().post(notificationEvent);
                    return;
                }
                // With the chat-room feature off, nothing is posted and only a warning is logged.
                Logger2.warn(STRINGS[1], STRINGS[9]);
                return;
            }
            case 68: {
                ConversationProto.ConversationSync syncConvNotification = (ConversationProto.ConversationSync) packet.getBody();
                final long targetId = syncConvNotification.getTargetId();
                Long targetIdObject = Long.valueOf(targetId);

                // Sync type 3 resolves targetId to a username asynchronously and finds the
                // conversation by username and app key. Type 4 looks the conversation up directly
                // by id, and any other type is ignored.
                if(3 == syncConvNotification.getSyncType()) {
                    UserNameCallback latch = new UserNameCallback() {
                        @Override
                        public void gotResult(int status, String desc, List<String> usernames) {
                            // A failed lookup or an empty name list drops the sync; only the first
                            // name is used.
                            if(status != 0 || usernames.isEmpty()) {
                                return;
                            }

                            String username = usernames.get(0);
                            // The app key comes from the same target id, so both lookups must
                            // agree for findByUser to match.
                            String appKey = CacheCallbacks.getAppKey(targetIdObject);
                            JmConversation conv = ConversationManager.getInstance().findByUser(username, appKey);
                            if(conv != null) {
                                conv.applySync(syncConvNotification.getSyncData());
                            }
                        }
                    };

                    CacheCallbacks.getUsername(targetId, latch);
                    return;
                }

                if(4 == syncConvNotification.getSyncType()) {
                    JmConversation conversation = ConversationManager.getInstance().findById(targetId);
                    if(conversation != null) {
                        conversation.applySync(syncConvNotification.getSyncData());
                    }
                }
                return;
            }
            case 60: {
                // Chat-room packets are handed over whole; this class reads nothing from them.
                ChatRoomStore.getInstance().handlePacket(packet);
                return;
            }

            case 58: {
                MessageProto.CommandNotification commandNotification = (MessageProto.CommandNotification) (packet.getBody());
                long fromId = commandNotification.getFromId();
                long appId = commandNotification.getAppId();
                int cmdType = commandNotification.getCmdType();
                // The payload bytes are read as UTF-8 text, and the numeric cmdType is mapped
                // through CommandNotificationEvent.Type.get.
                String data = commandNotification.getData().toStringUtf8();
                CommandNotificationEvent commandNotificationEvent = new CommandNotificationEvent(fromId, appId, CommandNotificationEvent.Type.get(cmdType), data);
                EventBus2.getDefault().post(commandNotificationEvent);
                return;
            }
            case 63: {
                UserStore.getInstance().handlePacket(packet);
                return;
            }
            case 13: {
                MessageProto.GroupEventPacket eventResponse = (MessageProto.GroupEventPacket) (packet.getBody());
                // For event type 1, the bytes are parsed again and the packet is first given to
                // processPacket under the request id. Every group event, of type 1 or not, then
                // reaches handleGroupEvent.
                if(1 == eventResponse.getEventType()) {
                    ServerResponse recipientResponse = MessageDispatcher.parseResponse(rid, headerBytes, bodyBytes);
                    if(recipientResponse != null) {
                        Packet recipientPacket = recipientResponse.getPacket();
                        Logger2.trace(STRINGS[0], STRINGS[24]);
                        if(recipientPacket != null) {
                            ResponseUtil.processPacket(requestId, recipientPacket);
                        }
                        else {
                            Logger2.severe(STRINGS[0], STRINGS[25]);
                        }
                    }
                }

                GroupOperations.getInstance().handleGroupEvent(eventResponse);
                return;
            }
            case 40: {
                ServiceRegistry.getInstance().handlePacket(packet);
                return;
            }
            case 39: {
                // Command 39 is only logged.
                Logger2.verbose(STRINGS[1], STRINGS[14]);
                return;
            }
            case 48: {
                // Gated by the same feature key as message lists in handleMessageList.
                if(ApiHelper.isEnabled(STRINGS[8])) {
                    MessageRecord messageEvent = (MessageRecord) packet.getBody();
                    Logger2.info(STRINGS[1], STRINGS[10] + messageEvent.getMsgId());
                    MessageNotifier.getInstance().handleMessageEvent(messageEvent);
                    return;
                }
                Logger2.warn(STRINGS[1], STRINGS[9]);
                return;
            }
            case 1000: {
                Logger2.verbose(STRINGS[1], STRINGS[22] + requestId + STRINGS[18] + packet);
                // A pending handler takes precedence. Without one, the body is cast to ByteString
                // and broadcast as an RTC notification event.
                PacketHandler handler = RequestDispatcher.pendingRequests.get(requestId);
                if(handler == null) {
                    EventBus2.getDefault().post(new JMRtcNotificationEvent(((ByteString) packet.getBody())));
                    return;
                }
                handler.onPacket(packet);
                return;
            }
            default: {
                // Any unlisted command is treated as a reply to a pending request. The handler is
                // looked up but not removed here, and a reply with no registered handler is logged
                // and dropped.
                PacketHandler handler = RequestDispatcher.pendingRequests.get(requestId);
                if(handler == null) {
                    Logger2.verbose(STRINGS[1], STRINGS[21]);
                    return;
                }
                handler.onPacket(packet);
                return;
            }
        }
    }

    /**
     * Aborts the pending handler for requestId without removing its entry from pendingRequests; an
     * unknown id is only logged.
     */
    public static void hangUp(long requestId) {
        PacketHandler handler = RequestDispatcher.pendingRequests.get(requestId);
        if(handler != null) {
            handler.abort();
            return;
        }

        Logger2.verbose(STRINGS[1], STRINGS[6]);
    }

    /**
     * All work runs inside a Callable given to TaskRunner. The intent carries the conversation
     * type name, username, app key and message id under extra keys from the local table.
     */
    public static void onNotificationClick(final Context context, final Intent intent) {
        TaskRunner.run(new Callable<Void>() {
            // Per-task table holding the intent extra keys, the log text and the event text.
            private final String[] strings = {
                    decodeClickString(""), decodeClickString(""), decodeClickString(""), decodeClickString(""),
                    decodeClickString(""), decodeClickString(""), decodeClickString(""), decodeClickString("")
            };

            @Override
            public Void call() throws Exception {
                String username = intent.getStringExtra(strings[1]);
                String appKey = intent.getStringExtra(strings[6]);
                String convType = intent.getStringExtra(strings[0]);
                // A missing message id defaults to -1, which later falls back to the latest
                // message.
                long messageId = intent.getLongExtra(strings[7], -1);
                // ConversationType.valueOf throws if the type extra is absent or names no
                // constant, and the exception leaves call() uncaught.
                JmConversation conversation = ConversationManager.getInstance().find(ConversationType.valueOf(convType), username, appKey);
                if(conversation == null) {
                    Logger2.notice(strings[3], strings[4]);
                    return null;
                }

                // The unread count is reset before branching, so both the launch path and the
                // event path clear it.
                conversation.resetUnreadCount();
                // With no NotificationClickEvent subscriber, the app's launch activity is opened
                // instead of posting an event.
                if(!EventBus2.getDefault().hasSubscriberForEvent(NotificationClickEvent.class)) {
                    Logger2.debug(strings[3], strings[5]);
                    // getLaunchIntentForPackage returns null when the package has no launcher
                    // activity, which the null check below logs.
                    Intent mainActivityIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                    try {
                        if(mainActivityIntent == null) {
                            Logger2.error(STRINGS[1], STRINGS[13]);
                        }
                        else {
                            // FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_CLEAR_TOP
                            mainActivityIntent.setFlags(335544320);
                            context.startActivity(mainActivityIntent);
                        }
                    }
                    catch(ActivityNotFoundException e) {
                        Logger2.error(STRINGS[1], STRINGS[12]);
                    }
                }
                else {
                    // If the id is not found, for example the default -1, the event carries the
                    // conversation's latest message instead.
                    Message message = conversation.getMessage(messageId);
                    if(message == null) {
                        message = conversation.getLatestMessage();
                    }

                    NotificationClickEvent event = new NotificationClickEvent(0, strings[2], message);
                    EventBus2.getDefault().post(event);
                }

                return null;
            }
        });
    }

    /**
     * The sent time comes from the header extension and stays 0 when the extension count is 0.
     * Each message is recorded before it is handled, so a list with ids [5, 5, 7] and no history
     * forwards 5 once, skips the second 5, and forwards 7.
     */
    private static void handleMessageList(Packet packet) {
        if(ApiHelper.isEnabled(STRINGS[8])) {
            MessageProto.MessageList messageListResponse = (MessageProto.MessageList) (packet.getBody());
            ProtoHeader header = packet.getHeader();
            Logger2.verbose(STRINGS[1], STRINGS[11] + header.getExtension().getCount());
            int msgSentTime = 0;
            if(header.getExtension().getCount() > 0) {
                msgSentTime = header.getExtension().getValue();
            }

            for(MessageProto.ChatMessage msg : messageListResponse.getMessagesList()) {
                Logger2.info(STRINGS[1], STRINGS[10] + msg.getMsgId());
                if(MessageDispatcher.handledMessageIds.contains(msg.getMsgId())) {
                    Logger2.verbose(STRINGS[1], STRINGS[7] + msg.getMsgId());
                    continue;
                }

                // The id is stored before handleMessage runs, so a message counts as handled even
                // if that call fails.
                MessageDispatcher.handledMessageIds.add(msg.getMsgId());
                MessageNotifier.getInstance().handleMessage(msg, msgSentTime);
            }
            return;
        }

        Logger2.warn(STRINGS[1], STRINGS[9]);
    }

    /**
     * Returns null when either byte array is null or when rid is anything but 100. For example,
     * rid 101 logs and returns null, which makes dispatchResponse stop at its code check.
     */
    private static ServerResponse parseResponse(int rid, byte[] headerBytes, byte[] bodyBytes) {
        if(headerBytes == null || bodyBytes == null) {
            Logger2.warn(STRINGS[1], STRINGS[3]);
            return null;
        }

        JResponse response = null;
        switch(rid) {
            case 100: {
                // ByteBuffer.wrap shares bodyBytes instead of copying it, so the response reads
                // the caller's array directly.
                response = new ServerResponse(headerBytes, ByteBuffer.wrap(bodyBytes));
                break;
            }
            default: {
                Logger2.debug(STRINGS[0], STRINGS[5]);
            }
        }

        if(response != null) {
            Logger2.verbose(STRINGS[1], STRINGS[4] + response.toString());
            return ((ServerResponse) response);
        }

        Logger2.warn(STRINGS[1], STRINGS[2]);
        return null;
    }
}
