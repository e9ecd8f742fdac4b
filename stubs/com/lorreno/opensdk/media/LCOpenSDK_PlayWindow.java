package com.lorreno.opensdk.media;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lorreno.opensdk.listener.LCOpenSDK_EventListener;

/**
 * Stand-in for the LeChange open SDK's play window (not served by any registry; the real one
 * decodes and renders the camera's stream natively). It puts a plain black surface into the
 * container and, for a live stream asked with the user token and the device, reports from the
 * main thread that play began; without a token or a device it reports a failure (source 99).
 * No stream is fetched.
 */
public class LCOpenSDK_PlayWindow {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private FrameLayout container;
    private View surface;
    private int winIndex;
    private LCOpenSDK_EventListener listener;
    private Runnable pending;

    public void initPlayWindow(Context context, FrameLayout container, int winIndex) {
        this.container = container;
        this.winIndex = winIndex;
        surface = new View(context);
        surface.setBackgroundColor(Color.BLACK);
        container.addView(surface, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setWindowListener(LCOpenSDK_EventListener listener) {
        this.listener = listener;
    }

    /**
     * Starts the live stream of the device's channel; streamMode 0 is the main stream, 1 the sub
     * stream.
     */
    public void playRtspReal(final String userToken, final String deviceCode, int channel, int streamMode) {
        stopRtspReal();
        pending = new Runnable() {
            @Override
            public void run() {
                pending = null;
                if (listener == null) {
                    return;
                }
                if (TextUtils.isEmpty(userToken) || TextUtils.isEmpty(deviceCode)) {
                    listener.onPlayerResult(winIndex, "-1", 99);
                } else {
                    listener.onPlayBegan(winIndex);
                }
            }
        };
        handler.post(pending);
    }

    public void stopRtspReal() {
        if (pending != null) {
            handler.removeCallbacks(pending);
            pending = null;
        }
    }

    public void uninitPlayWindow() {
        stopRtspReal();
        if (container != null && surface != null) {
            container.removeView(surface);
        }
        listener = null;
    }
}
