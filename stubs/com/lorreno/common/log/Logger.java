package com.lorreno.common.log;

import android.util.Log;

/**
 * Stand-in for the LeChange SDK's logger (not served by any registry): writes to the Android log.
 */
public final class Logger {

    private Logger() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
