/*
 * Callback interface for per-channel video statistics, incoming frame size and codec changes, and
 * key-frame requests.
 */
package org.webrtc.webrtcdemo;

public interface VideoDecodeEncodeObserver {

    void incomingRate(int videoChannel, int framerate, int bitrate);

    void incomingVideoSize(int videoChannel, int width, int height);

    void outgoingRate(int videoChannel, int framerate, int bitrate);

    void incomingCodecChanged(int videoChannel, VideoCodecInst videoCodec);

    void requestNewKeyFrame(int videoChannel);
}
