package com.hikvision.open.hikvideoplayer;

/**
 * Stand-in for the Hikvision player's factory (not served by any registry).
 */
public final class HikVideoPlayerFactory {

    private HikVideoPlayerFactory() {
    }

    public static HikVideoPlayer provideHikVideoPlayer() {
        return new HikVideoPlayer();
    }
}
