/*
 * Builds the SDK's VoIP manager and keeps it in a static field, next to a singleton that hands out
 * fixed video settings. init must run before get, which returns null until then. Each init builds
 * a new Manager, and building one calls LinphoneManager.createAndStart. The manager passes the
 * core's registration and call reports on to its listeners, and each command runs checks that map
 * failures to UCErrorCode results.
 */
package com.zenridex.ucsdk.internal.voip;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.zenridex.ucsdk.UCErrorCode;
import com.zenridex.ucsdk.UCVoipAddExtenInfoListener;
import com.zenridex.ucsdk.UCVoipListener;
import com.zenridex.ucsdk.UCVoipManager;
import com.zenridex.ucsdk.internal.ContextHolder;

import org.linphone.LinphoneManager;
import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneProxyConfig;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Makes the SDK's VoIP manager over the Linphone core when the SDK is initialised, and hands it out
 * with the video settings.
 */
public final class VoipManagerProvider {
    private static final VoipManagerProvider instance = new VoipManagerProvider();
    /**
     * Static, so get() returns the manager from the latest init on any instance.
     */
    private static UCVoipManager manager;
    private final VideoConfig videoConfig = new VideoConfig(1280, 720, 2);

    private VoipManagerProvider() {
    }

    public static VoipManagerProvider getInstance() {
        return instance;
    }

    public VideoConfig getVideoConfig() {
        return videoConfig;
    }

    /**
     * A second call replaces the manager, so listeners added to the old one are not carried over
     * to the new one.
     */
    public static void init(Context context) {
        manager = new Manager();
    }

    public static UCVoipManager get() {
        return manager;
    }

    /**
     * Registration, one call at a time, mute and speaker over the core; the core's reports go to
     * every added listener. Results are 0 or a {@link UCErrorCode}. Video, key tones, door opening,
     * transfer, ICE/STUN and extension info are not offered by this build.
     */
    private static final class Manager implements UCVoipManager, LinphoneCore.Listener {
        /**
         * The Manager is passed in as the core's listener, so the core's reports come back through
         * registrationState and callState below.
         */
        private final LinphoneCore core = LinphoneManager.createAndStart(this);
        /**
         * Copy-on-write, so a callback may add or remove listeners without disturbing the loop
         * already running; each loop walks the snapshot taken when it started.
         */
        private final List<UCVoipListener> listeners = new CopyOnWriteArrayList<>();
        private boolean micMuted;
        private boolean speakerEnabled;

        @Override
        public void registrationState(LinphoneCore lc, LinphoneProxyConfig proxy, LinphoneCore.RegistrationState state, String message) {
            for (UCVoipListener listener : listeners) {
                listener.registrationState(lc, proxy, state, message);
            }
        }

        @Override
        public void callState(LinphoneCore lc, LinphoneCall call, LinphoneCall.State state, String message) {
            // End and Error reset both flags before any listener is told, so a listener that reads
            // isMicMuted or isSpeakerEnabled during this callback already sees false, and the next
            // call starts unmuted with the speaker off.
            if (state == LinphoneCall.State.CallEnd || state == LinphoneCall.State.Error) {
                micMuted = false;
                speakerEnabled = false;
            }
            for (UCVoipListener listener : listeners) {
                listener.callState(lc, call, state, message);
            }
        }

        @Override
        public int addListener(UCVoipListener listener) {
            if (listener == null) {
                return UCErrorCode.PARAMETER_EMPTY;
            }
            // A listener added twice keeps one entry and gets each report once; the second add
            // still returns SUCCESS.
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
            return UCErrorCode.SUCCESS;
        }

        @Override
        public int removeListener(UCVoipListener listener) {
            if (listener == null) {
                return UCErrorCode.PARAMETER_EMPTY;
            }
            // Removing a listener that was never added is not an error.
            listeners.remove(listener);
            return UCErrorCode.SUCCESS;
        }

        /** number, password, server "host:port", two unused values, the name to call with. */
        @Override
        public int register(String number, String password, String server, String unused1, String unused2, String displayName) {
            // Only number and server are required here, and these checks run before the network
            // check, so empty input gives PARAMETER_EMPTY even when offline.
            if (TextUtils.isEmpty(number) || TextUtils.isEmpty(server)) {
                return UCErrorCode.PARAMETER_EMPTY;
            }
            if (!ContextHolder.isNetworkAvailable()) {
                return UCErrorCode.NETWORK_NOT_AVAILABLE;
            }
            // SUCCESS only means the request went to the core; the outcome arrives later through
            // registrationState.
            core.register(new LinphoneProxyConfig(number, server));
            return UCErrorCode.SUCCESS;
        }

