/*
 * Represents one chat group on the client, extending GroupInfo with a lazily filled member map and
 * implementing GroupOperations by checking input and forwarding requests to RequestDispatcher or
 * HTTP tasks. Member queries call ensureMembers, which fills the map from GroupCache and, when the
 * cached list is incomplete and the caller allows it, starts a GetGroupMembersTask whose callback
 * reloads the map from the cache. Owner ID, no-disturb and block state use -1 as a not-yet-read
 * marker and are read from GroupCache or GroupSettings on first access. Write operations report
 * through the caller's callback, and name, description and avatar changes update the local fields
 * only after the server returns status 0.
 */
package cn.zensaro.biz.group;

import android.content.Context;
import android.text.TextUtils;

import cn.jiguang.api.JCoreInterface;
import cn.zensaro.base.api.GroupOperations;
import cn.zensaro.biz.BizGlobals;
import cn.zensaro.biz.CurrentUser;
import cn.zensaro.biz.cache.AnnouncementCache;
import cn.zensaro.biz.httptask.task.GetGroupAnnouncementsTask;
import cn.zensaro.biz.httptask.task.GetGroupBlacklistTask;
import cn.zensaro.biz.httptask.task.GetGroupInfoTask;
import cn.zensaro.biz.httptask.task.GetGroupMembersTask;
import cn.zensaro.biz.dispatch.RequestDispatcher;
import cn.zensaro.biz.storage.GroupCache;
import cn.zensaro.biz.conversation.GroupSettings;
import cn.zensaro.biz.media.AvatarUploader;
import cn.zensaro.biz.util.ApiHelper;
import cn.zensaro.biz.util.AvatarUtils;
import cn.zensaro.biz.util.CacheCallbacks;
import cn.zensaro.biz.util.ParamChecker;
import cn.zensaro.biz.util.StringUtils;
import cn.zensaro.util.FileUtils2;
import cn.zensaro.log.Logger2;
import cn.zensaro.common.task.Task;
import cn.jpush.im.android.api.callback.GetAvatarBitmapCallback;
import cn.jpush.im.android.api.callback.GetGroupInfoCallback;
import cn.jpush.im.android.api.callback.GetGroupMembersCallback;
import cn.jpush.im.android.api.callback.PublishAnnouncementCallback;
import cn.jpush.im.android.api.callback.RequestCallback;
import cn.jpush.im.android.api.model.GroupAnnouncement;
import cn.jpush.im.android.api.model.GroupBasicInfo;
import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.GroupMemberInfo;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

public class ChatGroup extends GroupInfo implements GroupOperations
{
  /**
   * Keyed by user ID. The synchronized LinkedHashMap lets the fetch callback replace its contents
   * while keeping insertion order, which is the order callers get whenever sorting is skipped.
   */
  private Map<Long, GroupMemberInfoImpl> members = Collections.synchronizedMap(new LinkedHashMap());
  /**
   * -1 means not yet read; getOwnerId fills it from GroupCache on demand and resetOwnerId restores
   * the marker.
   */
  private long ownerId = -1L;
  /**
   * Set from GroupCache's completeness flag or, in setMembers, true only when no member has a
   * cTime of 0. Volatile because the fetch callback writes it; sorting of returned lists and
   * remote refetching both depend on it.
   */
  private volatile boolean membersLoaded = false;

  /**
   * Shared by addGroupKeeper (add true) and removeGroupKeeper (add false): picks the log tag by
   * direction, requires a logged-in user and a non-empty list, converts each UserInfo to its user
   * ID in list order, and sends the IDs with the current server time to the RequestDispatcher call
   * chosen by add. A null or empty list reports 871301 through the callback and sends nothing.
   */
  private void updateKeepers(List<UserInfo> keepers, boolean add, BasicCallback callback)
  {
    String tag;
    if (!add)
      tag = STRINGS[43];
    else {
      tag = STRINGS[42];
    }
    if (ApiHelper.checkUserLogin(tag, callback)) {
      if (!ApiHelper.checkParamsNotEmpty(STRINGS[41], new Object[] { keepers })) {
        ApiHelper.dispatchCallback(callback, 871301, STRINGS[3]);
        return;
      }

      List memberIds = new ArrayList();
      for (UserInfo info : keepers) {
        memberIds.add(Long.valueOf(info.getUserID()));
      }

      if (!add) {
        Context context = BizGlobals.appContext;
        RequestDispatcher.addGroupManagers(this.groupID, memberIds, ApiHelper.getServerTime(), callback);
      } else {
        Context context = BizGlobals.appContext;
        RequestDispatcher.removeGroupMembers(this.groupID, memberIds, ApiHelper.getServerTime(), callback);
      }
    }
  }

  /**
   * An empty map triggers a full reload from cache, while a non-empty but incomplete map only
   * starts a remote fetch when fetchRemote is true. With fetchRemote false the network is never
   * touched, so getMemberInfo and getMemberIds can return partial data.
   */
  private synchronized void ensureMembers(boolean fetchRemote)
  {
    if (this.members.size() == 0) {
      reloadMembers(fetchRemote);
      return;
    }

    if ((!this.membersLoaded) && (fetchRemote)) {
      Logger2.warn(STRINGS[28], STRINGS[27]);
      fetchMembers();
    }
  }

