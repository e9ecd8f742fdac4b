/*
 * Turns incoming chat messages, given as protobuf messages or message records, into ChatMessage
 * objects. Image, voice or compound media is downloaded first where needed, and then each message
 * is either processed right away or queued until dispatch starts. Processing starts fetches for
 * missing group or user info, records the message id in its conversation, posts an EventBus event
 * and, for received messages, may post an Android system notification keyed by target id plus app
 * key. The running flag and pendingQueue decide the route: while running is false, messages wait
 * in the queue, which startDispatch drains on a worker thread and reset clears.
 */
package cn.zensaro.biz.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;

import cn.zensaro.common.task.Continuation;
import cn.zensaro.common.task.Task;
import cn.zensaro.common.event.EventBus;
import cn.zensaro.biz.BizGlobals;
import cn.zensaro.biz.CurrentUser;
import cn.zensaro.biz.dispatch.proto.ConversationProto;
import cn.zensaro.biz.dispatch.proto.MessageProto;
import cn.zensaro.biz.dispatch.proto.record.MessageRecord;
import cn.zensaro.biz.group.ChatGroup;
import cn.zensaro.biz.group.ChatMessage;
import cn.zensaro.biz.group.ChatUser;
import cn.zensaro.biz.group.JmConversation;
import cn.zensaro.biz.manager.ConversationManager;
import cn.zensaro.biz.manager.GroupCache;
import cn.zensaro.biz.manager.UserCache;
import cn.zensaro.biz.media.MediaDownloader;
import cn.zensaro.biz.message.send.MessageFactory;
import cn.zensaro.biz.util.ApiHelper;
import cn.zensaro.biz.httptask.task.GetGroupInfoTask;
import cn.zensaro.biz.httptask.task.GetGroupMembersTask;
import cn.zensaro.biz.httptask.task.GetUserInfoTask;
import cn.zensaro.common.log.Logger;
import cn.zensaro.util.NotifyQueue;
import cn.jpush.im.android.api.callback.DownloadCompletionCallback;
import cn.jpush.im.android.api.content.CompoundContent;
import cn.jpush.im.android.api.content.ImageContent;
import cn.jpush.im.android.api.content.PromptContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.content.VoiceContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.android.api.event.ChatRoomMessageEvent;
import cn.jpush.im.android.api.event.MessageBaseEvent;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.helpers.IMReceiver;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A single instance is shared through getInstance; all entry points route messages into
 * dispatchMessage, directly or from a media download callback.
 */
public final class MessageNotifier
{
    /**
     * Created lazily by getInstance under the class lock and never replaced afterwards.
     */
    private static MessageNotifier instance;
    /**
     * Log tags, log text, intent extra keys, resource names and reflective names are all read from
     * this table by index, so every index used must stay within 0 to 54.
     */
    private static final String[] strings;
    /**
     * Read only by the dispatch worker thread started in startDispatch, for its log tag and
     * message.
     */
    private static final String[] workerStrings;
    /**
     * Read only by MediaDownloadCallback, for the log tag and message used when no conversation
     * can be found.
     */
    private static final String[] callbackStrings;
    /**
     * False means dispatchMessage queues messages in pendingQueue; true means it processes them on
     * the calling thread. startDispatch sets it and reset clears it.
     */
    private AtomicBoolean running;
    /**
     * Time in milliseconds of the last notification that kept its notify flags; showNotification
     * compares it against the current time to throttle sound, vibration and light.
     */
    private long lastNotifyTime;
    /**
     * Posts notifications under the hashed target id plus app key, and cancels them with the same
     * hash in cancelNotification and reset.
     */
    private NotificationManager notificationManager;
    /**
     * Holds PendingMessage entries while dispatch is stopped; the worker thread from startDispatch
     * takes them in turn and passes each to processMessage.
     */
    private NotifyQueue pendingQueue;

    static {
        // The string tables are stored encoded and decoded once on class load
        strings = new String[55];
        // Every entry of a table goes through decode with that table's own five keys.
        for (int i = 0; i < strings.length; i++) {
            strings[i] = decode("", 119, 97, 81, 59, 97);
        }
        workerStrings = new String[2];
        for (int i = 0; i < workerStrings.length; i++) {
            workerStrings[i] = decode("", 6, 96, 56, 40, 23);
        }
        callbackStrings = new String[2];
        for (int i = 0; i < callbackStrings.length; i++) {
            callbackStrings[i] = decode("", 61, 14, 66, 48, 37);
        }
    }

