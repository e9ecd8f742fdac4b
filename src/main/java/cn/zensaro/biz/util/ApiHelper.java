/*
 * Static helpers for the messaging layer. They check that the app context is set and that a user
 * id is present before an API call goes ahead, and they validate string and collection arguments.
 * Results reach BasicCallback and ProgressUpdateCallback instances on the UI or background
 * executor that each callback asks for. A failed check reports a numeric error code through the
 * same callback path, so callers only need to return when they get false. Time helpers combine
 * cached sync values with the local clock, and nested comparators order users, ids, messages,
 * announcements, group members and blacklist entries.
 */
package cn.zensaro.biz.util;

import android.text.TextUtils;

import cn.zensaro.common.concurrent.Task;
import cn.zensaro.biz.BizGlobals;
import cn.zensaro.biz.CurrentUser;
import cn.zensaro.biz.conversation.BlacklistManager;
import cn.zensaro.biz.conversation.GroupMemberManager;
import cn.zensaro.biz.group.ChatGroup;
import cn.zensaro.biz.group.ChatUser;
import cn.zensaro.biz.group.GroupMemberInfoImpl;
import cn.zensaro.biz.httptask.task.JsonModels;
import cn.zensaro.biz.manager.GroupCache;
import cn.zensaro.biz.manager.UserCache;
import cn.zensaro.biz.retry.FailedMessageRetry;
import cn.zensaro.log.Logger2;
import cn.zensaro.network.nativehttp.client.NativeHttpClient;
import cn.jpush.im.android.api.callback.ProgressUpdateCallback;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.model.GroupAnnouncement;
import cn.jpush.im.android.api.model.GroupMemberInfo;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

public final class ApiHelper {

    /**
     * Created on first use by getHttpClient and shared by every later caller.
     */
    private static NativeHttpClient client;
    /**
     * Filled once by the static initializer at the end of the class. Entry 2 is passed as the log
     * tag in every Logger2 call in the outer class, and the other entries supply message
     * fragments.
     */
    private static final String[] strings;

    /**
     * Synchronized on the class, so concurrent first calls still build only one client from the
     * current user's context.
     */
    public static synchronized NativeHttpClient getHttpClient(){
        if (client == null) {
            client = new NativeHttpClient(CurrentUser.getContext());
        }
        return client;
    }

    /**
     * Prefers the group-specific display name from the cached group and falls back to the user
     * cache for uids that are not members. Uids found in neither place are skipped, so the result
     * can be shorter than the input and is not index-aligned with it.
     */
    public static List<String> getGroupMemberNames(long groupId, List<Long> uids) {
        ChatGroup cg = GroupCache.getInstance().getGroup(groupId);
        // A null uid list or an uncached group falls back to plain user display names. A null list
        // yields an empty list.
        if (uids == null || cg == null) {
            return getUserDisplayNames(uids);
        }
        List<String> returnResult = new ArrayList<String>();
        for (Long uid : uids) {
            GroupMemberInfo info = cg.getGroupMemberInfo(uid.longValue());
            if (info == null) {
                ChatUser cu = UserCache.getInstance().getUser(uid.longValue());
                if (cu != null) {
                    returnResult.add(cu.getDisplayName(true));
                }
            } else {
                returnResult.add(info.getDisplayName());
            }
        }
        return returnResult;
    }

    /**
     * Returns an empty list for null input. Otherwise it casts each UserInfo returned by the user
     * cache to ChatUser to get its display name.
     */
    private static List<String> getUserDisplayNames(List<Long> uids) {
        List<String> names = new ArrayList<String>();
        if (uids != null) {
            List<UserInfo> userInfos = UserCache.getInstance().getUsers(uids);
            for (UserInfo userInfo : userInfos) {
                names.add(((ChatUser) userInfo).getDisplayName(true));
            }
        }
        return names;
    }

    /**
     * Always takes the asynchronous path, so the callback runs later on its chosen executor, never
     * inline on the caller's thread.
     */
    public static void dispatchCallback(BasicCallback callback, int code, String message, Object... data) {
        invokeCallback(false, callback, code, message, data);
    }

    /**
     * When delivered is true, the callback runs synchronously on the calling thread. Otherwise it
     * is queued. A null callback is only logged, so callers may pass null when they do not need a
     * result.
     */
    public static void invokeCallback(boolean delivered, final BasicCallback callback, final int responseCode, final String message, final Object... t) {
        if (callback == null) {
            Logger2.debug(strings[2], strings[18]);
            return;
        }
        if (delivered) {
            deliverResult(callback, responseCode, message, t);
        } else {
            // Each callback decides its own thread through isRunInUIThread. The main-thread
            // executor is used only when it returns true.
            final Executor exector = callback.isRunInUIThread() ? Task.uiExecutor : Task.backgroundExecutor;
            Task.execute(new Callable() {

                @Override
                public Object call() throws Exception {
                    deliverResult(callback, responseCode, message, t);
                    return null;
                }
            }, exector);
        }
    }

