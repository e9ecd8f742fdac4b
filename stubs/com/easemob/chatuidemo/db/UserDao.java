package com.easemob.chatuidemo.db;

import android.content.Context;

import com.easemob.chatuidemo.domain.User;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the EaseMob demo's contact store (demo code, never published): the contacts are
 * kept in memory for the process.
 */
public class UserDao {

    private static final Map<String, User> CONTACTS = new LinkedHashMap<>();

    public UserDao(Context context) {
    }

    public void saveContactList(List<User> users) {
        synchronized (CONTACTS) {
            for (User user : users) {
                CONTACTS.put(user.getUsername(), user);
            }
        }
    }
}
