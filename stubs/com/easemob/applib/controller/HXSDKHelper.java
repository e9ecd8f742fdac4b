package com.easemob.applib.controller;

import com.easemob.chat.EMGroupManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the EaseMob demo's SDK helper (demo code, never published): fetches the groups
 * from the chat cloud and tells the registered listeners. The stand-in chat client posts no
 * system notifications, so its notifier has nothing to clear.
 */
public class HXSDKHelper {

    private static final HXSDKHelper INSTANCE = new HXSDKHelper();
    private final HXNotifier notifier = new HXNotifier();
    private final List<HXSyncListener> syncGroupListeners = new ArrayList<>();

    public static HXSDKHelper getInstance() {
        return INSTANCE;
    }

    public HXNotifier getNotifier() {
        return notifier;
    }

    public synchronized void addSyncGroupListener(HXSyncListener listener) {
        syncGroupListeners.add(listener);
    }

    public synchronized void removeSyncGroupListener(HXSyncListener listener) {
        syncGroupListeners.remove(listener);
    }

    /** Loads the groups from the chat cloud on a worker thread, then tells the listeners. */
    public void asyncFetchGroupsFromServer() {
        new Thread(() -> {
            EMGroupManager.getInstance().loadAllGroups();
            List<HXSyncListener> listeners;
            synchronized (this) {
                listeners = new ArrayList<>(syncGroupListeners);
            }
            for (HXSyncListener listener : listeners) {
                listener.onSyncSucess(true);
            }
        }).start();
    }

    /** Told when a group sync ends. */
    public interface HXSyncListener {
        void onSyncSucess(boolean success);
    }

    /** Clears the chat notifications shown in the status bar. */
    public static class HXNotifier {
        public void reset() {
        }
    }
}
