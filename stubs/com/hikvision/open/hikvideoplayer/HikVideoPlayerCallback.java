package com.hikvision.open.hikvideoplayer;

/**
 * Stand-in for the Hikvision player's status callback (not served by any registry).
 */
public interface HikVideoPlayerCallback {

    void onPlayerStatus(Status status, int errorCode);

    /** What became of a play: it shows, it could not start, or it broke off. */
    enum Status {
        SUCCESS,
        FAILED,
        EXCEPTION
    }
}
