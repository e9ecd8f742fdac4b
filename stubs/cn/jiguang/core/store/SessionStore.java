package cn.jiguang.core.store;

import android.content.Context;

import java.lang.reflect.Method;

/**
 * Stand-in for JPush core's session store: the id of the session with the push cloud, kept in
 * the app's SharedPreferences; without a context it reads the running application's.
 */
public final class SessionStore {

    private SessionStore() {
    }

    /** The session id, or 0 when there is none (or no application to read it from). */
    public static long getSessionId(Context context) {
        if (context == null) {
            try {
                Method current = Class.forName("android.app.ActivityThread").getMethod("currentApplication");
                context = (Context) current.invoke(null);
            } catch (Exception e) {
                return 0;
            }
        }
        return context == null ? 0 : context.getSharedPreferences(ConfigStore.FILE, Context.MODE_PRIVATE).getLong("session_id", 0);
    }
}