  /**
   * Replaces the map with GroupCache's view and refreshes membersLoaded from the cache's
   * completeness flag. When the cache has no entries the map stays empty and only the fetch, if
   * allowed, can fill it; otherwise the cached entries are put in even when a fetch was started
   * because the list is incomplete.
   */
  private synchronized void reloadMembers(boolean fetchRemote)
  {
    this.members.clear();

    Map infos = GroupCache.getMembers(this.groupID);
    this.membersLoaded = GroupCache.isMembersComplete(this.groupID);

    if ((infos == null) || (infos.isEmpty())) {
      if (fetchRemote) {
        Logger2.warn(STRINGS[28], STRINGS[29]);
        fetchMembers();
      }
      return;
    }

    if ((!this.membersLoaded) && (fetchRemote)) {
      Logger2.warn(STRINGS[28], STRINGS[27]);
      fetchMembers();
    }
    this.members.putAll(infos);
  }

  /**
   * Lazily reads the owner from GroupCache; if the cache also yields -1, the next call asks again.
   */
  private long getOwnerId() {
    if (-1L == this.ownerId) {
      this.ownerId = GroupCache.getOwnerId(this.groupID);
    }
    return this.ownerId;
  }

  /**
   * Unlike getMemberInfo, passes true so an incomplete member list also starts a remote refresh;
   * the lookup still uses whatever the map holds at that moment.
   */
  private GroupMemberInfo findMember(long uid) {
    ensureMembers(true);
    return (GroupMemberInfo)this.members.get(Long.valueOf(uid));
  }

  /**
   * Starts GetGroupMembersTask for this group. The callback ignores the member list it receives
   * and re-reads GroupCache instead, and replaces the map only when the cache returns entries, so
   * a failed or empty result leaves the current members in place; a non-zero status only logs and
   * leaves membersLoaded unchanged.
   */
  private synchronized void fetchMembers()
  {
    GetGroupMembersTask task = new GetGroupMembersTask(this.groupID, new GetGroupMembersCallback()
    {
      public final void gotResult(int status, String desc, List<UserInfo> members)
      {
        if (status != 0) {
          Logger2.info(FETCH_MEMBERS_LOG[1], FETCH_MEMBERS_LOG[0]);
          return;
        }

        Map infos = GroupCache.getMembers(ChatGroup.this.groupID);
        ChatGroup.this.membersLoaded = GroupCache.isMembersComplete(ChatGroup.this.groupID);

        if ((infos == null) || (infos.isEmpty())) {
          return;
        }
        ChatGroup.this.members.clear();
        ChatGroup.this.members.putAll(infos);
      }
    }
    , false, false);
    task.execute();
  }

  /**
   * Forces the next getOwnerId call to read GroupCache again.
   */
  public final void resetOwnerId()
  {
    this.ownerId = -1L;
  }

  public final void setId(int id) {
    this._id = id;
  }

  public final void setGroupID(long groupId) {
    this.groupID = groupId;
  }

  /**
   * Swaps owner flags when members are loaded: the old owner becomes group_member, the new one
   * group_owner, and ownerId follows. With an empty map nothing changes, ownerId included.
   */
  public final synchronized void setOwner(long oldOwnerId, long newOwnerId)
  {
    if (this.members.size() > 0)
    {
      GroupMemberInfoImpl oldOwner = (GroupMemberInfoImpl)this.members.get(Long.valueOf(oldOwnerId));
      if (oldOwner != null) {
        oldOwner.setFlag(GroupMemberInfo.Type.group_member.getValue());
      }

      GroupMemberInfoImpl newOwner = (GroupMemberInfoImpl)this.members.get(Long.valueOf(newOwnerId));
      if (newOwner != null) {
        newOwner.setFlag(GroupMemberInfo.Type.group_owner.getValue());
      }
      this.ownerId = newOwnerId;
    }
  }

  /**
   * Updates only an existing entry; a null nickname or an unknown uid is ignored rather than
   * creating a member.
   */
  public final void setMemberNickname(long uid, String nickname)
  {
    if ((this.members.size() > 0) && (nickname != null)) {
      GroupMemberInfoImpl memberInfo = (GroupMemberInfoImpl)this.members.get(Long.valueOf(uid));
      if (memberInfo != null) {
        memberInfo.setNickname(nickname);
      }
    }
  }

  /**
   * Copies the basic group fields from another instance. Members and ownerId are not copied, and
   * no-disturb and block state only when the matching flag is true, so values already read here
   * survive otherwise.
   */
  public final void copyFrom(ChatGroup group, boolean saveNoDisturb, boolean saveGroupBlock)
  {
    this.groupID = group.groupID;
    this.maxMemberCount = group.maxMemberCount;
    this.groupDescription = group.groupDescription;
    this.groupFlag = group.groupFlag;
    this.groupLevel = group.groupLevel;
    this.groupName = group.groupName;
    this.avatarMediaID = group.avatarMediaID;

    if (saveNoDisturb)
      this.noDisturb = group.noDisturb;
    if (saveGroupBlock)
      this.isGroupBlocked = group.isGroupBlocked;
  }

  public final void setGroupOwner(String groupOwner)
  {
    this.groupOwner = groupOwner;
  }

  /**
   * Replaces all members with the given collection, each of which must be a GroupMemberInfoImpl or
   * the cast throws. membersLoaded becomes true, then false if any member has cTime 0; three
   * members with cTimes 5, 0 and 9 leave it false. Null or empty input clears the map but leaves
   * membersLoaded unchanged, so the next ensureMembers reloads from cache.
   */
  public final synchronized <T extends GroupMemberInfo> void setMembers(Collection<T> uidList)
  {
    this.members.clear();
    if ((uidList == null) || (uidList.isEmpty())) {
      return;
    }
    this.membersLoaded = true;
    for (GroupMemberInfo gmi : uidList) {
      if (((GroupMemberInfoImpl)gmi).getCTime() == 0L)
        this.membersLoaded = false;
      this.members.put(Long.valueOf(((GroupMemberInfoImpl)gmi).getUid()), (GroupMemberInfoImpl)gmi);
    }
  }

