/*
 * Static entry point of the SDK. `initial` stores the application context in `ContextHolder`, then
 * calls `VoipManagerProvider.init` with it and reports the outcome through `OnInitListener`.
 * `isInitialized` counts a non-null held context as initialized. `getContext`, `getVoipManager`
 * and `isNetWorkAvailable` only delegate to those two holders.
 */
package com.zenridex.ucsdk;

import android.content.Context;

import com.zenridex.ucsdk.internal.ContextHolder;
import com.zenridex.ucsdk.internal.voip.VoipManagerProvider;

public class UCDevice {
    private UCDevice() {
    }

    public static void initial(Context context, OnInitListener listener) {
        // A repeated call does nothing, and its listener gets neither `onInitialized` nor
        // `onError`.
        if (isInitialized()) {
        } else if (context != null) {
            try {
                Context appContext = context.getApplicationContext();
                ContextHolder.set(appContext);
                VoipManagerProvider.init(appContext);
                listener.onInitialized();
            } catch (Exception e) {
                // An exception from `set`, `init` or the listener's own `onInitialized` becomes
                // this one message, and the context already set is not cleared; with a null
                // listener the exception is silently dropped.
                if (listener != null) {
                    listener.onError(new IllegalArgumentException("Listener onInitialized error"));
                }
            }
        } else if (listener != null) {
            listener.onError(new IllegalArgumentException("Context cannot be null"));
        }
    }

    public static boolean isInitialized() {
        return ContextHolder.get() != null;
    }

    public static Context getContext() {
        return ContextHolder.get();
    }

    public static UCVoipManager getVoipManager() {
        return VoipManagerProvider.get();
    }

    public static boolean isNetWorkAvailable() {
        return ContextHolder.isNetworkAvailable();
    }

    public interface OnInitListener {
        void onError(Exception exc);

        void onInitialized();
    }
}
