package org.linphone.core;

/**
 * Stand-in for a Linphone call's parameters (see {@link LinphoneCore#updateCall}): whether the
 * call sends video, and its audio bandwidth.
 */
public class LinphoneCallParams {

    private boolean videoEnabled;
    private int audioBandwidth;

    LinphoneCallParams copy() {
        LinphoneCallParams copy = new LinphoneCallParams();
        copy.videoEnabled = videoEnabled;
        copy.audioBandwidth = audioBandwidth;
        return copy;
    }

    public boolean getVideoEnabled() {
        return videoEnabled;
    }

    public void setVideoEnabled(boolean videoEnabled) {
        this.videoEnabled = videoEnabled;
    }

    public void setAudioBandwidth(int audioBandwidth) {
        this.audioBandwidth = audioBandwidth;
    }
}
