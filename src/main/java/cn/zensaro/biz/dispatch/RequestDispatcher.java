/*
 * Turns client API calls for login, logout, profile, friend, blacklist, group, chat room, message,
 * receipt and upload operations into request packets and hands them to ResponseUtil.send. Most
 * methods that take a callback follow one shape. They read the current uid and report 871300
 * through the callback when it is 0. Otherwise they build the packet, attach the callback, record
 * it in the shared pendingRequests map and send it. A main-looper Handler drives a periodic sync
 * heartbeat that posts its network work to the Task executor and reschedules itself every five
 * minutes. Login runs on the Task executor, waits for a stored login state, and clears queued work
 * and cached session state before sending credentials; logout clears the same state and zeros the
 * uid, so later calls fail the login check.
 */
package cn.zensaro.biz.dispatch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.jiguang.api.MultiSpHelper;
import cn.zensaro.log.Logger2;
import cn.zensaro.common.thread.Task;
import cn.zensaro.network.transport.Transaction;
import cn.zensaro.biz.BizGlobals;
import cn.zensaro.biz.CurrentUser;
import cn.zensaro.biz.group.ChatMessage;
import cn.zensaro.biz.group.JmConversation;
import cn.zensaro.biz.httptask.task.AbstractTask;
import cn.zensaro.biz.httptask.task.GetGroupMembersTask;
import cn.zensaro.biz.httptask.task.GetTokenTask;
import cn.zensaro.biz.manager.ConversationManager;
import cn.zensaro.biz.manager.GroupCache;
import cn.zensaro.biz.manager.MemberCache;
import cn.zensaro.biz.manager.UserCache;
import cn.zensaro.biz.media.MediaDownloader;
import cn.zensaro.biz.notification.MessageNotifier;
import cn.zensaro.biz.request.dispatch.EventCache;
import cn.zensaro.biz.request.dispatch.LoginFlagHelper;
import cn.zensaro.biz.protocol.dispatch.MessageDispatcher;
import cn.zensaro.biz.request.packet.AddChatRoomMembersRequest;
import cn.zensaro.biz.request.packet.AddFriendRequest;
import cn.zensaro.biz.request.packet.AddGroupManagersRequest;
import cn.zensaro.biz.request.packet.AddGroupMembersRequest;
import cn.zensaro.biz.request.packet.AddToBlacklistRequest;
import cn.zensaro.biz.request.packet.AddToFriendListRequest;
import cn.zensaro.biz.request.packet.AddUsersToGroupRequest;
import cn.zensaro.biz.request.packet.ChatRoomMessageRequest;
import cn.zensaro.biz.request.packet.ConversationFlagRequest;
import cn.zensaro.biz.request.packet.CreateGroupChatRequest;
import cn.zensaro.biz.request.packet.CreateGroupRequest;
import cn.zensaro.biz.request.packet.DeleteGroupRequest;
import cn.zensaro.biz.request.packet.EnterChatRoomRequest;
import cn.zensaro.biz.request.packet.ExitGroupRequest;
import cn.zensaro.biz.request.packet.FriendRequestAck;
import cn.zensaro.biz.request.packet.GroupAdminsRequest;
import cn.zensaro.biz.request.packet.GroupApprovalRequest;
import cn.zensaro.biz.request.packet.GroupDescriptionRequest;
import cn.zensaro.biz.request.packet.GroupFieldValueRequest;
import cn.zensaro.biz.request.packet.GroupInfoRequest;
import cn.zensaro.biz.request.packet.GroupMemberEventRequest;
import cn.zensaro.biz.request.packet.GroupMemberRequest;
import cn.zensaro.biz.request.packet.GroupMemberRoleRequest;
import cn.zensaro.biz.request.packet.GroupMessageRequest;
import cn.zensaro.biz.request.packet.GroupOwnerRequest;
import cn.zensaro.biz.request.packet.GroupSettingRequest;
import cn.zensaro.biz.request.packet.InviteGroupMembersRequest;
import cn.zensaro.biz.request.packet.KickGroupMembersRequest;
import cn.zensaro.biz.request.packet.LoginRequest;
import cn.zensaro.biz.request.packet.LogoutRequest;
import cn.zensaro.biz.request.packet.MessageActionRequest;
import cn.zensaro.biz.request.packet.MessageRequest;
import cn.zensaro.biz.request.packet.NoDisturbRequest;
import cn.zensaro.biz.packet.PacketHandler;
import cn.zensaro.biz.request.packet.ReceiptRequest;
import cn.zensaro.biz.request.packet.RemoveBlacklistUsersRequest;
import cn.zensaro.biz.request.packet.RemoveChatRoomMembersRequest;
import cn.zensaro.biz.request.packet.RemoveFriendRequest;
import cn.zensaro.biz.request.packet.RemoveGroupMembersRequest;
import cn.zensaro.biz.request.packet.ReportUserRequest;
import cn.zensaro.biz.request.packet.SetUserAvatarRequest;
import cn.zensaro.biz.request.packet.SingleMessageRequest;
import cn.zensaro.biz.request.packet.UnblockUserRequest;
import cn.zensaro.biz.request.packet.UpdateGroupMembersRequest;
import cn.zensaro.biz.request.packet.UpdateGroupNameRequest;
import cn.zensaro.biz.request.packet.UpdateMyInfoRequest;
import cn.zensaro.biz.request.packet.UpdatePasswordRequest;
import cn.zensaro.biz.request.packet.UpdateUserInfoExtRequest;
import cn.zensaro.biz.request.packet.UpdateUserInfoRequest;
import cn.zensaro.biz.request.packet.UploadFileRequest;
import cn.zensaro.biz.request.packet.UserAvatarRequest;
import cn.zensaro.biz.request.packet.UserFlagRequest;
import cn.zensaro.biz.request.packet.UserProfileRequest;
import cn.zensaro.biz.request.packet.UserRelationRequest;
import cn.zensaro.biz.request.packet.UserRemarkRequest;
import cn.zensaro.biz.request.packet.UserSessionRequest;
import cn.zensaro.biz.retry.FailedMessageRetry;
import cn.zensaro.biz.retry.params.UserInfoParams;
import cn.zensaro.biz.state.LocalState;
import cn.zensaro.biz.sync.ChatRoomStore;
import cn.zensaro.biz.sync.ServiceRegistry;
import cn.zensaro.biz.util.ApiHelper;
import cn.zensaro.biz.util.CacheCallbacks;
import cn.zensaro.biz.util.StringUtils;
import cn.zensaro.support.google.protobuf.ByteString;
import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.CreateGroupCallback;
import cn.jpush.im.android.api.callback.RequestCallback;
import cn.jpush.im.android.api.content.CompoundContent;
import cn.jpush.im.android.api.content.FileContent;
import cn.jpush.im.android.api.content.ImageContent;
import cn.jpush.im.android.api.content.VoiceContent;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.event.GroupApprovalEvent;
import cn.jpush.im.android.api.model.ChatRoomInfo;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.api.options.MessageSendingOptions;
import cn.jpush.im.api.BasicCallback;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * All members are static, so the maps, strings and handler below are shared by every thread that
 * calls in.
 */
