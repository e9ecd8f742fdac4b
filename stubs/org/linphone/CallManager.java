package org.linphone;

import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCallParams;
import org.linphone.core.LinphoneCore;

/**
 * Stand-in for Linphone's call manager: re-invites the core's current call with video.
 */
public final class CallManager {

    private static final CallManager instance = new CallManager();

    private CallManager() {
    }

    public static CallManager getInstance() {
        return instance;
    }

    /** True when the current call was re-invited with video; false with no call or video already on. */
    public boolean reinviteWithVideo() {
        LinphoneCore lc = LinphoneManager.getLcIfManagerNotDestroyedOrNull();
        LinphoneCall call = lc == null ? null : lc.getCurrentCall();
        if (call == null) {
            return false;
        }
        LinphoneCallParams params = call.getCurrentParamsCopy();
        if (params.getVideoEnabled()) {
            return false;
        }
        params.setVideoEnabled(true);
        return lc.updateCall(call, params) == 0;
    }
}
