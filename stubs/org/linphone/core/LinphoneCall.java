package org.linphone.core;

/**
 * Stand-in for a Linphone call (see {@link LinphoneCore}): the other party's address and the
 * call's state.
 */
public class LinphoneCall {

    /** The states a call goes through; CallReleased is not reported by the stand-in core. */
    public enum State {
        IncomingReceived, OutgoingInit, OutgoingRinging, OutgoingEarlyMedia, Connected, StreamsRunning,
        Error, CallEnd, CallReleased
    }

    private final LinphoneAddress remote;
    State state;

    LinphoneCall(LinphoneAddress remote) {
        this.remote = remote;
    }

    public LinphoneAddress getRemoteAddress() {
        return remote;
    }

    public State getState() {
        return state;
    }
}