  /**
   * Sets the same flag value on each listed uid found in the map; absent uids and an empty map are
   * skipped silently.
   */
  public final synchronized void setMemberFlags(List<Long> uidList, int flag)
  {
    if ((uidList != null) && (this.members.size() > 0))
      for (Iterator localIterator = uidList.iterator(); localIterator.hasNext(); ) { long uid = ((Long)localIterator.next()).longValue();
        GroupMemberInfoImpl memberInfo = (GroupMemberInfoImpl)this.members.get(Long.valueOf(uid));
        if (memberInfo != null)
          memberInfo.setFlag(flag);
      }
  }

  /**
   * Sets the silence state on each listed uid found in the map; absent uids and an empty map are
   * skipped silently.
   */
  public final synchronized void setMembersKeepSilence(List<Long> uidList, boolean keep)
  {
    if ((uidList != null) && (this.members.size() > 0))
      for (Iterator localIterator = uidList.iterator(); localIterator.hasNext(); ) { long uId = ((Long)localIterator.next()).longValue();
        GroupMemberInfoImpl memberInfo = (GroupMemberInfoImpl)this.members.get(Long.valueOf(uId));
        if (memberInfo != null)
          memberInfo.setKeepSilence(keep);
      }
  }

  /**
   * Map variant of setMembers with the same rule: membersLoaded ends true only if no value has
   * cTime 0, and null or empty input just clears the map.
   */
  public final synchronized void setMembers(Map<Long, GroupMemberInfoImpl> newMembers)
  {
    this.members.clear();
    if ((newMembers == null) || (newMembers.isEmpty())) {
      return;
    }
    this.membersLoaded = true;
    this.members.putAll(newMembers);

    for (GroupMemberInfoImpl gme : this.members.values()) {
      if (gme.getCTime() == 0L) {
        this.membersLoaded = false;
      }
    }
  }

  /**
   * Requires login and a non-empty list, maps users to IDs in order and forwards them with the
   * server time to RequestDispatcher; a null or empty list reports 871301.
   */
  public void addGroupBlacklist(List<UserInfo> users, BasicCallback callback)
  {
    if (ApiHelper.checkUserLogin(STRINGS[40], callback)) {
      if (!ApiHelper.checkParamsNotEmpty(STRINGS[40], new Object[] { users })) {
        ApiHelper.dispatchCallback(callback, 871301, STRINGS[3]);
        return;
      }
      List ids = new ArrayList();
      for (UserInfo user : users) {
        ids.add(Long.valueOf(user.getUserID()));
      }
      Context context = BizGlobals.appContext;
      RequestDispatcher.kickGroupMembers(this.groupID, ids, ApiHelper.getServerTime(), callback);
    }
  }

  public void addGroupKeeper(List<UserInfo> users, BasicCallback callback)
  {
    updateKeepers(users, true, callback);
  }

  /**
   * Cache-only lookup: ensureMembers(false) never starts a remote fetch, so a member missing from
   * an incomplete cache yields null.
   */
  public final GroupMemberInfo getMemberInfo(long uid)
  {
    ensureMembers(false);
    return (GroupMemberInfoImpl)this.members.get(Long.valueOf(uid));
  }

  /**
   * Returns a copy of the key set in insertion order, so later map changes do not show through to
   * the caller.
   */
  public final Set<Long> getMemberIds()
  {
    ensureMembers(false);
    return new LinkedHashSet(this.members.keySet());
  }

  public final void setGroupLevel(int groupLevel) {
    this.groupLevel = groupLevel;
  }

  public final void setGroupName(String groupName) {
    this.groupName = groupName;
  }
  /**
   * Removes each listed uid; a null collection is ignored.
   */
  public final synchronized void removeMembers(Collection<Long> uids) {
    if (uids != null)
      for (Long uid : uids)
        this.members.remove(Long.valueOf(uid.longValue()));
  }

  /**
   * Merges only into a non-empty map. When the map is empty the entries are dropped, so the next
   * ensureMembers still performs a full reload from GroupCache instead of treating a partial map
   * as present.
   */
  public final synchronized void addMembers(Map<Long, GroupMemberInfoImpl> newMembers)
  {
    if ((newMembers != null) && (this.members.size() > 0))
      this.members.putAll(newMembers);
  }

  public final void setGroupFlag(int groupFlag) {
    this.groupFlag = groupFlag;
  }

  public final void setOwnerId(long ownerId) {
    this.ownerId = ownerId;
  }

  public final void setGroupDescription(String groupDescription) {
    this.groupDescription = groupDescription;
  }

  public final boolean isMembersLoaded() {
    return this.membersLoaded;
  }

