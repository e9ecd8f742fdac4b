package com.zenridex.ucsdk;

import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneProxyConfig;

/**
 * Stand-in for the VoIP SDK's listener (com.zenridex.ucsdk, bundled without it): registration and
 * call state changes.
 */
public interface UCVoipListener {

    void registrationState(LinphoneCore lc, LinphoneProxyConfig proxy, LinphoneCore.RegistrationState state, String message);

    void callState(LinphoneCore lc, LinphoneCall call, LinphoneCall.State state, String message);
}