    /**
     * XORs each character with one of five keys chosen by its position modulo 5, then interns the
     * result. Position 7 gives 7 % 5 = 2 and so uses key2, while positions 0, 5 and 10 all use
     * key0. Because XOR undoes itself, running the output through again with the same keys gives
     * back the input.
     */
    private static String decode(final String encoded, final int key0, final int key1, final int key2, final int key3, final int key4) {
        final char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            final int key;
            switch (i % 5) {
                case 0:
                    key = key0;
                    break;
                case 1:
                    key = key1;
                    break;
                case 2:
                    key = key2;
                    break;
                case 3:
                    key = key3;
                    break;
                default:
                    key = key4;
                    break;
            }
            // The XOR result is cast back to char, which keeps the low 16 bits.
            chars[i] = (char) (key ^ chars[i]);
        }
        return new String(chars).intern();
    }

    /**
     * Dispatch starts stopped, so any message that arrives before startDispatch is queued rather
     * than processed.
     */
    private MessageNotifier() {
        this.running = new AtomicBoolean(false);
        this.lastNotifyTime = 0L;
        this.pendingQueue = new NotifyQueue();
        // The system service name comes from the string table.
        this.notificationManager = (NotificationManager)BizGlobals.context.getSystemService(MessageNotifier.strings[3]);
        // On API 26 and up, an object of a class named in the table is built by reflection through
        // its (String, CharSequence, int) constructor, with the same table value as id and label
        // and default importance. It is then passed to a one-argument method of the notification
        // manager, so neither the class nor the method is referenced at compile time. The same
        // table value is later handed to the builder in showNotification.
        if (Build.VERSION.SDK_INT >= 26) {
            final String id = MessageNotifier.strings[1];
            final String label = MessageNotifier.strings[1];
            try {
                final Class<?> reflectedClass = Class.forName(MessageNotifier.strings[2]);
                final Object created = reflectedClass.getConstructor(String.class, CharSequence.class, Integer.TYPE).newInstance(id, label, NotificationManager.IMPORTANCE_DEFAULT);
                this.notificationManager.getClass().getMethod(MessageNotifier.strings[0], (Class<?>[])new Class[] { reflectedClass }).invoke(this.notificationManager, created);
            }
            catch (NoSuchMethodException ex) {
                ex.printStackTrace();
            }
            catch (IllegalAccessException ex2) {
                ex2.printStackTrace();
            }
            catch (InvocationTargetException ex3) {
                ex3.printStackTrace();
            }
            catch (ClassNotFoundException ex4) {
                ex4.printStackTrace();
            }
            catch (InstantiationException ex5) {
                ex5.printStackTrace();
            }
        }
    }

    /**
     * Returns null without parsing when the app key check fails. When downloadMediaContent starts
     * a download, the message is returned at once and MediaDownloadCallback dispatches it later;
     * otherwise it is dispatched here. Both routes persist the message.
     */
    private ChatMessage loadMessage(final MessageProto.ChatMessage chatMessage, final boolean notify, final int option) {
        if (ApiHelper.checkAppKeyPresent(MessageNotifier.strings[4])) {
            final MessageProto.ProtoPayload payload = chatMessage.getPayload();
            Logger.d(MessageNotifier.strings[10], MessageNotifier.strings[5] + payload.getContent().toStringUtf8());
            Logger.d(MessageNotifier.strings[10], MessageNotifier.strings[9] + chatMessage.getHeader().getMsgId() + MessageNotifier.strings[7] + chatMessage.getHeader().getFromUid() + MessageNotifier.strings[8] + chatMessage.getHeader().getCreateTime());
            // A null result from the factory means nothing is dispatched, and null is returned.
            final ChatMessage message = (ChatMessage)MessageFactory.fromProtoMessage(chatMessage, option);
            if (message != null) {
                if (this.downloadMediaContent(message, notify, true, false)) {
                    return message;
                }
                this.dispatchMessage(message, notify, true);
            }
            return message;
        }
        Logger.w(MessageNotifier.strings[10], MessageNotifier.strings[6]);
        return null;
    }

    /**
     * Synchronized so that concurrent first callers cannot each create an instance.
     */
    public static synchronized MessageNotifier getInstance() {
        if (MessageNotifier.instance == null) {
            MessageNotifier.instance = new MessageNotifier();
        }
        return MessageNotifier.instance;
    }

    /**
     * A message whose target type is chatroom goes out as a ChatRoomMessageEvent wrapping a
     * one-element list. A null message or any other target type goes out as a MessageEvent.
     */
    public static void postMessageEvent(final int code, final String description, final Message message) {
        EventBus.getDefault().post((MessageBaseEvent)((message == null || message.getTargetType() != ConversationType.chatroom) ? new MessageEvent(code, description, message) : new ChatRoomMessageEvent(code, description, Collections.singletonList(message))));
    }

    /**
     * Every route (direct receive, after a media download, batch fetch) ends here, so this is the
     * one place that chooses between processing now and queueing.
     */
    private void dispatchMessage(final ChatMessage chatMessage, final boolean notify, final boolean persist) {
        if (this.running.get()) {
            Logger.d(MessageNotifier.strings[10], MessageNotifier.strings[18]);
            this.processMessage(chatMessage, notify, persist);
        }
        else {
            Logger.d(MessageNotifier.strings[10], MessageNotifier.strings[17] + this.pendingQueue.size);
            // The notify and persist flags travel with the queued message, so the worker thread
            // processes it exactly as the caller asked.
            this.pendingQueue.add(new PendingMessage(chatMessage, notify, persist));
        }
    }

    /**
     * Returns true when a download was started; the callback then dispatches the message with the
     * given notify and persist flags, so the caller must not dispatch it again. Returns false for
     * content without downloadable media, leaving dispatch to the caller. The batched flag reaches
     * the image and voice downloads only.
     */
    private boolean downloadMediaContent(final ChatMessage chatMessage, final boolean notify, final boolean persist, final boolean batched) {
        final MediaDownloader mediaDownloader = new MediaDownloader();
        final MediaDownloadCallback mediaDownloadCallback = new MediaDownloadCallback(chatMessage, notify, persist);
        if (chatMessage.getContent() instanceof ImageContent) {
            final ImageContent imageContent = (ImageContent)chatMessage.getContent();
            mediaDownloader.downloadImage(chatMessage, imageContent.getWidth(), imageContent.getHeight(), imageContent.getMediaID(), (DownloadCompletionCallback)mediaDownloadCallback, batched);
        }
        else if (chatMessage.getContent() instanceof VoiceContent) {
            mediaDownloader.downloadVoice(chatMessage, ((VoiceContent)chatMessage.getContent()).getMediaID(), (DownloadCompletionCallback)mediaDownloadCallback, batched);
        }
        else {
            if (!(chatMessage.getContent() instanceof CompoundContent)) {
                return false;
            }
            ((CompoundContent)chatMessage.getContent()).autoDownloadWhenMsgReceived(chatMessage, (DownloadCompletionCallback)mediaDownloadCallback);
        }
        return true;
    }

    /**
     * Posts a system notification for one message unless the app is paused, the connect state is
     * 1, the target is muted, the sending options hide it, its conversation is the active one, or
     * the global disable bit is set. Custom content also needs custom notifications enabled.
     */
    private void showNotification(final ChatMessage chatMessage) {
        if (BizGlobals.paused) {
            Logger.d(MessageNotifier.strings[10], MessageNotifier.strings[22]);
            return;
        }
        final int blockedByState = (1 == CurrentUser.getConnectState()) ? 1 : 0;
        final ConversationType targetType = chatMessage.getTargetType();
        String targetKey;
        boolean noDisturb;
        // For single chats the active-target key is target id plus app key, and for groups it is
        // the target id alone. The notification id below always hashes target id plus app key.
        if (ConversationType.single == targetType) {
            targetKey = chatMessage.getTargetID() + chatMessage.getTargetAppKey();
            noDisturb = (0x1 == ((UserInfo)chatMessage.getTargetInfo()).getNoDisturb());
        }
        else {
            targetKey = chatMessage.getTargetID();
            noDisturb = (0x1 == ((GroupInfo)chatMessage.getTargetInfo()).getNoDisturb());
        }
        // A message with no sending options counts as one that should be shown.
        final boolean showNotification = (chatMessage.getSendingOptions() == null) || chatMessage.getSendingOptions().isShowNotification();
        final boolean isActiveTarget = targetKey.equals(BizGlobals.activeTargetId);
        // The sign bit of the notify flags disables all notifications; the low bits are applied to
        // the notification further down.
        final boolean globallyDisabled = (CurrentUser.getNotifyFlags() & 0x80000000) != 0x0;
        final boolean isCustom = chatMessage.getContentType() == ContentType.custom;
        final boolean customNotificationEnabled = chatMessage.getSendingOptions() != null && chatMessage.getSendingOptions().isCustomNotficationEnabled();
        if (blockedByState == 0 && !noDisturb && showNotification && !isActiveTarget && (!globallyDisabled && (!isCustom || customNotificationEnabled))) {
            final long currentTimeMillis = System.currentTimeMillis();
            int notifyFlags = CurrentUser.getNotifyFlags();
            // Sound, vibration and light are only applied once every five seconds
            if (Math.abs(currentTimeMillis - this.lastNotifyTime) >= 5000L) {
                this.lastNotifyTime = currentTimeMillis;
            }
            else {
                // Inside the five-second window the flags drop to zero, so the notification is
                // posted silently and lastNotifyTime is left alone. With messages at 0 ms, 3000 ms
                // and 5000 ms, the second is silent and the third keeps its flags again. Math.abs
                // also lets a clock that moved backwards reset the window.
                notifyFlags = 0;
            }
            Notification notification;
            // If no conversation can be obtained, an error is logged and nothing is posted.
            final JmConversation conversation = ConversationManager.getInstance().getOrCreateConversation(chatMessage.getTargetType(), chatMessage.getTargetID(), chatMessage.getTargetAppKey());
            if (conversation != null) {
                final int unReadMsgCnt = conversation.getUnReadMsgCnt();
                final ChatUser chatUser = (ChatUser)chatMessage.getFromUser();
                String fromName = chatMessage.getFromName();
                // The sender name is chosen in this order: the message's fromName when it is
                // non-empty and its flag is 1, then the sender's note name, then fromName if
                // non-empty, then the sender's display name, and finally the raw from id. With
                // flag 0 and a sender that has a note name, the note name wins.
                if (TextUtils.isEmpty((CharSequence)fromName) || chatMessage.getFromNameFlag() != 1) {
                    if (chatUser == null || TextUtils.isEmpty((CharSequence)chatUser.getNotename())) {
                        if (TextUtils.isEmpty((CharSequence)fromName)) {
                            if (chatUser == null) {
                                fromName = chatMessage.getFromID();
                            }
                            else {
                                fromName = chatUser.getDisplayName(false);
                            }
                        }
                    }
                    else {
                        fromName = chatUser.getNotename();
                    }
                }
                // The suffix is added only when more than one message is unread; with 3 unread the
                // table format is applied to 3, while with 0 or 1 it is empty.
                final String unreadSuffix = unReadMsgCnt > 1 ? String.format(Locale.CHINA, MessageNotifier.strings[35], unReadMsgCnt) : "";
                String title;
                // Group titles fall back from the group name to the conversation title to a fixed
                // table string; single chats use the resolved sender name.
                if (ConversationType.group == conversation.getType()) {
                    final ChatGroup chatGroup = (ChatGroup)conversation.getTargetInfo();
                    if (chatGroup == null || TextUtils.isEmpty((CharSequence)chatGroup.getGroupName())) {
                        if (TextUtils.isEmpty((CharSequence)conversation.getTitle())) {
                            title = MessageNotifier.strings[24];
                        }
                        else {
                            title = conversation.getTitle();
                        }
                    }
                    else {
                        title = chatGroup.getGroupName();
                    }
                }
                else {
                    title = fromName;
                }
                String contentTitle = title + unreadSuffix;
                String contentText;
                String ticker;
                if (ContentType.prompt != chatMessage.getContentType()) {
                    // Without custom notification text, the body is a mention prefix, then the
                    // sender name, then type-specific text. An at-all mention replaces the at-me
                    // prefix when both are set.
                    if (chatMessage.getSendingOptions() == null || !chatMessage.getSendingOptions().isCustomNotficationEnabled()) {
                        final String atMePrefix = chatMessage.isAtMe() ? MessageNotifier.strings[28] : "";
                        final String prefix = (chatMessage.isAtAll() ? MessageNotifier.strings[39] : atMePrefix) + fromName + "";
                        switch (chatMessage.getContentType()) {
                            case voice: {
                                contentText = prefix + MessageNotifier.strings[49];
                                ticker = prefix + MessageNotifier.strings[27];
                                break;
                            }
                            case image: {
                                contentText = prefix + MessageNotifier.strings[44];
                                ticker = prefix + MessageNotifier.strings[26];
                                break;
                            }
                            case text: {
                                // Only text messages show their actual content; the other types
                                // get fixed table text, with separate wording for body and ticker.
                                contentText = prefix + ((TextContent)chatMessage.getContent()).getText();
                                ticker = contentText;
                                break;
                            }
                            case video: {
                                contentText = prefix + MessageNotifier.strings[29];
                                ticker = prefix + MessageNotifier.strings[43];
                                break;
                            }
                            case file: {
                                contentText = prefix + MessageNotifier.strings[19];
                                ticker = prefix + MessageNotifier.strings[38];
                                break;
                            }
                            case location: {
                                contentText = prefix + MessageNotifier.strings[42];
                                ticker = prefix + MessageNotifier.strings[40];
                                break;
                            }
                            default: {
                                contentText = prefix + MessageNotifier.strings[41];
                                ticker = prefix + MessageNotifier.strings[21];
                                break;
                            }
                        }
                    }
                    else {
                        // Custom notifications take title and text from the sending options. The
                        // unread suffix is dropped, and the at prefix is added only when the
                        // message mentions the user or everyone.
                        contentTitle = chatMessage.getSendingOptions().getNotificationTitle();
                        final String atPrefix = chatMessage.isAtMe() || chatMessage.isAtAll() ? "" + chatMessage.getSendingOptions().getNotificationAtPrefix() : "";
                        Logger.d(MessageNotifier.strings[10], MessageNotifier.strings[20] + chatMessage.isAtMe() + MessageNotifier.strings[37] + chatMessage.isAtAll() + MessageNotifier.strings[46] + chatMessage.getSendingOptions().getNotificationAtPrefix());
                        contentText = atPrefix + chatMessage.getSendingOptions().getNotificationText();
                        Logger.d(MessageNotifier.strings[10], MessageNotifier.strings[34] + contentText);
                        ticker = contentText;
                    }
                }
                else {
                    // Prompt messages use the prompt text as both body and ticker.
                    ticker = (contentText = ((PromptContent)chatMessage.getContent()).getPromptText());
                }
                final ApplicationInfo applicationInfo = BizGlobals.context.getApplicationInfo();
                // Tapping the notification sends a broadcast to IMReceiver, limited by the package
                // name category, carrying target id, app key, conversation type and server message
                // id.
                final Intent intent = new Intent(BizGlobals.context, IMReceiver.class);
                intent.addCategory(BizGlobals.context.getPackageName());
                intent.putExtra(MessageNotifier.strings[30], MessageNotifier.strings[33]);
                intent.putExtra(MessageNotifier.strings[25], chatMessage.getTargetID());
                intent.putExtra(MessageNotifier.strings[31], chatMessage.getTargetAppKey());
                intent.putExtra(MessageNotifier.strings[45], conversation.getType().toString());
                intent.putExtra(MessageNotifier.strings[32], chatMessage.getServerMessageId());
                // The request code is the same hash as the notification id, so each conversation
                // has one pending intent that later messages update rather than add to.
                final PendingIntent broadcast = PendingIntent.getBroadcast(BizGlobals.context, (chatMessage.getTargetID() + chatMessage.getTargetAppKey()).hashCode(), intent, 134217728);
                if (Build.VERSION.SDK_INT >= 11) {
                    // The small icon is looked up by resource name and type from the table, and
                    // falls back to the application icon when the lookup returns 0.
                    int smallIcon = BizGlobals.context.getResources().getIdentifier(MessageNotifier.strings[23], MessageNotifier.strings[48], BizGlobals.context.getPackageName());
                    if (smallIcon == 0) {
                        smallIcon = applicationInfo.icon;
                    }
                    final Notification.Builder builder = new Notification.Builder(BizGlobals.context).setContentTitle((CharSequence)contentTitle).setContentText((CharSequence)contentText).setTicker((CharSequence)ticker).setSmallIcon(smallIcon).setLargeIcon(BitmapFactory.decodeResource(BizGlobals.context.getResources(), applicationInfo.icon)).setAutoCancel(true);
                    builder.setContentIntent(broadcast);
                    final String builderArgument = MessageNotifier.strings[1];
                    // On API 26 and up, a one-String builder method named in the table is called
                    // by reflection with the same value used in the constructor; a failure is only
                    // printed.
                    if (Build.VERSION.SDK_INT >= 26) {
                        try {
                            builder.getClass().getMethod(MessageNotifier.strings[36], String.class).invoke(builder, builderArgument);
                        }
                        catch (NoSuchMethodException ex) {
                            ex.printStackTrace();
                        }
                        catch (IllegalAccessException ex2) {
                            ex2.printStackTrace();
                        }
                        catch (InvocationTargetException ex3) {
                            ex3.printStackTrace();
                        }
                    }
                    // build() is used from API 16; older versions fall back to getNotification().
                    if (Build.VERSION.SDK_INT >= 16) {
                        notification = builder.build();
                    }
                    else {
                        notification = builder.getNotification();
                    }
                }
                else {
                    // Below API 11 the notification is filled in field by field, without a
                    // builder.
                    notification = new Notification();
                    notification.setLatestEventInfo(BizGlobals.context, (CharSequence)contentTitle, (CharSequence)contentText, broadcast);
                    notification.icon = applicationInfo.icon;
                    notification.when = System.currentTimeMillis();
                    notification.tickerText = ticker;
                    notification.flags = 16;
                }
                // Each of the three low notify bits is copied into the notification here; bit 0x4
                // also sets flag bit 0x1. A throttled message has flags 0, so none apply.
                if ((notifyFlags & 0x1) != 0x0) {
                    final Notification notification2 = notification;
                    notification2.defaults |= 0x1;
                }
                if ((notifyFlags & 0x2) != 0x0) {
                    final Notification notification3 = notification;
                    notification3.defaults |= 0x2;
                }
                if ((notifyFlags & 0x4) != 0x0) {
                    final Notification notification4 = notification;
                    notification4.flags |= 0x1;
                    final Notification notification5 = notification;
                    notification5.defaults |= 0x4;
                }
            }
            else {
                Logger.e(MessageNotifier.strings[10], MessageNotifier.strings[47]);
                notification = null;
            }
            // Nothing is posted while the user id is 0. The id hash lets a new message replace the
            // conversation's previous notification and lets cancelNotification remove it.
            if (notification != null && CurrentUser.getUserId() != 0L) {
                this.notificationManager.notify((chatMessage.getTargetID() + chatMessage.getTargetAppKey()).hashCode(), notification);
            }
        }
    }

    /**
     * For a group, a target id that is not a number returns early and skips both persisting and
     * notifying. A group missing from the cache starts GetGroupInfoTask, and a cached group with
     * no members starts GetGroupMembersTask. For a single chat, GetUserInfoTask runs only when the
     * user is not cached. These tasks are started without waiting for them.
     */
    private void processMessage(final ChatMessage chatMessage, final boolean notify, final boolean persist) {
        if (chatMessage != null) {
            final JmConversation conversation = ConversationManager.getInstance().getOrCreateConversation(chatMessage.getTargetType(), chatMessage.getTargetID(), chatMessage.getTargetAppKey());
            if (conversation == null) {
                Logger.d(MessageNotifier.strings[10], MessageNotifier.strings[52]);
            }
            else {
                switch (conversation.getType()) {
                    case group: {
                        final long groupId;
                        try {
                            groupId = Long.parseLong(conversation.getTargetId());
                        }
                        catch (NumberFormatException ex) {
                            Logger.v(MessageNotifier.strings[10], MessageNotifier.strings[51]);
                            return;
                        }
                        final ChatGroup group = GroupCache.getInstance().getGroup(groupId);
                        if (group != null) {
                            if (group.getMembers().isEmpty()) {
                                new GetGroupMembersTask(groupId, false, true).execute();
                            }
                            break;
                        }
                        new GetGroupInfoTask(groupId, null, false, false).execute();
                        break;
                    }
                    case single: {
                        if (UserCache.getInstance().getUserByAppKey(conversation.getTargetId(), conversation.getTargetAppKey()) == null) {
                            new GetUserInfoTask(conversation.getTargetId(), conversation.getTargetAppKey(), null, false, false, true).execute();
                        }
                        break;
                    }
                    default:
                        break;
                }
                // The sender's info is fetched again only when the modification time carried in
                // the message is newer than the cached one. After that the server id and create
                // time are added to the conversation and the event is posted with code 0.
                if (persist) {
                    final UserInfo fromUser = chatMessage.getFromUser();
                    if (fromUser != null && chatMessage.getSenderUserInfoMTime() > fromUser.getmTime()) {
                        Logger.d(MessageNotifier.strings[10], MessageNotifier.strings[54]);
                        new GetUserInfoTask(fromUser.getUserID(), null, true, false, false).execute();
                    }
                    conversation.addMsgId(chatMessage.getServerMessageId(), chatMessage.getCreateTime());
                    postMessageEvent(0, MessageNotifier.strings[53], chatMessage);
                }
                // Only received messages reach showNotification, which applies its own filters in
                // turn.
                if (notify && chatMessage.getDirect() == MessageDirect.receive) {
                    this.showNotification(chatMessage);
                }
            }
        }
        else {
            // A null message is only logged.
            Logger.i(MessageNotifier.strings[10], MessageNotifier.strings[50]);
        }
    }

    /**
     * Builds the messages as one task, then walks the result in order. Notification is possible
     * only when ids is non-empty, and then only through the last message. Batch dispatches never
     * persist, so no message ids are added and no events are posted here. If the app key check
     * fails, a completed task with a null result is returned.
     */
    public final Task<Collection<ChatMessage>> fetchMessages(final long id, final List<MessageProto.ChatMessage> messages, final Map<Long, ConversationProto.ConversationState> states, final Collection<Long> ids, final Collection<Long> extraIds) {
        if (ApiHelper.checkAppKeyPresent(MessageNotifier.strings[13])) {
            return MessageFactory.buildMessages(id, messages, states, ids, extraIds).continueWith(new Continuation<List<ChatMessage>, Collection<ChatMessage>>() {
                @Override
                public final Collection<ChatMessage> then(final Task<List<ChatMessage>> task) throws Exception {
                    ChatMessage lastNotifiable = null;
                    final List<ChatMessage> result = (List<ChatMessage>)task.getResult();
                    if (result != null) {
                        final Object[] array = result.toArray();
                        // An empty ids collection turns off notification for the whole batch.
                        final int notifyEnabled = ids.isEmpty() ? 0 : 1;
                        final int count = array.length;
                        int isLast = 0;
                        for (int index = 0; index < count; index++) {
                            final ChatMessage message = (ChatMessage)array[index];
                            if (message.getSendingOptions() == null || message.getSendingOptions().isShowNotification()) {
                                lastNotifiable = message;
                            }
                            // Media is downloaded automatically only for the newest 20 messages
                            final int download = (count <= 20 || count - 20 <= index) && message.getContent().needAutoDownloadWhenRecv() ? 1 : 0;
                            if (count - 1 == index) {
                                isLast = 1;
                            }
                            // A message that is not downloaded is dispatched only at the last
                            // index, and what is dispatched then is lastNotifiable, the most
                            // recent message whose options allow a notification. Earlier messages
                            // without downloads are not dispatched here at all.
                            if (download == 0) {
                                if (notifyEnabled != 0 && isLast != 0) {
                                    MessageNotifier.this.dispatchMessage(lastNotifiable, true, false);
                                }
                            }
                            else {
                                // A downloading message is dispatched by its callback; only the
                                // last one carries notify.
                                MessageNotifier.this.downloadMediaContent(message, notifyEnabled != 0 && isLast != 0, false, true);
                            }
                        }
                        // The built list is returned whether or not the downloads have finished.
                        return (Collection<ChatMessage>)task.getResult();
                    }
                    return null;
                }
            });
        }
        Logger.w(MessageNotifier.strings[10], MessageNotifier.strings[12]);
        return (Task<Collection<ChatMessage>>)Task.forResult((Object)null);
    }

    /**
     * Works like loadMessage but starts from a MessageRecord, and notify and persist come from the
     * caller. A message with media is returned before its download completes.
     */
    public final ChatMessage receiveMessage(final MessageRecord messageRecord, final boolean notify, final boolean persist, final int option) {
        if (ApiHelper.checkAppKeyPresent(MessageNotifier.strings[15])) {
            Logger.d(MessageNotifier.strings[10], MessageNotifier.strings[14] + messageRecord.getPayload().toStringUtf8());
            final ChatMessage chatMessage = (ChatMessage)MessageFactory.fromMessageRecord(messageRecord, option);
            if (!this.downloadMediaContent(chatMessage, notify, persist, false)) {
                this.dispatchMessage(chatMessage, notify, persist);
            }
            return chatMessage;
        }
        Logger.w(MessageNotifier.strings[10], MessageNotifier.strings[16]);
        return null;
    }

    /**
     * Skips processing and goes straight to showNotification, so all of its filters and the
     * throttle still apply.
     */
    public final void notifyMessage(final ChatMessage chatMessage) {
        if (chatMessage != null) {
            this.showNotification(chatMessage);
        }
    }

    /**
     * Runs receiveMessage on a background task with notify off, persist on and option 0; the
     * returned message is discarded.
     */
    public final void receiveAsync(final MessageRecord messageRecord) {
        Task.callAsync(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                MessageNotifier.this.receiveMessage(messageRecord, false, true, 0);
                return null;
            }
        });
    }

    /**
     * Runs loadMessage on a background task with notify on, using the caller's option.
     */
    public final void receiveAsyncAt(final MessageProto.ChatMessage chatMessage, final int option) {
        Task.callAsync(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                MessageNotifier.this.loadMessage(chatMessage, true, option);
                return null;
            }
        });
    }

    public final void cancelNotification(final String targetId, final String appKey) {
        if (targetId != null && appKey != null) {
            // Uses the same hash as showNotification, so it removes that conversation's
            // notification; a null id or app key does nothing.
            this.notificationManager.cancel((targetId + appKey).hashCode());
        }
    }

    /**
     * Cancels every notification, stops direct dispatch and drops queued messages, so new messages
     * queue again until startDispatch.
     */
    public final void reset() {
        this.notificationManager.cancelAll();
        this.running.set(false);
        this.pendingQueue.clear();
    }

    /**
     * After running is set, new messages are processed on the caller's thread, while messages
     * queued earlier are drained by a new worker thread. Each call starts another thread.
     */
    public final void startDispatch() {
        this.running.set(true);
        if (this.running.get()) {
            Logger.d(MessageNotifier.strings[10], MessageNotifier.strings[11] + this.pendingQueue.size);
            new Thread(new Runnable() {
                @Override
                public final void run() {
                    // The loop keeps taking and processing entries for as long as awaitItem
                    // returns true.
                    while (MessageNotifier.this.pendingQueue.awaitItem()) {
                        Logger.d(MessageNotifier.workerStrings[0], MessageNotifier.workerStrings[1] + MessageNotifier.this.pendingQueue.size);
                        final PendingMessage pendingMessage = (PendingMessage)MessageNotifier.this.pendingQueue.take();
                        MessageNotifier.this.processMessage(pendingMessage.message, pendingMessage.notify, pendingMessage.persist);
                    }
                }
            }).start();
        }
    }

    /**
     * Finishes a media download. For non-compound content it records the file path and the receive
     * status on the conversation, then dispatches the message with the notify and persist flags
     * captured when the download started.
     */
    private class MediaDownloadCallback extends DownloadCompletionCallback
    {
        private ChatMessage message;
        private boolean notify;
        private boolean persist;

        MediaDownloadCallback(final ChatMessage message, final boolean notify, final boolean persist) {
            super(false);
            this.notify = true;
            this.persist = true;
            this.message = message;
            this.notify = notify;
            this.persist = persist;
        }

        @Override
        public void onComplete(final int responseCode, final String responseMessage, final File file) {
            final String targetID = this.message.getTargetID();
            final ConversationType targetType = this.message.getTargetType();
            final JmConversation conversation = ConversationManager.getInstance().getOrCreateConversation(targetType, targetID, this.message.getTargetAppKey());
            if (conversation != null) {
                // Compound content gets no content or status update here; it is only dispatched.
                if (!(this.message.getContent() instanceof CompoundContent)) {
                    MessageStatus status;
                    // A non-zero code marks the receive as failed, but the message is still
                    // dispatched, so a failed download is still processed and can still notify.
                    if (responseCode != 0) {
                        status = MessageStatus.receive_fail;
                    }
                    else {
                        status = MessageStatus.receive_success;
                        switch (this.message.getContentType()) {
                            case image: {
                                ((ImageContent)this.message.getContent()).setLocalThumbnailPath(file.getAbsolutePath());
                                break;
                            }
                            case voice: {
                                ((VoiceContent)this.message.getContent()).setLocalPath(file.getAbsolutePath());
                                break;
                            }
                            default:
                                break;
                        }
                        conversation.updateMessageContent(this.message, this.message.getContent());
                    }
                    // Status is updated only for received messages.
                    if (MessageDirect.receive == this.message.getDirect()) {
                        conversation.updateMessageStatus(this.message, status);
                    }
                }
                // Dispatch happens only when a conversation exists; otherwise the message is
                // logged and dropped.
                MessageNotifier.this.dispatchMessage(this.message, this.notify, this.persist);
            }
            else {
                Logger.e(MessageNotifier.callbackStrings[0], MessageNotifier.callbackStrings[1]);
            }
        }
    }

    /**
     * Carries a queued message and its flags from dispatchMessage to the worker thread started by
     * startDispatch.
     */
    private class PendingMessage
    {
        public ChatMessage message;
        boolean notify;
        boolean persist;

        public PendingMessage(final ChatMessage message, final boolean notify, final boolean persist) {
            this.message = message;
            this.notify = notify;
            this.persist = persist;
        }
    }
}