  /**
   * Checks the user name, then on a Task resolves it to user IDs and sends the first ID with this
   * group's ID and the server time. A null or empty ID list passes the lookup's code and message
   * to the callback, and an invalid name reports 871303 without starting any work.
   */
  public void changeGroupAdmin(String userName, String appKey, BasicCallback callback)
  {
    if (ApiHelper.checkUserLogin(STRINGS[35], callback))
      if (ParamChecker.isValidUserName(userName)) {
        Task.submit(new Callable<Void>()
        {
          public Void call() throws Exception {
            CacheCallbacks.requestUserIds(userName, appKey, new CacheCallbacks.UserIdListCallback()
            {
              public final void gotResult(int responseCode, String responseMessage, List<Long> userList)
              {
                if ((userList == null) || (userList.isEmpty())) {
                  ApiHelper.dispatchCallback(callback, responseCode, responseMessage);
                  return;
                }
                long uId = ((Long)userList.get(0)).longValue();
                Context context = BizGlobals.appContext;
                RequestDispatcher.submitGroupOperation(ChatGroup.this.groupID, uId, ApiHelper.getServerTime(), callback);
              }
            });
            return null;
          }
        });
      } else
        ApiHelper.dispatchCallback(callback, 871303, STRINGS[19]);
  }

  /**
   * Rejects a null or unknown type with 871301 before the login check, then sends the type's
   * integer value with the server time.
   */
  public void changeGroupType(GroupBasicInfo.Type type, BasicCallback callback)
  {
    if ((type == null) || (type == GroupBasicInfo.Type.unknown)) {
      ApiHelper.dispatchCallback(callback, 871301, STRINGS[3]);
      return;
    }
    if (ApiHelper.checkUserLogin(STRINGS[48], callback)) {
      int role = type.getValue();
      Context context = BizGlobals.appContext;
      RequestDispatcher.updateGroupMemberRole(this.groupID, role, ApiHelper.getServerTime(), callback);
    }
  }

  public final void setMaxMemberCount(int maxMemberCount) {
    this.maxMemberCount = maxMemberCount;
  }

  public final void setAvatarMediaID(String avatarMediaID) {
    this.avatarMediaID = avatarMediaID;
  }

  /**
   * Requires login, then forwards the group ID, announcement ID and server time to
   * RequestDispatcher.
   */
  public void delGroupAnnouncement(int nId, BasicCallback callback)
  {
    if (ApiHelper.checkUserLogin(STRINGS[17], callback)) {
      Context context = BizGlobals.appContext;
      RequestDispatcher.setUserFlag(this.groupID, nId, ApiHelper.getServerTime(), callback);
    }
  }

  /**
   * Same shape as addGroupBlacklist: login and a non-empty list are required, users become IDs in
   * order, and a null or empty list reports 871301.
   */
  public void delGroupBlacklist(List<UserInfo> users, BasicCallback callback)
  {
    if (ApiHelper.checkUserLogin(STRINGS[32], callback)) {
      if (!ApiHelper.checkParamsNotEmpty(STRINGS[32], new Object[] { users })) {
        ApiHelper.dispatchCallback(callback, 871301, STRINGS[3]);
        return;
      }
      List ids = new ArrayList();
      for (UserInfo user : users) {
        ids.add(Long.valueOf(user.getUserID()));
      }
      Context context = BizGlobals.appContext;
      RequestDispatcher.updateGroupMembers(this.groupID, ids, ApiHelper.getServerTime(), callback);
    }
  }

  /**
   * Builds a label from up to five members' display names, sorted with GroupMemberComparator only
   * when membersLoaded is true and otherwise in map insertion order; with eight members subList(0,
   * 5) keeps the first five. With no members it falls back to defaultUsername, or to the group ID
   * when that is null or empty. Only cached members are used.
   */
  public final String buildMemberNames(String defaultUsername)
  {
    StringBuilder nameBuilder = new StringBuilder();
    ensureMembers(false);

    List memberInfoList = new ArrayList(this.members.values());
    if ((memberInfoList.size() > 0) && (this.membersLoaded)) {
      Collections.sort(memberInfoList, new ApiHelper.GroupMemberComparator());
    }
    List memberInfosSub = memberInfoList.size() > 5 ? memberInfoList.subList(0, 5) : memberInfoList;

    if ((memberInfosSub == null) || (memberInfosSub.size() <= 0)) {
      if (TextUtils.isEmpty(defaultUsername)) {
        Logger2.info(STRINGS[22], STRINGS[21]);
        nameBuilder.append(getGroupID());
      } else {
        Logger2.info(STRINGS[22], STRINGS[23]);
        nameBuilder.append(defaultUsername);
      }
    } else {
      for (int i = 0; i < memberInfosSub.size(); i++) {
        String name = ((GroupMemberInfo)memberInfosSub.get(i)).getDisplayName();
        nameBuilder.append(name);
        if (i + 1 < memberInfosSub.size())
          nameBuilder.append("");
      }
    }
    return nameBuilder.toString();
  }

  public final void setNoDisturb(int noDisturb) {
    this.noDisturb = noDisturb;
  }
  public final void setGroupBlocked(int isGroupBlocked) {
    this.isGroupBlocked = isGroupBlocked;
  }

