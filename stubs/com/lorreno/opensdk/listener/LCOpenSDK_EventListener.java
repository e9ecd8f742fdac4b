package com.lorreno.opensdk.listener;

/**
 * Stand-in for the LeChange open SDK's play-window listener (not served by any registry): the
 * play states a window reports; every callback does nothing unless overridden.
 */
public class LCOpenSDK_EventListener {

    /** The stream of the window has started to show. */
    public void onPlayBegan(int winIndex) {
    }

    /** A play result; resultSource 99 is the window's own failure (no token or no device). */
    public void onPlayerResult(int winIndex, String code, int resultSource) {
    }
}
