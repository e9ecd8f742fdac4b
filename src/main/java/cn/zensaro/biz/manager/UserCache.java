/*
 * Keeps one process-wide in-memory map of ChatUser objects, keyed by user id, in front of the user
 * table that UserStorage and DatabaseOps manage. Reads check the map first, fall back to
 * UserStorage and cache whatever non-null user comes back. Writes go to the table first and then
 * patch the cached object if one exists, so uncached users are never loaded just to be updated.
 * The static helpers only forward single-field queries to UserStorage and never touch the map;
 * every instance method shares the one map reached through getInstance.
 */
package cn.zensaro.biz.manager;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import cn.zensaro.data.cache.MapCache;
import cn.zensaro.data.cache.memory.MemoryMapCache;
import cn.zensaro.biz.conversation.DatabaseOps;
import cn.zensaro.biz.conversation.UserStorage;
import cn.zensaro.biz.group.ChatUser;
import cn.zensaro.biz.httptask.task.JsonModels.ContactInfoEntity;
import cn.zensaro.biz.util.CacheCallbacks;
import cn.zensaro.data.db.Transaction;
import cn.zensaro.log.Logger2;
import cn.zensaro.util.JsonUtils;
import cn.jpush.im.android.api.exceptions.JMessageException;
import cn.jpush.im.android.api.model.UserInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public final class UserCache {

    /**
     * Table name, column names and selection clauses used by the database writes below, filled
     * once by the static block. Each method picks its column by index, so reordering entries
     * changes which column a method writes.
     */
    private static final String[] stringTable;
    /**
     * Created lazily in getInstance under the class lock.
     */
    private static UserCache instance;
    /**
     * Maps user id to ChatUser; writers change the cached object through its setters rather than
     * replacing the entry.
     */
    private MapCache<Long, ChatUser> userCache = new MemoryMapCache<>();

	static
	{
		String as[] = new String[18];
		as[0] = "";
		as[1] = "";
		as[2] = "";
		as[3] = "";
		as[4] = "";
		as[5] = "";
		as[6] = "";
		as[7] = "";
		as[8] = "";
		as[9] = "";
		as[10] = "";
		as[11] = "";
		as[12] = "";
		as[13] = "";
		as[14] = "";
		as[15] = "";
		as[16] = "";
		as[17] = "";
		// each entry is decoded by xor with a mask repeating every five chars
		for (int n = 0; n < as.length; n++) {
			char[] chars = as[n].toCharArray();
			for (int k = 0; k < chars.length; k++) {
				int mask;
				// Positions 0, 5, 10 and so on take the first mask, positions 1, 6, 11 the second,
				// and so on, so the mask depends only on a character's position.
				switch (k % 5) {
					case 0:
						mask = 62;
						break;
					case 1:
						mask = 46;
						break;
					case 2:
						mask = 126;
						break;
					case 3:
						mask = 49;
						break;
					default:
						mask = 18;
						break;
				}
				chars[k] = (char) (mask ^ chars[k]);
			}
			as[n] = new String(chars).intern();
		}
		stringTable = as;
	}

	/**
	 * Sets the contact column to 0 and both note columns to empty for the rows matched by
	 * stringTable[15], then does the same to every cached user so memory matches the table. The
	 * update result is not checked; true is returned every time.
	 */
	public final boolean clearAllNotes()
	{
		ContentValues contentvalues = new ContentValues(); // 更新数据库表的操作
		contentvalues.put(stringTable[3], Integer.valueOf(0));
		contentvalues.put(stringTable[12], "");
		contentvalues.put(stringTable[7], "");
		DatabaseOps.update(stringTable[9], contentvalues, stringTable[15], null);
		ChatUser chatuser;
		for (Iterator iterator = userCache.values().iterator(); iterator.hasNext(); )
		{
			chatuser = (ChatUser)iterator.next();
			if(chatuser != null){
				chatuser.setContact(false);
				chatuser.setNotename("");
				chatuser.setNoteText("");
			}
		}
		return true;
	}

	/**
	 * Same pattern as clearAllNotes for the blacklist column: rows matched by stringTable[10]
	 * first, then every cached user's blacklist flag set to 0.
	 */
	public final boolean clearBlockFlags()
	{
		ContentValues contentvalues = new ContentValues();
		contentvalues.put(stringTable[4], Integer.valueOf(0));
		DatabaseOps.update(stringTable[9], contentvalues, stringTable[10], null);
		ChatUser chatuser;
		for (Iterator iterator = userCache.values().iterator(); iterator.hasNext(); )
		{
			chatuser = (ChatUser)iterator.next();
			if(chatuser != null){
				chatuser.setBlacklistFlag(0);
			}
		}
		return true;
	}

	/**
	 * Drops only the in-memory entries; the table is untouched, so the next getUser or getUsers
	 * reloads from UserStorage.
	 */
	public final void clearCache()
	{
		userCache.clear();
	}

	/**
	 * Writes 0 to the column at stringTable[5] for rows matched by stringTable[16] and clears the
	 * cached no-disturb flags; updateStarFlag and updateStarFlags write the same column.
	 */
	public final boolean clearStarFlags()
	{
		ContentValues contentvalues = new ContentValues();
		contentvalues.put(stringTable[5], Integer.valueOf(0));
		DatabaseOps.update(stringTable[9], contentvalues, stringTable[16], null);
		ChatUser chatuser;
		for (Iterator iterator = userCache.values().iterator(); iterator.hasNext(); )
		{
			chatuser = (ChatUser)iterator.next();
			if(chatuser != null){
				chatuser.setNoDisturbFlag(0);
			}
		}
		return true;
	}

	/**
	 * Each static lookup from here to loadAllUsers goes straight to UserStorage and bypasses the
	 * map; this one returns the stored blacklist flag.
	 */
	public static int getUserFlag(long userId){
		return UserStorage.getBlacklistFlag(userId);
	}

	/**
	 * Returns the stored note text.
	 */
	public static String getUserAppKey(long userId){
		return UserStorage.getNoteText(userId);
	}

	/**
	 * Returns the stored note name.
	 */
	public static String getUserAvatar(long userId){
		return UserStorage.getNoteName(userId);
	}

	/**
	 * Returns the stored no-disturb flag.
	 */
	public static int getUserType(long userId){
		return UserStorage.getNoDisturbFlag(userId);
	}

	public static String[] getUserTags(long userId){
		return UserStorage.getUserKeys(userId);
	}

	public static long queryUserId(SQLiteDatabase database, String userName){
		return UserStorage.queryUserId(database, userName);
	}

	public static long queryUserIdByName(String appKey, String name){
		return UserStorage.queryUserIdByKey(appKey, name);
	}

	/**
	 * Returns the stored friend flag.
	 */
	public static int getUserStatus(long userId)
	{
		return UserStorage.getFriendFlag(userId);
	}

	public static List<UserInfo> loadAllUsers(){
		return UserStorage.getAllUsers();
	}

	/**
	 * Synchronized so two threads racing on first use cannot each create an instance and end up
	 * with separate maps.
	 */
	public static synchronized UserCache getInstance()
	{
		if(instance == null){
			instance = new UserCache();
		}
		return instance;
	}

	private UserCache()
	{
	}

	/**
	 * Copies only entries whose key and value are both non-null, so ids that loading left null are
	 * not cached; returns true in every case.
	 */
	private boolean cacheAll(Map<Long, ChatUser> usermap){
		Iterator iterator = usermap.entrySet().iterator();
		while(iterator.hasNext()){
			Entry<Long, ChatUser> entry = (Entry<Long, ChatUser>)iterator.next();
			if(entry.getKey() != null && entry.getValue() != null){
				userCache.put(entry.getKey(), entry.getValue());
			}
		}
		return true;
	}

	/**
	 * Keys the entry by the user's own id, replacing any earlier object for that id; a null user
	 * is ignored and reported as false.
	 */
	private boolean cacheUser(ChatUser chatuser)
	{
		boolean flag;
		if(chatuser != null){
			userCache.put(Long.valueOf(chatuser.getUserID()), chatuser);
			flag = true;
		}else{
			flag = false;
		}
		return flag;
	}

	private ChatUser getCachedUser(long userId){
		return userCache.get(Long.valueOf(userId));
	}

	/**
	 * A hit returns the cached object; a miss asks UserStorage and caches a non-null result, so an
	 * unknown id returns null and is looked up again on every call.
	 */
	public final ChatUser getUser(long userId)
	{
		ChatUser user = getCachedUser(userId);
		if(user == null){
			user = UserStorage.getUserById(userId);
			if(user != null){
				cacheUser(user);
			}
		}
		return user;
	}

	/**
	 * Resolves the id through CacheCallbacks from the two keys, then follows the same hit-or-load
	 * path as getUser.
	 */
	public final ChatUser getUserByAppKey(String appKey, String appSecret)
	{
		long userId = CacheCallbacks.getUserIdByKey(appKey, appSecret);
		ChatUser user = getCachedUser(userId);
		if(user == null){
			user = UserStorage.getUserById(userId);
			if(user != null){
				cacheUser(user);
			}
		}
		return user;
	}

	/**
	 * Null input gives null and an empty collection gives an empty list. Elements must be
	 * non-null, because each one is unboxed for the cache lookup.
	 */
	public final List<ChatUser> getUsers(Collection<Long> collection)
	{
		if(collection == null){
			return null;
		}
		// Insertion order follows the input, so results come back in request order and a repeated
		// id appears only once.
		Map<Long,ChatUser> retMap = new LinkedHashMap<>();
		Map<Long,ChatUser> needMap = new HashMap<>();
		List<ChatUser> retList = new ArrayList<>();
		Iterator iterator = collection.iterator();
		while(iterator.hasNext()){
			Long userId = (Long)iterator.next();
			ChatUser user = getCachedUser(userId);
			// Misses go in as null placeholders to hold their position; the later putAll replaces
			// the value without moving the key.
			retMap.put(userId, user);
			if(user == null){
				needMap.put(userId, null);
			}
		}
		if(needMap.size() > 0){
			// All misses go to storage in a single call with needMap; whatever values it holds
			// afterwards are cached and merged into the result.
			UserStorage.loadUsers(needMap);
			cacheAll(needMap);
			retMap.putAll(needMap);
		}
		retList.addAll(retMap.values());
		// Drops ids still null after loading. Example: input [5, 7, 5] with 5 cached and 7 unknown
		// to storage gives retMap {5: u5, 7: null} and the result [u5].
		retList.removeAll(Collections.singleton(null));
		return retList;
	}

	/**
	 * Builds one ContentValues from every map entry, converting values with String.valueOf or
	 * JsonUtils.toJson, writes it for the user, then copies the recognised fields into the cached
	 * object. The gender value must be an Integer and extras a Map of strings, or the casts below
	 * fail.
	 */
	public final void updateUserInfo(long userId, Map<String,Object> dataMap)
	{
		ContentValues contentvalues = new ContentValues();
		for(Iterator iterator = dataMap.entrySet().iterator(); iterator.hasNext(); ){
			Entry<String,Object> entry = (Entry<String,Object>)iterator.next();
			if(entry.getKey() != UserInfo.Field.extras.toString()){
				contentvalues.put(entry.getKey(), String.valueOf(entry.getValue()));
			}else{
				contentvalues.put(entry.getKey(), JsonUtils.toJson(entry.getValue()));
			}
		}
		// The table is written before the cache is patched, so a failing cast below leaves the row
		// changed and the cached user stale.
		UserStorage.updateUserValues(contentvalues, userId);
		ChatUser chatuser = getCachedUser(userId);
		if(chatuser != null){
			if(dataMap.containsKey(UserInfo.Field.address.toString())) chatuser.setAddress((String)dataMap.get(UserInfo.Field.address.toString()));
			if(dataMap.containsKey(UserInfo.Field.birthday.toString())) chatuser.setBirthday((String)dataMap.get(UserInfo.Field.birthday.toString()));
			if(dataMap.containsKey(UserInfo.Field.gender.toString())) chatuser.setGender(UserInfo.Gender.get((Integer)dataMap.get(UserInfo.Field.gender.toString())));
			if(dataMap.containsKey(UserInfo.Field.region.toString())) chatuser.setRegion((String)dataMap.get(UserInfo.Field.region.toString()));
			if(dataMap.containsKey(UserInfo.Field.nickname.toString())) chatuser.setNickname((String)dataMap.get(UserInfo.Field.nickname.toString()));
			if(dataMap.containsKey(UserInfo.Field.signature.toString())) chatuser.setSignature((String)dataMap.get(UserInfo.Field.signature.toString()));
			if(dataMap.containsKey(UserInfo.Field.extras.toString())) chatuser.setUserExtras((Map<String,String>)dataMap.get(UserInfo.Field.extras.toString()));
		}
	}

	/**
	 * Stores the address in the table, then updates the cached user if present. The single-field
	 * setters below follow the same steps for their own column and also return true every time.
	 */
	public final boolean updateAddress(long userId, String address)
	{
		ContentValues contentvalues = new ContentValues();
		contentvalues.put(stringTable[0], address);
		UserStorage.updateUserValues(contentvalues, userId);
		ChatUser chatuser = getCachedUser(userId);
		if(chatuser != null){
			chatuser.setAddress(address);
		}
		return true;
	}

	public final boolean updateBirthday(long userId, String birthday)
	{
		ContentValues contentvalues = new ContentValues();
		contentvalues.put(stringTable[11], birthday);
		UserStorage.updateUserValues(contentvalues, userId);
		ChatUser chatuser = getCachedUser(userId);
		if(chatuser != null){
			chatuser.setBirthday(birthday);
		}
		return true;
	}

	/**
	 * Stores the flag as 1 or 0 in the blacklist column that clearBlockFlags resets.
	 */
	public final boolean updateBlockFlag(long userId, boolean flag)
	{
		int i = flag ? 1 : 0;

		ContentValues contentvalues = new ContentValues();
		contentvalues.put(UserCache.stringTable[4],i);
		UserStorage.updateUserValues(contentvalues, userId);
		ChatUser chatuser = getCachedUser(userId);
		if(chatuser != null){
			chatuser.setBlacklistFlag(flag ? 1 : 0);
		}
		return true;
	}

	/**
	 * Updates all listed rows in one UserStorage call, then the cached users among them. The
	 * collection and its elements must be non-null.
	 */
	public final boolean updateBlockFlags(Collection<Long> collection, boolean flag)
	{
		int i = flag ? 1 : 0;
		ContentValues contentvalues = new ContentValues();
		contentvalues.put(UserCache.stringTable[4], Integer.valueOf(i));
		UserStorage.updateUsersByIds(collection, contentvalues);
		for(Iterator iterator = collection.iterator(); iterator.hasNext(); ){
			Long user = (Long)iterator.next();
			ChatUser chatuser = getCachedUser(user.longValue());
			if(chatuser != null) {
				chatuser.setBlacklistFlag(flag ? 1 : 0);
			}
		}
		return true;
	}

	/**
	 * Writes the contact column that clearAllNotes and clearNotes reset and updateContactNotes
	 * sets to 1.
	 */
	public final boolean updateContactFlag(long userId, boolean flag)
	{
		int i = flag ? 1 : 0;
		ContentValues contentvalues = new ContentValues();
		contentvalues.put(UserCache.stringTable[3],i);
		UserStorage.updateUserValues(contentvalues, userId);
		ChatUser chatuser = getCachedUser(userId);
		if(chatuser != null){
			chatuser.setContact(flag);
		}
		return true;
	}

	/**
	 * Marks every user in the map as a contact and stores whichever note name and note text are
	 * given, one row update per user inside a single transaction. A null map returns false without
	 * touching the table; an empty map returns true.
	 */
	public final boolean updateContactNotes(final Map<Long, ContactInfoEntity> contactInfos)
	{
		boolean flag;
		if(contactInfos != null){
			final ContentValues values = new ContentValues();
			flag = true;
			// flag is already true here, so the contact column is written as 1 for every user.
			values.put(stringTable[3],Integer.valueOf(flag ? 1 : 0));
			// all contacts are written within one database transaction
			DatabaseOps.runInTransaction(new DatabaseOps.TransactionCallback(){
				// A separate table for the column keys and log strings used inside the
				// transaction, filled the same way but with its own masks.
				private static final String[] stringTable;
				static{
					String as[] = new String[5];
					as[0] = "";
					as[1] = "";
					as[2] = "";
					as[3] = "";
					as[4] = "";
					for (int n = 0; n < as.length; n++) {
						char[] chars = as[n].toCharArray();
						for (int k = 0; k < chars.length; k++) {
							int mask;
							switch (k % 5) {
								case 0:
									mask = 7;
									break;
								case 1:
									mask = 36;
									break;
								case 2:
									mask = 47;
									break;
								case 3:
									mask = 9;
									break;
								default:
									mask = 94;
									break;
							}
							chars[k] = (char) (mask ^ chars[k]);
						}
						as[n] = new String(chars).intern();
					}
					stringTable = as;
				}

				@Override
				public final Object execInTransaction(Transaction transaction)
						throws JMessageException {
					for(Iterator iterator = contactInfos.entrySet().iterator(); iterator.hasNext(); ){
						Entry<Long,ContactInfoEntity> entry = (Entry<Long, ContactInfoEntity>)iterator.next();
						long userId = entry.getKey();
						ContactInfoEntity contactInfoEntity = entry.getValue();
						// values is reused across iterations, so the note keys are removed first;
						// otherwise a user without a note would receive the previous user's.
						values.remove(stringTable[2]);
						values.remove(stringTable[4]);

						// A null entity or a null note field leaves that column unchanged for this
						// user.
						if(contactInfoEntity != null && contactInfoEntity.memo_name != null){
							values.put(stringTable[2], contactInfoEntity.memo_name);
						}
						if(contactInfoEntity != null && contactInfoEntity.memo_others != null){
							values.put(stringTable[4], contactInfoEntity.memo_others);
						}
						UserStorage.updateUserValues(values, userId);
						// Only cached users are patched, and their contact flag is set even when
						// no notes are given.
						ChatUser chatuser = getCachedUser(userId);
						if(chatuser != null){
							chatuser.setContact(true);
							if(contactInfoEntity != null && contactInfoEntity.memo_name != null){
								chatuser.setNotename(contactInfoEntity.memo_name);
							}
							if(contactInfoEntity != null && contactInfoEntity.memo_others != null){
								chatuser.setNoteText(contactInfoEntity.memo_others);
							}
						}
						// Logs the user id together with the values written for it.
						Logger2.i(stringTable[3], (new StringBuilder(stringTable[0])).append(userId).append(stringTable[1]).append(values).toString());
					}
					return null;
				}
			});
		}else{
			flag = false;
		}
		return flag;
	}

	/**
	 * Per-user form of clearAllNotes: resets the contact flag and both notes for the listed ids,
	 * in the table and in the cache. The collection and its elements must be non-null.
	 */
	public final boolean clearNotes(Collection<Long> collection)
	{
		ContentValues contentvalues = new ContentValues();
		contentvalues.put(stringTable[3], Integer.valueOf(0));
		contentvalues.put(stringTable[12], "");
		contentvalues.put(stringTable[7], "");
		UserStorage.updateUsersByIds(collection, contentvalues);
		for(Iterator iterator = collection.iterator(); iterator.hasNext(); ){
			Long userId = (Long)iterator.next();
			ChatUser chatuser = getCachedUser(userId.longValue());
			if(chatuser != null){
				chatuser.setContact(false);
				chatuser.setNotename("");
				chatuser.setNoteText("");
			}
		}
		return true;
	}

	public final boolean updateExtraInfo(long userId, String extraInfo)
	{
		ContentValues contentvalues = new ContentValues();
		contentvalues.put(stringTable[13], extraInfo);
		UserStorage.updateUserValues(contentvalues, userId);
		ChatUser chatuser = getCachedUser(userId);
		if(chatuser != null){
			chatuser.setExtraInfo(extraInfo);
		}
		return true;
	}

	/**
	 * Stores the gender's enum ordinal as a string; for example, the third declared constant is
	 * written as "2". gender must be non-null.
	 */
	public final boolean updateGender(long userId, UserInfo.Gender gender)
	{
		String gender_str = String.valueOf(gender.ordinal());
		ContentValues contentvalues = new ContentValues();
		contentvalues.put(stringTable[2],gender_str);
		UserStorage.updateUserValues(contentvalues, userId);
		ChatUser chatuser = getCachedUser(userId);
		if(chatuser != null){
			chatuser.setGender(gender);
		}
		return true;
	}

	public final boolean updateMark(long userId, String mark)
	{
		ContentValues contentvalues = new ContentValues();
		contentvalues.put(stringTable[8], mark);
		UserStorage.updateUserValues(contentvalues, userId);
		ChatUser chatuser = getCachedUser(userId);
		if(chatuser != null){
			chatuser.setMark(mark);
		}
		return true;
	}

	public final boolean updateNickname(long userId, String nickname)
	{
		ContentValues contentvalues = new ContentValues();
		contentvalues.put(stringTable[6], nickname);
		UserStorage.updateUserValues(contentvalues, userId);
		ChatUser chatuser = getCachedUser(userId);
		if(chatuser != null){
			chatuser.setNickname(nickname);
		}
		return true;
	}

	/**
	 * Writes the note-name column that clearNotes and clearAllNotes empty.
	 */
	public final boolean updateNoteName(long userId, String note_name)
	{
		ContentValues contentvalues = new ContentValues();
		contentvalues.put(stringTable[12], note_name);
		UserStorage.updateUserValues(contentvalues, userId);
		ChatUser chatuser = getCachedUser(userId);
		if(chatuser != null){
			chatuser.setNotename(note_name);
		}
		return true;
	}

	/**
	 * Writes the note-text column that clearNotes and clearAllNotes empty.
	 */
	public final boolean updateNoteText(long userId, String note_others)
	{
		ContentValues contentvalues = new ContentValues();
		contentvalues.put(stringTable[7], note_others);
		UserStorage.updateUserValues(contentvalues, userId);
		ChatUser chatuser = getCachedUser(userId);
		if(chatuser != null){
			chatuser.setNoteText(note_others);
		}
		return true;
	}

	public final boolean updateRegion(long userId, String region)
	{
		ContentValues contentvalues = new ContentValues();
		contentvalues.put(stringTable[1], region);
		UserStorage.updateUserValues(contentvalues, userId);
		ChatUser chatuser = getCachedUser(userId);
		if(chatuser != null){
			chatuser.setRegion(region);
		}
		return true;
	}

	public final boolean updateSignature(long userId, String signature)
	{
		ContentValues contentvalues = new ContentValues();
		contentvalues.put(stringTable[14], signature);
		UserStorage.updateUserValues(contentvalues, userId);
		ChatUser chatuser = getCachedUser(userId);
		if(chatuser != null){
			chatuser.setSignature(signature);
		}
		return true;
	}

	/**
	 * Writes the column cleared by clearStarFlags and mirrors it as the cached no-disturb flag.
	 */
	public final boolean updateStarFlag(long userId, boolean flag)
	{
		int i = flag ? 1 : 0;

		ContentValues contentvalues = new ContentValues();
		contentvalues.put(UserCache.stringTable[5], Integer.valueOf(i));
		UserStorage.updateUserValues(contentvalues, userId);
		ChatUser chatuser = getCachedUser(userId);
		if(chatuser != null){
			chatuser.setNoDisturbFlag(flag ? 1 : 0);
		}
		return true;
	}

	public final boolean updateStarFlags(Collection<Long> collection, boolean flag)
	{
		int i = flag ? 1 : 0;

		ContentValues contentvalues = new ContentValues();
		contentvalues.put(UserCache.stringTable[5], Integer.valueOf(i));
		UserStorage.updateUsersByIds(collection, contentvalues);
		for(Iterator iterator = collection.iterator(); iterator.hasNext(); ){
			Long userId = (Long)iterator.next();
			ChatUser chatuser = getCachedUser(userId.longValue());
			if(chatuser != null){
				chatuser.setNoDisturbFlag(flag ? 1 : 0);
			}
		}
		return true;
	}

	/**
	 * Hands the user to UserStorage.saveUserAsync, so the row may be written after this returns,
	 * while the cached copy is merged at once with false for all three merge options. Returns
	 * false only for null.
	 */
	public final boolean updateUser(ChatUser chatuser)
	{
		boolean flag;
		if(chatuser != null){
			UserStorage.saveUserAsync(chatuser);
			ChatUser chatuser1 = getCachedUser(chatuser.getUserID());
			if(chatuser1 != null){
				chatuser1.mergeFrom(chatuser, false, false, false);
			}
			flag = true;
		}else{
			flag = false;
		}
		return flag;
	}

	/**
	 * Writes the given int unchanged to the column at stringTable[17]; there is no range check.
	 */
	public final boolean updateUserFlag(long userId, int flag)
	{
		ContentValues contentvalues = new ContentValues();
		contentvalues.put(stringTable[17], Integer.valueOf(flag));
		UserStorage.updateUserValues(contentvalues, userId);
		ChatUser chatuser = getCachedUser(userId);
		if(chatuser != null){
			chatuser.setUserFlag(flag);
		}
		return true;
	}

	/**
	 * Saves synchronously and merges into the cached user only when saveUserSync reports success;
	 * returns that result, or false for null.
	 */
	public final boolean removeUser(ChatUser chatuser){
		boolean flag = false;
		if(chatuser != null){
			flag = UserStorage.saveUserSync(chatuser, true, false, false, false);
			if(flag){
				ChatUser cacheuser = getCachedUser(chatuser.getUserID());
				if(cacheuser != null){
					cacheuser.mergeFrom(chatuser, false, false, false);
				}
			}
		}
		return flag;
	}

	/**
	 * Saves the whole list in one storage transaction, then merges each user into its cached copy,
	 * passing the last three flags to mergeFrom. A null list returns false; elements must be
	 * non-null.
	 */
	public final boolean updateUsers(List<ChatUser> list, boolean isSaveBlackFlag, boolean isSaveNoDisturbFlag
            , boolean isSaveUserFlag, boolean isSaveContact){
		if(list == null){
			return false;
		}
		UserStorage.saveUsersInTransaction(list, isSaveBlackFlag, isSaveNoDisturbFlag, isSaveUserFlag, isSaveContact);

		for(Iterator iterator = list.iterator(); iterator.hasNext(); ){
			ChatUser chatuser = (ChatUser)iterator.next();
			ChatUser chatuser1 = getCachedUser(chatuser.getUserID());
			if(chatuser1 != null){
				chatuser1.mergeFrom(chatuser, isSaveNoDisturbFlag, isSaveUserFlag, isSaveContact);
			}
		}
		return true;
	}
}
