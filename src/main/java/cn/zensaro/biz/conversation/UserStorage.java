/*
 * Keeps chat user records in one SQLite table, named by STRINGS[2], and reads them back as
 * ChatUser objects, with blocking calls and Task-based async calls that go through DatabaseOps.
 * Most entry points first ask ApiHelper.isInitialized and fall back to 0, false or null when it
 * says no. A save first checks whether a row with the same username and app key exists. It then
 * inserts every column or updates a chosen subset, and after a successful write syncUser passes
 * the stored values on to ConversationManager and CacheCallbacks. Column names, SQL fragments and
 * log text all come from the STRINGS table, which the static initializer builds when the class
 * loads.
 */
package cn.zensaro.biz.conversation;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import cn.jiguang.api.JCoreInterface;
import cn.zensaro.biz.BizGlobals;
import cn.zensaro.biz.group.ChatUser;
import cn.zensaro.biz.manager.ConversationManager;
import cn.zensaro.biz.manager.UserCache;
import cn.zensaro.biz.util.ApiHelper;
import cn.zensaro.biz.util.CacheCallbacks;
import cn.zensaro.biz.util.StringUtils;
import cn.zensaro.log.Logger2;
import cn.zensaro.common.task.Continuation;
import cn.zensaro.common.task.Task;
import cn.zensaro.database.sqlite.Transaction;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.exceptions.JMessageException;
import cn.jpush.im.android.api.model.UserInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * All members are static, and the only shared state is the STRINGS table, so no per-call state is
 * kept between methods.
 */
public final class UserStorage {
    /**
     * Returns the int in columnName from the first row and closes the cursor on every path. A null
     * cursor, or one with no rows, yields 0, so a caller cannot tell a missing user from a stored
     * 0.
     */
    private static int readIntColumn(Cursor resultSet, String columnName) {
        int value = 0;

        if (resultSet != null && resultSet.getCount() > 0) {
            try {
                // Only the first row is read; any further rows are ignored.
                if (resultSet.moveToNext()) {
                    value = resultSet.getInt(resultSet.getColumnIndex(columnName));
                }
            } finally {
                resultSet.close();
            }
        } else {
            if (resultSet != null) {
                resultSet.close();
            }
        }
        return value;
    }

    /**
     * Appends the fixed suffix STRINGS[33] to the caller's selection, so callers such as
     * getBlacklistFlag pass a bare column name and one argument. Unlike most public readers, this
     * path has no initialization check.
     */
    private static int queryIntByWhere(String selection, String[] selectionArgs, String columnName) {
        Cursor cursor = DatabaseOps.query(STRINGS[2],
                new String[]{},
                selection + STRINGS[33],
                selectionArgs,
                null,
                null);
        return readIntColumn(cursor, columnName);
    }

    /**
     * Reads through the SQLiteDatabase the caller hands in rather than through DatabaseOps, so it
     * runs on a database the caller already holds. Returns 0 when not initialized, when the cursor
     * is null or when no row matches the username.
     */
    public static long queryUserId(SQLiteDatabase db, String username) {
        long userId = 0;
        if (!ApiHelper.isInitialized(STRINGS[5])) {
            return userId;
        }

        // Projects only the STRINGS[0] column, which buildUserValues fills from getUserID. It
        // matches on the username column alone, so the same username under two app keys gives
        // whichever row comes first.
        Cursor resultSet = db.query(STRINGS[2],
                new String[]{STRINGS[0]},
                StringUtils.joinWithSeparator(new String[]{STRINGS[4]}),
                new String[]{username},
                null,
                null,
                null);
        if (resultSet != null && resultSet.getCount() > 0) {
            try {
                if (resultSet.moveToNext()) {
                    userId = resultSet.getLong(resultSet.getColumnIndex(STRINGS[0]));
                }
            } finally {
                resultSet.close();
            }
        } else {
            if (resultSet != null) {
                resultSet.close();
            }
        }

        return userId;
    }

    /**
     * Works like queryUserId but matches on both username and app key and goes through
     * DatabaseOps; 0 means not initialized or no such row.
     */
    public static long queryUserIdByKey(String username, String appKey) {
        if (!ApiHelper.isInitialized(STRINGS[32])) {
            return 0;
        }

        Cursor cursor = DatabaseOps.query(STRINGS[2],
                new String[]{},
                StringUtils.joinWithSeparator(new String[]{STRINGS[4], STRINGS[17]}),
                new String[]{username, appKey},
                null,
                null);
        // readUserId reads STRINGS[0] from the first row and closes the cursor.
        return readUserId(cursor);
    }