  /**
   * Serves announcements from AnnouncementCache unless the cache reports that the group needs
   * syncing. In that case an offline user gets 871310 and an online user triggers
   * GetGroupAnnouncementsTask, whose successful list is sorted with AnnouncementComparator before
   * being passed on; non-zero responses are forwarded unchanged.
   */
  public void getAnnouncementsByOrder(RequestCallback<List<GroupAnnouncement>> callback)
  {
    if (ApiHelper.checkInitAndLogin(STRINGS[1], callback)) {
      // The returned instance is not used; the lookups below are static calls.
      AnnouncementCache.getInstance();
      if (AnnouncementCache.needsSync(this.groupID)) {
        if (!CurrentUser.isOnline()) {
          ApiHelper.dispatchCallback(callback, 871310, STRINGS[0]);
        } else {
          GetGroupAnnouncementsTask task = new GetGroupAnnouncementsTask(this.groupID, new RequestCallback()
          {
            public final void gotResult(int responseCode, String responseMessage, Object object)
            {
              List list = (List)object;

              if (responseCode != 0) {
                ApiHelper.dispatchCallback(callback, responseCode, responseMessage);
                return;
              }
              Collections.sort(list, new ApiHelper.AnnouncementComparator());
              ApiHelper.dispatchCallback(callback, 0, ANNOUNCEMENT_RESULT_MESSAGE, list);
            }
          }
          , false);
          task.execute();
        }
      } else {
        AnnouncementCache.getInstance();
        List list = AnnouncementCache.getAnnouncements(this.groupID);
        ApiHelper.dispatchCallback(callback, 0, STRINGS[2], list);
      }
    }
  }

  /**
   * The avatar accessors delegate to AvatarUtils with the current avatarMediaID, which
   * updateAvatar changes after a successful upload.
   */
  public File getAvatarFile()
  {
    return AvatarUtils.getAvatarFile(this.avatarMediaID);
  }

  public void getAvatarBitmap(GetAvatarBitmapCallback callback)
  {
    AvatarUtils.getAvatarBitmap(this.avatarMediaID, callback);
  }

  public File getBigAvatarFile()
  {
    return AvatarUtils.getBigAvatarFile(this.avatarMediaID);
  }

  public void getBigAvatarBitmap(GetAvatarBitmapCallback callback)
  {
    AvatarUtils.getBigAvatarBitmap(this.avatarMediaID, callback);
  }

  /**
   * Requires login, then runs GetGroupBlacklistTask, which reports straight to the caller's
   * callback.
   */
  public void getGroupBlackList(RequestCallback<List<UserInfo>> callback)
  {
    if (ApiHelper.checkUserLogin(STRINGS[53], callback))
    {
      GetGroupBlacklistTask task = new GetGroupBlacklistTask(this.groupID, callback, false);
      task.execute();
    }
  }

  /**
   * Returns members whose type is group_keeper, after ensureMembers(true) so an incomplete list
   * also starts a remote refresh; the result reflects the map at call time and is sorted only when
   * membersLoaded is true. Returns null when the init and login check fails.
   */
  public List<GroupMemberInfo> getGroupKeeperMemberInfos()
  {
    if (ApiHelper.checkInitAndLogin(STRINGS[31], null)) {
      ensureMembers(true);

      List gmis = new ArrayList();
      for (GroupMemberInfo info : this.members.values()) {
        if (info.getType() == GroupMemberInfo.Type.group_keeper) {
          gmis.add(info);
        }
      }

      if ((gmis.size() > 0) && (this.membersLoaded)) {
        Collections.sort(gmis, new ApiHelper.GroupMemberComparator());
      }
      return gmis;
    }
    return null;
  }

  /**
   * Converts the keeper member infos to UserInfo in the same order.
   */
  public List<UserInfo> getGroupKeepers()
  {
    if (ApiHelper.checkInitAndLogin(STRINGS[34], null)) {
      List<GroupMemberInfo> tmp = getGroupKeeperMemberInfos();
      List users = new ArrayList();
      for (GroupMemberInfo info : tmp) {
        users.add(info.getUserInfo());
      }
      return users;
    }
    return null;
  }

  /**
   * Resolves the user name to a uid through CacheCallbacks, using JCoreInterface's app key when
   * appKey is null or empty, then looks the member up with findMember, which may start a remote
   * refresh. A null userName logs and returns null.
   */
  public GroupMemberInfo getGroupMember(String userName, String appKey)
  {
    if (ApiHelper.checkInitAndLogin(STRINGS[46], null)) {
      if (userName != null) {
        long uid = CacheCallbacks.getUserId(userName, TextUtils.isEmpty(appKey) ? JCoreInterface.getAppKey() : appKey).longValue();
        GroupMemberInfo info = findMember(uid);
        if (info == null) {
          Logger2.debug(STRINGS[22], STRINGS[44]);
        }
        return info;
      }
      Logger2.error(STRINGS[22], STRINGS[45]);
      return null;
    }
    return null;
  }

  /**
   * Uses this app's own key.
   */
  public UserInfo getGroupMemberInfo(String username)
  {
    return getGroupMemberInfo(username, JCoreInterface.getAppKey());
  }

  public UserInfo getGroupMemberInfo(String username, String appKey) {
    if (ApiHelper.checkInitAndLogin(STRINGS[50], null)) {
      GroupMemberInfo memberInfo = getGroupMember(username, appKey);
      if (memberInfo != null) {
        return memberInfo.getUserInfo();
      }
      return null;
    }
    return null;
  }

  /**
   * Returns a snapshot list of all members after ensureMembers(true), sorted only when
   * membersLoaded is true; null when the init and login check fails.
   */
  public List<GroupMemberInfo> getGroupMemberInfos()
  {
    if (ApiHelper.checkInitAndLogin(STRINGS[16], null)) {
      ensureMembers(true);
      List list = new ArrayList(this.members.values());
      if ((list.size() > 0) && (this.membersLoaded)) {
        Collections.sort(list, new ApiHelper.GroupMemberComparator());
      }
      return list;
    }

    return null;
  }

