/*
 * Keeps an in-memory map of group objects in front of the group info, member and announcement
 * tables. Each change is written to the database first and then mirrored onto the cached group, if
 * one is loaded. getGroup is the only method that fills the map, reading GroupInfoDb on a miss;
 * the update methods use the cache-only lookup, so they never load a group just to patch it. The
 * static helpers pass straight through to GroupAnnouncementDb and touch no cached state.
 */
package cn.zensaro.biz.manager;

import android.content.ContentValues;
import android.text.TextUtils;

import cn.zensaro.biz.CurrentUser;
import cn.zensaro.biz.conversation.GroupAnnouncementDb;
import cn.zensaro.biz.conversation.GroupInfoDb;
import cn.zensaro.biz.conversation.GroupMemberDb;
import cn.zensaro.biz.group.ChatGroup;
import cn.zensaro.biz.group.GroupAnnouncementImpl;
import cn.zensaro.biz.group.GroupMemberInfoImpl;
import cn.zensaro.log.Logger2;
import cn.zensaro.support.cache.MapCache;
import cn.zensaro.support.cache.memory.MemoryMapCache;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.GroupAnnouncement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class GroupCache {
   private static final String[] strings;
   private static final String TAG = GroupCache.class.getSimpleName();
   /**
    * Created lazily by getInstance and then shared by every caller.
    */
   private static GroupCache instance = null;
   /**
    * Keyed by group ID. Entries are added only by getGroup and removed only all at once by clear,
    * so a loaded group stays cached until clear runs.
    */
   private MapCache<Long, ChatGroup> groupMap = new MemoryMapCache<>();

   // Decodes the obfuscated string table.
   static {
      String[] decoded = new String[12];
      String[] encoded = new String[]{"", "", "", "", "", "", "", "", "", "", "", ""};

      // Each character of every entry is XORed with a mask that cycles through five values by
      // position, and the result is interned; the entries serve later as ContentValues keys and a
      // log message.
      for(int index = 0; index < encoded.length; ++index) {
         char[] chars = encoded[index].toCharArray();

         for(int pos = 0; pos < chars.length; ++pos) {
            char mask;
            switch(pos % 5) {
            case 0:
               mask = ':';
               break;
            case 1:
               mask = '\n';
               break;
            case 2:
               mask = 'w';
               break;
            case 3:
               mask = '[';
               break;
            default:
               mask = 'S';
            }

            chars[pos] = (char)(chars[pos] ^ mask);
         }

         decoded[index] = (new String(chars)).intern();
      }

      strings = decoded;
   }

   private GroupCache() {
   }

   /**
    * Synchronized so that concurrent first calls still end up sharing one instance.
    */
   public static synchronized GroupCache getInstance() {
      if(instance == null) {
         instance = new GroupCache();
      }

      return instance;
   }

   public static void setGroupFlags(long groupId, int flags) {
      GroupAnnouncementDb.setFlags(groupId, flags);
   }

   /**
    * Puts the enabled flag and the value under two keys from the string table in one
    * ContentValues, then hands it to the announcement table for the group and flags.
    */
   public static void setGroupOption(long groupId, int flags, boolean enabled, long value) {
      ContentValues values = new ContentValues();
      values.put(strings[8], Boolean.valueOf(enabled));
      values.put(strings[9], Long.valueOf(value));
      GroupAnnouncementDb.update(groupId, flags, values);
   }

   public static void saveGroup(GroupAnnouncementImpl item) {
      // The item is written only when the group already has announcement rows; an item for a group
      // with none is dropped.
      if(GroupAnnouncementDb.exists(item.getGroupID())) {
         GroupAnnouncementDb.save(item);
      }

   }

   public static void deleteGroup(long groupId) {
      GroupAnnouncementDb.delete(groupId);
   }

   public static <T extends GroupAnnouncement> void saveAnnouncements(long groupId, Collection<T> announcements) {
      // Old rows are deleted before the new set is saved, so the collection replaces them. If the
      // deletion returns false nothing is saved and the old rows remain; a group with no rows is
      // saved to directly.
      if(!GroupAnnouncementDb.exists(groupId) || GroupAnnouncementDb.delete(groupId)) {
         GroupAnnouncementDb.saveAll(announcements);
      }

   }

   public static List<GroupAnnouncementImpl> loadGroupMembers(long groupId) {
      // Reads announcement-table entries for the group into a new list, typed as
      // GroupAnnouncementImpl.
      return GroupAnnouncementDb.loadEntries(new ArrayList(), groupId);
   }

   public static List<GroupAnnouncement> loadAnnouncements(long groupId) {
      return GroupAnnouncementDb.loadAnnouncements(new ArrayList(), groupId);
   }

   public static boolean needsRefresh(long groupId) {
      boolean refresh;
      // A refresh is skipped only when members are stored and also marked synced. For example,
      // stored but unsynced members still return true.
      if(GroupMemberDb.hasMembers(groupId) && GroupMemberDb.isSynced(groupId)) {
         refresh = false;
      } else {
         refresh = true;
      }

      return refresh;
   }

   public static boolean hasNoCache(long groupId) {
      boolean missing;
      // True when the announcement table has no entry for the group.
      if(!GroupAnnouncementDb.exists(groupId)) {
         missing = true;
      } else {
         missing = false;
      }

      return missing;
   }

   private ChatGroup getCachedGroup(long groupId) {
      return this.groupMap.get(Long.valueOf(groupId));
   }

   // Groups without a name get a conversation title built from their members.
   private void refreshConversationTitle(long groupId) {
      // getGroup may load the group from the database, and the conversation is fetched or created
      // before the check.
      ChatGroup group = this.getGroup(groupId);
      Conversation conversation = ConversationManager.getInstance().getOrCreateGroupConversation(groupId);
      // Applies only to groups without a name. Then it rebuilds when the title is empty, when it
      // equals the target ID (title "12345" for target "12345"), or when the group has five or
      // fewer members. With six members and a custom title, the title is kept.
      if(group != null && TextUtils.isEmpty(group.getGroupName()) && conversation != null && (TextUtils.isEmpty(conversation.getTitle()) || conversation.getTitle().equalsIgnoreCase(conversation.getTargetId()) || group.getMembers().size() <= 5)) {
         Logger2.debug(TAG, strings[11]);
         ConversationManager.getInstance().updateConversationTitle(ConversationType.group, String.valueOf(groupId), "", group.buildTitle(conversation.getTitle()));
      }

   }

   /**
    * On a miss the group is queried from the database and cached. A null result is not cached, so
    * the next call queries again.
    */
   public final synchronized ChatGroup getGroup(long groupId) {
      ChatGroup group = this.getCachedGroup(groupId);
      if(group == null) {
         group = GroupInfoDb.query(groupId);
         if(group != null) {
            ChatGroup loaded = group;
            if(group != null) {
               this.groupMap.put(Long.valueOf(group.getGroupID()), loaded);
            }
         }
      }

      return group;
   }

   public final void updateGroupOwner(long groupId, long newOwnerId) {
      long oldOwnerId = GroupMemberDb.getOwnerId(groupId);
      // Nothing happens when the owner is unchanged, for example old 7 and new 7. The cache
      // changes only after the database update succeeds.
      if(oldOwnerId != newOwnerId && GroupMemberDb.updateOwner(groupId, oldOwnerId, newOwnerId)) {
         ChatGroup group = this.getCachedGroup(groupId);
         if(group != null) {
            group.changeOwner(oldOwnerId, newOwnerId);
         }
      }

   }

   public final void updateGroupName(long groupId, long memberId, String name) {
      // A null name is ignored, and the cached nickname follows only a successful database write.
      if(name != null && GroupMemberDb.updateMemberName(groupId, memberId, name)) {
         ChatGroup group = this.getCachedGroup(groupId);
         if(group != null) {
            group.setMemberNickname(memberId, name);
         }
      }

   }

   public final void updateMembers(long groupId, Collection<Long> memberIds) {
      if(memberIds != null) {
         ChatGroup group = this.getCachedGroup(groupId);
         // When the listed IDs include the current user, the whole member table for the group is
         // cleared instead. For example, removing {A, currentUser} empties the group rather than
         // removing two rows.
         if(!memberIds.contains(CurrentUser.getUserId())) {
            if(GroupMemberDb.removeMembers(groupId, memberIds) && group != null) {
               group.removeMembers(memberIds);
            }
         } else {
            GroupMemberDb.clearGroup(groupId);
            if(group != null) {
               group.setMembers((Map)null);
            }
         }
      }

   }

   public final void updateMemberRole(long groupId, List<Long> memberIds, int role) {
      // A null or empty list is ignored. One ContentValues holding the role is applied to all
      // listed members.
      if(memberIds != null && memberIds.size() > 0) {
         ContentValues values = new ContentValues();
         values.put(strings[7], Integer.valueOf(role));
         if(GroupMemberDb.updateMembers(groupId, memberIds, values)) {
            ChatGroup group = this.getCachedGroup(groupId);
            if(group != null) {
               group.setMemberRole(memberIds, role);
            }
         }
      }

   }

   public final void updateMemberMute(long groupId, List<Long> memberIds, boolean muted) {
      // Same pattern as updateMemberRole, with the mute flag as the single value.
      if(memberIds != null && memberIds.size() > 0) {
         ContentValues values = new ContentValues();
         values.put(strings[10], Boolean.valueOf(muted));
         if(GroupMemberDb.updateMembers(groupId, memberIds, values)) {
            ChatGroup group = this.getCachedGroup(groupId);
            if(group != null) {
               group.setMemberMuted(memberIds, muted);
            }
         }
      }

   }

   public final void replaceMembers(long groupId, Map<Long, GroupMemberInfoImpl> members) {
      ChatGroup group = this.getCachedGroup(groupId);
      // A null map means the group loses all its members, both stored and cached.
      if(members == null) {
         GroupMemberDb.clearGroup(groupId);
         if(group != null) {
            group.setMembers((Map)null);
         }
      } else if(!GroupMemberDb.hasMembers(groupId) || GroupMemberDb.deleteMembers(groupId)) {
         if(GroupMemberDb.insertMembers(groupId, members.values())) {
            if(group != null) {
               group.setMembers(members);
               group.onMembersUpdated();
            }

            // Runs even when the group was not cached, because refreshConversationTitle loads it
            // through getGroup.
            this.refreshConversationTitle(groupId);
         }

      }
   }

   public final boolean updateGroupInfo(long groupId, ContentValues values) {
      // The database is written first; on failure the cached group is left unchanged.
      if(!GroupInfoDb.update(groupId, values)) {
         return false;
      } else {
         ChatGroup group = this.getCachedGroup(groupId);
         if(group != null) {
            // Only keys present in values are copied onto the cached group; absent keys keep their
            // cached values.
            if(values.containsKey(strings[3])) {
               group.setGroupName(values.getAsString(strings[3]));
            }

            if(values.containsKey(strings[2])) {
               group.setDescription(values.getAsString(strings[2]));
            }

            if(values.containsKey(strings[4])) {
               group.setMaxMemberCount(values.getAsInteger(strings[4]).intValue());
            }

            if(values.containsKey(strings[5])) {
               group.setFlag(values.getAsInteger(strings[5]));
            }

            if(values.containsKey(strings[1])) {
               group.setAvatar(values.getAsString(strings[1]));
            }

            if(values.containsKey(strings[6])) {
               group.setGroupType(values.getAsInteger(strings[6]).intValue());
            }

            if(values.containsKey(strings[0])) {
               group.setGroupLevel(values.getAsInteger(strings[0]).intValue());
            }
         }

         return true;
      }
   }

   public final boolean updateGroup(ChatGroup source, boolean updateInfo, boolean updateMembers) {
      // A null source or a failed save returns false and leaves the cache alone. The same two
      // flags go to both the database and updateFrom, so both change the same parts.
      if(source != null && GroupInfoDb.save(source, updateInfo, updateMembers)) {
         ChatGroup group = this.getCachedGroup(source.getGroupID());
         if(group != null) {
            group.updateFrom(source, updateInfo, updateMembers);
         }

         return true;
      } else {
         return false;
      }
   }

   public final void clear() {
      // Empties only the memory map; stored rows remain, and the next getGroup reloads from the
      // database.
      this.groupMap.clear();
   }

   public final void addMembersMap(long groupId, Map<Long, GroupMemberInfoImpl> members) {
      // Members are added only to groups that already have stored members; for a group with none,
      // nothing is written and the title is not refreshed.
      if(GroupMemberDb.hasMembers(groupId) && GroupMemberDb.insertMembers(groupId, members.values())) {
         ChatGroup group = this.getCachedGroup(groupId);
         if(group != null) {
            group.addMembers(members);
         }

         this.refreshConversationTitle(groupId);
      }

   }
}
