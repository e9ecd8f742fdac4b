package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for an EaseMob conversation (not served by any registry): the messages of one chat,
 * with a person or a group, kept in memory on this machine.
 */
public class EMConversation {

    private final List<EMMessage> messages = new ArrayList<>();
    private int unread;

    public synchronized List<EMMessage> getAllMessages() {
        return new ArrayList<>(messages);
    }

    public synchronized int getUnreadMsgCount() {
        return unread;
    }

    public synchronized void markAllMessagesAsRead() {
        unread = 0;
    }

    synchronized void add(EMMessage message, boolean fromOthers) {
        messages.add(message);
        if (fromOthers) {
            unread++;
        }
    }

    synchronized void clear() {
        messages.clear();
        unread = 0;
    }
}