    /**
     * Always writes the thirteen profile columns, and the three flags add optional groups. An
     * update built with all three flags false leaves the stored blacklist, no-disturb, friend,
     * note name and note text untouched. For example, the insert in saveUserSync passes true,
     * true, true, so a new row gets every column.
     */
    static ContentValues buildUserValues(ChatUser user, boolean updateBlacklist, boolean updateNoDisturb, boolean updateFriend) {
        ContentValues userValues = new ContentValues();
        userValues.put(STRINGS[0], user.getUserID());
        userValues.put(STRINGS[4], user.getUserName());
        userValues.put(STRINGS[24], user.getNickname());
        userValues.put(STRINGS[28], user.getSignature());
        userValues.put(STRINGS[18], user.getGenderString());
        userValues.put(STRINGS[29], user.getProfileData());
        userValues.put(STRINGS[23], user.getRegion());
        userValues.put(STRINGS[21], user.getAvatar());
        userValues.put(STRINGS[17], user.getAppKey());
        userValues.put(STRINGS[27], user.getStar());
        userValues.put(STRINGS[30], user.getAddress());
        userValues.put(STRINGS[26], user.getmTime());
        userValues.put(STRINGS[25], user.getExtraData());

        if (updateBlacklist) {
            userValues.put(STRINGS[13], user.getBlacklist());
        }

        if (updateNoDisturb) {
            userValues.put(STRINGS[12], user.getNoDisturb());
        }

        if (updateFriend) {
            // Friend status is stored as 1 or 0; readUser maps back only a stored 1 to true.
            userValues.put(STRINGS[1], user.isFriend() ? 1 : 0);
            userValues.put(STRINGS[20], user.getNotename());
            userValues.put(STRINGS[6], user.getNoteText());
        }

        return userValues;
    }

    /**
     * Updates the row whose STRINGS[0] column equals userId, and on success syncs the cached copy
     * from UserCache with the same values. syncUser skips a null user, so when the cache has no
     * entry for userId only the database changes. Resolves to false without touching the database
     * when not initialized.
     */
    public static Task<Boolean> updateUserValues(final ContentValues values, final long userId) {
        return !ApiHelper.isInitialized(STRINGS[3]) ? Task.forResult(false)
                : DatabaseOps.updateAsync(STRINGS[2], values,
                StringUtils.joinWithSeparator(new String[]{STRINGS[0]}),
                new String[]{String.valueOf(userId)}).continueWith(new Continuation() {
            @Override
            public final Object then(Task task) throws Exception {
                Boolean response = (Boolean) task.getResult();
                if (response) {
                    syncUser(UserCache.getInstance().getUser(userId), values);
                }
                return response;
            }
        });
    }

    /**
     * Runs as a chain of tasks: an existence check keyed by username and app key, then either an
     * insert of every column or an update of the profile columns only. updateGender runs first so
     * the gender enum matches the raw string before any values are built. A null user is logged
     * and resolves to false at once.
     */
    public static Task<Boolean> saveUserAsync(final ChatUser user) {
        if (user != null) {
            updateGender(user);
            final String username = user.getUserName();
            final String appKey = user.getAppKey();
            // When the initialization check fails this resolves to false, and the chain below then
            // takes the insert branch.
            Task<Boolean> exists = !ApiHelper.isInitialized(STRINGS[14]) ? Task.forResult(false)
                    : DatabaseOps.rawQueryAsync(STRINGS[15] + StringUtils.joinWithSeparator(new String[]{STRINGS[4], STRINGS[17]}),
                    new String[]{username, appKey}).continueWith(new Continuation() {
                @Override
                public final Object then(Task task) throws Exception {
                    Cursor cursor = (Cursor) task.getResult();
                    // hasRecords closes the cursor and reads the count column STRINGS[31]; its
                    // result is the Boolean the next step branches on.
                    return hasRecords(cursor);
                }
            });

            return exists.continueWithTask(new Continuation() {
                @Override
                public final Object then(final Task existsTask) throws Exception {
                    if (!((Boolean) existsTask.getResult())) {
                        // insert
                        final ContentValues userValues = buildUserValues(user, true, true, true);
                        // The first continuation returns the insert task itself, so the row id
                        // passes unchanged to the second continuation, which only turns it into a
                        // Boolean. Sync happens between the two, and only for a positive row id.
                        return DatabaseOps.insertAsync(STRINGS[2], userValues).continueWithTask(new Continuation() {
                            @Override
                            public final Object then(Task insertTask) throws Exception {
                                long rId = (Long) insertTask.getResult();
                                if (rId > 0L) {
                                    syncUser(user, userValues);
                                }

                                return insertTask;
                            }
                        }).continueWith(new Continuation() {
                            @Override
                            public final Object then(Task insertTask) throws Exception {
                                long rowId = (Long) insertTask.getResult();
                                // A non-positive row id counts as a failed insert, so the chain
                                // resolves to false.
                                return rowId > 0L;
                            }
                        });
                    } else {
                        // update
                        if (!ApiHelper.isInitialized(STRINGS[3])) {
                            return Task.forResult(false);
                        } else {
                            if (user == null) {
                                return Task.forResult(false);
                            } else {
                                // Passing false for all three flags keeps the stored blacklist,
                                // no-disturb and friend data, which this async path never
                                // overwrites. The row is matched by username and app key, not by
                                // id.
                                final ContentValues userValues = buildUserValues(user, false, false, false);
                                return DatabaseOps.updateAsync(STRINGS[2], userValues,
                                        StringUtils.joinWithSeparator(new String[]{STRINGS[4], STRINGS[17]}),
                                        new String[]{user.getUserName(), user.getAppKey()}).continueWith(new Continuation() {
                                    @Override
                                    public final Object then(Task updateTask) throws Exception {
                                        Boolean result = (Boolean) updateTask.getResult();
                                        if (result) {
                                            syncUser(user, userValues);
                                        }

                                        return result;
                                    }
                                });
                            }
                        }
                    }
                }
            });
        } else {
            Logger2.error(STRINGS[7], STRINGS[36]);
            return Task.forResult(false);
        }
    }

