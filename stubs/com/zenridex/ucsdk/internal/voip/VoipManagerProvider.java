package com.zenridex.ucsdk.internal.voip;

import android.content.Context;
import android.view.ViewGroup;

import com.zenridex.ucsdk.UCErrorCode;
import com.zenridex.ucsdk.UCVoipAddExtenInfoListener;
import com.zenridex.ucsdk.UCVoipListener;
import com.zenridex.ucsdk.UCVoipManager;

import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCore;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the VoIP SDK's manager provider (com.zenridex.ucsdk.internal.voip, not bundled).
 * VoIP is not rebuilt: the manager it gives keeps its listeners and the microphone and speaker
 * switches, but reaches no SIP server, so a registration is reported as failed, it is never registered, and
 * calls and answers return SIP_NOT_REGISTER.
 */
public final class VoipManagerProvider {

    private static final Manager MANAGER = new Manager();

    private VoipManagerProvider() {
    }

    public static void init(Context context) {
    }

    public static UCVoipManager get() {
        return MANAGER;
    }

    private static final class Manager implements UCVoipManager {
        private final List<UCVoipListener> listeners = new ArrayList<>();
        private boolean micMuted;
        private boolean speakerEnabled;

        @Override
        public int accept() {
            return UCErrorCode.SIP_NOT_REGISTER;
        }

        @Override
        public void addExtenInfo(String str, String str2, String str3, String str4, String str5, UCVoipAddExtenInfoListener listener) {
        }

        @Override
        public int addListener(UCVoipListener listener) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
            return 0;
        }

        @Override
        public int call(String number, boolean video) {
            return UCErrorCode.SIP_NOT_REGISTER;
        }

        @Override
        public void enableSpeaker(boolean enable) {
            speakerEnabled = enable;
        }

        @Override
        public String getNumber() {
            return "";
        }

        @Override
        public int hangup() {
            return 0;
        }

        @Override
        public boolean isMicMuted() {
            return micMuted;
        }

        @Override
        public boolean isRegistered() {
            return false;
        }

        @Override
        public boolean isSpeakerEnabled() {
            return speakerEnabled;
        }

        @Override
        public void muteMic(boolean mute) {
            micMuted = mute;
        }

        @Override
        public int openLock() {
            return UCErrorCode.CONNECT_ERROR;
        }

        @Override
        public int playDtmf(char c) {
            return 0;
        }

        @Override
        public int register(String str, String str2, String str3, String str4, String str5, String str6) {
            for (UCVoipListener listener : new ArrayList<>(listeners)) {
                listener.registrationState(null, null, LinphoneCore.RegistrationState.RegistrationFailed, "no VoIP server");
            }
            return 0;
        }

        @Override
        public int removeListener(UCVoipListener listener) {
            listeners.remove(listener);
            return 0;
        }

        @Override
        public int sendDtmf(char c) {
            return UCErrorCode.CONNECT_ERROR;
        }

        @Override
        public void setIceEnabled(boolean enable) {
        }

        @Override
        public void setStunServer(String server) {
        }

        @Override
        public void startVideoEngine(ViewGroup local, ViewGroup remote, int width, int height) {
        }

        @Override
        public void startVideoEngineTest(ViewGroup local, ViewGroup remote, int i, int i2, String str, int i3, int i4, int i5, int i6) {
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

        @Override
        public int unregister() {
            return 0;
        }
    }
}
