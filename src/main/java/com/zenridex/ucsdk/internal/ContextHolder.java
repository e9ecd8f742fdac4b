/*
 * Keeps one application context in a static field for the SDK's classes to read.
 * isNetworkAvailable works from it and returns false until set has been called.
 */
package com.zenridex.ucsdk.internal;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Keeps the application context the SDK was initialised with, and tells whether it is online.
 */
public final class ContextHolder {
    private static Context context;

    private ContextHolder() {
    }

    public static void set(Context appContext) {
        context = appContext;
    }

    public static Context get() {
        return context;
    }

    public static boolean isNetworkAvailable() {
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and having no active network both count as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