    /**
     * Applies one set of values to every row whose id is in userIds, using a selection built by
     * StringUtils.joinIds with no bound arguments. A null or empty collection resolves to false
     * with no query. On success each id is looked up in UserCache and synced, and syncUser skips
     * ids the cache does not hold.
     */
    public static Task<Boolean> updateUsersByIds(final Collection<Long> userIds,
                                                 final ContentValues values) {
        if (!ApiHelper.isInitialized(STRINGS[3])) {
            return Task.forResult(Boolean.valueOf(false));
        }
        if (userIds == null || userIds.isEmpty()) {
            return Task.forResult(Boolean.valueOf(false));
        }

        String selection = StringUtils.joinIds(STRINGS[0], userIds);
        return DatabaseOps.updateAsync(STRINGS[2], values, selection, null).continueWith(new Continuation() {
            @Override
            public final Object then(Task task) throws Exception {
                if ((Boolean) task.getResult()) {
                    for (Long userId : userIds) {
                        syncUser(UserCache.getInstance().getUser(userId), values);
                    }
                }
                // Returns the update's own result, so callers see the same Boolean whether or not
                // any cached user was synced.
                return task.getResult();
            }
        });
    }

    /**
     * Saves each user with saveUserSync inside one DatabaseOps transaction, passes the caller's
     * flags through unchanged, and resolves to null when done. Each save still does its own
     * existence check, so one list may mix inserts and updates.
     */
    public static Task<Void> saveUsersInTransaction(final List<ChatUser> users, final boolean uploadSync, final boolean updateBlacklist, final boolean updateNoDisturb, final boolean updateFriend) {
        return DatabaseOps.runInTransaction(new DatabaseOps.TransactionCallback() {
            // Three log strings for this callback, built once by the static block below.
            private static final String[] MESSAGES;

            // Decodes the log message table
            static {
                // Each pass of the outer loop turns one literal into text and stores it, walking
                // states -1, 0 and 1 to fill indexes 0, 1 and 2. Only the last pass assigns the
                // array to MESSAGES and leaves the loop.
                String[] table = new String[3];
                String encoded = "";
                int state = -1;
                int index = 0;
                while (true) {
                    char[] chars = encoded.toCharArray();
                    int length = chars.length;
                    int pos;
                    int pending;
                    if (length > 1) {
                        pos = 0;
                        pending = 0;
                    } else {
                        pos = 0;
                        pending = 1;
                    }
                    decode:
                    while (true) {
                        if (pending != 0) {
                            int keyPos = pos;
                            char[] buffer = chars;
                            // Each char is XOR-ed with one of five key values, picked by its
                            // position modulo 5. Control then returns to the decode label, which
                            // stops once pos reaches the length.
                            while (true) {
                                char current = buffer[pos];
                                int key;
                                switch (keyPos % 5) {
                                    case 0:
                                        key = 25;
                                        break;
                                    case 1:
                                        key = 117;
                                        break;
                                    case 2:
                                        key = 91;
                                        break;
                                    case 3:
                                        key = 108;
                                        break;
                                    default:
                                        key = 7;
                                        break;
                                }
                                buffer[pos] = (char) (key ^ current);
                                pos = keyPos + 1;
                                if (length != 0) {
                                    pending = 0;
                                    continue decode;
                                }
                                buffer = chars;
                                keyPos = pos;
                                pos = length;
                            }
                        }
                        if (length <= pos) {
                            break;
                        }
                        pending = 1;
                    }
                    // Interning makes the result share the JVM's pooled instance of equal text.
                    String decoded = new String(chars).intern();
                    switch (state) {
                        case 0:
                            table[index] = decoded;
                            index = 2;
                            encoded = "";
                            state = 1;
                            continue;
                        case 1:
                            table[index] = decoded;
                            MESSAGES = table;
                            break;
                        default:
                            table[index] = decoded;
                            encoded = "";
                            index = 1;
                            state = 0;
                            continue;
                    }
                    break;
                }
            }

            @Override
            public final Object execInTransaction(Transaction tx) throws JMessageException {
                // Index 0 is the first argument to both debug calls; index 2 is logged before the
                // loop and index 1 after it.
                Logger2.debug(MESSAGES[0], MESSAGES[2]);

                Iterator iterator = users.iterator();

                while (iterator.hasNext()) {
                    ChatUser user = (ChatUser) iterator.next();
                    // The boolean result is ignored, so a user that saveUserSync reports as
                    // unsaved does not stop the loop or change what the task returns.
                    saveUserSync(user, uploadSync, updateBlacklist, updateNoDisturb, updateFriend);
                }

                Logger2.debug(MESSAGES[0], MESSAGES[1]);
                return null;
            }
        });
    }