  /**
   * Maps getGroupMemberInfos to UserInfo, keeping its order.
   */
  public List<UserInfo> getGroupMembers()
  {
    if (ApiHelper.checkInitAndLogin(STRINGS[18], null)) {
      List<GroupMemberInfo> tmp = getGroupMemberInfos();
      List users = new ArrayList();
      for (GroupMemberInfo gmi : tmp) {
        users.add(gmi.getUserInfo());
      }
      return users;
    }
    return null;
  }

  /**
   * Resolves the lazily read owner ID to a user name through CacheCallbacks.
   */
  public String getGroupOwner()
  {
    return CacheCallbacks.getUserName(getOwnerId());
  }

  /**
   * Filters members whose isKeepSilence is true, under the same loading and sorting rules as
   * getGroupMemberInfos.
   */
  public List<GroupMemberInfo> getGroupSilenceMemberInfos()
  {
    if (ApiHelper.checkInitAndLogin(STRINGS[39], null)) {
      ensureMembers(true);

      List tmp = new ArrayList();
      for (GroupMemberInfo memberInfo : this.members.values()) {
        if (memberInfo.isKeepSilence()) {
          tmp.add(memberInfo);
        }
      }
      if ((tmp.size() > 0) && (this.membersLoaded)) {
        Collections.sort(tmp, new ApiHelper.GroupMemberComparator());
      }
      return tmp;
    }
    return null;
  }

  public List<UserInfo> getGroupSilenceMembers()
  {
    if (ApiHelper.checkInitAndLogin(STRINGS[52], null)) {
      List tmp = new ArrayList();
      for (GroupMemberInfo info : getGroupSilenceMemberInfos()) {
        tmp.add(info.getUserInfo());
      }
      return tmp;
    }
    return null;
  }

  /**
   * 0 marks an unknown limit. The value is first read from GroupSettings, and if it is still 0 a
   * GetGroupInfoTask is started whose successful callback stores the server's value for later
   * calls. Until a value arrives the method returns 500 instead of 0.
   */
  public int getMaxMemberCount()
  {
    if (this.maxMemberCount == 0) {
      this.maxMemberCount = GroupSettings.getMaxMemberCount(this.groupID);
      if (this.maxMemberCount == 0) {
        Logger2.info(STRINGS[22], STRINGS[33]);
        GetGroupInfoTask task = new GetGroupInfoTask(this.groupID, new GetGroupInfoCallback()
        {
          public final void gotResult(int responseCode, String responseMessage, GroupInfo groupInfo)
          {
            if (responseCode == 0) {
              ChatGroup.this.maxMemberCount = groupInfo.getMaxMemberCount();
            }
          }
        }
        , false, false);
        task.execute();
      }
    }
    if (this.maxMemberCount != 0) {
      return this.maxMemberCount;
    }
    return 500;
  }

  /**
   * -1 marks an unread setting; the first call reads it from GroupSettings under a fixed key and
   * keeps it in the field.
   */
  public int getNoDisturb()
  {
    if (-1 == this.noDisturb) {
      this.noDisturb = GroupSettings.getIntValue(this.groupID, STRINGS[30]);
    }

    return this.noDisturb;
  }

  /**
   * Looks up the app key for the lazily read owner ID.
   */
  public String getOwnerAppkey()
  {
    return CacheCallbacks.getAppKey(getOwnerId());
  }

  /**
   * Finds the owner among the members; this may start a remote member refresh.
   */
  public GroupMemberInfo getOwnerMemberInfo()
  {
    if (ApiHelper.checkInitAndLogin(STRINGS[24], null)) {
      return findMember(getOwnerId());
    }
    return null;
  }

  /**
   * Same lazy pattern as getNoDisturb: -1 triggers one read from GroupSettings, whose value is
   * then kept.
   */
  public int isGroupBlocked()
  {
    if (-1 == this.isGroupBlocked) {
      this.isGroupBlocked = GroupSettings.getIntValue(this.groupID, STRINGS[49]);
    }
    return this.isGroupBlocked;
  }

  /**
   * Returns false both when the init and login check fails and when the user is not found among
   * the members, so false does not by itself show that the member may speak.
   */
  public boolean isKeepSilence(String username, String appkey)
  {
    if (ApiHelper.checkInitAndLogin(STRINGS[54], null)) {
      GroupMemberInfo memberInfo = getGroupMember(username, appkey);
      if (memberInfo == null) {
        Logger2.warn(STRINGS[22], STRINGS[55]);
        return false;
      }
      return memberInfo.isKeepSilence();
    }
    return false;
  }

  /**
   * Requires login and an announcement that ParamChecker accepts, then sends the text, pin state
   * and server time; a rejected announcement reports 871306.
   */
  public void publishGroupAnnouncement(String announcement, Boolean pin, PublishAnnouncementCallback callback)
  {
    if (ApiHelper.checkUserLogin(STRINGS[51], callback))
      if (ParamChecker.isValidAnnouncement(announcement)) {
        Context context = BizGlobals.appContext;
        RequestDispatcher.updateGroupSetting(this.groupID, announcement, pin.booleanValue(), ApiHelper.getServerTime(), callback);
      } else
        ApiHelper.dispatchCallback(callback, 871306, STRINGS[37]);
  }

  public void removeGroupKeeper(List<UserInfo> users, BasicCallback callback)
  {
    updateKeepers(users, false, callback);
  }