public final class RequestDispatcher {

    /**
     * Holds 75 unmasked texts, so valid indices run from 0 to 74. Throughout the class, STRINGS[1]
     * is the message paired with code 871300 and STRINGS[8] the message paired with 871317.
     */
    private static final String[] STRINGS;

    /**
     * Message sent with code 0 when loginUser finds the requested username already logged in; it
     * is unmasked with its own key, not the one used for STRINGS.
     */
    private static final String LOGIN_CALLBACK_TEXT = decode("", 94, 30, 67, 64, 116);

    /**
     * Packets waiting for a reply, mostly keyed by the requestId the caller passed in. Methods in
     * this class only add entries. A put with an existing key replaces the older packet, and
     * logout() leaves the map as it is.
     */
    public static Map<Long, PacketHandler> pendingRequests;

    /**
     * Bound to the main looper, so scheduled beats and handleMessage run on the main thread;
     * message code 1 is the only one it acts on.
     */
    private static Handler heartbeatHandler;

    static {
        // Five rows of fifteen masked texts, 75 in all, each unmasked below with the same
        // five-value key.
        String[] encoded = {
                "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""
        };
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            // Every entry uses the key 88, 108, 11, 52, 13. For example, the character at position
            // 6 of an entry is XORed with 108, because 6 % 5 = 1 selects mask1.
            decoded[index] = decode(encoded[index], 88, 108, 11, 52, 13);
        }
        STRINGS = decoded;
        pendingRequests = new HashMap<Long, PacketHandler>();
        // Uses the main looper whichever thread first loads this class, so the heartbeat always
        // runs on the main thread.
        heartbeatHandler = new HeartbeatHandler(Looper.getMainLooper());
    }

    // Strings are stored masked: each char is XORed with a five-value repeating key
    static String decode(String value, int mask0, int mask1, int mask2, int mask3, int mask4) {
        // Works on a copy of the characters, so the input String is left unchanged; an empty input
        // yields an empty result.
        char[] chars = value.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int mask;
            // The key position is the character index modulo 5. Positions 0, 5 and 10 use mask0,
            // positions 1, 6 and 11 use mask1, and so on, so a string of any length cycles through
            // the key.
            switch (index % 5) {
                case 0:
                    mask = mask0;
                    break;
                case 1:
                    mask = mask1;
                    break;
                case 2:
                    mask = mask2;
                    break;
                case 3:
                    mask = mask3;
                    break;
                default:
                    mask = mask4;
                    break;
            }
            // XOR is its own inverse, so masking a result again with the same five values restores
            // the input; the cast keeps the value in the 16-bit char range.
            chars[index] = (char) (mask ^ chars[index]);
        }
        // The result is interned, so equal texts share one String instance.
        return new String(chars).intern();
    }

    /**
     * Empties the waiting queues of the general task pool, the media download pool and the HTTP
     * task pool, and clears pending transactions. Tasks already running are not stopped. It runs
     * before a new login and during logoutUser, so queued work from the previous session cannot
     * start after the reset.
     */
    private static void clearExecutorQueues() {
        ((ThreadPoolExecutor) Task.executor).getQueue().clear();
        Transaction.clearPending();
        ((ThreadPoolExecutor) MediaDownloader.executor).getQueue().clear();
        ((ThreadPoolExecutor) AbstractTask.httpTaskExecutor).getQueue().clear();
    }

    /**
     * Sends without sending options. The Result is produced synchronously and tells only whether
     * the packet was handed off, not whether the server accepted it.
     */
    public static Result sendMessage(long ownerUid, Message message, long requestId) {
        return prepareAndSendMessage(ownerUid, null, message, requestId);
    }

    public static Result sendMessageWithOptions(long ownerUid, Message message, MessageSendingOptions options, long requestId) {
        return prepareAndSendMessage(ownerUid, options, message, requestId);
    }

    /**
     * Behaves the same as sendMessageWithOptions and differs only in parameter order.
     */
    public static Result sendMessageWithOptionsFirst(long ownerUid, MessageSendingOptions options, Message message, long requestId) {
        return prepareAndSendMessage(ownerUid, options, message, requestId);
    }

    /**
     * Synchronous outcome of a send attempt. Code 0 means the packet was registered and sent,
     * 871300 means no user is logged in, and 871318 means the serialized content failed the check
     * in prepareAndSendMessage. The setters return this so that calls can be chained.
     */
    public static class Result {
        private int code;
        private String message;

        public final Result setCode(int value) {
            this.code = value;
            return this;
        }

        public final Result setMessage(String value) {
            this.message = value;
            return this;
        }

        public final String getMessage() {
            return this.message;
        }

        public final int getCode() {
            return this.code;
        }
    }

    private static class HeartbeatHandler extends Handler {
        /**
         * Tag and message pair for the debug line logged on each beat.
         */
        private static final String[] STRINGS = {
                decode("", 62, 122, 37, 58, 58),
                decode("", 62, 122, 37, 58, 58)
        };

        HeartbeatHandler(Looper looper) {
            super(looper);
        }

        @Override
        public final void handleMessage(android.os.Message msg) {
            // Only code 1 triggers work. Any other code goes straight to the base handleMessage.
            switch (msg.what) {
                case 1:
                    Logger2.debug(STRINGS[1], STRINGS[0]);
                    // The sync request is built and sent on the Task pool, not on the main thread
                    // this handler runs on.
                    Task.submit(new Callable<Object>() {
                        @Override
                        public final Object call() throws Exception {
                            // The uid and sync keys are read when the task runs, not when the beat
                            // was scheduled, so each request carries the latest keys.
                            long ownerUid = CurrentUser.getUid();
                            Context context = BizGlobals.appContext;
                            RequestDispatcher.submitGroupMemberEvent(CurrentUser.getSyncKey(ownerUid), CurrentUser.getReceiptSyncKey(ownerUid),
                                    CurrentUser.getEventSyncKey(ownerUid), CurrentUser.getSyncType(), ApiHelper.nextRequestId());
                            // The next beat is scheduled only after this request has been handed
                            // off, so beats are 300000 ms (five minutes) apart plus the task's run
                            // time. Because this call happens inside the task, a removeMessages
                            // made while the task runs does not prevent this reschedule.
                            sendEmptyMessageDelayed(1, 300000L);
                            return null;
                        }
                    });
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }

    public static void logout() {
        // Resets session-scoped state: local state, the notifier, handled message ids,
        // conversation, user, group, member and event caches, stored callbacks, the token flag and
        // the group member id cache.
        LocalState.reset();
        MessageNotifier.getInstance().reset();
        MessageDispatcher.handledMessageIds.clear();
        ConversationManager.getInstance().clearCache();
        UserCache.getInstance().clearCache();
        CacheCallbacks.clear();
        GroupCache.getInstance().clear();
        // Must run before setUid(0L). stopHeartbeat does nothing once the uid is 0, so moving it
        // after the credential reset would leave the heartbeat and both services running.
        stopHeartbeat();
        GetTokenTask.resetFlag();
        MemberCache.getInstance().clear();
        EventCache.getInstance().clear();
        GetGroupMembersTask.clearGidCache();
        // Credentials are cleared last; with the uid at 0, every method here that checks login
        // reports 871300 until a new login sets the uid again.
        CurrentUser.setUsername("");
        CurrentUser.setPassword("");
        CurrentUser.setToken("");
        CurrentUser.setUid(0L);
    }

    public static void startHeartbeat() {
        // Does nothing when a beat is already scheduled or no user is logged in, so repeated calls
        // never stack heartbeats. The first beat comes after 2000 ms, and later beats come from
        // the handler every five minutes.
        if (!heartbeatHandler.hasMessages(1) && 0L != CurrentUser.getUid()) {
            Logger2.info(STRINGS[2], STRINGS[20]);
            heartbeatHandler.sendEmptyMessageDelayed(1, 2000L);
        }
    }

    public static void resetHeartbeat() {
        if (0L != CurrentUser.getUid()) {
            // Replaces any scheduled beat with one due in 30000 ms. With no user logged in, the
            // message queue is left untouched.
            heartbeatHandler.removeMessages(1);
            Logger2.info(STRINGS[2], STRINGS[46]);
            heartbeatHandler.sendEmptyMessageDelayed(1, 30000L);
        }
    }

    public static void stopHeartbeat() {
        // Acts only while a uid is set. It cancels the next beat and stops ServiceRegistry and
        // ChatRoomStore; a task already submitted by the handler still runs.
        if (0L != CurrentUser.getUid()) {
            Logger2.info(STRINGS[2], STRINGS[23]);
            heartbeatHandler.removeMessages(1);

            ServiceRegistry.getInstance().stop();
            ChatRoomStore.getInstance().stop();
        }
    }

    // User operations
    public static void updateMyInfo(UserInfoParams params, BasicCallback callback, long requestId) {
        // There are three outcomes: no user gives 871300, null params give 871320 after an error
        // log with nothing sent, and otherwise the packet is registered under requestId and sent.
        // Login is checked first, so a logged-out call with null params reports 871300.
        long uid = CurrentUser.getUid();
        if(uid == 0L) {
            ApiHelper.invokeCallback(callback, 871300, STRINGS[1]);
        } else if(params != null) {
            UpdateMyInfoRequest pkt = new UpdateMyInfoRequest(uid, params, requestId);
            pkt.setCallback(callback);
            pendingRequests.put(Long.valueOf(requestId), pkt);//放入内存
            Context context = BizGlobals.appContext;
            ResponseUtil.send(pkt);
        } else {
            Logger2.error(STRINGS[2], STRINGS[54]);
            ApiHelper.invokeCallback(callback, 871320, STRINGS[53]);
        }

    }

    public static void setUserAvatar(long userId, long requestId, BasicCallback callback) {
        long uid = CurrentUser.getUid();
        if(uid == 0L) {
            Logger2.debug(STRINGS[2], STRINGS[4]);
            ApiHelper.invokeCallback(callback, 871300, STRINGS[1]);
        } else {
            // userId becomes the packet's target; the sender id always comes from CurrentUser.
            SetUserAvatarRequest pkt = new SetUserAvatarRequest(userId, uid, requestId);
            pkt.setCallback(callback);
            pendingRequests.put(Long.valueOf(requestId), pkt);
            Context context = BizGlobals.appContext;
            ResponseUtil.send(pkt);
        }

    }

    public static void updateUserInfo(int infoType, long requestId, BasicCallback callback) {
        long uid = CurrentUser.getUid();
        if(uid == 0L) {
            Logger2.debug(STRINGS[2], STRINGS[21]);
            ApiHelper.invokeCallback(callback, 871300, STRINGS[1]);
        } else {
            PacketHandler pkt;
            // infoType 1 selects UpdateUserInfoExtRequest. Any other value, including 0 or a
            // negative number, selects UpdateUserInfoRequest; both share the PacketHandler type,
            // so one registration path serves either.
            if(infoType != 1) {
                pkt = new UpdateUserInfoRequest(requestId, uid);
            } else {
                pkt = new UpdateUserInfoExtRequest(requestId, uid);
            }

            pkt.setCallback(callback);
            pendingRequests.put(Long.valueOf(requestId), pkt);
            ResponseUtil.send(pkt);
        }

    }

    public static void updateUserPassword(String oldPass, String newPass, long requestId, long version, BasicCallback callback) {
        long uid = CurrentUser.getUid();
        if(uid == 0L) {
            Logger2.debug(STRINGS[2], STRINGS[10]);
            ApiHelper.invokeCallback(callback, 871300, STRINGS[1]);
        } else {
            // Both passwords go into the packet exactly as the caller passed them. Unlike
            // loginUser, no hashing happens in this class.
            UpdatePasswordRequest pkt = new UpdatePasswordRequest(requestId, oldPass, newPass, version, uid);
            pkt.setCallback(callback);
            pendingRequests.put(Long.valueOf(version), pkt);
            ResponseUtil.send(pkt);
        }

    }

    public static void updateUserProfile(long pid, String name, String bio, String nickName, long requestId, BasicCallback callback) {
        long uid = CurrentUser.getUid();
        if(uid == 0L) {
            Logger2.debug(STRINGS[2], STRINGS[50] + uid);
            ApiHelper.invokeCallback(callback, 871300, STRINGS[1]);
        } else {
            UserProfileRequest pkt = new UserProfileRequest(pid, name, bio, nickName, requestId, uid);
            pkt.setCallback(callback);
            pendingRequests.put(Long.valueOf(requestId), pkt);
            ResponseUtil.send(pkt);
        }

    }

    public static void updateGroupMemberRole(long pid, int role, long requestId, BasicCallback callback) {
        long uid = CurrentUser.getUid();
        if(uid == 0L) {
            Logger2.debug(STRINGS[2], STRINGS[3] + uid);
            ApiHelper.invokeCallback(callback, 871300, STRINGS[1]);
        } else {
            GroupMemberRoleRequest pkt = new GroupMemberRoleRequest(pid, role, requestId, uid);
            pkt.setCallback(callback);
            pendingRequests.put(Long.valueOf(requestId), pkt);
            ResponseUtil.send(pkt);
        }

    }

    public static void updateUserRemark(long pid, int type, String msg, long requestId, BasicCallback callback) {
        long uid = CurrentUser.getUid();
        if(uid == 0L) {
            Logger2.debug(STRINGS[2], STRINGS[29]);
            ApiHelper.invokeCallback(callback, 871300, STRINGS[1]);
        } else if(pid == uid) {
            Logger2.debug(STRINGS[2], STRINGS[28] + uid);
            ApiHelper.invokeCallback(callback, 871317, STRINGS[8]);
        } else {
            UserRemarkRequest pkt = new UserRemarkRequest(pid, type, msg, requestId, uid);
            pkt.setCallback(callback);
            pendingRequests.put(Long.valueOf(requestId), pkt);
            ResponseUtil.send(pkt);
        }

    }

    public static void updateConversationFlag(long targetId, int type, boolean enabled, long requestId, BasicCallback callback) {
        long uid = CurrentUser.getUid();
        if(uid == 0L) {
            Logger2.debug(STRINGS[2], STRINGS[70] + uid);
            ApiHelper.invokeCallback(callback, 871300, STRINGS[1]);
        } else {
            ConversationFlagRequest pkt = new ConversationFlagRequest(targetId, type, enabled, requestId, uid);
            pkt.setCallback(callback);
            pendingRequests.put(Long.valueOf(requestId), pkt);
            ResponseUtil.send(pkt);
        }

    }

    public static void updateUserAvatar(long pid, long requestId, BasicCallback callback) {
        long uid = CurrentUser.getUid();
        if(uid == 0L) {
            Logger2.debug(STRINGS[2], STRINGS[18] + pid);
            ApiHelper.invokeCallback(callback, 871300, STRINGS[1]);
        } else {
            PacketHandler pkt = new UserAvatarRequest(pid, requestId, uid);
            pkt.setCallback(callback);
            pendingRequests.put(Long.valueOf(requestId), pkt);
            ResponseUtil.send(pkt);
        }

    }

    // Group operation
    public static void updateGroupInfo(long pid, long targetId, long ownerId, long timestamp, int type, String requestId, long sequenceId, BasicCallback callback) {
        long uid = CurrentUser.getUid();
        if(uid == 0L) {
            Logger2.debug(STRINGS[2], STRINGS[22] + uid);
            ApiHelper.invokeCallback(callback, 871300, STRINGS[1]);
        } else {
            // In this method, requestId is a String passed into the packet, and the
            // pendingRequests key is sequenceId.
            GroupInfoRequest pkt = new GroupInfoRequest(pid, targetId, ownerId, timestamp, type, requestId, sequenceId, uid);
            pkt.setCallback(callback);
            pendingRequests.put(Long.valueOf(sequenceId), pkt);
            ResponseUtil.send(pkt);
        }

    }

    public static void updateGroupMember(long groupId, long memberId, long requestId, BasicCallback callback) {
        long uid = CurrentUser.getUid();
        if(uid == 0L) {
            Logger2.debug(STRINGS[2], STRINGS[42] + uid);
            ApiHelper.invokeCallback(callback, 871300, STRINGS[1]);
        } else {
            GroupMemberRequest pkt = new GroupMemberRequest(groupId, memberId, requestId, uid);
            pkt.setCallback(callback);
            pendingRequests.put(Long.valueOf(requestId), pkt);
            ResponseUtil.send(pkt);
        }

    }

    public static void updateGroupName(long pid, long nickname, String name, long requestId, BasicCallback callback) {
        long uid = CurrentUser.getUid();
        if(uid == 0L) {
            Logger2.debug(STRINGS[2], STRINGS[68] + uid);
            ApiHelper.invokeCallback(callback, 871300, STRINGS[1]);
        } else {
            UpdateGroupNameRequest pkt = new UpdateGroupNameRequest(pid, nickname, name, requestId, uid);
            pkt.setCallback(callback);
            pendingRequests.put(Long.valueOf(requestId), pkt);
            ResponseUtil.send(pkt);
        }

    }

    public static void updateGroupDescription(long gid, String desc, long requestId, BasicCallback callback) {
        long uid = CurrentUser.getUid();
        if(uid == 0L) {
            Logger2.debug(STRINGS[2], STRINGS[49] + uid);
            ApiHelper.invokeCallback(callback, 871300, STRINGS[1]);
        } else {
            GroupDescriptionRequest pkt = new GroupDescriptionRequest(gid, desc, requestId, uid);
            pkt.setCallback(callback);
            pendingRequests.put(Long.valueOf(requestId), pkt);
            ResponseUtil.send(pkt);
        }

    }

    public static void setGroupAdmins(long pid, boolean admin, List<Long> admins, long requestId, BasicCallback callback) {
        long uid = CurrentUser.getUid();
        if(uid == 0L) {
            Logger2.debug(STRINGS[2], STRINGS[52] + uid);
            ApiHelper.invokeCallback(callback, 871300, STRINGS[1]);
        } else {
            GroupAdminsRequest pkt = new GroupAdminsRequest(pid, admin, admins, requestId, uid);
            pkt.setCallback(callback);
            pendingRequests.put(Long.valueOf(requestId), pkt);
            ResponseUtil.send(pkt);
        }

    }

    public static void addGroupMembers(long pid, List<Long> pid2, long requestId, BasicCallback callback) {
        long uid = CurrentUser.getUid();
        if(uid == 0L) {
            Logger2.debug(STRINGS[2], STRINGS[0] + uid);
            ApiHelper.invokeCallback(callback, 871300, STRINGS[1]);
        } else {
            AddGroupMembersRequest pkt = new AddGroupMembersRequest(pid, pid2, requestId, uid);
            pkt.setCallback(callback);
            pendingRequests.put(Long.valueOf(requestId), pkt);
            ResponseUtil.send(pkt);
        }

    }

    public static void inviteGroupMembers(long groupId, List<Long> userIds, String reason, long requestId, BasicCallback callback) {
        long uid = CurrentUser.getUid();
        if(uid == 0L) {
            Logger2.debug(STRINGS[2], STRINGS[14] + uid);
            ApiHelper.invokeCallback(callback, 871300, STRINGS[1]);
        } else {
            // Sorts the caller's list in place with ApiHelper.IdComparator, so the caller sees the
            // new order afterwards. An unmodifiable list makes Collections.sort throw
            // UnsupportedOperationException.
            Collections.sort(userIds, new ApiHelper.IdComparator());
            InviteGroupMembersRequest pkt = new InviteGroupMembersRequest(groupId, userIds, reason, requestId, uid);
            pkt.setCallback(callback);
            pendingRequests.put(Long.valueOf(requestId), pkt);
            ResponseUtil.send(pkt);
        }

    }

    public static void addGroupManagers(long pid, List<Long> pid2, long requestId, BasicCallback callback) {
        long uid = CurrentUser.getUid();
        if(uid == 0L) {
            Logger2.debug(STRINGS[2], STRINGS[16] + uid);
            ApiHelper.invokeCallback(callback, 871300, STRINGS[1]);
        } else {
            AddGroupManagersRequest pkt = new AddGroupManagersRequest(pid, pid2, requestId, uid);
            pkt.setCallback(callback);
            pendingRequests.put(Long.valueOf(requestId), pkt);
            ResponseUtil.send(pkt);
        }

    }

    public static void removeGroupMembers(long user, List<Long> member, long requestId, BasicCallback callback) {
        long uid = CurrentUser.getUid();
        if(uid == 0L) {
            Logger2.debug(STRINGS[2], STRINGS[9] + uid);
            ApiHelper.invokeCallback(callback, 871300, STRINGS[1]);
        } else {
            RemoveGroupMembersRequest pkt = new RemoveGroupMembersRequest(user, member, requestId, uid);
            pkt.setCallback(callback);
            pendingRequests.put(Long.valueOf(requestId), pkt);
            ResponseUtil.send(pkt);
        }

    }

    public static void kickGroupMembers(long pid, List<Long> pid2, long requestId, BasicCallback callback) {
        long uid = CurrentUser.getUid();
        if(uid == 0L) {
            Logger2.debug(STRINGS[2], STRINGS[51] + uid);
            ApiHelper.invokeCallback(callback, 871300, STRINGS[1]);
        } else {
            KickGroupMembersRequest pkt = new KickGroupMembersRequest(pid, pid2, requestId, uid);
            pkt.setCallback(callback);
            pendingRequests.put(Long.valueOf(requestId), pkt);
            ResponseUtil.send(pkt);
        }

    }

    public static void updateGroupMembers(long user, List<Long> member, long requestId, BasicCallback callback) {
        long uid = CurrentUser.getUid();
        if(uid == 0L) {
            Logger2.debug(STRINGS[2], STRINGS[43] + uid);
            ApiHelper.invokeCallback(callback, 871300, STRINGS[1]);
        } else {
            UpdateGroupMembersRequest pkt = new UpdateGroupMembersRequest(user, member, requestId, uid);
            pkt.setCallback(callback);
            pendingRequests.put(Long.valueOf(requestId), pkt);
            ResponseUtil.send(pkt);
        }

    }

    public static void updateGroupOwner(long pid, long requestId, BasicCallback callback) {
        long uid = CurrentUser.getUid();
        if(uid == 0L) {
            Logger2.debug(STRINGS[2], STRINGS[48] + pid);
            ApiHelper.invokeCallback(callback, 871300, STRINGS[1]);
        } else {
            // Only pid and requestId describe the change; the current uid is added as the sender.
            GroupOwnerRequest pkt = new GroupOwnerRequest(pid, requestId, uid);
            pkt.setCallback(callback);
            pendingRequests.put(Long.valueOf(requestId), pkt);
            ResponseUtil.send(pkt);
        }

    }

    public static void updateGroupSetting(long gid, String setting, boolean mode, long requestId, BasicCallback callback) {
        long uid = CurrentUser.getUid();
        if(uid == 0L) {
            Logger2.debug(STRINGS[2], STRINGS[6] + uid);
            ApiHelper.invokeCallback(callback, 871300, STRINGS[1]);
        } else {
            GroupSettingRequest pkt = new GroupSettingRequest(gid, setting, mode, requestId, uid);
            pkt.setCallback(callback);
            pendingRequests.put(Long.valueOf(requestId), pkt);
            ResponseUtil.send(pkt);
        }

    }

    public static void setGroupFieldValue(long pid, int pid2, String requestId, long sequenceId, BasicCallback callback) {
        long uid = CurrentUser.getUid();
        if(uid == 0L) {
            Logger2.debug(STRINGS[2], STRINGS[69] + uid);
            ApiHelper.invokeCallback(callback, 871300, STRINGS[1]);
        } else {
            // As in updateGroupInfo, requestId is a String handed to the packet, and the map key
            // is sequenceId.
            GroupFieldValueRequest pkt = new GroupFieldValueRequest(pid, pid2, requestId, sequenceId, uid);
            pkt.setCallback(callback);
            pendingRequests.put(Long.valueOf(sequenceId), pkt);
            ResponseUtil.send(pkt);
        }

    }

    public static void sendMessageAction(long pid, long uid, JmConversation conv, Message msg, BasicCallback callback) {
        long userId = CurrentUser.getUid();
        if(userId == 0L) {
            ApiHelper.invokeCallback(callback, 871300, STRINGS[1]);
        } else {
            // The cast requires msg to be a ChatMessage; any other Message implementation throws
            // ClassCastException before anything is registered.
            ChatMessage objMsg = (ChatMessage) msg;
            MessageActionRequest pkt = new MessageActionRequest(pid, userId, uid, conv, objMsg);
            pkt.setCallback(callback);
            // The map key is the uid argument, while the sender id passed to the packet is userId
            // from CurrentUser.
            pendingRequests.put(Long.valueOf(uid), pkt);
            ResponseUtil.send(pkt);
        }

    }

    public static void deleteGroup(long uid, long requestId, BasicCallback callback) {
        long userId = CurrentUser.getUid();
        if(userId == 0L) {
            Logger2.debug(STRINGS[2], STRINGS[26] + userId);
            ApiHelper.invokeCallback(callback, 871300, STRINGS[1]);
        } else {
            // Here uid is the value handed to the packet as its first argument, and userId is the
            // logged-in user.
            DeleteGroupRequest pkt = new DeleteGroupRequest(uid, requestId, userId);
            pkt.setCallback(callback);
            pendingRequests.put(Long.valueOf(requestId), pkt);
            ResponseUtil.send(pkt);
        }

    }

    // message
    private static Result prepareAndSendMessage(long uid, MessageSendingOptions options, Message msg, long requestId) {
        // Returns a Result instead of invoking a callback, so callers learn about login and
        // content problems synchronously.
        Result result = new Result();
        long ownerUid = CurrentUser.getUid();
        if (ownerUid == 0L) {
            Logger2.debug(STRINGS[2], STRINGS[33] + ownerUid);
            return result.setCode(871300).setMessage(STRINGS[1]);
        }

        ChatMessage objMsg = (ChatMessage) msg;
        // Changes are made to a clone, so nulling local paths leaves the caller's message
        // untouched; the request packets below still receive the original msg.
        objMsg = (ChatMessage) objMsg.clone();
        // Local file paths are cleared on the copy before serialize runs, so device-local paths
        // are left out of the content that is sent. Other content types pass through unchanged.
        switch (objMsg.getContentType()) {
            case image:
                ImageContent imgContent = (ImageContent) objMsg.getContent();
                imgContent.setLocalThumbnailPath(null);
                imgContent.setLocalPath(null);
                break;
            case voice:
                VoiceContent voiceContent = (VoiceContent) objMsg.getContent();
                voiceContent.setLocalPath(null);
                break;
            case file:
                FileContent fc = (FileContent) objMsg.getContent();
                fc.setLocalPath(null);
                break;
            default:
                break;
        }
        // Compound content clears its own local data after the per-type switch, which covers
        // content that is not image, voice or file.
        if(objMsg.getContent() instanceof CompoundContent){
            ((CompoundContent)objMsg.getContent()).clearLocalInfosWhenSend();
        }
        String content = null;
        if (objMsg == null) {
            content = null;
        } else {
            Logger2.verbose(STRINGS[38], STRINGS[32] + objMsg.toString());
            content = objMsg.serialize();
            Logger2.verbose(STRINGS[38], STRINGS[34] + content);
        }

        Logger2.debug(STRINGS[2], STRINGS[36] + content.length());
        // Only serialized content that contains STRINGS[37] is sent. Otherwise the result is
        // 871318 with STRINGS[35], and nothing is registered or sent.
        if (content.contains(STRINGS[37])) {
            MessageRequest msgReq = null;
            ConversationType type = msg.getTargetType();
            // The packet type follows the original message's target type. Single and group packets
            // receive options, but the chat-room packet takes none, so options are dropped for
            // chat rooms; its constructor also takes ownerUid before requestId.
            switch (type) {
                case single:
                    msgReq = new SingleMessageRequest(uid, content, requestId, ownerUid, options, msg);
                    break;
                case group:
                    msgReq = new GroupMessageRequest(uid, content, requestId, ownerUid, options, msg);
                    break;
                case chatroom:
                    msgReq = new ChatRoomMessageRequest(uid, content, ownerUid, requestId, msg);
                    break;
                default:
                    break;
            }

            // The packet is registered before it is sent. The returned code 0 reports only that it
            // was handed off.
            pendingRequests.put(requestId, msgReq);
            Context context = BizGlobals.appContext;
            ResponseUtil.send(msgReq);
            return result.setCode(0).setMessage(STRINGS[31]);
        }
        return result.setCode(871318).setMessage(STRINGS[35]);
    }

    // Image / file message
    public static void uploadFile(ByteString file, boolean isImage, RequestCallback<ByteString> callback) {
        // Generates its own request id with ApiHelper.nextRequestId instead of taking one. A null
        // file gets a fatal log and callback code 871301, with nothing sent.
        long uid = CurrentUser.getUid();
        if (uid == 0L) {
            Logger2.debug(STRINGS[2], STRINGS[57]);
            ApiHelper.invokeCallback(callback, 871300, STRINGS[1]);
        } else if (file != null) {
            long requestId = ApiHelper.nextRequestId();
            UploadFileRequest pkt = new UploadFileRequest(uid, requestId, isImage, file);
            pkt.setCallback(callback);
            pendingRequests.put(Long.valueOf(requestId), pkt);
            Context ctx = BizGlobals.appContext;
            ResponseUtil.send(pkt);
        } else {
            Logger2.fatal(STRINGS[2], STRINGS[56]);
            ApiHelper.invokeCallback(callback, 871301, STRINGS[55]);
        }
    }

    // Receipt
    public static void sendReceipt(Conversation conv, int t, long requestId) {
        long uid = CurrentUser.getUid();
        // No callback and no pendingRequests entry are used. When no user is logged in or t is 0,
        // the call is logged as an error and dropped before conv is read.
        if (uid == 0L || t == 0) {
            Logger2.error(STRINGS[2], STRINGS[72] + uid + STRINGS[71] + t);
            return;
        }

        long targetId = 0;
        int targetType = 0;
        // The target info is cast according to the conversation type, so it must be a UserInfo for
        // single conversations and a GroupInfo for group conversations.
        Object obj = conv.getTargetInfo();
        switch (conv.getType()) {
            case single:
                targetId = ((UserInfo) obj).getUserID();
                // Target type 3 marks a single-user receipt; 4 below marks a group.
                targetType = 3;
                break;
            case group:
                targetId = ((GroupInfo) obj).getGroupID();
                targetType = 4;
                break;
            case chatroom:
                // Chat rooms get no receipt: the method logs a warning and returns without
                // sending.
                Logger2.warn(STRINGS[2], STRINGS[73]);
                return;
        }

        ReceiptRequest pkt = new ReceiptRequest(targetId, targetType, t, requestId, uid);
        Context ctx = BizGlobals.appContext;
        ResponseUtil.send(pkt);
    }

    public static boolean checkLoginState(Context context, BasicCallback callback) {
        // isSuccess is inverted by name: true means an error was reported through the callback.
        // The method returns true only when the stored state is 0, and then it invokes no
        // callback.
        boolean isSuccess = true;
        int errorCode = 0;
        String errorMsg;

        int loginState = MultiSpHelper.getInt(context, STRINGS[61], -1);

        // Waits up to 30 seconds for the login state to become available
        long now = 0;
        // Polls every 2000 ms while the stored state is -1. After 15 sleeps, now reaches 30000 and
        // the loop ends, so the calling thread can block for about 30 seconds. An
        // InterruptedException is printed and polling continues.
        while (loginState == -1 && now < 30*1000) {
            try {
                Thread.sleep(2*1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            loginState = MultiSpHelper.getInt(context, STRINGS[61], -1);
            now += 2*1000;
        }

        switch (loginState) {
            case 0:
                errorMsg = STRINGS[31];
                isSuccess = false;
                break;
            // States 1005 to 1009 map to 871501, 871505, 871506, 871502 and 871503, in that order.
            // For example, a stored 1007 sends callback 871506 with STRINGS[67], and the method
            // returns false.
            case 1005:
                errorCode = 871501;
                errorMsg = STRINGS[64];
                isSuccess = true;
                break;
            case 1006:
                errorCode = 871505;
                errorMsg = STRINGS[63];
                isSuccess = true;
                break;
            case 1007:
                errorCode = 871506;
                errorMsg = STRINGS[67];
                isSuccess = true;
                break;
            case 1008:
                errorCode = 871502;
                errorMsg = STRINGS[66];
                isSuccess = true;
                break;
            case 1009:
                errorCode = 871503;
                errorMsg = STRINGS[65];
                isSuccess = true;
                break;
            // Still -1 here means the state never appeared during the 30-second wait.
            case -1:
                errorCode = 871504;
                errorMsg = STRINGS[62];
                isSuccess = true;
                break;
            default:
                // Any other stored state is passed through unchanged as the error code. For
                // example, 2000 gives callback code 2000 with STRINGS[60].
                errorCode = loginState;
                errorMsg = STRINGS[60];
                isSuccess = true;
                break;
        }

        if (isSuccess) {
            ApiHelper.invokeCallback(callback, errorCode, errorMsg);
        }
        return !isSuccess;
    }

    public static boolean updateLocalUserSession(Context context, String newUsername,
            final long requestId) {
        // Returns false and sends nothing when no user is logged in. Otherwise it returns true
        // right after the session packet is handed off, without waiting for a reply.
        final long currentUid = CurrentUser.getUid();
        if (currentUid == 0L) {
            return false;
        }
        boolean isLogin = MultiSpHelper.getBoolean(context.getApplicationContext(), STRINGS[25], false);
        // The login flag is set only when the STRINGS[24] feature is enabled and the stored
        // STRINGS[25] boolean is false; a missing value counts as false.
        if (ApiHelper.isEnabled(STRINGS[24]) && !isLogin) {
            LoginFlagHelper.setFlag(context, true);
        }
        // The session packet carries no callback, but it is still registered under requestId.
        UserSessionRequest loginLocalPkt = new UserSessionRequest(newUsername, requestId, currentUid);
        pendingRequests.put(Long.valueOf(requestId), loginLocalPkt);
        ResponseUtil.send(loginLocalPkt);
        return true;
    }

    // login & logout
    public static void loginUser(final Context context, final String username,
            final String password, final long requestId, final BasicCallback callback) {
        // The whole login runs on the Task pool because checkLoginState can sleep for up to 30
        // seconds. This method returns at once, and results arrive only through callback.
        Task.submit(new Callable<Object>() {
            @Override
            public final Object call() throws Exception {
                // A false result means checkLoginState already reported an error through callback,
                // so nothing more is sent.
                if (!RequestDispatcher.checkLoginState(context, callback)) {
                    return null;
                }
                // When the username matches the current session, the method reports code 0 without
                // re-authenticating, whatever password was given.
                if (username.equals(CurrentUser.getUsername())) {
                    ApiHelper.invokeCallback(callback, 0, LOGIN_CALLBACK_TEXT);
                } else {
                    // Queues are cleared and the session reset before the new LoginRequest is
                    // built, so queued work from the old account cannot start under the new one.
                    // This task is already running, so clearing the task queue does not cancel it.
                    RequestDispatcher.clearExecutorQueues();
                    RequestDispatcher.logout();
                    // The packet carries StringUtils.md5 of the password, not the password itself,
                    // along with the SDK version string.
                    String encodePassword = StringUtils.md5(password);
                    LoginRequest loginPkt = new LoginRequest(username, encodePassword, JMessageClient.getSdkVersionString(), requestId);
                    loginPkt.setCallback(callback);
                    pendingRequests.put(Long.valueOf(requestId), loginPkt);
                    ResponseUtil.send(loginPkt);
                }
                return null;
            }
        });
    }

    public static void logoutUser(String appKey, long requestId) {
        // The LogoutRequest reads CurrentUser.getUid() before logout() zeros it, so this must come
        // first. There is no login check, so with no user logged in it still sends a logout with
        // uid 0.
        LogoutRequest logoutPkt = new LogoutRequest(appKey, requestId, CurrentUser.getUid());
        ResponseUtil.send(logoutPkt);
        // FailedMessageRetry.resendFailed runs while the session is still set, before queues are
        // cleared and state is reset.
        FailedMessageRetry.resendFailed();
        clearExecutorQueues();
        logout();
        // BizGlobals.reset runs last, after the logout packet has been sent and the session state
        // has been cleared.
        BizGlobals.reset();
    }

    // Chatroom operations
    public static void enterChatRoom(ChatRoomInfo room, long requestId, RequestCallback<Conversation> callback) {
        long uid = CurrentUser.getUid();
        if(uid == 0L) {
            Logger2.debug(STRINGS[2], STRINGS[39]);
            ApiHelper.invokeCallback(callback, 871300, STRINGS[1]);
        } else {
            // The callback here is typed to return a Conversation. The packet constructor takes
            // uid before requestId, unlike most packets in this class.
            EnterChatRoomRequest pkt = new EnterChatRoomRequest(room, uid, requestId);
            pkt.setCallback(callback);
            pendingRequests.put(Long.valueOf(requestId), pkt);
            Context ctx = BizGlobals.appContext;
            ResponseUtil.send(pkt);
        }
    }

    public static void createGroupChat(long pid, List<Long> pid2, long uid, BasicCallback callback) {
        long userId = CurrentUser.getUid();
        if(userId == 0L) {
            Logger2.debug(STRINGS[2], STRINGS[74] + userId);
            ApiHelper.invokeCallback(callback, 871300, STRINGS[1]);
        } else {
            CreateGroupChatRequest pkt = new CreateGroupChatRequest(pid, pid2, userId, uid);
            pkt.setCallback(callback);
            // The map key is the uid argument, and the logged-in user's id goes to the packet as
            // userId.
            pendingRequests.put(Long.valueOf(uid), pkt);
            Context ctx = BizGlobals.appContext;
            ResponseUtil.send(pkt);
        }
    }

    public static void addChatRoomMembers(long pid, List<Long> pid2, long requestId, BasicCallback callback) {
        long uid = CurrentUser.getUid();
        if (uid == 0L) {
            Logger2.debug(STRINGS[2], STRINGS[15] + uid);
            ApiHelper.invokeCallback(callback, 871300, STRINGS[1]);
        } else {
            AddChatRoomMembersRequest pkt = new AddChatRoomMembersRequest(pid, pid2, uid, requestId);
            pkt.setCallback(callback);
            pendingRequests.put(Long.valueOf(requestId), pkt);
            Context ctx = BizGlobals.appContext;
            ResponseUtil.send(pkt);
        }
    }

    public static void removeChatRoomMembers(long pid, List<Long> pid2, long requestId, BasicCallback callback) {
        long uid = CurrentUser.getUid();
        if (uid == 0L) {
            Logger2.debug(STRINGS[2], STRINGS[41] + uid);
            ApiHelper.invokeCallback(callback, 871300, STRINGS[1]);
        } else {
            RemoveChatRoomMembersRequest pkt = new RemoveChatRoomMembersRequest(pid, pid2, uid, requestId);
            pkt.setCallback(callback);
            pendingRequests.put(Long.valueOf(requestId), pkt);
            Context ctx = BizGlobals.appContext;
            ResponseUtil.send(pkt);
        }
    }

    public static void createGroup(String name, String desc, Integer type, int owner, int mnm, String mm, long requestId, CreateGroupCallback callback) {
        long uid = CurrentUser.getUid();
        if (uid == 0L) {
            Logger2.debug(STRINGS[2], STRINGS[17] + uid);
            ApiHelper.invokeCallback(callback, 871300, STRINGS[1]);
        } else {
            // The packet constructor receives mnm before owner, the reverse of this method's
            // parameter order.
            CreateGroupRequest pkt = new CreateGroupRequest(name, desc, type, mnm, owner, mm, requestId, uid);
            pkt.setCallback(callback);
            pendingRequests.put(Long.valueOf(requestId), pkt);
            ResponseUtil.send(pkt);
        }
    }

    public static void exitGroup(long pid, long requestId, BasicCallback callback) {
        long uid = CurrentUser.getUid();
        if (uid == 0L) {
            Logger2.debug(STRINGS[2], STRINGS[40] + pid);
            ApiHelper.invokeCallback(callback, 871300, STRINGS[1]);
        } else {
            ExitGroupRequest pkt = new ExitGroupRequest(pid, requestId, uid);
            pkt.setCallback(callback);
            pendingRequests.put(Long.valueOf(requestId), pkt);
            ResponseUtil.send(pkt);
        }
    }

    public static void addFriend(long uid, long requestId, BasicCallback callback) {
        long userId = CurrentUser.getUid();
        if(userId == 0L) {
            Logger2.debug(STRINGS[2], STRINGS[44] + uid);
            ApiHelper.invokeCallback(callback, 871300, STRINGS[1]);
        } else if(userId == uid) {
            Logger2.debug(STRINGS[2], STRINGS[45] + userId);
            ApiHelper.invokeCallback(callback, 871317, STRINGS[8]);
        } else {
            AddFriendRequest pkt = new AddFriendRequest(uid, requestId, userId);
            pkt.setCallback(callback);
            pendingRequests.put(Long.valueOf(requestId), pkt);
            ResponseUtil.send(pkt);
        }

    }

    public static void removeFriend(long uid, long requestId, BasicCallback callback) {
        long userId = CurrentUser.getUid();
        if(userId == 0L) {
            Logger2.debug(STRINGS[2], STRINGS[59] + uid);
            ApiHelper.invokeCallback(callback, 871300, STRINGS[1]);
        } else if(userId == uid) {
            Logger2.debug(STRINGS[2], STRINGS[58] + userId);
            ApiHelper.invokeCallback(callback, 871317, STRINGS[8]);
        } else {
            RemoveFriendRequest pkt = new RemoveFriendRequest(uid, requestId, userId);
            pkt.setCallback(callback);
            pendingRequests.put(Long.valueOf(requestId), pkt);
            ResponseUtil.send(pkt);
        }

    }

    public static void submitGroupMemberEvent(long syncKey, long receiptSyncKey, long eventSyncKey, int syncType, long requestId) {
        // Has no login check, callback or map entry. The packet is sent with whatever uid is
        // current, including 0, and the heartbeat calls this on every beat.
        ResponseUtil.send(new GroupMemberEventRequest(syncKey, receiptSyncKey, eventSyncKey, syncType, requestId, CurrentUser.getUid()));
    }

    public static void removeBlacklistUsers(long pid, List<Long> users, long requestId, BasicCallback callback) {
        long uid = CurrentUser.getUid();
        if (uid == 0L) {
            Logger2.debug(STRINGS[2], STRINGS[27] + uid);
            ApiHelper.invokeCallback(callback, 871300, STRINGS[1]);
        } else {
            RemoveBlacklistUsersRequest pkt = new RemoveBlacklistUsersRequest(pid, users, uid, requestId);
            pkt.setCallback(callback);
            pendingRequests.put(Long.valueOf(requestId), pkt);
            Context ctx = BizGlobals.appContext;
            ResponseUtil.send(pkt);
        }
    }

    public static void unblockUser(long pid, long uid) {
        // Fire-and-forget: no login check, no callback and no pendingRequests entry.
        ResponseUtil.send(new UnblockUserRequest(pid, uid, CurrentUser.getUid()));
    }

    public static void updateNoDisturb(long pid, long requestId, BasicCallback callback) {
        long uid = CurrentUser.getUid();
        if(uid == 0L) {
            Logger2.debug(STRINGS[2], STRINGS[5] + uid);
            ApiHelper.invokeCallback(callback, 871300, STRINGS[1]);
        } else {
            NoDisturbRequest pkt = new NoDisturbRequest(pid, requestId, uid);
            pkt.setCallback(callback);
            pendingRequests.put(Long.valueOf(requestId), pkt);
            ResponseUtil.send(pkt);
        }
    }

    public static void setUserFlag(long pid, int requestId, long flag, BasicCallback callback) {
        long uid = CurrentUser.getUid();
        if(uid == 0L) {
            Logger2.debug(STRINGS[2], STRINGS[47] + uid);
            ApiHelper.invokeCallback(callback, 871300, STRINGS[1]);
        } else {
            UserFlagRequest pkt = new UserFlagRequest(pid, requestId, flag, uid);
            pkt.setCallback(callback);
            // Builds the same register-and-send packet as the other methods, except that requestId
            // is an int here.
            pendingRequests.put(Long.valueOf(flag), pkt);
            ResponseUtil.send(pkt);
        }

    }

    public static void sendUserRelation(long targetId, long requestId) {
        // Fire-and-forget like unblockUser; the current uid is read at send time.
        ResponseUtil.send(new UserRelationRequest(targetId, requestId, CurrentUser.getUid()));
    }

    public static void reportUser(long targetId, long requestId, BasicCallback callback) {
        long uid = CurrentUser.getUid();
        if(uid == 0L) {
            Logger2.debug(STRINGS[2], STRINGS[13] + targetId);
            ApiHelper.invokeCallback(callback, 871300, STRINGS[1]);
        } else {
            ReportUserRequest pkt = new ReportUserRequest(targetId, requestId, uid);
            pkt.setCallback(callback);
            pendingRequests.put(Long.valueOf(requestId), pkt);
            ResponseUtil.send(pkt);
        }

    }

    // friend relations
    public static void addUserToFriendList(List<Long> pid, long requestId, BasicCallback callback) {
        long uid = CurrentUser.getUid();
        if(uid == 0L) {
            Logger2.debug(STRINGS[2], STRINGS[19] + uid);
            ApiHelper.invokeCallback(callback, 871300, STRINGS[1]);
        } else if(!pid.contains(uid)) {
            AddToFriendListRequest pkt = new AddToFriendListRequest(pid, requestId, uid);
            pkt.setCallback(callback);
            pendingRequests.put(Long.valueOf(requestId), pkt);
            ResponseUtil.send(pkt);
        } else {
            Logger2.debug(STRINGS[2], STRINGS[19] + uid);
            ApiHelper.invokeCallback(callback, 871317, STRINGS[8]);
        }

    }

    public static void addToBlacklist(long uid, long requestId, BasicCallback callback) {
        long userId = CurrentUser.getUid();
        if(userId == 0L) {
            Logger2.debug(STRINGS[2], STRINGS[11]);
            ApiHelper.invokeCallback(callback, 871300, STRINGS[1]);
        } else {
            // Blacklisting oneself is refused with 871317 before any packet is created.
            if(userId == uid) {
                Logger2.debug(STRINGS[2], STRINGS[12] + userId);
                ApiHelper.invokeCallback(callback, 871317, STRINGS[8]);
            } else {
                AddToBlacklistRequest pkt = new AddToBlacklistRequest(uid, requestId, userId);
                pkt.setCallback(callback);
                pendingRequests.put(Long.valueOf(requestId), pkt);
                ResponseUtil.send(pkt);
            }
        }

    }

    public static void addUsersToGroup(List<Long> pid, long requestId, BasicCallback callback) {
        long uid = CurrentUser.getUid();
        if (uid == 0L) {
            Logger2.debug(STRINGS[2], STRINGS[7] + uid);
            ApiHelper.invokeCallback(callback, 871300, STRINGS[1]);
        } else if (!pid.contains(uid)) {
            AddUsersToGroupRequest pkt = new AddUsersToGroupRequest(pid, requestId, uid);
            pkt.setCallback(callback);
            pendingRequests.put(Long.valueOf(requestId), pkt);
            ResponseUtil.send(pkt);
        } else {
            Logger2.debug(STRINGS[2], STRINGS[7] + uid);
            ApiHelper.invokeCallback(callback, 871317, STRINGS[8]);
        }
    }

    public static void approveGroupJoinRequests(Collection<GroupApprovalEvent> events, long requestId, BasicCallback callback) {
        long uid = CurrentUser.getUid();
        if (uid == 0L) {
            Logger2.debug(STRINGS[2], STRINGS[30] + uid);
            ApiHelper.invokeCallback(callback, 871300, STRINGS[1]);
        } else {
            // The whole events collection goes into one packet, so every approval in it shares a
            // single requestId and callback.
            GroupApprovalRequest pkt = new GroupApprovalRequest(events, uid, requestId);
            pkt.setCallback(callback);
            pendingRequests.put(Long.valueOf(requestId), pkt);
            ResponseUtil.send(pkt);
        }
    }

    public static void sendFriendRequestAck(long targetId, long requestId) {
        // Fire-and-forget acknowledgement: no login check, no callback and no map entry; the uid
        // is read from CurrentUser at send time.
        ResponseUtil.send(new FriendRequestAck(targetId, requestId, CurrentUser.getUid()));
    }

}