    /**
     * Looks up one user by id through DatabaseOps with every column, and returns null when not
     * initialized or when no row matches. The where clause is built before the initialization
     * check, which has no side effects.
     */
    public static ChatUser getUserById(long userId) {
        String whereClause = StringUtils.joinWithSeparator(new String[]{STRINGS[0]});
        String[] whereArgs = new String[]{String.valueOf(userId)};
        if (!ApiHelper.isInitialized(STRINGS[14])) {
            return null;
        }

        Cursor cursor = DatabaseOps.query(STRINGS[2],
                null,
                whereClause,
                whereArgs,
                null,
                null);
        // readLastUser keeps the last row read, so if several rows share an id, the last one wins.
        return readLastUser(cursor);
    }

    /**
     * Returns null when not initialized but an empty list when no rows match STRINGS[34], so
     * callers must handle both.
     */
    public static List<UserInfo> getAllUsers() {
        if (!ApiHelper.isInitialized(STRINGS[35])) {
            return null;
        }

        Cursor cursor = DatabaseOps.query(STRINGS[2],
                null,
                STRINGS[34],
                null,
                null,
                null);

        return readUserList(cursor);
    }

    /**
     * Builds one ChatUser per row in cursor order and closes the cursor. A null or empty cursor
     * gives an empty list, never null.
     */
    private static List<UserInfo> readUserList(Cursor resultSet) {
        List<UserInfo> userList = new ArrayList<UserInfo>();

        if (resultSet != null && resultSet.getCount() > 0) {
            try {
                while (resultSet.moveToNext()) {
                    ChatUser user = readUser(resultSet);
                    userList.add(user);
                }
            } finally {
                resultSet.close();
            }
        } else {
            if (resultSet != null) {
                resultSet.close();
            }
        }
        return userList;
    }

    /**
     * Puts each row's user into the map under its user id, replacing any entry already held for
     * that id, and adds rows whose id was not yet a key. The cursor is closed on every path.
     */
    private static void fillUsers(Cursor resultSet, Map<Long, ChatUser> users) {
        if (resultSet != null && resultSet.getCount() > 0) {
            try {
                while (resultSet.moveToNext()) {
                    ChatUser user = readUser(resultSet);
                    users.put(user.getUserID(), user);
                }
            } finally {
                resultSet.close();
            }
        } else {
            if (resultSet != null) {
                resultSet.close();
            }
        }

        users.values();
    }

    /**
     * Uses the map both ways: its keys choose the rows to load, and its values are overwritten
     * with the users read back, so ids with no row keep whatever value the caller put there. The
     * query runs as raw SQL made of the STRINGS[8] prefix and the id list.
     */
    public static void loadUsers(Map<Long, ChatUser> users) {
        if (!ApiHelper.isInitialized(STRINGS[9])) {
            return;
        }

        Set<Long> userIDs = users.keySet();
        String selection = StringUtils.joinIds(STRINGS[0], userIDs);
        // An empty id list, as from an empty map, is logged and leaves selection null, so no query
        // runs.
        if (!TextUtils.isEmpty(selection)) {
            selection = STRINGS[8] + selection;
        } else {
            Logger2.debug(STRINGS[7], STRINGS[11]);
            selection = null;
        }

        if (selection == null) {
            Logger2.info(STRINGS[7], STRINGS[10]);
        } else {
            Cursor cursor = DatabaseOps.rawQuery(selection, null);
            fillUsers(cursor, users);
        }

    }

