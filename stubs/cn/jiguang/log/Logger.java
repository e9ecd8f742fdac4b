package cn.jiguang.log;

import android.util.Log;

/**
 * Stand-in for JPush core's logger: writes to the Android log.
 */
public final class Logger {

    private Logger() {
    }

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }
}
