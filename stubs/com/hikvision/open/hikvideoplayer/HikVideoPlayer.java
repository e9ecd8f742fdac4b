package com.hikvision.open.hikvideoplayer;

import android.graphics.SurfaceTexture;

import java.net.URI;

/**
 * Stand-in for the Hikvision video player (not served by any registry; the real one fetches and
 * decodes the stream natively). A live play of a well-formed rtsp:// address (a host and a path)
 * is reported to the callback as SUCCESS and answers true; any other address answers false with
 * an error code. No stream is fetched and nothing is drawn.
 */
public class HikVideoPlayer {

    /** The address is not an rtsp:// stream address. */
    private static final int ERROR_URL = 0x0173;

    private SurfaceTexture surfaceTexture;
    private volatile int lastError;

    public void setSurfaceTexture(SurfaceTexture surfaceTexture) {
        this.surfaceTexture = surfaceTexture;
    }

    public boolean startRealPlay(String uri, HikVideoPlayerCallback callback) {
        lastError = 0;
        try {
            URI address = new URI(uri);
            if ("rtsp".equalsIgnoreCase(address.getScheme()) && address.getHost() != null
                    && address.getPath() != null && address.getPath().length() > 1) {
                callback.onPlayerStatus(HikVideoPlayerCallback.Status.SUCCESS, 0);
                return true;
            }
        } catch (Exception e) {
            // not an address
        }
        lastError = ERROR_URL;
        return false;
    }

    public void stopPlay() {
        // nothing is playing here
    }

    public int getLastError() {
        return lastError;
    }
}