    /**
     * save user to database
     *
     * @param user user info
     * @return return true if success
     */
    public static boolean saveUserSync(ChatUser user, boolean uploadSync, boolean updateBlackList, boolean updateNoDisturb, boolean updateFriend) {
        boolean result;
        if (user != null) {
            updateGender(user);
            String username = user.getUserName();
            String appKey = user.getAppKey();
            boolean exists;
            // As in saveUserAsync, a failed initialization check counts as no existing row, so the
            // insert branch runs.
            if (!ApiHelper.isInitialized(STRINGS[14])) {
                exists = false;
            } else {
                String selection = STRINGS[15] + StringUtils.joinWithSeparator(new String[]{STRINGS[4], STRINGS[17]});
                Cursor cursor = DatabaseOps.rawQuery(selection, new String[]{username, appKey});
                exists = hasRecords(cursor);
            }

            // The insert branch ignores the three flags and uploadSync: it always writes every
            // column and always syncs on success. Only the update branch honours them.
            if (!exists) {
                // insert
                ContentValues userValues = buildUserValues(user, true, true, true);
                // The third argument goes straight to DatabaseOps.insert, and a positive row id is
                // taken as success.
                long rId = DatabaseOps.insert(STRINGS[2], userValues, 4);
                if (rId > 0L) {
                    syncUser(user, userValues);
                }

                result = rId > 0L;
            } else {
                // update
                if (!ApiHelper.isInitialized(STRINGS[3])) {
                    result = false;
                } else {
                    if (user == null) {
                        result = false;
                    } else {
                        // Unlike saveUserAsync, this honours the caller's flags, so
                        // saveUsersInTransaction can refresh blacklist, no-disturb and friend data
                        // on existing rows.
                        ContentValues userValues = buildUserValues(user, updateBlackList, updateNoDisturb, updateFriend);
                        result = DatabaseOps.update(STRINGS[2], userValues,
                                StringUtils.joinWithSeparator(new String[]{STRINGS[4], STRINGS[17]}),
                                new String[]{user.getUserName(), user.getAppKey()
                                });
                        // Sync here also depends on uploadSync, so a successful update with
                        // uploadSync false changes the database without touching conversations or
                        // CacheCallbacks.
                        if (result && uploadSync) {
                            syncUser(user, userValues);
                        }
                    }
                }
            }
        } else {
            Logger2.error(STRINGS[7], STRINGS[16]);
            result = false;
        }
        return result;
    }

    /**
     * Maps one cursor row to a new ChatUser without moving the cursor; the caller positions it and
     * closes it. Returns null only for a null cursor.
     */
    private static ChatUser readUser(Cursor resultSet) {
        ChatUser user = null;
        if (resultSet != null) {
            user = new ChatUser();
            user.setUserID(resultSet.getLong(resultSet.getColumnIndex(STRINGS[0])));
            user.setUserName(resultSet.getString(resultSet.getColumnIndex(STRINGS[4])));
            user.setNickname(resultSet.getString(resultSet.getColumnIndex(STRINGS[24])));

            user.setNotename(resultSet.getString(resultSet.getColumnIndex(STRINGS[20])));
            user.setNoteText(resultSet.getString(resultSet.getColumnIndex(STRINGS[6])));

            user.setSignature(resultSet.getString(resultSet.getColumnIndex(STRINGS[28])));
            user.setProfileData(resultSet.getString(resultSet.getColumnIndex(STRINGS[29])));
            user.setRegion(resultSet.getString(resultSet.getColumnIndex(STRINGS[23])));
            user.setAddress(resultSet.getString(resultSet.getColumnIndex(STRINGS[30])));

            user.setStar(resultSet.getInt(resultSet.getColumnIndex(STRINGS[27])));

            user.setBlacklist(resultSet.getInt(resultSet.getColumnIndex(STRINGS[13])));
            user.setNoDisturb(resultSet.getInt(resultSet.getColumnIndex(STRINGS[12])));

            // The gender string is set first and updateGender is called after it, because
            // updateGender reads the raw string to pick the enum.
            String gender = resultSet.getString(resultSet.getColumnIndex(STRINGS[18]));
            int friendInt = resultSet.getInt(resultSet.getColumnIndex(STRINGS[1]));

            user.setFriend(friendInt == 1);
            user.setExtraData(resultSet.getString(resultSet.getColumnIndex(STRINGS[25])));
            user.setGenderString(gender);
            updateGender(user);

            user.setAvatar(resultSet.getString(resultSet.getColumnIndex(STRINGS[21])));
            user.setmTime(resultSet.getInt(resultSet.getColumnIndex(STRINGS[26])));

            String appKey = resultSet.getString(resultSet.getColumnIndex(STRINGS[17]));
            // A row with an empty app key gets the JCore app key in memory. When initialized and
            // the username is non-null, a background update also writes that key to every row
            // matching the username. That task is not awaited, so this method returns before the
            // write lands.
            if (!TextUtils.isEmpty(appKey)) {
                user.setAppKey(appKey);
            } else {
                user.setAppKey(JCoreInterface.getAppKey());

                String username = user.getUserName();
                if (!ApiHelper.isInitialized(STRINGS[19])) {
                    Task.forResult(false);
                } else if (username != null) {
                    ContentValues appKeyValue = new ContentValues();
                    appKeyValue.put(STRINGS[17], JCoreInterface.getAppKey());

                    DatabaseOps.updateAsync(STRINGS[2],
                            appKeyValue,
                            StringUtils.joinWithSeparator(new String[]{STRINGS[4]}),
                            new String[]{username});
                } else {
                    Logger2.warn(STRINGS[7], STRINGS[22]);
                    Task.forResult(false);
                }
            }
        }

        return user;
    }

    /**
     * Walks every row and keeps only the last user read; null when the cursor is null or empty.
     */
    private static ChatUser readLastUser(Cursor resultSet) {
        ChatUser user = null;
        if (resultSet != null && resultSet.getCount() > 0) {
            try {
                while (resultSet.moveToNext()) {
                    user = readUser(resultSet);
                }
            } finally {
                resultSet.close();
            }
        } else {
            if (resultSet != null) {
                resultSet.close();
            }
        }

        return user;
    }

