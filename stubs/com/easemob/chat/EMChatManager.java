package com.easemob.chat;

import android.text.TextUtils;

import com.easemob.EMCallBack;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the EaseMob 2.x chat manager (not served by any registry). The chat cloud can't be
 * reached here: the session is kept in memory on this machine and calls answer at once, on the
 * caller's thread.
 */
public class EMChatManager {

    private static final EMChatManager INSTANCE = new EMChatManager();
    private String currentUser;
    /** conversation id (the other user's name, or the group id) → its messages */
    private final Map<String, EMConversation> conversations = new HashMap<>();

    public static EMChatManager getInstance() {
        return INSTANCE;
    }

    /** Signs in; every chat account of the school exists, so a named user with a password gets in. */
    public void login(String username, String password, EMCallBack callback) {
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            currentUser = null;
            callback.onError(-1, "invalid user or password");
            return;
        }
        currentUser = username;
        callback.onSuccess();
    }

    public synchronized void logout(EMCallBack callback) {
        currentUser = null;
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public String getCurrentUser() {
        return currentUser;
    }

    public boolean isLoggedIn() {
        return currentUser != null;
    }

    public void loadAllConversations() {
    }

    public synchronized EMConversation getConversation(String id) {
        EMConversation conversation = conversations.get(id);
        if (conversation == null) {
            conversation = new EMConversation();
            conversations.put(id, conversation);
        }
        return conversation;
    }

    /** Sends a text from the signed-in user; it lands in the conversation it was sent to. */
    public void sendTextMessage(String to, String text, EMCallBack callback) {
        if (currentUser == null) {
            callback.onError(-1, "not logged in");
            return;
        }
        getConversation(to).add(new EMMessage(currentUser, text), false);
        callback.onSuccess();
    }

    /** Messages from others in every conversation that the user has not read yet. */
    public synchronized int getUnreadMsgsCount() {
        int count = 0;
        for (EMConversation conversation : conversations.values()) {
            count += conversation.getUnreadMsgCount();
        }
        return count;
    }

    public void clearConversation(String id) {
        getConversation(id).clear();
    }
}