    /**
     * Catches any Exception thrown by the callback and logs it, so a failing listener cannot break
     * the caller or the executor task.
     */
    private static void deliverResult(BasicCallback callback, int responseCode, String message, Object... data) {
        try {
            callback.gotResult(responseCode, message, data);
        } catch (Exception e) {
            Logger2.error(strings[2], strings[10] + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Checks in a fixed order: first whether the context is set (code 871308), then whether a
     * non-zero uid exists (code 871300). Only the first failure is reported. The appKey argument
     * is used only as a prefix for the log text.
     */
    public static boolean checkInitAndLogin(String appKey, BasicCallback callback) {
        if (!isInitialized(appKey)) {
            dispatchCallback(callback, 871308, strings[9]);
            return false;
        } else if (checkAppKeyPresent(appKey)) {
            return true;
        } else {
            dispatchCallback(callback, 871300, strings[8]);
            return false;
        }
    }

    /**
     * Same as checkInitAndLogin, with a connection check between the two steps that reports
     * 871310. For example, a set context but a disconnected user yields 871310 even when the uid
     * is 0.
     */
    public static boolean checkUserLogin(String appKey, BasicCallback callback) {
        if (!isInitialized(appKey)) {
            dispatchCallback(callback, 871308, strings[9]);
            return false;
        } else if (!CurrentUser.isConnected()) {
            dispatchCallback(callback, 871310, strings[15]);
            return false;
        } else if (checkAppKeyPresent(appKey)) {
            return true;
        } else {
            dispatchCallback(callback, 871300, strings[8]);
            return false;
        }
    }

    /**
     * Initialization is judged only by a non-null BizGlobals.appContext. The argument only
     * prefixes the warning.
     */
    public static boolean isInitialized(String trace) {
        if (BizGlobals.appContext != null) {
            return true;
        }
        Logger2.warn(strings[2], trace + strings[19]);
        return false;
    }

    /**
     * Passes for any non-zero uid held by CurrentUser. A uid of 0 fails and logs a warning
     * prefixed with the given trace.
     */
    public static boolean checkAppKeyPresent(String trace) {
        if (0 == CurrentUser.getUid()) {
            Logger2.warn(strings[2], trace + strings[11]);
            return false;
        }
        return true;
    }

    /**
     * Empty varargs fail. A value that is null, empty or whitespace-only also fails, and its index
     * is logged. For example, ("a", "  ") fails at index 1 because trim() leaves an empty string.
     */
    public static boolean checkStringsNotEmpty(String trace, String... strValues) {
        if (strValues.length > 0) {
            for (int i = 0; i <= strValues.length - 1; i++) {
                if (TextUtils.isEmpty(strValues[i]) || TextUtils.isEmpty(strValues[i].trim())) {
                    Logger2.warn(strings[2], trace + strings[14] + i + strings[13]);
                    return false;
                }
            }
            return true;
        } else {
            Logger2.warn(strings[2], trace + strings[12]);
            return false;
        }
    }

    /**
     * Unlike checkStringsNotEmpty, empty varargs pass here. A null element fails, and any
     * Collection element must also pass checkCollectionSize. Other non-null objects are not
     * inspected.
     */
    public static boolean checkParamsNotEmpty(String trace, Object... paramValues) {
        for (int i = 0; i < paramValues.length; i++) {
            if (paramValues[i] == null) {
                Logger2.warn(strings[2], trace + strings[3]);
                return false;
            } else if (paramValues[i] instanceof Collection && !checkCollectionSize(trace, (Collection) paramValues[i])) {
                return false;
            }
        }
        return true;
    }

    /**
     * A collection fails if it is empty, contains a null element, or holds more than 500 items.
     * The null-element case returns false without logging.
     */
    private static boolean checkCollectionSize(String trace, Collection... collections) {
        for (int i = 0; i < collections.length; i++) {
            if (collections[i].isEmpty()) {
                Logger2.warn(strings[2], trace + strings[17]);
                return false;
            } else if (collections[i].contains((Object) null)) {
                return false;
            } else if (500 < collections[i].size()) {
                Logger2.warn(strings[2], trace + strings[16]);
                return false;
            }
        }
        return true;
    }

    /**
     * Estimates the current server-aligned time: the last synced value plus the local time elapsed
     * since it was recorded. For example, lastSyncTime 1000, lastCurTime 400 and a current clock
     * of 700 give 1000 + 300 = 1300.
     */
    public static long getSyncedTime() {
        long lastSyncTime = CurrentUser.getLastSyncTime();
        long lastCurTime = CurrentUser.getLastCurTime();
        Logger2.debug(strings[2], strings[0] + lastSyncTime + strings[1] + lastCurTime);
        return lastSyncTime + (System.currentTimeMillis() - lastCurTime);
    }

    /**
     * Returns the cached server time unchanged, with no adjustment for elapsed time. It shares the
     * class lock with getHttpClient.
     */
    public static synchronized long getServerTime() {
        long lastServerTime = CurrentUser.getLastServerTime();
        Logger2.debug(strings[2], strings[20] + lastServerTime);
        return lastServerTime;
    }

    /**
     * Does nothing when no progress callbacks are registered for this appKey, target and type.
     */
    public static void notifyProgress(final String appKey, final String target, final int type, final double progress) {
        Collection<ProgressUpdateCallback> callbacks = CallbackRegistry.getProgressCallbacks(appKey, target, type);
        if (callbacks == null) {
            return;
        }
        // Each callback gets its own task, which captures that callback and the progress value.
        for (final ProgressUpdateCallback callback : callbacks) {
            final Callable task = new Callable() {
                // A separate three-entry string table used only inside this task and built the
                // same way as the outer table.
                private static final String[] strings;

                // Decodes the obfuscated string table
                static {
                    String[] encoded = {"", "", ""};
                    String[] decoded = new String[encoded.length];
                    // Each character is XORed with one of five keys chosen by its index modulo 5,
                    // and the result is interned.
                    for (int index = 0; index < encoded.length; index++) {
                        char[] chars = encoded[index].toCharArray();
                        for (int i = 0; i < chars.length; i++) {
                            int key;
                            switch (i % 5) {
                                case 0:
                                    key = 75;
                                    break;
                                case 1:
                                    key = 106;
                                    break;
                                case 2:
                                    key = 6;
                                    break;
                                case 3:
                                    key = 92;
                                    break;
                                default:
                                    key = 37;
                                    break;
                            }
                            chars[i] = (char) (key ^ chars[i]);
                        }
                        decoded[index] = new String(chars).intern();
                    }
                    strings = decoded;
                }

                // Reports progress with response code 0 and the progress value as the only data
                // item. dispatchCallback queues the call again on the callback's executor, so
                // delivery crosses two executor hops. Any Throwable is logged, not rethrown.
                private Void doProgress() throws Exception {
                    try {
                        dispatchCallback(callback, 0, strings[1], progress);
                    } catch (Throwable e) {
                        Logger2.logThrowable(strings[0], strings[2], e);
                    }
                    return null;
                }

                public Object call() throws Exception {
                    return this.doProgress();
                }
            };
            // The task is submitted to the executor that the callback itself selects.
            final Executor exector = callback.isRunInUIThread() ? Task.uiExecutor : Task.backgroundExecutor;
            Task.execute(task, exector);
        }
    }

    /**
     * Completes one request: every completion callback registered for this appKey, target and
     * requestId gets the same code and message.
     */
    public static void notifyConversationCallbacks(String appKey, String target, ConversationType type, int requestId, int responseCode,
            String message) {
        Collection<BasicCallback> callbacks = CallbackRegistry.getCompletionCallbacks(appKey, target, requestId);
        if (callbacks != null) {
            for (BasicCallback callback : callbacks) {
                dispatchCallback(callback, responseCode, message);
            }
        }
        // The registration and any pending retry for the request are removed even when no
        // callbacks were found, so a second notification for the same request reaches nobody.
        CallbackRegistry.removeCallbacks(appKey, target, requestId);
        FailedMessageRetry.removePending(appKey, target, type, requestId);
    }

    // Drops the first 300 entries of a set holding more than 500 ids and resets the matching sync state
    public static void trimOversizedIdSet(Set<Long> ids, String key) {
        // Trims only above 500 entries, keeping the entries from position 300 onward in the set's
        // iteration order. For example, 520 ids keep positions 300 to 519, which leaves 220.
        if (500 < ids.size()) {
            Logger2.debug(strings[2], strings[7] + ids.size());
            List<Long> list = new ArrayList<>(ids);
            ids.retainAll(list.subList(300, list.size()));
            // The key prefix picks which sync state to reset: the first prefix resets group
            // members and the second resets the blacklist. Keys matching neither prefix are only
            // trimmed.
            if (!key.startsWith(strings[6])) {
                if (key.startsWith(strings[5])) {
                    BlacklistManager.resetSync(key);
                }
            } else {
                GroupMemberManager.resetSync(key);
            }
            Logger2.debug(strings[2], strings[4] + ids.size());
        }
    }

    /**
     * Orders by ascending user id. Comparing with nested <= and >= instead of subtracting avoids
     * long overflow and always returns -1, 0 or 1.
     */
    public static class UserInfoComparator implements Comparator {

        @Override
        public int compare(Object lhs, Object rhs) {
            UserInfo lui = (UserInfo) lhs;
            UserInfo rui = (UserInfo) rhs;
            if (lui.getUserID() <= rui.getUserID()) {
                if (lui.getUserID() >= rui.getUserID()) {
                    return 0;
                }
                return -1;
            }
            return 1;
        }
    }

    /**
     * Ascending numeric order for Long values, using the same no-subtraction pattern. A null
     * element causes an exception when it is unboxed.
     */
    public static class LongComparator implements Comparator {

        @Override
        public int compare(Object lhs, Object rhs) {
            Long l = (Long) lhs;
            Long r = (Long) rhs;
            if (l.longValue() <= r.longValue()) {
                if (l.longValue() >= r.longValue()) {
                    return 0;
                }
                return -1;
            }
            return 1;
        }
    }

    /**
     * Orders messages by ascending creation time. Messages with equal times compare as 0, so their
     * relative order depends on the sort's stability.
     */
    public static class MessageComparator implements Comparator {
        @Override
        public int compare(Object lhs, Object rhs) {
            Message lmsg = (Message) lhs;
            Message rmsg = (Message) rhs;
            if (lmsg.getCreateTime() <= rmsg.getCreateTime()) {
                if (lmsg.getCreateTime() >= rmsg.getCreateTime()) {
                    return 0;
                }
                return -1;
            }
            return 1;
        }
    }

    /**
     * Orders announcements with the larger top time first, then the larger creation time first.
     * For example, top times 5 and 3 give -1, so the one with 5 comes first.
     */
    public static class AnnouncementComparator implements Comparator {
        @Override
        public int compare(Object lhs, Object rhs) {
            GroupAnnouncement l = (GroupAnnouncement) lhs;
            GroupAnnouncement r = (GroupAnnouncement) rhs;
            if (l.getTopTime() <= r.getTopTime()) {
                if (l.getTopTime() >= r.getTopTime()) {
                    if (l.getCtime() <= r.getCtime()) {
                        if (l.getCtime() >= r.getCtime()) {
                            return 0;
                        }
                        return 1;
                    }
                    return -1;
                }
                return 1;
            }
            return -1;
        }
    }

    /**
     * Orders members by ascending join time, then by ascending uid. Both arguments must be
     * GroupMemberInfoImpl instances for the uid cast.
     */
    public static class GroupMemberComparator implements Comparator {
        @Override
        public int compare(Object lhs, Object rhs) {
            GroupMemberInfo lui = (GroupMemberInfo) lhs;
            GroupMemberInfo rui = (GroupMemberInfo) rhs;
            if (lui.getJoinGroupTime() <= rui.getJoinGroupTime()) {
                if (lui.getJoinGroupTime() >= rui.getJoinGroupTime()) {
                    if (((GroupMemberInfoImpl) lui).getUid() <= ((GroupMemberInfoImpl) rui).getUid()) {
                        if (((GroupMemberInfoImpl) lui).getUid() >= ((GroupMemberInfoImpl) rui).getUid()) {
                            return 0;
                        }
                        return -1;
                    }
                    return 1;
                }
                return -1;
            }
            return 1;
        }
    }

    /**
     * Orders entries by descending ctime, then by ascending user id when ctime is equal. For
     * example, ctime 9 sorts before ctime 4, and equal ctimes with ids 2 and 7 put 2 first.
     */
    public static class BlacklistEntityComparator implements Comparator {
        @Override
        public int compare(Object lhs, Object rhs) {
            JsonModels.BlacklistEntity lui = (JsonModels.BlacklistEntity) lhs;
            JsonModels.BlacklistEntity rui = (JsonModels.BlacklistEntity) rhs;
            if (lui.ctime <= rui.ctime) {
                if (lui.ctime >= rui.ctime) {
                    if (lui.userInfo.getUserID() <= rui.userInfo.getUserID()) {
                        if (lui.userInfo.getUserID() >= rui.userInfo.getUserID()) {
                            return 0;
                        }
                        return -1;
                    }
                    return 1;
                }
                return 1;
            }
            return -1;
        }
    }

    // Decodes the obfuscated string table
    static {
        String[] encoded = {"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""};
        String[] decoded = new String[encoded.length];
        // Decodes each entry by XORing each character with one of five keys chosen by its index
        // modulo 5, then interning the result. Class initialization runs this block before any
        // static method reads the table.
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 69;
                        break;
                    case 1:
                        key = 81;
                        break;
                    case 2:
                        key = 58;
                        break;
                    case 3:
                        key = 3;
                        break;
                    default:
                        key = 20;
                        break;
                }
                chars[i] = (char) (key ^ chars[i]);
            }
            decoded[index] = new String(chars).intern();
        }
        strings = decoded;
    }
}
