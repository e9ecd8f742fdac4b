package org.linphone.core;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Linphone core (the SIP engine, not served by any registry). No SIP server,
 * network audio or far end is reached here: the core keeps one account's registration and one
 * call, and reports their states on the main thread as the engine does from its loop. An account
 * with a user and a server registers; an outgoing call rings and the far end answers after
 * {@link #RING_MILLIS} (or, when told the far end can't be reached, the network plays its
 * announcement and the call fails after {@link #ANNOUNCEMENT_MILLIS}); {@link #deliverIncomingCall}
 * plays the network ringing the phone registered with a number; a hang-up ends the call. The video
 * settings are accepted but no video stream is made; the video codecs (VP8, H264) keep whether
 * they are enabled and their bitrate, and {@link #updateCall} gives the current call new parameters.
 */
public class LinphoneCore {

    public enum RegistrationState {
        RegistrationNone, RegistrationProgress, RegistrationOk, RegistrationCleared, RegistrationFailed
    }

    /** Receives the core's reports, on the main thread. */
    public interface Listener {
        void registrationState(LinphoneCore lc, LinphoneProxyConfig proxy, RegistrationState state, String message);

        void callState(LinphoneCore lc, LinphoneCall call, LinphoneCall.State state, String message);
    }

    /** How long an outgoing call rings before the far end answers. */
    public static final long RING_MILLIS = 3000;
    /** How long the network's "can't be reached" announcement plays before the call fails. */
    public static final long ANNOUNCEMENT_MILLIS = 5000;

    /** The phones registered on this machine by number: the network an incoming call comes through. */
    private static final Map<String, LinphoneCore> registered = new HashMap<>();
    private static boolean farEndAnswers = true;

    private final Listener listener;
    private final Handler loop = new Handler(Looper.getMainLooper());
    private LinphoneProxyConfig proxy;
    private RegistrationState registration = RegistrationState.RegistrationNone;
    private LinphoneCall call;
    private final PayloadType[] videoCodecs = {new PayloadType("VP8"), new PayloadType("H264")};

    public LinphoneCore(Listener listener) {
        this.listener = listener;
    }

    /** Whether the far end of the calls placed from now on answers (true) or can't be reached. */
    public static void setFarEndAnswers(boolean answers) {
        farEndAnswers = answers;
    }

    /**
     * The network rings the phone registered with the number: a call from the named caller
     * arrives there. False when no idle phone is registered with that number.
     */
    public static boolean deliverIncomingCall(String number, String callerName) {
        LinphoneCore core = registered.get(number);
        if (core == null || core.call != null) {
            return false;
        }
        core.call = new LinphoneCall(new LinphoneAddress(callerName));
        core.report(core.call, LinphoneCall.State.IncomingReceived, "Incoming call");
        return true;
    }

    /** Registers the account with its server; the outcome is reported. */
    public void register(final LinphoneProxyConfig config) {
        unregisterNumber();
        proxy = config;
        report(RegistrationState.RegistrationProgress, "Registration in progress");
        if (TextUtils.isEmpty(config.user) || TextUtils.isEmpty(config.server)) {
            report(RegistrationState.RegistrationFailed, "Bad account");
        } else {
            registered.put(config.user, this);
            report(RegistrationState.RegistrationOk, "Registration successful");
        }
    }

    public void unregister() {
        unregisterNumber();
        report(RegistrationState.RegistrationCleared, "Unregistration done");
    }

    public boolean isRegistered() {
        return registration == RegistrationState.RegistrationOk;
    }

    /** The registered account, or null. */
    public LinphoneProxyConfig getDefaultProxyConfig() {
        return isRegistered() ? proxy : null;
    }

    /** The call under way (ringing, in progress or being set up), or null. */
    public LinphoneCall getCurrentCall() {
        return call;
    }

    /** Calls the number: it rings, then the far end answers or the network says it can't be reached. */
    public LinphoneCall invite(String number) {
        final LinphoneCall outgoing = new LinphoneCall(new LinphoneAddress(number));
        call = outgoing;
        report(outgoing, LinphoneCall.State.OutgoingInit, "Starting outgoing call");
        report(outgoing, LinphoneCall.State.OutgoingRinging, "Remote ringing");
        final boolean answers = farEndAnswers;
        loop.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (outgoing.getState() != LinphoneCall.State.OutgoingRinging) {
                    return;
                }
                if (answers) {
                    connect(outgoing);
                } else {
                    report(outgoing, LinphoneCall.State.OutgoingEarlyMedia, "Early media");
                    loop.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (outgoing.getState() == LinphoneCall.State.OutgoingEarlyMedia) {
                                end(outgoing, LinphoneCall.State.Error, "Temporarily unavailable");
                            }
                        }
                    }, ANNOUNCEMENT_MILLIS);
                }
            }
        }, RING_MILLIS);
        return outgoing;
    }

    /** Answers the incoming call. */
    public void acceptCall(LinphoneCall incoming) {
        connect(incoming);
    }

    /** Hangs up the call, or declines it while it rings. */
    public void terminateCall(LinphoneCall ending) {
        end(ending, LinphoneCall.State.CallEnd, "Call terminated");
    }

    private void connect(LinphoneCall connected) {
        report(connected, LinphoneCall.State.Connected, "Connected");
        report(connected, LinphoneCall.State.StreamsRunning, "Streams running");
    }

    private void end(LinphoneCall ended, LinphoneCall.State state, String message) {
        if (call == ended) {
            call = null;
        }
        report(ended, state, message);
    }

    private void unregisterNumber() {
        if (proxy != null && registered.get(proxy.user) == this) {
            registered.remove(proxy.user);
        }
    }

    /** The state is the call's at once; listeners hear of it from the loop, in order. */
    private void report(final LinphoneCall reported, final LinphoneCall.State state, final String message) {
        reported.state = state;
        loop.post(new Runnable() {
            @Override
            public void run() {
                listener.callState(LinphoneCore.this, reported, state, message);
            }
        });
    }

    private void report(final RegistrationState state, final String message) {
        registration = state;
        final LinphoneProxyConfig config = proxy;
        loop.post(new Runnable() {
            @Override
            public void run() {
                listener.registrationState(LinphoneCore.this, config, state, message);
            }
        });
    }

    /** Gives the current call the parameters: 0, or -1 when it is not the current call. */
    public int updateCall(LinphoneCall updated, LinphoneCallParams params) {
        if (updated == null || updated != call) {
            return -1;
        }
        updated.params = params.copy();
        return 0;
    }

    public PayloadType[] getVideoCodecs() {
        return videoCodecs;
    }

    public void enablePayloadType(PayloadType codec, boolean enabled) throws LinphoneCoreException {
        if (codec == null) {
            throw new LinphoneCoreException("No codec");
        }
        codec.enabled = enabled;
    }

    public void setPayloadTypeBitrate(PayloadType codec, int bitrate) {
        codec.bitrate = bitrate;
    }

    public void enableVideo(boolean capture, boolean display) {
    }

    public void setVideoPolicy(boolean autoInitiate, boolean autoAccept) {
    }

    public void setVideoPortRange(int min, int max) {
    }

    public void enableDownloadOpenH264(boolean enabled) {
    }
}
