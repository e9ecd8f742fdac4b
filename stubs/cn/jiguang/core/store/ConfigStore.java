package cn.jiguang.core.store;

import android.content.Context;

/**
 * Stand-in for JPush core's configuration store: the configuration the push cloud last sent,
 * kept in the app's SharedPreferences.
 */
public final class ConfigStore {

    static final String FILE = "cn.jiguang.config";

    private ConfigStore() {
    }

    /** The wake-up configuration as sent (JSON), or "" when none was kept. */
    public static String getWakeConfig(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getString("wake_config", "");
    }
}
