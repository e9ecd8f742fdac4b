package com.easemob.chatuidemo;

import com.easemob.chat.EMChatManager;

/**
 * Stand-in for the EaseMob demo's SDK helper (demo code, never published).
 */
public class DemoHXSDKHelper {

    private static final DemoHXSDKHelper INSTANCE = new DemoHXSDKHelper();

    public static DemoHXSDKHelper getInstance() {
        return INSTANCE;
    }

    public boolean isLogined() {
        return EMChatManager.getInstance().isLoggedIn();
    }
}