    /**
     * Sets the gender enum from the raw gender string through nested string comparisons, and
     * leaves the enum unchanged when none of them match. A null raw gender throws, since equals is
     * called on it.
     */
    private static void updateGender(ChatUser user) {
        String rawGender = user.getGenderString();
        if (!rawGender.equals("")) {
            if (!rawGender.equals("")) {
                if (rawGender.equals("")) {
                    user.setGender(UserInfo.Gender.female);
                }
            } else {
                user.setGender(UserInfo.Gender.male);
            }
        } else {
            user.setGender(UserInfo.Gender.unknown);
        }
    }

    /**
     * Passes freshly written values on to the conversation layer. It picks a conversation title,
     * updates the avatar and target info, signals a no-disturb change when that column was
     * written, then tells CacheCallbacks. It runs after the database write, so its lookups by user
     * id see the new row. A null user does nothing.
     */
    private static void syncUser(ChatUser user, ContentValues userValues) {
        if (user != null) {

            String username = user.getUserName();
            String appKey = user.getAppKey();
            long userID = user.getUserID();

            boolean updateNoName = false;
            // Both names come from the values just written, not from the user object, so a column
            // left out of the values reads as null here.
            String noName = userValues.getAsString(STRINGS[24]);
            String curNoName = userValues.getAsString(STRINGS[20]);

            // The conversation title takes the note name first, then the nickname
            if (!TextUtils.isEmpty(curNoName)) {
                updateNoName = true;
                Logger2.debug(STRINGS[7], STRINGS[40]);
            } else if (TextUtils.isEmpty(noName)) {
                if (curNoName != null) {
                    String tmpName = queryStringByWhere(STRINGS[0],
                            new String[]{String.valueOf(userID)},
                            STRINGS[24]);
                    if (!TextUtils.isEmpty(tmpName)) {
                        curNoName = tmpName;
                        updateNoName = true;
                        Logger2.debug(STRINGS[7], STRINGS[41]);
                    }
                }
            } else {
                // Example: values carry the nickname "nick" and no note name, and the stored note
                // name is empty, so the title becomes "nick". If the stored note name were "pal",
                // no title update is made.
                if (TextUtils.isEmpty(queryStringByWhere(STRINGS[0], new String[]{String.valueOf(userID)}, STRINGS[20]))) {
                    curNoName = noName;
                    updateNoName = true;
                    Logger2.debug(STRINGS[7], STRINGS[42]);
                }
            }

            if (updateNoName) {
                Logger2.debug(STRINGS[7], STRINGS[38] + curNoName);
                ConversationManager.getInstance().updateTitle(ConversationType.single, username, appKey, curNoName);
            }

            // The avatar path is passed on whenever the user has an avatar file object, whether or
            // not the avatar column changed.
            if (user.getAvatarFile() != null) {
                Logger2.debug(STRINGS[7], STRINGS[39] + user.getAvatarFile());
                ConversationManager.getInstance().updateAvatar(ConversationType.single, username, appKey, user.getAvatarFile().getAbsolutePath());
            }
            ConversationManager.getInstance().updateTargetInfo(username, appKey, userValues);

            // Only writes that included the no-disturb column get here. These are inserts, updates
            // built with updateNoDisturb true, and values handed to updateUserValues or
            // updateUsersByIds that carry the key.
            if (userValues.containsKey(STRINGS[12])) {
                BizGlobals.onNoDisturbChanged();
            }

            // Called last, so listeners see the conversation title, avatar and target info already
            // updated.
            CacheCallbacks.onUserUpdated(username, appKey, userID);
        }
    }

    /**
     * Returns a two-element array of the username and app key stored for userId. Both slots stay
     * null when no row matches, and the whole result is null when not initialized.
     */
    public static String[] getUserKeys(long userId) {
        if (!ApiHelper.isInitialized(STRINGS[37])) {
            return null;
        }
        Cursor cursor = DatabaseOps.query(STRINGS[2],
                new String[]{},
                StringUtils.joinWithSeparator(new String[]{STRINGS[0]}),
                new String[]{String.valueOf(userId)},
                null,
                null);
        return readUserKeys(cursor);
    }

    /**
     * Each flag reader goes through queryIntByWhere with no initialization check, and yields 0
     * when the id has no row, the same as a stored 0.
     */
    public static int getBlacklistFlag(long userId) {
        return queryIntByWhere(STRINGS[0], new String[]{String.valueOf(userId)}, STRINGS[13]);
    }

    public static int getNoDisturbFlag(long userId) {
        return queryIntByWhere(STRINGS[0], new String[]{String.valueOf(userId)}, STRINGS[12]);
    }

    public static int getFriendFlag(long userId) {
        return queryIntByWhere(STRINGS[0], new String[]{String.valueOf(userId)}, STRINGS[1]);
    }

    /**
     * Returns an empty string when no row matches; a row whose column is SQL NULL gives null from
     * getString instead.
     */
    public static String getNoteName(long userId) {
        return queryStringByWhere(STRINGS[0], new String[]{String.valueOf(userId)}, STRINGS[20]);
    }

