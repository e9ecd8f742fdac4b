package org.linphone.core;

/**
 * Stand-in for a Linphone call (see {@link LinphoneCore}): the other party's address, the call's
 * state and parameters, and whether the camera is on.
 */
public class LinphoneCall {

    /** The states a call goes through; CallReleased is not reported by the stand-in core. */
    public enum State {
        IncomingReceived, OutgoingInit, OutgoingRinging, OutgoingEarlyMedia, Connected, StreamsRunning,
        Error, CallEnd, CallReleased
    }

    private final LinphoneAddress remote;
    State state;
    LinphoneCallParams params = new LinphoneCallParams();
    private boolean cameraEnabled;

    LinphoneCall(LinphoneAddress remote) {
        this.remote = remote;
    }

    public LinphoneAddress getRemoteAddress() {
        return remote;
    }

    public State getState() {
        return state;
    }

    public LinphoneCallParams getCurrentParamsCopy() {
        return params.copy();
    }

    public void enableCamera(boolean enabled) {
        cameraEnabled = enabled;
    }
}
