/*
 * Broadcasts the app's unread total to launchers that listen for the BADGE_COUNT_UPDATE intent,
 * naming this package and its launch activity so the launcher can find the icon.
 */
package com.xiao.parent.badger;

import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * 桌面图标角标：把未读数广播给支持角标的桌面
 */
public class BadgeUtil {
	private static final String ACTION_BADGE_COUNT_UPDATE = "android.intent.action.BADGE_COUNT_UPDATE";

	/**
	 * @param notification 同时显示的通知，可为 null
	 * @param notifyId     通知 id
	 * @param thisNotifyCount 本次通知的条数
	 * @param count        角标上的总数，0 清除角标
	 */
	public static void sendBadgeNotification(Notification notification, int notifyId, Context context, int thisNotifyCount, int count) {
		Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		ComponentName component = launcher == null ? null : launcher.getComponent();
		Intent intent = new Intent(ACTION_BADGE_COUNT_UPDATE);
		// A negative count is clamped to 0, which clears the badge.
		intent.putExtra("badge_count", Math.max(count, 0));
		intent.putExtra("badge_count_package_name", context.getPackageName());
		// If the package has no launch intent, the class name is sent as an empty string.
		intent.putExtra("badge_count_class_name", component == null ? "" : component.getClassName());
		context.sendBroadcast(intent);
	}
}
