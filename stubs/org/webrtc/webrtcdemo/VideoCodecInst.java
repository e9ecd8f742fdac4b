package org.webrtc.webrtcdemo;

/**
 * Stand-in for the WebRTC demo's video codec description, which the native video engine hands to a
 * {@link VideoDecodeEncodeObserver} when a channel's codec changes; no video engine runs here, so
 * none is made. (The demo's {@link CodecInst} describes a voice codec: packet size, channels.)
 */
public class VideoCodecInst {

    private VideoCodecInst() {
    }
}