        @Override
        public int unregister() {
            // Unregistering while not registered returns SIP_NOT_REGISTER rather than doing
            // nothing.
            if (!core.isRegistered()) {
                return UCErrorCode.SIP_NOT_REGISTER;
            }
            core.unregister();
            return UCErrorCode.SUCCESS;
        }

        @Override
        public boolean isRegistered() {
            return core.isRegistered();
        }

        @Override
        public String getNumber() {
            // Null when the core has no default proxy configuration.
            LinphoneProxyConfig proxy = core.getDefaultProxyConfig();
            return proxy == null ? null : proxy.getUser();
        }

        @Override
        public int call(String number, boolean video) {
            // Checks run in a fixed order (empty number, network, registration, busy), and the
            // first one that fails decides the code.
            if (TextUtils.isEmpty(number)) {
                return UCErrorCode.PARAMETER_EMPTY;
            }
            if (!ContextHolder.isNetworkAvailable()) {
                return UCErrorCode.NETWORK_NOT_AVAILABLE;
            }
            if (!core.isRegistered()) {
                return UCErrorCode.SIP_NOT_REGISTER;
            }
            // Only one call at a time: any current call, whatever its state, gives SIP_CALLING.
            if (core.getCurrentCall() != null) {
                return UCErrorCode.SIP_CALLING;
            }
            // SUCCESS means the invite was issued; progress and failure come through callState.
            core.invite(number);
            return UCErrorCode.SUCCESS;
        }

        @Override
        public int accept() {
            LinphoneCall call = core.getCurrentCall();
            // Only a call still in IncomingReceived can be accepted; an outgoing or already
            // connected call gives SIP_NO_CALL.
            if (call == null || call.getState() != LinphoneCall.State.IncomingReceived) {
                return UCErrorCode.SIP_NO_CALL;
            }
            core.acceptCall(call);
            return UCErrorCode.SUCCESS;
        }

        @Override
        public int hangup() {
            // Ends whichever call is current, whether incoming, outgoing or connected.
            LinphoneCall call = core.getCurrentCall();
            if (call == null) {
                return UCErrorCode.SIP_NO_CALL;
            }
            core.terminateCall(call);
            return UCErrorCode.SUCCESS;
        }

        @Override
        public void muteMic(boolean mute) {
            micMuted = mute;
        }

        @Override
        public boolean isMicMuted() {
            return micMuted;
        }

        @Override
        public void enableSpeaker(boolean enable) {
            speakerEnabled = enable;
        }

        @Override
        public boolean isSpeakerEnabled() {
            return speakerEnabled;
        }

        /**
         * These three return UNSUPPORTED_METHOD without touching the core.
         */
        @Override
        public int playDtmf(char c) {
            return UCErrorCode.UNSUPPORTED_METHOD;
        }

        @Override
        public int sendDtmf(char c) {
            return UCErrorCode.UNSUPPORTED_METHOD;
        }

        @Override
        public int openLock() {
            return UCErrorCode.UNSUPPORTED_METHOD;
        }

        @Override
        public void addExtenInfo(String str, String str2, String str3, String str4, String str5, UCVoipAddExtenInfoListener listener) {
        }

        @Override
        public void setIceEnabled(boolean enabled) {
        }

        @Override
        public void setStunServer(String server) {
        }

        @Override
        public void startVideoEngine(ViewGroup local, ViewGroup remote, int width, int height) {
        }

        @Override
        public void startVideoEngineTest(ViewGroup local, ViewGroup remote, int width, int height, String str, int i3, int i4, int i5, int i6) {
        }

        @Override
        public void stopVideoEngine() {
        }

        @Override
        public void switchCamera() {
        }

        @Override
        public void transferCall(LinphoneCall call, String number) {
        }

        @Override
        public void transferCallToAnother(LinphoneCall call, LinphoneCall another) {
        }
    }

    /** The size of the video decoded for a call (720p) and its codec: 0 VP8, 2 H264 (the one calls enable). */
    public static final class VideoConfig {
        private final int width;
        private final int height;
        private final int videoCodecIndex;

        /**
         * Package-private, so only this package can build one; the provider holds the single
         * instance.
         */
        VideoConfig(int width, int height, int videoCodecIndex) {
            this.width = width;
            this.height = height;
            this.videoCodecIndex = videoCodecIndex;
        }

        public int getWidth() {
            return width;
        }

        public int getHeigth() {
            return height;
        }

        public int getVideoCodecIndex() {
            return videoCodecIndex;
        }
    }
}
