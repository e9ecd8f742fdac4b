/*
 * Registers one broadcast receiver for close-system-dialogs, screen-on and screen-off intents and
 * turns them into the four listener callbacks. startHomeListener and stopHomeListener pair up on
 * the same context. The listener may be set before or after starting; events that arrive while it
 * is null are dropped.
 */
package com.xiao.parent.view.faceac.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * 监听 Home 键（短按、长按）和电源键（亮屏、灭屏），用于人脸录制时中断和恢复
 */
public class HomeKeyListener {

	private static final String SYSTEM_DIALOG_REASON_KEY = "reason";
	private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
	private static final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";

	private Context mContext;
	private OnHomePressedListener mListener;
	private BroadcastReceiver mReceiver;

	public interface OnHomePressedListener {
		void onHomePressed();

		void onHomeLongPressed();

		void onScreenPressed();

		void offScreenPressed();
	}

	public HomeKeyListener(Context context) {
		mContext = context;
	}

	public void setOnHomePressedListener(OnHomePressedListener listener) {
		mListener = listener;
	}

	public void startHomeListener() {
		// A second start while already registered does nothing, so the receiver is never
		// registered twice.
		if (mReceiver != null) {
			return;
		}
		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (mListener == null) {
					return;
				}
				String action = intent.getAction();
				if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
					// The close-system-dialogs intent carries a reason extra: "homekey" maps to a
					// Home press and "recentapps" to the long-press callback; other reasons are
					// ignored.
					String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
					if (SYSTEM_DIALOG_REASON_HOME_KEY.equals(reason)) {
						mListener.onHomePressed();
					} else if (SYSTEM_DIALOG_REASON_RECENT_APPS.equals(reason)) {
						mListener.onHomeLongPressed();
					}
				} else if (Intent.ACTION_SCREEN_ON.equals(action)) {
					mListener.onScreenPressed();
				} else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
					mListener.offScreenPressed();
				}
			}
		};
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		mContext.registerReceiver(mReceiver, filter);
	}

	public void stopHomeListener() {
		// Unregisters only what start registered, so stopping twice, or before starting, does
		// nothing.
		if (mReceiver != null) {
			mContext.unregisterReceiver(mReceiver);
			mReceiver = null;
		}
	}
}
