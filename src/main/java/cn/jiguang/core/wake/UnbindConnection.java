/*
 * ServiceConnection that unbinds itself as soon as its service connects, first dropping the entry
 * for that component from a shared static map keyed by package name plus class name.
 */
package cn.jiguang.core.wake;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public final class UnbindConnection implements ServiceConnection {

	public Context context;
	/**
	 * Shared by every instance; the weak references let the connections be collected while they
	 * stay listed.
	 */
	public static HashMap<String, WeakReference<ServiceConnection>> connections = new HashMap<String, WeakReference<ServiceConnection>>();
	private boolean flag = false;

	public UnbindConnection(Context context, boolean isForked) {
		this.context = context;
		this.flag = isForked;
	}

	@Override
	public final void onServiceConnected(ComponentName name, IBinder service) {
		try {
			String key = null;

			if (name != null) {
				// Package and class names are joined with no separator.
				key = name.getPackageName() + name.getClassName();
			}
			if (!TextUtils.isEmpty(key)) {
				connections.remove(key);
			}

			// Unbinds through the application context; the empty catch also hides the
			// IllegalArgumentException unbindService throws for a connection not bound there.
			context.getApplicationContext().unbindService(this);
		} catch (Throwable t) {
		}
	}

	@Override
	public final void onServiceDisconnected(ComponentName name) {
	}
}
