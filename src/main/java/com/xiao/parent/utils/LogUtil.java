package com.xiao.parent.utils;

import android.util.Log;

/**
 * Debug and error logging through android.util.Log. A null message is logged as "null".
 */
public class LogUtil {

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
