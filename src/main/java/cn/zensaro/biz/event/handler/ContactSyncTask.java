/*
 * Collects contact and group flag changes from a batch of group event packets, then brings the
 * local user and group caches into line with them. handleEvents must run before sync. It sorts the
 * events by creation time, skips the ones sent by the current user, and folds each event's uids
 * into two pairs of opposing sets plus a map of note info. It also keeps the last event type in
 * syncType. sync fetches the touched users and groups and, once the fetches have answered, applies
 * the flag updates that syncType selects. When retrying, both steps instead rely on syncType and a
 * full list refresh.
 */
package cn.zensaro.biz.event.handler;

import android.content.ContentValues;

import cn.jiguang.api.JCoreInterface;
import cn.zensaro.biz.CurrentUser;
import cn.zensaro.biz.conversation.GroupSettings;
import cn.zensaro.biz.event.proto.MessageProto.GroupEventPacket;
import cn.zensaro.biz.httptask.task.GetBlackListTask;
import cn.zensaro.biz.httptask.task.GetBlockedGroupsTask;
import cn.zensaro.biz.httptask.task.GetFriendListTask;
import cn.zensaro.biz.httptask.task.GetGroupInfoListTask;
import cn.zensaro.biz.httptask.task.GetGroupInfoListTaskMng;
import cn.zensaro.biz.httptask.task.GetNoDisturbListTask;
import cn.zensaro.biz.httptask.task.JsonModels;
import cn.zensaro.biz.manager.MemberCache;
import cn.zensaro.biz.manager.UserCache;
import cn.zensaro.biz.util.ApiHelper;
import cn.zensaro.biz.util.CacheCallbacks;
import cn.zensaro.log.Logger2;
import cn.zensaro.util.JsonUtils;
import cn.jpush.im.api.BasicCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public class ContactSyncTask extends BaseSyncTask {

    private static final String TAG = ContactSyncTask.class.getSimpleName();
    /**
     * Filled once by the static block below and read by fixed index, for log text and for the
     * ContentValues keys used in sync.
     */
    private static final String[] STRINGS;

    /**
     * A uid is held by at most one of addedUids and removedUids, because applyChange always
     * removes from one set before adding to the other. Insertion order is kept, so the user fetch
     * in sync lists removed uids first and then added ones.
     */
    private final Set<Long> addedUids = new LinkedHashSet<Long>();
    private final Set<Long> removedUids = new LinkedHashSet<Long>();
    /**
     * Note info parsed from extra-7 events and keyed by the first target uid. It is merged field
     * by field, entries are dropped by extra-6 events, and it is written to UserCache only when
     * syncType is 100.
     */
    private final Map<Long, JsonModels.ContactInfoEntity> contactInfoMap = new HashMap<Long,
            JsonModels.ContactInfoEntity>();
    /**
     * The group-side pair, with the same rule: the latest event decides which of the two sets
     * holds an id.
     */
    private final Set<Long> unblockedUids = new LinkedHashSet<Long>();
    private final Set<Long> blockedUids = new LinkedHashSet<Long>();
    /**
     * Overwritten by every applied event, so a batch of mixed types is synced as the type of its
     * latest event. When retrying, it is parsed from `from` instead.
     */
    private int syncType;

    // Decodes the obfuscated string constants.
    static {
        // Each character is XORed with a key that repeats every five positions, and the result is
        // interned.
        String[] encoded = {"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""};
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            int position = 0;
            do {
                int key;
                switch (position % 5) {
                    case 0:
                        key = 69;
                        break;
                    case 1:
                        key = 61;
                        break;
                    case 2:
                        key = 20;
                        break;
                    case 3:
                        key = 9;
                        break;
                    default:
                        key = 4;
                        break;
                }
                chars[position] = (char) (key ^ chars[position]);
                position++;
            } while (position < chars.length);
            decoded[index] = new String(chars).intern();
        }
        STRINGS = decoded;
    }

    /**
     * True for types 100 to 103 inclusive, the four types that the sync switches act on.
     */
    static boolean isContactOp(int syncType) {
        return (syncType >= 100 && syncType <= 103);
    }

    /**
     * Type 103 is the only type whose extra-1 and extra-2 events go to the group sets instead of
     * the contact sets.
     */
    private static boolean isNotBlockedGroupOp(int syncType) {
        return (103 != syncType);
    }

    /**
     * Moves every uid in the list into one set of a pair and out of the other. userAdded=true
     * targets removedUids (contact) or blockedUids (group), and false targets the opposite set.
     * For example, if uid 5 gets true and then false on the contact side, it ends with
     * addedUids={5} and removedUids={}.
     */
    private void applyChange(boolean isContactOp, boolean userAdded, List<Long> uidList) {
        if (isContactOp && userAdded) {
            addedUids.removeAll(uidList);
            removedUids.addAll(uidList);
        } else if (isContactOp && !userAdded) {
            addedUids.addAll(uidList);
            removedUids.removeAll(uidList);
        } else if (!isContactOp && userAdded) {
            unblockedUids.removeAll(uidList);
            blockedUids.addAll(uidList);
        } else {
            unblockedUids.addAll(uidList);
            blockedUids.removeAll(uidList);
        }
    }

    @Override
    protected final void handleEvents(String from, List<GroupEventPacket> events, int retryCount) {
        // On a first run the event list is folded into the sets. On a retry the sets are left as
        // they are and only syncType is recovered.
        if (!retrying) {
            // 确保同步的顺序与事件发生的顺序一致
            List<GroupEventPacket> ordered = new ArrayList<GroupEventPacket>(events);
            // Collections.sort is stable, so events with equal ctime keep their arrival order.
            Collections.sort(ordered, new Comparator<GroupEventPacket>() {
                @Override
                public int compare(GroupEventPacket l, GroupEventPacket r) {
                    return Long.compare(l.getCtime(), r.getCtime());
                }
            });

            for (final GroupEventPacket event : ordered) {

                // Events sent by this user are skipped before syncType is assigned, so they never
                // choose the sync type.
                if (JCoreInterface.getUid() == event.getFromUid()) {
                    Logger2.notice(TAG, STRINGS[15]);
                    continue;
                }

                Logger2.debug(TAG, STRINGS[19] + event.getEventId() + STRINGS[14] +
                        event.getCtime() + STRINGS[16] + event.getEventType() + STRINGS[10] + event.getExtra() +
                        STRINGS[5] + event.getDesc().toStringUtf8() + STRINGS[9] + event.getToUidList());

                List<Long> uidList = event.getToUidList();
                syncType = event.getEventType();
                switch (event.getExtra()) {
                    // Extras 1 and 2 follow the event type. For type 103 they change the group
                    // sets, and for every other type they change the contact sets.
                    case 1:
                        applyChange(isNotBlockedGroupOp(syncType), true, uidList);
                        break;

                    case 2:
                        applyChange(isNotBlockedGroupOp(syncType), false, uidList);
                        break;

                    case 7:
                        applyChange(true, true, uidList);
                        // Expects a non-empty target list. All targets pass through applyChange,
                        // but only the first target's note info is stored.
                        long uid = uidList.get(0);
                        JsonModels.ContactInfoEntity newInfo = JsonUtils.fromExposedJson(event.getDesc().toStringUtf8(), JsonModels.ContactInfoEntity.class);
                        JsonModels.ContactInfoEntity cachedInfo = contactInfoMap.get(uid);

                        // Later events only overwrite the note fields they actually carry. A null
                        // memo_name or memo_others keeps the earlier value.
                        if (cachedInfo == null) {
                            contactInfoMap.put(uid, newInfo);
                        } else {
                            if (newInfo.memo_name != null) {
                                cachedInfo.memo_name = newInfo.memo_name;
                            }

                            if (newInfo.memo_others != null) {
                                cachedInfo.memo_others = newInfo.memo_others;
                            }
                        }

                        break;

                    case 6:
                        applyChange(true, false, uidList);
                        // Removed contacts lose any note info gathered earlier in this batch, so
                        // case 100 won't write it back.
                        for (Long id : uidList) {
                            contactInfoMap.remove(id);
                        }
                        break;

                    case 33:
                        applyChange(false, true, uidList);
                        break;

                    case 34:
                        applyChange(false, false, uidList);
                        break;

                    case 31:
                        applyChange(true, true, uidList);
                        break;

                    case 32:
                        applyChange(true, false, uidList);
                        break;

                    case 5:
                        applyChange(true, true, uidList);
                        break;

                    // Extras 35 and 36 only set the global sync flag to 1 or 0 and touch none of
                    // the sets.
                    case 35:
                        CurrentUser.setSyncFlag(1);
                        break;

                    case 36:
                        CurrentUser.setSyncFlag(0);
                        break;

                    default:
                        break;
                }
            }

            Logger2.debug(TAG, STRINGS[18] + retryCount + STRINGS[13] + syncType + STRINGS[6] + removedUids +
                    STRINGS[8] + addedUids + STRINGS[7] + blockedUids + STRINGS[17] + unblockedUids +
                    STRINGS[4]);
        } else {
            Logger2.debug(TAG, STRINGS[11]);
            // A null `from` leaves syncType at its last value. An unparsable number logs an error
            // and returns, which also leaves syncType unchanged.
            if (from != null) {
                try {
                    syncType = Integer.parseInt(from.split("")[1]);
                } catch (NumberFormatException e) {
                    Logger2.error(TAG, STRINGS[12]);
                    return;
                }

            }
        }
    }

    @Override
    protected final void sync(final List<GroupEventPacket> events, final BasicCallback callback) {
        if (!retrying) {
            // Users and groups are fetched separately, and the cache writes wait until every
            // started fetch has succeeded or one has failed.
            List<Long> users = new ArrayList<Long>(removedUids);
            users.addAll(addedUids);

            List<Long> groups = new ArrayList<Long>(blockedUids);
            groups.addAll(unblockedUids);

            // Nothing to fetch means success is reported at once. This early return also skips the
            // addMembers call at the end.
            if (users.isEmpty() && groups.isEmpty()) {
                ApiHelper.dispatchCallback(callback, 0, STRINGS[0]);
                return;
            }
            // answer once: the first failure, or the last of the fetches to succeed
            final AtomicInteger pending = new AtomicInteger(users.isEmpty() || groups.isEmpty() ? 1 : 2);

            if (! users.isEmpty()) {
                CacheCallbacks.fetchUserInfo(users, new CacheCallbacks.UserNameCallback() {
                    @Override
                    public final void gotResult(int status, String desc, List<String> nameList) {
                        if (status != 0 ? pending.getAndSet(0) == 0 : pending.decrementAndGet() != 0) return;
                        if (status == 0) {
                            ContentValues flags = new ContentValues();
                            // The same switch appears in both callbacks, so whichever fetch
                            // answers last applies the whole change set for syncType, including
                            // the group flags.
                            switch (syncType) {
                                case 100:
                                    UserCache.getInstance().updateContactNotes(contactInfoMap);
                                    UserCache.getInstance().clearNoteNames(addedUids);
                                    break;

                                case 101:
                                    UserCache.getInstance().updateBlockFlags(removedUids, true);
                                    UserCache.getInstance().updateBlockFlags(addedUids, false);
                                    break;

                                case 102:
                                    UserCache.getInstance().updateStarFlags(removedUids, true);
                                    UserCache.getInstance().updateStarFlags(addedUids, false);
                                    // The one ContentValues is reused. The second put replaces the
                                    // value under the same key, so the unblocked ids get 0.
                                    flags.put(STRINGS[2], 1);
                                    GroupSettings.updateFlags(blockedUids, flags);
                                    flags.put(STRINGS[2], 0);
                                    GroupSettings.updateFlags(unblockedUids, flags);
                                    break;

                                case 103:
                                    flags.put(STRINGS[3], 1);
                                    GroupSettings.updateFlags(blockedUids, flags);
                                    flags.put(STRINGS[3], 0);
                                    GroupSettings.updateFlags(unblockedUids, flags);
                                    break;
                                default:
                                    break;
                            }
                        }

                        ApiHelper.dispatchCallback(callback, status, desc);
                    }
                });
            }

            if (! groups.isEmpty()) {
                // A LinkedHashMap keeps group ids in fetch order and collapses duplicates. Each
                // entry starts with only its id set.
                Map<Long, GetGroupInfoListTaskMng.GroupEntity> entityMap = new LinkedHashMap<Long, GetGroupInfoListTaskMng.GroupEntity>();
                for (long gid : groups) {
                    GetGroupInfoListTaskMng.GroupEntity entity = new GetGroupInfoListTaskMng.GroupEntity(gid, null);
                    entityMap.put(gid, entity);
                }

                new GetGroupInfoListTask(CurrentUser.getAppKey(), entityMap, new
                        GetGroupInfoListTask.GetGroupInfoInBatchCallback() {

                    @Override
                    public void gotResult(int status, String desc, Map<Long, GetGroupInfoListTaskMng.GroupEntity> map) {
                        // Same gate as the user callback, sharing the same counter.
                        if (status != 0 ? pending.getAndSet(0) == 0 : pending.decrementAndGet() != 0) return;
                        if (status == 0) {
                            ContentValues flags = new ContentValues();
                            switch (syncType) {
                                case 100:
                                    UserCache.getInstance().updateContactNotes(contactInfoMap);
                                    UserCache.getInstance().clearNoteNames(addedUids);
                                    break;

                                case 101:
                                    UserCache.getInstance().updateBlockFlags(removedUids, true);
                                    UserCache.getInstance().updateBlockFlags(addedUids, false);
                                    break;

                                case 102:
                                    UserCache.getInstance().updateStarFlags(removedUids, true);
                                    UserCache.getInstance().updateStarFlags(addedUids, false);
                                    flags.put(STRINGS[2], 1);
                                    GroupSettings.updateFlags(blockedUids, flags);
                                    flags.put(STRINGS[2], 0);
                                    GroupSettings.updateFlags(unblockedUids, flags);
                                    break;

                                case 103:
                                    flags.put(STRINGS[3], 1);
                                    GroupSettings.updateFlags(blockedUids, flags);
                                    flags.put(STRINGS[3], 0);
                                    GroupSettings.updateFlags( unblockedUids, flags);
                                    break;
                                default:
                                    break;
                            }
                        }

                        ApiHelper.dispatchCallback(callback, status, desc);
                    }
                }, false).execute();
            }
        } else {
            // A retry refetches the whole list for the recovered type. For a type outside 100 to
            // 103, no task is started.
            Logger2.debug(TAG, STRINGS[1] + syncType);
            switch (syncType) {
                case 100:
                    new GetFriendListTask(null, false).execute();
                    break;
                case 101:
                    new GetBlackListTask(null, false).execute();
                    break;
                case 102:
                    new GetNoDisturbListTask(false).execute();
                    break;
                case 103:
                    new GetBlockedGroupsTask(null, false).execute();
                    break;
                default:
                    break;
            }

            // Success is reported right after execute() and doesn't depend on the refresh task's
            // result.
            ApiHelper.dispatchCallback(callback, 0, STRINGS[0]);
        }

        // Receives the whole batch, including the self-sent events skipped in handleEvents, and
        // runs before the fetch callbacks have necessarily answered.
        MemberCache.getInstance().addMembers(0, events);
    }
}
