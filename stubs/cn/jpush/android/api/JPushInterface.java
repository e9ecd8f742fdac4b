package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;

import java.util.Set;

/**
 * Stand-in for the JPush client (not served by any registry). The push cloud can't be reached
 * here: the alias is kept in memory on this machine, and {@link #deliver} plays the part of the
 * cloud and the notification bar, handing an opened notification to the app's receiver as the
 * client does.
 */
public final class JPushInterface {

    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    private static String alias;
    private static boolean stopped;

    private JPushInterface() {
    }

    public static void init(Context context) {
    }

    public static void setAliasAndTags(Context context, String alias, Set<String> tags, TagAliasCallback callback) {
        JPushInterface.alias = alias;
        if (callback != null) {
            callback.gotResult(0, alias, tags);
        }
    }

    /** The alias this device is registered under, or null before one is set. */
    public static String getAlias() {
        return alias;
    }

    /**
     * A notification with the given extras JSON, sent to the current alias, is opened by the
     * user: the app's receivers get the broadcast the client sends. Nothing is delivered to a
     * device with no alias or another one, or while push is stopped.
     */
    public static void deliver(Context context, String toAlias, String extrasJson) {
        if (stopped || alias == null || !alias.equals(toAlias)) {
            return;
        }
        Intent intent = new Intent(ACTION_NOTIFICATION_OPENED);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_EXTRA, extrasJson);
        context.sendBroadcast(intent);
    }

    public static void stopPush(Context context) {
        stopped = true;
    }

    public static void resumePush(Context context) {
        stopped = false;
    }

    public static boolean isPushStopped(Context context) {
        return stopped;
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void clearAllNotifications(Context context) {
    }
}