  /**
   * Chooses between two RequestDispatcher calls by action: 1 selects the first, any other value
   * the second. Both carry the group ID and the current user's uid.
   */
  public void setBlockGroupMessage(int action, BasicCallback callback)
  {
    if (action == 1) {
      Context context = BizGlobals.appContext;
      RequestDispatcher.reportUser(this.groupID, CurrentUser.getUid(), callback);
    } else {
      Context context = BizGlobals.appContext;
      RequestDispatcher.updateUserAvatar(this.groupID, CurrentUser.getUid(), callback);
    }
  }

  /**
   * Resolves the user name on a Task, then sends the whole resolved ID list with isSilence and the
   * server time. Only a null list reports the lookup's code and message; an invalid name reports
   * 871303 without starting work.
   */
  public void setGroupMemSilence(String userName, String appKey, boolean isSilence, BasicCallback callback)
  {
    if (ApiHelper.checkUserLogin(STRINGS[38], callback))
      if (ParamChecker.isValidUserName(userName)) {
        Task.submit(new Callable<Void>()
        {
          public Void call() throws Exception {
            CacheCallbacks.requestUserIds(userName, appKey, new CacheCallbacks.UserIdListCallback()
            {
              public final void gotResult(int responseCode, String responseMessage, List<Long> idList)
              {
                if (idList != null) {
                  Context context = BizGlobals.appContext;
                  RequestDispatcher.setGroupAdmins(ChatGroup.this.groupID, isSilence, idList, ApiHelper.getServerTime(), callback);
                } else
                  ApiHelper.dispatchCallback(callback, responseCode, responseMessage);
              }
            });
            return null;
          }
        });
      } else
        ApiHelper.dispatchCallback(callback, 871303, STRINGS[19]);
  }

  /**
   * Checks the user name (871303) and the nickname (871305) before any work, then resolves the
   * name on a Task. A non-zero lookup code is forwarded; otherwise the first resolved ID and the
   * nickname are sent with the server time.
   */
  public void setMemNickname(String userName, String appKey, String groupNickname, BasicCallback callback)
  {
    if (ApiHelper.checkUserLogin(STRINGS[20], callback)) {
      if (!ParamChecker.isValidUserName(userName)) {
        ApiHelper.dispatchCallback(callback, 871303, STRINGS[19]);
        return;
      }
      if (!ParamChecker.isValidName(groupNickname)) {
        ApiHelper.dispatchCallback(callback, 871305, STRINGS[4]);
        return;
      }
      Task.submit(new Callable<Void>()
      {
        public Void call() throws Exception {
          CacheCallbacks.requestUserIds(userName, appKey, new CacheCallbacks.UserIdListCallback()
          {
            public final void gotResult(int responseCode, String responseMessage, List<Long> idList)
            {
              if (responseCode != 0) {
                ApiHelper.dispatchCallback(callback, responseCode, responseMessage);
                return;
              }
              Context context = BizGlobals.appContext;
              RequestDispatcher.updateGroupName(ChatGroup.this.groupID, ((Long)idList.get(0)).longValue(), groupNickname, ApiHelper.getServerTime(), callback);
            }
          });
          return null;
        }
      });
    }
  }

  /**
   * Chooses between two RequestDispatcher calls: a value of 1 selects the second branch, any other
   * value the first. Both carry the group ID and the current user's uid.
   */
  public void setNoDisturb(int noDisturb, BasicCallback callback)
  {
    if (1 != noDisturb) {
      Context context = BizGlobals.appContext;
      RequestDispatcher.exitGroup(this.groupID, CurrentUser.getUid(), callback);
    } else {
      Context context = BizGlobals.appContext;
      RequestDispatcher.updateGroupOwner(this.groupID, CurrentUser.getUid(), callback);
    }
  }

  /**
   * Requires login, then sends the announcement ID, pin state and server time.
   */
  public void setTopAnnouncement(int nId, boolean pin, BasicCallback callback)
  {
    if (ApiHelper.checkUserLogin(STRINGS[47], callback)) {
      Context context = BizGlobals.appContext;
      RequestDispatcher.updateConversationFlag(this.groupID, nId, pin, ApiHelper.getServerTime(), callback);
    }
  }

  /**
   * Reads fields directly, so ownerId prints as -1 when getOwnerId has not yet filled it.
   */
  public String toString() {
    StringBuilder stringBuilder = new StringBuilder();
    stringBuilder.append(STRINGS[6]).append(this._id).append(STRINGS[8]).append(this.groupID).append(STRINGS[14]).append(this.ownerId).append('\'');

    stringBuilder.append(STRINGS[9]).append(this.groupName).append('\'').append(STRINGS[13]).append(this.groupDescription).append('\'').append(STRINGS[7]).append(this.groupLevel).append(STRINGS[10]).append(this.groupFlag).append(STRINGS[11]).append(this.maxMemberCount).append(STRINGS[15]).append(this.avatarMediaID).append(STRINGS[12]).append(getGroupType()).append('}');

    return stringBuilder.toString();
  }

