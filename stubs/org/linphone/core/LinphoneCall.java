package org.linphone.core;

/**
 * Stand-in for linphone's call (org.linphone.core, not served): the app only names it and compares
 * its states.
 */
public interface LinphoneCall {

    enum State {
        IncomingReceived, OutgoingInit, OutgoingEarlyMedia, StreamsRunning, CallEnd, CallReleased, Error
    }
}
