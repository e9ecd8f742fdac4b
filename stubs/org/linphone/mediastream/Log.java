package org.linphone.mediastream;

/**
 * Stand-in for Linphone's media-stream logger: writes to the Android log.
 */
public final class Log {

    private Log() {
    }

    public static void e(String message) {
        android.util.Log.e("Linphone", message);
    }
}
