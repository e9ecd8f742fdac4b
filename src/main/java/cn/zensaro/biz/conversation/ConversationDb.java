/*
 * Stores chat conversations in one database table and rebuilds JmConversation objects from its
 * rows. Rows are keyed by conversation type and target id, plus the app key for every type other
 * than group and chat room. buildWhereClause and buildKeyArgs supply that key as a clause and its
 * arguments for every keyed lookup, update and delete. obtainConversation returns a conversation
 * from ConversationManager or builds a new one, fills its title and avatar from the user or group
 * caches, and writes the row either on the calling thread or through a chain of task
 * continuations. Column names, table names, clauses and log text are read by index from a string
 * table built once in the static initializer.
 */
package cn.zensaro.biz.conversation;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import cn.jiguang.api.JCoreInterface;
import cn.zensaro.biz.BizGlobals;
import cn.zensaro.biz.CurrentUser;
import cn.zensaro.biz.group.ChatGroup;
import cn.zensaro.biz.group.ChatMessage;
import cn.zensaro.biz.group.ChatRoomConversation;
import cn.zensaro.biz.group.JmConversation;
import cn.zensaro.biz.manager.ConversationManager;
import cn.zensaro.biz.manager.GroupCache;
import cn.zensaro.biz.manager.UserCache;
import cn.zensaro.biz.storage.sql.MessageTableSql;
import cn.zensaro.biz.util.ApiHelper;
import cn.zensaro.biz.util.StringUtils;
import cn.zensaro.log.Logger2;
import cn.zensaro.core.task.Continuation;
import cn.zensaro.core.task.Task;
import cn.zensaro.util.FileUtils2;
import cn.jpush.im.android.api.content.PromptContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class ConversationDb
{

    public ConversationDb()
    {
    }

    /**
     * Runs the counting query from strings[27] and appends strings[22] plus the clause only when
     * the clause is non-empty, so a null or empty clause counts over the bare query. whereArgs
     * must line up with the clause, as buildWhereClause and buildKeyArgs produce them together;
     * readCount takes the count and closes the cursor.
     */
    public static int countMatching(String whereClause, String whereArgs[])
    {
        String sql = strings[27];
        if (!TextUtils.isEmpty(whereClause))
            sql = sql + strings[22] + whereClause;
        return readCount(DatabaseOps.rawQuery(sql, whereArgs));
    }

    /**
     * Maps every stored field of a conversation to a column value for insert or update. The avatar
     * column is written only when the avatar file exists on disk, so a missing file leaves the
     * column out instead of storing a dead path.
     */
    private static ContentValues toContentValues(JmConversation jmconversation)
    {
        ContentValues contentvalues = new ContentValues();
        contentvalues.put(strings[7], jmconversation.getId());
        contentvalues.put(strings[11], jmconversation.getType().toString());
        contentvalues.put(strings[9], jmconversation.getTargetId());
        contentvalues.put(strings[6], Integer.valueOf(jmconversation.getUnReadMsgCnt()));
        contentvalues.put(strings[0], jmconversation.getOwnerUsername());
        contentvalues.put(strings[10], jmconversation.getTitle());
        contentvalues.put(strings[14], jmconversation.getTargetAppKey());
        contentvalues.put(strings[13], Long.valueOf(jmconversation.getReadMsgId()));
        contentvalues.put(strings[12], jmconversation.getExtra());
        File file = jmconversation.getAvatarFile();
        if (file != null && file.exists())
            contentvalues.put(strings[8], file.getAbsolutePath());
        // The cast needs getLatestMessage to return a ChatMessage or null. With no latest message
        // the row still gets a text type, an empty preview and the conversation's own last-message
        // date, so the date column is filled on both branches.
        ChatMessage chatmessage = (ChatMessage)jmconversation.getLatestMessage();
        if (chatmessage == null)
        {
            contentvalues.put(strings[3], ContentType.text.toString());
            contentvalues.put(strings[5], "");
            contentvalues.put(strings[4], Long.valueOf(jmconversation.getLastMsgDate()));
        } else
        {
            contentvalues.put(strings[3], chatmessage.getContentType().toString());
            // Only text messages keep their body as the preview; every other content type, prompts
            // included, stores an empty string here.
            if (chatmessage.getContentType().compareTo(ContentType.text) == 0)
            {
                TextContent textcontent = (TextContent)chatmessage.getContent();
                contentvalues.put(strings[5], textcontent.getText());
            } else
            {
                contentvalues.put(strings[5], "");
            }
            // With a message present, the row's date follows the message's create time rather than
            // getLastMsgDate.
            contentvalues.put(strings[4], Long.valueOf(chatmessage.getCreateTime()));
        }
        return contentvalues;
    }

    /**
     * Updates the keyed row asynchronously. Before initialization it returns false with no log, a
     * null targetId logs a warning and returns false, and otherwise the result comes from
     * DatabaseOps.updateAsync. updateLatestMessage, updateAvatar, clearUnreadCount and updateTitle
     * all pass through here.
     */
    public static Task<Boolean> updateConversation(ConversationType conversationtype, String targetId, String appKey, ContentValues contentvalues)
    {
        if (ApiHelper.isInitialized(strings[38]))
        {
            if (targetId != null)
                return DatabaseOps.updateAsync(strings[2], contentvalues, buildWhereClause(conversationtype), buildKeyArgs(conversationtype, targetId, appKey));
            Logger2.warn(strings[19], strings[39] + conversationtype + strings[37] + targetId);
            return Task.forResult(Boolean.valueOf(false));
        } else
        {
            return Task.forResult(Boolean.valueOf(false));
        }
    }

    /**
     * Builds a partial row for the latest message and hands it to updateConversation. Unlike
     * toContentValues, a prompt message keeps its prompt text as the preview, and a null message
     * resets type and preview but leaves the stored date alone because no date value is put.
     */
    public static Task<Boolean> updateLatestMessage(ConversationType conversationtype, String targetId, String appKey, Message message)
    {
        ContentValues contentvalues = new ContentValues();
        if (message == null)
        {
            contentvalues.put(strings[3], ContentType.text.toString());
            contentvalues.put(strings[5], "");
        } else
        {
            contentvalues.put(strings[3], message.getContentType().toString());
            String text;
            if (ContentType.text == message.getContentType())
                text = ((TextContent)message.getContent()).getText();
            else
            if (ContentType.prompt == message.getContentType())
                text = ((PromptContent)message.getContent()).getPromptText();
            else
                text = "";
            contentvalues.put(strings[5], text);
            contentvalues.put(strings[4], Long.valueOf(message.getCreateTime()));
        }
        return updateConversation(conversationtype, targetId, appKey, contentvalues);
    }

    /**
     * Passes flag true, so a new conversation is written through the asynchronous task chain and
     * returned before that write finishes; the last-message date is the API's synced time.
     */
    public static JmConversation getOrCreateConversation(ConversationType conversationtype, String targetId, String appKey)
    {
        return obtainConversation(conversationtype, targetId, appKey, null, ApiHelper.getSyncedTime(), true);
    }

    /**
     * Returns null unless the API check passes, the type is set and targetId is non-empty. For
     * example, group target "12345" continues, while "abc" fails Long.parseLong and returns null,
     * which also keeps fillTitleAndAvatar's group-id parse from throwing on this path. flag picks
     * how a new row is written: false checks for a match and inserts or updates on the calling
     * thread, true does the same through task continuations without waiting.
     */
    public static JmConversation obtainConversation(ConversationType conversationtype, String targetId, String appKey, String title, long lastMsgDate, boolean flag)
    {
        if (!ApiHelper.checkInitAndLogin(strings[31], null))
            return null;
        if (conversationtype == null || TextUtils.isEmpty(targetId))
        {
            Logger2.error(strings[19], strings[25] + conversationtype + strings[23] + targetId);
            return null;
        }
        if (conversationtype == ConversationType.group || conversationtype == ConversationType.chatroom)
        {
            try
            {
                Long.parseLong(targetId);
            }
            catch (NumberFormatException numberformatexception)
            {
                Logger2.errorWithCause(strings[19], strings[28], numberformatexception);
                return null;
            }
        }
        // A single chat with no app key is bound to the local app key, so the key used below and
        // in later lookups is never empty for single chats.
        if (ConversationType.single == conversationtype && TextUtils.isEmpty(appKey))
            appKey = JCoreInterface.getAppKey();
        // The class-wide lock lets only one caller at a time run the manager lookup and the
        // build-and-persist steps below.
        synchronized (lock)
        {
            JmConversation jmconversation = ConversationManager.getInstance().getOrCreateConversation(conversationtype, targetId, appKey);
            // A conversation found by ConversationManager is returned as is, and nothing below
            // runs for it, so no row is written.
            if (jmconversation != null)
                return jmconversation;
            if (conversationtype == ConversationType.single || conversationtype == ConversationType.group)
            {
                jmconversation = new JmConversation();
                jmconversation.setType(conversationtype);
                jmconversation.setTargetId(targetId);
                jmconversation.setLastMsgDate(lastMsgDate);
                jmconversation.setAppKey(appKey);
                // Both values hash the same target id and getTargetAppKey(), so the owner username
                // and the cache key carry the same number after their different prefixes.
                String tableId = hashIdentity(jmconversation.getTargetId(), jmconversation.getTargetAppKey());
                String cacheId = hashIdentity(jmconversation.getTargetId(), jmconversation.getTargetAppKey());
                jmconversation.setOwnerUsername(strings[33] + tableId);
                jmconversation.setCacheKey(strings[16] + cacheId);
                Logger2.debug(strings[19], strings[36] + jmconversation.getCacheKey());
                String tableName = jmconversation.getOwnerUsername();
                // The owner username is spliced into a statement between strings[26] and
                // strings[35], then the statement MessageTableSql builds for the cache key runs;
                // both run while the lock is held.
                DatabaseOps.execSQL((new StringBuilder()).append(strings[26]).append(tableName).append(strings[35]).toString());
                DatabaseOps.execSQL(MessageTableSql.forCacheKey(jmconversation.getCacheKey()));
            } else
            if (conversationtype == ConversationType.chatroom)
            {
                // Chat rooms skip the owner username, the cache key and both SQL statements.
                jmconversation = new ChatRoomConversation();
                jmconversation.setType(conversationtype);
                jmconversation.setTargetId(targetId);
                jmconversation.setLastMsgDate(lastMsgDate);
            }
            // Title and avatar are filled before the row is built so that toContentValues captures
            // them.
            fillTitleAndAvatar(jmconversation, title);
            // Synchronous path: the existence check and the write both run on the calling thread.
            if (!flag)
            {
                ContentValues contentvalues = toContentValues(jmconversation);
                ConversationType storedType = jmconversation.getType();
                String storedTargetId = jmconversation.getTargetId();
                String storedAppKey = jmconversation.getTargetAppKey();
                boolean exists;
                // If the API is not initialized or the key is incomplete, exists stays false and
                // the row is inserted rather than updated.
                if (ApiHelper.isInitialized(strings[30]))
                {
                    if (storedType == null || storedTargetId == null)
                    {
                        Logger2.warn(strings[19], strings[29] + storedType + strings[23] + storedTargetId + strings[32] + storedAppKey);
                        exists = false;
                    } else
                    {
                        exists = countMatching(buildWhereClause(storedType), buildKeyArgs(storedType, storedTargetId, storedAppKey)) > 0;
                    }
                } else
                {
                    exists = false;
                }
                // An existing row is matched through the strings[21] clause with the conversation
                // id as its one argument, not through the type and target key used for the check.
                if (!exists)
                    DatabaseOps.insertWithOnConflict(strings[2], contentvalues, 4);
                else
                    DatabaseOps.update(strings[2], contentvalues, strings[21], new String[] {
                        jmconversation.getId()
                    });
            } else
            {
                // Asynchronous path: the same count query as countMatching, but chained as tasks
                // so this method returns without waiting.
                ContentValues contentvalues = toContentValues(jmconversation);
                ConversationType storedType = jmconversation.getType();
                String storedTargetId = jmconversation.getTargetId();
                String storedAppKey = jmconversation.getTargetAppKey();
                Task task;
                // When initialization or the key check fails, a task already holding false is
                // used, so UpsertContinuation takes its insert branch.
                if (ApiHelper.isInitialized(strings[34]))
                {
                    if (storedType == null || storedTargetId == null)
                    {
                        Logger2.warn(strings[19], strings[24] + storedType + strings[23] + storedTargetId + strings[32] + storedAppKey);
                        task = Task.forResult(Boolean.valueOf(false));
                    } else
                    {
                        String whereClause = buildWhereClause(storedType);
                        String whereArgs[] = buildKeyArgs(storedType, storedTargetId, storedAppKey);
                        String sql = strings[27];
                        if (!TextUtils.isEmpty(whereClause))
                            sql = sql + strings[22] + whereClause;
                        // count matching rows, then insert or update depending on whether one exists
                        task = DatabaseOps.rawQueryAsync(sql, whereArgs).continueWith(new RowCountContinuation()).continueWith(new PositiveCountContinuation());
                    }
                } else
                {
                    task = Task.forResult(Boolean.valueOf(false));
                }
                // The chain's final task is not kept, so callers get the conversation at once and
                // cannot see whether the write succeeded.
                task.continueWithTask(new UpsertContinuation(contentvalues, jmconversation));
            }
            return jmconversation;
        }
    }

    /**
     * Chooses the key columns: group and chat-room rows match on type and target id only, and
     * every other type adds the app-key column. buildKeyArgs must give values in this same order
     * and count, or lookups bind the wrong values.
     */
    private static String buildWhereClause(ConversationType conversationtype)
    {
        Object obj;
        if (ConversationType.group == conversationtype || ConversationType.chatroom == conversationtype)
            obj = StringUtils.joinWithSeparator(new String[] {
                strings[11], strings[9]
            });
        else
            obj = StringUtils.joinWithSeparator(new String[] {
                strings[11], strings[9], strings[14]
            });
        return ((String) (obj));
    }

    /**
     * Gives the numeric part of owner usernames and cache keys by hashing target id and app key as
     * one string. Example: target "a" with app key "b" hashes "ab" to 97*31 + 98 = 3105 and
     * returns "3105". A null app key joins as the text null, and "ab" with "c" hashes the same as
     * "a" with "bc".
     */
    public static String hashIdentity(String targetId, String appKey)
    {
        Logger2.debug(strings[19], strings[42] + targetId + strings[44] + appKey);
        Logger2.debug(strings[19], strings[43] + String.valueOf(Math.abs((targetId + appKey).hashCode())));
        return String.valueOf(Math.abs((targetId + appKey).hashCode()));
    }

    /**
     * Collects, from every row, the value in the strings[0] column, which toContentValues fills
     * from getOwnerUsername; an empty table gives an empty list.
     */
    public static List<String> getAllConversationIds()
    {
        return cursorToIds(DatabaseOps.query(strings[2], new String[0], null, null, null, null));
    }

    /**
     * Appends one conversation per row to the caller's list and returns that same list, which
     * stays unchanged for a null or empty cursor. The raw List cast lets a JmConversation go into
     * a List<T>, so callers must pass a list whose element type accepts JmConversation.
     */
    private static <T extends Conversation> List<T> fillConversations(Cursor cursor, List<T> list)
    {
        if (cursor == null || cursor.getCount() <= 0)
        {
            if (cursor != null)
                cursor.close();
        } else
        {
            try
            {
                while (cursor.moveToNext())
                    ((List)list).add(cursorToConversation(cursor));
            }
            finally
            {
                cursor.close();
            }
        }
        return list;
    }

    public static <T extends Conversation> List<T> getAllConversations(List<T> list)
    {
        // Rows arrive in the order given by strings[1] and go after anything already in the list.
        return fillConversations(DatabaseOps.query(strings[2], null, null, null, strings[1], null), list);
    }

    /**
     * Sets the title by priority and the avatar path when a file is known. Single chats use the
     * explicit title, then the cached user's note name, then the nickname, then the target id;
     * group chats use the explicit title, then the group name, then the member-based title, then
     * the target id; chat rooms use the explicit title or the target id.
     */
    private static void fillTitleAndAvatar(JmConversation jmconversation, String title)
    {
        ConversationType conversationtype = jmconversation.getType();
        String targetId = jmconversation.getTargetId();
        String appKey = jmconversation.getTargetAppKey();
        File file;
        if (ConversationType.single == conversationtype)
        {
            UserInfo userinfo = UserCache.getInstance().getUserByAppKey(targetId, appKey);
            // A user missing from UserCache gives a title but no avatar.
            if (userinfo == null)
            {
                if (!TextUtils.isEmpty(title))
                {
                    Logger2.debug(strings[19], strings[52] + title);
                    jmconversation.setTitle(title);
                } else
                {
                    Logger2.debug(strings[19], strings[57]);
                    jmconversation.setTitle(targetId);
                }
                file = null;
            } else
            {
                File userAvatar = userinfo.getAvatarFile();
                if (!TextUtils.isEmpty(title))
                {
                    Logger2.debug(strings[19], strings[52] + title);
                    jmconversation.setTitle(title);
                    file = userAvatar;
                } else
                if (!TextUtils.isEmpty(userinfo.getNotename()))
                {
                    Logger2.debug(strings[19], strings[56] + userinfo.getNotename());
                    jmconversation.setTitle(userinfo.getNotename());
                    file = userAvatar;
                } else
                if (!TextUtils.isEmpty(userinfo.getNickname()))
                {
                    Logger2.debug(strings[19], strings[54] + userinfo.getNickname());
                    jmconversation.setTitle(userinfo.getNickname());
                    file = userAvatar;
                } else
                {
                    Logger2.debug(strings[19], strings[55]);
                    jmconversation.setTitle(targetId);
                    file = userAvatar;
                }
            }
        } else
        if (ConversationType.group == conversationtype)
        {
            // Group target ids must parse as long here, or NumberFormatException reaches the
            // caller.
            long groupId = Long.parseLong(jmconversation.getTargetId());
            ChatGroup chatgroup = GroupCache.getInstance().getGroup(groupId);
            File groupAvatar;
            if (chatgroup == null)
                groupAvatar = null;
            else
                groupAvatar = chatgroup.getAvatarFile();
            if (!TextUtils.isEmpty(title))
            {
                Logger2.debug(strings[19], strings[52] + title);
                jmconversation.setTitle(title);
                file = groupAvatar;
            } else
            if (chatgroup == null || TextUtils.isEmpty(chatgroup.getGroupName()))
            {
                if (chatgroup != null)
                {
                    Logger2.debug(strings[19], strings[53]);
                    jmconversation.setTitle(chatgroup.buildMemberTitle(title));
                    file = groupAvatar;
                } else
                {
                    Logger2.debug(strings[19], strings[60]);
                    jmconversation.setTitle(targetId);
                    file = groupAvatar;
                }
            } else
            {
                Logger2.debug(strings[19], strings[58] + chatgroup.getGroupName());
                jmconversation.setTitle(String.valueOf(chatgroup.getGroupName()));
                file = groupAvatar;
            }
        } else
        if (ConversationType.chatroom == conversationtype)
        {
            file = null;
            if (!TextUtils.isEmpty(title))
            {
                Logger2.debug(strings[19], strings[52] + title);
                jmconversation.setTitle(title);
            } else
            {
                jmconversation.setTitle(targetId);
            }
        } else
        {
            file = null;
        }
        // The avatar path is set only for a file that exists; otherwise any avatar path already on
        // the object is left as is.
        if (file != null && file.exists())
        {
            Logger2.debug(strings[19], strings[59] + file.getAbsolutePath());
            jmconversation.setAvatarPath(file.getAbsolutePath());
        }
    }

    /**
     * Synchronous update of the extra column; updateValues decides when it returns false.
     */
    public static boolean updateExtra(ConversationType conversationtype, String targetId, String appKey, String extra)
    {
        ContentValues contentvalues = new ContentValues();
        contentvalues.put(strings[12], extra);
        return updateValues(conversationtype, targetId, appKey, contentvalues);
    }

    /**
     * Returns the stored unread count for the key, or 0 when no row matches; if several rows
     * match, the last row's value is kept.
     */
    public static int getUnreadCount(ConversationType conversationtype, String targetId, String appKey)
    {
        return readUnreadCount(DatabaseOps.query(strings[2], new String[0], buildWhereClause(conversationtype), buildKeyArgs(conversationtype, targetId, appKey), null, null));
    }

    /**
     * Stores the given path as is; unlike toContentValues, no check that the file exists is made.
     */
    public static Task<Boolean> updateAvatar(ConversationType conversationtype, String targetId, String appKey, String avatarPath)
    {
        ContentValues contentvalues = new ContentValues();
        contentvalues.put(strings[8], avatarPath);
        return updateConversation(conversationtype, targetId, appKey, contentvalues);
    }

    /**
     * Rebuilds one conversation from the cursor's current row without moving or closing the
     * cursor. Only chat-room rows keep their stored title; single and group titles are worked out
     * again from the caches by fillTitleAndAvatar, and the cache key is recomputed from the hash
     * rather than read from the row.
     */
    private static JmConversation cursorToConversation(Cursor cursor)
    {
        String title = null;
        if (cursor == null)
            return null;
        String targetId = cursor.getString(cursor.getColumnIndex(strings[9]));
        // ConversationType.valueOf throws IllegalArgumentException unless the stored type text is
        // a constant name; the content type read below has the same rule.
        ConversationType conversationtype = ConversationType.valueOf(cursor.getString(cursor.getColumnIndex(strings[11])));
        JmConversation jmconversation;
        if (conversationtype == ConversationType.single || conversationtype == ConversationType.group)
        {
            jmconversation = new JmConversation();
        } else
        if (conversationtype != ConversationType.chatroom)
        {
            jmconversation = null;
        } else
        {
            jmconversation = new ChatRoomConversation();
            title = cursor.getString(cursor.getColumnIndex(strings[10]));
        }
        jmconversation.setId(cursor.getString(cursor.getColumnIndex(strings[7])));
        jmconversation.setTargetId(targetId);
        jmconversation.setType(conversationtype);
        jmconversation.setLatestType(ContentType.valueOf(cursor.getString(cursor.getColumnIndex(strings[3]))));
        jmconversation.setLatestText(cursor.getString(cursor.getColumnIndex(strings[5])));
        jmconversation.setLastMsgDate(cursor.getLong(cursor.getColumnIndex(strings[4])));
        jmconversation.setUnreadCount(cursor.getInt(cursor.getColumnIndex(strings[6])));
        jmconversation.setOwnerUsername(cursor.getString(cursor.getColumnIndex(strings[0])));
        jmconversation.setExtra(cursor.getString(cursor.getColumnIndex(strings[12])));
        String appKey = cursor.getString(cursor.getColumnIndex(strings[14]));
        if (!TextUtils.isEmpty(appKey) || conversationtype != ConversationType.single)
        {
            jmconversation.setAppKey(appKey);
        } else
        {
            // single conversations stored without an app key get the local one
            JCoreInterface.getAppKey();
            jmconversation.setAppKey(JCoreInterface.getAppKey());
            // The stored row is patched in the background, matched on type and target id only
            // because its app-key column is the value being filled; that task is not awaited.
            if (ApiHelper.isInitialized(strings[15]))
            {
                if (targetId != null)
                {
                    ContentValues contentvalues = new ContentValues();
                    contentvalues.put(strings[14], JCoreInterface.getAppKey());
                    DatabaseOps.updateAsync(strings[2], contentvalues, StringUtils.joinWithSeparator(new String[] {
                        strings[11], strings[9]
                    }), new String[] {
                        conversationtype.toString(), targetId
                    });
                } else
                {
                    Logger2.warn(strings[19], strings[20]);
                    Task.forResult(Boolean.valueOf(false));
                }
            } else
            {
                Task.forResult(Boolean.valueOf(false));
            }
        }
        fillTitleAndAvatar(jmconversation, title);
        String cacheId = hashIdentity(jmconversation.getTargetId(), jmconversation.getTargetAppKey());
        jmconversation.setCacheKey(strings[16] + cacheId);
        jmconversation.setReadMsgId(cursor.getLong(cursor.getColumnIndex(strings[13])));
        Logger2.debug(strings[19], strings[18] + jmconversation.getCacheKey());
        Logger2.debug(strings[19], strings[17] + jmconversation);
        return jmconversation;
    }

    /**
     * Synchronous update that returns DatabaseOps.update's result; it returns false before
     * initialization or when targetId is null, and logs a warning only in the null case.
     */
    public static boolean updateValues(ConversationType conversationtype, String targetId, String appKey, ContentValues contentvalues)
    {
        boolean flag = ApiHelper.isInitialized(strings[49]);
        boolean updated = false;
        if (!flag)
            return false;
        if (targetId != null)
        {
            Logger2.debug(strings[19], strings[47] + contentvalues);
            updated = DatabaseOps.update(strings[2], contentvalues, buildWhereClause(conversationtype), buildKeyArgs(conversationtype, targetId, appKey));
        } else
        {
            Logger2.warn(strings[19], strings[48] + conversationtype + strings[37] + targetId);
        }
        return updated;
    }

    /**
     * Reads the unread-count column, the one toContentValues fills from getUnReadMsgCnt; with
     * several rows the last one wins, a null or empty cursor gives 0, and the cursor is closed in
     * every case.
     */
    private static int readUnreadCount(Cursor cursor)
    {
        int count = 0;
        if (cursor == null || cursor.getCount() <= 0)
        {
            if (cursor != null)
                cursor.close();
        } else
        {
            try
            {
                while (cursor.moveToNext())
                    count = cursor.getInt(cursor.getColumnIndex(strings[6]));
            }
            finally
            {
                cursor.close();
            }
        }
        return count;
    }

    /**
     * Writes 0 to the unread-count column of the keyed row.
     */
    public static Task<Boolean> clearUnreadCount(ConversationType conversationtype, String targetId, String appKey)
    {
        ContentValues contentvalues = new ContentValues();
        contentvalues.put(strings[6], Integer.valueOf(0));
        return updateConversation(conversationtype, targetId, appKey, contentvalues);
    }

    public static Task<Boolean> updateTitle(ConversationType conversationtype, String targetId, String appKey, String title)
    {
        ContentValues contentvalues = new ContentValues();
        contentvalues.put(strings[10], title);
        return updateConversation(conversationtype, targetId, appKey, contentvalues);
    }

    /**
     * Deletes the keyed row asynchronously; a null type or target returns false without touching
     * the database. Messages and the current user's cache files for the conversation are removed
     * only when the delete reports true and cacheKey is non-null, so a null cacheKey removes just
     * the row.
     */
    public static Task<Boolean> removeConversation(final ConversationType conversationtype, final String targetId, final String targetAppKey, final String cacheKey)
    {
        if (conversationtype == null || targetId == null)
        {
            Logger2.warn(strings[19], (new StringBuilder()).append(strings[45]).append(conversationtype).append(strings[37]).append(targetId).append(strings[46]).append(targetAppKey).toString());
            return Task.forResult(Boolean.valueOf(false));
        } else
        {
            return DatabaseOps.deleteAsync(strings[2], buildWhereClause(conversationtype), buildKeyArgs(conversationtype, targetId, targetAppKey)).continueWith(new Continuation() {

                public final Object then(Task task)
                    throws Exception
                {
                    if (((Boolean)task.getResult()).booleanValue() && cacheKey != null)
                    {
                        MessageDao.deleteMessages(cacheKey);
                        FileUtils2.deleteCacheFile(BizGlobals.context, String.valueOf(CurrentUser.getUserId()), conversationtype.toString(), targetId, targetAppKey);
                    }
                    return Boolean.valueOf(true);
                }
            });
        }
    }

    /**
     * Builds a conversation from the first row only, or returns null for a null or empty cursor;
     * the cursor is closed in every case.
     */
    private static JmConversation firstConversation(Cursor cursor)
    {
        JmConversation jmconversation = null;
        if (cursor == null || cursor.getCount() <= 0)
        {
            if (cursor != null)
                cursor.close();
        } else
        {
            try
            {
                if (cursor.moveToFirst())
                    jmconversation = cursorToConversation(cursor);
            }
            finally
            {
                cursor.close();
            }
        }
        return jmconversation;
    }

    /**
     * Returns null for a null type or target, or before initialization. The query orders by
     * strings[1] and firstConversation takes the first row, so that order decides which row wins
     * when several match the key.
     */
    public static JmConversation getConversation(ConversationType conversationtype, String targetId, String appKey)
    {
        if (conversationtype == null || targetId == null)
        {
            Logger2.warn(strings[19], strings[50] + conversationtype + strings[23] + targetId + strings[32] + appKey);
            return null;
        } else
        {
            String whereClause = buildWhereClause(conversationtype);
            String whereArgs[] = buildKeyArgs(conversationtype, targetId, appKey);
            JmConversation jmconversation;
            if (ApiHelper.isInitialized(strings[51]))
                jmconversation = firstConversation(DatabaseOps.query(strings[2], null, whereClause, whereArgs, strings[1], null));
            else
                jmconversation = null;
            return jmconversation;
        }
    }

    /**
     * Closes the cursor in every case and returns an empty list when there are no rows.
     */
    private static List<String> cursorToIds(Cursor cursor)
    {
        List<String> arraylist = new ArrayList<>();
        if (cursor == null || cursor.getCount() <= 0)
        {
            if (cursor != null)
                cursor.close();
        } else
        {
            try
            {
                while (cursor.moveToNext())
                    arraylist.add(cursor.getString(cursor.getColumnIndex(strings[0])));
            }
            finally
            {
                cursor.close();
            }
        }
        return arraylist;
    }

    /**
     * Pairs with buildWhereClause. Example: group target "123" gives {type, "123"}, and single
     * target "u1" with app key "k" gives {type, "u1", "k"}.
     */
    private static String[] buildKeyArgs(ConversationType conversationtype, String targetId, String appKey)
    {
        String keyArgs[];
        if (ConversationType.group == conversationtype || ConversationType.chatroom == conversationtype)
            keyArgs = (new String[] {
                conversationtype.toString(), targetId
            });
        else
            keyArgs = (new String[] {
                conversationtype.toString(), targetId, appKey
            });
        return keyArgs;
    }

    /**
     * Keeps the strings[41] column value of the last row and logs it; a null or empty cursor gives
     * 0. Package-private so RowCountContinuation can reuse it on the cursor from rawQueryAsync.
     */
    static int readCount(Cursor cursor)
    {
        int count = 0;
        if (cursor == null || cursor.getCount() <= 0)
        {
            if (cursor != null)
                cursor.close();
        } else
        {
            try
            {
                while (cursor.moveToNext())
                    count = cursor.getInt(cursor.getColumnIndex(strings[41]));
            }
            finally
            {
                cursor.close();
            }
        }
        Logger2.debug(strings[19], (new StringBuilder()).append(strings[40]).append(count).toString());
        return count;
    }

    /**
     * XORs each character with a key picked by its position: indices 0 to 4 use 40, 42, 3, 23 and
     * 51, and the cycle repeats every five characters. Applying it twice gives back the input, and
     * the result is interned.
     */
    private static String decode(String encoded)
    {
        char chars[] = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++)
        {
            int mask;
            switch (index % 5)
            {
            case 0:
                mask = 40;
                break;
            case 1:
                mask = 42;
                break;
            case 2:
                mask = 3;
                break;
            case 3:
                mask = 23;
                break;
            default:
                mask = 51;
                break;
            }
            chars[index] = (char)(mask ^ chars[index]);
        }
        return new String(chars).intern();
    }

    /**
     * Filled once in the static block; methods read columns, clauses, log messages and the
     * strings[19] log tag from it by fixed index, so entries must not shift.
     */
    private static final String[] strings;
    /**
     * Monitor for the lookup-and-build section of obtainConversation.
     */
    private static final Object lock;

    static
    {
        // XOR-encoded string table
        String table[] = new String[61];
        // Each of the 61 entries passes through decode; the highest index used elsewhere is 60, so
        // the table must not shrink.
        for (int index = 0; index < table.length; index++)
            table[index] = decode("");
        strings = table;
        lock = new Object();
    }

}