  /**
   * Two-step update: uploads the file through AvatarUploader, then, on a successful upload with a
   * non-null media ID, sends only that media ID as the group's new avatar, passing null for name
   * and description. A null or missing file reports 871301 without uploading.
   */
  public void updateAvatar(File avatar, String contentType, BasicCallback callback)
  {
    if (ApiHelper.checkUserLogin(STRINGS[26], callback)) {
      if ((avatar == null) || (!avatar.exists())) {
        Logger2.critical(STRINGS[22], STRINGS[25]);
        ApiHelper.dispatchCallback(callback, 871301, STRINGS[3]);
        return;
      }

      new AvatarUploader();
      AvatarUploader.upload(avatar, contentType, new AvatarUploader.AvatarUploadCallback()
      {
        public final void gotResult(int status, String message, String mediaID) {
          if ((status != 0) || (mediaID == null)) {
            ApiHelper.dispatchCallback(callback, status, message);
            return;
          }
          Context context = BizGlobals.appContext;
          RequestDispatcher.updateUserProfile(ChatGroup.this.groupID, null, null, mediaID, ApiHelper.getServerTime(), new BasicCallback(false)
          {
            public final void gotResult(int status, String message)
            {
              // After server success the local media ID is updated and the source file is copied
              // into the avatar directory under a name derived from the media ID. A copy failure
              // is only logged, and the callback still gets the server's status either way.
              if (status == 0) {
                ChatGroup.this.setAvatarMediaID(mediaID);
                try
                {
                  FileUtils2.copy(avatar, new File(FileUtils2.joinPath(BizGlobals.avatarDir, StringUtils.getFileName(mediaID))));
                }
                catch (IOException e)
                {
                  Logger2.logException(AVATAR_COPY_LOG[1], AVATAR_COPY_LOG[0], e);
                }
              }
              ApiHelper.dispatchCallback(callback, status, message);
            }
          });
        }
      });
    }
  }

  /**
   * Requires login, a non-empty description (871301 otherwise) and one that ParamChecker accepts
   * (871306 otherwise). The local description changes only after the server returns 0, and the
   * callback always receives the server's code.
   */
  public void updateDescription(String description, BasicCallback callback)
  {
    if (ApiHelper.checkUserLogin(STRINGS[36], callback))
      if (ApiHelper.checkStringsNotEmpty(STRINGS[5], new String[] { description }))
        if (ParamChecker.isValidDescription(description)) {
          Context context = BizGlobals.appContext;
          RequestDispatcher.updateUserProfile(this.groupID, null, description, null, ApiHelper.getServerTime(), new BasicCallback()
          {
            public final void gotResult(int responseCode, String responseMessage) {
              if (responseCode == 0) {
                ChatGroup.this.setGroupDescription(description);
              }
              ApiHelper.dispatchCallback(callback, responseCode, responseMessage);
            }
          });
        }
        else
          ApiHelper.dispatchCallback(callback, 871306, STRINGS[37]);
      else
        ApiHelper.dispatchCallback(callback, 871301, STRINGS[3]);
  }

  /**
   * Same flow as updateDescription for the group name, with 871305 for a name that ParamChecker
   * rejects and the local name set only after the server returns 0.
   */
  public void updateName(String groupName, BasicCallback callback)
  {
    if (ApiHelper.checkUserLogin(STRINGS[5], callback))
      if (ApiHelper.checkStringsNotEmpty(STRINGS[5], new String[] { groupName }))
        if (ParamChecker.isValidName(groupName)) {
          Context context = BizGlobals.appContext;
          RequestDispatcher.updateUserProfile(this.groupID, groupName, null, null, ApiHelper.getServerTime(), new BasicCallback()
          {
            public final void gotResult(int responseCode, String responseMessage) {
              if (responseCode == 0) {
                ChatGroup.this.setGroupName(groupName);
              }
              ApiHelper.dispatchCallback(callback, responseCode, responseMessage);
            }
          });
        }
        else
          ApiHelper.dispatchCallback(callback, 871305, STRINGS[4]);
      else
        ApiHelper.dispatchCallback(callback, 871301, STRINGS[3]);
  }

  /**
   * Filled once by the static initializer; its entries serve as log tags, messages and setting
   * keys throughout the class.
   */
  private static final String[] STRINGS;
  private static final String[] FETCH_MEMBERS_LOG;
  private static final String ANNOUNCEMENT_RESULT_MESSAGE;
  private static final String[] AVATAR_COPY_LOG;

  // string constants are stored XOR-encoded and decoded once on class load
  static
  {
    String[] encoded = {
        "", "", "", "", "", "", "", "",
        "", "", "", "", "", "", "", "",
        "", "", "", "", "", "", "", "",
        "", "", "", "", "", "", "", "",
        "", "", "", "", "", "", "", "",
        "", "", "", "", "", "", "", "",
        "", "", "", "", "", "", "", ""
    };
    // Each entry of encoded is decoded with the same five-key sequence, while the other constants
    // below use their own key sets.
    STRINGS = new String[encoded.length];
    for (int i = 0; i < encoded.length; i++) {
      STRINGS[i] = decode(encoded[i], 62, 18, 102, 56, 105);
    }
    FETCH_MEMBERS_LOG = new String[] { decode("", 61, 15, 126, 117, 72), decode("", 61, 15, 126, 117, 72) };
    ANNOUNCEMENT_RESULT_MESSAGE = decode("", 80, 23, 48, 67, 94);
    AVATAR_COPY_LOG = new String[] { decode("", 45, 73, 37, 13, 90), decode("", 45, 73, 37, 13, 90) };
  }

  /**
   * XORs each character with one of five keys chosen by its index modulo 5, so characters 0, 5 and
   * 10 use key0 and character 7 uses key2. The result is interned, so equal constants share a
   * single instance.
   */
  private static String decode(String encoded, int key0, int key1, int key2, int key3, int key4)
  {
    char[] chars = encoded.toCharArray();
    int i = 0;
    do {
      int key;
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
      chars[i] = (char) (key ^ chars[i]);
      i++;
    } while (i < chars.length);
    return new String(chars).intern();
  }
}