    public static String getNoteText(long userId) {
        return queryStringByWhere(STRINGS[0], new String[]{String.valueOf(userId)}, STRINGS[6]);
    }

    /**
     * Same read-first-row-and-close pattern as readIntColumn, for the STRINGS[0] id column; 0
     * means no row.
     */
    private static long readUserId(Cursor cursor) {
        long userId = 0;

        if (cursor != null && cursor.getCount() > 0) {
            try {
                if (cursor.moveToNext()) {
                    userId = cursor.getLong(cursor.getColumnIndex(STRINGS[0]));
                }
            } finally {
                cursor.close();
            }
        } else {
            if (cursor != null) {
                cursor.close();
            }
        }

        return userId;
    }

    /**
     * Defaults to an empty string, so "no row" and "stored empty text" look the same to callers.
     */
    private static String readStringColumn(Cursor cursor, String columnName) {
        String result = "";

        if (cursor != null && cursor.getCount() > 0) {
            try {
                if (cursor.moveToNext()) {
                    result = cursor.getString(cursor.getColumnIndex(columnName));
                }
            } finally {
                cursor.close();
            }
        } else {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Reads STRINGS[31] from every row, keeps the last value, and treats any count above 0 as an
     * existing record. A null or empty cursor gives false.
     */
    private static boolean hasRecords(Cursor cursor) {
        int flag = 0;
        if (cursor != null && cursor.getCount() > 0) {
            try {
                while (cursor.moveToNext()) {
                    flag = cursor.getInt(cursor.getColumnIndex(STRINGS[31]));
                }
            } finally {
                cursor.close();
            }
        } else {
            if (cursor != null) {
                cursor.close();
            }
        }

        return flag > 0;
    }

    /**
     * String version of queryIntByWhere: appends STRINGS[33] to the caller's column name and reads
     * columnName from the first row. There is no initialization check.
     */
    private static String queryStringByWhere(String selection, String[] selectionArgs, String columnName) {
        Cursor cursor = DatabaseOps.query(STRINGS[2],
                new String[]{},
                selection + STRINGS[33],
                selectionArgs,
                null,
                null);
        return readStringColumn(cursor, columnName);
    }

    /**
     * Reads the username and app key columns from the first row only; the slots stay null when
     * there is no row.
     */
    private static String[] readUserKeys(Cursor resultSet) {
        String[] umKeys = new String[2];
        if (resultSet != null && resultSet.getCount() > 0) {
            try {
                if (resultSet.moveToNext()) {
                    umKeys[0] = resultSet.getString(resultSet.getColumnIndex(STRINGS[4]));
                    umKeys[1] = resultSet.getString(resultSet.getColumnIndex(STRINGS[17]));
                }
            } finally {
                resultSet.close();
            }
        } else {
            if (resultSet != null) {
                resultSet.close();
            }
        }
        return umKeys;
    }

    /**
     * Holds the 43 column names, SQL fragments and log strings used throughout. It is assigned
     * once, at the end of the static block, and is package-visible.
     */
    static final String[] STRINGS;

    // Decodes the string table
    static {
        // Fills the table one entry per pass. State -1 writes index 0, each state k from 0 to 40
        // writes index k+1 and moves to k+1, and state 41 writes index 42, assigns STRINGS and
        // leaves the loop. So STRINGS is set only once every slot is filled.
        String[] table = new String[43];
        int index = 0;
        String encoded = "";
        int state = -1;
        while (true) {
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;
            int pending;
            if (length > 1) {
                pending = 0;
            } else {
                pending = 1;
            }
            decode:
            while (true) {
                if (pending != 0) {
                    int keyPos = pos;
                    char[] buffer = chars;
                    // Each char is XOR-ed with a key chosen by its position modulo 5, with
                    // positions 0 and 1 sharing one key. Control then returns to the decode label
                    // to test whether pos has reached the length.
                    while (true) {
                        char current = buffer[pos];
                        int key;
                        switch (keyPos % 5) {
                            case 0:
                            case 1:
                                key = 39;
                                break;
                            case 2:
                                key = 27;
                                break;
                            case 3:
                                key = 92;
                                break;
                            default:
                                key = 28;
                                break;
                        }
                        buffer[pos] = (char) (key ^ current);
                        pos = keyPos + 1;
                        if (length != 0) {
                            pending = 0;
                            continue decode;
                        }
                        buffer = chars;
                        keyPos = pos;
                        pos = length;
                    }
                }
                if (length <= pos) {
                    break;
                }
                pending = 1;
            }
            // Interning lets equal entries share one pooled String instance.
            String decoded = new String(chars).intern();
            switch (state) {
                case 0:
                    table[index] = decoded;
                    index = 2;
                    encoded = "";
                    state = 1;
                    continue;
                case 1:
                    table[index] = decoded;
                    index = 3;
                    encoded = "";
                    state = 2;
                    continue;
                case 2:
                    table[index] = decoded;
                    index = 4;
                    encoded = "";
                    state = 3;
                    continue;
                case 3:
                    table[index] = decoded;
                    index = 5;
                    encoded = "";
                    state = 4;
                    continue;
                case 4:
                    table[index] = decoded;
                    index = 6;
                    encoded = "";
                    state = 5;
                    continue;
                case 5:
                    table[index] = decoded;
                    index = 7;
                    encoded = "";
                    state = 6;
                    continue;
                case 6:
                    table[index] = decoded;
                    index = 8;
                    encoded = "";
                    state = 7;
                    continue;
                case 7:
                    table[index] = decoded;
                    index = 9;
                    encoded = "";
                    state = 8;
                    continue;
                case 8:
                    table[index] = decoded;
                    index = 10;
                    encoded = "";
                    state = 9;
                    continue;
                case 9:
                    table[index] = decoded;
                    index = 11;
                    encoded = "";
                    state = 10;
                    continue;
                case 10:
                    table[index] = decoded;
                    index = 12;
                    encoded = "";
                    state = 11;
                    continue;
                case 11:
                    table[index] = decoded;
                    index = 13;
                    encoded = "";
                    state = 12;
                    continue;
                case 12:
                    table[index] = decoded;
                    index = 14;
                    encoded = "";
                    state = 13;
                    continue;
                case 13:
                    table[index] = decoded;
                    index = 15;
                    encoded = "";
                    state = 14;
                    continue;
                case 14:
                    table[index] = decoded;
                    index = 16;
                    encoded = "";
                    state = 15;
                    continue;
                case 15:
                    table[index] = decoded;
                    index = 17;
                    encoded = "";
                    state = 16;
                    continue;
                case 16:
                    table[index] = decoded;
                    index = 18;
                    encoded = "";
                    state = 17;
                    continue;
                case 17:
                    table[index] = decoded;
                    index = 19;
                    encoded = "";
                    state = 18;
                    continue;
                case 18:
                    table[index] = decoded;
                    index = 20;
                    encoded = "";
                    state = 19;
                    continue;
                case 19:
                    table[index] = decoded;
                    index = 21;
                    encoded = "";
                    state = 20;
                    continue;
                case 20:
                    table[index] = decoded;
                    index = 22;
                    encoded = "";
                    state = 21;
                    continue;
                case 21:
                    table[index] = decoded;
                    index = 23;
                    encoded = "";
                    state = 22;
                    continue;
                case 22:
                    table[index] = decoded;
                    index = 24;
                    encoded = "";
                    state = 23;
                    continue;
                case 23:
                    table[index] = decoded;
                    index = 25;
                    encoded = "";
                    state = 24;
                    continue;
                case 24:
                    table[index] = decoded;
                    index = 26;
                    encoded = "";
                    state = 25;
                    continue;
                case 25:
                    table[index] = decoded;
                    index = 27;
                    encoded = "";
                    state = 26;
                    continue;
                case 26:
                    table[index] = decoded;
                    index = 28;
                    encoded = "";
                    state = 27;
                    continue;
                case 27:
                    table[index] = decoded;
                    index = 29;
                    encoded = "";
                    state = 28;
                    continue;
                case 28:
                    table[index] = decoded;
                    index = 30;
                    encoded = "";
                    state = 29;
                    continue;
                case 29:
                    table[index] = decoded;
                    index = 31;
                    encoded = "";
                    state = 30;
                    continue;
                case 30:
                    table[index] = decoded;
                    index = 32;
                    encoded = "";
                    state = 31;
                    continue;
                case 31:
                    table[index] = decoded;
                    index = 33;
                    encoded = "";
                    state = 32;
                    continue;
                case 32:
                    table[index] = decoded;
                    index = 34;
                    encoded = "";
                    state = 33;
                    continue;
                case 33:
                    table[index] = decoded;
                    index = 35;
                    encoded = "";
                    state = 34;
                    continue;
                case 34:
                    table[index] = decoded;
                    index = 36;
                    encoded = "";
                    state = 35;
                    continue;
                case 35:
                    table[index] = decoded;
                    index = 37;
                    encoded = "";
                    state = 36;
                    continue;
                case 36:
                    table[index] = decoded;
                    index = 38;
                    encoded = "";
                    state = 37;
                    continue;
                case 37:
                    table[index] = decoded;
                    index = 39;
                    encoded = "";
                    state = 38;
                    continue;
                case 38:
                    table[index] = decoded;
                    index = 40;
                    encoded = "";
                    state = 39;
                    continue;
                case 39:
                    table[index] = decoded;
                    index = 41;
                    encoded = "";
                    state = 40;
                    continue;
                case 40:
                    table[index] = decoded;
                    index = 42;
                    encoded = "";
                    state = 41;
                    continue;
                case 41:
                    table[index] = decoded;
                    STRINGS = table;
                    break;
                default:
                    table[index] = decoded;
                    index = 1;
                    encoded = "";
                    state = 0;
                    continue;
            }
            break;
        }
    }
}
