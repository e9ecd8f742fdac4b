/*
 * Contract for the VoIP side of the SDK, the type `UCDevice.getVoipManager` returns. It covers
 * registration and unregistration; placing, accepting, hanging up and transferring calls; DTMF;
 * microphone and speaker control; video into caller-supplied `ViewGroup`s; ICE and STUN settings;
 * and listener management.
 */
package com.zenridex.ucsdk;

import android.view.ViewGroup;

import org.linphone.core.LinphoneCall;

public interface UCVoipManager {
    int accept();

    void addExtenInfo(String str, String str2, String str3, String str4, String str5, UCVoipAddExtenInfoListener uCVoipAddExtenInfoListener);

    int addListener(UCVoipListener uCVoipListener);

    int call(String str, boolean z);

    void enableSpeaker(boolean z);

    String getNumber();

    int hangup();

    boolean isMicMuted();

    boolean isRegistered();

    boolean isSpeakerEnabled();

    void muteMic(boolean z);

    int openLock();

    int playDtmf(char c);

    int register(String str, String str2, String str3, String str4, String str5, String str6);

    int removeListener(UCVoipListener uCVoipListener);

    int sendDtmf(char c);

    void setIceEnabled(boolean z);

    void setStunServer(String str);

    void startVideoEngine(ViewGroup viewGroup, ViewGroup viewGroup2, int i, int i2);

    void startVideoEngineTest(ViewGroup viewGroup, ViewGroup viewGroup2, int i, int i2, String str, int i3, int i4, int i5, int i6);

    void stopVideoEngine();

    void switchCamera();

    /**
     * The transfer methods take `org.linphone.core` `LinphoneCall` objects, so callers must hold
     * calls from that library rather than an SDK type.
     */
    void transferCall(LinphoneCall linphoneCall, String str);

    void transferCallToAnother(LinphoneCall linphoneCall, LinphoneCall linphoneCall2);

    int unregister();
}
