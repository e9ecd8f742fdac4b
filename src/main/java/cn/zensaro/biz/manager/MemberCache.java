package cn.zensaro.biz.manager;

import cn.zensaro.biz.conversation.BlacklistManager;
import cn.zensaro.biz.conversation.ConversationDb;
import cn.zensaro.biz.dispatch.proto.Packets;
import cn.zensaro.biz.util.CacheUtils;
import cn.zensaro.log.Logger2;
import cn.zensaro.common.task.TaskResult;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class MemberCache {
   private Map<Long, Set<Long>> memberMap = new HashMap();
   private static MemberCache instance = null;
   private static final String[] strings;

   // Decodes the obfuscated string table.
   static {
      String[] decoded = new String[6];
      String[] encoded = new String[]{"", "", "", "", "", ""};

      for(int index = 0; index < encoded.length; ++index) {
         char[] chars = encoded[index].toCharArray();

         for(int pos = 0; pos < chars.length; ++pos) {
            char mask;
            switch(pos % 5) {
            case 0:
               mask = '=';
               break;
            case 1:
               mask = 'g';
               break;
            case 2:
               mask = '\u000f';
               break;
            case 3:
               mask = '\u0007';
               break;
            default:
               mask = 'x';
            }

            chars[pos] = (char)(chars[pos] ^ mask);
         }

         decoded[index] = (new String(chars)).intern();
      }

      strings = decoded;
   }

   private MemberCache() {
   }

   public static synchronized MemberCache getInstance() {
      if(instance == null) {
         instance = new MemberCache();
      }

      return instance;
   }

   private Set<Long> getMembers(long groupId) {
      Set<Long> members = this.memberMap.get(Long.valueOf(groupId));
      if(members == null) {
         members = BlacklistManager.loadIds(groupKey(groupId));
         this.memberMap.put(Long.valueOf(groupId), members);
      }

      return members;
   }

   private static String groupKey(long groupId) {
      String key;
      if(0L != groupId) {
         StringBuilder builder = (new StringBuilder(strings[0])).append(ConversationDb.hashIdentity(String.valueOf(groupId), ""));
         key = builder.toString();
      } else {
         key = strings[1];
      }

      return key;
   }

   public final TaskResult<Long> addMember(long groupId, long memberId, long extra) {
      String key = groupKey(groupId);
      Set<Long> members = this.getMembers(groupId);
      CacheUtils.limitTargets(members, key);
      TaskResult result;
      if(!members.add(Long.valueOf(memberId))) {
         result = null;
      } else {
         result = BlacklistManager.save(memberId, extra, key);
      }

      return result;
   }

   public final Collection<Long> removeMembers(long groupId, Collection<Long> candidates) {
      Collection<Long> remaining;
      if(candidates.isEmpty()) {
         remaining = candidates;
         Logger2.debug(strings[3], strings[2]);
      } else {
         Set<Long> members = this.getMembers(groupId);
         String tag = strings[3];
         StringBuilder message = new StringBuilder(strings[5]);
         message.append(groupId);
         message.append(strings[4]);
         message.append(members);
         Logger2.debug(tag, message.toString());
         candidates.removeAll(members);
         remaining = candidates;
      }

      return remaining;
   }

   public final boolean containsMember(long groupId, long memberId) {
      Set<Long> members = this.getMembers(groupId);
      boolean contained;
      if(members != null && members.contains(Long.valueOf(memberId))) {
         contained = true;
      } else {
         contained = false;
      }

      return contained;
   }

   public final TaskResult<Void> addMembers(long groupId, Collection<Packets.GroupEventPacket> packets) {
      TaskResult result;
      if(packets != null && !packets.isEmpty()) {
         String key = groupKey(groupId);
         CacheUtils.limitTargets(this.getMembers(groupId), key);
         result = BlacklistManager.saveAll(packets, key, groupId);
      } else {
         result = TaskResult.completed((Object)null);
      }

      return result;
   }

   public final void clear() {
      this.memberMap.clear();
   }

   public final void putMember(long groupId, long memberId) {
      this.getMembers(groupId).add(Long.valueOf(memberId));
   }
}
